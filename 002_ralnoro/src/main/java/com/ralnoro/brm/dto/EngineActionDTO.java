/*
 * Serializable bean for one engine action: names, descriptions, id, a standard flag, its source
 * system, its action type and the rule engines it applies to. It references its
 * EngineActionTypeDTO both as an object and by key, while that type lists its actions, so the
 * object graph can be cyclic. Java serialization writes a shared object once and restores such
 * cycles.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EngineActionDTO implements Serializable {
	
	private static final long serialVersionUID = -1720809144752856568L;

	private long engineActionSk;
	private EngineActionTypeDTO engineActionType;
	private String engineActionNm;
	/**
	 * A String rather than a Boolean, so it holds whatever codes the source uses, and nothing here
	 * checks them.
	 */
	private String engineActionStandardFlg;
	private String engineActionShortDesc;
	private String engineActionLongDesc;
	private String engineActionId;
	private String sourceSystemCd;
	/**
	 * Starts as an empty list with zero capacity, so a new instance returns an empty list rather
	 * than null until setRuleEngines is given null; the getter returns the live list, so adding to
	 * it changes this DTO.
	 */
	private List<RuleEngineDTO> ruleEngines = new ArrayList<RuleEngineDTO>(0);
	
	/**
	 * Kept apart from engineActionType; setting one does not update the other.
	 */
	private long engineActionTypeSk;
	
	public long getEngineActionSk() {
		return engineActionSk;
	}
	public void setEngineActionSk(long engineActionSk) {
		this.engineActionSk = engineActionSk;
	}
	public EngineActionTypeDTO getEngineActionType() {
		return engineActionType;
	}
	public void setEngineActionType(EngineActionTypeDTO engineActionType) {
		this.engineActionType = engineActionType;
	}
	public String getEngineActionNm() {
		return engineActionNm;
	}
	public void setEngineActionNm(String engineActionNm) {
		this.engineActionNm = engineActionNm;
	}
	public String getEngineActionStandardFlg() {
		return engineActionStandardFlg;
	}
	public void setEngineActionStandardFlg(String engineActionStandardFlg) {
		this.engineActionStandardFlg = engineActionStandardFlg;
	}
	public String getEngineActionShortDesc() {
		return engineActionShortDesc;
	}
	public void setEngineActionShortDesc(String engineActionShortDesc) {
		this.engineActionShortDesc = engineActionShortDesc;
	}
	public String getEngineActionLongDesc() {
		return engineActionLongDesc;
	}
	public void setEngineActionLongDesc(String engineActionLongDesc) {
		this.engineActionLongDesc = engineActionLongDesc;
	}
	public String getEngineActionId() {
		return engineActionId;
	}
	public void setEngineActionId(String engineActionId) {
		this.engineActionId = engineActionId;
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
	public long getEngineActionTypeSk() {
		return engineActionTypeSk;
	}
	public void setEngineActionTypeSk(long engineActionTypeSk) {
		this.engineActionTypeSk = engineActionTypeSk;
	}
}
