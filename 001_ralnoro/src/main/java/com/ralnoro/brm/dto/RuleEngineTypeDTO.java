/*
 * Holds one rule engine type's key, names, descriptions and source-system code plus the rule
 * engines of that type, as a serializable bean with plain getters and setters.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RuleEngineTypeDTO represents a single Rule Engine Type Object in the User
 * Interface
 * </p>
 *
 */
public class RuleEngineTypeDTO implements Serializable {

	private long ruleEngineTypeSk;
	private String ruleEngineTypeNm;
	private String ruleEngineTypeShortDesc;
	private String ruleEngineTypeLongDesc;
	private String ruleEngineTypeId;
	private String sourceSystemCd;
	/**
	 * Starts as an empty list. Each RuleEngineDTO can point back to its type, but adding an engine
	 * here does not set that engine's type, so code that builds the pair must set both sides; Java
	 * serialization writes such a two-way reference cycle once per object.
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

	/**
	 * Hands out the held list, not a copy, so callers edit it in place.
	 */
	public List<RuleEngineDTO> getRuleEngines() {
		return ruleEngines;
	}

	public void setRuleEngines(List<RuleEngineDTO> ruleEngines) {
		this.ruleEngines = ruleEngines;
	}
}
