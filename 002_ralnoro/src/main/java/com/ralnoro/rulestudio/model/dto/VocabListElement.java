/*
 * Flat summary row for one vocabulary: its subject area name, id, name, short description, create
 * and modify stamps, and counts of entities and terms. Every field is a plain value that the
 * caller fills in. The counts are stored exactly as given, start at 0, and are not computed from
 * any collection here.
 */
package com.ralnoro.rulestudio.model.dto;

import java.util.Date;

public class VocabListElement {
	
	private String subjectAreaName;
	private int vocabId;
	private String vocabName;
	private String vocabShortDesc;
	/**
	 * Unlike VocabularyEntity, no default date is assigned here, so both dates stay null until
	 * they are set.
	 */
	private Date vocabCreateDttm;
	private String vocabCreateUser;
	private Date vocabModDttm;
	private String vocabModUser;
    /**
     * Set by the caller; this class holds no entities or terms it could count itself.
     */
    private int vocabEntityCount;
    private int vocabTermCount;

	public VocabListElement() {
		super();
	}

    public String getSubjectAreaName() {
    	return subjectAreaName;
    }
    
    public void setSubjectAreaName(String subjectAreaName) {
    	this.subjectAreaName = subjectAreaName;
    }
    
	public int getVocabId() {
		return vocabId;
	}
	
	public void setVocabId(int vocabId) {
		this.vocabId = vocabId;
	}

	public String getVocabName() {
		return vocabName;
	}

	public void setVocabName(String vocabName) {
		this.vocabName = vocabName;
	}

	public String getVocabShortDesc() {
		return vocabShortDesc;
	}

	public void setVocabShortDesc(String vocabShortDesc) {
		this.vocabShortDesc = vocabShortDesc;
	}

	public Date getVocabCreateDttm() {
		return vocabCreateDttm;
	}

	public void setVocabCreateDttm(Date vocabCreateDttm) {
		this.vocabCreateDttm = vocabCreateDttm;
	}

	public String getVocabCreateUser() {
		return vocabCreateUser;
	}

	public void setVocabCreateUser(String vocabCreateUser) {
		this.vocabCreateUser = vocabCreateUser;
	}

	public Date getVocabModDttm() {
		return vocabModDttm;
	}

	public void setVocabModDttm(Date vocabModDttm) {
		this.vocabModDttm = vocabModDttm;
	}

	public String getVocabModUser() {
		return vocabModUser;
	}

	public void setVocabModUser(String vocabModUser) {
		this.vocabModUser = vocabModUser;
	}

	public int getVocabEntityCount() {
		return vocabEntityCount;
	}

	public void setVocabEntityCount(int vocabEntityCount) {
		this.vocabEntityCount = vocabEntityCount;
	}

	public int getVocabTermCount() {
		return vocabTermCount;
	}

	public void setVocabTermCount(int vocabTermCount) {
		this.vocabTermCount = vocabTermCount;
	}

	/**
	 * The printed label is VocabularyListElement rather than the class name, so a log search for
	 * VocabListElement will not find these lines.
	 */
	@Override
	public String toString() {
		return "VocabularyListElement [subjectAreaName=" + subjectAreaName
				+ ", vocabId=" + vocabId + ", vocabName=" + vocabName
				+ ", vocabShortDesc=" + vocabShortDesc + ", vocabCreateDttm="
				+ vocabCreateDttm + ", vocabCreateUser=" + vocabCreateUser
				+ ", vocabModDttm=" + vocabModDttm + ", vocabModUser="
				+ vocabModUser + ", vocabEntityCount=" + vocabEntityCount
				+ ", vocabTermCount=" + vocabTermCount + "]";
	}

}
