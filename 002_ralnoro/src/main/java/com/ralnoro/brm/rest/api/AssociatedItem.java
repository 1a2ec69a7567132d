package com.ralnoro.brm.rest.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A reference to a related resource by id and name, such as the vocabulary of a rule set or the
 * term of an expression. The id is a string, so callers parse it when they need the key.
 */
@XmlRootElement(name = "associatedItem")
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssociatedItem implements Serializable {

	private static final long serialVersionUID = 6290871418534603218L;

	private String id;
	private String name;

	public AssociatedItem() {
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

}
