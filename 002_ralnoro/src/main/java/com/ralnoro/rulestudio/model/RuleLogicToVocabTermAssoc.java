/*
 * Links one rule logic, the parent key, to one vocabulary term, the child key, and stores the
 * term's role and a left-hand-operand flag as plain strings.
 */
package com.ralnoro.rulestudio.model;

public class RuleLogicToVocabTermAssoc  implements AssociationInfo{

	private int vocabTermId;
	private int ruleLogicId;
	private String termRole;
	private String lhsOperandFlag;
	
	
	@Override
	public int getParentKey() {
		return this.ruleLogicId;
	}
	@Override
	public void setParentKey(int key) {
		this.ruleLogicId = key;
		
	}
	@Override
	public int getChildKey() {
		
		return vocabTermId;
	}
	@Override
	public void setChildKey(int key) {
		// vocabTermId is not reassigned through the child key
	}
	public int getVocabTermId() {
		return vocabTermId;
	}
	public void setVocabTermId(int vocabTermId) {
		this.vocabTermId = vocabTermId;
	}
	public int getRuleLogicId() {
		return ruleLogicId;
	}
	public void setRuleLogicId(int ruleLogicId) {
		this.ruleLogicId = ruleLogicId;
	}
	public String getTermRole() {
		return termRole;
	}
	public void setTermRole(String termRole) {
		this.termRole = termRole;
	}
	public String getLhsOperandFlag() {
		return lhsOperandFlag;
	}
	public void setLhsOperandFlag(String lhsOperandFlag) {
		this.lhsOperandFlag = lhsOperandFlag;
	}
	@Override
	public String toString() {
		return "RuleLogicVocabAssoc [vocabTermId=" + vocabTermId + ", ruleLogicId=" + ruleLogicId + ", termRole="
				+ termRole + ", lhsOperandFlag=" + lhsOperandFlag + "]";
	}

	
}
