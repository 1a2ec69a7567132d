/*
 * Carries a lookup's fields as a serializable bean, together with a list of LookupLoad model
 * objects. Each accessor reads or writes one field with no checks, so callers can fill it through
 * setters in any order. Java serialization of this object also writes the LookupLoad elements, so
 * it succeeds only if they are serializable too.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.brm.model.LookupLoad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookupDTO implements Serializable {

	/**
	 * A primitive long, so an unset value reads as 0 rather than null.
	 */
	private long lookupSk;
	private String lookupNm;
	private String lookupDesc;
	private Date lookupCreateDttm;
	private String lookupCreateUserNm;
	private Date lookupModDttm;
	private String lookupModUserNm;
	/**
	 * Starts as an empty list, so the getter returns a non-null list until setLookupLoads is given
	 * null.
	 */
	private List<LookupLoad> lookupLoads = new ArrayList<LookupLoad>();

	public long getLookupSk() {
		return this.lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}

	public String getLookupNm() {
		return this.lookupNm;
	}

	public void setLookupNm(String lookupNm) {
		this.lookupNm = lookupNm;
	}

	public String getLookupDesc() {
		return this.lookupDesc;
	}

	public void setLookupDesc(String lookupDesc) {
		this.lookupDesc = lookupDesc;
	}

	public Date getLookupCreateDttm() {
		return this.lookupCreateDttm;
	}

	public void setLookupCreateDttm(Date lookupCreateDttm) {
		this.lookupCreateDttm = lookupCreateDttm;
	}

	public String getLookupCreateUserNm() {
		return this.lookupCreateUserNm;
	}

	public void setLookupCreateUserNm(String lookupCreateUserNm) {
		this.lookupCreateUserNm = lookupCreateUserNm;
	}

	public Date getLookupModDttm() {
		return this.lookupModDttm;
	}

	public void setLookupModDttm(Date lookupModDttm) {
		this.lookupModDttm = lookupModDttm;
	}

	public String getLookupModUserNm() {
		return this.lookupModUserNm;
	}

	public void setLookupModUserNm(String lookupModUserNm) {
		this.lookupModUserNm = lookupModUserNm;
	}

	/**
	 * Returns the stored list itself, so adding to the returned list changes this object's
	 * contents.
	 */
	public List<LookupLoad> getLookupLoads() {
		return this.lookupLoads;
	}

	/**
	 * Keeps the caller's reference as given and replaces the initial empty list.
	 */
	public void setLookupLoads(List<LookupLoad> lookupLoads) {
		this.lookupLoads = lookupLoads;
	}
}
