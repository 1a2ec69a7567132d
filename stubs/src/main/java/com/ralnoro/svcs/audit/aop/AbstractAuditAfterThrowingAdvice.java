/* Stand-in for the platform's base advice that writes an audit record when an advised method
   throws; subclasses build the record from the call and the exception. */
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * After-throwing advice on the subclass's auditPointcut(): the record made by createAuditRecord is handed to the
 * audit recorder. A null record means nothing is audited. Failures while auditing are logged and
 * never replace the exception of the advised call.
 */
public abstract class AbstractAuditAfterThrowingAdvice {
    private static final Log LOG = LogFactory.getLog(AbstractAuditAfterThrowingAdvice.class);

    private AuditRecorderInterface auditRecorder;

    @Autowired(required = false)
    public void setAuditRecorder(AuditRecorderInterface auditRecorder) {
        this.auditRecorder = auditRecorder;
    }

    /** Builds the record for a call that threw exception, or null for no record. */
    protected abstract Audit createAuditRecord(Object targetObj, Object[] args, Exception exception);

    /**
     * A new record stamped now, marked failed, for the user of the current security context,
     * whose audit info names the exception.
     */
    protected Audit initAudit(Exception exception) {
        Audit audit = new Audit();
        audit.setTimestamp(new Date());
        audit.setActionSucceeded(false);
        SecurityContext context = SecurityContextHolder.getSecurityContext();
        if (context != null) {
            audit.setUserId(context.getUserId());
        }
        if (exception != null) {
            String message = exception.getMessage();
            audit.setAuditInfo(exception.getClass().getName() + (message == null ? "" : ": " + message));
        }
        return audit;
    }

    @AfterThrowing(pointcut = "auditPointcut()", throwing = "exception")
    public void afterThrowing(JoinPoint joinPoint, Exception exception) {
        try {
            Audit audit = createAuditRecord(joinPoint.getTarget(), joinPoint.getArgs(), exception);
            if (audit != null && auditRecorder != null) {
                auditRecorder.log(audit);
            }
        } catch (RuntimeException e) {
            LOG.warn("Audit of the failure of " + joinPoint.getSignature() + " failed", e);
        }
    }
}
