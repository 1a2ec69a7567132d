/* Stand-in for the platform audit server: keeps the audit records in memory and searches them.
   Records are copied in and out, so callers changing an audit do not change what is stored. */
package com.ralnoro.svcs.audit.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InMemoryAuditService implements AuditRecorderInterface, AuditSearcher {
    private final List<Audit> records = new ArrayList<Audit>();

    @Override
    public synchronized void log(Audit audit) {
        if (audit == null) {
            throw new IllegalArgumentException("audit must not be null");
        }
        Audit stored = copy(audit);
        if (stored.getTimestamp() == null) {
            stored.setTimestamp(new Date());
        }
        records.add(stored);
    }

    @Override
    public synchronized SearchResults searchAndCount(AuditSearchCriteria criteria, Integer limit) {
        List<Audit> found = new ArrayList<Audit>();
        for (Audit audit : records) {
            if (limit != null && limit > 0 && found.size() >= limit) {
                break;
            }
            if (criteria == null || criteria.matches(audit)) {
                found.add(copy(audit));
            }
        }
        return new SearchResults(found);
    }

    private static Audit copy(Audit a) {
        Audit c = new Audit();
        c.setActionType(a.getActionType());
        c.setObjectType(a.getObjectType());
        c.setObjectId(a.getObjectId());
        c.setCorrelationId(a.getCorrelationId());
        c.setAuditInfo(a.getAuditInfo());
        c.setActionSucceeded(a.isActionSucceeded());
        c.setTimestamp(a.getTimestamp() == null ? null : new Date(a.getTimestamp().getTime()));
        c.setSessionId(a.getSessionId());
        c.setUserId(a.getUserId());
        ActionExecutor e = a.getActionExecutor();
        if (e != null) {
            ActionExecutor ce = new ActionExecutor();
            ce.setExecutorName(e.getExecutorName());
            ce.setExecutorType(e.getExecutorType());
            c.setActionExecutor(ce);
        }
        c.setAuditEntries(new ArrayList<AuditEntry>(a.getAuditEntries()));
        return c;
    }
}
