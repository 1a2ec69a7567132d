/*
 * Carries one rule set as a mutable serializable bean: a numeric key, name, short and long
 * descriptions, creating and modifying user names and timestamps, a string id, a source system
 * code, its RuleDTO rules and a vocabulary key. Each getter returns the stored reference and each
 * setter stores its argument as given, so callers share the list and Date objects with the DTO.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleSetDTO implements Serializable{
	/**
	 * A primitive long reads as 0 until set, so an unset key cannot be told apart from a real key
	 * of 0.
	 */
	private long ruleSetSk;
	private String ruleSetNm;
	private String ruleSetShortDesc;
	private String ruleSetLongDesc;
	private String ruleSetCreateUserNm;
	private String ruleSetModUserNm;
	private String ruleSetId;
	private String sourceSystemCd;
	/**
	 * Date is mutable and shared through the getter and setter, so changing a returned Date
	 * changes this rule set's timestamp.
	 */
	private Date ruleSetCreateDttm;
	private Date ruleSetModDttm;
	/**
	 * Starts as an empty list, not null, so getRules can be iterated at once; it becomes null only
	 * through setRules(null). Java serialization of a non-empty list also needs each RuleDTO to be
	 * serializable.
	 */
	private List<RuleDTO> rules = new ArrayList<RuleDTO>(0);
	private long vocabSk;
	
	public long getRuleSetSk() {
		return ruleSetSk;
	}
	public long getVocabSk() {
		return vocabSk;
	}
	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}
	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}
	public String getRuleSetNm() {
		return ruleSetNm;
	}
	public void setRuleSetNm(String ruleSetNm) {
		this.ruleSetNm = ruleSetNm;
	}
	public String getRuleSetShortDesc() {
		return ruleSetShortDesc;
	}
	public void setRuleSetShortDesc(String ruleSetShortDesc) {
		this.ruleSetShortDesc = ruleSetShortDesc;
	}
	public String getRuleSetLongDesc() {
		return ruleSetLongDesc;
	}
	public void setRuleSetLongDesc(String ruleSetLongDesc) {
		this.ruleSetLongDesc = ruleSetLongDesc;
	}
	public String getRuleSetCreateUserNm() {
		return ruleSetCreateUserNm;
	}
	public void setRuleSetCreateUserNm(String ruleSetCreateUserNm) {
		this.ruleSetCreateUserNm = ruleSetCreateUserNm;
	}
	public String getRuleSetModUserNm() {
		return ruleSetModUserNm;
	}
	public void setRuleSetModUserNm(String ruleSetModUserNm) {
		this.ruleSetModUserNm = ruleSetModUserNm;
	}
	public String getRuleSetId() {
		return ruleSetId;
	}
	public void setRuleSetId(String ruleSetId) {
		this.ruleSetId = ruleSetId;
	}
	public String getSourceSystemCd() {
		return sourceSystemCd;
	}
	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}
	public Date getRuleSetCreateDttm() {
		return ruleSetCreateDttm;
	}
	public void setRuleSetCreateDttm(Date ruleSetCreateDttm) {
		this.ruleSetCreateDttm = ruleSetCreateDttm;
	}
	public Date getRuleSetModDttm() {
		return ruleSetModDttm;
	}
	public void setRuleSetModDttm(Date ruleSetModDttm) {
		this.ruleSetModDttm = ruleSetModDttm;
	}
	public List<RuleDTO> getRules() {
		return rules;
	}
	public void setRules(List<RuleDTO> rules) {
		this.rules = rules;
	}
}
