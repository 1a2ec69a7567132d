package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One revision (load) of a lookup table's values: its id, whether it is the active one
 * ("ACTIVE" or "DEACTIVATED"), who created and last changed it and when, and its links.
 * Timestamps are REST-formatted strings.
 */
@XmlRootElement(name = "lookupRevision")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupRevision implements Serializable {

	private static final long serialVersionUID = -3362507163185540823L;

	/**
	 * A primitive long, so it defaults to 0.
	 */
	private long id;
	private String status;
	private String createdBy;
	private String creationTimeStamp;
	private String modifiedBy;
	private String modifiedTimeStamp;
	private Links links;

	public LookupRevision() {
		super();
	}

	@XmlElement(name = "id", required = true)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@XmlElement(name = "status", required = false)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
