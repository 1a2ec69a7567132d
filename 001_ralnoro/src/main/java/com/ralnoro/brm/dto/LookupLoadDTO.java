/*
 * Holds one load of a lookup: its ids, audit fields, a source file location text and the
 * LookupValue model objects it carries, plus a Lookup model reference. Each getter and setter
 * touches a single field with no validation. Nothing links lookupSk to the id inside lookup, so
 * callers keep the two consistent themselves.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookupLoadDTO implements Serializable {

	private long lookupLoadSk;
	/**
	 * A Boolean wrapper, so it has three states: true, false, and null when it was never set.
	 */
	private Boolean selectedLoadFlg;
	private Date lookupLoadCreateDttm;
	private String lookupLoadCreateUserNm;
	/**
	 * A model object, not a DTO. Serializing this DTO also serializes it, which succeeds only if
	 * it is serializable itself.
	 */
	private Lookup lookup;
	private Date lookupLoadModDttm;
	private String lookupLoadModUserNm;
	private String sourceFileLocationTxt;
	/**
	 * Set independently of lookup, so changing one does not update the other.
	 */
	private long lookupSk;
	/**
	 * Begins empty, so getLookupValues returns a non-null list until a setter passes null. The
	 * getter hands out this same list, not a copy.
	 */
	private List<LookupValue> lookupValues = new ArrayList<LookupValue>();

	public long getLookupLoadSk() {
		return this.lookupLoadSk;
	}

	public void setLookupLoadSk(long lookupLoadSk) {
		this.lookupLoadSk = lookupLoadSk;
	}

	public Boolean getSelectedLoadFlg() {
		return this.selectedLoadFlg;
	}

	public void setSelectedLoadFlg(Boolean selectedLoadFlg) {
		this.selectedLoadFlg = selectedLoadFlg;
	}

	public Date getLookupLoadCreateDttm() {
		return this.lookupLoadCreateDttm;
	}

	public void setLookupLoadCreateDttm(Date lookupLoadCreateDttm) {
		this.lookupLoadCreateDttm = lookupLoadCreateDttm;
	}

	public String getLookupLoadCreateUserNm() {
		return this.lookupLoadCreateUserNm;
	}

	public void setLookupLoadCreateUserNm(String lookupLoadCreateUserNm) {
		this.lookupLoadCreateUserNm = lookupLoadCreateUserNm;
	}

	public Lookup getLookup() {
		return this.lookup;
	}

	public void setLookup(Lookup lookup) {
		this.lookup = lookup;
	}

	public Date getLookupLoadModDttm() {
		return this.lookupLoadModDttm;
	}

	public void setLookupLoadModDttm(Date lookupLoadModDttm) {
		this.lookupLoadModDttm = lookupLoadModDttm;
	}

	public String getLookupLoadModUserNm() {
		return this.lookupLoadModUserNm;
	}

	public void setLookupLoadModUserNm(String lookupLoadModUserNm) {
		this.lookupLoadModUserNm = lookupLoadModUserNm;
	}

	public String getSourceFileLocationTxt() {
		return this.sourceFileLocationTxt;
	}

	public void setSourceFileLocationTxt(String sourceFileLocationTxt) {
		this.sourceFileLocationTxt = sourceFileLocationTxt;
	}

	public long getLookupSk() {
		return this.lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}

	public List<LookupValue> getLookupValues() {
		return this.lookupValues;
	}

	public void setLookupValues(List<LookupValue> lookupValues) {
		this.lookupValues = lookupValues;
	}

}
