/*
 * Maps one action of a rule to the DCM_RULE_ACTION table as a JPA entity, with Envers recording
 * its revisions. Each action belongs to one Rule through a lazy many-to-one. It owns a list of
 * RuleActionXVocabTerm link rows, which are persisted, merged and removed together with it. The
 * base-class hooks take the expression text plus the owning rule's key, not the generated
 * surrogate key. This lets two unsaved actions, whose keys are still 0, be told apart.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "DCM_RULE_ACTION")
@Audited
public class RuleAction extends BaseEntity <RuleAction> implements Serializable {
	
	
	/**
	 * Surrogate key. As a primitive long it stays 0 until the sequence assigns a value on persist.
	 */
	private long ruleActionSk;
	/**
	 * Owning rule. It must be set before getHashCodeData or dataEquals runs, because both
	 * dereference it.
	 */
	private Rule rule;
	private Long ruleActionDisplaySeqNo;
	private String ruleActionId;
	private String sourceSystemCd;
	private String ruleActionExprTxt;
	/**
	 * Starts empty, with capacity 0, so link rows can be added before the first save without a
	 * null check.
	 */
	private List <RuleActionXVocabTerm> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTerm>(0);
	private String ruleActionCreateUserNm;
	private Date ruleActionCreateDttm;
	private String ruleActionModUserNm;
	private Date ruleActionModDttm;
	private Long lookupSk;

	public RuleAction () {
		
	}

	/**
	 * Values come from the database sequence RULE_ACTION_SK_SEQ through the named generator.
	 */
	@Id
	@SequenceGenerator(name="RULE_ACTION_SK_SEQ", sequenceName="RULE_ACTION_SK_SEQ")
	@GeneratedValue(strategy=GenerationType.AUTO, generator="RULE_ACTION_SK_SEQ")
	@Column(name = "RULE_ACTION_SK", unique = true, nullable = false, 
	precision = 10, scale = 0)
	public long getRuleActionSk() {
		return ruleActionSk;
	}
	public void setRuleActionSk(long ruleActionSk) {
		this.ruleActionSk = ruleActionSk;
	}
	/**
	 * The fetch is lazy, so this may be a proxy until first accessed. RULE_SK is required on
	 * insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_SK", nullable = false)
	public Rule getRule() {
		return this.rule;
	}

	public void setRule(Rule dcmRule) {
		this.rule = dcmRule;
	}
	@Column(name = "RULE_ACTION_DISPLAY_SEQ_NO", nullable = false, precision = 22, scale = 0)
	public Long getRuleActionDisplaySeqNo() {
		return this.ruleActionDisplaySeqNo;
	}

	public void setRuleActionDisplaySeqNo(Long ruleActionDisplaySeqNo) {
		this.ruleActionDisplaySeqNo = ruleActionDisplaySeqNo;
	}
	@Column(name = "RULE_ACTION_ID", length = 128)
	public String getRuleActionId() {
		return this.ruleActionId;
	}

	public void setRuleActionId(String ruleActionId) {
		this.ruleActionId = ruleActionId;
	}
	@Column(name = "SOURCE_SYSTEM_CD", length = 12)
	public String getSourceSystemCd() {
		return this.sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}
	@Column(name = "RULE_ACTION_EXPR_TXT", length = 4000)
	public String getRuleActionExprTxt() {
		return this.ruleActionExprTxt;
	}

	public void setRuleActionExprTxt(String ruleActionExprTxt) {
		this.ruleActionExprTxt = ruleActionExprTxt;
	}
	@Column(name = "RULE_ACTION_CREATE_USER_NM", nullable = false, length = 400)
	public String getRuleActionCreateUserNm() {
		return this.ruleActionCreateUserNm;
	}

	public void setRuleActionCreateUserNm(String ruleActionCreateUserNm) {
		this.ruleActionCreateUserNm = ruleActionCreateUserNm;
	}
	@Column(name = "RULE_ACTION_CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRuleActionCreateDttm() {
		return this.ruleActionCreateDttm;
	}

	public void setRuleActionCreateDttm(Date ruleActionCreateDttm) {
		this.ruleActionCreateDttm = ruleActionCreateDttm;
	}
	@Column(name = "RULE_ACTION_MOD_USER_NM", length = 400)
	public String getRuleActionModUserNm() {
		return this.ruleActionModUserNm;
	}

	public void setRuleActionModUserNm(String ruleActionModUserNm) {
		this.ruleActionModUserNm = ruleActionModUserNm;
	}
	@Column(name = "RULE_ACTION_MOD_DTTM")
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	public Date getRuleActionModDttm() {
		return this.ruleActionModDttm;
	}

	public void setRuleActionModDttm(Date ruleActionModDttm) {
		this.ruleActionModDttm = ruleActionModDttm;
	}
	@Column(name = "LOOKUP_SK")
	public Long getLookupSk() {
		return this.lookupSk;
	}

	public void setLookupSk(Long lookupSk) {
		this.lookupSk = lookupSk;
	}
	/**
	 * mappedBy means the foreign key is written from RuleActionXVocabTerm's side. Cascade ALL with
	 * orphanRemoval deletes a link row once it leaves this list. SUBSELECT loads the lists for all
	 * actions from one query in a single extra query.
	 */
	@OneToMany(cascade={CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "ruleAction", orphanRemoval=true)
	@Fetch(value = FetchMode.SUBSELECT)
	public List <RuleActionXVocabTerm> getRuleActionXVocabTerms() {
		return this.ruleActionXVocabTerms;
	}

	public void setRuleActionXVocabTerms(List <RuleActionXVocabTerm> dcmRuleActionXVocabTerms) {
		this.ruleActionXVocabTerms = dcmRuleActionXVocabTerms;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Hashes the same pair that dataEquals compares, so matching actions hash alike. A null
		// rule throws NullPointerException here.
		Object[] data = new Object[] {getRuleActionExprTxt(), getRule().getRuleSk()};
		return data;
	}

	@Override
	@Transient
	public RuleAction getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		// Exposes the surrogate key, boxed to Long, as the primary key for the base class.
		return this.getRuleActionSk();
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleAction other) {
		// Actions match when the expression texts and the owning rule keys agree. EqualsBuilder
		// counts two null texts as equal.
		return new EqualsBuilder().append(this.getRuleActionExprTxt(), other.getRuleActionExprTxt())
								  .append(this.getRule().getRuleSk(), other.getRule().getRuleSk())
										  .isEquals();
	}


}
