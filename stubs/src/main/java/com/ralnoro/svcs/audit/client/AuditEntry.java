/* Stand-in for the platform audit service's record of one changed attribute
   (name, value before, value after). */
package com.ralnoro.svcs.audit.client;

import java.io.Serializable;

public class AuditEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attribute;
    private String oldValue;
    private String newValue;

    public AuditEntry(String attribute, String oldValue, String newValue) {
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getNewValue() {
        return newValue;
    }
}
