/*
 * Holds one directed link between two rule flow nodes, with its own key, a uuid and audit users
 * and times; the from and to ends are node objects rather than keys.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * RuleFlowNodeLinkDTO represents a single connector(link) Object in the User
 * Interface
 * </p>
 *
 */
public class RuleFlowNodeLinkDTO implements Serializable {

	private long ruleFlowNodeLinkSk;
	/**
	 * Both ends are held as references, so a link sees later changes made to those node objects,
	 * and an end left unset reads as null.
	 */
	private RuleFlowNodeDTO toRuleFlowNode;
	private RuleFlowNodeDTO fromRuleFlowNode;
	private String uuid;
	private String ruleFlowNodeLinkCreateUserNm;
	private Date ruleFlowNodeLinkCreateDttm;
	private String ruleFlowNodeLinkModUserNm;
	private Date ruleFlowNodeLinkModDttm;

	/**
	 * Returns the target node, while getFromRuleFlowNode returns the source; nothing here checks
	 * that the two differ or that both belong to the same flow.
	 */
	public RuleFlowNodeDTO getToRuleFlowNode() {
		return toRuleFlowNode;
	}

	public void setToRuleFlowNode(RuleFlowNodeDTO toRuleFlowNode) {
		this.toRuleFlowNode = toRuleFlowNode;
	}

	public RuleFlowNodeDTO getFromRuleFlowNode() {
		return fromRuleFlowNode;
	}

	public void setFromRuleFlowNode(RuleFlowNodeDTO fromRuleFlowNode) {
		this.fromRuleFlowNode = fromRuleFlowNode;
	}

	public long getRuleFlowNodeLinkSk() {
		return ruleFlowNodeLinkSk;
	}

	public void setRuleFlowNodeLinkSk(long ruleFlowNodeLinkSk) {
		this.ruleFlowNodeLinkSk = ruleFlowNodeLinkSk;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRuleFlowNodeLinkCreateUserNm() {
		return ruleFlowNodeLinkCreateUserNm;
	}

	public void setRuleFlowNodeLinkCreateUserNm(
			String ruleFlowNodeLinkCreateUserNm) {
		this.ruleFlowNodeLinkCreateUserNm = ruleFlowNodeLinkCreateUserNm;
	}

	/**
	 * The Date is shared, not copied, with whoever set or reads it, so changing it changes this
	 * link's stored time.
	 */
	public Date getRuleFlowNodeLinkCreateDttm() {
		return ruleFlowNodeLinkCreateDttm;
	}

	public void setRuleFlowNodeLinkCreateDttm(Date ruleFlowNodeLinkCreateDttm) {
		this.ruleFlowNodeLinkCreateDttm = ruleFlowNodeLinkCreateDttm;
	}

	public String getRuleFlowNodeLinkModUserNm() {
		return ruleFlowNodeLinkModUserNm;
	}

	public void setRuleFlowNodeLinkModUserNm(String ruleFlowNodeLinkModUserNm) {
		this.ruleFlowNodeLinkModUserNm = ruleFlowNodeLinkModUserNm;
	}

	public Date getRuleFlowNodeLinkModDttm() {
		return ruleFlowNodeLinkModDttm;
	}

	public void setRuleFlowNodeLinkModDttm(Date ruleFlowNodeLinkModDttm) {
		this.ruleFlowNodeLinkModDttm = ruleFlowNodeLinkModDttm;
	}
}
