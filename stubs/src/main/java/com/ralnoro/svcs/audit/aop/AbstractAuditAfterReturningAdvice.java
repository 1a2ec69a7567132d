/* Stand-in for the platform's base advice that writes an audit record after an advised method
   returns normally; subclasses build the record from the call and its return value. */
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * After-returning advice on the subclass's auditPointcut(): the record made by createAuditRecord is handed
 * to the audit recorder. A null record means nothing is audited. Failures while auditing are
 * logged and never reach the advised call.
 */
public abstract class AbstractAuditAfterReturningAdvice {
    private static final Log LOG = LogFactory.getLog(AbstractAuditAfterReturningAdvice.class);

    private AuditRecorderInterface auditRecorder;

    @Autowired(required = false)
    public void setAuditRecorder(AuditRecorderInterface auditRecorder) {
        this.auditRecorder = auditRecorder;
    }

    /** Builds the record for a call that returned value, or null for no record. */
    protected abstract Audit createAuditRecord(Object targetObject, Object[] args, Object value);

    /** A new record stamped now, marked succeeded, for the user of the current security context. */
    protected Audit initAudit() {
        Audit audit = new Audit();
        audit.setTimestamp(new Date());
        audit.setActionSucceeded(true);
        SecurityContext context = SecurityContextHolder.getSecurityContext();
        if (context != null) {
            audit.setUserId(context.getUserId());
        }
        return audit;
    }

    @AfterReturning(pointcut = "auditPointcut()", returning = "returnValue")
    public void afterReturning(JoinPoint joinPoint, Object returnValue) {
        try {
            Audit audit = createAuditRecord(joinPoint.getTarget(), joinPoint.getArgs(), returnValue);
            if (audit != null && auditRecorder != null) {
                auditRecorder.log(audit);
            }
        } catch (RuntimeException e) {
            LOG.warn("Audit of " + joinPoint.getSignature() + " failed", e);
        }
    }
}
