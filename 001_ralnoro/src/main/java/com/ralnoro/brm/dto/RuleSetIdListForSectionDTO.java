/*
 * Groups rule set keys into five lists named init, main, final, start and end, matching the five
 * lists of full RuleSetDTO objects in RuleSetListForSectionDTO. Nothing here keeps the two in step
 * or stops one key appearing in several lists.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleSetIdListForSectionDTO implements Serializable{
	
	/**
	 * Elements are boxed Long, so a list may hold null and == compares references; compare with
	 * equals or longValue.
	 */
	private List<Long> initRuleSetIds = new ArrayList<Long>();
	private List<Long> mainRuleSetIds = new ArrayList<Long>();
	private List<Long> finalRuleSetIds = new ArrayList<Long>();
	private List<Long> startRuleSetIds = new ArrayList<Long>();
	private List<Long> endRuleSetIds =new ArrayList<Long>();
	
	public List<Long> getInitRuleSetIds() {
		return initRuleSetIds;
	}
	public void setInitRuleSetIds(List<Long> initRuleSetIds) {
		this.initRuleSetIds = initRuleSetIds;
	}
	public List<Long> getMainRuleSetIds() {
		return mainRuleSetIds;
	}
	public void setMainRuleSetIds(List<Long> mainRuleSetIds) {
		this.mainRuleSetIds = mainRuleSetIds;
	}
	public List<Long> getFinalRuleSetIds() {
		return finalRuleSetIds;
	}
	public void setFinalRuleSetIds(List<Long> finalRuleSetIds) {
		this.finalRuleSetIds = finalRuleSetIds;
	}
	public List<Long> getStartRuleSetIds() {
		return startRuleSetIds;
	}
	public void setStartRuleSetIds(List<Long> startRuleSetIds) {
		this.startRuleSetIds = startRuleSetIds;
	}
	public List<Long> getEndRuleSetIds() {
		return endRuleSetIds;
	}
	public void setEndRuleSetIds(List<Long> endRuleSetIds) {
		this.endRuleSetIds = endRuleSetIds;
	}

}
