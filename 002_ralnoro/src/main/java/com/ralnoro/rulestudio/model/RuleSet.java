/*
 * Holds a rule set's descriptive and audit fields and three association lists: conditions, actions
 * and rules. Each list has an Orig twin. copyAssocCollectionsToOrig fills the Orig lists after
 * loading so the current lists can later be diffed against them. getRuleLogicByRuleId walks the
 * condition or action list through each logic's rule links.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleSet implements IID {
	
	public static String TABLE_NM = "RULE_SET";
	public static String ALIAS = "ruleSet";
	/**
	 * Each statement id begins with the ALIAS value followed by a dot.
	 */
	public static String RULE_ASSOC_INSERT_STMT = "ruleSet.INSERT_RULE_ASSOC";
	public static String RULE_ASSOC_UPDATE_STMT = "ruleSet.UPDATE_RULE_ASSOC";
	public static String RULE_ASSOC_DELETE_STMT = "ruleSet.DELETE_RULE_ASSOC";
		
	private int id;
	private String sourceSystemCD;
	private String ruleSetNo;
	private String name;
	private String shortDesc;
	private String longDesc;
	/**
	 * Defaults to construction time, while modDttm stays null until it is set.
	 */
	private Date createDttm = new Date();
	private Date modDttm;

	private String createUser;
	private String modUser;

	private short ruleSetExecSeqNbr = 0;
	
	private List<RuleLogic> assocRuleConditions = new ArrayList<>();
	private List<RuleLogic> assocRuleConditionsOrig = new ArrayList<>();
	
	private List<RuleLogic> assocRuleActions = new ArrayList<>();
	private List<RuleLogic> assocRuleActionsOrig = new ArrayList<>();
	
	private List<Rule> assocRules = new ArrayList<>();
	private List<Rule> assocRulesOrig = new ArrayList<>();

	
	public RuleSet() {
		
	}

	// Method to call after initializing a RuleSet, as sets the copy of the current assoc collections
	// to be the Orig to compare after changing the current 
	public void copyAssocCollectionsToOrig()
	{
		// Each RuleLogic snapshots its own link lists before the set-level lists are copied. The
		// set-level Orig lists then share the same RuleLogic objects as the current lists.
		for(RuleLogic rl : getAssocRuleConditions())
		{
			rl.copyAssocRuleToRuleLogicToOrig();
		}
		for(RuleLogic rl : getAssocRuleActions())
		{
			rl.copyAssocRuleToRuleLogicToOrig();
		}

		// addAll appends, so one call on Orig lists that are still empty gives an exact snapshot,
		// and a second call would list every entry twice.
		this.getAssocRuleConditionsOrig().addAll(this.getAssocRuleConditions());
		this.getAssocRuleActionsOrig().addAll(this.getAssocRuleActions());
		this.getAssocRulesOrig().addAll(this.getAssocRules());
	}

	public void addAssocRule(Rule r) {
		// Appends without checking whether a rule with the same id is already present.
		this.assocRules.add(r);
	}

	public void removeAssocRule(Rule r) {
		// Matches by id, not by object identity, so another Rule instance carrying the same id
		// removes the stored one; only the first match is removed.
		for(Rule rule : assocRules)
			if(rule.getId() == r.getId())
			{
				assocRules.remove(rule);
				// Returning at once stops the for-each loop from advancing its iterator over the
				// changed list, which would throw ConcurrentModificationException.
				return;
			}		
	}

	// Returns 0 to N list of RuleLogics whose RuleToRuleLogicAssoc references the given rule
	public List<RuleLogic> getRuleLogicByRuleId(long ruleId, String logicType)
	{
		List<RuleLogic>retList = new ArrayList<>();
        List<RuleLogic> rla = null;
        
		// Only the exact string "Condition" selects conditions; any other value, such as
		// "condition" or "Action", selects actions.
		if(logicType.equals("Condition"))
                rla = this.getAssocRuleConditions();
        else
        	rla = this.getAssocRuleActions();
		
		// Example: condition A has rule ids [3, 5, 5] and condition B has [5], so ruleId 5 gives
		// [A, B]. The break keeps A from being added twice.
		for(RuleLogic rl : rla)
		{
			for(RuleToRuleLogicAssoc rrla : rl.getAssocRuleToRuleLogic())
			{
				// The Integer is unboxed and widened to long, so values are compared, not
				// references.
				if(rrla.getRuleId()==ruleId) {
					retList.add(rl);
					break;
				}

			}
		}
		return retList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public Date getCreateDttm() {
		return createDttm;
	}

	public void setCreateDttm(Date createDttm) {
		this.createDttm = createDttm;
	}

	public Date getModDttm() {
		return modDttm;
	}

	public void setModDttm(Date modDttm) {
		this.modDttm = modDttm;
	}
	
	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public List<RuleLogic> getAssocRuleConditions() {
		return assocRuleConditions;
	}

	public void setAssocRuleConditions(List<RuleLogic> assocRuleConditions) {
		this.assocRuleConditions = assocRuleConditions;
	}

	public List<RuleLogic> getAssocRuleActions() {
		return assocRuleActions;
	}

	public void setAssocRuleActions(List<RuleLogic> assocRuleActions) {
		this.assocRuleActions = assocRuleActions;
	}

	public List<Rule> getAssocRules() {
		return assocRules;
	}

	public void setAssocRules(List<Rule> assocRules) {
		this.assocRules = assocRules;
	}

	public short getRuleSetExecSeqNbr() {
		return ruleSetExecSeqNbr;
	}

	public void setRuleSetExecSeqNbr(short ruleSetExecSeqNbr) {
		this.ruleSetExecSeqNbr = ruleSetExecSeqNbr;
	}

	public List<RuleLogic> getAssocRuleConditionsOrig() {
		return assocRuleConditionsOrig;
	}

	public void setAssocRuleConditionsOrig(List<RuleLogic> assocRuleConditionsOrig) {
		this.assocRuleConditionsOrig = assocRuleConditionsOrig;
	}

	public List<RuleLogic> getAssocRuleActionsOrig() {
		return assocRuleActionsOrig;
	}

	public void setAssocRuleActionsOrig(List<RuleLogic> assocRuleActionsOrig) {
		this.assocRuleActionsOrig = assocRuleActionsOrig;
	}

	public List<Rule> getAssocRulesOrig() {
		return assocRulesOrig;
	}

	public void setAssocRulesOrig(List<Rule> assocRulesOrig) {
		this.assocRulesOrig = assocRulesOrig;
	}

	public String getSourceSystemCD() {
		return sourceSystemCD;
	}

	public void setSourceSystemCD(String sourceSystemCD) {
		this.sourceSystemCD = sourceSystemCD;
	}

	public String getRuleSetNo() {
		return ruleSetNo;
	}

	public void setRuleSetNo(String ruleSetNo) {
		this.ruleSetNo = ruleSetNo;
	}

	@Override
	public String toString() {
		return "RuleSet [id=" + id + ", name=" + name + ", shortDesc=" + shortDesc + ", longDesc=" + longDesc
				+ ", createDttm=" + createDttm + ", modDttm=" + modDttm + ", createUser=" + createUser + ", modUser="
				+ modUser + "]";
	}
}
