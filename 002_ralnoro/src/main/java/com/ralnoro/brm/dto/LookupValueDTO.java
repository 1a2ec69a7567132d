/*
 * Holds one key-value pair produced by a lookup load. The pair is tied to its load by lookupLoadSk
 * alone.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class LookupValueDTO implements Serializable {

	private static final long serialVersionUID = -8267731559254602794L;
	
	private long lookupValueSk;
	
	private String lookupKeyNameTxt;
	
	private String lookupValue;
	
	/**
	 * Matches LookupLoadDTO.lookupLoadSk, and reads 0 until set.
	 */
	private long lookupLoadSk;

	public long getLookupValueSk() {
		return lookupValueSk;
	}

	public void setLookupValueSk(long lookupValueSk) {
		this.lookupValueSk = lookupValueSk;
	}

	public String getLookupKeyNameTxt() {
		return lookupKeyNameTxt;
	}

	public void setLookupKeyNameTxt(String lookupKeyNameTxt) {
		this.lookupKeyNameTxt = lookupKeyNameTxt;
	}

	public String getLookupValue() {
		return lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

	public long getLookupLoadSk() {
		return lookupLoadSk;
	}

	public void setLookupLoadSk(long lookupLoadSk) {
		this.lookupLoadSk = lookupLoadSk;
	}

}
