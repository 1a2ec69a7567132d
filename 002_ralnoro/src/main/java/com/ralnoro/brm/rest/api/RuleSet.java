/*
 * Serves as a plain data holder that JAXB and Jackson fill and read through its getters and
 * setters. Every element is optional in the generated schema, so any field may arrive unset.
 * Unknown JSON properties are ignored, so extra fields sent by a client still let the rest bind.
 * Unset object fields stay null, and the numeric and boolean fields keep their Java defaults.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A rule set in the REST model, without its rules: name, description, the vocabulary it uses,
 * the version numbers and locked state of its current revision, creation and modification
 * details (REST-formatted strings) and links. The id is the key as a string; for a revision it is
 * the revision key.
 */
@XmlRootElement(name = "ruleSet")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleSet implements Serializable {

	/**
	 * A fixed value lets Java serialization match streams to this class. Changing the fields
	 * incompatibly needs a new value.
	 */
	private static final long serialVersionUID = -1824619207745153508L;

	private String id;
	private String name;
	private String description;
	private AssociatedItem vocabulary;
	/**
	 * These are primitives, so a body without the version numbers reads as 0. That cannot be told
	 * apart from an explicit 0.
	 */
	private int majorNumber;
	private int minorNumber;
	/**
	 * A primitive, so a body without it reads as unlocked.
	 */
	private boolean locked;
	private String createdBy;
	private String creationTimeStamp;
	private String modifiedBy;
	private String modifiedTimeStamp;
	/**
	 * This stays null, not an empty list, when no links were set or bound, so callers must check
	 * it before iterating.
	 */
	private List<Link> links;

	/**
	 * JAXB and Jackson use this public no-argument constructor to create the instance before they
	 * call the setters.
	 */
	public RuleSet() {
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

	@XmlElement(name = "vocabulary", required = false)
	public AssociatedItem getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(AssociatedItem vocabulary) {
		this.vocabulary = vocabulary;
	}

	@XmlElement(name = "majorNumber", required = false)
	public int getMajorNumber() {
		return majorNumber;
	}

	public void setMajorNumber(int majorNumber) {
		this.majorNumber = majorNumber;
	}

	@XmlElement(name = "minorNumber", required = false)
	public int getMinorNumber() {
		return minorNumber;
	}

	public void setMinorNumber(int minorNumber) {
		this.minorNumber = minorNumber;
	}

	@XmlElement(name = "locked", required = false)
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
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

	/**
	 * Written as a links wrapper element holding one link element per entry. When the list is
	 * null, JAXB leaves the wrapper out.
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link", required = false)
	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

}
