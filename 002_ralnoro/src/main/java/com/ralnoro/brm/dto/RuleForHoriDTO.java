/*
 * Holds one rule of a rule set version as a mutable bean for Jackson and Java serialization. It
 * carries identity and audit fields, the condition and action lists, a conditional keyword, and a
 * link back to the owning RuleSetForHoriDTO. That back link is excluded from JSON output, so a
 * rule set that lists its rules can be written out without looping through each rule's parent. No
 * method here checks or derives anything; each accessor reads or replaces one field.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped on reading instead of failing, so payloads that carry extra
 * fields still bind to this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleForHoriDTO implements Serializable{
	private static final long serialVersionUID = 7919522899301147724L;

	private long ruleSk;
    
	/**
	 * The owning rule set is set by whoever builds the tree; nothing here keeps it in step with
	 * that rule set's own rule list.
	 */
	private RuleSetForHoriDTO ruleSet;
    
    private RuleTypeDTO ruleType;

    private String ruleNm;

    private String ruleShortDesc;
     
    private String ruleLongDesc;
    
    /**
     * Both sequence numbers are nullable Integers, so null means unset and is distinct from 0.
     */
    private Integer ruleDesignSeqNo;
    
    private Integer ruleExecutionSeqNo;
    
    private String ruleCreateUserNm;
    
    private Date ruleCreateDttm;
    
    private String ruleModUserNm; 
    
    private Date ruleModDttm;
    
    /**
     * ruleTypeSk is held apart from the ruleType object, and setting one never updates the other,
     * so callers must keep the two consistent themselves.
     */
    private long ruleTypeSk;
    
    private long ruleSetVersionSk;

    private String parsingError;
    
    /**
     * Both lists start empty rather than null, so they can be iterated at once. Getters hand out
     * the live list, so adding to it changes this rule, and a setter given null makes the getter
     * return null.
     */
    private List<RuleConditionForHoriDTO> conditions = new ArrayList<RuleConditionForHoriDTO>(0);
    private List<RuleActionForHoriDTO> actions = new ArrayList<RuleActionForHoriDTO>(0);
    
    /**
     * Defaults to the same text as IF. The setter accepts any string and never checks it against
     * IF, ELSEIF or OR.
     */
    private String conditionalName = "if";
    
    public final static String IF = "if";
    public final static String ELSEIF = "elseif";
    public final static String OR = "or";
    
    /**
     * Stays null until set; Jackson names the property "isRecordedFired" after the getter.
     */
    private Boolean isRecordedFired;

	private List<String> mappedExpressions = new ArrayList<String>();
    
	public long getRuleSk() {
		return ruleSk;
	}
	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}
	/**
	 * Kept out of JSON output because the parent lists this rule in its own rule list, and writing
	 * both directions would recurse between set and rule.
	 */
	@JsonIgnore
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
	public Integer getRuleDesignSeqNo() {
		return ruleDesignSeqNo;
	}
	public void setRuleDesignSeqNo(Integer ruleDesignSeqNo) {
		this.ruleDesignSeqNo = ruleDesignSeqNo;
	}
	public Integer getRuleExecutionSeqNo() {
		return ruleExecutionSeqNo;
	}
	public void setRuleExecutionSeqNo(Integer ruleExecutionSeqNo) {
		this.ruleExecutionSeqNo = ruleExecutionSeqNo;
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
	public String getParsingError() {
		return parsingError;
	}
	public void setParsingError(String parsingError) {
		this.parsingError = parsingError;
	}
	public Boolean getIsRecordedFired() {
		return isRecordedFired;
	}
	public void setIsRecordedFired(Boolean isRecordedFired) {
		this.isRecordedFired = isRecordedFired;
	}
	public List<String> getMappedExpressions() {
		return mappedExpressions;
	}
	public void setMappedExpressions(List<String> mappedExpressions) {
		this.mappedExpressions = mappedExpressions;
	}

    /**
     * The accessors spell "Ruleset", so Jackson's bean naming exposes this value as
     * "rulesetVersionSk" even though the field is ruleSetVersionSk.
     */
    public long getRulesetVersionSk() {
		return ruleSetVersionSk;
	}
	public void setRulesetVersionSk(long rulesetVersionSk) {
		this.ruleSetVersionSk = rulesetVersionSk;
	}	
}
