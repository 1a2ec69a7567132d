/*
 * Describes one rule type as a serializable bean: key, name, descriptions, a standard flag, a
 * string id, a source system code, and the RuleDTO rules of that type. The rules list starts empty
 * and is shared live through its getter.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleTypeDTO implements Serializable{
	private long ruleTypeSk;
	private String ruleTypeNm;
	private String ruleTypeShortDesc;
	private String ruleTypeLongDesc;
	/**
	 * A Boolean wrapper has three states: null until set, true or false. Unboxing it into a
	 * boolean while it is null throws NullPointerException.
	 */
	private Boolean ruleTypeStandardFlg;
	private String ruleTypeId;
	private String sourceSystemCd;
	private List<RuleDTO> rules = new ArrayList<RuleDTO>(0); 
	
	public long getRuleTypeSk() {
		return ruleTypeSk;
	}
	public void setRuleTypeSk(long ruleTypeSk) {
		this.ruleTypeSk = ruleTypeSk;
	}
	public String getRuleTypeNm() {
		return ruleTypeNm;
	}
	public void setRuleTypeNm(String ruleTypeNm) {
		this.ruleTypeNm = ruleTypeNm;
	}
	public String getRuleTypeShortDesc() {
		return ruleTypeShortDesc;
	}
	public void setRuleTypeShortDesc(String ruleTypeShortDesc) {
		this.ruleTypeShortDesc = ruleTypeShortDesc;
	}
	public String getRuleTypeLongDesc() {
		return ruleTypeLongDesc;
	}
	public void setRuleTypeLongDesc(String ruleTypeLongDesc) {
		this.ruleTypeLongDesc = ruleTypeLongDesc;
	}
	/**
	 * Returns the wrapper as stored, so using it directly as an if condition throws when the flag
	 * was never set.
	 */
	public Boolean getRuleTypeStandardFlg() {
		return ruleTypeStandardFlg;
	}
	public void setRuleTypeStandardFlg(Boolean ruleTypeStandardFlg) {
		this.ruleTypeStandardFlg = ruleTypeStandardFlg;
	}
	public String getRuleTypeId() {
		return ruleTypeId;
	}
	public void setRuleTypeId(String ruleTypeId) {
		this.ruleTypeId = ruleTypeId;
	}
	public String getSourceSystemCd() {
		return sourceSystemCd;
	}
	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}
	public List<RuleDTO> getRules() {
		return rules;
	}
	public void setRules(List<RuleDTO> rules) {
		this.rules = rules;
	}
	
}
