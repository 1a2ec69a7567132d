package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleSetVersion;

/**
 * The persistence layer for RuleSetVersion objects.
 * 
 */
public interface RulesetVersionsRepository extends BaseRepository<RuleSetVersion, Long> {

}
