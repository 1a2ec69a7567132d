/*
 * Links one rule, the parent key, to one rule logic, the child key. It also holds an expression
 * string and the rule's index, which getParentArrayIdx returns.
 */
package com.ralnoro.rulestudio.model;

public class RuleToRuleLogicAssoc  implements AssociationInfo, GetParentArrayIdx {
	
	private int ruleId;
	private int ruleLogicId;
	
	private String expr;
	
	// Index of the referenced Rule within the parent rule set
	private int ruleIdxInSet;
	
	@Override
	public int getParentArrayIdx() {
		return ruleIdxInSet;
	}
	
	@Override
	public int getParentKey() {
		return ruleId;
	}

	@Override
	public void setParentKey(int key) {
		this.ruleId = key;		
	}

	@Override
	public int getChildKey() {
		return ruleLogicId;
	}

	@Override
	public void setChildKey(int key) {
		this.ruleLogicId = key;		
	}
	
	/**
	 * The stored int is boxed on return, so this never returns null.
	 */
	public Integer getRuleId() {
		return ruleId;
	}
	public void setRuleId(Integer ruleId) {
		// A null argument is stored as 0, so it reads back as 0 rather than null.
		if(ruleId!=null) {
			this.ruleId = ruleId;
		} else {
			this.ruleId = 0;
		}
	}
	public Integer getRuleLogicId() {
		return ruleLogicId;
	}
	public void setRuleLogicId(Integer ruleLogicId) {
		if(ruleLogicId!=null) {
			this.ruleLogicId = ruleLogicId;
		} else {
			this.ruleLogicId = 0;
		}
	}
	public String getExpr() {
		return expr;
	}
	public void setExpr(String expr) {
		this.expr = expr;
	}
	
	public int getRuleIdxInSet() {
		return ruleIdxInSet;
	}

	public void setRuleIdxInSet(int ruleIdxInSet) {
		this.ruleIdxInSet = ruleIdxInSet;
	}
	
	@Override
	public boolean equals(Object obj) {
		RuleToRuleLogicAssoc rhs = (RuleToRuleLogicAssoc)obj;
		// Only the two ids are compared and expr and ruleIdxInSet are ignored, so List.contains
		// and remove treat two links to the same rule and logic as equal even when their
		// expressions differ.
		if(this.ruleId==rhs.ruleId && this.ruleLogicId==rhs.ruleLogicId)
			return true;
		return false;
	}

	@Override
	public String toString() {
		return "RuleToRuleLogicAssoc [ruleId=" + ruleId + ", ruleLogicId=" + ruleLogicId + ", expr=" + expr + ", ruleIdxInSet="
				+ ruleIdxInSet + "]";
	}
	
	
}
