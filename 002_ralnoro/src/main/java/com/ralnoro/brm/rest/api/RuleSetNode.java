/*
 * Carries one rule set node as a bean that JAXB writes as a ruleSetNode element and Jackson maps
 * to JSON, with unknown JSON properties ignored when reading. Every property is a plain field
 * behind a getter and setter, except section. The section setter passes its value through
 * propCaseSection, so the two group markers are always stored in one spelling. versionId is a
 * boxed Long so it can be absent, and the JSON writer leaves it out when it is null.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@XmlRootElement(name = "ruleSetNode")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleSetNode implements Serializable {
	private static final long serialVersionUID = -6625983666970987612L;
	/**
	 * Canonical spellings that propCaseSection returns for any upper- or lower-case variant of the
	 * group markers.
	 */
	private static final String GROUP_START_CAMELCASE = "groupStart";
	private static final String GROUP_END_CAMELCASE = "groupEnd";
	private String name;
	private long id;
	private Long versionId;
	private String section;
	private int order;
	private String modifiedTimeStamp;
	private String modifiedUser;

	@XmlElement(name = "modifiedUser", required = false)
	public String getModifiedUser() {
		return this.modifiedUser;
	}

	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}

	@XmlElement(name = "modifiedTimeStamp", required = false)
	public String getModifiedTimeStamp() {
		return this.modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	@XmlElement(name = "name", required = false)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "id", required = false)
	public long getId() {
		return this.id;
	}

	public void setId(long sk) {
		this.id = sk;
	}

	@XmlElement(name = "section", required = false)
	public String getSection() {
		return this.section;
	}

	/**
	 * Stores the normalized form, so input GROUPSTART is read back as groupStart. Other values,
	 * including null, are stored as given.
	 */
	public void setSection(String section) {
		this.section = propCaseSection(section);
	}

	@XmlElement(name = "order", required = false)
	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@XmlElement(name = "versionId", required = false)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public Long getVersionId() {
		return this.versionId;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}

	/** Normalizes group section markers to camel case regardless of input case. */
	protected String propCaseSection(String input) {
		if (input != null) {
			if (input.equalsIgnoreCase(GROUP_END_CAMELCASE)) {
				return GROUP_END_CAMELCASE;
			} else if (input.equalsIgnoreCase(GROUP_START_CAMELCASE)) {
				return GROUP_START_CAMELCASE;
			}
		}
		return input;
	}
}
