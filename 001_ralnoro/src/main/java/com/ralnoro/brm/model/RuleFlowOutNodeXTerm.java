/*
 * Joins one output RuleFlowNode to one VocabularyTerm through a composite key of their two
 * surrogate keys. Both many-to-one joins are read-only, so the key columns are written only from
 * the embedded id. Each setter copies its object's key into that id before storing the reference.
 * Equality and hashing read only the id's two keys, never the loaded objects.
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

/**
 * Provides a mapping between VocabularyTerm and RuleFlowNode. It represents the term/variable associated with a
 * specified output node.
 */

@Entity
@Table(name = "DCM_RULE_FLOW_OUT_NODE_X_TERM")
public class RuleFlowOutNodeXTerm implements Serializable {
    private static final long serialVersionUID = 1L;

    private VocabularyTerm vocabularyTerm;

    private RuleFlowNode ruleFlowNode;

    /**
     * Created up front so the setters can copy keys into it at once. After setId(null) the setters
     * skip the copy, and hashCode and equals throw a NullPointerException.
     */
    private RuleFlowOutNodeXTermId id = new RuleFlowOutNodeXTermId();

    public RuleFlowOutNodeXTerm() {
    }

    /**
     * Maps the id's two fields onto the same columns that the two joins below use.
     */
    @EmbeddedId
    @AttributeOverrides( {
        @AttributeOverride(name = "ruleFlowNodeSk", column = @Column(name = "RULE_FLOW_NODE_SK", nullable = false, precision = 10, scale = 0)),
        @AttributeOverride(name = "vocabTermSk", column = @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)) })
    public RuleFlowOutNodeXTermId getId() {
        return this.id;
    }

    public void setId(RuleFlowOutNodeXTermId id) {
        this.id = id;
    }

    /**
     * Because the join is neither insertable nor updatable, VOCAB_TERM_SK is written only through
     * the embedded id, which setVocabularyTerm keeps in step.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VOCAB_TERM_SK", nullable = false, insertable = false, updatable = false)
    public VocabularyTerm getVocabularyTerm() {
        return this.vocabularyTerm;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_FLOW_NODE_SK", nullable = false, insertable = false, updatable = false)
    public RuleFlowNode getRuleFlowNode() {
        return ruleFlowNode;
    }

    /**
     * The term's key is copied at call time, so a later change to that key does not reach the id.
     * A null term throws here while the id exists.
     */
    public void setVocabularyTerm(VocabularyTerm vocabularyTerm) {
        if (this.id != null) {
            this.id.setVocabTermSk(vocabularyTerm.getVocabTermSk());
        }
        this.vocabularyTerm = vocabularyTerm;
    }

    /**
     * Works like setVocabularyTerm: the node's key is copied into the id first, and a null node
     * throws a NullPointerException while the id exists.
     */
    public void setRuleFlowNode(RuleFlowNode ruleFlowNode) {
        if (this.id != null) {
            this.id.setRuleFlowNodeSk(ruleFlowNode.getRuleFlowNodeSk());
        }
        this.ruleFlowNode = ruleFlowNode;
    }

    /**
     * The two keys are boxed and fed to a HashCodeBuilder that starts at 17 and multiplies by 37.
     * Keys 5 and 9 give (17*37+5)*37+9 = 634*37+9 = 23467.
     */
    public int hashCode() {
        Object[] data = new Object[] { getId().getRuleFlowNodeSk(), getId().getVocabTermSk() };
        HashCodeBuilder hcb = new HashCodeBuilder();
        for (int i = 0; i < data.length; ++i) {
            hcb.append(data[i]);
        }
        return hcb.toHashCode();
    }

    /**
     * Declared final, so neither subclasses nor Hibernate proxies can override it.
     * Hibernate.getClass resolves a proxy to its entity class, so a proxy and a loaded instance of
     * the same row can compare equal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Hibernate support
        if (other == null || !Hibernate.getClass(other).equals(Hibernate.getClass(this))) {
            return false;
        }

        // After the class check the cast cannot fail. Only the node key and the term key are
        // compared.
        return new EqualsBuilder().append(getId().getRuleFlowNodeSk(), ((RuleFlowOutNodeXTerm) other).getId().getRuleFlowNodeSk())
            .append(getId().getVocabTermSk(), ((RuleFlowOutNodeXTerm) other).getId().getVocabTermSk()).isEquals();
    }
}
