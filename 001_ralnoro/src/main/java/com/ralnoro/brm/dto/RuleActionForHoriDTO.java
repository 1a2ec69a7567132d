/*
 * Pairs a rule action with a single VocabularyTermDTO held as lhsVocabTerm. Both are plain
 * references that are set and read without checks.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleActionForHoriDTO implements Serializable {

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
