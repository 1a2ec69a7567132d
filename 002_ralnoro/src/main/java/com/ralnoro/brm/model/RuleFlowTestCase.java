/*
 * Persists a saved test for a rule flow: its name, description, input data source id and precode
 * text, the last run's time, user and status, and create and modify audit fields. Each test
 * belongs to one rule flow and, optionally, to one rule flow version. It owns a list of input maps
 * that are saved and deleted with it. The modify timestamp doubles as the optimistic lock version,
 * so concurrent edits of one test are detected at flush. Equality and hashing, handed to
 * BaseEntity through the overrides at the end, use only the test name.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

/**
 * Rule Flow Test entity class, references DCM_RULE_FLOW_TEST 
 * @see {@code RuleFlow} reference for RuleFlow entity class
 */
@Entity
@Table(name = "DCM_RULE_FLOW_TEST")
public class RuleFlowTestCase extends BaseEntity<RuleFlowTestCase> implements Serializable {

	private static final long serialVersionUID = 6346981165138428220L;

	/**
	 * Primitive key, 0 until the sequence assigns one on insert.
	 */
	private long ruleFlowTestSk;
	private String ruleFlowTestNm;
	private String ruleFlowTestDesc;
	private String inputDataSourceId;
	private String ruleFlowTestPrecode;
	private Date ruleFlowTestRunDttm;
	private String ruleFlowTestRunUserNm;
	private String ruleFlowTestCreateUserNm;
	private Date ruleFlowTestCreateDttm;
	private String ruleFlowTestModUserNm;
	private Date ruleFlowTestModDttm;
	private RuleFlow ruleFlow;
	private String ruleFlowTestStutus;
	/**
	 * Starts as an empty list, so a new test case can take input maps without a null check.
	 */
	private List<RuleFlowTestInputMap> ruleFlowTestInputMap = new ArrayList<RuleFlowTestInputMap>(0);
	private RuleFlowVersion ruleFlowVersion;

	@Id
	@SequenceGenerator(name = "RULE_FLOW_TEST_SK_SEQ", sequenceName = "RULE_FLOW_TEST_SK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_TEST_SK_SEQ")
	@Column(name = "RULE_FLOW_TEST_SK", unique = true, nullable = false, precision = 10, scale = 0, columnDefinition = "numeric")
	public long getRuleFlowTestSk() {
		return ruleFlowTestSk;
	}
	
	public void setRuleFlowTestSk(long ruleFlowTestSk) {
		this.ruleFlowTestSk = ruleFlowTestSk;
	}

	@Column(name = "RULE_FLOW_TEST_NM", length = 100)
	public String getRuleFlowTestNm() {
		return ruleFlowTestNm;
	}
	
	public void setRuleFlowTestNm(String ruleFlowTestNm) {
		this.ruleFlowTestNm = ruleFlowTestNm;
	}
	@Column(name = "RULE_FLOW_TEST_DESC", length = 256)
	public String getRuleFlowTestDesc() {
		return ruleFlowTestDesc;
	}
	
	public void setRuleFlowTestDesc(String ruleFlowTestDesc) {
		this.ruleFlowTestDesc = ruleFlowTestDesc;
	}
	
	@Column(name = "INPUT_DATA_SOURCE_ID", length = 40)
	public String getInputDataSourceId() {
		return inputDataSourceId;
	}

	public void setInputDataSourceId(String inputDataSourceId) {
		this.inputDataSourceId = inputDataSourceId;
	}

	@Column(name = "RULE_FLOW_TEST_PRECODE_TXT", length = 4000)
	public String getRuleFlowTestPrecode() {
		return ruleFlowTestPrecode;
	}
	
	public void setRuleFlowTestPrecode(String ruleFlowTestPrecode) {
		this.ruleFlowTestPrecode = ruleFlowTestPrecode;
	}
	
	@Column(name = "RULE_FLOW_TEST_RUN_DTTM", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRuleFlowTestRunDttm() {
		return ruleFlowTestRunDttm;
	}
	
	public void setRuleFlowTestRunDttm(Date ruleFlowTestRunDttm) {
		this.ruleFlowTestRunDttm = ruleFlowTestRunDttm;
	}

	@Column(name = "RULE_FLOW_TEST_RUN_USER_NM", length = 100)
	public String getRuleFlowTestRunUserNm() {
		return ruleFlowTestRunUserNm;
	}

	public void setRuleFlowTestRunUserNm(String ruleFlowTestRunUserNm) {
		this.ruleFlowTestRunUserNm = ruleFlowTestRunUserNm;
	}
	@Column(name = "RULE_FLOW_TEST_CREATE_USER_NM", length = 100)
	public String getRuleFlowTestCreateUserNm() {
		return ruleFlowTestCreateUserNm;
	}
	
	public void setRuleFlowTestCreateUserNm(String ruleFlowTestCreateUserNm) {
		this.ruleFlowTestCreateUserNm = ruleFlowTestCreateUserNm;
	}
	/**
	 * Required, so the creation time must be set before the first insert.
	 */
	@Column(name = "RULE_FLOW_TEST_CREATE_DTTM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRuleFlowTestCreateDttm() {
		return ruleFlowTestCreateDttm;
	}
	
	public void setRuleFlowTestCreateDttm(Date ruleFlowTestCreateDttm) {
		this.ruleFlowTestCreateDttm = ruleFlowTestCreateDttm;
	}
	@Column(name = "RULE_FLOW_TEST_MOD_USER_NM", length = 400)
	public String getRuleFlowTestModUserNm() {
		return ruleFlowTestModUserNm;
	}
	
	public void setRuleFlowTestModUserNm(String ruleFlowTestModUserNm) {
		this.ruleFlowTestModUserNm = ruleFlowTestModUserNm;
	}
	@Column(name = "RULE_FLOW_TEST_MOD_DTTM")
	@Version
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRuleFlowTestModDttm() {
		return ruleFlowTestModDttm;
	}
	
	public void setRuleFlowTestModDttm(Date ruleFlowTestModDttm) {
		this.ruleFlowTestModDttm = ruleFlowTestModDttm;
	}
	/**
	 * Required owner; the test cannot be inserted without it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_SK", nullable = false)
	public RuleFlow getRuleFlow() {
		return ruleFlow;
	}
	
	public void setRuleFlow(RuleFlow ruleFlow) {
		this.ruleFlow = ruleFlow;
	}
	@Column(name = "RULE_FLOW_TEST_STATUS_CD", length = 20)
	public String getRuleFlowTestStutus() {
		return ruleFlowTestStutus;
	}
	
	public void setRuleFlowTestStutus(String ruleFlowTestStutus) {
		this.ruleFlowTestStutus = ruleFlowTestStutus;
	}
	/**
	 * The child side owns the join column, so each input map added here must also have its
	 * ruleFlowTestCase set to this test. cascade ALL saves and deletes maps with the test, and
	 * orphanRemoval deletes any map removed from the list. SUBSELECT loads, in one query, the maps
	 * of every test fetched by the same query once any one of them is touched. excluded=false lets
	 * a change to the list increment the version.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleFlowTestCase", orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	@OptimisticLock(excluded = false)
	public List<RuleFlowTestInputMap> getRuleFlowTestInputMap() {
		return ruleFlowTestInputMap;
	}
	
	/**
	 * On a managed entity, orphan removal tracks the original collection instance, so handing in a
	 * new list can make Hibernate reject the flush. Clearing and refilling the returned list
	 * avoids that.
	 */
	public void setRuleFlowTestInputMap(List<RuleFlowTestInputMap> ruleFlowTestInputMap) {
		this.ruleFlowTestInputMap = ruleFlowTestInputMap;
	}

	/**
	 * Optional: a test may be tied to no specific flow version.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_VERSION_SK", nullable = true)
	public RuleFlowVersion getRuleFlowVersion() {
		return ruleFlowVersion;
	}

	public void setRuleFlowVersion(RuleFlowVersion ruleFlowVersion) {
		this.ruleFlowVersion = ruleFlowVersion;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Hashes by name only, matching dataEquals; a null name still counts as a value, so all
		// unnamed tests hash alike.
		return new Object[]{getRuleFlowTestNm()};
	}

	@Override
	@Transient
	public RuleFlowTestCase getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return ruleFlowTestSk;
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlowTestCase other) {		
		// Two tests with the same name, including two null names, are equal regardless of key,
		// flow or version.
		return new EqualsBuilder()
		.append(getRuleFlowTestNm(), other.getRuleFlowTestNm())
		.isEquals();
	}
		
}
