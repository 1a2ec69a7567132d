/*
 * Links a rule condition to one vocabulary term, with the term's role code and a left-hand-operand
 * flag. It has the same shape as the rule-action link class.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleCondXVocabTermDTO implements Serializable {
	
	private static final long serialVersionUID = -8287518550631465380L;
	
	private RuleConditionDTO ruleCondition;
	private VocabularyTermDTO vocabularyTerm;
	private String vocabTermRoleCd;
	/**
	 * A Boolean wrapper that may be null, which callers must tell apart from false.
	 */
	private Boolean lhsOperandFlg;
	
	@JsonIgnore
	public RuleConditionDTO getRuleCondition() {
		return ruleCondition;
	}
	public void setRuleCondition(RuleConditionDTO ruleCondition) {
		this.ruleCondition = ruleCondition;
	}
	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}
	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}
	public String getVocabTermRoleCd() {
		return vocabTermRoleCd;
	}
	public void setVocabTermRoleCd(String vocabTermRoleCd) {
		this.vocabTermRoleCd = vocabTermRoleCd;
	}
	public Boolean getLhsOperandFlg() {
		return lhsOperandFlg;
	}
	public void setLhsOperandFlg(Boolean lhsOperandFlg) {
		this.lhsOperandFlg = lhsOperandFlg;
	}
}
