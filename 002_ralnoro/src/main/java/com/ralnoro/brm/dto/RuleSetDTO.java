/*
 * Carries rule-set-level metadata with a list of its versions and two version keys, and converts
 * itself to a ContentObject through toContentObject. Apart from that conversion, every method only
 * reads or replaces one field.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RuleSetDTO implements Serializable,  Navigation<RuleSetDTO> {

    private static final long serialVersionUID = -1761385481119715930L;

    private  long ruleSetSk;
    
    private  String ruleSetNm;
    
    private  String ruleSetShortDesc;
    
    private  String ruleSetLongDesc;
    
    private  String ruleSetCreateUserNm;
    
    private  String ruleSetModUserNm;
    
    private  String ruleSetId;
    
    private  String sourceSystemCd;
    
    private  Date ruleSetCreateDttm;
    
    private  Date ruleSetModDttm;
    
    /**
     * currentVersionSk and selectedVersionSk are separate primitives that default to 0; nothing
     * here ties either one to an entry in versionList.
     */
    private long currentVersionSk;
    
    /**
     * No initializer, so this list is null until a setter runs.
     */
    private List<VersionDTO> versionList;
    
    private long selectedVersionSk;
    
    private long vocabSk;
    
	public long getRuleSetSk() {
		return ruleSetSk;
	}

	public long getVocabSk() {
		return vocabSk;
	}

	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}

	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}

	public String getRuleSetNm() {
		return ruleSetNm;
	}

	public void setRuleSetNm(String ruleSetNm) {
		this.ruleSetNm = ruleSetNm;
	}

	public String getRuleSetShortDesc() {
		return ruleSetShortDesc;
	}

	public void setRuleSetShortDesc(String ruleSetShortDesc) {
		this.ruleSetShortDesc = ruleSetShortDesc;
	}

	public String getRuleSetLongDesc() {
		return ruleSetLongDesc;
	}

	public void setRuleSetLongDesc(String ruleSetLongDesc) {
		this.ruleSetLongDesc = ruleSetLongDesc;
	}

	public String getRuleSetCreateUserNm() {
		return ruleSetCreateUserNm;
	}

	public void setRuleSetCreateUserNm(String ruleSetCreateUserNm) {
		this.ruleSetCreateUserNm = ruleSetCreateUserNm;
	}

	public String getRuleSetModUserNm() {
		return ruleSetModUserNm;
	}

	public void setRuleSetModUserNm(String ruleSetModUserNm) {
		this.ruleSetModUserNm = ruleSetModUserNm;
	}

	public String getRuleSetId() {
		return ruleSetId;
	}

	public void setRuleSetId(String ruleSetId) {
		this.ruleSetId = ruleSetId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public Date getRuleSetCreateDttm() {
		return ruleSetCreateDttm;
	}

	public void setRuleSetCreateDttm(Date ruleSetCreateDttm) {
		this.ruleSetCreateDttm = ruleSetCreateDttm;
	}

	public Date getRuleSetModDttm() {
		return ruleSetModDttm;
	}

	public void setRuleSetModDttm(Date ruleSetModDttm) {
		this.ruleSetModDttm = ruleSetModDttm;
	}

	public long getCurrentVersionSk() {
		return currentVersionSk;
	}

	public void setCurrentVersionSk(long currentVersionSk) {
		this.currentVersionSk = currentVersionSk;
	}

	public List<VersionDTO> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<VersionDTO> versionList) {
		this.versionList = versionList;
	}

	public long getSelectedVersionSk() {
		return selectedVersionSk;
	}

	public void setSelectedVersionSk(long selectedVersionSk) {
		this.selectedVersionSk = selectedVersionSk;
	}

	/**
	 * Builds a new ContentObject on each call from the audit fields, name and short description.
	 * The long description, ruleSetId, sourceSystemCd, vocabSk and versions are not carried over.
	 */
	@Override
	public ContentObject toContentObject() {
		ContentObject co = new ContentObject();
		co.setCreatedBy(this.ruleSetCreateUserNm);
		co.setCreationDate(this.ruleSetCreateDttm);
		co.setDescription(this.ruleSetShortDesc);
		co.setDescriptor(false);
		// The id is the key followed by "-RuleSet", so ruleSetSk 42 gives "42-RuleSet".
		// RuleSetForHoriDTO produces the bare "42" for the same key, so the two conversions yield
		// different ids for one rule set.
		co.setId(ruleSetSk+"-RuleSet");
		// Internal version is fixed at 0 whatever currentVersionSk or selectedVersionSk hold.
		co.setInternalVersion(0);
		co.setModifiedBy(this.ruleSetModUserNm);
		co.setModifiedDate(this.ruleSetModDttm);
		co.setName(this.ruleSetNm);
		// Uses the same type code and type name as RuleSetForHoriDTO.toContentObject.
		co.setObjectType(814102L);
		co.setObjectTypeName("RuleSet");
		return co;
	}
	
}
