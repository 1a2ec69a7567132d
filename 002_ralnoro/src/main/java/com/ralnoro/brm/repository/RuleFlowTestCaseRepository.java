package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlowTestCase;

/**
 * The persistence layer for RuleFlowTestCase objects.
 */
public interface RuleFlowTestCaseRepository extends BaseRepository<RuleFlowTestCase, Long> {
}
