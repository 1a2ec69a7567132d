/*
 * Persists one link between a rule action and a vocabulary term, with changes audited to a history
 * table. The link is keyed by an embedded id made of the term key, the action key and a
 * left-hand-operand flag. The join columns to the term and the action are read-only, so the
 * setters for those two entities copy each entity's key into the id, and the id alone writes those
 * columns. Equality and hashing read only the two keys, through getId().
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

/**
 * This maps a rule action and a vocab term used input/output in the action.
 */
@Entity
@Table(name = "DCM_RULE_ACTION_X_VOCAB_TERM")
@Audited
@AuditTable(value = "DCM_RULE_ACTION_X_VCB_TERM_HST")
public class RuleActionXVocabTerm implements Serializable {

    private static final long serialVersionUID = -5244702625887984027L;
    /**
     * Starts as an empty id so the relation setters can write keys into it before any id is
     * assigned; setId or the full constructor replaces it.
     */
    private RuleActionXVocabTermId id = new RuleActionXVocabTermId();
    private VocabularyTerm vocabularyTerm;
    private RuleAction ruleAction;
    private String vocabTermRoleCd;

    /**
     * Stored value of vocabTermRoleCd for a term the action writes; the role is kept as a plain
     * string column, not an enum.
     */
    public static final String OUTPUT = "OUTPUT";

    public RuleActionXVocabTerm() {
    }

    public RuleActionXVocabTerm(RuleActionXVocabTermId id, VocabularyTerm dcmVocabularyTerm, RuleAction dcmRuleAction, String vocabTermRoleCd, Boolean lhsOperandFlg) {
        this.id = id;
        this.vocabularyTerm = dcmVocabularyTerm;
        this.ruleAction = dcmRuleAction;
        this.vocabTermRoleCd = vocabTermRoleCd;
        // Writes the flag into the passed id, so it overrides any flag that id already held; a
        // null id throws NullPointerException here.
        this.id.setLhsOperandFlg(lhsOperandFlg);
    }

    @EmbeddedId
    @AttributeOverrides( {
        // Maps the id's properties onto this table's columns; the same VOCAB_TERM_SK and
        // RULE_ACTION_SK columns also back the read-only joins below.
        @AttributeOverride(name = "vocabTermSk", column = @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0) ), 
        @AttributeOverride(name = "ruleActionSk", column = @Column(name = "RULE_ACTION_SK", nullable = false, precision = 10, scale = 0) ), 
        @AttributeOverride(name = "lhsOperandFlg", column = @Column(name = "LHS_OPERAND_FLG", nullable = false) ) } )
    public RuleActionXVocabTermId getId() {
        return this.id;
    }

    public void setId(RuleActionXVocabTermId id) {
        this.id = id;
    }

    /**
     * Lazy and read-only (insertable and updatable false), so Hibernate never writes VOCAB_TERM_SK
     * from this association; the value comes from id.vocabTermSk.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VOCAB_TERM_SK", nullable = false, insertable = false, updatable = false)
    public VocabularyTerm getVocabularyTerm() {
        return this.vocabularyTerm;
    }

    public void setVocabularyTerm(VocabularyTerm dcmVocabularyTerm) {
        this.vocabularyTerm = dcmVocabularyTerm;
        // Keeps id.vocabTermSk in step with the related term; a null argument throws
        // NullPointerException here, after the field has already been set.
        this.id.setVocabTermSk(this.vocabularyTerm.getVocabTermSk());
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_ACTION_SK", nullable = false, insertable = false, updatable = false)
    public RuleAction getRuleAction() {
        return this.ruleAction;
    }

    public void setRuleAction(RuleAction dcmRuleAction) {
        this.ruleAction = dcmRuleAction;
        // Same key copy for the action side: with a term key of 5 and an action key of 7, the row
        // is written with VOCAB_TERM_SK 5 and RULE_ACTION_SK 7.
        this.id.setRuleActionSk(this.ruleAction.getRuleActionSk());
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
        // Hashes the action key and then the term key with HashCodeBuilder; the flag is left out,
        // as it is in equals, so two mappings that differ only in side hash alike.
        final Object[] attributes = {
                this.getId().getRuleActionSk(),
                this.getId().getVocabTermSk()
        };
        final HashCodeBuilder builder = new HashCodeBuilder();
        for (final Object value : attributes) {
            builder.append(value);
        }
        return builder.toHashCode();
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Hibernate.getClass resolves a lazy proxy to its entity class, so a proxy and a loaded
        // instance of the same row can compare equal.
        if (other == null || !Hibernate.getClass(other).equals(Hibernate.getClass(this))) {
            return false;
        } else {
            final RuleActionXVocabTerm that = (RuleActionXVocabTerm) other;
            return new EqualsBuilder().
            		append (this.getId().getRuleActionSk(), that.getId().getRuleActionSk()).
            		append (this.getId().getVocabTermSk(), that.getId().getVocabTermSk()).isEquals();
        }
    }

}
