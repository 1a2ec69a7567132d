/*
 * Links a rule action to one vocabulary term and records the term's role code and whether it is
 * the left-hand operand. The getter for the action reference is ignored by Jackson, so an action's
 * term list does not serialize back into the action.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleActionXVocabTermDTO implements Serializable {
	private static final long serialVersionUID = 6267085638381284399L;

	private VocabularyTermDTO vocabularyTerm;
	
	private RuleActionDTO ruleAction;

	private String vocabTermRoleCd;
	
	/**
	 * A Boolean wrapper that may be null, which callers must tell apart from false.
	 */
	private Boolean lhsOperandFlg;

	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	@JsonIgnore
	public RuleActionDTO getRuleAction() {
		return ruleAction;
	}

	public void setRuleAction(RuleActionDTO ruleAction) {
		this.ruleAction = ruleAction;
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
