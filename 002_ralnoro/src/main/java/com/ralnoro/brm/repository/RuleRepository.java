package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.Rule;

import java.util.List;

public interface RuleRepository extends BaseRepository<Rule, Long> {

	/**
	 * Finds {@link Rule} instances with the given name.
	 *
	 * @param ruleNm Name of the rule to be found
	 * @return List<Rule> of results found.
	 */
	List<Rule> findByRuleNm(String ruleNm);

}
