package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One rule flow of a rule flow listing: id, name, description, last modification and a link to
 * the flow itself.
 */
@XmlRootElement(name = "ruleFlowListing")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleFlowListing implements Serializable {

	private static final long serialVersionUID = -8210964133870459516L;

	/**
	 * A primitive long, so it defaults to 0.
	 */
	private long id;
	private String name;
	private String description;
	private String modifiedUser;
	private String modifiedTimeStamp;
	private Links links;

	public RuleFlowListing() {
		super();
	}

	@XmlAttribute(required = true)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@XmlAttribute(required = true)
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

	@XmlElement(name = "modifiedUser", required = false)
	public String getModifiedUser() {
		return modifiedUser;
	}

	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}

	@XmlElement(name = "modifiedTimeStamp", required = false)
	public String getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	/**
	 * The set of hypermedia link elements.
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	@JsonProperty
	public @NonNull
	List<Link> getLinks() {
		// Creates an empty Links on first read, so the getter never returns null.
		if (links == null) {
			links = new Links();
		}
		return links.getLinks();
	}

	/**
	 * The set of hypermedia link elements.
	 */
	public void setLinks(@Nullable List<Link> links) {
		// Wraps the list in a new Links. Null clears the field.
		this.links = links == null ? null : new Links(links);
	}

	/**
	 * Kept out of JSON binding, so deserialization goes through the List overload.
	 */
	@JsonIgnore
	public void setLinks(@Nullable Links links) {
		this.links = links;
	}

}
