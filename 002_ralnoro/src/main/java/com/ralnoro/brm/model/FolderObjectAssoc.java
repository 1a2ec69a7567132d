/*
 * Maps one DCM_FOLDER_OBJECT_ASSOC row linking a folder to an object named by its key and type
 * code, with an order number and path. FOLDER_SK is mapped twice: written through the plain
 * folderSk column and read through a read-only join to Folder, and setFolder keeps the two in
 * step. Equality and hashing rest on the same three values as the unique constraint, not on the
 * generated key.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * This is a data transfer object for the association of a folder to a ruleset,
 * rule flow or deployment/folder.
 */
@Entity
@Table(name = "DCM_FOLDER_OBJECT_ASSOC", uniqueConstraints = { @UniqueConstraint(columnNames = { "FOLDER_SK", "FOLDER_OBJECT_SK",
        "FOLDER_OBJECT_TYPE_CD" }) })
public class FolderObjectAssoc extends BaseEntity<FolderObjectAssoc> implements Serializable {

    // Each constant name is at most 10 characters, the length of FOLDER_OBJECT_TYPE_CD; VOCABULARY
    // and DEPLOYMENT use all 10.
    public static enum FolderObjectType {
        FOLDER, RULESET, RULEFLOW, DEPLOYMENT, VOCABULARY, LOOKUP
    };

    public static enum FolderObjectSubTypes {
        ENTITY, TERM, RULESETVERSION
    };

    // Sequence-generated key; 0 until the row is inserted.
    private long folderObjectAssocSk;
    private long folderSk;
    private long folderObjectSk;
    private String folderObjectTypeCd;
    private Folder folder;
    private Integer folderObjectOrderNo;
    private String folderObjectPath;

    @Id
    @SequenceGenerator(name = "FOLDER_OBJECT_ASSOC_SK_SEQ", sequenceName = "FOLDER_OBJECT_ASSOC_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FOLDER_OBJECT_ASSOC_SK_SEQ")
    @Column(name = "FOLDER_OBJECT_ASSOC_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getFolderObjectAssocSk() {
        return folderObjectAssocSk;
    }

    public void setFolderObjectAssocSk(long folderObjectAssocSk) {
        this.folderObjectAssocSk = folderObjectAssocSk;
    }

    @Column(name = "FOLDER_OBJECT_SK", nullable = false, precision = 10, scale = 0)
    public long getFolderObjectSk() {
        return folderObjectSk;
    }

    public void setFolderObjectSk(long folderObjectSk) {
        this.folderObjectSk = folderObjectSk;
    }

    @Column(name = "FOLDER_OBJECT_TYPE_CD", nullable = false, length = 10)
    public String getFolderObjectTypeCd() {
        return folderObjectTypeCd;
    }

    public void setFolderObjectTypeCd(String folderObjectTypeCd) {
        this.folderObjectTypeCd = folderObjectTypeCd;
    }

    // The join column is neither inserted nor updated here; the stored FOLDER_SK comes from the
    // folderSk property.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FOLDER_SK", nullable = false, updatable = false, insertable = false)
    public Folder getFolder() {
        return folder;
    }

    // Copies the folder's key at call time: given an unsaved folder whose key is still 0, folderSk
    // becomes 0 and does not change when the folder later gets its key. Passing null clears the
    // reference but keeps the previous folderSk.
    public void setFolder(Folder dcmFolder) {
        folder = dcmFolder;
        if (dcmFolder != null) {
            folderSk = dcmFolder.getFolderSk();
        }
    }

    @Column(name = "FOLDER_OBJECT_ORDER_NO", precision = 22, scale = 0)
    public Integer getFolderObjectOrderNo() {
        return folderObjectOrderNo;
    }

    public void setFolderObjectOrderNo(Integer folderObjectOrderNo) {
        this.folderObjectOrderNo = folderObjectOrderNo;
    }

    @Column(name = "FOLDER_OBJECT_PATH", length = 4000)
    public String getFolderObjectPath() {
        return folderObjectPath;
    }

    public void setFolderObjectPath(String folderObjectPath) {
        this.folderObjectPath = folderObjectPath;
    }

    // The writable mapping of FOLDER_SK.
    @Column(name = "FOLDER_SK")
    public long getFolderSk() {
        return folderSk;
    }

    public void setFolderSk(long folderSk) {
        this.folderSk = folderSk;
    }

    @Transient
    @Override
    protected Object[] getHashCodeData() {
        // Uses the same three values as dataEquals, so equal associations hash alike; the object
        // key is turned into text, so 42 becomes "42".
        return new Object[] { getFolderObjectSk() + "", getFolderObjectTypeCd(), getFolderSk() };
    }

    @Transient
    @Override
    public FolderObjectAssoc getThis() {
        return this;
    }

    @Transient
    @Override
    public Long getPk() {
        return getFolderObjectAssocSk();
    }

    @Transient
    @Override
    protected boolean dataEquals(FolderObjectAssoc other) {
        // Two associations are equal when object key, type code and folder key all match, even if
        // their own keys differ.
        return new EqualsBuilder().append(getFolderObjectSk(), other.getFolderObjectSk())
                .append(getFolderObjectTypeCd(), other.getFolderObjectTypeCd()).append(getFolderSk(), other.getFolderSk()).isEquals();
    }

}
