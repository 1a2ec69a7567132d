package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A group-by term of a rule flow, mirroring the GroupTerm entity. Properties share the entity's
 * names, so BeanUtils can copy between the two.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupTermDTO implements Serializable {

	private static final long serialVersionUID = -2817640951382276453L;

	/**
	 * Null until the group term is saved.
	 */
	private Long groupTermSk;
	private VocabularyTermDTO vocabularyTerm;
	private Integer termOrderNo;
	private String createUserName;
	private Date createDate;
	private String modUserName;
	private Date modDate;
	private RuleFlowDTO ruleFlow;

	public Long getGroupTermSk() {
		return groupTermSk;
	}

	public void setGroupTermSk(Long groupTermSk) {
		this.groupTermSk = groupTermSk;
	}

	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	public Integer getTermOrderNo() {
		return termOrderNo;
	}

	public void setTermOrderNo(Integer termOrderNo) {
		this.termOrderNo = termOrderNo;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getModUserName() {
		return modUserName;
	}

	public void setModUserName(String modUserName) {
		this.modUserName = modUserName;
	}

	public Date getModDate() {
		return modDate;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	/**
	 * The owning flow is left out of the JSON written for a group term.
	 */
	@JsonIgnore
	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

}
