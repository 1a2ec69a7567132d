package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Records that a deployment is in use by a system and a job, starting at inUseStartDttm. The
 * deployment is held both as an object and as deplmtSk.
 */
public class DeploymentUsageDTO implements Serializable {
  private long deplmtUsageSk; // PK, deployment usage key
  private DeploymentDTO deployment;

  /**
   * Boolean, so null is possible. Check for it before unboxing into a condition.
   */
  private Boolean inUseFlg; // In-use, flag
  private String inUseSystemId; // System id
  private String inUseJobId; // Job Id
  private String inUseJobNm; // Job Name
  private Date inUseStartDttm; // Date + Time the usage started
  /**
   * Primitive copy of the deployment key, 0 when unset. setDeployment does not change it, so both
   * must be set together.
   */
  private long deplmtSk;

  public long getDeplmtUsageSk() {
    return deplmtUsageSk;
  }

  public void setDeplmtUsageSk(long deplmtUsageSk) {
    this.deplmtUsageSk = deplmtUsageSk;
  }

  public DeploymentDTO getDeployment() {
    return deployment;
  }

  public void setDeployment(DeploymentDTO deployment) {
    this.deployment = deployment;
  }

  /**
   * @return the inUseFlg
   */
  public Boolean getInUseFlg() {
    return inUseFlg;
  }

  /**
   * @param inUseFlg
   *          the inUseFlg to set
   */
  public void setInUseFlg(Boolean inUseFlg) {
    this.inUseFlg = inUseFlg;
  }

  /**
   * @return the inUseSystemId
   */
  public String getInUseSystemId() {
    return inUseSystemId;
  }

  /**
   * @param inUseSystemId
   *          the inUseSystemId to set
   */
  public void setInUseSystemId(String inUseSystemId) {
    this.inUseSystemId = inUseSystemId;
  }

  /**
   * @return the inUseJobId
   */
  public String getInUseJobId() {
    return inUseJobId;
  }

  /**
   * @param inUseJobId
   *          the inUseJobId to set
   */
  public void setInUseJobId(String inUseJobId) {
    this.inUseJobId = inUseJobId;
  }

  /**
   * @return the inUseJobNm
   */
  public String getInUseJobNm() {
    return inUseJobNm;
  }

  /**
   * @param inUseJobNm
   *          the inUseJobNm to set
   */
  public void setInUseJobNm(String inUseJobNm) {
    this.inUseJobNm = inUseJobNm;
  }

  /**
   * @return the inUseStartDttm
   */
  public Date getInUseStartDttm() {
    return inUseStartDttm;
  }

  /**
   * @param inUseStartDttm
   *          the inUseStartDttm to set
   */
  public void setInUseStartDttm(Date inUseStartDttm) {
    this.inUseStartDttm = inUseStartDttm;
  }

  public long getDeplmtSk() {
    return deplmtSk;
  }

  public void setDeplmtSk(long deplmtSk) {
    this.deplmtSk = deplmtSk;
  }
}
