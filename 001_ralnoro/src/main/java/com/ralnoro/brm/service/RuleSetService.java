package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;
import java.util.Map;

/**
 * The Interface RuleSetService.
 */

public interface RuleSetService extends BaseService<RuleSet, Long> {
	/**
	 * Returns a list, so callers must handle both no match and several rule sets sharing the name.
	 */
	List<RuleSet> findByRuleSetNm(String rulesetName);
	
	/**
	 * Gets all of the input and output terms in the rule set.
	 *
	 * @param rulesetSk the ruleset sk
	 * @param withDetails loads the attributes
	 *
	 * @return the terms in the ruleset
	 */
	List<VocabularyTerm> getTermsByRulesetId(Long rulesetSk, boolean withDetails);

	/**
	 * returns the left-hand side terms in the actions of the given ruleset
	 * @param rulesetSk the ruleset sk
	 * @return the terms
	 */
	List<VocabularyTerm> getLHSTermsInActionByRulesetId(Long rulesetSk);
	
    RuleSet update(long ruleSetSk, RuleSet ruleset) throws SASDecisionDataServiceException;

	void deleteWithCheck(RuleSet replacement)
			throws SASDecisionDataServiceException;

	
	/**
	 * Takes the sk separately from the ruleset object, as update does, and may throw instead of
	 * saving.
	 */
	RuleSet saveWithCheck(long sk, RuleSet ruleset)
			throws SASDecisionDataServiceException;

	
	/**
	 * Copy ruleset.
	 *
	 * @param fromRuleSetSk the copy from ruleset Sk
	 * @param toFolderSk  the copy to folder Sk
	 * @param ruleSetObj  the dto for the ruleset to be copied
	 *
	 * @return the new ruleset
	 *
	 * @throws SASDecisionDataServiceException when error
	 */
	public RuleSet copyRuleSet(long fromRuleSetSk, long toFolderSk, RuleSetForHoriDTO ruleSetObj) throws SASDecisionDataServiceException;

	/**
	 * Returns the action left-hand-side terms in a map keyed by rule set sk rather than as a plain
	 * list.
	 */
	public Map<Long,List<VocabularyTerm>> getLHSTermsInActionMappedByRuleSetSk(Long ruleSetSk);
	
	
}
