/*
 * Carries one deployment row for list views: ids, a float version, name and description, start and
 * end times as strings, an active flag, the rule engine name, the package file location, and lists
 * of associated test cases and rule sets. Each field is set and read through plain accessors with
 * no checks. The two lists start empty and their getters return the live lists. toString prints
 * the test case list but neither the rule sets nor crossVersionId.
 */
package com.ralnoro.rulestudio.model.dto;

import java.util.ArrayList;
import java.util.List;

public class DeploymentListElement {
	
	private int id;
	private int crossVersionId;
	private int crossPlatformId;
	/**
	 * Stored as a binary float, so a value such as 1.1 is held approximately; comparing versions
	 * with == can miss values that print the same.
	 */
	private float version;
	private String name;
	private String shortDesc;
	/**
	 * Kept as text rather than Date; no parsing or format check happens here.
	 */
	private String startDttm;
	private String endDttm;
	private String activeFlag;
	private String ruleEngineName;
	private String packageFileLoc;
	/**
	 * Both lists start empty rather than null, so callers can add to them directly unless a setter
	 * has installed null.
	 */
	private List<TestCaseListElement> assocTestCases = new ArrayList<TestCaseListElement>();
	private List<RuleSetListElement> assocRuleSets = new ArrayList<RuleSetListElement>();

	public DeploymentListElement() {
		super();
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getCrossPlatformId() {
		return crossPlatformId;
	}

	public float getVersion() {
		return version;
	}
	
	public void setVersion(float version) {
		this.version = version;
	}
	
	public void setCrossPlatformId(int crossPlatformId) {
		this.crossPlatformId = crossPlatformId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesc() {
		return this.shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	
	public String getRuleEngineName() {
		return ruleEngineName;
	}

	public void setRuleEngineName(String ruleEngineName) {
		this.ruleEngineName = ruleEngineName;
	}

	public String getPackageFileLoc() {
		return packageFileLoc;
	}

	public void setPackageFileLoc(String packageFileLoc) {
		this.packageFileLoc = packageFileLoc;
	}

	public String getStartDttm() {
		return startDttm;
	}

	public void setStartDttm(String startDttm) {
		this.startDttm = startDttm;
	}

	public String getEndDttm() {
		return endDttm;
	}

	public void setEndDttm(String endDttm) {
		this.endDttm = endDttm;
	}

	public String getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(String activeFlag) {
		this.activeFlag = activeFlag;
	}
	
	public List<TestCaseListElement> getAssocTestCases() {
		return assocTestCases;
	}

	public void setAssocTestCases(List<TestCaseListElement> assocTestCases) {
		this.assocTestCases = assocTestCases;
	}

	public List<RuleSetListElement> getAssocRuleSets() {
		return assocRuleSets;
	}
	
	public void setAssocRuleSets(List<RuleSetListElement> assocRuleSets) {
		this.assocRuleSets = assocRuleSets;
	}

	public int getCrossVersionId() {
		return crossVersionId;
	}

	public void setCrossVersionId(int crossVersionId) {
		this.crossVersionId = crossVersionId;
	}

	/**
	 * Appending assocTestCases calls toString on each TestCaseListElement in turn.
	 */
	@Override
	public String toString() {
		return "DeploymentListElement [id=" + id + ", crossPlatformId="
				+ crossPlatformId + ", version=" + version + ", name=" + name
				+ ", shortDesc=" + shortDesc + ", fileLoc=" + packageFileLoc
				+ ", startDttm=" + startDttm + ", endDttm=" + endDttm
				+ ", activeFlag=" + activeFlag + ", ruleEngineName="
				+ ruleEngineName + ", assocTestCases=" + assocTestCases + "]";
	}
	
}
