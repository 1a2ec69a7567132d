/*
 * Carries one node of a rule flow: its surrogate keys, uuid, type and section codes, content text,
 * audit user names and times, the vocabulary terms it outputs and an included flag. Unknown JSON
 * properties are skipped on read, and the link back to the owning RuleFlowDTO is left out of JSON
 * output, so a node can be written without its flow.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown lets JSON that carries extra properties still map onto this class instead of
 * failing on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleFlowNodeDTO implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5223485402247195832L;

	private RuleFlowDTO ruleFlow;
	/**
	 * Primitive, so an unset node key reads as 0 rather than null, unlike the boxed keys below it.
	 */
	private long ruleFlowNodeSk;
	private Long nodeObjectVersionSk;
	private String uuid;
	private String nodeTypeCd;
	private Long nodeObjectSk;
	private String nodeContentTxt;
	private String ruleFlowNodeCreateUserNm;
	private Date ruleFlowNodeCreateDttm;
	private String ruleFlowNodeModUserNm;
	private Date ruleFlowNodeModDttm;
	/**
	 * Starts as an empty list so getOutputTerms is non-null on a new node; setOutputTerms stores
	 * the caller's list reference itself, so later edits to that list show here.
	 */
	private List<VocabularyTermDTO> outputTerms = new ArrayList<VocabularyTermDTO>();
	private String nodeSectionCd;
	
	/**
	 * Candidate values for nodeSectionCd; nothing in this class checks that the field holds one of
	 * them.
	 */
	public static String NODE_SECTION_CD_INIT = "INIT";
	public static String NODE_SECTION_CD_FINAL = "FINAL";
	public static String NODE_SECTION_CD_MAIN = "MAIN";
	public static String NODE_SECTION_CD__GROUPSTART = "GROUPSTART";
	public static String NODE_SECTION_CD__GROUPEND = "GROUPEND";

 	
	/**
	 * Boxed, so it has three states: null when never set, otherwise true or false.
	 */
	private Boolean included;
	
	
	/**
	 * Kept out of JSON output so serializing a node does not write the whole owning flow into it.
	 */
	@JsonIgnore
	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	public Long getNodeObjectVersionSk() {
		return nodeObjectVersionSk;
	}

	public void setNodeObjectVersionSk(Long nodeObjectVersionSk) {
		this.nodeObjectVersionSk = nodeObjectVersionSk;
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

	public Boolean getIncluded() {
		return included;
	}

	public void setIncluded(Boolean included) {
		this.included = included;
	}
	

}
