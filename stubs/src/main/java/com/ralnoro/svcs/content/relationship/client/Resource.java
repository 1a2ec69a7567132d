/* Stand-in for the platform relationship service's resource: a labelled object (numeric object
   type + id) that relationships join, with free attributes and an analysis date. */
package com.ralnoro.svcs.content.relationship.client;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Resource implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long objectType;
    private final String id;
    private String label;
    private Date analysisDate;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Resource(String label, long objectType, String id) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        this.label = label;
        this.objectType = objectType;
        this.id = id;
    }

    /** A copy with the same identity, label, date and attributes. */
    public Resource(Resource other) {
        this(other.label, other.objectType, other.id);
        this.analysisDate = other.analysisDate == null ? null : new Date(other.analysisDate.getTime());
        this.attributes.putAll(other.attributes);
    }

    public long getObjectType() {
        return objectType;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getAnalysisDate() {
        return analysisDate;
    }

    public void setAnalysisDate(Date analysisDate) {
        this.analysisDate = analysisDate;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** Resources are the same when object type and id are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Resource)) {
            return false;
        }
        Resource other = (Resource) o;
        return objectType == other.objectType && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return 31 * (int) (objectType ^ (objectType >>> 32)) + id.hashCode();
    }

    @Override
    public String toString() {
        return objectType + ":" + id + (label == null ? "" : " (" + label + ")");
    }
}
