package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleType;

import java.util.List;

public interface RuleTypeRepository extends BaseRepository<RuleType, Long> {

	/**
	 * Finds {@link RuleType} instances with the given name.
	 *
	 * @param ruleTypeNm Name of the rule type to be found
	 * @return List<RuleType> of results found.
	 */
	List<RuleType> findByRuleTypeNm(String ruleTypeNm);

}
