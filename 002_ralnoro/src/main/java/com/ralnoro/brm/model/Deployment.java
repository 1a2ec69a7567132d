/*
 * Maps one row of DCM_DEPLOYMENT, which links a rule flow, and optionally one of its versions, to
 * a package file location and type, with a name, version name, user, creation time and active
 * flag. The JPA annotations sit on the getters, so Hibernate reads and writes state through these
 * accessors. Hashing and equality use only the surrogate key.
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
@Table(name = "DCM_DEPLOYMENT")
public class Deployment extends BaseEntity<Deployment> implements Serializable {

	private static final long serialVersionUID = -8974446249988800743L;

	private long deplmtSk;

	private RuleFlow ruleFlow;

	private String deplmtNm;

	private String deplmtPackageFileLocTxt;

	private String deplmtPackageFileTypeTxt;

	private Date deplmtCreateDttm;

	private Boolean deplmtActiveFlg;

	private String deplmtVersionNm;

	private String deplmtUserName;

	private RuleFlowVersion ruleFlowVersion;

	/**
	 * The key is taken from DEPLMT_SK_SEQ at insert; allocationSize 1 makes each new row draw one
	 * sequence value, and until the entity is persisted the field holds 0.
	 */
	@Id
	@SequenceGenerator(name = "DEPLMT_SK_SEQ", sequenceName = "DEPLMT_SK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "DEPLMT_SK_SEQ")
	@Column(name = "DEPLMT_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getDeplmtSk() {
		return deplmtSk;
	}

	public void setDeplmtSk(long value) {
		this.deplmtSk = value;
	}

	/**
	 * This is a lazy proxy until first access; updatable=false means RULE_FLOW_SK is written only
	 * on insert, so calling setRuleFlow on a stored deployment does not change the row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_SK", nullable = false, insertable = true, updatable = false)
	public RuleFlow getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlow value) {
		this.ruleFlow = value;
	}

	/**
	 * Unlike the rule flow link, the version link may be null and can be changed after insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_VERSION_SK", nullable = true, insertable = true, updatable = true)
	public RuleFlowVersion getRuleFlowVersion() {
		return ruleFlowVersion;
	}

	public void setRuleFlowVersion(RuleFlowVersion value) {
		this.ruleFlowVersion = value;
	}

	@Column(name = "DEPLMT_NM", nullable = false, length = 400)
	public String getDeplmtNm() {
		return this.deplmtNm;
	}

	public void setDeplmtNm(String value) {
		this.deplmtNm = value;
	}

	@Column(name = "DEPLMT_PACKAGE_FILE_LOC_TXT", nullable = false, length = 4000)
	public String getDeplmtPackageFileLocTxt() {
		return this.deplmtPackageFileLocTxt;
	}

	public void setDeplmtPackageFileLocTxt(String value) {
		this.deplmtPackageFileLocTxt = value;
	}

	@Column(name = "DEPLMT_PACKAGE_FILE_TYPE_TXT", nullable = false, length = 100)
	public String getDeplmtPackageFileTypeTxt() {
		return this.deplmtPackageFileTypeTxt;
	}

	public void setDeplmtPackageFileTypeTxt(final String deplmtPackageFileTypeTxt) {
		this.deplmtPackageFileTypeTxt = deplmtPackageFileTypeTxt;
	}

	/**
	 * Hibernate's true_false type stores the Boolean as a single T or F character; because the
	 * column is non-nullable, the flag must be set before saving.
	 */
	@Column(name = "DEPLMT_ACTIVE_FLG", nullable = false)
	@Type(type = "true_false")
	public Boolean getDeplmtActiveFlg() {
		return deplmtActiveFlg;
	}

	public void setDeplmtActiveFlg(Boolean pDeplmtActiveFlg) {
		deplmtActiveFlg = pDeplmtActiveFlg;
	}

	/**
	 * No nullability or length is given here, so the JPA defaults apply: nullable, 255 characters.
	 */
	@Column(name = "DEPLMT_VERSION_NM")
	public String getDeplmtVersionNm() {
		return deplmtVersionNm;
	}

	public void setDeplmtVersionNm(final String pDeplmtVersionNm) {
		this.deplmtVersionNm = pDeplmtVersionNm;
	}

	@Column(name = "DEPLMT_CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDeplmtCreateDttm() {
		return deplmtCreateDttm;
	}

	public void setDeplmtCreateDttm(final Date pDeplmtCreateDttm) {
		this.deplmtCreateDttm = pDeplmtCreateDttm;
	}

	@Column(name = "DEPLMT_USER_NM", nullable = false)
	public String getDeplmtUserName() {
		return deplmtUserName;
	}

	public void setDeplmtUserName(final String deplmtUserName) {
		this.deplmtUserName = deplmtUserName;
	}

	@Transient
	@Override
	protected Object[] getHashCodeData() {
		return new Object[] { this.getDeplmtSk() };
	}

	@Transient
	@Override
	public Deployment getThis() {
		return this;
	}

	@Transient
	@Override
	public Long getPk() {
		return getDeplmtSk();
	}

	/**
	 * Compares keys only; every unsaved instance holds 0, so two unsaved deployments compare equal
	 * here.
	 */
	@Transient
	@Override
	protected boolean dataEquals(final Deployment obj) {
		return new EqualsBuilder().append(this.getDeplmtSk(), obj.getDeplmtSk()).isEquals();
	}
}
