/*
 * Links a folder record to one contained object, keeping the object's key, a type string and an
 * order number. Through AssociationInfo the parent key is the id field and the child key is
 * object_sk, so setParentKey and setId overwrite each other.
 */
package com.ralnoro.rulestudio.model;

public class FolderObjectAssoc implements AssociationInfo {
	// constants
	public static String TABLE_NM = "DCM_FOLDER_OBJECT_ASSOC";
	public static String ALIAS = "folderObjectAssoc";

	public enum FolderObjectType{
		/**
		 * The type field is a String and is never checked against these values.
		 */
		FOLDER, RULESET, RULEFLOW, DEPLOYMENT, VOCABULARY, LOOKUP
	}

	// instance variables

	private int id;
	private String type;
	private int object_sk;
	private int object_order_no;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public int getObject_sk() {
		return object_sk;
	}

	public void setObject_sk(int object_sk) {
		this.object_sk = object_sk;
	}

	public int getObject_order_no() {
		return object_order_no;
	}

	public void setObject_order_no(int object_order_no) {
		this.object_order_no = object_order_no;
	}

	public int getParentKey() {
		return id;
	}

	public void setParentKey(int key) {
		this.id = key;
	}

	public int getChildKey() {
		return object_sk;
	}

	public void setChildKey(int key) {
		this.object_sk = key;
	}
}
