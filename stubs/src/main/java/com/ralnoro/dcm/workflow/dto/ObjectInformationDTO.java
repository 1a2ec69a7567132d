/* Stand-in for the platform's description of an object version shown by the workflow UI. */
package com.ralnoro.dcm.workflow.dto;

import java.io.Serializable;

public class ObjectInformationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId;
    private String objectName;
    private String objectType;
    private String versionId;
    private String versionName;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
