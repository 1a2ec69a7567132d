/*
 * Holds one rule of a rule set: keys, names, descriptions, design and execution sequence numbers,
 * source-system code, audit users and times, and lists of conditions and actions, plus a
 * connective word held in conditionalName. The rule set and the rule type are each held twice, as
 * an object and as a key, and the setters keep neither pair in step. Getters and setters pass
 * lists and Dates by reference, so changes made through a returned object show up here.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * RuleForHoriDTO represents a single Hori Rule Object in the User Interface.
 * </p>
 *

 */
public class RuleForHoriDTO implements Serializable {

	private long ruleSk;
	/**
	 * Object form of the rule set; ruleSetSk holds its key separately and is not updated by this
	 * setter, and likewise ruleTypeSk for ruleType.
	 */
	private RuleSetForHoriDTO ruleSet;
	private RuleTypeDTO ruleType;
	private String ruleNm;
	private String ruleShortDesc;
	private String ruleLongDesc;
	/**
	 * Separate orders for design and execution; as Long wrappers they may be null, which throws
	 * NullPointerException if unboxed or if compareTo is called on them.
	 */
	private Long ruleDesignSeqNo;
	private Long ruleExecutionSeqNo;
	private String ruleId;
	private String sourceSystemCd;
	private String ruleCreateUserNm;
	private Date ruleCreateDttm;
	private String ruleModUserNm;
	private Date ruleModDttm;
	private long ruleSetSk;
	private long ruleTypeSk;
	/**
	 * Conditions and actions start as empty lists; setConditions and setActions replace the list
	 * reference, so null is possible afterwards.
	 */
	private List<RuleConditionForHoriDTO> conditions = new ArrayList<RuleConditionForHoriDTO>(
			0);
	private List<RuleActionForHoriDTO> actions = new ArrayList<RuleActionForHoriDTO>(
			0);
	/**
	 * Defaults to the same text as IF; the setter takes any string without checking it against IF,
	 * ELSEIF or OR.
	 */
	private String conditionalName = "if";
	/**
	 * Connective values for conditionalName; compare them with equals, since strings read back
	 * from other sources are not always the same instance.
	 */
	public static final String IF = "if";
	public static final String ELSEIF = "elseif";
	public static final String OR = "or";
	
	public long getRuleSk() {
		return ruleSk;
	}

	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}

	public RuleSetForHoriDTO getRuleSet() {
		return ruleSet;
	}

	public void setRuleSet(RuleSetForHoriDTO ruleSet) {
		this.ruleSet = ruleSet;
	}

	public RuleTypeDTO getRuleType() {
		return ruleType;
	}

	public void setRuleType(RuleTypeDTO ruleType) {
		this.ruleType = ruleType;
	}

	public String getRuleNm() {
		return ruleNm;
	}

	public void setRuleNm(String ruleNm) {
		this.ruleNm = ruleNm;
	}

	public String getRuleShortDesc() {
		return ruleShortDesc;
	}

	public void setRuleShortDesc(String ruleShortDesc) {
		this.ruleShortDesc = ruleShortDesc;
	}

	public String getRuleLongDesc() {
		return ruleLongDesc;
	}

	public void setRuleLongDesc(String ruleLongDesc) {
		this.ruleLongDesc = ruleLongDesc;
	}

	public Long getRuleDesignSeqNo() {
		return ruleDesignSeqNo;
	}

	public void setRuleDesignSeqNo(Long ruleDesignSeqNo) {
		this.ruleDesignSeqNo = ruleDesignSeqNo;
	}

	public Long getRuleExecutionSeqNo() {
		return ruleExecutionSeqNo;
	}

	public void setRuleExecutionSeqNo(Long ruleExecutionSeqNo) {
		this.ruleExecutionSeqNo = ruleExecutionSeqNo;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getRuleCreateUserNm() {
		return ruleCreateUserNm;
	}

	public void setRuleCreateUserNm(String ruleCreateUserNm) {
		this.ruleCreateUserNm = ruleCreateUserNm;
	}

	public Date getRuleCreateDttm() {
		return ruleCreateDttm;
	}

	public void setRuleCreateDttm(Date ruleCreateDttm) {
		this.ruleCreateDttm = ruleCreateDttm;
	}

	public String getRuleModUserNm() {
		return ruleModUserNm;
	}

	public void setRuleModUserNm(String ruleModUserNm) {
		this.ruleModUserNm = ruleModUserNm;
	}

	public Date getRuleModDttm() {
		return ruleModDttm;
	}

	public void setRuleModDttm(Date ruleModDttm) {
		this.ruleModDttm = ruleModDttm;
	}

	public long getRuleSetSk() {
		return ruleSetSk;
	}

	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}

	public long getRuleTypeSk() {
		return ruleTypeSk;
	}

	public void setRuleTypeSk(long ruleTypeSk) {
		this.ruleTypeSk = ruleTypeSk;
	}

	public List<RuleConditionForHoriDTO> getConditions() {
		return conditions;
	}

	public void setConditions(List<RuleConditionForHoriDTO> conditions) {
		this.conditions = conditions;
	}

	public List<RuleActionForHoriDTO> getActions() {
		return actions;
	}

	public void setActions(List<RuleActionForHoriDTO> actions) {
		this.actions = actions;
	}

	public String getConditionalName() {
		return conditionalName;
	}

	public void setConditionalName(String conditionalName) {
		this.conditionalName = conditionalName;
	}

}
