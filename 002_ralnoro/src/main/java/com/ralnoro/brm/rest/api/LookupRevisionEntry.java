/*
 * Holds one key and value pair that JAXB and Jackson bind through the no-argument constructor and
 * the accessors. Unknown JSON properties are skipped.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One key and value pair of a lookup table revision.
 */
@XmlRootElement(name = "lookupRevisionEntry")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupRevisionEntry implements Serializable {

	private static final long serialVersionUID = 5017288160547235960L;

	private String key;
	private String value;

	public LookupRevisionEntry() {
		super();
	}

	@XmlElement(name = "key", required = true)
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Optional in the generated schema, unlike key, so an entry may carry a null value.
	 */
	@XmlElement(name = "value", required = false)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
