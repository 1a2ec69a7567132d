/*
 * Maps one condition of a rule to the DCM_RULE_CONDITION table as an Envers-audited JPA entity.
 * Each row belongs to one Rule through RULE_SK. It owns a list of vocabulary-term mappings that
 * are persisted, merged and deleted along with it. The key comes from the RULE_COND_SK_SEQ
 * sequence, and the modification timestamp serves as the optimistic-lock version. Equality through
 * the base-class hooks at the end compares the expression text plus the owning rule's key, while
 * the hash data holds the expression text alone.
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
@Table(name = "DCM_RULE_CONDITION")
@Audited
public class RuleCondition extends BaseEntity<RuleCondition> implements
		Serializable {

	/**
	 * Primitive key, so it stays 0 until the sequence assigns a value on persist; getPk therefore
	 * reports 0, not null, for an unsaved condition.
	 */
	private long ruleCondSk;
	private Rule rule;
	private Long ruleCondDisplaySeqNo;
	private String ruleCondId;
	private String sourceSystemCd;
	private String ruleCondExprTxt;
	private String ruleCondCreateUserNm;
	private Date ruleCondCreateDttm;
	private String ruleCondModUserNm;
	private Date ruleCondModDttm;
	private Long lookupSk;
	private List<RuleCondXVocabTerm> ruleCondXVocabTerms = new ArrayList<>(0);

	@Id
	@SequenceGenerator(name = "RULE_COND_SK_SEQ", sequenceName = "RULE_COND_SK_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_COND_SK_SEQ")
	@Column(name = "RULE_COND_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleCondSk() {
		return this.ruleCondSk;
	}

	public void setRuleCondSk(long ruleCondSk) {
		this.ruleCondSk = ruleCondSk;
	}

	/**
	 * Loaded lazily, so the rule may be an uninitialised proxy until one of its properties is
	 * read. The join column is not nullable, so a condition needs a rule before it is flushed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_SK", nullable = false)
	public Rule getRule() {
		return this.rule;
	}

	public void setRule(Rule dcmRule) {
		this.rule = dcmRule;
	}

	@Column(name = "RULE_COND_DISPLAY_SEQ_NO", nullable = false, precision = 22, scale = 0)
	public Long getRuleCondDisplaySeqNo() {
		return ruleCondDisplaySeqNo;
	}

	public void setRuleCondDisplaySeqNo(Long ruleCondDisplaySeqNo) {
		this.ruleCondDisplaySeqNo = ruleCondDisplaySeqNo;
	}

	@Column(name = "RULE_COND_ID", length = 128)
	public String getRuleCondId() {
		return ruleCondId;
	}

	public void setRuleCondId(String ruleCondId) {
		this.ruleCondId = ruleCondId;
	}

	@Column(name = "SOURCE_SYSTEM_CD", length = 12)
	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	/**
	 * Up to 4000 characters; this text is both hashed and compared for equality, so changing it
	 * changes the condition's identity in hashed collections.
	 */
	@Column(name = "RULE_COND_EXPR_TXT", length = 4000)
	public String getRuleCondExprTxt() {
		return this.ruleCondExprTxt;
	}

	public void setRuleCondExprTxt(String ruleCondExprTxt) {
		this.ruleCondExprTxt = ruleCondExprTxt;
	}

	/**
	 * Cascade ALL with orphan removal means mappings are saved and merged with the condition, and
	 * a mapping taken out of this list is deleted on flush. SUBSELECT fetching loads the mappings
	 * of every condition read by the same query in one extra statement on first access.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleCondition", orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	public List<RuleCondXVocabTerm> getRuleCondXVocabTerms() {
		return this.ruleCondXVocabTerms;
	}

	public void setRuleCondXVocabTerms(
			List<RuleCondXVocabTerm> dcmRuleCondXVocabTerms) {
		this.ruleCondXVocabTerms = dcmRuleCondXVocabTerms;
	}

	@Column(name = "RULE_COND_CREATE_USER_NM", nullable = false, length = 400)
	public String getRuleCondCreateUserNm() {
		return ruleCondCreateUserNm;
	}

	public void setRuleCondCreateUserNm(String ruleCondCreateUserNm) {
		this.ruleCondCreateUserNm = ruleCondCreateUserNm;
	}

	@Column(name = "RULE_COND_CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRuleCondCreateDttm() {
		return ruleCondCreateDttm;
	}

	public void setRuleCondCreateDttm(Date ruleCondCreateDttm) {
		this.ruleCondCreateDttm = ruleCondCreateDttm;
	}

	@Column(name = "RULE_COND_MOD_USER_NM")
	public String getRuleCondModUserNm() {
		return ruleCondModUserNm;
	}

	public void setRuleCondModUserNm(String ruleCondModUserNm) {
		this.ruleCondModUserNm = ruleCondModUserNm;
	}

	/**
	 * Hibernate uses this timestamp as the version. It writes the current time on each update and
	 * rejects an update whose loaded value no longer matches the row, so a value set through the
	 * setter does not survive an update.
	 */
	@Column(name = "RULE_COND_MOD_DTTM", length = 400)
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	public Date getRuleCondModDttm() {
		return ruleCondModDttm;
	}

	public void setRuleCondModDttm(Date ruleCondModDttm) {
		this.ruleCondModDttm = ruleCondModDttm;
	}

	@Column(name = "LOOKUP_SK")
	public Long getLookupSk() {
		return lookupSk;
	}

	public void setLookupSk(Long lookupSk) {
		this.lookupSk = lookupSk;
	}
	
	
	
	/**
	 * Adds the provided {@link RuleCondXVocabTerm} to this condition's collection of vocab term mappings.
	 * An equal mapping already in the collection is removed first, so the provided one replaces it.
	 * Otherwise a new mapping will be added to the collection.  
	 * @param ruleCondXVocabTerm the mapping to be added or updated
	 */
	public void addOrUpdateVocabTermMapping(RuleCondXVocabTerm ruleCondXVocabTerm) {
		// Removal relies on RuleCondXVocabTerm's equals and drops only the first equal entry. The
		// given mapping is then appended, so an updated mapping moves to the end of the list.
		this.getRuleCondXVocabTerms().remove(ruleCondXVocabTerm);
		this.getRuleCondXVocabTerms().add(ruleCondXVocabTerm);
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Only the expression text is hashed. Because dataEquals compares that text too, two
		// conditions it treats as equal always give the same hash data.
		return new Object[] { this.getRuleCondExprTxt() };
	}

	@Override
	@Transient
	public RuleCondition getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return this.getRuleCondSk();
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleCondition other) {
		// Both conditions need a rule attached, because the rule key is read from each. Conditions
		// with the same text under different rules, such as rule keys 5 and 7, are not equal.
		return new EqualsBuilder()
				.append(this.getRuleCondExprTxt(), other.getRuleCondExprTxt())
				.append(this.getRule().getRuleSk(), other.getRule().getRuleSk())
				.isEquals();
	}
}
