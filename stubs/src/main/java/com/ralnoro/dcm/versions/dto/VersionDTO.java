/* Stand-in for the platform's version description exchanged with version providers (public fields). */
package com.ralnoro.dcm.versions.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VersionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Version label, "major.minor" (or "Current"). */
    public String id;
    /** Key of the versioned object (a Number). */
    public Object objectSK;
    /** Type of the versioned object, e.g. "Ruleset" or "Ruleflow". */
    public String objectType;
    /** Key of the version itself (a Number), or null. */
    public Object versionSk;
    public Long enversHstSk;
    public Boolean finalized;
    public boolean edited;
    public String description;
    public String createdBy;
    public Date createdDate;
    public String modifiedBy;
    public Date modifiedDate;
    public Map<String, Object> customAttributes = new HashMap<String, Object>();
}
