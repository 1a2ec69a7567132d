package com.ralnoro.brm.rest.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A vocabulary term as listed in a rule flow (input, output or group-by term): name, description,
 * data type and last modification. The modification fields stay null where the flow leaves them
 * out.
 */
@XmlRootElement(name = "term")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Term implements Serializable {

	private static final long serialVersionUID = -2147836592014337905L;

	private String name;
	private String description;
	private String dataType;
	private String modifiedTimeStamp;
	private String modifiedUser;

	@XmlElement(name = "name", required = false)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "description", required = false)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@XmlElement(name = "dataType", required = false)
	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@XmlElement(name = "modifiedTimeStamp", required = false)
	public String getModifiedTimeStamp() {
		return this.modifiedTimeStamp;
	}

	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	@XmlElement(name = "modifiedUser", required = false)
	public String getModifiedUser() {
		return this.modifiedUser;
	}

	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}

}
