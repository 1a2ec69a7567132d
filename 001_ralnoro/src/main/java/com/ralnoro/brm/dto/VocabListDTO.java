/*
 * Summarises one vocabulary for listing: key, name, descriptions, creating and modifying user
 * names and timestamps, and counts of entities and terms. It holds no entity or term lists, so the
 * two counts are whatever the caller sets, not computed from contents. Nothing ties an instance to
 * a VocabularyDTO except an equal key value.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

public class VocabListDTO implements Serializable {
	private long vocabSk;
	private String vocabNm;
	private String vocabShortDesc;
	private String vocabLongDesc;
	/**
	 * Null until set, unlike VocabularyDTO, whose create timestamp defaults to the time of
	 * construction.
	 */
	private Date vocabCreateDttm;
	private String vocabCreateUserNm;
	private Date vocabModDttm;
	private String vocabModUserNm;
	/**
	 * Plain ints changed only through their setters; they read 0 when never set, and nothing here
	 * checks them against real contents or keeps them non-negative.
	 */
	private int vocabEntityCount;
	private int vocabTermCount;
	
	public long getVocabSk() {
		return vocabSk;
	}
	public void setVocabSk(long vocabSk) {
		this.vocabSk = vocabSk;
	}
	public String getVocabNm() {
		return vocabNm;
	}
	public void setVocabNm(String vocabNm) {
		this.vocabNm = vocabNm;
	}
	public String getVocabShortDesc() {
		return vocabShortDesc;
	}
	public void setVocabShortDesc(String vocabShortDesc) {
		this.vocabShortDesc = vocabShortDesc;
	}
	public String getVocabLongDesc() {
		return vocabLongDesc;
	}
	public void setVocabLongDesc(String vocabLongDesc) {
		this.vocabLongDesc = vocabLongDesc;
	}
	public Date getVocabCreateDttm() {
		return vocabCreateDttm;
	}
	public void setVocabCreateDttm(Date vocabCreateDttm) {
		this.vocabCreateDttm = vocabCreateDttm;
	}
	public String getVocabCreateUserNm() {
		return vocabCreateUserNm;
	}
	public void setVocabCreateUserNm(String vocabCreateUserNm) {
		this.vocabCreateUserNm = vocabCreateUserNm;
	}
	public Date getVocabModDttm() {
		return vocabModDttm;
	}
	public void setVocabModDttm(Date vocabModDttm) {
		this.vocabModDttm = vocabModDttm;
	}
	public String getVocabModUserNm() {
		return vocabModUserNm;
	}
	public void setVocabModUserNm(String vocabModUserNm) {
		this.vocabModUserNm = vocabModUserNm;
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
	
}
