/*
 * Describes a failed stored-process deployment as an audit record: the pointcut picks executions
 * of deployRuleFlowAsStoredProcess, and createAuditRecord sets the action from the save-as flag in
 * the second argument, false giving CREATE and true giving UPDATE.
 */
package com.ralnoro.brm.audit;

import com.ralnoro.svcs.audit.aop.AbstractAuditAfterThrowingAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FailedCreateStoredProcessesAuditAdvice extends AbstractAuditAfterThrowingAdvice
{
    @Pointcut("execution(* com.ralnoro.brm.service.SASDecisionDataServiceImpl.deployRuleFlowAsStoredProcess(..))")
    public void auditPointcut() {}

    @Override
    protected Audit createAuditRecord(Object targetObj, Object[] args, Exception exception)
    {
        Audit audit = initAudit(exception);
        // The cast and unboxing throw here when there is no second argument, when it is null or
        // when it is not a Boolean.
        boolean isSaveAs = (Boolean)args[1];

        if(!isSaveAs)
            audit.setActionType(AuditableAction.CREATE.toString());
        else
            audit.setActionType(AuditableAction.UPDATE.toString());

        audit.setObjectType("StoredProcess");

        return audit;
    }
}
