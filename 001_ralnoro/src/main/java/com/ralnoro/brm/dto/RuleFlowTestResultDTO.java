/*
 * Carries the result of running a rule flow: the output table columns, the fired-rule table
 * columns, the log and code text held in sasLogs and sasCodes, and a success flag.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RuleFlowTestResultDTO represents output data of RuleFlow execution
 *
 */
public class RuleFlowTestResultDTO implements Serializable {

	/**
	 * Both lists start empty, so a result with no data still returns non-null lists.
	 */
	private List<DatasetColumnDTO> outputTableData = new ArrayList<DatasetColumnDTO>(
			0);
	private List<DatasetColumnDTO> ruleFiredTableData = new ArrayList<DatasetColumnDTO>(
			0);
	/**
	 * Default to empty strings, and the flag to false, so a fresh result reads as unsuccessful
	 * with no log or code.
	 */
	private String sasLogs = "";
	private String sasCodes = "";
	/**
	 * A Boolean wrapper: setIsSuccessful(null) makes getIsSuccessful return null, and unboxing
	 * that in a condition throws NullPointerException.
	 */
	private Boolean isSuccessful=false;
	
	
	public Boolean getIsSuccessful() {
		return isSuccessful;
	}

	public void setIsSuccessful(Boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public List<DatasetColumnDTO> getOutputTableData() {
		return outputTableData;
	}

	public void setOutputTableData(List<DatasetColumnDTO> outputTableData) {
		this.outputTableData = outputTableData;
	}

	public List<DatasetColumnDTO> getRuleFiredTableData() {
		return ruleFiredTableData;
	}

	public void setRuleFiredTableData(List<DatasetColumnDTO> ruleFiredTableData) {
		this.ruleFiredTableData = ruleFiredTableData;
	}

	public String getSasLogs() {
		return sasLogs;
	}

	public void setSasLogs(String sasLogs) {
		this.sasLogs = sasLogs;
	}

	public String getSasCodes() {
		return sasCodes;
	}

	public void setSasCodes(String sasCodes) {
		this.sasCodes = sasCodes;
	}

}
