/*
 * Carries one rule engine type with its names, descriptions, identifier and source system code,
 * plus the engines of that type. Accessors read and write fields directly. The engines list is the
 * reverse side of the ruleEngineType link in RuleEngineDTO, and nothing here keeps the two sides
 * matching.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rule engine type data transfer object
 * 
 */
public class RuleEngineTypeDTO implements Serializable {

	private static final long serialVersionUID = -3294332079942417508L;
	private long ruleEngineTypeSk;
	private String ruleEngineTypeNm;
	private String ruleEngineTypeShortDesc;
	private String ruleEngineTypeLongDesc;
	private String ruleEngineTypeId;
	private String sourceSystemCd;
	/**
	 * Starts empty with capacity 0; setRuleEngines stores the given list itself, so later edits
	 * through the caller's reference show up here, and a null argument makes getRuleEngines return
	 * null.
	 */
	private List<RuleEngineDTO> ruleEngines = new ArrayList<RuleEngineDTO>(0);

	public long getRuleEngineTypeSk() {
		return ruleEngineTypeSk;
	}

	public void setRuleEngineTypeSk(long ruleEngineTypeSk) {
		this.ruleEngineTypeSk = ruleEngineTypeSk;
	}

	public String getRuleEngineTypeNm() {
		return ruleEngineTypeNm;
	}

	public void setRuleEngineTypeNm(String ruleEngineTypeNm) {
		this.ruleEngineTypeNm = ruleEngineTypeNm;
	}

	public String getRuleEngineTypeShortDesc() {
		return ruleEngineTypeShortDesc;
	}

	public void setRuleEngineTypeShortDesc(String ruleEngineTypeShortDesc) {
		this.ruleEngineTypeShortDesc = ruleEngineTypeShortDesc;
	}

	public String getRuleEngineTypeLongDesc() {
		return ruleEngineTypeLongDesc;
	}

	public void setRuleEngineTypeLongDesc(String ruleEngineTypeLongDesc) {
		this.ruleEngineTypeLongDesc = ruleEngineTypeLongDesc;
	}

	public String getRuleEngineTypeId() {
		return ruleEngineTypeId;
	}

	public void setRuleEngineTypeId(String ruleEngineTypeId) {
		this.ruleEngineTypeId = ruleEngineTypeId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public List<RuleEngineDTO> getRuleEngines() {
		return ruleEngines;
	}
	
	public void setRuleEngines(List<RuleEngineDTO> ruleEngines) {
		this.ruleEngines = ruleEngines;
	}

}
