/*
 * Carries one rule condition between layers as a serializable bean: identity and display order,
 * the expression text with its parse outcome, audit users and times, a lookup key, a mapped
 * expression text and the vocabulary terms the condition uses. The owning rule is held twice, as
 * the numeric ruleSk and as a RuleDTO reference. Only the numeric key appears in Jackson JSON
 * output, because the getter for the reference is ignored. Every accessor reads or writes its
 * field directly, with no checks or copies.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Rule condition data transfer object
 *
 */
public class RuleConditionDTO implements Serializable {
	
	/**
	 * Fixed so that instances serialized before a field change still deserialize; changing it
	 * makes Java serialization reject streams written earlier.
	 */
	private static final long serialVersionUID = 9204848717953225294L;
	
	/**
	 * Primitive long keys read 0 when never set, so 0 cannot be told apart from an unset key.
	 */
	private long ruleCondSk;
    /**
     * Set apart from rule, and nothing here keeps the two in step, so code that fills one must
     * also fill the other if both are read.
     */
    private long ruleSk;
    private RuleDTO rule;
    private Integer ruleCondDisplaySeqNo;
    private String ruleCondId;
    private String sourceSystemCd;
    private String ruleCondExprTxt;
    private String ruleCondCreateUserNm;
    private Date ruleCondCreateDttm;
    private String ruleCondModUserNm;
    private Date ruleCondModDttm;
    /**
     * Null means no parse result was recorded; unboxing it directly, as in an if test, throws
     * NullPointerException.
     */
    private Boolean hasParsingError;
    private String parsingError;
    private long lookupSk;
    private String mappedRuleConprTxt;
    private VocabularyTermDTO lhsVocabTerm;
    
    /**
     * Starts as an empty list, so the getter returns a usable list until the setter replaces it;
     * the setter keeps the caller's list itself, so later edits on either side are shared, and a
     * null argument makes the getter return null.
     */
    private List<RuleCondXVocabTermDTO> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTermDTO>(0);
    
	public long getRuleCondSk() {
		return ruleCondSk;
	}
	public void setRuleCondSk(long ruleConditionSk) {
		this.ruleCondSk = ruleConditionSk;
	}
	
	public long getRuleSk() {
		return ruleSk;
	}
	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}

    /**
     * Left out of JSON output because RuleDTO lists its conditions; writing this back-reference
     * too would send Jackson from rule to condition to rule without end.
     */
    @JsonIgnore
	public RuleDTO getRule() {
		return rule;
	}
	public void setRule(RuleDTO rule) {
		this.rule = rule;
	}
	
	public Integer getRuleCondDisplaySeqNo() {
		return ruleCondDisplaySeqNo;
	}
	public void setRuleCondDisplaySeqNo(Integer ruleConditionDisplaySequenceNumber) {
		this.ruleCondDisplaySeqNo = ruleConditionDisplaySequenceNumber;
	}

	public String getRuleCondId() {
		return ruleCondId;
	}
	public void setRuleCondId(String ruleConditionID) {
		this.ruleCondId = ruleConditionID;
	}
	
	public String getSourceSystemCd() {
		return sourceSystemCd;
	}
	public void setSourceSystemCd(String sourceSystemCode) {
		this.sourceSystemCd = sourceSystemCode;
	}
	
	public String getRuleCondExprTxt() {
		return ruleCondExprTxt;
	}
	public void setRuleCondExprTxt(String ruleConditionExpressionText) {
		this.ruleCondExprTxt = ruleConditionExpressionText;
	}
	
	public String getRuleCondCreateUserNm() {
		return ruleCondCreateUserNm;
	}
	public void setRuleCondCreateUserNm(String ruleConditionCreateUserName) {
		this.ruleCondCreateUserNm = ruleConditionCreateUserName;
	}
	
	/**
	 * Returns the stored Date itself, and Date is mutable, so a caller that changes it also
	 * changes this object.
	 */
	public Date getRuleCondCreateDttm() {
		return ruleCondCreateDttm;
	}
	public void setRuleCondCreateDttm(Date ruleConditionCreateDate) {
		this.ruleCondCreateDttm = ruleConditionCreateDate;
	}
	
	public String getRuleCondModUserNm() {
		return ruleCondModUserNm;
	}
	public void setRuleCondModUserNm(String ruleConditionModUserName) {
		this.ruleCondModUserNm = ruleConditionModUserName;
	}
	
	public Date getRuleCondModDttm() {
		return ruleCondModDttm;
	}
	public void setRuleCondModDttm(Date ruleConditionModDate) {
		this.ruleCondModDttm = ruleConditionModDate;
	}
	

	public List<RuleCondXVocabTermDTO> getRuleCondXVocabTerms() {
		return ruleCondXVocabTerms;
	}
	public void setRuleCondXVocabTerms(List<RuleCondXVocabTermDTO> ruleConditionXvocabTerms) {
		this.ruleCondXVocabTerms = ruleConditionXvocabTerms;
	}

	public String getParsingError() {
		return parsingError;
	}
	public void setParsingError(String parsingError) {
		this.parsingError = parsingError;
	}
	
	public Boolean getHasParsingError() {
		return hasParsingError;
	}
	public void setHasParsingError(Boolean hasParsingError) {
		this.hasParsingError = hasParsingError;
	}
	
	public long getLookupSk() {
		return lookupSk;
	}
	
	public void setLookupSk(long conditionLookupSk) {
		this.lookupSk = conditionLookupSk;
	}
	
	public String getMappedRuleConprTxt() {
		return mappedRuleConprTxt;
	}

	public void setMappedRuleConprTxt(String mappedRuleConprTxt) {
		this.mappedRuleConprTxt = mappedRuleConprTxt;
	}
	
	public VocabularyTermDTO getLhsVocabTerm() {
		return lhsVocabTerm;
	}

	public void setLhsVocabTerm(VocabularyTermDTO lhsVocabTerm) {
		this.lhsVocabTerm = lhsVocabTerm;
	}
}
