/*
 * Represents a link between two rule flow nodes, holding the node objects at its from and to ends
 * plus its own key, uuid and create and modify audit fields. Unknown JSON properties are ignored
 * on read. When serialized, each end is written as a full RuleFlowNodeDTO minus that node's owning
 * flow, which the node class excludes.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Lets JSON with extra properties map onto this class without failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleFlowNodeLinkDTO implements Serializable {

	/**
	 * Fixed serialization id; altering it breaks reading links serialized under the old value.
	 */
	private static final long serialVersionUID = 5971845312281112644L;
	/**
	 * Primitive key, so it reads 0 until set.
	 */
	private long ruleFlowNodeLinkSk;
	/**
	 * Stored by reference: if the same node object is set on several links, an edit made through
	 * one link shows through all of them.
	 */
	private RuleFlowNodeDTO toRuleFlowNode;
	private RuleFlowNodeDTO fromRuleFlowNode;
	private String uuid;
	private String ruleFlowNodeLinkCreateUserNm;
	private Date ruleFlowNodeLinkCreateDttm;
	private String ruleFlowNodeLinkModUserNm;
	private Date ruleFlowNodeLinkModDttm;
 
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
	
	public void setRuleFlowNodeLinkCreateUserNm(String ruleFlowNodeLinkCreateUserNm) {
		this.ruleFlowNodeLinkCreateUserNm = ruleFlowNodeLinkCreateUserNm;
	}
	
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
