/*
 * Holds the same rule set header fields as RuleSetDTO. It adds the whole VocabularyDTO object
 * beside its numeric key, an int validation flag, rules as RuleForHoriDTO items, and two ordered
 * lists of VocabularyTermDTO, one named for conditions and one for actions. State is only plain
 * fields behind getters and setters. Nothing here converts from RuleSetDTO, checks one field
 * against another or fills the lists, so the caller builds each instance field by field.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleSetForHoriDTO implements Serializable{
	private long ruleSetSk;
	private String ruleSetNm;
	private String ruleSetShortDesc;
	private String ruleSetLongDesc;
	private String ruleSetCreateUserNm;
	private String ruleSetModUserNm;
	private String ruleSetId;
	private String sourceSystemCd;
	private Date ruleSetCreateDttm;
	private Date ruleSetModDttm;
	/**
	 * Set apart from vocabulary: setVocabulary does not copy the key here, so the two can disagree
	 * unless the caller sets both.
	 */
	private long vocabSk;
	private VocabularyDTO vocabulary;
	/**
	 * Reads 0 until set; nothing here gives any value a meaning.
	 */
	private int validateFlag;
	private List<RuleForHoriDTO> rulesforHori = new ArrayList<RuleForHoriDTO>(0);
	/**
	 * ArrayList keeps insertion order, so each term keeps the position it was added at. This list
	 * is a separate object from the terms reachable through vocabulary, and adding to one does not
	 * add to the other.
	 */
	private List<VocabularyTermDTO> condTermsSeq = new ArrayList<VocabularyTermDTO>(0);
	private List<VocabularyTermDTO> actiTermsSeq = new ArrayList<VocabularyTermDTO>(0);
	
	public long getRuleSetSk() {
		return ruleSetSk;
	}

	/**
	 * Bean introspection derives the property name rulesforHori, with a lower-case f, from this
	 * getter, so renaming it changes the name that name-based mapping sees.
	 */
	public List<RuleForHoriDTO> getRulesforHori() {
		return rulesforHori;
	}

	public void setRulesforHori(List<RuleForHoriDTO> rulesforHori) {
		this.rulesforHori = rulesforHori;
	}

	public long getVocabSk() {
		return vocabSk;
	}
	
	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}
	
	public List<VocabularyTermDTO> getCondTermsSeq() {
		return condTermsSeq;
	}
	
	public void setCondTermsSeq(List<VocabularyTermDTO> condTermsSeq) {
		this.condTermsSeq = condTermsSeq;
	}
	
	public List<VocabularyTermDTO> getActiTermsSeq() {
		return actiTermsSeq;
	}
	
	public void setActiTermsSeq(List<VocabularyTermDTO> actiTermsSeq) {
		this.actiTermsSeq = actiTermsSeq;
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

	public VocabularyDTO getVocabulary() {
		return vocabulary;
	}

	/**
	 * The reference is stored, not copied; Java serialization of this DTO then also writes the
	 * vocabulary with its entities and their terms.
	 */
	public void setVocabulary(VocabularyDTO vocabulary) {
		this.vocabulary = vocabulary;
	}

	public int getValidateFlag() {
		return validateFlag;
	}

	public void setValidateFlag(int validateFlag) {
		this.validateFlag = validateFlag;
	}
	
}
