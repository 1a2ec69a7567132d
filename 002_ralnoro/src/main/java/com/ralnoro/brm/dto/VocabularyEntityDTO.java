/*
 * Carries one entity of a vocabulary: its own key and descriptions, audit stamps, the terms under
 * it and any error logs. The entity points back to its vocabulary both by object reference and by
 * the plain vocabSk value. The reference's getter carries @JsonIgnore, which leaves vocabSk to
 * record the link when the entity is written as JSON.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class VocabularyEntityDTO implements Serializable {
	private static final long serialVersionUID = 8889827402976909578L;

	public long vocabEntitySk;

	/**
	 * Set independently of vocabSk below; nothing in this class copies one into the other, so
	 * callers must keep the two in step.
	 */
	public VocabularyDTO vocabulary;

	public String vocabEntityNm;

	public String vocabEntityShortDesc;

	public String vocabEntityLongDesc;

	public Date vocabEntityCreateDttm;

	public String vocabEntityCreateUserNm;
	
	public Date vocabEntityModDttm;
	
	public String vocabEntityModUserNm;	

    /**
     * Starts as an empty list, so a new entity reports no terms rather than null; the getter
     * returns this same list, not a copy.
     */
    public List<VocabularyTermDTO> vocabularyTerms = new ArrayList<VocabularyTermDTO>(0);

    public long vocabSk;

	public long getVocabEntitySk() {
		return vocabEntitySk;
	}

	public void setVocabEntitySk(long vocabEntitySk) {
		this.vocabEntitySk = vocabEntitySk;
	}
   
	/**
	 * Left out of JSON so that writing a vocabulary does not descend into each entity and back to
	 * the vocabulary again, which would loop whenever the vocabulary's entity list holds this
	 * entity.
	 */
	@JsonIgnore
	public VocabularyDTO getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(VocabularyDTO vocabulary) {
		this.vocabulary = vocabulary;
	}

	public String getVocabEntityNm() {
		return vocabEntityNm;
	}

	public void setVocabEntityNm(String vocabEntityNm) {
		this.vocabEntityNm = vocabEntityNm;
	}

	public String getVocabEntityShortDesc() {
		return vocabEntityShortDesc;
	}

	public void setVocabEntityShortDesc(String vocabEntityShortDesc) {
		this.vocabEntityShortDesc = vocabEntityShortDesc;
	}

	public String getVocabEntityLongDesc() {
		return vocabEntityLongDesc;
	}

	public void setVocabEntityLongDesc(String vocabEntityLongDesc) {
		this.vocabEntityLongDesc = vocabEntityLongDesc;
	}

	public Date getVocabEntityCreateDttm() {
		return vocabEntityCreateDttm;
	}

	public void setVocabEntityCreateDttm(Date vocabEntityCreateDttm) {
		this.vocabEntityCreateDttm = vocabEntityCreateDttm;
	}

	public String getVocabEntityCreateUserNm() {
		return vocabEntityCreateUserNm;
	}

	public void setVocabEntityCreateUserNm(String vocabEntityCreateUserNm) {
		this.vocabEntityCreateUserNm = vocabEntityCreateUserNm;
	}

	public Date getVocabEntityModDttm() {
		return vocabEntityModDttm;
	}

	public void setVocabEntityModDttm(Date vocabEntityModDttm) {
		this.vocabEntityModDttm = vocabEntityModDttm;
	}

	public String getVocabEntityModUserNm() {
		return vocabEntityModUserNm;
	}

	public void setVocabEntityModUserNm(String vocabEntityModUserNm) {
		this.vocabEntityModUserNm = vocabEntityModUserNm;
	}
	

	public List<VocabularyTermDTO> getVocabularyTerms() {
		return vocabularyTerms;
	}
	
	public void setVocabularyTerms(List<VocabularyTermDTO> vocabularyTerms) {
		this.vocabularyTerms = vocabularyTerms;
	}

	public long getVocabSk() {
		return this.vocabSk;
	}
	
	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}
	
	/**
	 * Stays null until setErrorLogs is called, unlike the term list, which starts empty.
	 */
	private List<ErrorLogDTO> errorLogs;
	
	public List<ErrorLogDTO> getErrorLogs() {
		return errorLogs;
	}

	public void setErrorLogs(List<ErrorLogDTO> errorLogs) {
		this.errorLogs = errorLogs;
	}
	
}
