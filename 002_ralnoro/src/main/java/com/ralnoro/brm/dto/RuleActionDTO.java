/*
 * Holds one action of a rule: its keys, display position, raw and mapped expression text,
 * parse-error state, an optional lookup key, its vocabulary-term links, a left-hand-side term and
 * audit fields. The parent rule is held twice, as ruleSk and as a RuleDTO reference. Only the key
 * reaches JSON, because the reference's getter is ignored by Jackson. No setter keeps the two
 * parent fields, or the term links and lhsVocabTerm, in step with each other.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleActionDTO implements Serializable {
	
	
	private static final long serialVersionUID = 6939015265061584576L;

	private long ruleActionSk;
	
	/**
	 * Object back-reference to the owning rule. Setting it does not change ruleSk, and setting
	 * ruleSk does not change it.
	 */
	private RuleDTO rule;
	
	private long ruleSk;
	
	/**
	 * An Integer wrapper, so an unset sequence is null rather than 0; callers that sort by it must
	 * handle null.
	 */
	private Integer ruleActionDisplaySeqNo;
	
	private String ruleActionId;
	
	private String sourceSystemCd;
	
	/**
	 * The raw expression and its mapped form on the next line are separate fields; neither setter
	 * fills in the other.
	 */
	private String ruleActionExprTxt;
	
	private String mappedRuleActionExprTxt;
	
	/**
	 * The flag and the message are set on their own, so a message can be present while the flag is
	 * false or null.
	 */
	private Boolean hasParsingError;
	
	private String parsingError;
	
	//lookup
	private long lookupSk;
	
	// Vocabulary Terms
	private List<RuleActionXVocabTermDTO> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTermDTO>(0);
	
	// LHS vocabulary term
	private VocabularyTermDTO lhsVocabTerm;
	
	private String ruleActionCreateUserNm;
	
	private Date ruleActionCreateDttm;
	
	private String ruleActionModUserNm;

	private Date ruleActionModDttm;

	public long getRuleActionSk() {
		return ruleActionSk;
	}

	public void setRuleActionSk(long ruleActionSk) {
		this.ruleActionSk = ruleActionSk;
	}

	@JsonIgnore
	public RuleDTO getRule() {
		return rule;
	}

	public void setRule(RuleDTO rule) {
		this.rule = rule;
	}

	public Integer getRuleActionDisplaySeqNo() {
		return ruleActionDisplaySeqNo;
	}

	public void setRuleActionDisplaySeqNo(Integer ruleActionDisplaySeqNo) {
		this.ruleActionDisplaySeqNo = ruleActionDisplaySeqNo;
	}

	public String getRuleActionId() {
		return ruleActionId;
	}

	public void setRuleActionId(String ruleActionId) {
		this.ruleActionId = ruleActionId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getRuleActionExprTxt() {
		return ruleActionExprTxt;
	}

	public void setRuleActionExprTxt(String ruleActionExprTxt) {
		this.ruleActionExprTxt = ruleActionExprTxt;
	}

	/**
	 * Returns the live list, which starts empty; the setter swaps in the caller's list object
	 * itself.
	 */
	public List<RuleActionXVocabTermDTO> getRuleActionXVocabTerms() {
		return ruleActionXVocabTerms;
	}

	public void setRuleActionXVocabTerms(
			List<RuleActionXVocabTermDTO> ruleActionXVocabTerms) {
		this.ruleActionXVocabTerms = ruleActionXVocabTerms;
	}

	public String getRuleActionCreateUserNm() {
		return ruleActionCreateUserNm;
	}

	public void setRuleActionCreateUserNm(String ruleActionCreateUserNm) {
		this.ruleActionCreateUserNm = ruleActionCreateUserNm;
	}

	public Date getRuleActionCreateDttm() {
		return ruleActionCreateDttm;
	}

	public void setRuleActionCreateDttm(Date ruleActionCreateDttm) {
		this.ruleActionCreateDttm = ruleActionCreateDttm;
	}

	public String getRuleActionModUserNm() {
		return ruleActionModUserNm;
	}

	public void setRuleActionModUserNm(String ruleActionModUserNm) {
		this.ruleActionModUserNm = ruleActionModUserNm;
	}

	public Date getRuleActionModDttm() {
		return ruleActionModDttm;
	}

	public void setRuleActionModDttm(Date ruleActionModDttm) {
		this.ruleActionModDttm = ruleActionModDttm;
	}

	public long getRuleSk() {
		return ruleSk;
	}

	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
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

	/**
	 * A primitive long, so it reads 0 when the action has no lookup.
	 */
	public long getLookupSk() {
		return lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}

	public String getMappedRuleActionExprTxt() {
		return mappedRuleActionExprTxt;
	}

	public void setMappedRuleActionExprTxt(String mappedRuleActionExprTxt) {
		this.mappedRuleActionExprTxt = mappedRuleActionExprTxt;
	}

	/**
	 * Held apart from the term links, whose own lhsOperandFlg marks left-hand operands; nothing
	 * here keeps the two in agreement.
	 */
	public VocabularyTermDTO getLhsVocabTerm() {
		return lhsVocabTerm;
	}

	public void setLhsVocabTerm(VocabularyTermDTO lhsVocabTerm) {
		this.lhsVocabTerm = lhsVocabTerm;
	}
}
