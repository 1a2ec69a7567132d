/*
 * Links one RuleConditionDTO to one VocabularyTermDTO with a role code and an lhsOperandFlg. It
 * mirrors RuleActionXVocabTermDTO field for field but points at a condition instead of an action.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleCondXVocabTermDTO implements Serializable {

	private RuleConditionDTO ruleCondition;
	private VocabularyTermDTO vocabularyTerm;
	private String vocabTermRoleCd;
	/**
	 * A Boolean wrapper, so it stays null until it is set, which is distinct from false.
	 */
	private Boolean lhsOperandFlg;

	public RuleConditionDTO getRuleCondition() {
		return this.ruleCondition;
	}

	public void setRuleCondition(RuleConditionDTO ruleCondition) {
		this.ruleCondition = ruleCondition;
	}

	public VocabularyTermDTO getVocabularyTerm() {
		return this.vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	public String getVocabTermRoleCd() {
		return this.vocabTermRoleCd;
	}

	public void setVocabTermRoleCd(String vocabTermRoleCd) {
		this.vocabTermRoleCd = vocabTermRoleCd;
	}

	public Boolean getLhsOperandFlg() {
		return this.lhsOperandFlg;
	}

	public void setLhsOperandFlg(Boolean lhsOperandFlg) {
		this.lhsOperandFlg = lhsOperandFlg;
	}

}
