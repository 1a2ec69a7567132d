/*
 * Maps one directed link of a rule flow: a row joining a from node to a to node, plus the user and
 * time that created it. Both nodes are required lazy many-to-one associations, and all mapped
 * columns are required. Envers keeps an audit history of changes to the row. The key comes from a
 * database sequence, and the overrides at the end give BaseEntity the key, a typed self reference,
 * and the node keys used as the link's hash and equality data.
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

@Entity
@Table(name = "DCM_RULE_FLOW_NODE_LINK")
@Audited
public class RuleFlowNodeLink extends BaseEntity<RuleFlowNodeLink> implements
		Serializable {

	private static final long serialVersionUID = -5738488968704849630L;
	
	private long ruleFlowNodeLinkSk;
	private RuleFlowNode toRuleFlowNode;
	private RuleFlowNode fromRuleFlowNode;
	private String ruleFlowNodeLinkCreateUserNm;
	private Date ruleFlowNodeLinkCreateDttm;
	
	/**
	 * allocationSize 1 makes each insert take exactly one value from the sequence, so no block of
	 * keys is reserved in memory.
	 */
	@Id
	@SequenceGenerator(name = "RULE_FLOW_NODE_SK_SEQ", sequenceName = "RULE_FLOW_NODE_SK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_NODE_SK_SEQ")
	@Column(name = "RULE_FLOW_NODE_LINK_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleFlowNodeLinkSk() {
		return ruleFlowNodeLinkSk;
	}

	public void setRuleFlowNodeLinkSk(long ruleFlowNodeLinkSk) {
		this.ruleFlowNodeLinkSk = ruleFlowNodeLinkSk;
	}

	/**
	 * Lazy fetch means the node's state is loaded only when first accessed, which needs an open
	 * session at that point.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TO_RULE_FLOW_NODE_SK", nullable = false)
	public RuleFlowNode getToRuleFlowNode() {
		return toRuleFlowNode;
	}

	public void setToRuleFlowNode(RuleFlowNode toRuleFlowNode) {
		this.toRuleFlowNode = toRuleFlowNode;
	}
	

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FROM_RULE_FLOW_NODE_SK", nullable = false)
	public RuleFlowNode getFromRuleFlowNode() {
		return fromRuleFlowNode;
	}

	public void setFromRuleFlowNode(RuleFlowNode fromRuleFlowNode) {
		this.fromRuleFlowNode = fromRuleFlowNode;
	}
	
	@Column(name = "RF_NODE_LINK_CREATE_USER_NM", nullable = false, length = 100)
	public String getRuleFlowNodeLinkCreateUserNm() {
		return ruleFlowNodeLinkCreateUserNm;
	}

	public void setRuleFlowNodeLinkCreateUserNm(
			String ruleFlowNodeLinkCreateUserNm) {
		this.ruleFlowNodeLinkCreateUserNm = ruleFlowNodeLinkCreateUserNm;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RF_NODE_LINK_CREATE_DTTM", nullable = false)
	public Date getRuleFlowNodeLinkCreateDttm() {
		return ruleFlowNodeLinkCreateDttm;
	}

	public void setRuleFlowNodeLinkCreateDttm(Date ruleFlowNodeLinkCreateDttm) {
		this.ruleFlowNodeLinkCreateDttm = ruleFlowNodeLinkCreateDttm;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return new Object[] { getFromRuleFlowNode().getRuleFlowNodeSk(),
				getFromRuleFlowNode().getRuleFlowNodeSk() };
	}

	@Override
	@Transient
	public RuleFlowNodeLink getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return this.ruleFlowNodeLinkSk;
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlowNodeLink other) {
		return new EqualsBuilder()
				.append(getFromRuleFlowNode().getRuleFlowNodeSk(),
						other.getFromRuleFlowNode().getRuleFlowNodeSk())
				.append(getToRuleFlowNode().getRuleFlowNodeSk(),
						other.getToRuleFlowNode().getRuleFlowNodeSk())
				.isEquals();
	}

}
