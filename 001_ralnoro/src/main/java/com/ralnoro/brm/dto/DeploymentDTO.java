package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A deployment with its rule engine, its rule flow and three child lists. The child DTOs point
 * back here through their own deployment field, which forms cycles. Java serialization writes each
 * shared object only once, so it does not recurse, but code that walks the graph must not follow
 * both directions.
 */
public class DeploymentDTO implements Serializable {
  private long deplmtSk; // deployment key (PK)

  /**
   * No separate key field mirrors the engine or the flow here. They exist only as objects and stay
   * null until set.
   */
  private RuleEngineDTO ruleEngine; // ruleEngineSk
  private RuleFlowDTO ruleFlow; // ruleFlowSk

  /**
   * BigDecimal keeps the deployment number exact, so large or fractional values are not rounded as
   * with floating point.
   */
  private BigDecimal deplmtNo; // deployment number
  private String deplmtNm; // deployment name
  private String deplmtShortDesc; // short description
  private String deplmtLongDesc; // long description
  private String deplmtPackageFileLocTxt; // file path
  private String deplmtPackageFileTypeTxt; // file type
  private Date deplmtStartDttm; // start date
  private Date deplmtEndDttm; // end date
  /**
   * Boolean, not boolean, so null means never set, and unboxing it in a condition throws
   * NullPointerException.
   */
  private Boolean deplmtActiveFlg; // active flag
  private String deplmtCodeGeneratorNm; // Code generator name
  private String deplmtVersionNm; // Version name
  private String deplmtId;
  private String deplmtUserName;
  private String sourceSystemCd;
  /**
   * Each of the three lists starts empty, with capacity 0, so nothing is allocated until entries
   * are added. The getters return non-null until a setter is passed null.
   */
  private List<DeploymentUsageDTO> deploymentUsages = new ArrayList<DeploymentUsageDTO>(
      0);
  private List<DeploymentExecutionDTO> deploymentExecutions = new ArrayList<DeploymentExecutionDTO>(0);
  private List<DeploymentXParameterDTO> deploymentXParameters = new ArrayList<DeploymentXParameterDTO>(0);
  private String deplmtFolderUid;
  
  /**
   * @return the deplmtSk
   */
  public long getDeplmtSk() {
      return deplmtSk;
  }

  /**
   * @param deplmtSk the deplmtSk to set
   */
  public void setDeplmtSk(long deplmtSk) {
      this.deplmtSk = deplmtSk;
  }
  
  /**
   * @return the deplmtUserName
   */
  public String getDeplmtUserName() {
      return deplmtUserName;
  }

  /**
   * @param deplmtUserName the deplmtUserName to set
   */
  public void setDeplmtUserName(String deplmtUserName) {
      this.deplmtUserName = deplmtUserName;
  }
  
  /**
   * @return the ruleEngine
   */
  public RuleEngineDTO getRuleEngine() {
    return ruleEngine;
  }

  /**
   * @param ruleEngine
   *          the ruleEngine to set
   */
  public void setRuleEngine(RuleEngineDTO ruleEngine) {
    this.ruleEngine = ruleEngine;
  }

  /**
   * @return the ruleFlow
   */
  public RuleFlowDTO getRuleFlow() {
    return ruleFlow;
  }

  /**
   * @param ruleFlow
   *          the ruleFlow to set
   */
  public void setRuleFlow(RuleFlowDTO ruleFlow) {
    this.ruleFlow = ruleFlow;
  }

  /**
   * @return the deplmtNo
   */
  public BigDecimal getDeplmtNo() {
    return deplmtNo;
  }

  /**
   * @param deplmtNo
   *          the deplmtNo to set
   */
  public void setDeplmtNo(BigDecimal deplmtNo) {
    this.deplmtNo = deplmtNo;
  }

  /**
   * @return the deplmtNm
   */
  public String getDeplmtNm() {
    return deplmtNm;
  }

  /**
   * @param deplmtNm
   *          the deplmtNm to set
   */
  public void setDeplmtNm(String deplmtNm) {
    this.deplmtNm = deplmtNm;
  }

  /**
   * @return the deplmtShortDesc
   */
  public String getDeplmtShortDesc() {
    return deplmtShortDesc;
  }

  /**
   * @param deplmtShortDesc
   *          the deplmtShortDesc to set
   */
  public void setDeplmtShortDesc(String deplmtShortDesc) {
    this.deplmtShortDesc = deplmtShortDesc;
  }

  /**
   * @return the deplmtLongDesc
   */
  public String getDeplmtLongDesc() {
    return deplmtLongDesc;
  }

  /**
   * @param deplmtLongDesc
   *          the deplmtLongDesc to set
   */
  public void setDeplmtLongDesc(String deplmtLongDesc) {
    this.deplmtLongDesc = deplmtLongDesc;
  }

  /**
   * @return the deplmtPackageFileLocTxt
   */
  public String getDeplmtPackageFileLocTxt() {
    return deplmtPackageFileLocTxt;
  }

  /**
   * @param deplmtPackageFileLocTxt
   *          the deplmtPackageFileLocTxt to set
   */
  public void setDeplmtPackageFileLocTxt(String deplmtPackageFileLocTxt) {
    this.deplmtPackageFileLocTxt = deplmtPackageFileLocTxt;
  }

  /**
   * @return the deplmtPackageFileTypeTxt
   */
  public String getDeplmtPackageFileTypeTxt() {
    return deplmtPackageFileTypeTxt;
  }

  /**
   * @param deplmtPackageFileTypeTxt
   *          the deplmtPackageFileTypeTxt to set
   */
  public void setDeplmtPackageFileTypeTxt(String deplmtPackageFileTypeTxt) {
    this.deplmtPackageFileTypeTxt = deplmtPackageFileTypeTxt;
  }

  /**
   * @return the deplmtStartDttm
   */
  public Date getDeplmtStartDttm() {
    return deplmtStartDttm;
  }

  /**
   * @param deplmtStartDttm
   *          the deplmtStartDttm to set
   */
  public void setDeplmtStartDttm(Date deplmtStartDttm) {
    this.deplmtStartDttm = deplmtStartDttm;
  }

  /**
   * @return the deplmtEndDttm
   */
  public Date getDeplmtEndDttm() {
    return deplmtEndDttm;
  }

  /**
   * @param deplmtEndDttm
   *          the deplmtEndDttm to set
   */
  public void setDeplmtEndDttm(Date deplmtEndDttm) {
    this.deplmtEndDttm = deplmtEndDttm;
  }

  /**
   * @return the deplmtActiveFlg
   */
  public Boolean getDeplmtActiveFlg() {
    return deplmtActiveFlg;
  }

  /**
   * @param deplmtActiveFlg
   *          the deplmtActiveFlg to set
   */
  public void setDeplmtActiveFlg(Boolean deplmtActiveFlg) {
    this.deplmtActiveFlg = deplmtActiveFlg;
  }

  public String getDeplmtCodeGeneratorNm() {
    return deplmtCodeGeneratorNm;
  }

  public void setDeplmtCodeGeneratorNm(String deplmtCodeGeneratorNm) {
    this.deplmtCodeGeneratorNm = deplmtCodeGeneratorNm;
  }

  public String getDeplmtVersionNm() {
    return deplmtVersionNm;
  }

  public void setDeplmtVersionNm(String deplmtVersionNm) {
    this.deplmtVersionNm = deplmtVersionNm;
  }

  /**
   * @return the deplmtId
   */
  public String getDeplmtId() {
    return deplmtId;
  }

  /**
   * @param deplmtId the deplmtId to set
   */
  public void setDeplmtId(String deplmtId) {
    this.deplmtId = deplmtId;
  }

  /**
   * @return the sourceSystemCd
   */
  public String getSourceSystemCd() {
    return sourceSystemCd;
  }

  /**
   * @param sourceSystemCd
   *          the sourceSystemCd to set
   */
  public void setSourceSystemCd(String sourceSystemCd) {
    this.sourceSystemCd = sourceSystemCd;
  }

  /**
   * @return the deploymentUsages
   */
  public List<DeploymentUsageDTO> getDeploymentUsages() {
    // Returns the live list, not a copy, so callers who add or remove entries change this DTO
    // directly. The same holds for the other list getters.
    return deploymentUsages;
  }

  /**
   * @param deploymentUsages
   *          the deploymentUsages to set
   */
  public void setDeploymentUsages(List<DeploymentUsageDTO> deploymentUsages) {
    // Keeps the caller's list by reference, so the caller's later changes show here. Passing null
    // makes the getter return null.
    this.deploymentUsages = deploymentUsages;
  }

  /**
   * @return the deploymentExecutions
   */
  public List<DeploymentExecutionDTO> getDeploymentExecutions() {
    return deploymentExecutions;
  }

  /**
   * @param deploymentExecutions
   *          the deploymentExecutions to set
   */
  public void setDeploymentExecutions(List<DeploymentExecutionDTO> deploymentExecutions) {
    this.deploymentExecutions = deploymentExecutions;
  }

  /**
   * @return the deploymentXParameters
   */
  public List<DeploymentXParameterDTO> getDeploymentXParameters() {
    return deploymentXParameters;
  }

  /**
   * @param deploymentXParameters
   *          the deploymentXParameters to set
   */
  public void setDeploymentXParameters(List<DeploymentXParameterDTO> deploymentXParameters) {
    this.deploymentXParameters = deploymentXParameters;
  }

  public String getDeplmtFolderUid() {
    return deplmtFolderUid;
  }

  public void setDeplmtFolderUid(String deplmtFolderUid) {
    this.deplmtFolderUid = deplmtFolderUid;
  }
  
}
