/*
 * Links one RuleActionDTO to one VocabularyTermDTO, with a role code and a Boolean lhsOperandFlg
 * describing how the term takes part. The action's list of these objects and this object's
 * ruleAction field are set separately, and this class does not keep them in step.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleActionXVocabTermDTO implements Serializable {

	private VocabularyTermDTO vocabularyTerm;
	private RuleActionDTO ruleAction;
	private String vocabTermRoleCd;
	private Boolean lhsOperandFlg;

	public VocabularyTermDTO getVocabularyTerm() {
		return this.vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	public RuleActionDTO getRuleAction() {
		return this.ruleAction;
	}

	public void setRuleAction(RuleActionDTO ruleAction) {
		this.ruleAction = ruleAction;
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
