/*
 * Maps a rule flow to the DCM_RULE_FLOW table as a JPA entity audited by Envers, owning its
 * deployments, nodes, group terms and test cases through one-to-many lists that each child maps
 * back through its ruleFlow property. getOrderedNodes turns the node graph into a list: it finds
 * the input-type node, then repeatedly calls getNextNodeId to follow each node's first outgoing
 * link. Equality and hashing, supplied to BaseEntity through getHashCodeData and dataEquals, rest
 * on the flow name alone. The modification timestamp doubles as the optimistic-lock version.
 */
package com.ralnoro.brm.model;

import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASVelocityCodeGenerator;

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
import javax.persistence.OrderBy;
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
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE_FLOW")
@Audited
public class RuleFlow extends BaseEntity<RuleFlow> implements Serializable {

	private static final long serialVersionUID = 6279189848374938810L;
	private long ruleFlowSk;
	private String ruleFlowNm;
	private String ruleFlowShortDesc;
	private String ruleFlowCreateUserNm;
	private Date ruleFlowCreateDttm;
	private String ruleFlowModUserNm;
	private Date ruleFlowModDttm;
	private String ruleFlowLongDesc;
	private String ruleFlowId;
	/**
	 * Each collection starts as an empty list, so a newly built flow returns a non-null list from
	 * its getters until a setter replaces it.
	 */
	private List<Deployment> deployments = new ArrayList<Deployment>(0);
	private List<RuleFlowNode> ruleFlowNodes = new ArrayList<RuleFlowNode>(0);
	private List<GroupTerm> groupTerms = new ArrayList<GroupTerm>(0);
	private List<RuleFlowTestCase> testCases = new ArrayList<RuleFlowTestCase>(0);
	private Boolean ruleFiredOutputFlg;
	
	public RuleFlow() {}

	/**
	 * The key comes from sequence RULE_FLOW_SK_SEQ; allocationSize 1 means one sequence call per
	 * insert, with no block of ids held in memory.
	 */
	@Id 
    @SequenceGenerator(name="RULE_FLOW_SK_SEQ", sequenceName="RULE_FLOW_SK_SEQ", allocationSize=1)
    @GeneratedValue(strategy=GenerationType.AUTO, generator="RULE_FLOW_SK_SEQ")
	@Column(name = "RULE_FLOW_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleFlowSk() {
		return this.ruleFlowSk;
	}

	public void setRuleFlowSk(long ruleFlowSk) {
		this.ruleFlowSk = ruleFlowSk;
	}

	@Column(name = "RULE_FLOW_NM", length = 100)
	public String getRuleFlowNm() {
		return this.ruleFlowNm;
	}

	public void setRuleFlowNm(String ruleFlowNm) {
		this.ruleFlowNm = ruleFlowNm;
	}

	@Column(name = "RULE_FLOW_SHORT_DESC", length = 256)
	public String getRuleFlowShortDesc() {
		return this.ruleFlowShortDesc;
	}

	public void setRuleFlowShortDesc(String ruleFlowShortDesc) {
		this.ruleFlowShortDesc = ruleFlowShortDesc;
	}

	@Column(name = "RULE_FLOW_CREATE_USER_NM", nullable = false, length = 400)
	public String getRuleFlowCreateUserNm() {
		return this.ruleFlowCreateUserNm;
	}

	public void setRuleFlowCreateUserNm(String ruleFlowCreateUserNm) {
		this.ruleFlowCreateUserNm = ruleFlowCreateUserNm;
	}

	@Column(name = "RULE_FLOW_CREATE_DTTM", nullable = false)
    @Temporal( TemporalType.TIMESTAMP)
	public Date getRuleFlowCreateDttm() {
		return this.ruleFlowCreateDttm;
	}

	public void setRuleFlowCreateDttm(Date ruleFlowCreateDttm) {
		this.ruleFlowCreateDttm = ruleFlowCreateDttm;
	}

	@Column(name = "RULE_FLOW_MOD_USER_NM", length = 400)
	public String getRuleFlowModUserNm() {
		return this.ruleFlowModUserNm;
	}

	public void setRuleFlowModUserNm(String ruleFlowModUserNm) {
		this.ruleFlowModUserNm = ruleFlowModUserNm;
	}

	@Column(name = "RULE_FLOW_MOD_DTTM")
	@Version
	@Temporal( TemporalType.TIMESTAMP)
	public Date getRuleFlowModDttm() {
		return this.ruleFlowModDttm;
	}

	public void setRuleFlowModDttm(Date ruleFlowModDttm) {
		this.ruleFlowModDttm = ruleFlowModDttm;
	}

	@Column(name = "RULE_FLOW_LONG_DESC", length = 1024)
	public String getRuleFlowLongDesc() {
		return this.ruleFlowLongDesc;
	}

	public void setRuleFlowLongDesc(String ruleFlowLongDesc) {
		this.ruleFlowLongDesc = ruleFlowLongDesc;
	}

	@Column(name = "RULE_FLOW_ID", length = 32)
	public String getRuleFlowId() {
		return this.ruleFlowId;
	}

	public void setRuleFlowId(String ruleFlowId) {
		this.ruleFlowId = ruleFlowId;
	}

	/**
	 * Stored through Hibernate's yes_no type as a Y/N character; the column is nullable, so the
	 * flag can also be unset.
	 */
	@Column(name = "RULE_FIRED_OUTPUT_FLG", nullable = true)
	@Type(type = "yes_no")
	public Boolean getRuleFiredOutputFlg() {
		return ruleFiredOutputFlg;
	}

	public void setRuleFiredOutputFlg(Boolean ruleFiredOutputFlg) {
		this.ruleFiredOutputFlg = ruleFiredOutputFlg;
	}

	/**
	 * Deployments load newest first by deplmtCreateDttm. Being excluded from the optimistic lock,
	 * adding one does not bump the flow's version, and with orphanRemoval false, dropping one from
	 * the list leaves its row in place.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = false)
	@Fetch(FetchMode.SUBSELECT)
	@OptimisticLock(excluded = true)
	@NotAudited
	@OrderBy(value = "deplmtCreateDttm desc")
	public List<Deployment> getDeployments() {
		return this.deployments;
	}

	public void setDeployments(List<Deployment> dcmDeployments) {
		this.deployments = dcmDeployments;
	}

	/**
	 * Removing a node from this list deletes its row, and changes here count toward the optimistic
	 * lock. SUBSELECT fetching loads the nodes for every flow from the same earlier query at once.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = true )
	@Fetch(FetchMode.SUBSELECT)
	@OptimisticLock(excluded = false)
	public List<RuleFlowNode> getRuleFlowNodes() {
		return this.ruleFlowNodes;
	}

	public void setRuleFlowNodes(List<RuleFlowNode> dcmRuleFlowNodes) {
		this.ruleFlowNodes = dcmRuleFlowNodes;
	}
	
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = true )
	@Fetch(FetchMode.SUBSELECT)
	@OptimisticLock(excluded = false)
	public List<GroupTerm> getGroupTerms() {
		return groupTerms;
	}

	public void setGroupTerms(List<GroupTerm> groupTerms) {
		this.groupTerms = groupTerms;
	}

	/**
	 * Only REMOVE cascades, so new test cases must be persisted on their own; deleting the flow,
	 * or dropping a case from the list, deletes it.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, fetch = FetchType.LAZY, mappedBy = "ruleFlow", orphanRemoval = true )
	@Fetch(FetchMode.SUBSELECT)
	@OptimisticLock(excluded = true)
	@NotAudited
	public List<RuleFlowTestCase> getTestCases() {
		return this.testCases;
	}

	public void setTestCases(List<RuleFlowTestCase> testCases) {
		this.testCases = testCases;
	}

	/**
	 * Each node checked before the input node needs a non-null type code, since equalsIgnoreCase
	 * is called on it. With no input node, the result is empty. With links INPUT→A→B, the result
	 * is [INPUT, A, B]; nodes not reached through first links are left out. The walk stops only at
	 * a node with no outgoing link, so the chain from the input node must end.
	 */
	@Transient
	public List<RuleFlowNode> getOrderedNodes() throws SASDecisionDataServiceException {
		List<RuleFlowNode> ruleFlowNodes = this.getRuleFlowNodes();
		List<RuleFlowNode> realSortedList = new ArrayList<RuleFlowNode>();
		RuleFlowNode inputNodeId = null;
		for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
			if (ruleFlowNode.getNodeTypeCd().equalsIgnoreCase(SASVelocityCodeGenerator.NodeType.INPUT.toString())) {
				inputNodeId = ruleFlowNode;
				break;
			}
		}

		RuleFlowNode nodeToFind = inputNodeId;
		while (nodeToFind != null) {
			realSortedList.add(nodeToFind);
			nodeToFind = getNextNodeId(nodeToFind);
		}

		return realSortedList;
	}

	/**
	 * Only the link at index 0 of the outgoing list is followed, so any other branches are
	 * ignored; an empty list or a null first entry ends the chain.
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
		return new Object[] { getRuleFlowNm() };
	}
	
	@Override
	@Transient
	public RuleFlow getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return ruleFlowSk;
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlow other) {
		return new EqualsBuilder().append(getRuleFlowNm(), other.getRuleFlowNm()).isEquals();
	}
}
