/*
 * Serializable bean for one run of a deployment: start and end times, processed record count, test
 * flag, transaction mode and the parameters used. It links to its DeploymentDTO both as an object
 * and as the boxed deplmtSk key, and holds the DeplmtExecParameterDTO list whose elements point
 * back to this execution. The setters store what they are given, so callers keep both directions
 * and both forms of the link consistent.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeploymentExecutionDTO implements Serializable {
  
  private static final long serialVersionUID = -8839862355545792159L;
  
  private long deplmtExecutionSk;
  private String deplmtNm;
  /**
   * Boxed here, unlike the primitive deplmtSk of DeploymentDTO, so a run with no deployment key
   * can hold null.
   */
  private Long deplmtSk;
  private Date endDttm;
  private Long recordsProcessedNo;
  private Date startDttm;
  private Boolean testFlg;
  private String transactionModeCd;
  private DeploymentDTO deployment;
  /**
   * Starts as null, unlike the lists in the engine action DTOs, so callers check before iterating;
   * the getter returns the stored list itself.
   */
  private List<DeplmtExecParameterDTO> deplmtExecParameters;
  
  public long getDeplmtExecutionSk() {
    return deplmtExecutionSk;
  }
  
  public void setDeplmtExecutionSk(long deplmtExecutionSk) {
    this.deplmtExecutionSk = deplmtExecutionSk;
  }
  
  public String getDeplmtNm() {
    return deplmtNm;
  }
  
  public void setDeplmtNm(String deplmtNm) {
    this.deplmtNm = deplmtNm;
  }
  
  public Long getDeplmtSk() {
    return deplmtSk;
  }
  
  public void setDeplmtSk(Long deplmtSk) {
    this.deplmtSk = deplmtSk;
  }
  
  public Date getEndDttm() {
    return endDttm;
  }
  
  public void setEndDttm(Date endDttm) {
    this.endDttm = endDttm;
  }
  
  public Long getRecordsProcessedNo() {
    return recordsProcessedNo;
  }
  
  public void setRecordsProcessedNo(Long recordsProcessedNo) {
    this.recordsProcessedNo = recordsProcessedNo;
  }
  
  public Date getStartDttm() {
    return startDttm;
  }
  
  public void setStartDttm(Date startDttm) {
    this.startDttm = startDttm;
  }
  
  public Boolean getTestFlg() {
    return testFlg;
  }
  
  public void setTestFlg(Boolean testFlg) {
    this.testFlg = testFlg;
  }
  
  public String getTransactionModeCd() {
    return transactionModeCd;
  }
  
  public void setTransactionModeCd(String transactionModeCd) {
    this.transactionModeCd = transactionModeCd;
  }
  
  public DeploymentDTO getDeployment() {
    return deployment;
  }
  
  public void setDeployment(DeploymentDTO deployment) {
    this.deployment = deployment;
  }
  
  public List<DeplmtExecParameterDTO> getDeplmtExecParameters() {
    return deplmtExecParameters;
  }
  
  public void setDeplmtExecParameters(List<DeplmtExecParameterDTO> deplmtExecParameters) {
    this.deplmtExecParameters = deplmtExecParameters;
  }
  
}
