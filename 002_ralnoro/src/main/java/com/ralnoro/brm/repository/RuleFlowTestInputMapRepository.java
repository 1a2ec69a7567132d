package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlowTestInputMap;

/**
 * The persistence layer for RuleFlowTestInputMap objects.
 */
public interface RuleFlowTestInputMapRepository extends BaseRepository<RuleFlowTestInputMap, Long> {

}
