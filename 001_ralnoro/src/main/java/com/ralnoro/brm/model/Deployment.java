/*
 * Maps one row of DCM_DEPLOYMENT using JPA property access: the annotations sit on the getters, so
 * Hibernate reads and writes state through these accessors. Each row belongs to one rule flow. It
 * records a package file location and type, a name, an optional version, a creating user, a
 * creation time and an active flag. For the base class's hash and equality hooks, identity rests
 * only on the sequence-generated key.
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

	private long deplmtSk;
	private RuleFlow ruleFlow;
	private String deplmtNm;
	private String deplmtPackageFileLocTxt;
	private String deplmtPackageFileTypeTxt;
	private Date deplmtCreateDttm;
	private Boolean deplmtActiveFlg;
	private String deplmtVersionNm;
	private String deplmtUserName;

	public Deployment() {
	}

	/**
	 * The key comes from the database sequence DEPLMT_SK_SEQ when the entity is persisted; until
	 * then the primitive field holds 0.
	 */
	@Id
	@SequenceGenerator(name = "DEPLMT_SK_SEQ", sequenceName = "DEPLMT_SK_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "DEPLMT_SK_SEQ")
	@Column(name = "DEPLMT_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getDeplmtSk() {
		return this.deplmtSk;
	}

	public void setDeplmtSk(long deplmtSk) {
		this.deplmtSk = deplmtSk;
	}

	/**
	 * The association is lazy, so the rule flow may be a proxy that loads on first access. Because
	 * updatable is false, a changed rule flow is ignored on update, which fixes the link at insert
	 * time.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_SK", nullable = false, insertable = true, updatable = false)
	public RuleFlow getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlow ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	@Column(name = "DEPLMT_NM", nullable = false, length = 400)
	public String getDeplmtNm() {
		return deplmtNm;
	}

	public void setDeplmtNm(String deplmtNm) {
		this.deplmtNm = deplmtNm;
	}

	@Column(name = "DEPLMT_PACKAGE_FILE_LOC_TXT", nullable = false, length = 4000)
	public String getDeplmtPackageFileLocTxt() {
		return deplmtPackageFileLocTxt;
	}

	public void setDeplmtPackageFileLocTxt(String deplmtPackageFileLocTxt) {
		this.deplmtPackageFileLocTxt = deplmtPackageFileLocTxt;
	}

	@Column(name = "DEPLMT_PACKAGE_FILE_TYPE_TXT", nullable = false, length = 100)
	public String getDeplmtPackageFileTypeTxt() {
		return deplmtPackageFileTypeTxt;
	}

	public void setDeplmtPackageFileTypeTxt(String deplmtPackageFileTypeTxt) {
		this.deplmtPackageFileTypeTxt = deplmtPackageFileTypeTxt;
	}

	/**
	 * Hibernate's true_false type stores the flag in the column as 'T' or 'F'.
	 */
	@Column(name = "DEPLMT_ACTIVE_FLG", nullable = false)
	@Type(type = "true_false")
	public Boolean getDeplmtActiveFlg() {
		return this.deplmtActiveFlg;
	}

	public void setDeplmtActiveFlg(Boolean deplmtActiveFlg) {
		this.deplmtActiveFlg = deplmtActiveFlg;
	}

	@Column(name = "DEPLMT_VERSION_NM")
	public String getDeplmtVersionNm() {
		return this.deplmtVersionNm;
	}

	public void setDeplmtVersionNm(String deplmtVersionNm) {
		this.deplmtVersionNm = deplmtVersionNm;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day.
	 */
	@Column(name = "DEPLMT_CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDeplmtCreateDttm() {
		return this.deplmtCreateDttm;
	}

	public void setDeplmtCreateDttm(Date deplmtCreateDttm) {
		this.deplmtCreateDttm = deplmtCreateDttm;
	}

	@Column(name = "DEPLMT_USER_NM", nullable = false)
	public String getDeplmtUserName() {
		return this.deplmtUserName;
	}

	public void setDeplmtUserName(String deplmtUserName) {
		this.deplmtUserName = deplmtUserName;
	}
	
	/**
	 * Only the key feeds the hash. A hash taken before persist, while the key is 0, therefore
	 * differs from one taken after the sequence assigns the real key.
	 */
	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return new Object[] { getDeplmtSk() };
	}

	@Override
	@Transient
	public Deployment getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return this.getDeplmtSk();
	}

	/**
	 * Compares keys only. Two unsaved deployments, both with key 0, match here, and two objects
	 * with the same key match whatever their other fields hold.
	 */
	@Override
	@Transient
	protected boolean dataEquals(Deployment other) {
		return new EqualsBuilder().append(this.getDeplmtSk(), other.getDeplmtSk()).isEquals();
	}

}
