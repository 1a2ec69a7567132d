/*
 * Holds one condition or action of a rule set. Its parent key is the rule-set id and its child key
 * is its own id. It keeps two link lists, one to the rules that use it and one to vocabulary
 * terms, and each list has an Orig twin. copyAssocRuleToRuleLogicToOrig fills the Orig lists after
 * loading so that later edits can be compared with what was loaded.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.List;

public class RuleLogic  implements IID, AssociationInfo {
	
	private int id;

	private int ruleSetId;

	private int displaySeqNbr;
	
	/**
	 * Starts as an empty VocabularyTerm, so the getter does not return null unless a caller sets
	 * null.
	 */
	private VocabularyTerm lhsOperandVocabTerm = new VocabularyTerm();
	
	/**
	 * RuleSet.getRuleLogicByRuleId searches this list by rule id.
	 */
	private List<RuleToRuleLogicAssoc> assocRuleToRuleLogic = new ArrayList<>();
	private List<RuleToRuleLogicAssoc> assocRuleToRuleLogicOrig = new ArrayList<>();
	
	private List<RuleLogicToVocabTermAssoc> assocVocabTerms  = new ArrayList<>();
	private List<RuleLogicToVocabTermAssoc> assocVocabTermsOrig  = new ArrayList<>();
	
	@Override
	public int getParentKey() {
		return ruleSetId;
	}
	@Override
	public void setParentKey(int key) {
		this.ruleSetId = key;		
	}
	@Override
	public int getChildKey() {
		return id;
	}
	@Override
	public void setChildKey(int key) {
		this.id = key;	
	}
	// Copies the current association lists into their Orig counterparts
	public void copyAssocRuleToRuleLogicToOrig()
	{
		// addAll copies references, so a field changed on a shared link shows in both lists. A
		// comparison can reveal only added or removed entries, and a second call appends every
		// entry again.
		this.assocRuleToRuleLogicOrig.addAll(this.assocRuleToRuleLogic);
		this.assocVocabTermsOrig.addAll(this.assocVocabTerms);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getRuleSetId() {
		return ruleSetId;
	}
	public void setRuleSetId(int ruleSetId) {
		this.ruleSetId = ruleSetId;
	}
	public int getDisplaySeqNbr() {
		return displaySeqNbr;
	}
	public void setDisplaySeqNbr(int displaySeqNbr) {
		this.displaySeqNbr = displaySeqNbr;
	}
	public VocabularyTerm getLhsOperandVocabTerm() {
		return lhsOperandVocabTerm;
	}
	public void setLhsOperandVocabTerm(VocabularyTerm vocabTerm) {
		this.lhsOperandVocabTerm = vocabTerm;
	}
	public List<RuleToRuleLogicAssoc> getAssocRuleToRuleLogic() {
		return assocRuleToRuleLogic;
	}
	public void setAssocRuleToRuleLogic(List<RuleToRuleLogicAssoc> assocRuleToRuleLogic) {
		this.assocRuleToRuleLogic = assocRuleToRuleLogic;
	}
	public List<RuleToRuleLogicAssoc> getAssocRuleToRuleLogicOrig() {
		return assocRuleToRuleLogicOrig;
	}
	public void setAssocRuleToRuleLogicOrig(List<RuleToRuleLogicAssoc> assocRuleToRuleLogicOrig) {
		this.assocRuleToRuleLogicOrig = assocRuleToRuleLogicOrig;
	}
	/**
	 * Returns the first link whose rule id matches, or null; for example, rule ids [4, 7] with
	 * ruleId 7 give the second link.
	 */
	private RuleToRuleLogicAssoc getRRLAByRuleId(int ruleId)
	{
		for(RuleToRuleLogicAssoc rrla : this.assocRuleToRuleLogic)
		{
			if(rrla.getRuleId()==ruleId)
				return rrla;
		}
		return null;
	}
	
	public List<RuleLogicToVocabTermAssoc> getAssocVocabTerms() {
		return assocVocabTerms;
	}
	public void setAssocVocabTerms(List<RuleLogicToVocabTermAssoc> assocVocabTerms) {
		this.assocVocabTerms = assocVocabTerms;
	}
	public List<RuleLogicToVocabTermAssoc> getAssocVocabTermsOrig() {
		return assocVocabTermsOrig;
	}
	public void setAssocVocabTermsOrig(List<RuleLogicToVocabTermAssoc> assocVocabTermsOrig) {
		this.assocVocabTermsOrig = assocVocabTermsOrig;
	}
	@Override
	public String toString() {
		return "RuleLogic [id=" + id  + ", ruleSetId=" + ruleSetId + ", displaySeqNbr=" + displaySeqNbr + "]";
	}


}
