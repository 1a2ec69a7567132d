/*
 * Maps one row of DCM_EXTRACTED_MAPPED_TERM: a term with a one-character data type code,
 * identified by a three-part embedded key and belonging to an extracted rule flow whose link is
 * read-only.
 */
package com.ralnoro.brm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "DCM_EXTRACTED_MAPPED_TERM")
public class ExtractedMappedTerm extends BaseEntity<ExtractedMappedTerm> {

	private static final long serialVersionUID = -7629531623630587835L;
	/**
	 * Created eagerly so callers can fill in the key parts through getID() without building a key
	 * first.
	 */
	ExtractedMappedTermPKID ID = new ExtractedMappedTermPKID();
	private String typeCd;
	private ExtractedRuleFlow extractedRuleFlow;

	@Id
	public ExtractedMappedTermPKID getID() {
		return ID;
	}

	public void setID(ExtractedMappedTermPKID iD) {
		ID = iD;
	}

	@Column(name = "TERM_DATATYPE_CD", length = 1)
	public String getTypeCd() {
		return typeCd;
	}

	public void setTypeCd(String typeCd) {
		this.typeCd = typeCd;
	}

	/**
	 * Because the link is neither insertable nor updatable, EXTRACTED_RULE_FLOW_ID is written from
	 * ID.extractRuleFlowId, which must hold the parent's id; setting only this association stores
	 * nothing.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXTRACTED_RULE_FLOW_ID", nullable = false, updatable = false, insertable = false)
	public ExtractedRuleFlow getExtractedRuleFlow() {
		return extractedRuleFlow;
	}

	public void setExtractedRuleFlow(ExtractedRuleFlow extractedRuleFlow) {
		this.extractedRuleFlow = extractedRuleFlow;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return null;
	}

	@Override
	@Transient
	public ExtractedMappedTerm getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return 1L;
	}

	@Override
	@Transient
	protected boolean dataEquals(ExtractedMappedTerm obj) {
		return false;
	}

}
