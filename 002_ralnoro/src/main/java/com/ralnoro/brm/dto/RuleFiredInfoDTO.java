/*
 * Records one rule that fired: the rule set, its version and the rule, each by numeric key and by
 * readable name or text, together with the rule expression and a record sequence key. All fields
 * are flat values with no object references, so an instance serializes without pulling in
 * RuleSetDTO or RuleDTO graphs.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class RuleFiredInfoDTO implements Serializable{

	private static final long serialVersionUID = -6174220098956301681L;
	
	private long ruleSetSk;
	private long ruleSetVersionSk;
	private long ruleSk;
	private String ruleSetName;
	private String ruleSetVersionTxt;
	private String ruleName;
	private String ruleExpression;
	/**
	 * Held as a String rather than a number, so the key is stored exactly in whatever form the
	 * caller supplies; null until set.
	 */
	private String recordSequenceKey;

	public long getRuleSetSk() {
		return ruleSetSk;
	}
	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}

	public long getRuleSetVersionSk() {
		return ruleSetVersionSk;
	}
	public void setRuleSetVersionSk(long ruleSetVersionSk) {
		this.ruleSetVersionSk = ruleSetVersionSk;
	}

	public long getRuleSk() {
		return ruleSk;
	}
	public void setRuleSk(long ruleSk) {
		this.ruleSk = ruleSk;
	}

	public String getRuleSetName() {
		return ruleSetName;
	}
	public void setRuleSetName(String ruleSetName) {
		this.ruleSetName = ruleSetName;
	}
	
	public String getRuleSetVersionTxt() {
		return ruleSetVersionTxt;
	}
	public void setRuleSetVersionTxt(String ruleSetVersionTxt) {
		this.ruleSetVersionTxt = ruleSetVersionTxt;
	}
	
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	
	public String getRuleExpression() {
		return ruleExpression;
	}
	public void setRuleExpression(String ruleExpression) {
		this.ruleExpression = ruleExpression;
	}
	
	public String getRecordSequenceKey() {
		return recordSequenceKey;
	}
	public void setRecordSequenceKey(String recordSequenceKey) {
		this.recordSequenceKey = recordSequenceKey;
	}
	

}
