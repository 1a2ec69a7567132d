package com.ralnoro.brm.rest.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A label and value pair carried by a BDN term, for example label "dataType" with value "String".
 * Both are plain strings; boolean values are written as "true" or "false".
 */
@XmlRootElement(name = "attribute")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attribute implements Serializable {

	private static final long serialVersionUID = -1540871252466829105L;

	private String label;
	private String value;

	public Attribute() {
		super();
	}

	@XmlElement(name = "label", required = false)
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@XmlElement(name = "value", required = false)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
