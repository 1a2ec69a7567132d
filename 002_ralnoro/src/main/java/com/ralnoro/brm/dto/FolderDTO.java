/*
 * Carries one folder's record fields and its list of object associations, and turns the folder
 * into a content-framework node through the Navigation interface. Most setters store what they are
 * given unchanged; only setFolderNm checks and trims its input. toContentObject copies the name,
 * description and audit fields onto a new ContentNode, builds its id from the surrogate key and a
 * fixed type tag, and leaves the other fields (id text, path, flags, associations, metadata and
 * test-data settings) out of the result.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A plain mutable bean with no synchronisation, so one instance should not be changed from several
 * threads at once.
 */
public class FolderDTO implements Serializable, Navigation<FolderDTO> {
	private static final long serialVersionUID = 7812693259681959456L;

	private long folderSk;

	private String folderNm;
	
	private String folderId;
	
	private String sourceSystemCd;

	private String folderDesc;

	private String folderCreateUserNm;

	private Date folderCreateDttm;
	
	private String folderModUserNm;

	private Date folderModDttm;
	
	/**
	 * Starts as true, so a freshly built folder counts as top level until a caller sets it
	 * otherwise; being a Boolean wrapper, it can also be set to null.
	 */
	private Boolean topLevelFolderFlg = true;
	
	private Boolean defaultFolderFlg;
	
	private String folderPath;
	
	private String metadataGroupNm;
	
	private String testDataRootDirPathTxt;
	
	private String testLibMetadataFolderTxt;
	
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless null is passed to the
	 * setter. The setter keeps the caller's list object itself, so later changes to that list show
	 * up here.
	 */
	private List<FolderObjectAssocDTO> folderObjects = new ArrayList<FolderObjectAssocDTO>();
	
	public List<FolderObjectAssocDTO> getFolderObjects() {
		return folderObjects;
	}

	public void setFolderObjects(List<FolderObjectAssocDTO> folderObjects) {
		this.folderObjects = folderObjects;
	}

	public long getFolderSk() {
		return folderSk;
	}

	public void setFolderSk(long folderSk) {
		this.folderSk = folderSk;
	}

	public String getFolderNm() {
		return folderNm;
	}

	/**
	 * Trims the name and throws a checked Exception when nothing is left, so "  Rules  " is stored
	 * as "Rules" and "   " is rejected. A null argument fails at trim() with a
	 * NullPointerException before the check is reached.
	 */
	public void setFolderNm(String folderNm) throws Exception {
		if (folderNm.trim().length() < 1) throw new Exception("Invalid folder name.");
		this.folderNm = folderNm.trim();
	}
	
	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getFolderDesc() {
		return folderDesc;
	}

	public void setFolderDesc(String folderDesc) {
		this.folderDesc = folderDesc;
	}

	public String getFolderCreateUserNm() {
		return folderCreateUserNm;
	}

	public void setFolderCreateUserNm(String folderCreateUserNm) {
		this.folderCreateUserNm = folderCreateUserNm;
	}

	public Date getFolderCreateDttm() {
		return folderCreateDttm;
	}

	public void setFolderCreateDttm(Date folderCreateDttm) {
		this.folderCreateDttm = folderCreateDttm;
	}

	public String getFolderModUserNm() {
		return folderModUserNm;
	}

	public void setFolderModUserNm(String folderModUserNm) {
		this.folderModUserNm = folderModUserNm;
	}

	public Date getFolderModDttm() {
		return folderModDttm;
	}

	public void setFolderModDttm(Date folderModDttm) {
		this.folderModDttm = folderModDttm;
	}

	public Boolean getTopLevelFolderFlg() {
		return topLevelFolderFlg;
	}

	public void setTopLevelFolderFlg(Boolean topLevelFolderFlg) {
		this.topLevelFolderFlg = topLevelFolderFlg;
	}

	public Boolean getDefaultFolderFlg() {
		return defaultFolderFlg;
	}

	public void setDefaultFolderFlg(Boolean defaultFolderFlg) {
		this.defaultFolderFlg = defaultFolderFlg;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	@Override
	public ContentObject toContentObject() {
		// A ContentNode is built and returned as a ContentObject, so ContentNode must be a
		// ContentObject subtype; LookupDTO builds a plain ContentObject instead.
		ContentNode co = new ContentNode();
		co.setCreatedBy(this.folderCreateUserNm);
		co.setCreationDate(this.folderCreateDttm);
		co.setDescription(this.folderDesc);
		co.setDescriptor(false);
		// The id joins the surrogate key and the type name with a dash, so folderSk 42 gives
		// "42-DCMFolder"; an unset key gives "0-DCMFolder".
		co.setId(this.folderSk + "-" + "DCMFolder");
		// Internal version is always 0 and the descriptor flag always false here, whatever the
		// folder holds.
		co.setInternalVersion(0L);
		co.setModifiedBy(this.folderModUserNm);
		co.setModifiedDate(this.folderModDttm);
		co.setName(this.folderNm);
		// The numeric object type and the type name set on the next line go together; change both
		// or neither.
		co.setObjectType(814100L);
		co.setObjectTypeName("DCMFolder");
		return co;
	}

	public void setMetadataGroupNm(String metadataGroupNm) {
		this.metadataGroupNm = metadataGroupNm;
	}

	public String getMetadataGroupNm() {
		return metadataGroupNm;
	}

	public void setTestDataRootDirPathTxt(String testDataRootDirPathTxt) {
		this.testDataRootDirPathTxt = testDataRootDirPathTxt;
	}

	public String getTestDataRootDirPathTxt() {
		return testDataRootDirPathTxt;
	}

	public void setTestLibMetadataFolderTxt(String testLibMetadataFolderTxt) {
		this.testLibMetadataFolderTxt = testLibMetadataFolderTxt;
	}

	public String getTestLibMetadataFolderTxt() {
		return testLibMetadataFolderTxt;
	}
}
