/*
 * Serializable bean describing one deployment of a rule flow, with its package file, version,
 * creator, flags and owning RuleFlowDTO. The audit advices read it after deployRuleFlow returns:
 * the version name chooses PUBLISH or UPDATE, the name, location and version go into the message
 * text, identifier becomes the object id and the rule flow's key the correlation id.
 * DeploymentExecutionDTO, DeploymentUsageDTO and DeploymentXParameterDTO each reference it.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

public class DeploymentDTO implements Serializable {

	private static final long serialVersionUID = 1461623794170121494L;

	/**
	 * Primitive key, so an unset deployment reads as 0 rather than null.
	 */
	private long deplmtSk;
	/**
	 * Kept out of JSON by the JsonIgnore getter, but still written by Java serialization because
	 * the field is not transient.
	 */
	private RuleFlowDTO ruleFlow;
	private String deplmtNm;
	private String deplmtPackageFileLocTxt;
	private String deplmtPackageFileTypeTxt;
	private Date deplmtCreateDttm;
	/**
	 * Boxed flag, so null is a third state besides true and false.
	 */
	private Boolean deplmtActiveFlg;
	private String deplmtVersionNm;
	private String deplmtUserName;
	private String deplmtFolderUid;
	private String approvedInWorkFlow;

	private String identifier; // used as the object id in audit records

	public String getApprovedInWorkFlow() {
		return approvedInWorkFlow;
	}

	public void setApprovedInWorkFlow(String approvedInWorkFlow) {
		this.approvedInWorkFlow = approvedInWorkFlow;
	}

	public long getDeplmtSk() {
		return deplmtSk;
	}

	public void setDeplmtSk(long deplmtSk) {
		this.deplmtSk = deplmtSk;
	}

	public String getDeplmtUserName() {
		return deplmtUserName;
	}

	public void setDeplmtUserName(String deplmtUserName) {
		this.deplmtUserName = deplmtUserName;
	}

	@JsonIgnore
	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	public String getDeplmtNm() {
		return deplmtNm;
	}

	public void setDeplmtNm(String deplmtNm) {
		this.deplmtNm = deplmtNm;
	}

	public String getDeplmtPackageFileLocTxt() {
		return deplmtPackageFileLocTxt;
	}

	public void setDeplmtPackageFileLocTxt(String deplmtPackageFileLocTxt) {
		this.deplmtPackageFileLocTxt = deplmtPackageFileLocTxt;
	}

	public String getDeplmtPackageFileTypeTxt() {
		return deplmtPackageFileTypeTxt;
	}

	public void setDeplmtPackageFileTypeTxt(String deplmtPackageFileTypeTxt) {
		this.deplmtPackageFileTypeTxt = deplmtPackageFileTypeTxt;
	}

	public Boolean getDeplmtActiveFlg() {
		return deplmtActiveFlg;
	}

	public void setDeplmtActiveFlg(Boolean deplmtActiveFlg) {
		this.deplmtActiveFlg = deplmtActiveFlg;
	}

	public String getDeplmtVersionNm() {
		return deplmtVersionNm;
	}

	public void setDeplmtVersionNm(String deplmtVersionNm) {
		this.deplmtVersionNm = deplmtVersionNm;
	}

	public String getDeplmtFolderUid() {
		return deplmtFolderUid;
	}

	public void setDeplmtFolderUid(String deplmtFolderUid) {
		this.deplmtFolderUid = deplmtFolderUid;
	}

	/**
	 * Returns the stored Date instance itself, so a caller that changes it changes this DTO.
	 */
	public Date getDeplmtCreateDttm() {
		return deplmtCreateDttm;
	}

	public void setDeplmtCreateDttm(Date deplmtCreateDttm) {
		this.deplmtCreateDttm = deplmtCreateDttm;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
