/*
 * Holds a folder record: its id, number, name, description, source system code, create and modify
 * audit fields, two flag strings and its list of folder-object associations.
 * copyAssocCollectionsToOrig appends the current associations to a second list, keeping a snapshot
 * beside the working list. The constants name the table, the alias, and the insert, update and
 * delete statements.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Folder implements IID {

	// constants
	public static String TABLE_NM = "FOLDER";
	public static String ALIAS = "folder";
	public static String FOLDER_INSERT_STMT = "folder.INSERT";
	public static String FOLDER_UPDATE_STMT = "folder.UPDATE";
	public static String FOLDER_DELETE_STMT = "folder.DELETE";


	// instance vars

	private int id;
	private String folderNo;
	private String name;
	private String sourceSystemCD;
	private String shortDesc;
	/**
	 * Defaults to the time the object is built. modDttm stays null until it is set.
	 */
	private Date createDttm = new Date();
	private String createUser;
	private Date modDttm;
	private String modUser;
	/**
	 * Both flags are plain strings, and nothing here restricts their values.
	 */
	private String topLevelFolderFlg;
	private String defaultFolderFlg;

	/**
	 * Both lists start empty and non-null, so callers can add to them without a null check until a
	 * setter replaces them.
	 */
	private List<FolderObjectAssoc> folderObjects = new ArrayList<FolderObjectAssoc>();
	private List<FolderObjectAssoc> folderObjectsOrig = new ArrayList<FolderObjectAssoc>();
	

	/**
	 * Copy assoc objects to orig.
	 */
	public void copyAssocCollectionsToOrig() {
		// Appends rather than replaces, and shares the same association objects. Calling it twice
		// lists each association twice.
		folderObjectsOrig.addAll(folderObjects);
	}

	// default constructor
	public Folder() {

	}
	
	public int getId() {
		return id;
	}

	public String getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(String folderNo) {
		this.folderNo = folderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceSystemCD() {
		return sourceSystemCD;
	}

	public void setSourceSystemCD(String sourceSystemCD) {
		this.sourceSystemCD = sourceSystemCD;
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

	public void setId(int id) {
		this.id = id;
	}

	public List<FolderObjectAssoc> getFolderObjects() {
		return folderObjects;
	}

	public void setFolderObjects(List<FolderObjectAssoc> folderObjects) {
		// Replaces only the working list. The snapshot in folderObjectsOrig keeps whatever it
		// already held.
		this.folderObjects = folderObjects;
	}

	public List<FolderObjectAssoc> getFolderObjectsOrig() {
		return folderObjectsOrig;
	}

	public void setFolderObjectsOrig(List<FolderObjectAssoc> folderObjectsOrig) {
		this.folderObjectsOrig = folderObjectsOrig;
	}

	public String getTopLevelFolderFlg() {
		return topLevelFolderFlg;
	}

	public void setTopLevelFolderFlg(String topLevelFolderFlg) {
		this.topLevelFolderFlg = topLevelFolderFlg;
	}

	public String getDefaultFolderFlg() {
		return defaultFolderFlg;
	}

	public void setDefaultFolderFlg(String defaultFolderFlg) {
		this.defaultFolderFlg = defaultFolderFlg;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

}
