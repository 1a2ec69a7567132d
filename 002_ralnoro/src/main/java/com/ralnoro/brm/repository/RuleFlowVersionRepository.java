package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlowVersion;

/**
 * The persistence layer for RuleFlowVersion objects.
 * */
public interface RuleFlowVersionRepository extends BaseRepository<RuleFlowVersion, Long> {

}
