/*
 * Maps one DCM_FOLDER row: a sequence-keyed folder with name, id, description, create and modify
 * audit fields, two Y/N flags and a path. The modification timestamp doubles as the
 * optimistic-lock version, so concurrent updates from stale copies fail. Its FolderObjectAssoc
 * children are owned by their folder property, loaded lazily in descending order number, and
 * receive every cascaded operation. The annotations sit on getters, so the provider reads and
 * writes state through these accessors.
 */
package com.ralnoro.brm.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "DCM_FOLDER")
public class Folder extends BaseEntity<Folder> {
    private static final long serialVersionUID = -6291080487336223409L;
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
     * New instances default to a top-level folder; a loaded row overwrites this with the stored
     * value, which may be null.
     */
    private Boolean topLevelFolderFlg = true;
    private Boolean defaultFolderFlg;
    private String folderPath;
    /**
     * Starts empty so associations can be added to an unsaved folder without a null check; the
     * setter lets Hibernate install its own list on load.
     */
    private List<FolderObjectAssoc> folderObjectAssocs = new ArrayList<FolderObjectAssoc>(0);

    /**
     * Not final, so a reassignment anywhere is seen by every reader of this field.
     */
    public static String FOLDER_PATH_SEP = "/";

    /**
     * allocationSize 1 makes each insert take the next sequence value directly, so stored keys
     * match the sequence one for one.
     */
    @Id
    @SequenceGenerator(name = "FOLDER_SK_SEQ", sequenceName = "FOLDER_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FOLDER_SK_SEQ")
    @Column(name = "FOLDER_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getFolderSk() {
        // A primitive key, so an unsaved folder reports 0 rather than null.
        return folderSk;
    }

    public void setFolderSk(long folderSk) {
        this.folderSk = folderSk;
    }

    @Column(name = "FOLDER_NM", length = 100)
    public String getFolderNm() {
        return folderNm;
    }

    public void setFolderNm(String folderNm) {
        this.folderNm = folderNm;
    }

    @Column(name = "FOLDER_ID", length = 32)
    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Column(name = "SOURCE_SYSTEM_CD", length = 12)
    public String getSourceSystemCd() {
        return sourceSystemCd;
    }

    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }

    @Column(name = "FOLDER_DESC", length = 256)
    public String getFolderDesc() {
        return this.folderDesc;
    }

    public void setFolderDesc(String folderDesc) {
        this.folderDesc = folderDesc;
    }

    /**
     * Creation user and timestamp are NOT NULL columns and must be set before the folder is
     * persisted.
     */
    @Column(name = "FOLDER_CREATE_USER_NM", nullable = false, length = 400)
    public String getFolderCreateUserNm() {
        return folderCreateUserNm;
    }

    public void setFolderCreateUserNm(String folderCreateUserNm) {
        this.folderCreateUserNm = folderCreateUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FOLDER_CREATE_DTTM", nullable = false)
    public Date getFolderCreateDttm() {
        return folderCreateDttm;
    }

    public void setFolderCreateDttm(Date folderCreateDttm) {
        this.folderCreateDttm = folderCreateDttm;
    }

    @Column(name = "FOLDER_MOD_USER_NM", length = 400)
    public String getFolderModUserNm() {
        return folderModUserNm;
    }

    public void setFolderModUserNm(String folderModUserNm) {
        this.folderModUserNm = folderModUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FOLDER_MOD_DTTM")
    @Version
    public Date getFolderModDttm() {
        return folderModDttm;
    }

    public void setFolderModDttm(Date folderModDttm) {
        this.folderModDttm = folderModDttm;
    }

    /**
     * The yes_no type stores true as 'Y' and false as 'N'; a null Boolean stays null in the
     * column.
     */
    @Type(type = "yes_no")
    @Column(name = "TOP_LEVEL_FOLDER_FLG")
    public Boolean getTopLevelFolderFlg() {
        return this.topLevelFolderFlg;
    }

    public void setTopLevelFolderFlg(Boolean topLevelFolderFlg) {
        this.topLevelFolderFlg = topLevelFolderFlg;
    }

    @Type(type = "yes_no")
    @Column(name = "DEFAULT_FOLDER_FLG")
    public Boolean getDefaultFolderFlg() {
        return this.defaultFolderFlg;
    }

    public void setDefaultFolderFlg(Boolean defaultFolderFlg) {
        this.defaultFolderFlg = defaultFolderFlg;
    }

    /**
     * The folder property of FolderObjectAssoc owns this relation; cascade ALL passes persist,
     * merge and remove on to children, but with orphanRemoval false dropping a child from the list
     * leaves its row. Collection changes do not bump the version, and SUBSELECT loads the children
     * of every folder from the same query in one extra select.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "folder", cascade = { CascadeType.ALL }, orphanRemoval = false)
    @OptimisticLock(excluded = true)
    @OrderBy("folderObjectOrderNo desc")
    @Fetch(FetchMode.SUBSELECT)
    public List<FolderObjectAssoc> getFolderObjectAssocs() {
        return this.folderObjectAssocs;
    }

    public void setFolderObjectAssocs(List<FolderObjectAssoc> dcmFolderObjectAssocs) {
        this.folderObjectAssocs = dcmFolderObjectAssocs;
    }

    @Transient
    @Override
    protected Object[] getHashCodeData() {
        return null;
    }

    @Transient
    @Override
    public Folder getThis() {
        return this;
    }

    @Transient
    @Override
    public Long getPk() {
        // Boxes folderSk, so an unsaved folder yields 0.
        return getFolderSk();
    }

    @Transient
    @Override
    protected boolean dataEquals(Folder other) {
        return false;
    }
}
