package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A rule of a rule set in the REST model: its conditions and actions as expressions, the
 * conditional keyword that joins it to the rule before it ("if", "elseif", ...), whether its
 * firing is recorded, creation and modification details (REST-formatted strings) and links.
 * The id is the rule key as a string.
 */
@XmlRootElement(name = "rule")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule implements Serializable {

	private static final long serialVersionUID = 7394286218506917723L;

	private String id;
	private String name;
	private String description;
	private String conditional;
	/**
	 * Boxed, so null is distinct from false. Callers that unbox it must check for null first.
	 */
	private Boolean ruleFiredTrackingEnabled;
	private String createdBy;
	private String creationTimeStamp;
	private String modifiedBy;
	private String modifiedTimeStamp;
	/**
	 * Null when the rule was read without expanding its expressions.
	 */
	private List<Expression> conditions;
	private List<Expression> actions;
	private List<Link> links;

	public Rule() {
		super();
	}

	@XmlElement(name = "id", required = false)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlElement(name = "name", required = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "description", required = false)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@XmlElement(name = "conditional", required = false)
	public String getConditional() {
		return conditional;
	}

	public void setConditional(String conditional) {
		this.conditional = conditional;
	}

	public Boolean isRuleFiredTrackingEnabled() {
		return ruleFiredTrackingEnabled;
	}

	public void setRuleFiredTrackingEnabled(Boolean ruleFiredTrackingEnabled) {
		this.ruleFiredTrackingEnabled = ruleFiredTrackingEnabled;
	}

	@XmlElement(name = "createdBy", required = false)
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@XmlElement(name = "creationTimeStamp", required = false)
	public String getCreationTimeStamp() {
		return creationTimeStamp;
	}

	public void setCreationTimeStamp(String creationTimeStamp) {
		this.creationTimeStamp = creationTimeStamp;
	}

	@XmlElement(name = "modifiedBy", required = false)
	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@XmlElement(name = "modifiedTimeStamp", required = false)
	public String getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	@XmlElementWrapper(name = "conditions")
	@XmlElement(name = "condition", required = false)
	public List<Expression> getConditions() {
		return conditions;
	}

	public void setConditions(List<Expression> conditions) {
		this.conditions = conditions;
	}

	@XmlElementWrapper(name = "actions")
	@XmlElement(name = "action", required = false)
	public List<Expression> getActions() {
		return actions;
	}

	public void setActions(List<Expression> actions) {
		this.actions = actions;
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link", required = false)
	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

}
