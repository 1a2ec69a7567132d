package com.ralnoro.brm.dto;

import java.io.Serializable;

/**
 * Places one object in a folder at a given order. obj is typed only as Object, so callers must
 * cast it themselves.
 */
public class FolderObjectAssocDTO implements Serializable {
    private Integer folderObjectOrderNo;  // object order
    private String folderObjectTypeCd;  // object type
    private String folderObjectPath;  
    /**
     * Kept apart from folder, and setFolder does not update it, so set both together.
     */
    private long folderSk;  // Folder Id
    private FolderDTO folder; // the folder structure
    private Object obj;
    
    /**
     * Returns int from an Integer field, so reading it before an order number is set throws
     * NullPointerException on unboxing.
     */
    public int getFolderObjectOrderNo() {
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
    
    /**
     * @return the folderObjectPath
     */
    public String getFolderObjectPath() {
        return folderObjectPath;
    }
    /**
     * @param folderObjectPath the folderObjectPath to set
     */
    public void setFolderObjectPath(String folderObjectPath) {
        this.folderObjectPath = folderObjectPath;
    }
    
    /**
     * @return the folderSk
     */
    public long getFolderSk() {
        return folderSk;
    }
    /**
     * @param folderSk the folderSk to set
     */
    public void setFolderSk(long folderSk) {
        this.folderSk = folderSk;
    }
    /**
     * @return the folder
     */
    public FolderDTO getFolder() {
        return folder;
    }
    /**
     * @param folder the folder to set
     */
    public void setFolder(FolderDTO folder) {
        this.folder = folder;
    }
    
    
}
