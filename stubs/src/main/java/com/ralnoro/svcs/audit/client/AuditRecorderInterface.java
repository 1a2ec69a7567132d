/* Stand-in for the platform audit service's recorder: stores one audit record. */
package com.ralnoro.svcs.audit.client;

public interface AuditRecorderInterface {
    void log(Audit audit);
}
