/*
 * Presents any ISummarable as an item element, forwarding each getter to the wrapped object and
 * adding a links list built from its target link. The target link itself is hidden from JSON and
 * appears only inside links.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@XmlRootElement(name = "item")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Summary implements ISummarable {
	private ISummarable sm;

	/**
	 * Leaves the delegate unset. Every getter reads through the delegate, so they need an instance
	 * built with the other constructor.
	 */
	public Summary() {
	}

	public Summary(ISummarable summariable) {
		this.sm = summariable;
	}

	@XmlElement(name = "name", required = false)
	public String getName() {
		return this.sm.getName();
	}

	@XmlElement(name = "modifiedTimeStamp", required = false)
	public String getModifiedTimeStamp() {
		return this.sm.getModifiedTimeStamp();
	}

	@XmlElement(name = "modifiedUser", required = false)
	public String getModifiedUser() {
		return this.sm.getModifiedUser();
	}

	@JsonIgnore
	public Link getTargetLink() {
		return this.sm.getTargetLink();
	}

	@XmlElement(name = "description", required = false)
	public String getDescription() {
		return this.sm.getDescription();
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	@JsonProperty
	public List<Link> getLinks() {
		// A new Links holder is built on each call, so the list reflects the delegate's target
		// link at the time of the call.
		Links links = new Links();
		links.add(this.sm.getTargetLink());
		return links.getLinks();
	}

}
