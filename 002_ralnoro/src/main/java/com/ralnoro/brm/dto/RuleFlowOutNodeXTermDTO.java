/*
 * Pairs one vocabulary term with one rule flow node by holding both as object references, with no
 * key of its own and, unlike the other node classes, no JSON annotations.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleFlowOutNodeXTermDTO implements Serializable {

	private static final long serialVersionUID = 2770488383577088079L;
	private VocabularyTermDTO vocabularyTerm;
	private RuleFlowNodeDTO ruleFlowNode;

	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	public RuleFlowNodeDTO getRuleFlowNode() {
		return ruleFlowNode;
	}

	public void setRuleFlowNode(RuleFlowNodeDTO ruleFlowNode) {
		this.ruleFlowNode = ruleFlowNode;
	}

}
