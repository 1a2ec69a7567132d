/*
 * Carries one rule between layers: names and descriptions, design and execution sequence numbers,
 * audit data, its conditions and actions, a conditional keyword that defaults to IF, and a
 * recorded-fired flag. The owning rule set and rule type are held both as object references and as
 * numeric keys, and the setters keep neither pair in step. RuleConditionDTO points back here
 * through its rule field, which Jackson skips on output, so a rule that has conditions can still
 * be written as JSON.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rule data transfer object
 * 
 */
public class RuleDTO implements Serializable {

    private static final long serialVersionUID = -4018170299071990093L;

    private long ruleSk;
    private RuleSetDTO ruleSet;
    private RuleTypeDTO ruleType;
    private String ruleNm;
    private String ruleShortDesc;
    private String ruleLongDesc;
    /**
     * Kept apart from ruleExecutionSeqNo, so the design order and the execution order can differ;
     * both are boxed and stay null until set.
     */
    private Integer ruleDesignSeqNo;
    private Integer ruleExecutionSeqNo;
    private String ruleCreateUserNm;
    private Date ruleCreateDttm;
    private String ruleModUserNm;
    private Date ruleModDttm;
    /**
     * Both lists start empty and non-null; the setters store the given list itself, so callers
     * share it, and a null argument makes the getter return null.
     */
    private List<RuleConditionDTO> ruleConditions = new ArrayList<RuleConditionDTO>(0);
    private List<RuleActionDTO> ruleActions = new ArrayList<RuleActionDTO>(0);
      
    /**
     * Numeric keys held alongside the ruleSet and ruleType references; no setter links them, so a
     * caller that sets only a reference leaves its key at 0.
     */
    private long ruleSetSk;
    private long ruleTypeSk;
    /**
     * Starts as "if", the same text as IF; setConditionalName accepts any string, so values other
     * than IF, ELSEIF or OR are stored unchecked.
     */
    private String conditionalName = "if";
	/**
	 * Keyword values for conditionalName; compare against them with equals, because a string read
	 * from JSON or from input is a different object with the same text.
	 */
	public static final String IF = "if";
	public static final String ELSEIF = "elseif";
	public static final String OR = "or";
    /**
     * Boxed, so null is a third state besides true and false; unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean isRecordedFired;
     
    public long getRuleSk() {
        return ruleSk;
    }

    public void setRuleSk(long ruleSk) {
        this.ruleSk = ruleSk;
    }

    public RuleSetDTO getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(RuleSetDTO ruleSet) {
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
    
    public void setRuleExecutionSeqNo( Integer ruleExecutionSeqNo ) {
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

    public List<RuleConditionDTO> getRuleConditions() {
        return ruleConditions;
    }

    public void setRuleConditions(List<RuleConditionDTO> ruleConditions) {
        this.ruleConditions = ruleConditions;
    }

    public List<RuleActionDTO> getRuleActions() {
        return ruleActions;
    }

    public void setRuleActions(List<RuleActionDTO> ruleActions) {
        this.ruleActions = ruleActions;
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
	
	public String getConditionalName() {
		return conditionalName;
	}

	public void setConditionalName(String coditionalName) {
		this.conditionalName = coditionalName;
	}
	
	public Boolean getIsRecordedFired() {
		return isRecordedFired;
	}

	public void setIsRecordedFired(Boolean isRecordedFired) {
		this.isRecordedFired = isRecordedFired;
	}
	
}
