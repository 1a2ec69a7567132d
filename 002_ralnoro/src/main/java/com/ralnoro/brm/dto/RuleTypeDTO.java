/*
 * Describes one rule type with its key, name, short and long descriptions, standard flag, id,
 * source system code and the RuleDTO objects of that type. Every method reads or replaces one
 * field.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleTypeDTO implements Serializable{

    private static final long serialVersionUID = -8241532400448314342L;

    private  long ruleTypeSk;
    
    private  String ruleTypeNm;
    
    private  String ruleTypeShortDesc;
    
    private  String ruleTypeLongDesc;
    
    /**
     * A Boolean that stays null until set, so unboxing an unset flag throws.
     */
    private  Boolean ruleTypeStandardFlg;

    private String ruleTypeId;
    
    private String sourceSystemCd;
    
    /**
     * Starts empty and non-null. The getter returns the live list, and setRules replaces it
     * without copying.
     */
    private List<RuleDTO> rules = new ArrayList<RuleDTO>(0);

	public long getRuleTypeSk() {
		return ruleTypeSk;
	}

	public void setRuleTypeSk(long ruleTypeSk) {
		this.ruleTypeSk = ruleTypeSk;
	}

	public String getRuleTypeNm() {
		return ruleTypeNm;
	}

	public void setRuleTypeNm(String ruleTypeNm) {
		this.ruleTypeNm = ruleTypeNm;
	}

	public String getRuleTypeShortDesc() {
		return ruleTypeShortDesc;
	}

	public void setRuleTypeShortDesc(String ruleTypeShortDesc) {
		this.ruleTypeShortDesc = ruleTypeShortDesc;
	}

	public String getRuleTypeLongDesc() {
		return ruleTypeLongDesc;
	}

	public void setRuleTypeLongDesc(String ruleTypeLongDesc) {
		this.ruleTypeLongDesc = ruleTypeLongDesc;
	}

	public Boolean getRuleTypeStandardFlg() {
		return ruleTypeStandardFlg;
	}

	public void setRuleTypeStandardFlg(Boolean ruleTypeStandardFlg) {
		this.ruleTypeStandardFlg = ruleTypeStandardFlg;
	}

	public String getRuleTypeId() {
		return ruleTypeId;
	}

	public void setRuleTypeId(String ruleTypeId) {
		this.ruleTypeId = ruleTypeId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	/**
	 * Left out of JSON output, so a serialized rule type carries no rules. RuleForHoriDTO writes
	 * its ruleType through getRuleType, so this also keeps rule lists out of each rule's JSON.
	 */
	@JsonIgnore
	public List<RuleDTO> getRules() {
		return rules;
	}

	public void setRules(List<RuleDTO> rules) {
		this.rules = rules;
	}

}
