/*
 * Serializable bean holding one parameter value recorded for a deployment execution, with plain
 * getters and setters that do no checking. It links to its execution twice: as an object in
 * dcmDeploymentExecution and as a raw key in deplmtExecutionSk. Each setter updates only its own
 * field, so callers must keep the two links in step.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class DeplmtExecParameterDTO implements Serializable{
    private long deplmtExecParameterSk;
    private String parameterAtExecValue;
    private String parameterNm;
    /**
     * This key is a boxed Long, so it can be null when there is no vocabulary term. The other keys
     * are primitive longs, which read 0 when unset.
     */
    private Long parmVocabTermSk;
    /**
     * This link and the execution's list of parameters point at each other, so a graph built from
     * both is cyclic.
     */
    private DeploymentExecutionDTO dcmDeploymentExecution;
    private long deplmtExecutionSk;

    public long getDeplmtExecParameterSk() {
        return deplmtExecParameterSk;
    }

    public void setDeplmtExecParameterSk(long deplmtExecParameterSk) {
        this.deplmtExecParameterSk = deplmtExecParameterSk;
    }

    public String getParameterAtExecValue() {
        return parameterAtExecValue;
    }

    public void setParameterAtExecValue(String parameterAtExecValue) {
        this.parameterAtExecValue = parameterAtExecValue;
    }

    public String getParameterNm() {
        return parameterNm;
    }

    public void setParameterNm(String parameterNm) {
        this.parameterNm = parameterNm;
    }

    public Long getParmVocabTermSk() {
        return parmVocabTermSk;
    }

    public void setParmVocabTermSk(Long parmVocabTermSk) {
        this.parmVocabTermSk = parmVocabTermSk;
    }

    public DeploymentExecutionDTO getDcmDeploymentExecution() {
        return dcmDeploymentExecution;
    }

    public void setDcmDeploymentExecution(DeploymentExecutionDTO dcmDeploymentExecution) {
        this.dcmDeploymentExecution = dcmDeploymentExecution;
    }

    public long getDeplmtExecutionSk() {
        return deplmtExecutionSk;
    }

    public void setDeplmtExecutionSk(long deplmtExecutionSk) {
        this.deplmtExecutionSk = deplmtExecutionSk;
    }
}
