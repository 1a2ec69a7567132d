package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * One source item of a batch request (move, duplicate, delete): its key, its path, the key path of
 * its parent, and a free payload. The payload is a new name (String) for most requests, a
 * VocabularyTermDTO when terms are copied or moved, or a RuleFlowDTO when rule flows are
 * duplicated; callers test and cast it. In JSON a name is a plain string and a DTO names its class
 * in "@class", so that it is read as that class.
 */
public class InputInBatchDTO implements Serializable {

	private static final long serialVersionUID = 2164738823467912651L;

	/**
	 * Primitive key, 0 until set.
	 */
	private long id;
	private String path;
	/**
	 * The path of parent keys, for example "12/34"; callers that read it as one number expect a
	 * single key.
	 */
	private String skPath;
	private Object data;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSkPath() {
		return skPath;
	}

	public void setSkPath(String skPath) {
		this.skPath = skPath;
	}

	public Object getData() {
		return data;
	}

	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
	public void setData(Object data) {
		this.data = data;
	}

}
