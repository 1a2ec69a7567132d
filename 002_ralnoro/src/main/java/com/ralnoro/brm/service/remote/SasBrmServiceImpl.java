package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.RootController;
import com.ralnoro.brm.rest.RuleSaveException;
import com.ralnoro.brm.rest.api.Deployment;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.rest.api.RuleFlowListing;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleFlowVersionServiceVersionedRulesets;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.SASVelocityCodeGenerator;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.expression.AstNode;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.MacroVariableReference;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {

    final static Logger log = Logger.getLogger(SasBrmServiceImpl.class);

    private final Integer LOOKUP_NAME_MAX_LENGTH = 32; 

    private final Integer LOOKUP_DESCRIPTION_MAX_NUMBER = 256;    
    @Autowired
    private RuleFlowService ruleFlowService;
    @Autowired
    private RuleSetService ruleSetService;

    @Autowired
    private RulesetVersionService ruleSetVersionService;

    @Autowired
    private RuleService ruleService;

    @Autowired
    private VocabTermService vocabTermService;
    @Autowired
    private VocabService vocabService;

    @Autowired
    private VocabularyEntityService vocabEntityService;
    @Autowired
    private LookupService lookupService;
    @Autowired
    private DeploymentService deploymentService;
    @Autowired
    private RuleFlowVersionService ruleFlowVersionService;

    @Autowired
    private RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets;
    @Autowired
    private SASDecisionDataService sASDecisionDataService;
    @Autowired
    private FolderService folderService;
    @Autowired
    private FolderConfigService folderConfigService;
       
    public SASDecisionDataService getSasDecisionDataService() {
        return sASDecisionDataService;
    }

    public void setSasDecisionDataService(SASDecisionDataService sASDecisionDataService) {
        this.sASDecisionDataService = sASDecisionDataService;
    }

    public RulesetVersionService getRuleSetVersionService() {
        return ruleSetVersionService;
    }

    public void setRuleSetVersionService(RulesetVersionService ruleSetVersionService) {
        this.ruleSetVersionService = ruleSetVersionService;
    }

    public RuleService getRuleService() {
        return ruleService;
    }

    public void setRuleService(RuleService ruleService) {
        this.ruleService = ruleService;
    }

    @Override
    public Rule saveRule(Long ruleSetSk, Rule rule, boolean update, Date ifunmodifiedsince) throws SASDecisionDataServiceException {
        RuleSet existingRS = ruleSetService.findBySk(ruleSetSk);
        if (existingRS == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { ruleSetSk + "" },
                            9);
        }
        checkPermissionsOnRuleSet(existingRS);
        RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(existingRS.getRuleSetSk(), false);
        if (current.getFinalizedFlg() == true) {
            throw new SASDecisionDataServiceException("Ruleset.LatestVersion.VersionSKOutOfSync.txt",
                            23);
        }
                
        return saveRule(current, rule, update, ifunmodifiedsince);
    }
            
    @Override
    public Rule saveRule(RuleSetVersion ruleSetVersion, Rule rule, boolean update, Date ifunmodifiedsince) throws SASDecisionDataServiceException {        
        com.ralnoro.brm.model.Rule existingRule = null;
        if (update) {            
            try {
                Long ruleSk = Long.parseLong(rule.getId());
                existingRule = ruleService.findBySk(ruleSk);
            } catch (NumberFormatException e) {
                // warn only, the missing rule is reported below
                log.warn("Invalid Rule SK provide " + rule.getId() + " for update");
            }
            if (existingRule == null) {
                // no destructive updates
                throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { rule.getId() },
                                9);
            }
            // check whether it is okay to save
            if (existingRule.getRuleModDttm() != null && existingRule.getRuleModDttm().after(ifunmodifiedsince)) {
                // need formatted dates to feed into the exception
                String submittedDate = RestUtils.formatHeaderHttpDate(ifunmodifiedsince);
                String modifiedDate = RestUtils.formatHeaderHttpDate(existingRule.getRuleModDttm());
                // Build a meaningful error
                throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt", new String[] { modifiedDate,
                                submittedDate }, 3);
            }
            // check that rule is part of the correct version
            if (existingRule.getRuleSetVersion().getRuleSetVersionSk() != ruleSetVersion.getRuleSetVersionSk()) {
                throw new SASDecisionDataServiceException("Ruleset.Rule.Invalid.Revision.Error.txt",
                                43);
            }
        }
              
        Vocabulary vocab = ruleSetVersion.getVocabulary();
        try {
            com.ralnoro.brm.model.Rule ruleM = convertRestRule(rule, vocab,update);
            ruleM.setRuleSetVersion(ruleSetVersion);

            // generate sequence numbers            
            if (update == false) {
                // only get the next rule sequence number on a creation
                Integer maxExecutionOrderValue = ruleSetVersionService.getNextRuleSequenceNumber(ruleSetVersion.getPk());                
                int executionSequenceNumber = 1;
                if (maxExecutionOrderValue != null) {
                    executionSequenceNumber = maxExecutionOrderValue;
                    executionSequenceNumber++;
                }
                ruleM.setRuleExecutionSeqNo(executionSequenceNumber);
                ruleM.setRuleDesignSeqNo(executionSequenceNumber);
            } else {                
                // keep the sequence numbers of the existing rule on an update
                ruleM.setRuleExecutionSeqNo(existingRule.getRuleExecutionSeqNo());
                ruleM.setRuleDesignSeqNo(existingRule.getRuleDesignSeqNo());
            }

            // check for an existing rule with same name
            Long ruleSetSk = ruleSetVersion.getRuleSet().getRuleSetSk();
            Long versionSk = ruleSetVersion.getPk();
            String ruleName = ruleM.getRuleNm();
            List<com.ralnoro.brm.model.Rule> duplicateRules = ruleService.getRulesByName(ruleSetSk, versionSk, ruleName);
            if (update) {
                // check for multiples or a rule with a different sk than the one being updated
                if (duplicateRules != null && duplicateRules.size() > 0) {
                    boolean problem = duplicateRules.size() > 1;
                    if (problem == false) {
                        com.ralnoro.brm.model.Rule self = duplicateRules.get(0);
                        if (self.getRuleSk() != ruleM.getRuleSk()) {
                            problem = true;
                        }
                    }
                    if (problem) {
                        throw new SASDecisionDataServiceException("Ruleset.Rule.Name.Duplicate.Error.fmt.txt",
                                        new String[] { ruleName }, 23);
                    }
                }
            } else {
                // just check for existing
                if (duplicateRules != null && duplicateRules.size() > 0) {
                    throw new SASDecisionDataServiceException("Ruleset.Rule.Name.Duplicate.Error.fmt.txt",
                                    new String[] { ruleName }, 23);
                }

            }            
            
            if (update == false) {
                ruleM = ruleService.save(ruleM);
            } else {                
                existingRule.mergeWithNewContent(ruleM);
                ruleService.update(existingRule);
                ruleM = existingRule;
            }
            
            return convertRule(ruleM, true, ruleSetVersion.getPk());
        } catch (RuleSaveException e) {
            // build a message from the expression parsing errors
            String actionErrors = e.getMessageBasedOnParsingErrors("actions");
            String conditionErrors = e.getMessageBasedOnParsingErrors("conditions");
            if (actionErrors != null && conditionErrors != null) {
                throw new SASDecisionDataServiceException("Ruleset.Rule.ConditionAndAction.Expression.Error.fmt.txt", new String[] {
                                conditionErrors, actionErrors }, 23);
            }

            if (actionErrors == null && conditionErrors != null) {
                throw new SASDecisionDataServiceException("Ruleset.Rule.Condition.Expression.Error.fmt.txt",
                                new String[] { conditionErrors }, 23);
            }
            // default action errors
            throw new SASDecisionDataServiceException("Ruleset.Rule.Action.Expression.Error.fmt.txt",
                            new String[] { actionErrors }, 23);
        
        }
    }

    @Override
    public List<RuleFlowListing> getRuleFlows(String order, Long limit, Long offset, boolean simpleOnly,final String name,boolean includeDataGrids) throws SASDecisionDataServiceException {
        
            boolean shouldFilter = false;
            try{
               shouldFilter= folderConfigService.isAuthorizationEnabled() && folderConfigService.isCurrentUserFolderConfigAdmin() == false;
            
            }catch(Exception e){
                throw new SASDecisionDataServiceException(e);
            }
            // Removing limit and offset if the list is filtered afterwards
            Long originalLimit=limit;
            Long originalOffset=offset;
            if(shouldFilter || simpleOnly==true || includeDataGrids==false){
                limit = null;
                offset = null;                
            }
            boolean ascendingSort = true;
            if (order != null) {
                if (order.equalsIgnoreCase("descending")) {
                    ascendingSort = false;
                }
            }
            List<RuleFlow> flows = null;
            if (simpleOnly) {
                if(null!=name){
                    flows = ruleFlowService.getSimpleRuleFlowsOrderedByModifyDate(limit, offset, ascendingSort,name);
                }else{
                    flows = ruleFlowService.getSimpleRuleFlowsOrderedByName(limit, offset, ascendingSort);
                }
            } else {
                if(null!=name){
                    flows = ruleFlowService.getRuleFlowsOrderedByModifyDate(limit, offset, ascendingSort,name);
                }else{
                    flows = ruleFlowService.getRuleFlowsOrderedByName(limit, offset, ascendingSort);
                }
            }
        
            if(shouldFilter || simpleOnly==true || includeDataGrids==false){
                if (shouldFilter)
                    try {
                        flows = folderConfigService.filterRuleFlows(flows);
                    } catch (Exception e) {
                        throw new SASDecisionDataServiceException(e);
                    }
               // if we do not want the datagrids - we need to go through each rule-flow and check the rule flow inputs and output types.
               if (includeDataGrids==false) {
                    List<RuleFlow> nonDatagridFlows = new ArrayList<RuleFlow>();
                    RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
                    for (RuleFlow ruleFlow : flows) {
                        boolean haveDataGridTerm = false;
                        for (VocabularyTerm vocabularyTerm : ruleFlowVersionServiceVersionedRulesets.getInputs(ruleFlow.getRuleFlowSk(), null, true, true)) {
                            if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
                                haveDataGridTerm = true;
                                break;
                            }
                        }
                        if (haveDataGridTerm == false) {
                            // check outputs
                            for (VocabularyTerm vocabularyTerm : ruleFlowVersionServiceVersionedRulesets.getOutputs(ruleFlow.getRuleFlowSk(), null, true, true)) {
                                if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
                                    haveDataGridTerm = true;
                                    break;
                                }
                            }
                        }

                        if (haveDataGridTerm == false) {
                            nonDatagridFlows.add(ruleFlow);
                        }
                    }
                    flows = nonDatagridFlows; // switch in the non datagrid flows
                }
               if(originalLimit!=null && originalOffset==null){
                   if(originalLimit<flows.size()){
                     flows=flows.subList(0, originalLimit.intValue());
                   }
               }else if(originalLimit!=null && originalOffset!=null){
                   int endIndex=originalLimit.intValue()+originalOffset.intValue();
                   if(endIndex>flows.size()){
                       flows=flows.subList(Math.min(originalOffset.intValue(), flows.size()), flows.size());
                   }else{
                       flows=flows.subList(originalOffset.intValue(), originalLimit.intValue()+originalOffset.intValue());
                   }
               }
            }
            
            List<RuleFlowListing> folderObjects = new ArrayList<RuleFlowListing>();
            ServletRequestAttributes servletRequestAttributes= (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();            
            HttpServletRequest request = servletRequestAttributes.getRequest();
            
            String originalUrl = RootController.appendTrailingSlashToUrl(request);
            String originalUri=RestUtils.getUriWithTrailingSlash();
            String uri=null;
            String href=null;
            for (RuleFlow flow : flows) {
                RuleFlowListing listingObject = new RuleFlowListing();
                
                listingObject.setId(flow.getRuleFlowSk());
                listingObject.setName(flow.getRuleFlowNm());
                listingObject.setDescription(flow.getRuleFlowShortDesc());
                listingObject.setModifiedUser(flow.getRuleFlowModUserNm());
                listingObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(flow.getRuleFlowModDttm()));
                
                uri= originalUri + flow.getRuleFlowSk();
                href= originalUrl +flow.getRuleFlowSk();
                
                Link link= new Link("GET","ruleFlow",uri , href );
                link.setType("application/vnd.sas.businessrules.flow");
                listingObject.setLinks(new Links().add(link));
                folderObjects.add(listingObject);
            }

            return folderObjects;
    }

    @Override
    public Long getRuleFlowCount() throws SASDecisionDataServiceException {
        return ruleFlowService.count();
    }

    public RuleFlow getInternalRuleFlow(Long ruleFlowId) throws SASDecisionDataServiceException {
        RuleFlow flow = ruleFlowService.findBySk(ruleFlowId);
        if (flow == null) {
            log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt",
                            new String[] { String.valueOf(ruleFlowId) }, 9);
        }
        checkPermissionsOnRuleFlow(flow);
        return flow;
    }

    private void checkPermissionsOnRuleFlow(RuleFlow flow) {
        if (flow != null) {
            try {
                long flowId = flow.getRuleFlowSk();
                flow = folderConfigService.filter(flow);
                if (flow == null) {
                    throw new AccessDeniedException("Current user does not have access to rule flow with id -> " + flowId);
                }
            } catch (RemoteException e) {
                log.error(e);
                throw new SASDecisionDataServiceException("Unexpected Remote Exception See log for details.");
            } catch (ServiceException ex) {
                log.error(ex);
                throw new SASDecisionDataServiceException("Unexpected Service Exception See log for details.");
            }
        }
    }

    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlow(Long ruleFlowId) throws SASDecisionDataServiceException {
        RuleFlow flow = getInternalRuleFlow(ruleFlowId);
        return convertRuleFlow(flow, true, null, false);
    }

    @Override
    public List<String> getRuleFlowMarcoReferences(Long ruleFlowId) throws SASDecisionDataServiceException {  
      
        Number revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());        
        // get the action list
        Set<String> actionText = ruleFlowVersionServiceVersionedRulesets.getActionExpressions(ruleFlowId, revisionNumber);
        // get the conditions text
        Set<String> conditionText = ruleFlowVersionServiceVersionedRulesets.getConditionExpressions(ruleFlowId, revisionNumber.longValue());
        // get the vocabulary
        Vocabulary vocab = ruleFlowVersionServiceVersionedRulesets.getVocabularyForRuleFlow(ruleFlowId, revisionNumber);
        Long vocabSk = vocab!=null?vocab.getVocabSk():null;
        TermResolver resolver = new TermResolverImpl(vocabTermService, vocabSk);
        LookupResolver lookupResolver = new LookupResolverImpl(lookupService);
        List<String> macroReferences = new ArrayList<String>();
        for (String expression : actionText) {
            List<String> refs = parseExpression(ruleFlowId, vocabSk, resolver, lookupResolver, expression, true);
            macroReferences.addAll(refs);

        }
        for (String expression : conditionText) {
            List<String> refs = parseExpression(ruleFlowId, vocabSk, resolver, lookupResolver, expression, false);
            macroReferences.addAll(refs);
        }
        return macroReferences;
    }

    @Override
    public List<Deployment> getRuleFlowDeployments(Long ruleFlowId) throws SASDecisionDataServiceException{
        RuleFlow flow = getInternalRuleFlow(ruleFlowId);
        if(flow == null)return null;  
      
        List<Deployment> deployments = new ArrayList<Deployment>();
        ServletRequestAttributes servletRequestAttributes= (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();            
        HttpServletRequest request = servletRequestAttributes.getRequest();
        
        String originalUrl = RootController.appendTrailingSlashToUrl(request);
        String originalUri=RestUtils.getUriWithTrailingSlash();
        for (com.ralnoro.brm.model.Deployment deployment : flow.getDeployments()) {
            Deployment jsonDeployment = new Deployment();
            jsonDeployment.setDate(RestUtils.getRestFormatedDate(deployment.getDeplmtCreateDttm()));
            String version=deployment.getDeplmtVersionNm();
            
            if(version!=null){
                jsonDeployment.setVersion(version);
                jsonDeployment.setUserName(deployment.getDeplmtUserName());

                String encodedVersion=version;
                String rel="deployedVersion";
                String uri=originalUri + encodedVersion + "/";
                String href=originalUrl.toString() + encodedVersion + "/";
                Link link= new Link("GET",rel,uri , href );
                link.setType("application/vnd.sas.businessrules.flow");
                
                jsonDeployment.setLinks(new Link[]{link});
                deployments.add(jsonDeployment);
            }else{
                log.info("Deployment sk [" + deployment.getDeplmtSk() + "] without populated version number");
            }
        }        
        return deployments;
    }
    
    @Override
    public List<com.ralnoro.brm.model.Deployment> getRuleFlowDeploymentsVersion(Long ruleFlowId, String version) throws SASDecisionDataServiceException {
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByVersion(ruleFlowId, version);
        return deployments;
    }    

    private List<String> parseExpression(Long ruleFlowId, long vocabSk, TermResolver resolver, LookupResolver lookupResolver, String expression,
                    boolean action) {
        try {
            RuleExpressionParser parser = new RuleExpressionParser(expression, resolver, lookupResolver,vocabSk, SASServiceHandle.getBRMIsMacroSupportable());
            AstNode node = null;
            if (action) {
                node = parser.parseAction();
            } else {
                node = parser.parseCondition();
            }
            if (node != null) {
                List<MacroVariableReference> refs = node.getMacroVariableReferences();
                List<String> stringRefs = new ArrayList<String>();
                for (MacroVariableReference macroVariableReference : refs) {
                    stringRefs.add(macroVariableReference.getRef().toString());
                }
                return stringRefs;
            }
        } catch (AstNodeProcessingException e) {
            log.warn("Unable to parse expression [" + expression + "] for rule flow [" + ruleFlowId + "] and vocab [" + vocabSk + "]", e);
        }
        // return empty list
        return new ArrayList<String>();
    }

    @Override
    public String getRuleFlowSASCodeCustomTemplate(Long ruleflowId, String velocityTemplateName, SASVelocityCodeGenerator.LookupMode lookupMode, boolean includeMetadataComments) throws SASDecisionDataServiceException {
        try{
            RuleFlow ruleFlow=ruleFlowService.findBySk(ruleflowId);
            SASVelocityCodeGenerator sasCodeGenerator = new SASVelocityCodeGenerator(ruleFlow, lookupMode, includeMetadataComments);
            sasCodeGenerator.changeTemplate(velocityTemplateName);
            return sasCodeGenerator.generateRuleFlowCode();
        }catch(Exception e){
            throw new SASDecisionDataServiceException(e);
        }        
   }
    
    @Override
    public String getRuleFlowSASCode(Long ruleflowId, SASVelocityCodeGenerator.LookupMode lookupMode) throws SASDecisionDataServiceException {
        return getRuleFlowSASCode(ruleflowId,"RuleFlowDS2.vm",lookupMode);
    }

    @Override
    public String getRuleFlowSASCodeCustomTemplate(Long ruleflowId, String version, String templateName, SASVelocityCodeGenerator.LookupMode lookupMode, boolean includeMetadataComments)
                    throws SASDecisionDataServiceException {
        Number revisionNumber = getEnversNumber(ruleflowId, version);
        RuleFlow flow = ruleFlowService.findEntity(RuleFlow.class, ruleflowId, revisionNumber);
        if (flow == null) {
            log.warn("Unable to find rule flow with id [" + ruleflowId + "]");
            return null;
        }
        try {
            SASVelocityCodeGenerator sasCodeGenerator = new SASVelocityCodeGenerator(flow, null, revisionNumber, lookupMode,
                            includeMetadataComments);
            return sasCodeGenerator.generateRuleFlowCode();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
   }
   

}
