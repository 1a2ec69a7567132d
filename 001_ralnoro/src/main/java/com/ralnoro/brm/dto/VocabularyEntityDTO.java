/*
 * Describes one vocabulary entity: its key, its owning vocabulary as both an object and a key,
 * name, descriptions, audit names and timestamps, and its VocabularyTermDTO terms. Every field is
 * public and also has a getter and setter. VocabularyDTO reads vocabEntityNm and vocabEntitySk
 * directly in findEntityByName and removeAssocVocabEntityById, so making these fields private or
 * renaming them breaks that class.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VocabularyEntityDTO implements Serializable{

	/**
	 * removeAssocVocabEntityById scans the whole list without stopping and removes only the last
	 * match. With key 5 at indices 1 and 3, only index 3 is dropped.
	 */
	public long vocabEntitySk;
	/**
	 * Not kept in step with vocabSk. When this entity also sits in that vocabulary's list, the
	 * objects form a cycle; Java serialization writes each object once and restores the shared
	 * reference.
	 */
	public VocabularyDTO vocabulary;
	/**
	 * findEntityByName calls equals on this field, so a null name here throws NullPointerException
	 * once a search reaches this entity.
	 */
	public String vocabEntityNm;
	public String vocabEntityShortDesc;
	public String vocabEntityLongDesc;
	public Date vocabEntityCreateDttm;
	public String vocabEntityCreateUserNm;
	public Date vocabEntityModDttm;
	public String vocabEntityModUserNm;
	public List<VocabularyTermDTO> vocabularyTerms = new ArrayList<VocabularyTermDTO>(0);
	public long vocabSk;

	public long getVocabEntitySk() {
		return vocabEntitySk;
	}
	public void setVocabEntitySk(long vocabEntitySk) {
		this.vocabEntitySk = vocabEntitySk;
	}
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
		return vocabSk;
	}
	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}
	
	
}
