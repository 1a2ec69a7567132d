package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An ordered selection of resources (application/vnd.sas.selection), used for the execution
 * order of the rules of a rule set. resources holds the ids in order, type says what they are
 * (for example "id"), and template is the URI pattern that turns an id into its resource, for
 * example ".../ruleSets/42/rules/{id}".
 */
@XmlRootElement(name = "selection")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Selection implements Serializable {

	private static final long serialVersionUID = -5602914473310296751L;

	private String type;
	private String template;
	private String[] resources;
	private List<Link> links;

	public Selection() {
		super();
	}

	@XmlElement(name = "type", required = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlElement(name = "template", required = false)
	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	@XmlElementWrapper(name = "resources")
	@XmlElement(name = "resource", required = false)
	public String[] getResources() {
		return resources;
	}

	public void setResources(String[] resources) {
		this.resources = resources;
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
