/*
 * Groups full RuleSetDTO objects into five section lists, init, main, final, start and end, each
 * starting empty. The getters hand out the live lists, so callers fill a section by adding to what
 * its getter returns.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleSetListForSectionDTO implements Serializable{
	/**
	 * Adding the same RuleSetDTO to two lists stores two references to one object, so a change
	 * made through either list shows in both.
	 */
	private List<RuleSetDTO> initRuleSets = new ArrayList<RuleSetDTO>(0);
	private List<RuleSetDTO> mainRuleSets = new ArrayList<RuleSetDTO>(0);
	private List<RuleSetDTO> finalRuleSets = new ArrayList<RuleSetDTO>(0);
	private List<RuleSetDTO> startRuleSets = new ArrayList<RuleSetDTO>(0);
	private List<RuleSetDTO> endRuleSets =new ArrayList<RuleSetDTO>(0);
	
	public List<RuleSetDTO> getInitRuleSets() {
		return initRuleSets;
	}
	public void setInitRuleSets(List<RuleSetDTO> initRuleSets) {
		this.initRuleSets = initRuleSets;
	}
	public List<RuleSetDTO> getMainRuleSets() {
		return mainRuleSets;
	}
	public void setMainRuleSets(List<RuleSetDTO> mainRuleSets) {
		this.mainRuleSets = mainRuleSets;
	}
	public List<RuleSetDTO> getFinalRuleSets() {
		return finalRuleSets;
	}
	public void setFinalRuleSets(List<RuleSetDTO> finalRuleSets) {
		this.finalRuleSets = finalRuleSets;
	}
	public List<RuleSetDTO> getStartRuleSets() {
		return startRuleSets;
	}
	public void setStartRuleSets(List<RuleSetDTO> startRuleSets) {
		this.startRuleSets = startRuleSets;
	}
	public List<RuleSetDTO> getEndRuleSets() {
		return endRuleSets;
	}
	public void setEndRuleSets(List<RuleSetDTO> endRuleSets) {
		this.endRuleSets = endRuleSets;
	}
}
