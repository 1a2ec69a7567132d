/*
 * Holds one rule flow: its keys, names, descriptions and audit users and times, plus the graph
 * shown in the interface as a list of nodes and a separate list of links between them, along with
 * deployments and group terms. Each link refers to its end nodes as objects rather than by key.
 * Every list starts empty and is handed out and replaced by reference, never copied.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * RuleFlowDTO represents a single RuleFLow object in the User Interface
 * </p>
 *
 */
public class RuleFlowDTO implements Serializable {

	/**
	 * Stored as a bare key; unlike deployments or nodes, this class holds no object for it, and
	 * its setter names the parameter vocabSk.
	 */
	private long ruleFlowVocabSk;
	private long ruleFlowSk;
	private String ruleFlowNm;
	private String ruleFlowShortDesc;
	private String ruleFlowCreateUserNm;
	/**
	 * java.util.Date is mutable and the getter and setter pass the same instance, so changing a
	 * returned Date changes this flow's stored time; the same holds for ruleFlowModDttm.
	 */
	private Date ruleFlowCreateDttm;
	private String ruleFlowModUserNm;
	private Date ruleFlowModDttm;
	private String ruleFlowLongDesc;
	private String ruleFlowId;
	private List<DeploymentDTO> deployments = new ArrayList<DeploymentDTO>(0);
	/**
	 * Each RuleFlowDTO node also has its own ruleFlow field; adding a node to this list does not
	 * set that field, so both sides must be set by the caller.
	 */
	private List<RuleFlowNodeDTO> ruleFlowNodes = new ArrayList<RuleFlowNodeDTO>(
			0);
	/**
	 * Created with the default capacity while the other lists use 0; either way every list starts
	 * empty, never null.
	 */
	private List<RuleFlowNodeLinkDTO> ruleFlowLinks = new ArrayList<RuleFlowNodeLinkDTO>();
	private List<GroupTermDTO> groupTerms = new ArrayList<GroupTermDTO>(0);

	public List<GroupTermDTO> getGroupTerms() {
		return groupTerms;
	}

	public void setGroupTerms(List<GroupTermDTO> groupTerms) {
		this.groupTerms = groupTerms;
	}

	/**
	 * Returns the live list, so callers can add or remove links in place.
	 */
	public List<RuleFlowNodeLinkDTO> getRuleFlowLinks() {
		return ruleFlowLinks;
	}

	public void setRuleFlowLinks(List<RuleFlowNodeLinkDTO> ruleFlowLinks) {
		this.ruleFlowLinks = ruleFlowLinks;
	}

	public long getRuleFlowSk() {
		return ruleFlowSk;
	}

	public void setRuleFlowSk(long ruleFlowSk) {
		this.ruleFlowSk = ruleFlowSk;
	}

	public String getRuleFlowNm() {
		return ruleFlowNm;
	}

	public void setRuleFlowNm(String ruleFlowNm) {
		this.ruleFlowNm = ruleFlowNm;
	}

	public String getRuleFlowShortDesc() {
		return ruleFlowShortDesc;
	}

	public void setRuleFlowShortDesc(String ruleFlowShortDesc) {
		this.ruleFlowShortDesc = ruleFlowShortDesc;
	}

	public String getRuleFlowCreateUserNm() {
		return ruleFlowCreateUserNm;
	}

	public void setRuleFlowCreateUserNm(String ruleFlowCreateUserNm) {
		this.ruleFlowCreateUserNm = ruleFlowCreateUserNm;
	}

	public Date getRuleFlowCreateDttm() {
		return ruleFlowCreateDttm;
	}

	public void setRuleFlowCreateDttm(Date ruleFlowCreateDttm) {
		this.ruleFlowCreateDttm = ruleFlowCreateDttm;
	}

	public String getRuleFlowModUserNm() {
		return ruleFlowModUserNm;
	}

	public void setRuleFlowModUserNm(String ruleFlowModUserNm) {
		this.ruleFlowModUserNm = ruleFlowModUserNm;
	}

	public Date getRuleFlowModDttm() {
		return ruleFlowModDttm;
	}

	public void setRuleFlowModDttm(Date ruleFlowModDttm) {
		this.ruleFlowModDttm = ruleFlowModDttm;
	}

	public String getRuleFlowLongDesc() {
		return ruleFlowLongDesc;
	}

	public void setRuleFlowLongDesc(String ruleFlowLongDesc) {
		this.ruleFlowLongDesc = ruleFlowLongDesc;
	}

	public String getRuleFlowId() {
		return ruleFlowId;
	}

	public void setRuleFlowId(String ruleFlowId) {
		this.ruleFlowId = ruleFlowId;
	}

	public List<DeploymentDTO> getDeployments() {
		return deployments;
	}

	public void setDeployments(List<DeploymentDTO> deployments) {
		this.deployments = deployments;
	}

	public List<RuleFlowNodeDTO> getRuleFlowNodes() {
		return ruleFlowNodes;
	}

	public void setRuleFlowNodes(List<RuleFlowNodeDTO> ruleFlowNodes) {
		this.ruleFlowNodes = ruleFlowNodes;
	}

	public long getRuleFlowVocabSk() {
		return ruleFlowVocabSk;
	}

	public void setRuleFlowVocabSk(long vocabSk) {
		this.ruleFlowVocabSk = vocabSk;
	}

}
