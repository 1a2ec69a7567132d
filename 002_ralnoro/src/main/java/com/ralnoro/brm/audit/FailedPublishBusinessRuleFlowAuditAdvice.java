/*
 * Describes a failed rule flow deployment as an audit record: the AspectJ pointcut picks every
 * execution of deployRuleFlow, and createAuditRecord marks each failure as a PUBLISH of a
 * BusinessRuleFlow, whatever the arguments or exception.
 */
package com.ralnoro.brm.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FailedPublishBusinessRuleFlowAuditAdvice extends AbstractAuditAfterThrowingAdvice
{
    @Pointcut("execution(* com.ralnoro.brm.service.SASDecisionDataServiceImpl.deployRuleFlow(..))")
    public void auditPointcut() {}

    @Override
    protected Audit createAuditRecord(Object targetObj, Object[] args, Exception exception)
    {
        Audit audit = initAudit(exception);
        audit.setActionType(AuditableAction.PUBLISH.toString());
        audit.setObjectType("BusinessRuleFlow");
        return audit;
    }
}
