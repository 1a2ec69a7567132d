/*
 * Maps a DCM_DEPLOYMENT_USAGE row recording that a deployment is in use by a job on a system, with
 * the job's id and name and a start time. The deployment key is mapped twice. The lazy Deployment
 * association is read-only, so the plain deplmtSk column is the one written, and the two can
 * disagree in memory until the row is reloaded. For the base class's hooks, identity is the job
 * id, system id and deployment key, not the surrogate key.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "DCM_DEPLOYMENT_USAGE")
public class DeploymentUsage extends BaseEntity<DeploymentUsage> implements Serializable {

	private long deplmtUsageSk;
	private Deployment deployment;
	private Boolean inUseFlg;
	private String inUseSystemId;
	private String inUseJobId;
	private String inUseJobNm;
	private Date inUseStartDttm;
	private long deplmtSk;

	public DeploymentUsage() {
	}

	@Id
	@SequenceGenerator(name = "DEPLMT_USAGE_SK_SEQ", sequenceName = "DEPLMT_USAGE_SK_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "DEPLMT_USAGE_SK_SEQ")
	@Column(name = "DCM_DEPLMT_USAGE_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getDeplmtUsageSk() {
		return deplmtUsageSk;
	}

	public void setDeplmtUsageSk(long dcmDeplmtUsageSk) {
		this.deplmtUsageSk = dcmDeplmtUsageSk;
	}

	/**
	 * Because insertable and updatable are false, setDeployment(Deployment) on its own stores
	 * nothing. The column value comes from deplmtSk.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DEPLMT_SK",  nullable = false, insertable = false, updatable = false)
	public Deployment getDeployment() {
		return deployment;
	}

	public void setDeployment(Deployment dcmDeployment) {
		this.deployment = dcmDeployment;
	}
	
	@Column(name="DEPLMT_SK")
	public long getDeplmtSk() {
		return this.deplmtSk;
	}
	
	public void setDeplmtSk(long deplmtSk) {
		this.deplmtSk = deplmtSk;
	}
	
	/**
	 * This overload sets only deplmtSk and leaves the deployment object untouched.
	 */
	public void setDeployment(long deplmtSk) {
		this.deplmtSk = deplmtSk;
	}

	/**
	 * Hibernate's yes_no type stores the flag as 'Y' or 'N'.
	 */
	@Column(name = "IN_USE_FLG")
	@Type(type = "yes_no")
	public Boolean getInUseFlg() {
		return inUseFlg;
	}

	public void setInUseFlg(Boolean inUseFlg) {
		this.inUseFlg = inUseFlg;
	}

	@Column(name = "IN_USE_SYSTEM_ID", length = 32)
	public String getInUseSystemId() {
		return inUseSystemId;
	}

	public void setInUseSystemId(String inUseSystemId) {
		this.inUseSystemId = inUseSystemId;
	}

	@Column(name = "IN_USE_JOB_ID", length = 32)
	public String getInUseJobId() {
		return inUseJobId;
	}

	public void setInUseJobId(String inUseJobId) {
		this.inUseJobId = inUseJobId;
	}

	@Column(name = "IN_USE_JOB_NM", length = 256)
	public String getInUseJobNm() {
		return inUseJobNm;
	}

	public void setInUseJobNm(String inUseJobNm) {
		this.inUseJobNm = inUseJobNm;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "IN_USE_START_DTTM")
	public Date getInUseStartDttm() {
		return inUseStartDttm;
	}

	public void setInUseStartDttm(Date inUseStartDttm) {
		this.inUseStartDttm = inUseStartDttm;
	}

	/**
	 * The hash inputs are the same three fields that dataEquals compares, so equal usages hash
	 * alike. For example, two rows for the same job and system against deployment 5 are equal even
	 * when their surrogate keys differ.
	 */
	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return new Object[] { getInUseJobId(), getDeplmtSk(), getInUseSystemId()};
	}

	@Override
	@Transient
	public DeploymentUsage getThis() {
		return this;
	}

	/**
	 * Returns the surrogate key, which plays no part in equality or hashing here.
	 */
	@Override
	@Transient
	public Long getPk() {
		return deplmtUsageSk;
	}

	@Override
	@Transient
	protected boolean dataEquals(DeploymentUsage other) {
		return new EqualsBuilder().append(this.getInUseJobId(), other.getInUseJobId())
				.append(this.getInUseSystemId(), other.getInUseSystemId()).append(this.getDeplmtSk(), other.getDeplmtSk()).isEquals();
	}

}
