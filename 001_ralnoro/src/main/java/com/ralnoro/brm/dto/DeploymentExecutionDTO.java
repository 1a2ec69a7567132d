/*
 * Serializable bean describing one run of a deployment: its start and end times, the records
 * processed, a test flag, a transaction mode and the parameter values used. It refers to its
 * deployment both through the deployment object and through the boxed deplmtSk key. Its parameters
 * are a list of DeplmtExecParameterDTO, each of which can point back to an execution. No setter
 * keeps any of these links consistent with another.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeploymentExecutionDTO implements Serializable{
    private long deplmtExecutionSk;
    private String deplmtNm;
    /**
     * This key is a boxed Long, so it can be null here, unlike the primitive deplmtSk used by the
     * usage and parameter beans.
     */
    private Long deplmtSk;
    private Date endDttm;
    private Long recordsProcessedNo;
    private Date startDttm;
    /**
     * A Boolean that may be null, so unboxing it directly in a condition throws
     * NullPointerException.
     */
    private Boolean testFlg;
    private String transactionModeCd;
    private DeploymentDTO deployment;
    /**
     * This list has no initialiser, so getDeplmtExecParameters returns null until it is set,
     * unlike DeploymentDTO's list fields, which start as empty lists.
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
