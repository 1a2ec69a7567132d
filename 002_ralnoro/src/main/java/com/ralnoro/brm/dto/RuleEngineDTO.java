/*
 * Carries one rule engine between layers: names, descriptions, identifier, source system code, its
 * deployments and engine actions, and its type. The type is held both as a RuleEngineTypeDTO
 * reference and as ruleEngineTypeSk, and separate setters fill them. RuleEngineTypeDTO in turn
 * lists its engines, so the two classes can point at each other, and callers must fill both sides
 * themselves.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rule engine data transfer object
 * 
 */
public class RuleEngineDTO implements Serializable {

	private static final long serialVersionUID = 6831048425851433708L;
	private long ruleEngineSk;
	private RuleEngineTypeDTO ruleEngineType;
	private String ruleEngineNm;
	private String ruleEngineShortDesc;
	private String ruleEngineLongDesc;
	private String ruleEngineId;
	private String sourceSystemCd;
	/**
	 * Both lists start empty, so the getters return a usable list until a setter replaces it with
	 * the caller's own list, which is then shared rather than copied.
	 */
	private List<DeploymentDTO> deployments = new ArrayList<DeploymentDTO>(0);
	private List<EngineActionDTO> engineActions = new ArrayList<EngineActionDTO>(0);
	/**
	 * Reads 0 when unset, whatever ruleEngineType holds.
	 */
	private long ruleEngineTypeSk;

	public long getRuleEngineSk() {
		return ruleEngineSk;
	}

	public void setRuleEngineSk(long ruleEngineSk) {
		this.ruleEngineSk = ruleEngineSk;
	}

	public RuleEngineTypeDTO getRuleEngineType() {
		return ruleEngineType;
	}

	public void setRuleEngineType(RuleEngineTypeDTO ruleEngineType) {
		this.ruleEngineType = ruleEngineType;
	}

	public String getRuleEngineNm() {
		return ruleEngineNm;
	}

	public void setRuleEngineNm(String ruleEngineNm) {
		this.ruleEngineNm = ruleEngineNm;
	}

	public String getRuleEngineShortDesc() {
		return ruleEngineShortDesc;
	}

	public void setRuleEngineShortDesc(String ruleEngineShortDesc) {
		this.ruleEngineShortDesc = ruleEngineShortDesc;
	}

	public String getRuleEngineLongDesc() {
		return ruleEngineLongDesc;
	}

	public void setRuleEngineLongDesc(String ruleEngineLongDesc) {
		this.ruleEngineLongDesc = ruleEngineLongDesc;
	}

	public String getRuleEngineId() {
		return ruleEngineId;
	}

	public void setRuleEngineId(String ruleEngineId) {
		this.ruleEngineId = ruleEngineId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public List<DeploymentDTO> getDeployments() {
		return deployments;
	}

	public void setDeployments(List<DeploymentDTO> deployments) {
		this.deployments = deployments;
	}
	public List<EngineActionDTO> getEngineActions() {
		return engineActions;
	}

	public void setEngineActions(List<EngineActionDTO> engineActions) {
		this.engineActions = engineActions;
	}

	public long getRuleEngineTypeSk() {
		return ruleEngineTypeSk;
	}
	public void setRuleEngineTypeSk(long ruleEngineTypeSk) {
		this.ruleEngineTypeSk = ruleEngineTypeSk;
	}
}
