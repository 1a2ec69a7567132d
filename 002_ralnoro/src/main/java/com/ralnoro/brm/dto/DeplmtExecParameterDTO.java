/*
 * Serializable bean for one parameter value recorded for a deployment execution, the element type
 * of DeploymentExecutionDTO's parameter list. It carries both the owning DeploymentExecutionDTO
 * object and that execution's key as a separate long; nothing here keeps the two in step, so
 * callers set each one.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class DeplmtExecParameterDTO implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -317181064571451591L;
	
		
	private long deplmtExecParameterSk;
	private String parameterAtExecValue;
	private String parameterNm;
	/**
	 * Boxed, so null can mean no vocabulary term, unlike the primitive keys that default to 0.
	 */
	private Long parmVocabTermSk;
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
	public void setDcmDeploymentExecution(
			DeploymentExecutionDTO dcmDeploymentExecution) {
		this.dcmDeploymentExecution = dcmDeploymentExecution;
	}
	public long getDeplmtExecutionSk() {
		return deplmtExecutionSk;
	}
	public void setDeplmtExecutionSk(long deplmtExecutionSk) {
		this.deplmtExecutionSk = deplmtExecutionSk;
	}
}
