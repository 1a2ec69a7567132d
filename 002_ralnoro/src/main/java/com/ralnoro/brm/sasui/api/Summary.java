package com.ralnoro.brm.sasui.api;

import java.io.Serializable;

/**
 * A summary row of a listing of lookups, vocabularies, rule sets or rule flows: the object type,
 * key, name and description, who created and last changed it and when (milliseconds since the
 * epoch), its folder location and, for rule sets and rule flows, the latest version.
 */
public class Summary implements Serializable {

	private static final long serialVersionUID = -4406521728853650712L;

	/**
	 * "Lookup", "Vocabulary", "RuleSet" or "RuleFlow".
	 */
	private String objectType;
	/**
	 * Primitive values read 0 until set; the timestamps stay 0 when the object has no date.
	 */
	private long id;
	private String name;
	private String description;
	private String createdBy;
	private long creationTimeStamp;
	private String modifiedBy;
	private long modifiedTimeStamp;
	private String location;
	private String parentFolderId;
	private String lastestVersion;

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreationTimeStamp() {
		return creationTimeStamp;
	}

	public void setCreationTimeStamp(long creationTimeStamp) {
		this.creationTimeStamp = creationTimeStamp;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public long getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(long modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

}
