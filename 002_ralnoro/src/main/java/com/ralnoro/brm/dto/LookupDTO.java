/*
 * Carries one lookup's key, name, description and audit fields, the list of its loads, and a
 * free-text message about those loads. Through Navigation, the lookup becomes a content-framework
 * object whose id comes from the key. The message and the loads are not copied into that object.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookupDTO implements Serializable, Navigation<LookupDTO> {

	/**
	 * A serialVersionUID only has to match across serialized forms of this same class, so its
	 * being equal to FunctionDTO's value has no effect.
	 */
	private static final long serialVersionUID = 5210949209793614682L;
	
	private long lookupSk;
	
	private String lookupNm;
	
	private String lookupDesc;
	
	private Date lookupCreateDttm;
	
	private String lookupCreateUserNm;
	
	private Date lookupModDttm;
	
	private String lookupModUserNm;
	
	/**
	 * Starts empty, so the getter does not return null unless the setter is given null. The setter
	 * keeps the caller's list object itself.
	 */
	private List<LookupLoadDTO> lookupLoads = new ArrayList<LookupLoadDTO>();
	
	private String loadsResultMsg;

	public long getLookupSk() {
		return lookupSk;
	}

	public void setLookupSk(long lookupSk) {
		this.lookupSk = lookupSk;
	}



	public String getLookupNm() {
		return lookupNm;
	}



	public void setLookupNm(String lookupNm) {
		this.lookupNm = lookupNm;
	}



	public String getLookupDesc() {
		return lookupDesc;
	}



	public void setLookupDesc(String lookupDesc) {
		this.lookupDesc = lookupDesc;
	}



	public Date getLookupCreateDttm() {
		return lookupCreateDttm;
	}



	public void setLookupCreateDttm(Date lookupCreateDttm) {
		this.lookupCreateDttm = lookupCreateDttm;
	}



	public String getLookupCreateUserNm() {
		return lookupCreateUserNm;
	}



	public void setLookupCreateUserNm(String lookupCreateUserNm) {
		this.lookupCreateUserNm = lookupCreateUserNm;
	}



	public Date getLookupModDttm() {
		return lookupModDttm;
	}



	public void setLookupModDttm(Date lookupModDttm) {
		this.lookupModDttm = lookupModDttm;
	}



	public String getLookupModUserNm() {
		return lookupModUserNm;
	}



	public void setLookupModUserNm(String lookupModUserNm) {
		this.lookupModUserNm = lookupModUserNm;
	}

	public List<LookupLoadDTO> getLookupLoads() {
		return lookupLoads;
	}

	public void setLookupLoads(List<LookupLoadDTO> lookupLoads) {
		this.lookupLoads = lookupLoads;
	}

	public String getLoadsResultMsg() {
		return loadsResultMsg;
	}

	public void setLoadsResultMsg(String loadsResultMsg) {
		this.loadsResultMsg = loadsResultMsg;
	}

	@Override
	public ContentObject toContentObject() {
		// A plain ContentObject is built here, unlike the ContentNode built in FolderDTO.
		ContentObject co = new ContentObject();
		co.setCreatedBy(this.lookupCreateUserNm);
		co.setCreationDate(this.lookupCreateDttm);
		co.setDescription(this.lookupDesc);
		co.setDescriptor(false);
		// lookupSk 7 gives the id "7-Lookup"; an unset key gives "0-Lookup".
		co.setId(this.lookupSk + "-" + "Lookup");
		co.setInternalVersion(0L);
		co.setModifiedBy(this.lookupModUserNm);
		co.setModifiedDate(this.lookupModDttm);
		co.setName(this.lookupNm);
		// This object type number goes together with the type name "Lookup" on the next line.
		co.setObjectType(814105L);
		co.setObjectTypeName("Lookup");
		return co;
	}
}
