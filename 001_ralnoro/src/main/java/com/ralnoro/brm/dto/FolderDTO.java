/*
 * Serializable bean for a folder, holding its name, ids, description, creator and modifier names
 * with timestamps, two flags, a path and the objects associated with it. Only setFolderNm
 * validates its input; every other setter stores its argument as given. The folderObjects list
 * starts empty and is replaced wholesale by setFolderObjects.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolderDTO implements Serializable {
    private long folderSk;
    private String folderNm;
    private String folderId;
    private String sourceSystemCd;
    private String folderDesc;
    private String folderCreateUserNm;
    private Date folderCreateDttm;
    private String folderModUserNm;
    private Date folderModDttm;
    /**
     * Starts as true, so a new folder counts as top level until told otherwise. defaultFolderFlg
     * has no initial value and stays null.
     */
    private Boolean topLevelFolderFlg = true;
    private Boolean defaultFolderFlg;
    private String folderPath;
    private List<FolderObjectAssocDTO> folderObjects = new ArrayList<>();
    
    /**
     * Returns the live list, so adding to it or removing from it changes this folder's contents
     * directly.
     */
    public List<FolderObjectAssocDTO> getFolderObjects() {
        return folderObjects;
    }

    public void setFolderObjects(List<FolderObjectAssocDTO> folderObjects) {
        this.folderObjects = folderObjects;
    }

    public long getFolderSk() {
        return folderSk;
    }
    public void setFolderSk(long folderSk) {
        this.folderSk = folderSk;
    }
    public String getFolderNm() {
        return folderNm;
    }
    public void setFolderNm(String folderNm) throws Exception {
        // Rejects names that are blank after trimming and stores the trimmed form. For example, "
        // Rules  " is stored as "Rules", while "   " throws. A null name fails in trim() with
        // NullPointerException instead of the checked Exception.
        if (folderNm.trim().length() < 1) throw new Exception("Invalid folder name.");
        this.folderNm = folderNm.trim();
    }
    public String getFolderId() {
        return folderId;
    }
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
    public String getSourceSystemCd() {
        return sourceSystemCd;
    }
    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }
    public String getFolderDesc() {
        return folderDesc;
    }
    public void setFolderDesc(String folderDesc) {
        this.folderDesc = folderDesc;
    }
    public String getFolderCreateUserNm() {
        return folderCreateUserNm;
    }
    public void setFolderCreateUserNm(String folderCreateUserNm) {
        this.folderCreateUserNm = folderCreateUserNm;
    }
    public Date getFolderCreateDttm() {
        return folderCreateDttm;
    }
    public void setFolderCreateDttm(Date folderCreateDttm) {
        this.folderCreateDttm = folderCreateDttm;
    }
    public String getFolderModUserNm() {
        return folderModUserNm;
    }
    public void setFolderModUserNm(String folderModUserNm) {
        this.folderModUserNm = folderModUserNm;
    }
    public Date getFolderModDttm() {
        return folderModDttm;
    }
    public void setFolderModDttm(Date folderModDttm) {
        this.folderModDttm = folderModDttm;
    }
    public Boolean getTopLevelFolderFlg() {
        return topLevelFolderFlg;
    }
    public void setTopLevelFolderFlg(Boolean topLevelFolderFlg) {
        this.topLevelFolderFlg = topLevelFolderFlg;
    }
    public Boolean getDefaultFolderFlg() {
        return defaultFolderFlg;
    }
    public void setDefaultFolderFlg(Boolean defaultFolderFlg) {
        this.defaultFolderFlg = defaultFolderFlg;
    }
    /**
     * @return the folderPath
     */
    public String getFolderPath() {
        return folderPath;
    }
    /**
     * @param folderPath the folderPath to set
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    } 
}
