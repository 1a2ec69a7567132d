/* Stand-in for the platform content framework's description of a content object
   (id, name, type, description, who created and modified it and when). */
package com.ralnoro.svcs.content.framework.client;

import java.io.Serializable;
import java.util.Date;

public class ContentObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private long objectType;
    private String objectTypeName;
    private boolean descriptor;
    private long internalVersion;
    private String createdBy;
    private Date creationDate;
    private String modifiedBy;
    private Date modifiedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getObjectType() {
        return objectType;
    }

    public void setObjectType(long objectType) {
        this.objectType = objectType;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public boolean isDescriptor() {
        return descriptor;
    }

    public void setDescriptor(boolean descriptor) {
        this.descriptor = descriptor;
    }

    public long getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(long internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
