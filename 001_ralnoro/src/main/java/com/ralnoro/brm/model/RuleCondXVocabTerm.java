/*
 * Maps a link row between a rule condition and a vocabulary term, with Envers history kept in a
 * separate audit table. The key is an embedded id of the condition key, the term key and a
 * left-hand-operand flag. The two many-to-one associations reuse the id's columns read-only, so
 * their setters push each entity's key into the id, which is what gets persisted. Equality and
 * hashing cover all three id parts, and a nested enum names three term roles.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.Hibernate;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "DCM_RULE_COND_X_VOCAB_TERM")


@Audited
@AuditTable(value="DCM_RULE_COND_X_VCB_TERM_HST")
public class RuleCondXVocabTerm implements Serializable {


	/**
	 * Built eagerly so the key-only constructor and the setters can fill it in.
	 */
	private RuleCondXVocabTermId id = new RuleCondXVocabTermId();

	private RuleCondition ruleCondition;
	private VocabularyTerm vocabularyTerm;
	private String vocabTermRoleCd;
	/**
	 * Sets only the id. The condition, term and role stay null until the setters or a load fill
	 * them.
	 */
	public RuleCondXVocabTerm(long vocabTermSk, long ruleCondSk, Boolean lhsFlag) {
		this.id.setRuleCondSk(ruleCondSk);
		this.id.setVocabTermSk(vocabTermSk);
		this.id.setLhsOperandFlg(lhsFlag);
		
	}
	/**
	 * Uses the given id as is; no keys are derived from the two entities.
	 */
	public RuleCondXVocabTerm(RuleCondXVocabTermId id,
			RuleCondition ruleCondition, VocabularyTerm vocabularyTerm,
			String vocabTermRoleCd) {
		this.id = id;
		this.ruleCondition = ruleCondition;
		this.vocabularyTerm = vocabularyTerm;
		this.vocabTermRoleCd = vocabTermRoleCd;
	}

	public RuleCondXVocabTerm() {
	}
	@EmbeddedId

	@AttributeOverrides( {
			@AttributeOverride(name = "vocabTermSk", column = @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)),
			@AttributeOverride(name = "ruleCondSk", column = @Column(name = "RULE_COND_SK", nullable = false, precision = 10, scale = 0)),
			@AttributeOverride(name = "lhsOperandFlg", column = @Column(name = "LHS_OPERAND_FLG", nullable = false))})
	public RuleCondXVocabTermId getId() {
		return this.id;
	}

	public void setId(RuleCondXVocabTermId id) {
		this.id = id;
	}


	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_COND_SK", nullable = false, insertable = false, updatable = false)
	public RuleCondition getRuleCondition() {
		return this.ruleCondition;
	}

	public void setRuleCondition(RuleCondition dcmRuleCondition) {
		// Skipped when setId(null) or the four-argument constructor left the id null. Otherwise a
		// null condition throws here.
		if (id != null) {
			this.id.setRuleCondSk(dcmRuleCondition.getRuleCondSk());
		}
		this.ruleCondition = dcmRuleCondition;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VOCAB_TERM_SK", nullable = false, insertable = false, updatable = false)
	public VocabularyTerm getVocabularyTerm() {
		return this.vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTerm dcmVocabularyTerm) {
		// Same guard as in setRuleCondition: the term key is copied only when an id exists.
		if (id != null) {
			this.id.setVocabTermSk(dcmVocabularyTerm.getVocabTermSk());
		}
		this.vocabularyTerm = dcmVocabularyTerm;
	}

	@Column(name = "VOCAB_TERM_ROLE_CD", nullable = false, length = 200)
	public String getVocabTermRoleCd() {
		return this.vocabTermRoleCd;
	}

	public void setVocabTermRoleCd(String vocabTermRoleCd) {
		this.vocabTermRoleCd = vocabTermRoleCd;
	}

	/**
	 * The condition and term keys and the operand flag are hashed, matching equals.
	 */
	@Override
	public int hashCode() {
		Object _hashCodeDataArray[] = { getId().getRuleCondSk(), getId().getVocabTermSk(), getId().getLhsOperandFlg() };
		HashCodeBuilder hcb = new HashCodeBuilder();
		// A null value, such as an unset flag, adds nothing beyond the multiply by 37.
		for (Object _obj : _hashCodeDataArray) {
			hcb.append(_obj);
		}
		return hcb.toHashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Going through Hibernate.getClass unwraps proxies, so a lazily loaded instance can equal
		// its real entity.
		if (obj == null || Hibernate.getClass(obj) != Hibernate.getClass(this))
			return false;
		// EqualsBuilder compares the Boolean flags with equals, so two distinct TRUE objects
		// match, and two nulls also match.
		return new EqualsBuilder().append(getId().getRuleCondSk(), ((RuleCondXVocabTerm) obj).getId().getRuleCondSk()).
								   append(getId().getVocabTermSk(),  ((RuleCondXVocabTerm) obj).getId().getVocabTermSk()).
								   append(getId().getLhsOperandFlg(),  ((RuleCondXVocabTerm) obj).getId().getLhsOperandFlg()).
								   isEquals();
	}

    /**
     * vocabTermRoleCd is a plain String column and is not typed by this enum.
     */
    public static enum VocabTermRole {
        INPUT,
        OUTPUT,
        INTERMEDIATE
    }

}
