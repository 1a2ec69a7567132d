/*
 * Describes one test case for a rule flow: name, description, input data source id and path,
 * pre-code text, last run time and user, status text, audit fields and the flow version it
 * targets. Its input maps are a list of RuleFlowTestInputMapDTO, each of which points back at this
 * case. Both the flow reference here and each map's case reference are excluded from JSON, so
 * writing a case writes its maps without looping back to the case or the flow.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Unlike the node and link classes, this class does not declare that unknown JSON properties be
 * ignored.
 */
public class RuleFlowTestCaseDTO implements Serializable {

	/**
	 * Fixed serialization id; changing it stops previously serialized test cases from being read
	 * back.
	 */
	private static final long serialVersionUID = 1321739468054620021L;

	/**
	 * Primitive, so an unsaved case reads 0 rather than null.
	 */
	private long ruleFlowTestSk;
	private String ruleFlowTestNm;
	private String ruleFlowTestDesc;
	private String inputDataSourceId;
	/**
	 * Defaults to an empty string, not null, so a newly built case returns non-null pre-code even
	 * if the setter is never called.
	 */
	private String ruleFlowTestPrecode = "";
	private Date ruleFlowTestRunDttm;
	private String ruleFlowTestRunUserNm;
	private String ruleFlowTestCreateUserNm;
	private Date ruleFlowTestCreateDttm;
	private String ruleFlowTestModUserNm;
	private Date ruleFlowTestModDttm;
	private RuleFlowDTO ruleFlow;
	/**
	 * Free-text status; RuleFlowTestResultDTO defines strings such as Saved and Running for test
	 * status, but this class accepts any value.
	 */
	private String ruleFlowTestStutus;
	/**
	 * Empty list with zero initial capacity, so the getter is non-null on a new case; the setter
	 * stores the caller's list itself, not a copy, and a null passed there is kept.
	 */
	private List<RuleFlowTestInputMapDTO> ruleFlowTestInputMap = new ArrayList<RuleFlowTestInputMapDTO>(0);
	private String inputDataSourcePath;
	/**
	 * The String ruleFlowversion and the primitive ruleFlowVersionSk are independent fields;
	 * setting one never changes the other, and the key reads 0 until set.
	 */
	private String ruleFlowversion;
	private long ruleFlowVersionSk;

	
public long getRuleFlowTestSk() {
		return ruleFlowTestSk;
	}

	public void setRuleFlowTestSk(long ruleFlowTestSk) {
		this.ruleFlowTestSk = ruleFlowTestSk;
	}

	public String getRuleFlowTestNm() {
		return ruleFlowTestNm;
	}

	public void setRuleFlowTestNm(String ruleFlowTestNm) {
		this.ruleFlowTestNm = ruleFlowTestNm;
	}

	public String getRuleFlowTestDesc() {
		return ruleFlowTestDesc;
	}

	public void setRuleFlowTestDesc(String ruleFlowTestDesc) {
		this.ruleFlowTestDesc = ruleFlowTestDesc;
	}

	public String getInputDataSourceId() {
		return inputDataSourceId;
	}

	public void setInputDataSourceId(String inputDataSourceId) {
		this.inputDataSourceId = inputDataSourceId;
	}

	public String getRuleFlowTestPrecode() {
		return ruleFlowTestPrecode;
	}

	public void setRuleFlowTestPrecode(String ruleFlowTestPrecode) {
		this.ruleFlowTestPrecode = ruleFlowTestPrecode;
	}

	public Date getRuleFlowTestRunDttm() {
		return ruleFlowTestRunDttm;
	}

	public void setRuleFlowTestRunDttm(Date ruleFlowTestRunDttm) {
		this.ruleFlowTestRunDttm = ruleFlowTestRunDttm;
	}

	public String getRuleFlowTestRunUserNm() {
		return ruleFlowTestRunUserNm;
	}

	public void setRuleFlowTestRunUserNm(String ruleFlowTestRunUserNm) {
		this.ruleFlowTestRunUserNm = ruleFlowTestRunUserNm;
	}

	public String getRuleFlowTestCreateUserNm() {
		return ruleFlowTestCreateUserNm;
	}

	public void setRuleFlowTestCreateUserNm(String ruleFlowTestCreateUserNm) {
		this.ruleFlowTestCreateUserNm = ruleFlowTestCreateUserNm;
	}

	public Date getRuleFlowTestCreateDttm() {
		return ruleFlowTestCreateDttm;
	}

	public void setRuleFlowTestCreateDttm(Date ruleFlowTestCreateDttm) {
		this.ruleFlowTestCreateDttm = ruleFlowTestCreateDttm;
	}

	public String getRuleFlowTestModUserNm() {
		return ruleFlowTestModUserNm;
	}

	public void setRuleFlowTestModUserNm(String ruleFlowTestModUserNm) {
		this.ruleFlowTestModUserNm = ruleFlowTestModUserNm;
	}

	public Date getRuleFlowTestModDttm() {
		return ruleFlowTestModDttm;
	}

	public void setRuleFlowTestModDttm(Date ruleFlowTestModDttm) {
		this.ruleFlowTestModDttm = ruleFlowTestModDttm;
	}

	/**
	 * Excluded from JSON output so the owning flow is not written inside each test case.
	 */
	@JsonIgnore
	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	public String getRuleFlowTestStutus() {
		return ruleFlowTestStutus;
	}

	public void setRuleFlowTestStutus(String ruleFlowTestStutus) {
		this.ruleFlowTestStutus = ruleFlowTestStutus;
	}

	public List<RuleFlowTestInputMapDTO> getRuleFlowTestInputMap() {
		return ruleFlowTestInputMap;
	}

	public void setRuleFlowTestInputMap(List<RuleFlowTestInputMapDTO> ruleFlowTestInputMap) {
		this.ruleFlowTestInputMap = ruleFlowTestInputMap;
	}

	public String getInputDataSourcePath() {
		return inputDataSourcePath;
	}

	public void setInputDataSourcePath(String inputDataSourcePath) {
		this.inputDataSourcePath = inputDataSourcePath;
	}

	public String getRuleFlowversion() {
		return ruleFlowversion;
	}

	public void setRuleFlowversion(String ruleFlowversion) {
		this.ruleFlowversion = ruleFlowversion;
	}

	public void setRuleFlowVersionSk(long ruleFlowVersionSk) {
		this.ruleFlowVersionSk = ruleFlowVersionSk;
	}
	
	public long getRuleFlowVersionSk() {
		return ruleFlowVersionSk;
	}

}
