/* Stand-in for the platform audit service's list of auditable actions. */
package com.ralnoro.svcs.audit.client;

public enum AuditableAction {
    CREATE,
    UPDATE,
    DELETE,
    PUBLISH
}
