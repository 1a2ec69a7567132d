/*
 * Maps a rule flow to DCM_RULE_FLOW as an Envers-audited JPA entity that owns its deployments,
 * nodes and group terms through cascaded one-to-many lists. It also walks its node graph.
 * getOrderedNodes finds the input node and then repeatedly asks getNextNodeId for the target of
 * the current node's first outgoing link, collecting nodes until no target remains. The
 * modification timestamp acts as the optimistic-lock version, and identity through the base-class
 * hooks rests on the flow name alone.
 */
package com.ralnoro.brm.model;

import com.ralnoro.brm.service.DeploymentTraversal;
import com.ralnoro.brm.service.SASDecisionDataServiceException;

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
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE_FLOW")
@Audited
public class RuleFlow extends BaseEntity<RuleFlow> implements Serializable {
    /**
     * Primitive key, so it is 0 until the sequence assigns a value on persist, and getPk reports 0
     * for an unsaved flow.
     */
    private long ruleFlowSk;
    private String ruleFlowNm;
    private String ruleFlowShortDesc;
    private String ruleFlowCreateUserNm;
    private Date ruleFlowCreateDttm;
    private String ruleFlowModUserNm;
    private Date ruleFlowModDttm;
    private String ruleFlowLongDesc;
    private String ruleFlowId;
    private List<Deployment> deployments = new ArrayList<>(0);
    private List<RuleFlowNode> ruleFlowNodes = new ArrayList<>(0);
    private List<GroupTerm> groupTerms = new ArrayList<>(0);

    @Id
    @SequenceGenerator(name = "RULE_FLOW_SK_SEQ", sequenceName = "RULE_FLOW_SK_SEQ")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_SK_SEQ")
    @Column(name = "RULE_FLOW_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleFlowSk() {
        return this.ruleFlowSk;
    }

    public void setRuleFlowSk(long ruleFlowSk) {
        this.ruleFlowSk = ruleFlowSk;
    }

    @Column(name = "RULE_FLOW_NM", length = 100)
    public String getRuleFlowNm() {
        return ruleFlowNm;
    }

    public void setRuleFlowNm(String flowNm) {
        ruleFlowNm = flowNm;
    }

    @Column(name = "RULE_FLOW_SHORT_DESC", length = 256)
    public String getRuleFlowShortDesc() {
        return ruleFlowShortDesc;
    }

    public void setRuleFlowShortDesc(String ruleFlowShortDesc) {
        this.ruleFlowShortDesc = ruleFlowShortDesc;
    }

    @Column(name = "RULE_FLOW_CREATE_USER_NM", nullable = false, length = 400)
    public String getRuleFlowCreateUserNm() {
        return ruleFlowCreateUserNm;
    }

    public void setRuleFlowCreateUserNm(String ruleFlowCreateUserNm) {
        this.ruleFlowCreateUserNm = ruleFlowCreateUserNm;
    }

    @Column(name = "RULE_FLOW_CREATE_DTTM", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleFlowCreateDttm() {
        return ruleFlowCreateDttm;
    }

    public void setRuleFlowCreateDttm(Date ruleFlowCreateDttm) {
        this.ruleFlowCreateDttm = ruleFlowCreateDttm;
    }

    @Column(name = "RULE_FLOW_MOD_USER_NM", length = 400)
    public String getRuleFlowModUserNm() {
        return ruleFlowModUserNm;
    }

    public void setRuleFlowModUserNm(String ruleFlowModUserNm) {
        this.ruleFlowModUserNm = ruleFlowModUserNm;
    }

    /**
     * Timestamp version: Hibernate sets it on each update and fails an update whose loaded value
     * is stale. Changes to the node and group-term lists count toward it; changes to the
     * deployment list do not.
     */
    @Column(name = "RULE_FLOW_MOD_DTTM")
    @Version
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleFlowModDttm() {
        return ruleFlowModDttm;
    }

    public void setRuleFlowModDttm(Date ruleFlowModDttm) {
        this.ruleFlowModDttm = ruleFlowModDttm;
    }

    @Column(name = "RULE_FLOW_LONG_DESC", length = 1024)
    public String getRuleFlowLongDesc() {
        return ruleFlowLongDesc;
    }

    public void setRuleFlowLongDesc(String ruleFlowLongDesc) {
        this.ruleFlowLongDesc = ruleFlowLongDesc;
    }

    @Column(name = "RULE_FLOW_ID", length = 32)
    public String getRuleFlowId() {
        return ruleFlowId;
    }

    public void setRuleFlowId(String ruleFlowId) {
        this.ruleFlowId = ruleFlowId;
    }

    /**
     * Deployments cascade every operation, but orphanRemoval is false, so taking one out of this
     * list does not delete its row. Excluding it from optimistic locking means editing the list
     * leaves the flow's version untouched, and NotAudited keeps it out of the flow's Envers
     * revisions.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = false)
    @Fetch(FetchMode.SUBSELECT)
    @OptimisticLock(excluded = true)
    @NotAudited
    public List<Deployment> getDeployments() {
        return this.deployments;
    }

    public void setDeployments(List<Deployment> dcmDeployments) {
        this.deployments = dcmDeployments;
    }

    /**
     * Removing a node from this list deletes it on flush, and any change to the list bumps the
     * flow's version. SUBSELECT loads the nodes for all flows of the originating query at once.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @OptimisticLock(excluded = false)
    public List<RuleFlowNode> getRuleFlowNodes() {
        return this.ruleFlowNodes;
    }

    public void setRuleFlowNodes(List<RuleFlowNode> dcmRuleFlowNodes) {
        this.ruleFlowNodes = dcmRuleFlowNodes;
    }

    /**
     * Group terms follow the same rules as the node list: entries removed from the list are
     * deleted, and list changes count toward the flow's version.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @OptimisticLock(excluded = false)
    public List<GroupTerm> getGroupTerms() {
        return this.groupTerms;
    }

    public void setGroupTerms(List<GroupTerm> groupTerms) {
        this.groupTerms = groupTerms;
    }

    /**
     * Returns the nodes in chain order, starting from the input node, found by matching the type
     * code case-insensitively against the INPUT name. An empty list comes back when no node has
     * that type. Only the first outgoing link of each node is followed, so other branches are left
     * out. For input A linked to B, B linked to C, and C with no outgoing link, the result is [A,
     * B, C]. Reading the lazy node and link lists needs an open session or collections loaded
     * earlier.
     */
    @Transient
    public List<RuleFlowNode> getOrderedNodes() throws SASDecisionDataServiceException {
        List<RuleFlowNode> ruleFlowNodes = getRuleFlowNodes();
        List<RuleFlowNode> realSortedList = new ArrayList<RuleFlowNode>();

        RuleFlowNode inputNodeId = null;
        // The first INPUT node in list order is taken; any later INPUT nodes are ignored.
        for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
            if (ruleFlowNode.getNodeTypeCd().equalsIgnoreCase(DeploymentTraversal.NodeType.INPUT.toString())) {
                inputNodeId = ruleFlowNode;
                break;
            }
        }
        RuleFlowNode nodeToFind = inputNodeId;
        // Each node found is added before its successor is looked up, and the loop stops once
        // getNextNodeId returns null.
        while (nodeToFind != null) {
            realSortedList.add(nodeToFind);
            nodeToFind = getNextNodeId(nodeToFind);
        }
        return realSortedList;
    }

    /**
     * Returns the target of the node's first outgoing link. It returns null when the node has no
     * outgoing links, the first link is null, or that link has no target.
     */
    private RuleFlowNode getNextNodeId(RuleFlowNode nodeToFind) {
        List<RuleFlowNodeLink> ruleFlowNodeLinks = nodeToFind.getRuleFlowNodeLinkFrom();
        if (!ruleFlowNodeLinks.isEmpty()) {
            RuleFlowNodeLink rightone = ruleFlowNodeLinks.get(0);
            if (rightone != null) {
                return rightone.getToRuleFlowNode();
            }
        }
        return null;
    }

    @Override
    @Transient
    protected Object[] getHashCodeData() {
        // Only the name is hashed, matching dataEquals, so flows with the same name are equal and
        // hash alike whatever their keys.
        return new Object[] { this.getRuleFlowNm() };
    }

    @Override
    @Transient
    public RuleFlow getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        // Reads the field directly; this is the same value as getRuleFlowSk, which is 0 for an
        // unsaved flow.
        return ruleFlowSk;
    }

    @Override
    @Transient
    protected boolean dataEquals(RuleFlow other) {
        return new EqualsBuilder().append(this.getRuleFlowNm(), other.getRuleFlowNm()).isEquals();
    }
}
