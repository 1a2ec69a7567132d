/*
 * Holds the REST view of a folder's configuration: its key, name, group name, test data root, test
 * metadata library root and audit fields. An instance can be filled in three ways: the no-argument
 * constructor plus setters, the five-value constructor, or a copy from the persistence-model
 * FolderConfig of the same simple name. The copy path also turns the two model timestamps into
 * strings through RestUtils. Audit fields are plain strings here, so the REST layer carries no
 * Date objects.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.dcm.services.common.util.RestUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FolderConfig {
	private Long folderSk;
	private String folderName;
	private String groupName;
	private String testDataRoot;
	private String testMetaLibRoot;
	private String createdBy;
	private String creationTimeStamp;
	private String modifiedBy;
	private String modifiedTimeStamp;

	/**
	 * Default empty constructor
	 */
	public FolderConfig() {
		super();
	}

	/**
	 * Constructor to create rest model from persistence model.
	 * @param configModel
	 */
	public FolderConfig(com.ralnoro.brm.model.FolderConfig configModel) {
		super();
		// Copies values field by field; configModel must not be null, because the first getter
		// call would then throw NullPointerException.
		this.folderSk = configModel.getFolderSk();
		this.groupName = configModel.getMetadataGroupNm();
		this.testDataRoot = configModel.getTestDataRootDirPathTxt();
		this.testMetaLibRoot = configModel.getTestLibMetadataFolderTxt();
		// Both timestamps are formatted by RestUtils.getRestFormatedDate; folderName is not copied
		// by this constructor and stays null.
		this.creationTimeStamp= RestUtils.getRestFormatedDate(configModel.getCreateDttm());
		this.modifiedTimeStamp=RestUtils.getRestFormatedDate(configModel.getModDttm());
		this.modifiedBy= configModel.getModUserNm();
		this.createdBy = configModel.getCreateUserNm();
	}

	/**
	 * Constructor
	 *
	 * @param folderSk
	 * @param folderName
	 * @param groupName
	 * @param testDataRoot
	 * @param testMetaLibRoot
	 */
	public FolderConfig(long folderSk,
	                    String folderName,
	                    String groupName,
	                    String testDataRoot,
	                    String testMetaLibRoot) {
		super();
		// The primitive long parameter is boxed into the Long field, so this path always sets
		// folderSk, while the four audit fields stay null.
		this.folderSk = folderSk;
		this.folderName = folderName;
		this.groupName = groupName;
		this.testDataRoot = testDataRoot;
		this.testMetaLibRoot = testMetaLibRoot;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Returns null when the object was built with the no-argument constructor and setFolderSk was
	 * never called.
	 */
	public Long getFolderSk() {
		return folderSk;
	}

	public void setFolderSk(Long folderSk) {
		this.folderSk = folderSk;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTestDataRoot() {
		return testDataRoot;
	}

	public void setTestDataRoot(String testDataRoot) {
		this.testDataRoot = testDataRoot;
	}

	public String getTestMetaLibRoot() {
		return testMetaLibRoot;
	}

	public void setTestMetaLibRoot(String testMetaLibRoot) {
		this.testMetaLibRoot = testMetaLibRoot;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreationTimeStamp() {
		return creationTimeStamp;
	}

	public void setCreationTimeStamp(String creationTimeStamp) {
		this.creationTimeStamp = creationTimeStamp;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

}
