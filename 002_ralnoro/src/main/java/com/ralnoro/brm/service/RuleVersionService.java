/*
 * Declares read-only lookups of rules, conditions, actions and their vocabulary-term links. Each
 * can be fetched as it stood at a given history key or in its newest form. Other lookups return
 * maps from rule, condition or action keys to names or modification times. Callers pass a rule set
 * or rule key, plus a history-key upper bound for point-in-time reads.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RuleVersionService {

	List<Rule> getRulesByRuleSetSKandRuleSetHstSK(Long rulesetSk, Long targetHstSk);

	List<RuleAction> getRuleActionsByRuleSkandTargetHstSk(Long ruleSk,Long ruleSetHstSk);

	List<RuleCondition> getRuleConditionsByRuleSkandTargetHstSk(Long ruleSk,Long ruleSetHstSk);

	List<RuleCondXVocabTerm> getRuleCondXVocabTermByCondSKandTargetHstSk(Long condSk,Long targetHstSk);

	List<RuleActionXVocabTerm> getRuleActionXVocabTermByCondSKandTargetHstSk(Long actionSk,Long targetHstSk);

	/**
	 * Takes a primitive long, so the key cannot be null. The result is null when no qualifying
	 * history row exists.
	 */
	Rule findLatestVersionOfRule(long ruleSk);

	List<RuleCondition> getLatestConditions(long ruleSk);

	List<RuleAction> getLatestActions(long ruleSk);

	Map<Number, String> getCurrentRuleSkNameMap(Long ruleSetSk);

	Map<Long, Date> getRuleConditionModDttmByRuleConditionSkMap(Number ruleSk, Long targetHst);

	List<Number> getRuleActionSksByRuleSkandTargetHstSk(Number ruleSk, Long targetHst);

	Map<Long, Date> getCurrentRuleSkModDttmMap(Long ruleSetSk);

	Map<Long, Date> getRuleActionModDttmByRuleConditionSkMap(Number ruleSk, Long targetHst);



}
