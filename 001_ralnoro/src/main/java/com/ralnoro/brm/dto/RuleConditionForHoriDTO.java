/*
 * Pairs a rule condition with one VocabularyTermDTO kept as lhsVocabTerm. It is the condition-side
 * twin of RuleActionForHoriDTO, and its accessors store and return references unchanged.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleConditionForHoriDTO implements Serializable {

	private VocabularyTermDTO lhsVocabTerm;
	private RuleConditionDTO ruleCondition;

	public VocabularyTermDTO getLhsVocabTerm() {
		return lhsVocabTerm;
	}

	public void setLhsVocabTerm(VocabularyTermDTO lhsVocabTerm) {
		this.lhsVocabTerm = lhsVocabTerm;
	}

	public RuleConditionDTO getRuleCondition() {
		return ruleCondition;
	}

	public void setRuleCondition(RuleConditionDTO ruleConditon) {
		this.ruleCondition = ruleConditon;
	}

}
