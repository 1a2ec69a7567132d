/*
 * Holds a flat, serializable summary of one vocabulary for listing: its key, name, two
 * descriptions, create and modify audit stamps, and two counts. Unlike the full vocabulary record,
 * it holds no entity list and no error logs, so a list row carries only numbers about its
 * children.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

public class VocabListDTO implements Serializable {
	/**
	 * Fixed so that Java serialization does not reject data written before a compatible change to
	 * the fields, as it could with a computed id.
	 */
	private static final long serialVersionUID = 5531659547990989911L;

	private long vocabSk;

	private String vocabNm;

	private String vocabShortDesc;

	private String vocabLongDesc;

	/**
	 * Both dates start null here; no default timestamp is filled in, unlike the full vocabulary
	 * record.
	 */
	private Date vocabCreateDttm;

	private String vocabCreateUserNm;

	private Date vocabModDttm;

	private String vocabModUserNm;
	
	/**
	 * Both counts are primitive ints that start at 0, so an unset count cannot be told apart from
	 * a vocabulary that really has no entities or terms.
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
