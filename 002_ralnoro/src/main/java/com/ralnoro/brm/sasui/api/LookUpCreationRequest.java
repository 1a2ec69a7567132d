/*
 * Form-bound request for creating a lookup from an upload: the file plus name and description.
 * Spring's multipart binding fills the fields through the setters; the controller reads all three.
 */
package com.ralnoro.brm.sasui.api;

import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

public class LookUpCreationRequest implements Serializable {
   
	private static final long serialVersionUID = 3438884610827058187L;
	
	private MultipartFile file;
	private String lookupNm;
	private String lookupDesc;

	
	public MultipartFile getFile() {
		return file;
	}
	public void setFile(MultipartFile file) {
		this.file = file;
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
}
