/*
 * Holds a whole rule: its names and descriptions, design and execution order numbers, audit
 * fields, and its rule set and rule type both as DTOs and as ids. It also holds its conditions and
 * actions and a conditional name. The condition and action DTOs point back to a RuleDTO, so the
 * rule and its parts form a cycle that Java serialization writes once per object. Setters only
 * assign, so callers must keep the ids, the linked DTOs and the back references in line.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleDTO implements Serializable {

	private long ruleSk;
	/**
	 * Stored apart from ruleSetSk, just as ruleType is stored apart from ruleTypeSk. Setting the
	 * object does not update the id.
	 */
	private RuleSetDTO ruleSet;
	private RuleTypeDTO ruleType;
	private String ruleNm;
	private String ruleShortDesc;
	private String ruleLongDesc;
	/**
	 * Both sequence numbers are Long wrappers, so either one can be null when not set.
	 */
	private Long ruleDesignSeqNo;
	private Long ruleExecutionSeqNo;
	private String ruleId;
	private String sourceSystemCd;
	private String ruleCreateUserNm;
	private Date ruleCreateDttm;
	private String ruleModUserNm;
	private Date ruleModDttm;
	/**
	 * Starts empty with capacity 0. The getter returns this live list, so callers either add
	 * conditions to it directly or replace it through setRuleConditions.
	 */
	private List<RuleConditionDTO> ruleConditions = new ArrayList<RuleConditionDTO>(
			0);
	private List<RuleActionDTO> ruleActions = new ArrayList<RuleActionDTO>(0);
	private long ruleSetSk;
	private long ruleTypeSk;
	/**
	 * Every new instance starts as "if". Using IF above its declaration is allowed because static
	 * fields are initialized with the class, before any instance field initializer runs.
	 */
	private String conditionalName = IF;
	
	/**
	 * These are the three values the code defines for conditionalName. setConditionalName accepts
	 * any string and does not check it against them.
	 */
	public static final String IF = "if";
	public static final String ELSEIF = "elseif";
	public static final String OR = "or";

	public long getRuleSk() {
		return this.ruleSk;
	}

	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}

	public RuleSetDTO getRuleSet() {
		return this.ruleSet;
	}

	public void setRuleSet(RuleSetDTO ruleSet) {
		this.ruleSet = ruleSet;
	}

	public RuleTypeDTO getRuleType() {
		return this.ruleType;
	}

	public void setRuleType(RuleTypeDTO ruleType) {
		this.ruleType = ruleType;
	}

	public String getRuleNm() {
		return this.ruleNm;
	}

	public void setRuleNm(String ruleNm) {
		this.ruleNm = ruleNm;
	}

	public String getRuleShortDesc() {
		return this.ruleShortDesc;
	}

	public void setRuleShortDesc(String ruleShortDesc) {
		this.ruleShortDesc = ruleShortDesc;
	}

	public String getRuleLongDesc() {
		return this.ruleLongDesc;
	}

	public void setRuleLongDesc(String ruleLongDesc) {
		this.ruleLongDesc = ruleLongDesc;
	}

	public Long getRuleDesignSeqNo() {
		return this.ruleDesignSeqNo;
	}

	public void setRuleDesignSeqNo(Long ruleDesignSeqNo) {
		this.ruleDesignSeqNo = ruleDesignSeqNo;
	}

	public Long getRuleExecutionSeqNo() {
		return this.ruleExecutionSeqNo;
	}

	public void setRuleExecutionSeqNo(Long ruleExecutionSeqNo) {
		this.ruleExecutionSeqNo = ruleExecutionSeqNo;
	}

	public String getRuleId() {
		return this.ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getSourceSystemCd() {
		return this.sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getRuleCreateUserNm() {
		return this.ruleCreateUserNm;
	}

	public void setRuleCreateUserNm(String ruleCreateUserNm) {
		this.ruleCreateUserNm = ruleCreateUserNm;
	}

	public Date getRuleCreateDttm() {
		return this.ruleCreateDttm;
	}

	public void setRuleCreateDttm(Date ruleCreateDttm) {
		this.ruleCreateDttm = ruleCreateDttm;
	}

	public String getRuleModUserNm() {
		return this.ruleModUserNm;
	}

	public void setRuleModUserNm(String ruleModUserNm) {
		this.ruleModUserNm = ruleModUserNm;
	}

	public Date getRuleModDttm() {
		return this.ruleModDttm;
	}

	public void setRuleModDttm(Date ruleModDttm) {
		this.ruleModDttm = ruleModDttm;
	}

	public List<RuleConditionDTO> getRuleConditions() {
		return this.ruleConditions;
	}

	public void setRuleConditions(List<RuleConditionDTO> ruleConditons) {
		this.ruleConditions = ruleConditons;
	}

	public List<RuleActionDTO> getRuleActions() {
		return this.ruleActions;
	}

	public void setRuleActions(List<RuleActionDTO> ruleActions) {
		this.ruleActions = ruleActions;
	}

	public long getRuleSetSk() {
		return this.ruleSetSk;
	}

	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}

	public long getRuleTypeSk() {
		return this.ruleTypeSk;
	}

	public void setRuleTypeSk(long ruleTypeSk) {
		this.ruleTypeSk = ruleTypeSk;
	}

	public String getConditionalName() {
		return conditionalName;
	}

	public void setConditionalName(String coditionalName) {
		this.conditionalName = coditionalName;
	}
	
}
