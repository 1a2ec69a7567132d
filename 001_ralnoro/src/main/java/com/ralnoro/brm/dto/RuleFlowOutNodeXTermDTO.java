package com.ralnoro.brm.dto;

import java.io.Serializable;

/**
 * <p>
 * RuleFlowOutNodeXTermDTO represents relationship of a particular output term
 * and RuleFlow node
 * </p>
 *
 */

public class RuleFlowOutNodeXTermDTO implements Serializable {

	/**
	 * Both ends are object references, and either can be null until set. The pairing duplicates
	 * RuleFlowNodeDTO.outputTerms.
	 */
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
