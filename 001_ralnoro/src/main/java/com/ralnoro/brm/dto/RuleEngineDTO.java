/*
 * Holds one rule engine's keys, names, descriptions and source-system code, together with its
 * deployments, its engine actions and a link to its type, as a serializable bean read and written
 * only through plain getters and setters. The engine's type is held twice, as the ruleEngineType
 * object and as the ruleEngineTypeSk number, and no setter keeps the two in step.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RuleEngineDTO represents a single Rule Engine Object in the User Interface
 * </p>
 *
 */
public class RuleEngineDTO implements Serializable {

	private long ruleEngineSk;
	private RuleEngineTypeDTO ruleEngineType;
	private String ruleEngineNm;
	private String ruleEngineShortDesc;
	private String ruleEngineLongDesc;
	private String ruleEngineId;
	private String sourceSystemCd;
	/**
	 * Both lists start empty rather than null, so callers can add to them straight away; a setter
	 * replaces the list reference outright, and passing null makes the getter return null
	 * afterwards.
	 */
	private List<DeploymentDTO> deployments = new ArrayList<DeploymentDTO>(0);
	private List<EngineActionDTO> engineActions = new ArrayList<EngineActionDTO>(
			0);
	/**
	 * Set on its own: calling setRuleEngineType does not change this key, and setting this key
	 * does not change the ruleEngineType object.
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

	/**
	 * Returns the held list itself, not a copy, so items a caller adds or removes change this
	 * engine's deployments.
	 */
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
