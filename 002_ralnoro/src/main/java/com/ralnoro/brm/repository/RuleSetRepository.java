package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleSet;

import java.util.List;

public interface RuleSetRepository extends BaseRepository<RuleSet, Long> {

	/**
	 * Finds {@link RuleSet} instances with the given name.
	 *
	 * @param ruleSetNm Name of the rule set to be found
	 * @return List<RuleSet> of results found.
	 */
	List<RuleSet> findByRuleSetNm(String ruleSetNm);

}
