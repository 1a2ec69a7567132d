/*
 * Builds the audit record for a rule flow deployment that returned normally. createAuditRecord
 * accepts only a DeploymentDTO result, returning null otherwise, and uses the version name to
 * choose the action: exactly 1.0, ignoring case, is logged as PUBLISH, and every other version,
 * null included, as UPDATE.
 */
package com.ralnoro.brm.audit;

import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.svcs.audit.aop.AbstractAuditAfterReturningAdvice;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SuccessfulPublishBusinessRuleFlowAuditAdvice extends AbstractAuditAfterReturningAdvice
{
    @Pointcut("execution(* com.ralnoro.brm.service.SASDecisionDataServiceImpl.deployRuleFlow(..))")
    public void auditPointcut() {}

    @Override
    protected Audit createAuditRecord(Object targetObject, Object[] args, Object value)
    {
        if (!(value instanceof DeploymentDTO))
            return null;
        DeploymentDTO pbrf = (DeploymentDTO) value;
        String verion = pbrf.getDeplmtVersionNm();

        Audit audit = initAudit();
        StringBuilder info = new StringBuilder();
        // Example: version 2.0, name Flow and location /p give UPDATE with info A business
        // ruleflow [Flow] is updated successfully.{"location":"/p","version":"2.0"}.
        if("1.0".equalsIgnoreCase(verion)) {
            audit.setActionType(AuditableAction.PUBLISH.toString());
            info
                    .append("A business ruleflow ["+pbrf.getDeplmtNm()+"] is published successfully.")
                    .append("{");
            info.append("\"location\":\"").append(pbrf.getDeplmtPackageFileLocTxt()).append("\",");
            info.append("\"version\":\"").append(pbrf.getDeplmtVersionNm()).append("\"}");
            audit.setAuditInfo(info.toString());
        } else {
            audit.setActionType(AuditableAction.UPDATE.toString());
            info
                    .append("A business ruleflow ["+pbrf.getDeplmtNm()+"] is updated successfully.")
                    .append("{");
            info.append("\"location\":\"").append(pbrf.getDeplmtPackageFileLocTxt()).append("\",");
            info.append("\"version\":\"").append(pbrf.getDeplmtVersionNm()).append("\"}");
            audit.setAuditInfo(info.toString());
        }
        audit.setObjectType("BusinessRuleFlow");
        audit.setActionSucceeded(true);
        // The object id is the deployment's identifier, and the correlation id is the rule flow
        // key, so a DeploymentDTO without a rule flow throws here.
        audit.setObjectId(pbrf.getIdentifier());
        audit.setCorrelationId(String.valueOf(pbrf.getRuleFlow().getRuleFlowSk()));
        return audit;
    }
}
