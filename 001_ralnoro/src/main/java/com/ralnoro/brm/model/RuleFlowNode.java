/*
 * Maps one node of a rule flow's graph to DCM_RULE_FLOW_NODE as an Envers-audited JPA entity. It
 * holds a type code, a NODE_OBJECT_SK value, x and y coordinates, and content text. Each node
 * belongs to one RuleFlow and owns two link lists, one where it is the link source and one where
 * it is the target, so a link is reachable from both ends. RuleFlow's traversal follows the
 * source-side list to order nodes. Equality and hashing combine the owning flow's key, the object
 * key and the type code.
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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE_FLOW_NODE")
@Audited
public class RuleFlowNode extends BaseEntity<RuleFlowNode> implements Serializable {

	/**
	 * Primitive key, so it is 0 until the sequence assigns a value on persist, and getPk reports 0
	 * for an unsaved node.
	 */
	private long ruleFlowNodeSk;
	private RuleFlow ruleFlow;
	/**
	 * RuleFlow.getOrderedNodes matches this case-insensitively against the INPUT type to find
	 * where the chain starts, and it is also part of equality.
	 */
	private String nodeTypeCd;
	private Long nodeObjectSk;
	private Float nodeXCoordNo;
	private Float nodeYCoordNo;
	private String nodeContentTxt;
	private String ruleFlowNodeCreateUserNm;
	private Date ruleFlowNodeCreateDttm;
	private String ruleFlowNodeModUserNm;
	private Date ruleFlowNodeModDttm;
	/**
	 * Incoming links: those whose toRuleFlowNode is this node.
	 */
	private List<RuleFlowNodeLink> ruleFlowNodeLinkTo = new ArrayList<>(0);
	/**
	 * Outgoing links: those whose fromRuleFlowNode is this node. RuleFlow reads only the first
	 * entry when walking the chain, so list order decides which branch is followed.
	 */
	private List<RuleFlowNodeLink> ruleFlowNodeLinkFrom = new ArrayList<>(0);
	private List<RuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = new ArrayList<>(0);
	private String nodeSectionCd;

	@Id
	@SequenceGenerator(name = "RULE_FLOW_NODE_SK_SEQ", sequenceName = "RULE_FLOW_NODE_SK_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_NODE_SK_SEQ")
	@Column(name = "RULE_FLOW_NODE_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleFlowNodeSk() {
		return this.ruleFlowNodeSk;
	}

	public void setRuleFlowNodeSk(long ruleFlowNodeSk) {
		this.ruleFlowNodeSk = ruleFlowNodeSk;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_SK", nullable = false)
	public RuleFlow getRuleFlow() {
		return this.ruleFlow;
	}

	public void setRuleFlow(RuleFlow ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	@Column(name = "NODE_TYPE_CD", length = 20)
	public String getNodeTypeCd() {
		return this.nodeTypeCd;
	}

	public void setNodeTypeCd(String nodeTypeCd) {
		this.nodeTypeCd = nodeTypeCd;
	}

	@Column(name = "NODE_OBJECT_SK", precision = 10, scale = 0)
	public Long getNodeObjectSk() {
		return nodeObjectSk;
	}

	public void setNodeObjectSk(Long nodeObjectSk) {
		this.nodeObjectSk = nodeObjectSk;
	}

	@Column(name = "NODE_X_COORD_NO", precision = 126, scale = 0)
	public Float getNodeXCoordNo() {
		return this.nodeXCoordNo;
	}

	public void setNodeXCoordNo(Float nodeXCoordNo) {
		this.nodeXCoordNo = nodeXCoordNo;
	}

	@Column(name = "NODE_Y_COORD_NO", precision = 126, scale = 0)
	public Float getNodeYCoordNo() {
		return this.nodeYCoordNo;
	}

	public void setNodeYCoordNo(Float nodeYCoordNo) {
		this.nodeYCoordNo = nodeYCoordNo;
	}

	@Column(name = "NODE_CONTENT_TXT", length = 2048)
	public String getNodeContentTxt() {
		return this.nodeContentTxt;
	}

	public void setNodeContentTxt(String nodeContentTxt) {
		this.nodeContentTxt = nodeContentTxt;
	}

	/**
	 * Cascade ALL with orphan removal on both link lists means deleting a node deletes every link
	 * that touches it. Removing a link from either list deletes that link on flush.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "toRuleFlowNode", orphanRemoval = true)
	public List<RuleFlowNodeLink> getRuleFlowNodeLinkTo() {
		return this.ruleFlowNodeLinkTo;
	}

	public void setRuleFlowNodeLinkTo(List<RuleFlowNodeLink> ruleFlowNodeTo) {
		this.ruleFlowNodeLinkTo = ruleFlowNodeTo;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "fromRuleFlowNode", orphanRemoval = true)
	public List<RuleFlowNodeLink> getRuleFlowNodeLinkFrom() {
		return this.ruleFlowNodeLinkFrom;
	}

	public void setRuleFlowNodeLinkFrom(List<RuleFlowNodeLink> ruleFlowNodeFrom) {
		this.ruleFlowNodeLinkFrom = ruleFlowNodeFrom;
	}

	/**
	 * Not audited, so Envers revisions of a node hold no history of these term entries; entries
	 * removed from the list are still deleted.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleFlowNode", orphanRemoval = true)
	@NotAudited
	public List<RuleFlowOutNodeXTerm> getRuleFlowOutNodeXTerms() {
		return ruleFlowOutNodeXTerms;
	}

	public void setRuleFlowOutNodeXTerms(List<RuleFlowOutNodeXTerm> RuleFlowOutNodeXTerms) {
		this.ruleFlowOutNodeXTerms = RuleFlowOutNodeXTerms;
	}

	@Column(name = "RULE_FLOW_NODE_CREATE_USER_NM", nullable = false, length = 100)
	public String getRuleFlowNodeCreateUserNm() {
		return this.ruleFlowNodeCreateUserNm;
	}

	public void setRuleFlowNodeCreateUserNm(String ruleFlowNodeCreateUserNm) {
		this.ruleFlowNodeCreateUserNm = ruleFlowNodeCreateUserNm;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RULE_FLOW_NODE_CREATE_DTTM", nullable = false)
	public Date getRuleFlowNodeCreateDttm() {
		return this.ruleFlowNodeCreateDttm;
	}

	public void setRuleFlowNodeCreateDttm(Date ruleFlowNodeCreateDttm) {
		this.ruleFlowNodeCreateDttm = ruleFlowNodeCreateDttm;
	}

	@Column(name = "RULE_FLOW_NODE_MOD_USER_NM", nullable = true, length = 100)
	public String getRuleFlowNodeModUserNm() {
		return this.ruleFlowNodeModUserNm;
	}

	public void setRuleFlowNodeModUserNm(String ruleFlowNodeModUserNm) {
		this.ruleFlowNodeModUserNm = ruleFlowNodeModUserNm;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RULE_FLOW_NODE_MOD_DTTM", nullable = true)
	public Date getRuleFlowNodeModDttm() {
		return this.ruleFlowNodeModDttm;
	}

	public void setRuleFlowNodeModDttm(Date ruleFlowNodeModDttm) {
		this.ruleFlowNodeModDttm = ruleFlowNodeModDttm;
	}
	
	@Column(name = "NODE_SECTION_CD", length = 20)
	public String getNodeSectionCd() {
		return nodeSectionCd;
	}

	public void setNodeSectionCd(String nodeSectionCd) {
		this.nodeSectionCd = nodeSectionCd;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Hashes the same three values that dataEquals compares, so equal nodes share hash data.
		// The flow must be set, because its key is read here.
		return new Object[] { this.getRuleFlow().getRuleFlowSk(), this.getNodeObjectSk(), this.getNodeTypeCd() };
	}

	@Override
	@Transient
	public RuleFlowNode getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return this.getRuleFlowNodeSk();
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlowNode other) {
		// Two nodes are equal when they share the flow key, object key and type code, such as flow
		// 3, object 42, type INPUT. The node's own primary key is not compared, so a saved node
		// and an unsaved copy can be equal.
		return new EqualsBuilder().append(this.getRuleFlow().getRuleFlowSk(), other.getRuleFlow().getRuleFlowSk())
				.append(this.getNodeObjectSk(), other.getNodeObjectSk()).append(this.getNodeTypeCd(), other.getNodeTypeCd())
				.isEquals();
	}
}
