/*
 * Declares read-only lookups over a rule flow revision: each method takes a rule flow key and a
 * revision and returns one slice of that revision's content, such as vocabulary terms, lookups,
 * rules, conditions, actions, nodes, links or expression strings. Several methods return maps
 * keyed by a parent's Long key, so a caller can rebuild the tree from rule set version to rule to
 * condition or action to vocabulary term without further queries. Keys and revisions mix boxed
 * Long, primitive long and Number, so a caller holding a null Long gets a NullPointerException
 * from unboxing when it passes that value to a primitive long parameter.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RuleFlowVersionServiceVersionedRulesets {

	public List<VocabularyTerm> getConditionInputTerms(Long ruleflowSK, Long ruleFlowRevisionNumber, boolean includeExcludeFromInput);
	public List<VocabularyTerm> getRHSActionTerms(Long ruleflowSK, Long ruleFlowRevisionNumber, boolean includeExcludeFromInput);
	public List<VocabularyTerm> getLHSActionTerms(Long ruleflowSK, Long ruleFlowRevisionNumber);
	public Set<Lookup> getLookups(long ruleFlowSK, Number revisionNumber);
	public Vocabulary getVocabularyForRuleFlow(long ruleFlowSK, Number revisionNumber);
	public Set<VocabularyTerm> getExcludedFromInputTerms(long ruleFlowSK, Number revisionNumber);
	public Set<VocabularyTerm> getExcludedFromOutputTerms(long ruleFlowSK, Number revisionNumber);
	/**
	 * getOutputs and getInputs are the only methods here that declare a checked exception, so
	 * callers of these two must catch or rethrow it.
	 */
	public Set<VocabularyTerm> getOutputs(long ruleFlowSK, Number revisionNumber, boolean includeExcludeFromOutput, boolean includeInputs) throws SASDecisionDataServiceException;
	public Set<VocabularyTerm> getInputs(long ruleFlowSK, Number revisionNumber, boolean includeByTerms, boolean includeExcludeFromInput) throws SASDecisionDataServiceException;
	public List<VocabularyTerm> getByTermVocabTermsForRuleFlow(Long ruleFlowSK, Number revisionNumber);
	public Map<Long, List<RuleAction>> getRuleActionsMappedByRuleSk(long ruleFlowSK, Number revisionNumber);
	public Map<Long, List<RuleCondition>> getRuleConditionsMappedByRuleSk(long ruleFlowSK, Number revisionNumber);
	public Map<Long, List<Rule>> getRulesMappedByRuleSetVersionSk(long ruleFlowSK, Number revisionNumber);
	/**
	 * Interface methods are implicitly public, so leaving out the modifier here gives the same
	 * visibility as the other methods.
	 */
	Map<Long, RuleSetVersion> getRuleSetVersionMappedByRuleFlowNodeObjectSk(long ruleFlowSK, Number revisionNumber);
	public Map<Long, List<RuleCondXVocabTerm>> getRuleConditionXVocabTermMappedByRuleConditionSkCache(Long ruleFlowSK, Number revision);
	public Map<Long, List<RuleActionXVocabTerm>> getRuleActionXVocabTermMappedByRuleActionSkCache(Long ruleFlowSK, Number revision);
	public Map<Long, List<VocabularyTerm>> getLHSTermsInActionMappedByRuleSetVersionSk(long ruleFlowSK, Number revisionNumber);
	public List<RuleFlowNodeLink> getRuleFlowNodeLinks(long ruleFlowSK, Number revisionNumber, boolean forEdit);
	/**
	 * Results come back as a Set, so the same expression string used in several conditions appears
	 * once.
	 */
	public Set<String> getConditionExpressions(Long ruleFlowSK, Long ruleFlowRevisionNumber);
	public Set<String> getActionExpressions(Long ruleFlowSK, Number revisionNumber);
	public List<RuleFlowNode> getRuleFlowNodes(long ruleFlowSK, Number revisionNumber);
	public List<GroupTerm> getByTermsForRuleFlow(Long ruleFlowSK, Number revisionNumber);
	public Map<GroupTerm, VocabularyTerm> getGroupTermToVocabTermMap(Long ruleFlowSK, Number revisionNumber);
	/**
	 * This method takes a second long instead of the Number revision that most other methods take,
	 * so the two values are not interchangeable.
	 */
	public RuleFlow getRuleFlow( long ruleFlowSk, long ruleFlowEnversHst );
}
