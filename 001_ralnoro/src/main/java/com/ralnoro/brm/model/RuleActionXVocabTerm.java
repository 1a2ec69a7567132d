/*
 * Maps a link row between a rule action and a vocabulary term, with Envers history kept in its own
 * audit table. The key is an embedded id of the term key, the action key and a left-hand-operand
 * flag. The two many-to-one associations share their columns with the id and are mapped read-only.
 * For that reason the setters copy each associated entity's key into the id, and the id is what
 * gets written. Equality and hashing look only at the action and term keys.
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
@Table(name = "DCM_RULE_ACTION_X_VOCAB_TERM")

@Audited
@AuditTable(value="DCM_RULE_ACTION_X_VCB_TERM_HST")
public class RuleActionXVocabTerm implements Serializable {

	/**
	 * Created eagerly so the association setters can write keys into it without a null check.
	 */
	private RuleActionXVocabTermId id = new RuleActionXVocabTermId();
	private VocabularyTerm vocabularyTerm;
	private RuleAction ruleAction;
	private String vocabTermRoleCd;

	public RuleActionXVocabTerm() {
	}

	/**
	 * Stores the given id as is, without deriving keys from the two entities, so the caller must
	 * pass matching values.
	 */
	public RuleActionXVocabTerm(RuleActionXVocabTermId id, VocabularyTerm dcmVocabularyTerm, RuleAction dcmRuleAction,
			String vocabTermRoleCd, Boolean lhsOperandFlg) {
		this.id = id;
		this.vocabularyTerm = dcmVocabularyTerm;
		this.ruleAction = dcmRuleAction;
		this.vocabTermRoleCd = vocabTermRoleCd;
	}

	@EmbeddedId

	@AttributeOverrides({
			@AttributeOverride(name = "vocabTermSk", column = @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)),
			@AttributeOverride(name = "ruleActionSk", column = @Column(name = "RULE_ACTION_SK", nullable = false, precision = 10, scale = 0)),
			@AttributeOverride(name = "lhsOperandFlg", column = @Column(name = "LHS_OPERAND_FLG", nullable = false)) })
	public RuleActionXVocabTermId getId() {
		return this.id;
	}

	public void setId(RuleActionXVocabTermId id) {
		this.id = id;
	}

	/**
	 * The column is neither inserted nor updated through this association; VOCAB_TERM_SK is
	 * written only through the id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VOCAB_TERM_SK", nullable = false, insertable = false, updatable = false)
	public VocabularyTerm getVocabularyTerm() {
		return this.vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTerm dcmVocabularyTerm) {
		this.vocabularyTerm = dcmVocabularyTerm;
		// Copies the term's key into the id, which is what persists. A null term throws here.
		id.setVocabTermSk(vocabularyTerm.getVocabTermSk());
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_ACTION_SK", nullable = false, insertable = false, updatable = false)
	public RuleAction getRuleAction() {
		return this.ruleAction;
	}

	public void setRuleAction(RuleAction dcmRuleAction) {
		this.ruleAction = dcmRuleAction;
		// Reads the action's key at call time, so an action not yet persisted contributes 0. Call
		// this again once the action has its key.
		id.setRuleActionSk(ruleAction.getRuleActionSk());
	}

	@Column(name = "VOCAB_TERM_ROLE_CD", nullable = false, length = 200)
	public String getVocabTermRoleCd() {
		return this.vocabTermRoleCd;
	}

	public void setVocabTermRoleCd(String vocabTermRoleCd) {
		this.vocabTermRoleCd = vocabTermRoleCd;
	}

	@Override
	public int hashCode() {
		// Hashes the action and term keys taken from the id. The hash changes if a setter later
		// rewrites them.
		Object _hashCodeDataArray[] = { getId().getRuleActionSk(), getId().getVocabTermSk() };
		HashCodeBuilder hcb = new HashCodeBuilder();
		for (Object _obj : _hashCodeDataArray) {
			hcb.append(_obj);
		}
		return hcb.toHashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Hibernate.getClass unwraps lazy proxies, so a proxy and its loaded entity count as the
		// same class. Making equals final keeps subclasses from breaking symmetry.
		if (obj == null || Hibernate.getClass(obj) != Hibernate.getClass(this))
			return false;
		// Compares the action and term keys as primitive longs.
		return new EqualsBuilder().append(getId().getRuleActionSk(), ((RuleActionXVocabTerm) obj).getId().getRuleActionSk()).
								   append(getId().getVocabTermSk(),  ((RuleActionXVocabTerm) obj).getId().getVocabTermSk()).
								   isEquals();
	}

}
