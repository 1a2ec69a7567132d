/*
 * Composite embeddable key made of a rule flow id and an order number; equals and hashCode compare
 * both parts by value, so key instances from separate loads match.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ExtractedCodePKID implements Serializable {

	private static final long serialVersionUID = 2218646485190864103L;
	private String extractRuleFlowFid;
	private Integer orderNo;

	/**
	 * The length of 36 matches the id column of DCM_EXTRACTED_RULE_FLOW.
	 */
	@Column(name = "EXTRACTED_RULE_FLOW_ID", length = 36)
	public String getExtractRuleFlowFid() {
		return extractRuleFlowFid;
	}

	public void setExtractRuleFlowFid(String extractRuleFlowFid) {
		this.extractRuleFlowFid = extractRuleFlowFid;
	}

	@Column(name = "ORDER_NO")
	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Returns true only for another key of this type whose two parts are both equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExtractedCodePKID) {
			ExtractedCodePKID pk = (ExtractedCodePKID) obj;
			if (this.extractRuleFlowFid.equals(pk.extractRuleFlowFid) && this.orderNo.equals(pk.orderNo)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Same fields as equals
		return Objects.hash(extractRuleFlowFid, orderNo);
	}

}
