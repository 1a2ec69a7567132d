/*
 * Holds a rule set together with one of its versions. It carries set-level identity and audit
 * fields, version-level descriptions and audit fields, the vocabulary, the rules of that version
 * and two lists of vocabulary terms. Rules point back here through a field that is kept out of
 * JSON, so this object serializes with its full rule list. setVocabulary keeps vocabSk in step
 * with the vocabulary object, and toContentObject maps the version-level audit data into a
 * ContentObject.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped when reading instead of causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleSetForHoriDTO implements Serializable, Navigation<RuleSetForHoriDTO> {

    private static final long serialVersionUID = 4949404210968324473L;

    private  long ruleSetSk;
    
    private  long ruleSetVersionSk;
    
    private  String ruleSetNm;

    private  String ruleSetCreateUserNm;
   
    private  String ruleSetModUserNm;
    
    private  Date ruleSetCreateDttm;
    
    private  Date ruleSetModDttm;
    
    private String ruleSetVersionShortDesc;
    
    private String ruleSetVersionLongDesc;
    
    private String ruleSetVersionCreateUserNm;
    
    private String ruleSetVersionModUserNm;
    
    private Date ruleSetVersionCreateDttm;
    
    private Date ruleSetVersionModDttm;
    
    
    /**
     * vocabSk can be set directly or copied by setVocabulary. A later setVocabSk overrides the
     * copied value and leaves the vocabulary object as it is.
     */
    private long vocabSk;
    
    private long currentVersionSk;
    
    /**
     * A Boolean that stays null until set, so unboxing it before then throws.
     */
    private Boolean historic;
    
    /**
     * The getter for this field is ignored by Jackson, so JSON output carries only vocabSk and not
     * the vocabulary itself.
     */
    private VocabularyDTO vocabulary;
    
    private int validateFlag;
    
    
	/**
	 * All three lists start empty and non-null, and the getters return the live lists, so callers
	 * can add rules or terms in place. Their order is kept as added.
	 */
	private List<RuleForHoriDTO> rulesforHori = new ArrayList<RuleForHoriDTO>(0);
    private List<VocabularyTermDTO> condTermsSeq = new ArrayList<VocabularyTermDTO>(0);
    private List<VocabularyTermDTO> actiTermsSeq = new ArrayList<VocabularyTermDTO>(0);
	public long getRuleSetSk() {
		return ruleSetSk;
	}

	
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
	
	public String getRuleSetVersionShortDesc() {
		return ruleSetVersionShortDesc;
	}


	/**
	 * Each version-level setter writes only its ruleSetVersion field; the set-level name and audit
	 * fields have their own setters.
	 */
	public void setRuleSetVersionShortDesc(String ruleSetShortDesc) {
		this.ruleSetVersionShortDesc = ruleSetShortDesc;
	}


	public String getRuleSetVersionLongDesc() {
		return ruleSetVersionLongDesc;
	}


	public void setRuleSetVersionLongDesc(String ruleSetLongDesc) {
		this.ruleSetVersionLongDesc = ruleSetLongDesc;
	}


	public String getRuleSetVersionCreateUserNm() {
		return ruleSetVersionCreateUserNm;
	}


	public void setRuleSetVersionCreateUserNm(String ruleSetCreateUserNm) {
		this.ruleSetVersionCreateUserNm = ruleSetCreateUserNm;
	}


	public String getRuleSetVersionModUserNm() {
		return ruleSetVersionModUserNm;
	}


	public void setRuleSetVersionModUserNm(String ruleSetModUserNm) {
		this.ruleSetVersionModUserNm = ruleSetModUserNm;
	}


	public Date getRuleSetVersionCreateDttm() {
		return ruleSetVersionCreateDttm;
	}


	public void setRuleSetVersionCreateDttm(Date ruleSetCreateDttm) {
		this.ruleSetVersionCreateDttm = ruleSetCreateDttm;
	}


	public Date getRuleSetVersionModDttm() {
		return ruleSetVersionModDttm;
	}


	public void setRuleSetVersionModDttm(Date ruleSetModDttm) {
		this.ruleSetVersionModDttm = ruleSetModDttm;
	}


	@JsonIgnore
	public VocabularyDTO getVocabulary() {
		return vocabulary;
	}



	/**
	 * The argument must not be null, because its key is read right after it is stored.
	 */
	public void setVocabulary(VocabularyDTO vocabulary) {
		this.vocabulary = vocabulary;
		// Copies the key so that vocabSk, which is still serialized, matches the vocabulary object
		// that JSON output leaves out.
		vocabSk = vocabulary.getVocabSk();	
	}

	public int getValidateFlag() {
		return validateFlag;
	}

	public void setValidateFlag(int validateFlag) {
		this.validateFlag = validateFlag;
	}

	public long getCurrentVersionSk() {
		return currentVersionSk;
	}

	public void setCurrentVersionSk(long currentVersionSk) {
		this.currentVersionSk = currentVersionSk;
	}

	public long getRuleSetVersionSk() {
		return ruleSetVersionSk;
	}



	public void setRuleSetVersionSk(long ruleSetVersionSk) {
		this.ruleSetVersionSk = ruleSetVersionSk;
	}



	public Boolean getHistoric() {
		return historic;
	}



	public void setHistoric(Boolean historic) {
		this.historic = historic;
	}



	/**
	 * Unlike RuleSetDTO, this conversion fills the creator, dates and description from the
	 * version-level fields, while the name still comes from the set.
	 */
	@Override
	public ContentObject toContentObject() {
		ContentObject co = new ContentObject();
		co.setCreatedBy(this.ruleSetVersionCreateUserNm);
		co.setCreationDate(this.ruleSetVersionCreateDttm);
		co.setDescription(this.ruleSetVersionShortDesc);
		co.setDescriptor(false);
		// Concatenating with "" turns the long into decimal text, so ruleSetSk 42 gives the id
		// "42" with no suffix.
		co.setId(ruleSetSk+"");
		// Fixed at 0 even though ruleSetVersionSk is available.
		co.setInternalVersion(0);
		co.setModifiedBy(this.ruleSetVersionModUserNm);
		co.setModifiedDate(this.ruleSetVersionModDttm);
		co.setName(this.ruleSetNm);
		co.setObjectType(814102L);
		co.setObjectTypeName("RuleSet");
		return co;
	}
}
