/*
 * RuleCondition repository; findBylookupSk returns all conditions whose lookupSk equals the
 * argument.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleCondition;

import java.util.List;

public interface RuleConditionRepository extends BaseRepository<RuleCondition,Long>{

	List<RuleCondition> findBylookupSk(long lookupSk);

}
