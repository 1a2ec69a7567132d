package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A published version of a rule flow as listed under its deployments: the version, who published
 * it and when (a REST-formatted string), and a link to that version. As a request body it carries
 * sasfolderpath, the metadata folder to publish into.
 */
@XmlRootElement(name = "deployment")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Deployment implements Serializable {

	private static final long serialVersionUID = 2538165070961443957L;

	private String version;
	private String userName;
	private String date;
	private String sasfolderpath;
	private Link[] links;

	public Deployment() {
		super();
	}

	@XmlAttribute(required = false)
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@XmlElement(name = "userName", required = false)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@XmlElement(name = "date", required = false)
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@XmlElement(name = "sasfolderpath", required = false)
	public String getSasfolderpath() {
		return sasfolderpath;
	}

	public void setSasfolderpath(String sasfolderpath) {
		this.sasfolderpath = sasfolderpath;
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link", required = false)
	public Link[] getLinks() {
		return links;
	}

	public void setLinks(Link[] links) {
		this.links = links;
	}

}
