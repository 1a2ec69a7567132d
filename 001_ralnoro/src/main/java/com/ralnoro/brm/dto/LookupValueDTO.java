/*
 * Carries one key-name and value pair of a lookup load, holding both the load's numeric id and a
 * LookupLoad model reference. The accessors copy single fields with no checks.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.brm.model.LookupLoad;

import java.io.Serializable;

public class LookupValueDTO implements Serializable {

	private long lookupValueSk;
	private String lookupKeyNameTxt;
	private String lookupValue;
	/**
	 * Primitive, so it reads 0 when unset. It is stored separately from lookupLoad and is not
	 * derived from it.
	 */
	private long lookupLoadSk;
	private LookupLoad lookupLoad;

	public long getLookupValueSk() {
		return this.lookupValueSk;
	}

	public void setLookupValueSk(long lookupValueSk) {
		this.lookupValueSk = lookupValueSk;
	}

	public String getLookupKeyNameTxt() {
		return this.lookupKeyNameTxt;
	}

	public void setLookupKeyNameTxt(String lookupKeyNameTxt) {
		this.lookupKeyNameTxt = lookupKeyNameTxt;
	}

	public String getLookupValue() {
		return this.lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

	public long getLookupLoadSk() {
		return this.lookupLoadSk;
	}

	public void setLookupLoadSk(long lookupLoadSk) {
		this.lookupLoadSk = lookupLoadSk;
	}

	public LookupLoad getLookupLoad() {
		return this.lookupLoad;
	}

	public void setLookupLoad(LookupLoad lookupLoad) {
		this.lookupLoad = lookupLoad;
	}

}
