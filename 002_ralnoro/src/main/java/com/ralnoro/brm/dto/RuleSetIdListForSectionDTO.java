/*
 * Serializable holder that groups rule set id entries, each a map from string to integer, into
 * five separate lists (init, main, final, start, end) and carries two numeric values, ruleFlowSk
 * and ruleFlowVersionSk. It only stores and returns references, with no checks or logic of its
 * own.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuleSetIdListForSectionDTO implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable; changing it makes older serialized forms
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 4931506108701412700L;
	/**
	 * Every list starts empty, so its getter returns a non-null list unless a setter has been
	 * given null.
	 */
	private List<Map<String, Integer>> initRuleSetIds = new ArrayList<Map<String, Integer>>();
	private List<Map<String, Integer>> mainRuleSetIds = new ArrayList<Map<String, Integer>>();
	private List<Map<String, Integer>> finalRuleSetIds = new ArrayList<Map<String, Integer>>();
	private List<Map<String, Integer>> startRuleSetIds = new ArrayList<Map<String, Integer>>();
	private List<Map<String, Integer>> endRuleSetIds = new ArrayList<Map<String, Integer>>();
	/**
	 * Left null until its setter is called.
	 */
	private Number ruleFlowSk;
	private Number ruleFlowVersionSk;
	
	public List<Map<String, Integer>> getInitRuleSetIds() {
		// Returns the live list, so adding to it changes this object.
		return initRuleSetIds;
	}
	public void setInitRuleSetIds(List<Map<String, Integer>> initRuleSetIds) {
		// Keeps the caller's list itself, not a copy.
		this.initRuleSetIds = initRuleSetIds;
	}
	public List<Map<String, Integer>> getMainRuleSetIds() {
		return mainRuleSetIds;
	}
	public void setMainRuleSetIds(List<Map<String, Integer>> mainRuleSetIds) {
		this.mainRuleSetIds = mainRuleSetIds;
	}
	public List<Map<String, Integer>> getFinalRuleSetIds() {
		return finalRuleSetIds;
	}
	public void setFinalRuleSetIds(List<Map<String, Integer>> finalRuleSetIds) {
		this.finalRuleSetIds = finalRuleSetIds;
	}
	public List<Map<String, Integer>> getStartRuleSetIds() {
		return startRuleSetIds;
	}
	public void setStartRuleSetIds(List<Map<String, Integer>> startRuleSetIds) {
		this.startRuleSetIds = startRuleSetIds;
	}
	public List<Map<String, Integer>> getEndRuleSetIds() {
		return endRuleSetIds;
	}
	public void setEndRuleSetIds(List<Map<String, Integer>> endRuleSetIds) {
		this.endRuleSetIds = endRuleSetIds;
	}
	public Number getRuleFlowSk() {
		return ruleFlowSk;
	}
	public void setRuleFlowSk(Number ruleFlowSk) {
		this.ruleFlowSk = ruleFlowSk;
	}
	public Number getRuleFlowVersionSk() {
		return ruleFlowVersionSk;
	}
	public void setRuleFlowVersionSk(Number ruleFlowVersionSk) {
		this.ruleFlowVersionSk = ruleFlowVersionSk;
	}
	
	
}
