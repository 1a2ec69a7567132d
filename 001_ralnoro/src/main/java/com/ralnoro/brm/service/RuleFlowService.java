package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Interface RuleFlowService.
 */
public interface RuleFlowService extends BaseService<RuleFlow, Long> {

	/**
	 * Update the specified ruleflow.
	 *
	 * @param ruleFlowSk the rule flow sk to update
	 * @param ruleFlow the new ruleflow properties
	 */
	public void update(long ruleFlowSk, RuleFlow ruleFlow);

	/**
	 * Return a list of all the RuleFlowNodeLink objects
	 * associated with specified RuleFlow.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @return the list of RuleFlowNodeLink objects
	 */
	public List<RuleFlowNodeLink> getRuleFlowNodeLinksWithFlowSk(long ruleFlowSk);

	/**
	 * Delete rule flow while checking dependencies.
	 *
	 * @param rf the rule flow to delete
	 *
	 * @throws SASDecisionDataServiceException when there is a dependency
	 */
	void deleteWithCheck(RuleFlow rf)
			throws SASDecisionDataServiceException;


	/**
	 * Gets the condition input terms.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @return the list of the vocabulary terms used as condition inputs
	 *
	 * @throws SASDecisionDataServiceException when error
	 */
	List<VocabularyTerm> getConditionInputTerms(long ruleFlowSk)
				throws SASDecisionDataServiceException;

    /**
     * Insert rule flow.
     *
     * @param folderSk the folder sk
     * @param ruleFlow the rule flow
     *
     * @return the rule flow
     *
     * @throws SASDecisionDataServiceException when error
     */
    RuleFlow insertRuleFlow(long folderSk, RuleFlow ruleFlow) throws SASDecisionDataServiceException;

    /**
     * Copy rule flow.
     *
     * @param fromFlowSk the copy from flow Sk
     * @param toFolderSk the copy to folder Sk
     * @param ruleFlowDTO the dto for the rule flow to be copied
     *
     * @return the new rule flow
     *
     * @throws SASDecisionDataServiceException when error
     */

	RuleFlow copyRuleFlow(long fromFlowSk, long toFolderSk, RuleFlowDTO ruleFlowDTO) throws SASDecisionDataServiceException;

    /**
     * Return a list of RuleFlows found within the folder.
     *
     * @param folderSk The folder sk. If null, use parentFolderSk
     * @param parentFolderSk the parent folder sk. Only used if folderSk is null
     * @param recursive flag
     *
     * @return the list of RuleFlows in the folder
     *
     * @throws SASDecisionDataServiceException when error
     */
    List<RuleFlow> getRuleFlowsOrderedByName(Long folderSk, Long parentFolderSk, boolean recursive) throws SASDecisionDataServiceException;

    /**
     * Gets the inputs.
     *
     * @param ruleFlowSk the rule flow sk
     * @param recursive the recursive flag
     *
     * @return the vocabulary terms used as inputs in the ruleflow
     *
     * @throws SASDecisionDataServiceException when error
     */
	Set<VocabularyTerm> getInputs(long ruleFlowSk, boolean recursive) throws SASDecisionDataServiceException;
	   
	/**
	 * Gets the outputs.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @return  the vocabulary terms used as outputs in the ruleflow
	 * 
	 * @throws SASDecisionDataServiceException when error
	 */
	Set<VocabularyTerm> getOutputs(long ruleFlowSk) throws SASDecisionDataServiceException;

	/**
	 * Gets the action expressions.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @throws SASDecisionDataServiceException when error
	 */
	Set<String> getActionExpressions(long ruleFlowSk) throws SASDecisionDataServiceException;
	
	/**
	 * Gets the condition expressions.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @throws SASDecisionDataServiceException when error
	 */
	Set<String> getConditionExpressions(long ruleFlowSk) throws SASDecisionDataServiceException;


	/**
	 * Gets the vocabulary for the ruleflow's folder
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 */
	Vocabulary getVocabularyForRuleFlow(long ruleFlowSk) throws SASDecisionDataServiceException;

	/**
	 * Gets the lookups in the queried ruleFlow's conditions and actions
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 */

	List<Lookup> getLookups(long ruleFlowSk) throws SASDecisionDataServiceException;
	 
	
	/**
	 * Gets the vocab terms used as input to conditions, excluding the ones in actions.
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @return the list of the vocabulary terms used in the ruleflow's conditions
	 */
	List<VocabularyTerm> getExcludedInputTermsFromConditionsForRuleFlow(long ruleFlowSk);
	/**
	 * Gets the input vocabulary terms from the ruleflow's conditions
	 *
	 * @param ruleFlowSk the rule flow sk
	 *
	 * @return the list of the vocabulary terms used in the ruleflow's conditions
	 */
	List<VocabularyTerm> getInputTermsFromConditionsForRuleFlow(long ruleFlowSk);

	/**
	 * Returns the conditions of the flow's rules as lists keyed by rule sk; a rule with no
	 * conditions may have no entry.
	 */
	Map<Long, List<RuleCondition>> getRuleConditionsMappedByRuleSk(long ruleFlowSk)
			throws SASDecisionDataServiceException;

	/**
	 * Returns the actions of the flow's rules as lists keyed by rule sk, in the same shape as the
	 * conditions map.
	 */
	Map<Long, List<RuleAction>> getRuleActionsMappedByRuleSk(long ruleFlowSk)
			throws SASDecisionDataServiceException;

	/**
	 * Returns the flow's rules as lists keyed by rule set sk.
	 */
	Map<Long, List<Rule>> getRulesMappedByRuleSetSk(long ruleFlowSk)
			throws SASDecisionDataServiceException;
  	 
	/**
	 * Returns one RuleSet per key, keyed by the node object sk; unlike its neighbours, it declares
	 * no checked exception.
	 */
	Map<Long, RuleSet> getRuleSetMappedByRuleFlowNodeObjectSk(long ruleFlowSk);
	
	/**
	 * Takes a boxed Long sk and returns the condition-to-term rows as lists keyed by condition sk.
	 */
	Map<Long, List<RuleCondXVocabTerm>> getRuleConditionXVocabTermMappedByRuleConditionSkCache(Long ruleConditionSk);
	
	/**
	 * Takes a boxed Long sk and returns the action-to-term rows as lists keyed by action sk.
	 */
	Map<Long, List<RuleActionXVocabTerm>> getRuleActionXVocabTermMappedByRuleActionSkCache(Long ruleActionSk);

	/**
     * Gets the vocabulary terms for the given rulesets of a rule flow.
     *
     * @param ruleFlowSk the rule flow sk
     * @param rulesetIds the ruleset ids
     * @param withDetails loads the attributes
     * 
     * @return the terms mapped by ruleset id
     */
    public Map<Long,List<VocabularyTermDTO>> getTermsByRulesetIdArrayForRuleFlowSk(long ruleFlowSk, List<Long> rulesetIds, boolean withDetails) throws SASDecisionDataServiceException;

    /**
     * Returns at most one deployment for the given rule set, even if it has several.
     */
    Deployment getOneDeploymentPublished(long ruleSetSk)
			throws SASDecisionDataServiceException;
 
}
