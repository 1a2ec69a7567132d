/*
 * Composite key for a mapped term, made of a rule flow id, a dataset id and a term name, embedded
 * as the @Id of ExtractedMappedTerm and compared by value on all three parts.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ExtractedMappedTermPKID implements Serializable {

	private static final long serialVersionUID = -7065858496316664834L;

	private String extractRuleFlowId;
	private String dataSetId;
	private String termNm;

	/**
	 * No length is given, so the JPA default of 255 applies here, unlike the 36-character id
	 * column on the flow table.
	 */
	@Column(name = "EXTRACTED_RULE_FLOW_ID")
	public String getExtractRuleFlowId() {
		return extractRuleFlowId;
	}

	public void setExtractRuleFlowId(String extractRuleFlowId) {
		this.extractRuleFlowId = extractRuleFlowId;
	}

	@Column(name = "MAP_METADATA_DATASET_ID", length = 100)
	public String getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}

	@Column(name = "TERM_NM", length = 100)
	public String getTermNm() {
		return termNm;
	}

	public void setTermNm(String termNm) {
		this.termNm = termNm;
	}

	/**
	 * Objects.equals makes null parts comparable, so two keys with the same nulls are equal, and
	 * this stays consistent with the hash over the same three values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExtractedMappedTermPKID) {
			ExtractedMappedTermPKID pk = (ExtractedMappedTermPKID) obj;
			if (Objects.equals(this.extractRuleFlowId, pk.extractRuleFlowId) && Objects.equals(this.dataSetId, pk.dataSetId) && Objects.equals(this.termNm, pk.termNm)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Same fields as equals
		return Objects.hash(extractRuleFlowId, dataSetId, termNm);
	}

}
