/*
 * Describes one action of a rule: its expression text, display order, parse result, audit fields,
 * a lookup id and links to the vocabulary terms it uses. It points back to its owning RuleDTO both
 * as an object and as the ruleSk id, and each RuleActionXVocabTermDTO in its list points back to
 * it, so the object graph is cyclic. Java serialization handles such cycles by writing each object
 * once. Accessors only read or write their own field, so keeping these links consistent is up to
 * the caller.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleActionDTO implements Serializable {

	private long ruleActionSk;
	/**
	 * Back reference to the owning rule. Setting it does not add this action to that rule's
	 * ruleActions list.
	 */
	private RuleDTO rule;
	/**
	 * A Long wrapper, so null means no display position was set, unlike the primitive ids, which
	 * default to 0.
	 */
	private Long ruleActionDisplaySeqNo;
	private String ruleActionId;
	private String sourceSystemCd;
	private String ruleActionExprTxt;
	/**
	 * Three-state flag paired with parsingError. The class does not check that the two agree.
	 */
	private Boolean hasParsingError;
	private String parsingError;
	private long lookupSk;
	/**
	 * Begins as an empty list with capacity 0, which grows on the first add. The getter returns
	 * this list itself.
	 */
	private List<RuleActionXVocabTermDTO> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTermDTO>(
			0);
	private String ruleActionCreateUserNm;
	private Date ruleActionCreateDttm;
	private String ruleActionModUserNm;
	private Date ruleActionModDttm;
	/**
	 * Kept apart from rule, so assigning either one leaves the other untouched.
	 */
	private long ruleSk;

	public long getRuleActionSk() {
		return this.ruleActionSk;
	}

	public void setRuleActionSk(long ruleActionSk) {
		this.ruleActionSk = ruleActionSk;
	}

	public RuleDTO getRule() {
		return this.rule;
	}

	public void setRule(RuleDTO rule) {
		this.rule = rule;
	}

	public Long getRuleActionDisplaySeqNo() {
		return this.ruleActionDisplaySeqNo;
	}

	public void setRuleActionDisplaySeqNo(Long ruleActionDisplaySeqNo) {
		this.ruleActionDisplaySeqNo = ruleActionDisplaySeqNo;
	}

	public String getRuleActionId() {
		return this.ruleActionId;
	}

	public void setRuleActionId(String ruleActionId) {
		this.ruleActionId = ruleActionId;
	}

	public String getSourceSystemCd() {
		return this.sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getRuleActionExprTxt() {
		return this.ruleActionExprTxt;
	}

	public void setRuleActionExprTxt(String ruleActionExprTxt) {
		this.ruleActionExprTxt = ruleActionExprTxt;
	}

	public List<RuleActionXVocabTermDTO> getRuleActionXVocabTerms() {
		return this.ruleActionXVocabTerms;
	}

	public void setRuleActionXVocabTerms(
			List<RuleActionXVocabTermDTO> ruleActionXVocabTerms) {
		this.ruleActionXVocabTerms = ruleActionXVocabTerms;
	}

	public String getRuleActionCreateUserNm() {
		return this.ruleActionCreateUserNm;
	}

	public void setRuleActionCreateUserNm(String ruleActionCreateUserNm) {
		this.ruleActionCreateUserNm = ruleActionCreateUserNm;
	}

	public Date getRuleActionCreateDttm() {
		return this.ruleActionCreateDttm;
	}

	public void setRuleActionCreateDttm(Date ruleActionCreateDttm) {
		this.ruleActionCreateDttm = ruleActionCreateDttm;
	}

	public String getRuleActionModUserNm() {
		return this.ruleActionModUserNm;
	}

	public void setRuleActionModUserNm(String ruleActionModUserNm) {
		this.ruleActionModUserNm = ruleActionModUserNm;
	}

	public Date getRuleActionModDttm() {
		return this.ruleActionModDttm;
	}

	public void setRuleActionModDttm(Date ruleActionModDttm) {
		this.ruleActionModDttm = ruleActionModDttm;
	}

	public long getRuleSk() {
		return this.ruleSk;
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

	public long getLookupSk() {
		return this.lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}
}
