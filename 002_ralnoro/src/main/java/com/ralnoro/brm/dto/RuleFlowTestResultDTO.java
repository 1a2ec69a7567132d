/*
 * Collects what one run of a rule flow test produces: rows of DatasetColumnDTO for the output
 * table, fired-rule table and fired-rule bar chart, the run's log and code text, a status string,
 * the test case key and object, and names and paths of the library and tables involved. Every list
 * starts empty and every String starts empty except testResult, which starts at the Saved status,
 * so testCase is the only field that is null on a new result.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleFlowTestResultDTO implements Serializable {

	private static final long serialVersionUID = -8402866299310790907L;

	/**
	 * Status texts held by testResult; compare them with equals rather than ==, since a status
	 * string built elsewhere need not be the same object as these constants.
	 */
	public static final String RULEFLOW_TEST_STUTUS_SAVED = "Saved";
	public static final String RULEFLOW_TEST_STUTUS_RUNNING = "Running";
	public static final String RULEFLOW_TEST_STUTUS_RUN_ERROR = "Run with Error(s)";
	public static final String RULEFLOW_TEST_STUTUS_RUN_WARNING = "Run with Warning(s)";
	public static final String RULEFLOW_TEST_STUTUS_SUCCESSFULLY = "Ran successfully";
 
	
	/**
	 * Capacity 0 keeps unused lists small; each setter replaces the list with the caller's own
	 * reference rather than copying it.
	 */
	private List<DatasetColumnDTO> outputTableData = new ArrayList<DatasetColumnDTO>(0);
	private List<DatasetColumnDTO> ruleFiredTableData = new ArrayList<DatasetColumnDTO>(0);
	private List<DatasetColumnDTO> ruleFiredBarchartData = new ArrayList<DatasetColumnDTO>(0);
	
	/**
	 * Empty rather than null, so the log and code text can be read from a new result without a
	 * null check.
	 */
	private String sasLogs = "";
	private String sasCodes = "";
	private String testResult = RULEFLOW_TEST_STUTUS_SAVED;
	/**
	 * testCaseSk and testCase are set separately: setTestCase does not update testCaseSk, so
	 * either can be set without the other and they may disagree.
	 */
	private long testCaseSk;
	private RuleFlowTestCaseDTO testCase;

	/**
	 * All location and table name fields start empty; each setter changes only its own field, so
	 * none is derived from another.
	 */
	private String outputMetaLib = "";
	private String referenceName = "";
	private String engine = "";
	private String physicalPath = "";
	private String libName = "";
	private String outputTableName = "";
	private String ruleFireTableName = "";
	private String ruleFireExeTableName = "";
	private String ruleFireSummaryTableName = "";
	
	public List<DatasetColumnDTO> getOutputTableData() {
		return outputTableData;
	}

	public void setOutputTableData(List<DatasetColumnDTO> outputTableData) {
		this.outputTableData = outputTableData;
	}

	public List<DatasetColumnDTO> getRuleFiredTableData() {
		return ruleFiredTableData;
	}

	public void setRuleFiredTableData(List<DatasetColumnDTO> ruleFiredTableData) {
		this.ruleFiredTableData = ruleFiredTableData;
	}

	public String getOutputMetaLib() {
		return outputMetaLib;
	}

	public void setOutputMetaLib(String outputMetaLib) {
		this.outputMetaLib = outputMetaLib;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getPhysicalPath() {
		return physicalPath;
	}

	public void setPhysicalPath(String physicalPath) {
		this.physicalPath = physicalPath;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getOutputTableName() {
		return outputTableName;
	}

	public void setOutputTableName(String outputTableName) {
		this.outputTableName = outputTableName;
	}

	public String getRuleFireTableName() {
		return ruleFireTableName;
	}

	public void setRuleFireTableName(String ruleFireTableName) {
		this.ruleFireTableName = ruleFireTableName;
	}

	public String getRuleFireExeTableName() {
		return ruleFireExeTableName;
	}

	public void setRuleFireExeTableName(String ruleFireExeTableName) {
		this.ruleFireExeTableName = ruleFireExeTableName;
	}

	public String getRuleFireSummaryTableName() {
		return ruleFireSummaryTableName;
	}

	public void setRuleFireSummaryTableName(String ruleFireSummaryTableName) {
		this.ruleFireSummaryTableName = ruleFireSummaryTableName;
	}

	public String getSasLogs() {
		return sasLogs;
	}

	public void setSasLogs(String sasLogs) {
		this.sasLogs = sasLogs;
	}

	public String getSasCodes() {
		return sasCodes;
	}

	public void setSasCodes(String sasCodes) {
		this.sasCodes = sasCodes;
	}

	public List<DatasetColumnDTO> getRuleFiredBarchartData() {
		return ruleFiredBarchartData;
	}

	public void setRuleFiredBarchartData(List<DatasetColumnDTO> ruleFiredBarchartData) {
		this.ruleFiredBarchartData = ruleFiredBarchartData;
	}

	public String getTestResult() {
		return testResult;
	}

	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}

	public long getTestCaseSk() {
		return testCaseSk;
	}

	public void setTestCaseSk(long testCaseSk) {
		this.testCaseSk = testCaseSk;
	}

	/**
	 * Not marked JsonIgnore, unlike the back references in the other classes, so serializing a
	 * result also writes the full test case and its input maps.
	 */
	public RuleFlowTestCaseDTO getTestCase() {
		return testCase;
	}

	public void setTestCase(RuleFlowTestCaseDTO testCase) {
		this.testCase = testCase;
	}
}
