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
 * A business data term of the BDN term API. One type serves vocabularies, entities and attributes
 * (vocabulary terms); type tells them apart ("sas.dcm.vocabulary", "sas.dcm.entity" or
 * "sas.dcm.attribute"). parentId is the vocabulary of an entity or the entity of a term.
 * Dates are REST-formatted strings.
 */
@XmlRootElement(name = "bdnTerm")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BDNTerm implements Serializable {

	private static final long serialVersionUID = -4926303624377408217L;

	/**
	 * Primitive keys, 0 until set. An id of 0 marks a term that does not exist yet.
	 */
	private long id;
	private long parentId;
	private String name;
	private String description;
	private String type;
	private String createdBy;
	private String createdDate;
	private String updatedBy;
	private String updatedDate;
	/**
	 * Only attributes (vocabulary terms) carry attributes; null otherwise.
	 */
	private List<Attribute> attributes;
	private Links links;

	public BDNTerm() {
		super();
	}

	@XmlElement(name = "id", required = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@XmlElement(name = "parentId", required = false)
	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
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

	@XmlElement(name = "type", required = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlElement(name = "createdBy", required = false)
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@XmlElement(name = "createdDate", required = false)
	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	@XmlElement(name = "updatedBy", required = false)
	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	@XmlElement(name = "updatedDate", required = false)
	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	@XmlElementWrapper(name = "attributes")
	@XmlElement(name = "attribute", required = false)
	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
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
