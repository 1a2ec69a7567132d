/*
 * Carries one vocabulary with its subject area id, descriptions, audit stamps, the entity records
 * under it and any error logs. Callers fill it through the setters, and toContentObject then
 * copies the name, short description and audit fields into a ContentObject. The entity list is
 * handed out and replaced by reference, so changes made through the returned list show up in this
 * object.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VocabularyDTO implements Serializable, Navigation<VocabularyDTO> {

	private static final long serialVersionUID = -1546966657349647900L;

	private long vocabSk;

	private int subjectAreaId;

	private String vocabNm;

	private String vocabShortDesc;

	private String vocabLongDesc;

	/**
	 * Set at construction, so a new record carries the time it was built unless a caller
	 * overwrites it; toContentObject passes it on as the creation date.
	 */
	private Date vocabCreateDttm = new Date();

	private String vocabCreateUserNm;

	private Date vocabModDttm;

	private String vocabModUserNm;
	
	private List<ErrorLogDTO> errorLogs;

	public long getVocabSk() {
		return vocabSk;
	}

	public void setVocabSk(long id) {
		this.vocabSk = id;
	}

	public int getSubjectAreaId() {
		return subjectAreaId;
	}

	public void setSubjectAreaId(int subjectAreaId) {
		this.subjectAreaId = subjectAreaId;
	}

	public String getVocabNm() {
		return vocabNm;
	}

	public void setVocabNm(String name) {
		this.vocabNm = name;
	}

	public String getVocabShortDesc() {
		return vocabShortDesc;
	}

	public void setVocabShortDesc(String shortDesc) {
		this.vocabShortDesc = shortDesc;
	}

	public String getVocabLongDesc() {
		return vocabLongDesc;
	}

	public void setVocabLongDesc(String longDesc) {
		this.vocabLongDesc = longDesc;
	}

	public Date getVocabCreateDttm() {
		return vocabCreateDttm;
	}

	public void setVocabCreateDttm(Date createDttm) {
		this.vocabCreateDttm = createDttm;
	}

	public Date getVocabModDttm() {
		return vocabModDttm;
	}

	public void setVocabModDttm(Date modDttm) {
		this.vocabModDttm = modDttm;
	}

	public String getVocabModUserNm() {
		return vocabModUserNm;
	}

	public void setVocabModUserNm(String modUser) {
		this.vocabModUserNm = modUser;
	}

	public String getVocabCreateUserNm() {
		return vocabCreateUserNm;
	}

	public void setVocabCreateUserNm(String createUser) {
		this.vocabCreateUserNm = createUser;
	}

	/**
	 * Starts as an empty list, so callers can add entities without a null check, though
	 * setVocabularyEntities may still replace it with null.
	 */
	private List<VocabularyEntityDTO> vocabularyEntities = new ArrayList<VocabularyEntityDTO>();

	public List<VocabularyEntityDTO> getVocabularyEntities() {
		return vocabularyEntities;
	}

	public void setVocabularyEntities(
			List<VocabularyEntityDTO> assocVocabEntities) {
		this.vocabularyEntities = assocVocabEntities;
	}
	
	public List<ErrorLogDTO> getErrorLogs() {
		return errorLogs;
	}

	public void setErrorLogs(List<ErrorLogDTO> errorLogs) {
		this.errorLogs = errorLogs;
	}

	/**
	 * Builds a content object describing this vocabulary; its id is "&lt;vocabSk&gt;-Vocabulary".
	 */
	@Override
	public com.ralnoro.svcs.content.framework.client.ContentObject toContentObject()
	{
		ContentObject co = new ContentObject();
		co.setCreatedBy(vocabCreateUserNm);
		co.setCreationDate(vocabCreateDttm);
		// Only the short description is used; the long description and subjectAreaId are not
		// copied, and null fields pass through as null.
		co.setDescription(vocabShortDesc);
		co.setDescriptor(false);
		// A record whose vocabSk is still 0 produces the id "0-Vocabulary", so ids only tell
		// records apart once vocabSk is set.
		co.setId(vocabSk + "-" + "Vocabulary");
		co.setInternalVersion(0L);
		co.setModifiedBy(vocabModUserNm);
		co.setModifiedDate(vocabModDttm);
		co.setName(vocabNm);
		// A fixed type code paired with the name "Vocabulary"; every vocabulary gets the same
		// pair.
		co.setObjectType(814103L);
		co.setObjectTypeName("Vocabulary");

		return co;
	}
		
}
