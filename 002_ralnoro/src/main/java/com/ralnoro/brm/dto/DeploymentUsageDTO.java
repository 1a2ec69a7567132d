/*
 * Serializable bean recording that a deployment is in use: the in-use flag, the system and job
 * holding it, and when that use began. Like the other deployment DTOs it carries the DeploymentDTO
 * object and its key separately; the key is a primitive long, so an unset one reads as 0.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

public class DeploymentUsageDTO implements Serializable {
	
	private static final long serialVersionUID = -1793727357504429518L;

	private long deplmtUsageSk;
	private DeploymentDTO deployment;
	/**
	 * Boxed, so null is distinct from false.
	 */
	private Boolean inUseFlg;
	private String inUseSystemId;
	private String inUseJobId;
	private String inUseJobNm;
	/**
	 * The getter hands out this Date instance, not a copy.
	 */
	private Date inUseStartDttm;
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
	public Boolean getInUseFlg() {
		return inUseFlg;
	}
	public void setInUseFlg(Boolean inUseFlg) {
		this.inUseFlg = inUseFlg;
	}
	public String getInUseSystemId() {
		return inUseSystemId;
	}
	public void setInUseSystemId(String inUseSystemId) {
		this.inUseSystemId = inUseSystemId;
	}
	public String getInUseJobId() {
		return inUseJobId;
	}
	public void setInUseJobId(String inUseJobId) {
		this.inUseJobId = inUseJobId;
	}
	public String getInUseJobNm() {
		return inUseJobNm;
	}
	public void setInUseJobNm(String inUseJobNm) {
		this.inUseJobNm = inUseJobNm;
	}
	public Date getInUseStartDttm() {
		return inUseStartDttm;
	}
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
