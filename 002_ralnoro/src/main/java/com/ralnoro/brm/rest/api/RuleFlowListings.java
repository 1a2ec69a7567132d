/*
 * Wraps a list of RuleFlowListing entries under the root ruleFlows, writing each entry as a
 * ruleFlow element, with a required version attribute that starts at 1.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlRootElement(name="ruleFlows")
@JsonIgnoreProperties(ignoreUnknown=true)
public class RuleFlowListings implements Serializable {
	private Integer version=1;
	private static final long serialVersionUID = -2961367875623654572L;
	/**
	 * This field is package-private and has no default, so getRuleflows returns null until
	 * setRuleflows is called.
	 */
	List<RuleFlowListing> ruleflows;
	@XmlElement(name="ruleFlow",required=true)
	public List<RuleFlowListing> getRuleflows() {
		return ruleflows;
	}
	public void setRuleflows(List<RuleFlowListing> ruleflows) {
		this.ruleflows = ruleflows;
	}	
	@XmlAttribute(required=true)
	 public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
}
