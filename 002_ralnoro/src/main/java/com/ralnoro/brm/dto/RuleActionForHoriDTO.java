/*
 * Pairs a rule action with a left-hand-side vocabulary term. Both are kept as plain references.
 * RuleActionDTO also has its own lhsVocabTerm, which this class does not read or update.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleActionForHoriDTO implements Serializable {
	
	private static final long serialVersionUID = -2357819268372857245L;

	private VocabularyTermDTO lhsVocabTerm;

	private RuleActionDTO ruleAction;

	public VocabularyTermDTO getLhsVocabTerm() {
		return lhsVocabTerm;
	}

	public void setLhsVocabTerm(VocabularyTermDTO lhsVocabTerm) {
		this.lhsVocabTerm = lhsVocabTerm;
	}

	public RuleActionDTO getRuleAction() {
		return ruleAction;
	}

	public void setRuleAction(RuleActionDTO ruleAction) {
		this.ruleAction = ruleAction;
	}

}
