package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Rule;

import java.util.List;

/**
 * The two-key getRule reads only the rule set's highest version key, while the three-key form
 * reads the version given. Both return null when nothing matches. getRules ignores
 * includeDescendants.
 */
public interface RuleService extends BaseService<Rule, Long> {

	/**
	 * @param ruleSetVersionSk
	 * @param start
	 * @param limit
	 * @param includeDescendants
	 * @return
	 * @throws SASDecisionDataServiceException 
	 */
	List<Rule> getRules(Long ruleSetVersionSk, Long start, long limit, boolean includeDescendants) throws SASDecisionDataServiceException;

	/**
	 * @param ruleSetSk
	 * @param ruleSk
	 * @return
	 * @throws SASDecisionDataServiceException 
	 */
	Rule getRule(Long ruleSetSk, Long ruleSk)  throws SASDecisionDataServiceException;

	/**
	 * @param ruleSetSk
	 * @param revSk
	 * @param ruleSk
	 * @return
	 * @throws SASDecisionDataServiceException 
	 */
	Rule getRule(Long ruleSetSk, Long revSk, Long ruleSk)  throws SASDecisionDataServiceException;

	/**
	 * @param ruleSetSk
	 * @param revSk
	 * @param ruleName
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	List<Rule> getRulesByName(Long ruleSetSk, Long revSk, String ruleName)  throws SASDecisionDataServiceException;

	
}
