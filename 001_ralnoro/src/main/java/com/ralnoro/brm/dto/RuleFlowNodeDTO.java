/*
 * Holds one node of a rule flow graph: its key, a uuid, a type code, an optional key of the object
 * the node stands for, its x and y position, its text, audit users and times, the vocabulary terms
 * it outputs, and a section code. The node points back to its owning RuleFlowDTO, and
 * RuleFlowNodeLinkDTO objects point at nodes, so a flow, its nodes and its links form a graph with
 * cycles that Java serialization writes once per object.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * RuleFlowNodeDTO represents a single RuleFLowNode Node Object in the User
 * Interface.
 * </p>
 *
 */
public class RuleFlowNodeDTO implements Serializable {

	/**
	 * Back-reference to the owning flow; setting it does not add this node to that flow's node
	 * list, and adding the node there does not set this field.
	 */
	private RuleFlowDTO ruleFlow;
	private long ruleFlowNodeSk;
	private String uuid;
	private String nodeTypeCd;
	/**
	 * Wrapper types let this and the two coordinates stay null when unset; unboxing a null one
	 * into a long or float throws NullPointerException.
	 */
	private Long nodeObjectSk;
	private Float nodeXCoordNo;
	private Float nodeYCoordNo;
	private String nodeContentTxt;
	private String ruleFlowNodeCreateUserNm;
	private Date ruleFlowNodeCreateDttm;
	private String ruleFlowNodeModUserNm;
	private Date ruleFlowNodeModDttm;
	/**
	 * Starts empty, not null; the getter returns this same list, so changes through it show up
	 * here.
	 */
	private List<VocabularyTermDTO> outputTerms = new ArrayList<VocabularyTermDTO>();
	/**
	 * The constants below list section codes, but the setter stores any string, null included,
	 * without checking it against them.
	 */
	private String nodeSectionCd;

	/**
	 * Compare codes with equals rather than ==, since a nodeSectionCd read back from elsewhere may
	 * be a different String instance with the same text.
	 */
	public static String NODE_SECTION_CD_INIT = "INIT";
	public static String NODE_SECTION_CD_FINAL = "FINAL";
	public static String NODE_SECTION_CD_MAIN = "MAIN";
	public static String NODE_SECTION_CD__GROUPSTART = "GROUPSTART";
	public static String NODE_SECTION_CD__GROUPEND = "GROUPEND";

	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	public long getRuleFlowNodeSk() {
		return ruleFlowNodeSk;
	}

	public void setRuleFlowNodeSk(long ruleFlowNodeSk) {
		this.ruleFlowNodeSk = ruleFlowNodeSk;
	}

	public String getNodeTypeCd() {
		return nodeTypeCd;
	}

	public void setNodeTypeCd(String nodeTypeCd) {
		this.nodeTypeCd = nodeTypeCd;
	}

	public Long getNodeObjectSk() {
		return nodeObjectSk;
	}

	public void setNodeObjectSk(Long nodeObjectSk) {
		this.nodeObjectSk = nodeObjectSk;
	}

	public Float getNodeXCoordNo() {
		return nodeXCoordNo;
	}

	public void setNodeXCoordNo(Float nodeXCoordNo) {
		this.nodeXCoordNo = nodeXCoordNo;
	}

	public Float getNodeYCoordNo() {
		return nodeYCoordNo;
	}

	public void setNodeYCoordNo(Float nodeYCoordNo) {
		this.nodeYCoordNo = nodeYCoordNo;
	}

	public String getNodeContentTxt() {
		return nodeContentTxt;
	}

	public void setNodeContentTxt(String nodeContentTxt) {
		this.nodeContentTxt = nodeContentTxt;
	}

	public List<VocabularyTermDTO> getOutputTerms() {
		return outputTerms;
	}

	public void setOutputTerms(List<VocabularyTermDTO> outputTerms) {
		this.outputTerms = outputTerms;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRuleFlowNodeCreateUserNm() {
		return ruleFlowNodeCreateUserNm;
	}

	public void setRuleFlowNodeCreateUserNm(String ruleFlowNodeCreateUserNm) {
		this.ruleFlowNodeCreateUserNm = ruleFlowNodeCreateUserNm;
	}

	public Date getRuleFlowNodeCreateDttm() {
		return ruleFlowNodeCreateDttm;
	}

	public void setRuleFlowNodeCreateDttm(Date ruleFlowNodeCreateDttm) {
		this.ruleFlowNodeCreateDttm = ruleFlowNodeCreateDttm;
	}

	public String getRuleFlowNodeModUserNm() {
		return ruleFlowNodeModUserNm;
	}

	public void setRuleFlowNodeModUserNm(String ruleFlowNodeModUserNm) {
		this.ruleFlowNodeModUserNm = ruleFlowNodeModUserNm;
	}

	public Date getRuleFlowNodeModDttm() {
		return ruleFlowNodeModDttm;
	}

	public void setRuleFlowNodeModDttm(Date ruleFlowNodeModDttm) {
		this.ruleFlowNodeModDttm = ruleFlowNodeModDttm;
	}

	public String getNodeSectionCd() {
		return nodeSectionCd;
	}

	public void setNodeSectionCd(String nodeSectionCd) {
		this.nodeSectionCd = nodeSectionCd;
	}

}
