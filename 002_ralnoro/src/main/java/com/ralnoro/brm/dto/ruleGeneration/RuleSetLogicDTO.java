package com.ralnoro.brm.dto.ruleGeneration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One generated rule set, identified by name, and its rules in the order they were added.
 */
public class RuleSetLogicDTO implements Serializable{

	private static final long serialVersionUID = -6829513370582147706L;
	String name;
	List<RuleLogicDTO> rules;

	/**
	 * Starts empty, so getRules is non-null unless setRules is given null.
	 */
	public RuleSetLogicDTO() {
		rules = new ArrayList<>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this DTO.
	 */
	public List<RuleLogicDTO> getRules() {
		return rules;
	}

	public void setRules(List<RuleLogicDTO> rules) {
		this.rules = rules;
	}

}
