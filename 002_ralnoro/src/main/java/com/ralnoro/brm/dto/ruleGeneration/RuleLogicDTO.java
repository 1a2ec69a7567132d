/*
 * Serializable rule description: a name, a sequence number kept as a string, and an ordered list
 * of RuleClauseDTO clauses that the constructor starts empty so clauses can be appended at once.
 */
package com.ralnoro.brm.dto.ruleGeneration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleLogicDTO implements Serializable{

	private static final long serialVersionUID = 29791502567096061L;
	String name;
	String ruleSeq;
	List<RuleClauseDTO> clauses;

	public RuleLogicDTO() {
		clauses = new ArrayList<>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<RuleClauseDTO> getClauses() {
		return clauses;
	}

	public void setClauses(List<RuleClauseDTO> clauses) {
		this.clauses = clauses;
	}

	public String getRuleSeq() {
		return ruleSeq;
	}

	public void setRuleSeq(String ruleSeq) {
		this.ruleSeq = ruleSeq;
	}

}
