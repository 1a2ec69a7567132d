/*
 * Maps one row of DCM_EXTRACTED_RULE_FLOW: a record keyed by a generated string, with a name, a
 * version string and a creation time, that owns two child lists of mapped terms and rule flow
 * codes. Saves, deletes and removals made through this parent reach the child rows. Equality and
 * hashing use the name, not the id.
 */
package com.ralnoro.brm.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "DCM_EXTRACTED_RULE_FLOW")
public class ExtractedRuleFlow extends BaseEntity<ExtractedRuleFlow> {

	private static final long serialVersionUID = -5301558531780988288L;

	private String extractRuleFlowId;
	private String ruleFlowNm;
	private String version;
	/**
	 * Both lists start empty rather than null, so a new flow can be saved with no children and
	 * callers can add to the lists directly.
	 */
	private List<ExtractedMappedTerm> extractedMappedTerms = new ArrayList<>(0);

	private List<ExtractedRuleFlowCode> extractedRuleFLowCodes = new ArrayList<>(0);

	private Date createDttm;

	/**
	 * Hibernate's uuid generator fills in this key at persist, so it is null before saving;
	 * ExtractedCodePKID and ExtractedMappedTerm use the same EXTRACTED_RULE_FLOW_ID column.
	 */
	@Id
	@GenericGenerator(name = "idGenerator", strategy = "uuid")
	@GeneratedValue(generator = "idGenerator")
	@Column(name = "EXTRACTED_RULE_FLOW_ID", length = 36)
	public String getExtractRuleFlowId() {
		return extractRuleFlowId;
	}

	public void setExtractRuleFlowId(String extractRuleFlowId) {
		this.extractRuleFlowId = extractRuleFlowId;
	}

	@Column(name = "DEPLMT_NM", length = 100)
	public String getRuleFlowNm() {
		return ruleFlowNm;
	}

	public void setRuleFlowNm(String ruleFlowNm) {
		this.ruleFlowNm = ruleFlowNm;
	}

	@Column(name = "DEPLMT_VERSION_NM", length = 255)
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * With cascade ALL and orphanRemoval, persisting or deleting the flow does the same to its
	 * terms, and removing a term from the list deletes its row. SUBSELECT loads the term lists of
	 * all flows from one query in a single extra select.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "extractedRuleFlow", orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	public List<ExtractedMappedTerm> getExtractedMappedTerms() {
		return extractedMappedTerms;
	}

	public void setExtractedMappedTerms(List<ExtractedMappedTerm> extractedMappedTerms) {
		this.extractedMappedTerms = extractedMappedTerms;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "extractedRuleFlow", orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	public List<ExtractedRuleFlowCode> getExtractedRuleFLowCodes() {
		return extractedRuleFLowCodes;
	}

	/**
	 * With orphanRemoval, Hibernate tracks the list instance it loaded, so on a stored entity
	 * change that list in place instead of passing a new one here.
	 */
	public void setExtractedRuleFLowCodes(List<ExtractedRuleFlowCode> extractedRuleFLowCodes) {
		this.extractedRuleFLowCodes = extractedRuleFLowCodes;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EXTRACTD_RULE_FLOW_CREATE_DTTM")
	public Date getCreateDttm() {
		return createDttm;
	}

	public void setCreateDttm(Date createDttm) {
		this.createDttm = createDttm;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return new Object[] { this.getRuleFlowNm() };
	}

	@Override
	@Transient
	public ExtractedRuleFlow getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return 1L;
	}

	/**
	 * Flows with the same name compare equal even when their ids differ, and EqualsBuilder treats
	 * two null names as equal.
	 */
	@Override
	@Transient
	protected boolean dataEquals(ExtractedRuleFlow obj) {
		return new EqualsBuilder().append(this.getRuleFlowNm(), obj.getRuleFlowNm()).isEquals();
	}

}
