/*
 * Maps one input binding of a rule flow test, tying a vocabulary term to a variable name in the
 * test's input data source. Each row belongs to one test case. The test case owns the list of
 * these maps and saves, deletes and orphan-removes them along with itself. This side holds the
 * join column. Hashing uses the variable name, and equality uses the name plus the term.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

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
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Rule Flow Test Input Map entity class. 
 * @see {@code RuleFlowTestCase} reference for RuleFlowTestCase entity class
 */
@Entity
@Table(name = "DCM_RULE_FLOW_TEST_INPUT_MAP")
public class RuleFlowTestInputMap extends BaseEntity<RuleFlowTestInputMap> implements Serializable {

	private static final long serialVersionUID = 8069881961641087460L;
	private long ruleFlowTestInputMapSk;
	private RuleFlowTestCase ruleFlowTestCase;
	private VocabularyTerm vocabularyTerm;
	private String inputDataSourceVariableName;
	
	@Id
	@SequenceGenerator(name = "RULE_FLOW_TEST_INP_MAP_SK_SEQ", sequenceName = "RULE_FLOW_TEST_INP_MAP_SK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_FLOW_TEST_INP_MAP_SK_SEQ")
	@Column(name = "RULE_FLOW_TEST_INPUT_MAP_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleFlowTestInputMapSk() {
		return ruleFlowTestInputMapSk;
	}
	
	public void setRuleFlowTestInputMapSk(long ruleFlowTestInputMapSk) {
		this.ruleFlowTestInputMapSk = ruleFlowTestInputMapSk;
	}

	/**
	 * This side writes RULE_FLOW_TEST_SK, so the test case must be set here before insert. Adding
	 * the map only to the test's list leaves that required column empty.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_TEST_SK", nullable = false)
	public RuleFlowTestCase getRuleFlowTestCase() {
		return ruleFlowTestCase;
	}
	
	public void setRuleFlowTestCase(RuleFlowTestCase ruleFlowTestCase) {
		this.ruleFlowTestCase = ruleFlowTestCase;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VOCAB_TERM_SK", nullable = false)
	public VocabularyTerm getVocabularyTerm() {
		return vocabularyTerm;
	}
	public void setVocabularyTerm(VocabularyTerm vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}

	/**
	 * The column holds at most 32 characters.
	 */
	@Column(name = "INPUT_DATA_SOURCE_VARIABLE_NM", length = 32)
	public String getInputDataSourceVariableName() {
		return inputDataSourceVariableName;
	}
	
	public void setInputDataSourceVariableName(String inputDataSourceVariableName) {
		this.inputDataSourceVariableName = inputDataSourceVariableName;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Only the name is hashed, while dataEquals also checks the term; equal maps always share
		// a name, so they still hash alike.
		return new Object[]{getInputDataSourceVariableName()};
	}

	@Override
	@Transient
	public RuleFlowTestInputMap getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return ruleFlowTestInputMapSk;
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlowTestInputMap other) {		
		// The term comparison calls VocabularyTerm's equals on the two references, either of which
		// may be a lazy proxy.
		return new EqualsBuilder()
		.append(getInputDataSourceVariableName(), other.getInputDataSourceVariableName())
		.append(getVocabularyTerm(), other.getVocabularyTerm())
		.isEquals();
	}
}
