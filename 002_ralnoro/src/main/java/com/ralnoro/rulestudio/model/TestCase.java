/*
 * Holds a test case's descriptive and audit fields, its deployment id, a deployment package
 * location and type, a list of required terms and a list of data columns. Only the data columns
 * have an Orig twin. copyAssocCollectionsToOrig copies the current columns into it once after
 * loading, so later edits can be compared with what was loaded.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestCase implements IID {
	
	private int id;
	private int deploymentId;
	private String name;
	private String desc;
	private String includeExpectedResults;
	private String libraryMetaId;
	private String libraryName;
	private String tableName;
	
	/**
	 * Unlike in RuleSet and Vocabulary, createDttm has no default and stays null until it is set.
	 */
	private Date createDttm;
	private String createUser;
	private Date modDttm;
	private String modUser;

	private String depPackageFileLoc;
	private String depPackageFileType;
	
	/**
	 * Starts empty. copyAssocCollectionsToOrig does not snapshot it, so there is no Orig list to
	 * compare it against.
	 */
	private List<DeploymentRequiredTerm> deploymentRequiredTerms = new ArrayList<>();
	
	/**
	 * setTestCaseDataColumns replaces the list object itself, so afterwards the getter returns the
	 * caller's list.
	 */
	private List<TestCaseColumn> testCaseDataColumns = new ArrayList<>();
	/**
	 * Stays empty until copyAssocCollectionsToOrig runs, or until a caller replaces it.
	 */
	private List<TestCaseColumn> testCaseDataColumnsOrig = new ArrayList<>();

	// Method to call after initializing a TestCase, as sets the copy of the 
	// current assoc collections to be the Orig to compare after changing the current 
	public void copyAssocCollectionsToOrig()
	{
		// Copies references, so a column edited in place looks the same in both lists. A
		// comparison shows only added or removed columns, and calling this twice lists each column
		// twice.
		this.testCaseDataColumnsOrig.addAll(this.testCaseDataColumns);
	}
	
	/**
	 * Leaves every scalar field null or 0 and all three lists empty.
	 */
	public TestCase() { }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIncludeExpectedResults() {
		return includeExpectedResults;
	}

	public void setIncludeExpectedResults(String includeExpectedResults) {
		this.includeExpectedResults = includeExpectedResults;
	}

	public String getLibraryMetaId() {
		return libraryMetaId;
	}

	public void setLibraryMetaId(String libraryMetaId) {
		this.libraryMetaId = libraryMetaId;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public Date getCreateDttm() {
		return createDttm;
	}

	public void setCreateDttm(Date createDttm) {
		this.createDttm = createDttm;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getModDttm() {
		return modDttm;
	}

	public void setModDttm(Date modDttm) {
		this.modDttm = modDttm;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public List<DeploymentRequiredTerm> getDeploymentRequiredTerms() {
		return deploymentRequiredTerms;
	}

	public void setDeploymentRequiredTerms(List<DeploymentRequiredTerm> deploymentRequiredTerms) {
		this.deploymentRequiredTerms = deploymentRequiredTerms;
	}

	public String getDepPackageFileLoc() {
		return depPackageFileLoc;
	}

	public void setDepPackageFileLoc(String depPackageFileLoc) {
		this.depPackageFileLoc = depPackageFileLoc;
	}

	public String getDepPackageFileType() {
		return depPackageFileType;
	}

	public void setDepPackageFileType(String depPackageFileType) {
		this.depPackageFileType = depPackageFileType;
	}

	public List<TestCaseColumn> getTestCaseDataColumns() {
		return testCaseDataColumns;
	}

	public void setTestCaseDataColumns(List<TestCaseColumn> testCaseDataColumns) {
		this.testCaseDataColumns = testCaseDataColumns;
	}

	public List<TestCaseColumn> getTestCaseDataColumnsOrig() {
		return testCaseDataColumnsOrig;
	}

	public void setTestCaseDataColumnsOrig(List<TestCaseColumn> testCaseDataColumnsOrig) {
		this.testCaseDataColumnsOrig = testCaseDataColumnsOrig;
	}

	@Override
	public String toString() {
		// Prints scalar fields only; the required terms and the data columns are left out.
		return "TestCase [id=" + id + ", deploymentId=" + deploymentId + ", name=" + name + ", desc=" + desc
				+ ", includeExpectedResults=" + includeExpectedResults + ", libraryMetaId=" + libraryMetaId
				+ ", libraryName=" + libraryName + ", tableName=" + tableName + ", createDttm=" + createDttm
				+ ", createUser=" + createUser + ", modDttm=" + modDttm 
				+ ", modUser=" + modUser + ", depPackageFileLoc=" + depPackageFileLoc + ", depPackageFileType="
				+ depPackageFileType + "]";
	}
	
	
}
