package com.ralnoro.brm.sasui.api;

import java.io.Serializable;

/**
 * The parent folder of an object: its key and its path of folder names, for example
 * "/Folder A/Folder B". Until they are set, parentId is 0 and path is null.
 */
public class ParentInfo implements Serializable {

	private static final long serialVersionUID = 8156073349872901654L;

	private long parentId;

	private String path;

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
