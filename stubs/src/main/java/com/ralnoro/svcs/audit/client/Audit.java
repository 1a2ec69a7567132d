/* Stand-in for the platform audit service's audit record: what was done to which object,
   by whom, when, and whether it succeeded. */
package com.ralnoro.svcs.audit.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Audit implements Serializable {
    private static final long serialVersionUID = 1L;

    private String actionType;
    private String objectType;
    private String objectId;
    private String correlationId;
    private String auditInfo;
    private boolean actionSucceeded;
    private Date timestamp;
    private String sessionId;
    private String userId;
    private ActionExecutor actionExecutor;
    private List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public boolean isActionSucceeded() {
        return actionSucceeded;
    }

    public void setActionSucceeded(boolean actionSucceeded) {
        this.actionSucceeded = actionSucceeded;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ActionExecutor getActionExecutor() {
        return actionExecutor;
    }

    public void setActionExecutor(ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    public List<AuditEntry> getAuditEntries() {
        return auditEntries;
    }

    public void setAuditEntries(List<AuditEntry> auditEntries) {
        this.auditEntries = auditEntries == null ? new ArrayList<AuditEntry>() : auditEntries;
    }
}
