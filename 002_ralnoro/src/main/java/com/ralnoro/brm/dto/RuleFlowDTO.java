/*
 * Carries one rule flow between layers: names, descriptions, audit data, its nodes and the links
 * between them, group terms, test cases, deployments, the current version key and a rule-fired
 * output flag. When Jackson reads it, unknown JSON properties are skipped, so payloads with extra
 * fields still bind. Through the Navigation interface it can also turn itself into a
 * ContentObject, copying only the naming and audit fields; the lists and the version key are not
 * carried over.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Lets Jackson drop JSON properties that have no matching setter, instead of failing the read on
 * an unrecognized field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleFlowDTO implements Serializable, Navigation<RuleFlowDTO> {

	private static final long serialVersionUID = -3196435261326996466L;
	private long ruleFlowVocabSk;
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
	 * All five lists start empty and non-null; ruleFlowLinks uses ArrayList's default initial
	 * capacity rather than 0, which affects allocation only. The setters store the caller's list
	 * itself.
	 */
	private List<DeploymentDTO> deployments = new ArrayList<DeploymentDTO>(0);
	private List<RuleFlowNodeDTO> ruleFlowNodes = new ArrayList<RuleFlowNodeDTO>(0);
	private List<RuleFlowNodeLinkDTO> ruleFlowLinks = new ArrayList<RuleFlowNodeLinkDTO>();
	private List<GroupTermDTO> groupTerms = new ArrayList<GroupTermDTO>(0);
	private List<RuleFlowTestCaseDTO> testCases = new ArrayList<RuleFlowTestCaseDTO>(0);
	
	/**
	 * Not read by toContentObject, which reports internal version 0 whatever this holds.
	 */
	private long currentVersionSk;
	/**
	 * Boxed flag: null means not set, and unboxing it directly throws NullPointerException.
	 */
	private Boolean ruleFiredOutputFlg;

	public List<GroupTermDTO> getGroupTerms() {
		return groupTerms;
	}

	public void setGroupTerms(List<GroupTermDTO> groupTerms) {
		this.groupTerms = groupTerms;
	}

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

	public List<RuleFlowTestCaseDTO> getTestCases() {
		return testCases;
	}

	public void setTestCases(List<RuleFlowTestCaseDTO> testCases) {
		this.testCases = testCases;
	}

	public long getCurrentVersionSk() {
		return currentVersionSk;
	}

	public void setCurrentVersionSk(long currentVersionSk) {
		this.currentVersionSk = currentVersionSk;
	}

	
	public Boolean getRuleFiredOutputFlg() {
		return ruleFiredOutputFlg;
	}

	public void setRuleFiredOutputFlg(Boolean ruleFiredOutputFlg) {
		this.ruleFiredOutputFlg = ruleFiredOutputFlg;
	}

	/**
	 * Builds a new ContentObject from the flow's own fields on every call; nothing is cached, so
	 * later changes to this DTO do not reach results returned earlier.
	 */
	@Override
	public ContentObject toContentObject() {
		ContentObject co = new ContentObject();
		co.setCreatedBy(this.ruleFlowCreateUserNm);
		co.setCreationDate(this.ruleFlowCreateDttm);
		// Only the short description is carried over; the long description has no place in the
		// result.
		co.setDescription(this.ruleFlowShortDesc);
		co.setDescriptor(false);
		// The id joins the numeric key and a type suffix: ruleFlowSk 42 gives "42-RuleFlow". An
		// unset key gives "0-RuleFlow", so distinct unsaved flows share one id.
		co.setId(this.ruleFlowSk + "-" + "RuleFlow");
		co.setInternalVersion(0L);
		co.setModifiedBy(this.ruleFlowModUserNm);
		co.setModifiedDate(this.ruleFlowModDttm);
		co.setName(this.ruleFlowNm);
		// The numeric object type and the type name are set together as fixed values; changing one
		// without the other makes them disagree.
		co.setObjectType(814101L);
		co.setObjectTypeName("RuleFlow");
		
		return co;
	}

}
