/* Stand-in for the platform audit service's search: finds the recorded audits matching a criteria. */
package com.ralnoro.svcs.audit.client;

public interface AuditSearcher {
    /**
     * Returns the recorded audits that match the criteria, oldest first. A null or non-positive
     * limit returns every match; otherwise at most that many.
     */
    SearchResults searchAndCount(AuditSearchCriteria criteria, Integer limit);
}
