/*
 * Maps a link row between a rule flow node and a vocabulary term, keyed by the pair of their keys
 * held in an embedded id. The two many-to-one associations read the same columns but are marked
 * read-only, so the row's column values come only from the id. The setters keep the two in step by
 * copying each related entity's key into the id. Equality and hashing use just the two key values.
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
 * Rule flow output node term mapping entity class. Maps a VocabularyTerm
 * to a RuleFlowNode
 * @see          {@code RuleFlowNode} reference for RuleFlowNode entity class
 * @see {@code VocabularyTerm} reference for VocabularyTerm entity class
 */
@Entity
@Table(name = "DCM_RULE_FLOW_OUT_NODE_X_TERM")
public class RuleFlowOutNodeXTerm implements Serializable {

	private static final long serialVersionUID = 1230895321884246490L;

	private VocabularyTerm vocabularyTerm;
    
    private RuleFlowNode ruleFlowNode;
    
    /**
     * Created up front so the setters always have a key object to fill, unless setId is later
     * given null.
     */
    private RuleFlowOutNodeXTermId id = new RuleFlowOutNodeXTermId();
    
    public RuleFlowOutNodeXTerm() {
        super();
    }

    /**
     * The overrides restate the key columns with not-null and precision settings; each name must
     * match a field name in RuleFlowOutNodeXTermId.
     */
    @EmbeddedId
    @AttributeOverrides( { 
    	@AttributeOverride(name="ruleFlowNodeSk", column=@Column(name="RULE_FLOW_NODE_SK", nullable = false, precision = 10, scale = 0)),
        @AttributeOverride(name="vocabTermSk", column=@Column(name="VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0) ) } )
    public RuleFlowOutNodeXTermId getId() {
        return this.id;
    }

    public void setId(RuleFlowOutNodeXTermId id) {
        this.id = id;
    }
    
    /**
     * With insertable and updatable false, changing only this association does not change the
     * stored column; the id carries the value.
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
     * Copies the term's key into the id before storing the term, so a null term throws
     * NullPointerException. Calling setId afterwards replaces the id and drops the copied key, so
     * set the id first.
     */
    public void setVocabularyTerm(VocabularyTerm vocabularyTerm) {
    	if (id != null) {
    		id.setVocabTermSk(vocabularyTerm.getVocabTermSk());
    	}
        this.vocabularyTerm = vocabularyTerm;
    }

    /**
     * Same rule as for the term: a null node throws, and the node key lands in the id only if the
     * id is set before this call.
     */
    public void setRuleFlowNode(RuleFlowNode ruleFlowNode) {
    	if (id != null) {
    		id.setRuleFlowNodeSk(ruleFlowNode.getRuleFlowNodeSk());
    	}
		this.ruleFlowNode = ruleFlowNode;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same two key values that equals compares, so equal instances hash alike; a
        // fresh id hashes with both parts at 0.
        final Object[] values = {getId().getRuleFlowNodeSk(), getId().getVocabTermSk() };
        final HashCodeBuilder builder = new HashCodeBuilder();
        for (final Object value : values) {
            builder.append(value);
        }
        return builder.toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals( final Object other ) {
        if ( this == other ) return true;
        // Hibernate.getClass resolves a lazy proxy to its entity class, so a proxy and a loaded
        // instance of the same row can compare equal. The method is final, so subclasses cannot
        // change this rule.
        if ( null == other || !Hibernate.getClass(other).equals(Hibernate.getClass(this)) ) return false;
        return new EqualsBuilder()
                .append(getId().getRuleFlowNodeSk(), ( ( RuleFlowOutNodeXTerm ) other).getId().getRuleFlowNodeSk())
                .append(getId().getVocabTermSk(), ( ( RuleFlowOutNodeXTerm ) other).getId().getVocabTermSk())
                .isEquals();
    }

}
