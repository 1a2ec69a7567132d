/*
 * Links one object into a folder, recording its position, type code, path, the owning folder's key
 * and a reference back to the owning FolderDTO, plus an untyped payload in obj.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class FolderObjectAssocDTO implements Serializable{

	private static final long serialVersionUID = -8388800549998300364L;
	private Integer folderObjectOrderNo;
	private String folderObjectTypeCd;
	private String folderObjectPath;
	private long folderSk;
	
	private FolderDTO folder;
	
	/**
	 * Holds whatever the caller stores; its JSON form depends on the runtime type of that object.
	 */
	private Object obj;
	
	public Integer getFolderObjectOrderNo() {
		return folderObjectOrderNo;
	}
	public void setFolderObjectOrderNo(Integer orderNum) {
		this.folderObjectOrderNo = orderNum;
	}
	public String getFolderObjectTypeCd() {
		return folderObjectTypeCd;
	}
	public void setFolderObjectTypeCd(String type) {
		this.folderObjectTypeCd = type;
	}
	
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	public String getFolderObjectPath() {
		return folderObjectPath;
	}
	public void setFolderObjectPath(String folderObjectPath) {
		this.folderObjectPath = folderObjectPath;
	}
	public long getFolderSk() {
		return folderSk;
	}
	public void setFolderSk(long folderSk) {
		this.folderSk = folderSk;
	}
	
	@JsonIgnore
	public FolderDTO getFolder() {
		return folder;
	}
	public void setFolder(FolderDTO folder) {
		this.folder = folder;
	}
}
