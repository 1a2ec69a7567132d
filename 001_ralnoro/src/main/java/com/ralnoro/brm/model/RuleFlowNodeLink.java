/*
 * Maps one directed edge between two rule flow nodes to the DCM_RULE_FLOW_NODE_LINK table, audited
 * by Envers. It holds a sequence-generated key, lazily loaded from and to RuleFlowNode references,
 * and the creating user and time. The transient methods carry no column. They report the key, the
 * hash data and the data comparison, and each of these reads the linked nodes' surrogate keys, so
 * the node references must be set before hashing or comparing.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.envers.Audited;

/**
 * RuleFlowNodeLink represents a link between two nodes in a rule flow
 */
@Entity
@Table(name = "DCM_RULE_FLOW_NODE_LINK")
@Audited
public class RuleFlowNodeLink extends BaseEntity<RuleFlowNodeLink> implements Serializable {

    /**
     * Surrogate key. Because it is a primitive long it cannot be null, and it reads 0 until the
     * sequence generator assigns a value on persist.
     */
    private long ruleFlowNodeLinkSk;

    // Determines the unique to node for the link
    private RuleFlowNode toRuleFlowNode;

    // Determines the unique from node for the link
    private RuleFlowNode fromRuleFlowNode;

    /**
     * Both audit columns are NOT NULL and nothing here fills them in, so callers must set the user
     * and the time before the link is saved.
     */
    private String ruleFlowNodeLinkCreateUserNm;
    private Date ruleFlowNodeLinkCreateDttm;

    /**
     * Mapping annotations sit on getters, so JPA uses property access for this entity and moves
     * state through these getters and setters rather than the fields.
     */
    @Id
    @SequenceGenerator(name = "RULE_FLOW_NODE_SK_SEQ", sequenceName = "RULE_FLOW_NODE_SK_SEQ")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_NODE_SK_SEQ")
    @Column(name = "RULE_FLOW_NODE_LINK_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleFlowNodeLinkSk() {
        return this.ruleFlowNodeLinkSk;
    }

    public void setRuleFlowNodeLinkSk(long ruleFlowNodeLinkSk) {
        this.ruleFlowNodeLinkSk = ruleFlowNodeLinkSk;
    }

    /**
     * The to node is loaded only when first touched, so reading it after its session has closed
     * can fail; the join column is NOT NULL, so a link cannot be saved without it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TO_RULE_FLOW_NODE_SK", nullable = false)
    public RuleFlowNode getToRuleFlowNode() {
        return this.toRuleFlowNode;
    }

    public void setToRuleFlowNode(RuleFlowNode toRuleFlowNode) {
        this.toRuleFlowNode = toRuleFlowNode;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FROM_RULE_FLOW_NODE_SK", nullable = false)
    public RuleFlowNode getFromRuleFlowNode() {
        return this.fromRuleFlowNode;
    }

    public void setFromRuleFlowNode(RuleFlowNode fromRuleFlowNode) {
        this.fromRuleFlowNode = fromRuleFlowNode;
    }

    @Column(name = "RF_NODE_LINK_CREATE_USER_NM", nullable = false, length = 100)
    public String getRuleFlowNodeLinkCreateUserNm() {
        return this.ruleFlowNodeLinkCreateUserNm;
    }

    public void setRuleFlowNodeLinkCreateUserNm(String ruleFlowNodeLinkCreateUserNm) {
        this.ruleFlowNodeLinkCreateUserNm = ruleFlowNodeLinkCreateUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "RF_NODE_LINK_CREATE_DTTM", nullable = false)
    public Date getRuleFlowNodeLinkCreateDttm() {
        return this.ruleFlowNodeLinkCreateDttm;
    }

    public void setRuleFlowNodeLinkCreateDttm(Date ruleFlowNodeLinkCreateDttm) {
        this.ruleFlowNodeLinkCreateDttm = ruleFlowNodeLinkCreateDttm;
    }

    /**
     * Dereferences the from node, so a link whose from node is unset throws a NullPointerException
     * here.
     */
    @Transient
    protected Object[] getHashCodeData() {
        return new Object[]{ getFromRuleFlowNode().getRuleFlowNodeSk(), getFromRuleFlowNode().getRuleFlowNodeSk() };
    }

    @Transient
    public RuleFlowNodeLink getThis() {
        return this;
    }

    @Transient
    public Long getPk() {
        // Autoboxes the primitive key, so this never returns null; an unsaved link reports 0.
        return this.ruleFlowNodeLinkSk;
    }

    @Transient
    protected boolean dataEquals(RuleFlowNodeLink other) {
        // Two links match when both their from node keys and their to node keys are equal,
        // whatever their own keys: a link from node 5 to node 9 matches any other link from 5 to
        // 9. The other link's nodes must also be set.
        return (new EqualsBuilder()).append(getFromRuleFlowNode().getRuleFlowNodeSk(), other.getFromRuleFlowNode().getRuleFlowNodeSk())
            .append(getToRuleFlowNode().getRuleFlowNodeSk(), other.getToRuleFlowNode().getRuleFlowNodeSk()).isEquals();
    }
}
