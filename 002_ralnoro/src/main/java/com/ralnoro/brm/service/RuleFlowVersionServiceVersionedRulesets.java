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

	public List<VocabularyTerm> getConditionInputTerms(Long ruleflowSK, Long ruleflowVerSK, boolean expand);
	public List<VocabularyTerm> getRHSActionTerms(Long ruleflowSK, Long ruleflowVerSK, boolean expand);
	public List<VocabularyTerm> getLHSActionTerms(Long ruleflowSK, Long ruleflowVerSK);
	public Set<Lookup> getLookups(long ruleFlowSK, Number version);
	public Vocabulary getVocabularyForRuleFlow(long ruleFlowSK, Number version);
	public Set<VocabularyTerm> getExcludedFromInputTerms(long ruleFlowSK, Number version);
	public Set<VocabularyTerm> getExcludedFromOutputTerms(long ruleFlowSK, Number version);
	public Set<VocabularyTerm> getOutputs(long ruleFlowSK, Number version, boolean expand, boolean withRegularExpressions) throws SASDecisionDataServiceException;
	public Set<VocabularyTerm> getInputs(long ruleFlowSK, Number version, boolean expand, boolean withRegularExpressions) throws SASDecisionDataServiceException;
	public List<VocabularyTerm> getByTermVocabTermsForRuleFlow(Long ruleFlowSK, Number version);
	public Map<Long, List<RuleAction>> getRuleActionsMappedByRuleSk(long ruleFlowSK, Number version);
	public Map<Long, List<RuleCondition>> getRuleConditionsMappedByRuleSk(long ruleFlowSK, Number version);
	public Map<Long, List<Rule>> getRulesMappedByRuleSetVersionSk(long ruleFlowSK, Number version);
	Map<Long, RuleSetVersion> getRuleSetVersionMappedByRuleFlowNodeObjectSk(long ruleFlowSK, Number version);
	public Map<Long, List<RuleCondXVocabTerm>> getRuleConditionXVocabTermMappedByRuleConditionSkCache(Long ruleFlowSK, Number version);
	public Map<Long, List<RuleActionXVocabTerm>> getRuleActionXVocabTermMappedByRuleActionSkCache(Long ruleFlowSK, Number version);
	public Map<Long, List<VocabularyTerm>> getLHSTermsInActionMappedByRuleSetVersionSk(long ruleFlowSK, Number version);
	public List<RuleFlowNodeLink> getRuleFlowNodeLinks(long ruleFlowSK, Number version, boolean forEdit);
	public Set<String> getConditionExpressions(Long ruleFlowSK, Long ruleFlowVerSK);
	public Set<String> getActionExpressions(Long ruleFlowSK, Number ruleFlowVerSK);
	public List<RuleFlowNode> getRuleFlowNodes(long ruleFlowSK, Number version);
	public List<GroupTerm> getByTermsForRuleFlow(Long ruleFlowSK, Number version);
	public Map<GroupTerm, VocabularyTerm> getGroupTermToVocabTermMap(Long ruleFlowSK, Number version);
	public RuleFlow getRuleFlow( long ruleFlowSk, long ruleFlowVer );
}
