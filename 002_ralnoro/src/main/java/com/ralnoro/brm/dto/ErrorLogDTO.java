package com.ralnoro.brm.dto;

import com.ralnoro.brm.util.Messages;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * One validation finding reported with a saved vocabulary or entity: the resolved message, its
 * level (for example "level_warn") and the kind and name of the object it concerns (for example
 * "entity" or "term").
 */
public class ErrorLogDTO implements Serializable {

	private static final long serialVersionUID = -5836921704362510392L;

	private String errorMessage;
	private String errorLevel;
	private String objectType;
	private String objectName;

	public ErrorLogDTO() {
		super();
	}

	/**
	 * The message is looked up by key through Messages and its {0}, {1}, ... placeholders are
	 * filled from params in order, as SASDecisionDataServiceException does for its keyed
	 * messages.
	 */
	public ErrorLogDTO(String msgKey, String[] params, String errorLevel, String objectType, String objectName) {
		super();
		this.errorMessage = MessageFormat.format(Messages.getMessage(msgKey), (Object[]) params);
		this.errorLevel = errorLevel;
		this.objectType = objectType;
		this.objectName = objectName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(String errorLevel) {
		this.errorLevel = errorLevel;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

}
