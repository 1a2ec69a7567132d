/*
 * A JSON and XML bean for a lookup, serialized under the root element lookup, with null fields
 * left out of JSON output. Besides its plain string fields, it keeps a Links container that
 * getLinks creates on demand, so reading the links never returns null. Two setLinks overloads let
 * callers pass either a ready Links object or a plain list.
 */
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
import org.codehaus.jackson.map.annotate.JsonSerialize;

@XmlRootElement(name="lookup")
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Lookup implements Serializable {
	private static final long serialVersionUID = -7507614604070242380L;
	private Integer version=1; 
	/**
	 * This is a primitive long, so an unset id reads as 0 and is always written, unlike the
	 * reference fields that NON_NULL drops.
	 */
	private long id;
	
	private String name; 
	private String description;
	private String creationTimeStamp;
	private String createdBy;
	private String modifiedTimeStamp;
	private String modifiedBy;
	
	/**
	 * Both setLinks overloads write this field, and getLinks reads through it.
	 */
	private Links links;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * This is really the "table name" of the lookup table
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}
	public void setModifiedTimeStamp(String modificationTimeStamp) {
		this.modifiedTimeStamp = modificationTimeStamp;
	}
	public String getmodifiedBy() {
		return modifiedBy;
	}
	public void setmodifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	/**
	 * The set of hypermedia link elements.
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	@JsonProperty
	public @NonNull
	List<Link> getLinks() {
		// Creates an empty Links on first read so callers always get a list; as a result the links
		// property appears in JSON even when no link was set.
		if (links == null) {
			links = new Links();
		}
		return links.getLinks();
	}

	/**
	 * The set of hypermedia link elements.
	 */
	public  void setLinks(@Nullable List<Link> links) {
		// A null list clears the field; any other list is wrapped in a new Links.
		this.links = links == null ? null : new Links(links);
	}
	
	@JsonIgnore
	public void setLinks(@Nullable Links links) {
		this.links = links;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setcreatedBy(String user) {
		this.createdBy = user;
	}
	public String getcreatedBy() {
		return createdBy;
	}
	public void setcreationTimeStamp(String creationTimeStamp) {
		this.creationTimeStamp = creationTimeStamp;
	}
	
	public String getcreationTimeStamp() {
		return creationTimeStamp;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	@XmlAttribute(required=false)
	public Integer getVersion() {
		return version;
	}
	/**
	 * This method is static, so bean serialization does not treat it as a property and the
	 * constant is never written out.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
