/* Stand-in for the platform audit service's search criteria. Each with... call sets (replaces)
   one criterion; a criterion left unset matches every audit. */
package com.ralnoro.svcs.audit.client;

public class AuditSearchCriteria {
    private String objectType;

    protected AuditSearchCriteria() {
    }

    /** Starts an empty criteria, which matches every audit. */
    public static AuditSearchCriteria search() {
        return new AuditSearchCriteria();
    }

    /** Only audits of this object type; replaces a type set before. */
    public AuditSearchCriteria withObjectType(String objectType) {
        this.objectType = objectType;
        return this;
    }

    /** True when the audit satisfies every criterion that is set. */
    public boolean matches(Audit audit) {
        if (audit == null) {
            return false;
        }
        return objectType == null || objectType.equals(audit.getObjectType());
    }
}
