/*
 * Holds per-folder settings in DCM_FOLDER_CONFIG, keyed by the folder's own key rather than a
 * generated one. It can be built from, or refreshed by, the REST API FolderConfig object, which
 * supplies the key, group name and two test root paths. The create and modify fields are never set
 * by that copy, so callers fill them in; CREATE_DTTM is NOT NULL and must be set before
 * persisting.
 */
package com.ralnoro.brm.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "DCM_FOLDER_CONFIG")
public class FolderConfig extends BaseEntity<FolderConfig> {
    public static final String FOLDER_CONFIG_ADMIN_CAPABILITY = "BRMFolderConfigAdmin";
    private static final long serialVersionUID = 1L;

    private long folderSk;
    private String metadataGroupNm;
    private String testDataRootDirPathTxt;
    private String testLibMetadataFolderTxt;
    private Date createDttm;
    private String createUserNm;
    private Date modDttm;
    private String modUserNm;

    /**
     * No-argument constructor that JPA uses when loading rows.
     */
    public FolderConfig() {}

    /**
     * Copies the API values through updateFolderConfig, leaving the four audit fields null.
     */
    public FolderConfig(com.ralnoro.brm.rest.api.FolderConfig folderConfig) {
        updateFolderConfig(folderConfig);
    }

    /**
     * Overwrites the key along with three settings; JPA does not allow changing the identifier of
     * a managed entity, so the key should match when refreshing a loaded config.
     */
    public void updateFolderConfig(com.ralnoro.brm.rest.api.FolderConfig folderConfig) {
        folderSk = folderConfig.getFolderSk();
        metadataGroupNm = folderConfig.getGroupName();
        testDataRootDirPathTxt = folderConfig.getTestDataRoot();
        testLibMetadataFolderTxt = folderConfig.getTestMetaLibRoot();
    }

    /**
     * No generator: the caller assigns the folder key, so each folder key has at most one config
     * row.
     */
    @Id
    @Column(name = "FOLDER_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getFolderSk() {
        return folderSk;
    }

    public void setFolderSk(long folderSk) {
        this.folderSk = folderSk;
    }

    @Column(name = "METADATA_GROUP_NM")
    public String getMetadataGroupNm() {
        return metadataGroupNm;
    }

    public void setMetadataGroupNm(String metadataGroupNm) {
        this.metadataGroupNm = metadataGroupNm;
    }

    @Column(name = "TEST_DATA_ROOT_DIR_PATH_TXT")
    public String getTestDataRootDirPathTxt() {
        return testDataRootDirPathTxt;
    }

    public void setTestDataRootDirPathTxt(String testDataRootDirPathTxt) {
        this.testDataRootDirPathTxt = testDataRootDirPathTxt;
    }

    @Column(name = "TEST_LIB_METADATA_FOLDER_TXT")
    public String getTestLibMetadataFolderTxt() {
        return testLibMetadataFolderTxt;
    }

    public void setTestLibMetadataFolderTxt(String testLibMetadataFolderTxt) {
        this.testLibMetadataFolderTxt = testLibMetadataFolderTxt;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_DTTM", nullable = false)
    public Date getCreateDttm() {
        return createDttm;
    }

    public void setCreateDttm(Date createDttm) {
        this.createDttm = createDttm;
    }

    @Column(name = "CREATE_USER_NM")
    public String getCreateUserNm() {
        return createUserNm;
    }

    public void setCreateUserNm(String createUserNm) {
        this.createUserNm = createUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "MOD_DTTM")
    public Date getModDttm() {
        return modDttm;
    }

    public void setModDttm(Date modDttm) {
        this.modDttm = modDttm;
    }

    @Column(name = "MOD_USER_NM")
    public String getModUserNm() {
        return modUserNm;
    }

    public void setModUserNm(String modUserNm) {
        this.modUserNm = modUserNm;
    }

    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return null;
    }

    @Override
    @Transient
    public FolderConfig getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        // Boxes folderSk, giving 0 when no key was assigned.
        return getFolderSk();
    }

    @Override
    @Transient
    protected boolean dataEquals(FolderConfig other) {
        return false;
    }

}
