/*
 * Extends the REST RuleFlow type with creation and modification dates, creator, a creation
 * timestamp string and major and minor version numbers. The four string and integer getters carry
 * optional XmlElement names, so XML output uses those element names and does not require them. The
 * two dates have no annotations and follow the default mapping. Major and minor numbers are left
 * out of JSON output when null, so callers cannot tell a missing number from an absent field.
 */
package com.ralnoro.brm.sasui.api;

import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class RuleFlow extends com.ralnoro.brm.rest.api.RuleFlow {   
	
	private static final long serialVersionUID = -5958066999868199722L;
	/**
	 * Kept as Date objects, separate from createdTimeStamp, which holds a preformatted string.
	 */
	private java.util.Date createDttm;
	private java.util.Date modDttm;
	private String createdUser;
	private String createdTimeStamp;
	private Integer majorNumber;
	private Integer minorNumber;
	
	public java.util.Date getCreateDttm() {
		return createDttm;
	}
	public void setCreateDttm(java.util.Date createDttm) {
		this.createDttm = createDttm;
		
	}
	public java.util.Date getModDttm() {
		return modDttm;
	}
	public void setModDttm(java.util.Date modDttm) {
		this.modDttm = modDttm;
	}
	
	@XmlElement(name = "createdUser", required = false)
	public String getCreatedUser() {
		return createdUser;
	}
	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}
	
	@XmlElement(name = "createdTimeStamp", required = false)
	public String getCreatedTimeStamp() {
		return createdTimeStamp;
	}
	public void setCreatedTimeStamp(String createdTimeStamp) {
		this.createdTimeStamp = createdTimeStamp;
	}
	
	/**
	 * NON_NULL means an unset major number produces no JSON field at all, not a null value.
	 */
	@XmlElement(name = "majorNumber", required = false)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public Integer getMajorNumber() {
		return majorNumber;
	}
	public void setMajorNumber(Integer majorNumber) {
		this.majorNumber = majorNumber;
	}
	
	@XmlElement(name = "minorNumber", required = false)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public Integer getMinorNumber() {
		return minorNumber;
	}
	public void setMinorNumber(Integer minorNumber) {
		this.minorNumber = minorNumber;
	}
}
