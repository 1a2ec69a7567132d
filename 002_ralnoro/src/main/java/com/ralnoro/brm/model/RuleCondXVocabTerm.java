/*
 * Persists one link between a rule condition and a vocabulary term, with changes audited to a
 * history table. The link is keyed by an embedded id made of the term key, the condition key and a
 * left-hand-operand flag. The join columns to the condition and the term are read-only, so the
 * relation setters copy each entity's key into the id, which alone writes those columns. Unlike
 * the action mapping, equality and hashing here include the flag, so the same term can be linked
 * once on each side of a condition.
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
 * This class identifies the relationship between dcm vocabulary terms and dcm rule conditions
 */
@Entity
@Table(name = "DCM_RULE_COND_X_VOCAB_TERM")
@Audited
@AuditTable(value = "DCM_RULE_COND_X_VCB_TERM_HST")
public class RuleCondXVocabTerm implements Serializable {

    private static final long serialVersionUID = 5259466268812850337L;
    /**
     * The default empty id lets the key-only constructor and the relation setters fill in its
     * parts in place.
     */
    private RuleCondXVocabTermId id = new RuleCondXVocabTermId();
    private RuleCondition ruleCondition;
    private VocabularyTerm vocabularyTerm;
    private String vocabTermRoleCd;
    
    
    /**
     * Role values for a term; the column itself holds a plain string, such as the INPUT constant
     * below.
     */
    public static enum VocabTermRole {
    	INPUT, OUTPUT, INTERMEDIATE
    }
    
    public static final String INPUT = "INPUT";

    /**
     * Builds a mapping from raw keys alone, leaving the condition, the term and the role null; the
     * role column is not nullable, so the role must be set before the row is flushed.
     */
    public RuleCondXVocabTerm(long vocabTermSk, long ruleCondSk, Boolean lhsFlag) {
        this.id.setRuleCondSk(ruleCondSk);
        this.id.setVocabTermSk(vocabTermSk);
        this.id.setLhsOperandFlg(lhsFlag);
    }

    public RuleCondXVocabTerm(RuleCondXVocabTermId id, RuleCondition dcmRuleCondition, VocabularyTerm dcmVocabularyTerm, String vocabTermRoleCd) {
          // Takes the id as given, so the keys in it are not checked against the passed condition
          // and term.
          this.id = id;
          this.ruleCondition = dcmRuleCondition;
          this.vocabularyTerm = dcmVocabularyTerm;
          this.vocabTermRoleCd = vocabTermRoleCd;
    }

    public RuleCondXVocabTerm() {
    }

    @EmbeddedId
    @AttributeOverrides( {
        @AttributeOverride(name = "vocabTermSk", column = @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0) ), 
        @AttributeOverride(name = "ruleCondSk", column = @Column(name = "RULE_COND_SK", nullable = false, precision = 10, scale = 0) ), 
        @AttributeOverride(name = "lhsOperandFlg", column = @Column(name = "LHS_OPERAND_FLG", nullable = false) ) } )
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
        // The check covers only a null id; the condition argument itself is dereferenced, so a
        // null condition throws NullPointerException whenever an id is present.
        if (this.id != null) {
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
        // Same key copy for the term side: setting a term whose key is 12 makes the row's
        // VOCAB_TERM_SK 12.
        if (this.id != null) {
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
     * Uses the two keys and the operand flag, matching equals.
     */
    @Override
    public int hashCode() {
        final Object[] attributes = {
                this.getId().getRuleCondSk(),
                this.getId().getVocabTermSk(),
                this.getId().getLhsOperandFlg()
        };
        final HashCodeBuilder builder = new HashCodeBuilder();
        for (final Object value : attributes) {
            builder.append(value);
        }
        return builder.toHashCode();
    }
    
    /**
     * Compares the two keys and the operand flag, as the id does, ignores the role, and unwraps
     * proxies through Hibernate.getClass. RuleCondition.addOrUpdateVocabTermMapping relies on this
     * to find an existing mapping of the same condition, term and side.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !Hibernate.getClass(other).equals(Hibernate.getClass(this))) {
            return false;
        } else {
            final RuleCondXVocabTerm that = (RuleCondXVocabTerm) other;
            // Example: condition 3 with term 12 on the left equals another mapping of condition 3
            // and term 12 on the left, whatever either role is, but not condition 3 with term 12
            // on the right.
            return new EqualsBuilder().
            		append (this.getId().getRuleCondSk(), that.getId().getRuleCondSk()).
            		append (this.getId().getVocabTermSk(), that.getId().getVocabTermSk()).
            		append (this.getId().getLhsOperandFlg(), that.getId().getLhsOperandFlg()).isEquals();
        }
    }



}
