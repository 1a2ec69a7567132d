/*
 * Holds one load of a lookup: its own key, a selection flag, audit fields, the location of the
 * source file, and the key of the owning lookup. The parent is linked by key only, with no object
 * reference.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

public class LookupLoadDTO implements Serializable {

	private static final long serialVersionUID = 3353331853390783244L;

	private long lookupLoadSk;

	/**
	 * A Boolean wrapper, so it may be null; unboxing it where a boolean is needed then throws a
	 * NullPointerException.
	 */
	private Boolean selectedLoadFlg;
	
	private Date lookupLoadCreateDttm;
	
	private String lookupLoadCreateUserNm;
	
	private Date lookupLoadModDttm;
	
	private String lookupLoadModUserNm;
	
	/**
	 * Stored exactly as given, with no check on its form.
	 */
	private String sourceFileLocationTxt;
	
	/**
	 * Matches LookupDTO.lookupSk. As a primitive long it reads 0 until set, so 0 here means no
	 * owning lookup has been assigned.
	 */
	private long lookupSk;
	
	public long getLookupLoadSk() {
		return lookupLoadSk;
	}

	public void setLookupLoadSk(long lookupLoadSk) {
		this.lookupLoadSk = lookupLoadSk;
	}

	public Boolean getSelectedLoadFlg() {
		return selectedLoadFlg;
	}

	public void setSelectedLoadFlg(Boolean selectedLoadFlg) {
		this.selectedLoadFlg = selectedLoadFlg;
	}

	public Date getLookupLoadCreateDttm() {
		return lookupLoadCreateDttm;
	}

	public void setLookupLoadCreateDttm(Date lookupLoadCreateDttm) {
		this.lookupLoadCreateDttm = lookupLoadCreateDttm;
	}

	public String getLookupLoadCreateUserNm() {
		return lookupLoadCreateUserNm;
	}

	public void setLookupLoadCreateUserNm(String lookupLoadCreateUserNm) {
		this.lookupLoadCreateUserNm = lookupLoadCreateUserNm;
	}

	public Date getLookupLoadModDttm() {
		return lookupLoadModDttm;
	}

	public void setLookupLoadModDttm(Date lookupLoadModDttm) {
		this.lookupLoadModDttm = lookupLoadModDttm;
	}

	public String getLookupLoadModUserNm() {
		return lookupLoadModUserNm;
	}

	public void setLookupLoadModUserNm(String lookupLoadModUserNm) {
		this.lookupLoadModUserNm = lookupLoadModUserNm;
	}

	public String getSourceFileLocationTxt() {
		return sourceFileLocationTxt;
	}

	public void setSourceFileLocationTxt(String sourceFileLocationTxt) {
		this.sourceFileLocationTxt = sourceFileLocationTxt;
	}

	public long getLookupSk() {
		return lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}
	
}
