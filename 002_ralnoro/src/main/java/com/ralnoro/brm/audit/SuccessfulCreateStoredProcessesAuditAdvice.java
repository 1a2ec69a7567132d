/*
 * Builds the audit record for a stored-process deployment that returned normally, on the same
 * method the failed-create advice watches. createAuditRecord returns null unless the result is a
 * successfully deployed RuleFlowStoredProcessDTO, then uses the save-as flag in the second
 * argument to log CREATE or UPDATE with a message, object id and correlation id.
 */
package com.ralnoro.brm.audit;

import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SuccessfulCreateStoredProcessesAuditAdvice extends AbstractAuditAfterReturningAdvice
{
    @Pointcut("execution(* com.ralnoro.brm.service.SASDecisionDataServiceImpl.deployRuleFlowAsStoredProcess(..))")
    public void auditPointcut() { }

    @Override
    protected Audit createAuditRecord(Object targetObject, Object[] args, Object value)
    {
        // instanceof is false for null, so a null result also yields no record.
        if (!(value instanceof RuleFlowStoredProcessDTO))
            return null;
        RuleFlowStoredProcessDTO rfsp = (RuleFlowStoredProcessDTO) value;
        // A returned DTO whose status differs from the deployed-success constant is not audited.
        if (RuleFlowStoredProcessDTO.RF_STORED_PROCESS_DEPLOYED_SUCC != rfsp.getStatus())
            return null;

        boolean isSaveAs = (Boolean)args[1];
        Audit audit = initAudit();
        StringBuilder info = new StringBuilder();
        if(!isSaveAs) {
            audit.setActionType(AuditableAction.CREATE.toString());
            // Message text followed by a JSON-like suffix: name SP1 and location /sp give A store
            // process [SP1] is created successfully{"location":"/sp"}, and a null location is
            // appended as the text null.
            info
                    .append("A store process ["+rfsp.getStoredProcessName()+"] is created successfully")
                    .append("{");
            info.append("\"location\":\"").append(rfsp.getStorePackageFileLocTxt()).append("\"}");
            audit.setAuditInfo(info.toString());
        } else {
            audit.setActionType(AuditableAction.UPDATE.toString());
            info
                    .append("A store process ["+rfsp.getStoredProcessName()+"] is updated successfully.")
                    .append("{");
            info.append("\"location\":\"").append(rfsp.getStorePackageFileLocTxt()).append("\"}");
            audit.setAuditInfo(info.toString());
        }
        audit.setObjectType("StoredProcess");
        audit.setActionSucceeded(true);
        audit.setObjectId(rfsp.getIdentifier());
        // Links the record to the rule flow by its key, so a result without a rule flow throws
        // here.
        audit.setCorrelationId(String.valueOf(rfsp.getRuleFlow().getRuleFlowSk()));
        return audit;
    }
}
