package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a rule flow's publish history, built from an audit record: when, by whom, the
 * audited object type, the published name, its version (rule flow publishes only) and the
 * location it was published to.
 */
public class RuleFlowPublishedHistoryDTO implements Serializable {

	private static final long serialVersionUID = 1949362771056383247L;

	private Date auditDate;
	private String type;
	private String userName;
	private String publishedName;
	private String version;
	/**
	 * Always starts with "/" when filled from an audit record.
	 */
	private String location;

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPublishedName() {
		return publishedName;
	}

	public void setPublishedName(String publishedName) {
		this.publishedName = publishedName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
