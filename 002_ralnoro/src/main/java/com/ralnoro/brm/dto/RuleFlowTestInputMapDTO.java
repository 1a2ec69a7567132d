/*
 * Maps one vocabulary term of a rule flow test case to the name of a variable in the test's input
 * data source, with its own key and a back reference to the case.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleFlowTestInputMapDTO implements Serializable {

	private static final long serialVersionUID = -3854521406092219716L;

	/**
	 * Primitive key, reading 0 until assigned.
	 */
	private long ruleFlowTestInputMapSk;
	/**
	 * Back reference to the owning case; its getter is ignored by JSON, so writing a case's input
	 * map list does not write the case again from each entry.
	 */
	private RuleFlowTestCaseDTO ruleFlowTestCase;
	private VocabularyTermDTO vocabularyTerm;
	private String inputDataSourceVariableName;

	public long getRuleFlowTestInputMapSk() {
		return ruleFlowTestInputMapSk;
	}

	public void setRuleFlowTestInputMapSk(long ruleFlowTestInputMapSk) {
		this.ruleFlowTestInputMapSk = ruleFlowTestInputMapSk;
	}

	@JsonIgnore
	public RuleFlowTestCaseDTO getRuleFlowTestCase() {
		return ruleFlowTestCase;
	}

	public void setRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) {
		this.ruleFlowTestCase = ruleFlowTestCase;
	}

	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	public String getInputDataSourceVariableName() {
		return inputDataSourceVariableName;
	}

	public void setInputDataSourceVariableName(String inputDataSourceVariableName) {
		this.inputDataSourceVariableName = inputDataSourceVariableName;
	}

}
