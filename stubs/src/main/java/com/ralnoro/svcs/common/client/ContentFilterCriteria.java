/* Stand-in for the platform content services' filter criteria used when listing content
   (name match, creation window, creator, modifier, object types). */
package com.ralnoro.svcs.common.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentFilterCriteria implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private ContentMatchType nameTypeMatch;
    private Date since;
    private Date before;
    private String createdBy;
    private String modifiedBy;
    private List<String> types = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContentMatchType getNameTypeMatch() {
        return nameTypeMatch;
    }

    public void setNameTypeMatch(ContentMatchType nameTypeMatch) {
        this.nameTypeMatch = nameTypeMatch;
    }

    public Date getSince() {
        return since;
    }

    public void setSince(Date since) {
        this.since = since;
    }

    public Date getBefore() {
        return before;
    }

    public void setBefore(Date before) {
        this.before = before;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types == null ? new ArrayList<String>() : types;
    }
}
