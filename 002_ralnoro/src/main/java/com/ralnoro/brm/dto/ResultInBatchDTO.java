package com.ralnoro.brm.dto;

import java.io.Serializable;

/**
 * Outcome of one item of a batch request. Return code 0 means success with a null message; any
 * other code carries the failure message.
 */
public class ResultInBatchDTO implements Serializable {

	private static final long serialVersionUID = -3519806254317769870L;

	/**
	 * The keys are primitive and read 0 when unset.
	 */
	private long originalId;
	private String originalPath;
	private long outcomeId;
	private String outcomeName;
	private int returnCode;
	private String message;

	public long getOriginalId() {
		return originalId;
	}

	public void setOriginalId(long originalId) {
		this.originalId = originalId;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public long getOutcomeId() {
		return outcomeId;
	}

	public void setOutcomeId(long outcomeId) {
		this.outcomeId = outcomeId;
	}

	public String getOutcomeName() {
		return outcomeName;
	}

	public void setOutcomeName(String outcomeName) {
		this.outcomeName = outcomeName;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
