/*
 * Describes one condition of a rule: its expression text, display order, parse outcome, audit
 * fields, a lookup id and the vocabulary terms it references. It holds its owning rule twice, as
 * the ruleSk id and as a RuleDTO object. RuleDTO lists its conditions and each
 * RuleCondXVocabTermDTO points back here, so serializing any one of them writes the whole
 * connected graph. Accessors touch only their own field.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleConditionDTO implements Serializable {

	private long ruleCondSk;
	/**
	 * Not derived from rule, so a caller that sets one must also set the other if both are read
	 * later.
	 */
	private long ruleSk;
	private RuleDTO rule;
	/**
	 * Null when unset, whereas the primitive ids read 0.
	 */
	private Long ruleCondDisplaySeqNo;
	private String ruleCondId;
	private String sourceSystemCd;
	private String ruleCondExprTxt;
	private String ruleCondCreateUserNm;
	private Date ruleCondCreateDttm;
	private String ruleCondModUserNm;
	private Date ruleCondModDttm;
	/**
	 * Can be null, true or false. Nothing here sets it from parsingError or the reverse.
	 */
	private Boolean hasParsingError;
	private String parsingError;

	/**
	 * Primitive, so it reads 0 until setLookupSk is called.
	 */
	private long lookupSk;

	/**
	 * Starts empty, so getRuleCondXVocabTerms returns a non-null list until a setter stores null.
	 * The getter returns the live list.
	 */
	private List<RuleCondXVocabTermDTO> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTermDTO>(
			0);

	public long getRuleCondSk() {
		return this.ruleCondSk;
	}

	public void setRuleCondSk(long ruleCondSk) {
		this.ruleCondSk = ruleCondSk;
	}

	public long getRuleSk() {
		return this.ruleSk;
	}

	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}

	public RuleDTO getRule() {
		return this.rule;
	}

	public void setRule(RuleDTO rule) {
		this.rule = rule;
	}

	public Long getRuleCondDisplaySeqNo() {
		return this.ruleCondDisplaySeqNo;
	}

	public void setRuleCondDisplaySeqNo(Long ruleCondDisplaySeqNo) {
		this.ruleCondDisplaySeqNo = ruleCondDisplaySeqNo;
	}

	public String getRuleCondId() {
		return this.ruleCondId;
	}

	public void setRuleCondId(String ruleCondId) {
		this.ruleCondId = ruleCondId;
	}

	public String getSourceSystemCd() {
		return this.sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public String getRuleCondExprTxt() {
		return this.ruleCondExprTxt;
	}

	public void setRuleCondExprTxt(String ruleCondExprTxt) {
		this.ruleCondExprTxt = ruleCondExprTxt;
	}

	public String getRuleCondCreateUserNm() {
		return this.ruleCondCreateUserNm;
	}

	public void setRuleCondCreateUserNm(String ruleCondCreateUserNm) {
		this.ruleCondCreateUserNm = ruleCondCreateUserNm;
	}

	public Date getRuleCondCreateDttm() {
		return this.ruleCondCreateDttm;
	}

	public void setRuleCondCreateDttm(Date ruleCondCreateDttm) {
		this.ruleCondCreateDttm = ruleCondCreateDttm;
	}

	public String getRuleCondModUserNm() {
		return this.ruleCondModUserNm;
	}

	public void setRuleCondModUserNm(String ruleCondModUserNm) {
		this.ruleCondModUserNm = ruleCondModUserNm;
	}

	public Date getRuleCondModDttm() {
		return this.ruleCondModDttm;
	}

	public void setRuleCondModDttm(Date ruleCondModDttm) {
		this.ruleCondModDttm = ruleCondModDttm;
	}

	public List<RuleCondXVocabTermDTO> getRuleCondXVocabTerms() {
		return this.ruleCondXVocabTerms;
	}

	public void setRuleCondXVocabTerms(
			List<RuleCondXVocabTermDTO> ruleCondXVocabTerms) {
		this.ruleCondXVocabTerms = ruleCondXVocabTerms;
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
