/*
 * Pairs a rule condition with a vocabulary term in one serializable holder with plain accessors;
 * this term is kept apart from the condition's own lhsVocabTerm field.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleConditionForHoriDTO implements Serializable {
	
	private static final long serialVersionUID = -3324114284238305795L;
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
