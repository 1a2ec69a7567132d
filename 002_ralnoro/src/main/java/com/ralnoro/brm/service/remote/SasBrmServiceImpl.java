/*
 * Serves the business rules REST layer: it reads and changes rule flows, rule sets with their
 * revisions and rules, vocabularies with their entities and terms, and lookups through the
 * injected services, and converts model objects to and from REST and summary objects with
 * hypermedia links. Each read or write first runs a folder permission check, which filters the
 * object through the folder configuration service. Listings share one pattern: when folder
 * authorization is on and the user is not a folder configuration administrator, they fetch every
 * row, filter it and cut the requested page in memory. Link building reads the current servlet
 * request from Spring's thread-bound request context, so those methods need a request bound to the
 * calling thread. Rule saves go through convertRestRule, which parses each condition and action
 * against a vocabulary and gathers every error before throwing one RuleSaveException.
 */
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
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.rest.api.Attribute;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.rest.api.RuleSetNode;
import com.ralnoro.brm.rest.api.Term;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import java.text.SimpleDateFormat;
import org.springframework.web.bind.annotation.RequestMethod;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.commons.expr.SortKey;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.rest.VocabularyController;
import com.ralnoro.brm.rest.api.BDNTerms;
import com.ralnoro.brm.rest.api.LookupRevision;
import com.ralnoro.brm.rest.api.LookupRevisionEntry;
import com.ralnoro.commons.rest.util.ResourceCollection;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import com.ralnoro.brm.model.Folder;
import org.springframework.beans.BeanUtils;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.rest.RuleSetController;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.rest.api.Expression;
import com.ralnoro.rulestudio.expression.TermReference;
import com.ralnoro.rulestudio.expression.TopLevelNode;
import java.util.HashSet;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.rest.api.Errors;
import com.ralnoro.brm.rest.api.RuleSetWithRules;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {

    final static Logger log = Logger.getLogger(SasBrmServiceImpl.class);

    /**
     * Longest lookup name accepted by validateLookup, in characters; the error message passes the
     * same limit separately as the literal "32", so the two change together.
     */
    private final Integer LOOKUP_NAME_MAX_LENGTH = 32; 

    /**
     * Longest lookup description accepted by validateLookup, in characters; like the name limit,
     * its error message carries the limit as a separate literal, "256".
     */
    private final Integer LOOKUP_DESCRIPTION_MAX_NUMBER = 256;    
    /**
     * The collaborators below are filled by Spring field autowiring; four of them also have getter
     * and setter pairs in this class, so they can be replaced without autowiring.
     */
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
    /**
     * Loads a rule flow as it stood at a given audit revision number; the versioned code and flow
     * methods read flows through it.
     */
    @Autowired
    private RuleFlowVersionService ruleFlowVersionService;

    /**
     * Reads a flow's inputs, outputs, lookups, vocabulary and expression texts, either at an audit
     * revision or with a null revision; convertRuleFlow and the macro reference scan depend on it.
     */
    @Autowired
    private RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets;
    /**
     * Supplies the display name of the current user, which is stamped on created and modified rows
     * throughout this class, and performs deployments, capability checks and the deletes of
     * vocabularies and rule sets.
     */
    @Autowired
    private SASDecisionDataService sASDecisionDataService;
    @Autowired
    private FolderService folderService;
    /**
     * Decides whether folder authorization applies to the current user and filters single objects
     * or whole lists; for a single object the check methods here treat a null result as no access.
     */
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

    /**
     * Saves a rule into the default version of the rule set with key ruleSetSk. A missing rule set
     * raises an object-not-found exception, then the folder permission check runs, and a finalized
     * default version is refused before any work is done. The rule itself is handled by the
     * overload taking a RuleSetVersion, which receives the default version loaded here.
     */
    @Override
    public Rule saveRule(Long ruleSetSk, Rule rule, boolean update, Date ifunmodifiedsince) throws SASDecisionDataServiceException {
        RuleSet existingRS = ruleSetService.findBySk(ruleSetSk);
        if (existingRS == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { ruleSetSk + "" },
                            SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnRuleSet(existingRS);
        RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(existingRS.getRuleSetSk(), false);
        // A finalized flag marks the version as locked; rules are only created or changed on an
        // unlocked default version, and the same key is used for this refusal in the other update
        // paths.
        if (current.getFinalizedFlg() == true) {
            throw new SASDecisionDataServiceException("Ruleset.LatestVersion.VersionSKOutOfSync.txt",
                            23);
        }
                
        return saveRule(current, rule, update, ifunmodifiedsince);
    }
            
    /**
     * Creates (update false) or updates (update true) one rule in the given version and returns
     * its REST form. On update the rule id must parse and name a stored rule, that rule must not
     * have been modified after ifunmodifiedsince, and it must belong to this version. The REST
     * rule is then converted and parsed, given sequence numbers, checked for a name clash inside
     * the version, and saved or merged; parse failures surface as a single validation exception.
     */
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
                                SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            // check whether it is okay to save
            if (existingRule.getRuleModDttm() != null && existingRule.getRuleModDttm().after(ifunmodifiedsince)) {
                // need formatted dates to feed into the exception
                String submittedDate = RestUtils.formatHeaderHttpDate(ifunmodifiedsince);
                String modifiedDate = RestUtils.formatHeaderHttpDate(existingRule.getRuleModDttm());
                // Build a meaningful error
                throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt", new String[] { modifiedDate,
                                submittedDate }, SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
            }
            // check that rule is part of the correct version
            if (existingRule.getRuleSetVersion().getRuleSetVersionSk() != ruleSetVersion.getRuleSetVersionSk()) {
                // A rule key that belongs to another version of the same rule set is rejected
                // rather than moved into this one, so a stale client cannot edit a locked revision
                // through the current one.
                throw new SASDecisionDataServiceException("Ruleset.Rule.Invalid.Revision.Error.txt",
                                SASDecisionDataServiceException.MISMATCHED_VERSION_SK);
            }
        }
              
        // Term names in the rule's expressions are resolved against the vocabulary held by this
        // version; convertRestRule throws a RuntimeException if the version has none.
        Vocabulary vocab = ruleSetVersion.getVocabulary();
        try {
            // convertRestRule builds a new, unsaved model rule and throws RuleSaveException when
            // any condition or action has the wrong type, repeats a term or fails to parse;
            // nothing is written to the database before this call returns.
            com.ralnoro.brm.model.Rule ruleM = convertRestRule(rule, vocab,update);
            ruleM.setRuleSetVersion(ruleSetVersion);

            // generate sequence numbers            
            if (update == false) {
                // only get the next rule sequence number on a creation
                Integer maxExecutionOrderValue = ruleSetVersionService.getNextRuleSequenceNumber(ruleSetVersion.getPk());                
                // Example: if the service returns 4, the new rule gets 5 as both execution and
                // design sequence number; if it returns null, as it may for a version with no
                // rules, the rule gets 1.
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
            // The name checked is the one on the converted rule, which is the name the client
            // submitted; the query is scoped to this rule set and this version, so the same name
            // may appear in other versions.
            List<com.ralnoro.brm.model.Rule> duplicateRules = ruleService.getRulesByName(ruleSetSk, versionSk, ruleName);
            if (update) {
                // check for multiples or a rule with a different sk than the one being updated
                if (duplicateRules != null && duplicateRules.size() > 0) {
                    boolean problem = duplicateRules.size() > 1;
                    if (problem == false) {
                        // Example: renaming rule 12 to a name that only rule 12 holds passes,
                        // while a name held by rule 15, or held by two rules, fails with the
                        // duplicate-name message.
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
            
            // A create saves the freshly converted rule; an update copies the converted content
            // onto the loaded rule with mergeWithNewContent and updates that loaded object, which
            // is then what is converted and returned.
            if (update == false) {
                ruleM = ruleService.save(ruleM);
            } else {                
                existingRule.mergeWithNewContent(ruleM);
                ruleService.update(existingRule);
                ruleM = existingRule;
            }
            
            // Passing the version key as the revision id makes the returned links point under
            // /revisions/{key} and leaves out the update and delete links that convertRule only
            // adds when the revision id is null.
            return convertRule(ruleM, true, ruleSetVersion.getPk());
        } catch (RuleSaveException e) {
            // build a message from the expression parsing errors
            String actionErrors = e.getMessageBasedOnParsingErrors("actions");
            String conditionErrors = e.getMessageBasedOnParsingErrors("conditions");
            if (actionErrors != null && conditionErrors != null) {
                throw new SASDecisionDataServiceException("Ruleset.Rule.ConditionAndAction.Expression.Error.fmt.txt", new String[] {
                                conditionErrors, actionErrors }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }

            // Only condition errors choose the condition message; every remaining case, which
            // includes action errors alone, falls through to the action message below.
            if (actionErrors == null && conditionErrors != null) {
                throw new SASDecisionDataServiceException("Ruleset.Rule.Condition.Expression.Error.fmt.txt",
                                new String[] { conditionErrors }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
            // default action errors
            throw new SASDecisionDataServiceException("Ruleset.Rule.Action.Expression.Error.fmt.txt",
                            new String[] { actionErrors }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        
        }
    }

    /**
     * Lists rule flows as REST listing items, each with one GET link typed as a business rules
     * flow. Paging is pushed to the database only when nothing is removed afterwards: folder
     * filtering for a non-admin, simpleOnly, or the exclusion of flows with data grid terms each
     * clear limit and offset for the query. A non-null name switches to the name-filtered query
     * ordered by modification date.
     */
    @Override
    public List<RuleFlowListing> getRuleFlows(String order, Long limit, Long offset, boolean simpleOnly,final String name,boolean includeDataGrids) throws SASDecisionDataServiceException {
        
            boolean shouldFilter = false;
            try{
               // A failure while asking about authorization is rethrown wrapped, so the listing
               // never continues without knowing whether it must filter.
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
            // Any order value other than "descending" in any letter case, including null or an
            // empty string, sorts ascending.
            if (order != null) {
                if (order.equalsIgnoreCase("descending")) {
                    ascendingSort = false;
                }
            }
            List<RuleFlow> flows = null;
            // The four queries differ only in whether they return simple flows and in whether a
            // name filter with modification-date order replaces plain name order; limit and offset
            // may be null here.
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
                    // This local, fetched from ServiceLocator, shadows the injected field of the
                    // same name for the rest of the block.
                    RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
                    for (RuleFlow ruleFlow : flows) {
                        boolean haveDataGridTerm = false;
                        // A flow is dropped when any of its input terms, read with a null
                        // revision, has data type "datagrid" in any letter case; outputs are only
                        // scanned when no input matched, and a flow is kept only if neither list
                        // has one.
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
               // Only a limit given: keep the first limit items. Example: limit 10 over 25
               // remaining flows keeps items 0 to 9, while over 6 flows all 6 stay; an offset
               // without a limit leaves the list whole.
               if(originalLimit!=null && originalOffset==null){
                   if(originalLimit<flows.size()){
                     flows=flows.subList(0, originalLimit.intValue());
                   }
               }else if(originalLimit!=null && originalOffset!=null){
                   // Limit and offset given: take items offset to offset plus limit, clamped to
                   // the list. Example: offset 20 and limit 10 over 25 flows gives items 20 to 24,
                   // and offset 30 gives an empty list because the start is clamped to the size.
                   int endIndex=originalLimit.intValue()+originalOffset.intValue();
                   if(endIndex>flows.size()){
                       flows=flows.subList(Math.min(originalOffset.intValue(), flows.size()), flows.size());
                   }else{
                       flows=flows.subList(originalOffset.intValue(), originalLimit.intValue()+originalOffset.intValue());
                   }
               }
            }
            
            List<RuleFlowListing> folderObjects = new ArrayList<RuleFlowListing>();
            // The request comes from the attributes Spring binds to the current thread; outside an
            // HTTP request these are null and the call to getRequest fails.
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
                
                // Each link's uri is the request path plus the flow key and its href is the full
                // request URL plus the key; both bases already end with a slash from the helpers
                // above.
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

    /**
     * Loads the current rule flow by key for callers in this class: an unknown key raises an
     * object-not-found service exception instead of returning null, and the folder permission
     * check then runs on the loaded flow.
     */
    public RuleFlow getInternalRuleFlow(Long ruleFlowId) throws SASDecisionDataServiceException {
        RuleFlow flow = ruleFlowService.findBySk(ruleFlowId);
        if (flow == null) {
            log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt",
                            new String[] { String.valueOf(ruleFlowId) }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnRuleFlow(flow);
        return flow;
    }

    /**
     * Filters the flow through the folder configuration service; a null result means no access and
     * raises Spring Security's AccessDeniedException, unlike the other check methods here, which
     * throw a service exception with NO_PERMISSION. Remote and service failures are logged and
     * replaced by generic service exceptions, and a null flow passes through unchecked.
     */
    private void checkPermissionsOnRuleFlow(RuleFlow flow) {
        if (flow != null) {
            try {
                // The key is read first because flow is reassigned to the filter result, which is
                // null in exactly the case where the message needs the key.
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

    /**
     * Returns the current flow with deployment links, read without a revision and without the
     * per-node version ids and vocabulary item that withVersion would add.
     */
    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlow(Long ruleFlowId) throws SASDecisionDataServiceException {
        RuleFlow flow = getInternalRuleFlow(ruleFlowId);
        return convertRuleFlow(flow, true, null, false);
    }

    /**
     * Collects the macro variable references in all action and condition expressions of a flow as
     * of now: the current time is mapped to an audit revision number, expression texts and the
     * vocabulary are read at that revision, and every expression is parsed against that
     * vocabulary. Expressions that fail to parse contribute nothing, a flow without a vocabulary
     * yields an empty list, and a reference used in several expressions is listed once per
     * expression.
     */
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
        if (vocabSk == null) {
            return new ArrayList<String>();
        }
        TermResolver resolver = new TermResolverImpl(vocabTermService, vocabSk);
        LookupResolver lookupResolver = new LookupResolverImpl(lookupService);
        List<String> macroReferences = new ArrayList<String>();
        // Action texts go through the parser's action entry point and condition texts through its
        // condition entry point, chosen by the last argument of parseExpression.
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

    /**
     * Lists the flow's deployments that have a version name, each with its date, user and a GET
     * link to that version under the current request path; deployments without a version name are
     * only logged at info level. getInternalRuleFlow has already thrown for an unknown or
     * inaccessible flow.
     */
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

                // The version name goes into the link path as it is, followed by a slash, in both
                // the uri and the href.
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
    
    /**
     * Returns the deployment service's model list for that flow and version name directly, without
     * conversion into REST objects.
     */
    @Override
    public List<com.ralnoro.brm.model.Deployment> getRuleFlowDeploymentsVersion(Long ruleFlowId, String version) throws SASDecisionDataServiceException {
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByVersion(ruleFlowId, version);
        return deployments;
    }    

    /**
     * Parses one expression with a new parser bound to the given resolvers, vocabulary key and
     * macro setting, and returns the string form of each macro variable reference in the resulting
     * tree. An AstNodeProcessingException is logged as a warning; both that case and a null tree
     * give a new empty list, so callers can always add the result.
     */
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

    /**
     * Generates code for the current flow with the named template, lookup mode and comment
     * setting. The permission check runs first and lets a null flow through; any exception from
     * building or running the generator is wrapped in a service exception.
     */
    @Override
    public String getRuleFlowSASCodeCustomTemplate(Long ruleflowId, String velocityTemplateName, SASVelocityCodeGenerator.LookupMode lookupMode, boolean includeMetadataComments) throws SASDecisionDataServiceException {
        RuleFlow ruleFlow=ruleFlowService.findBySk(ruleflowId);
        checkPermissionsOnRuleFlow(ruleFlow);
        try{
            SASVelocityCodeGenerator sasCodeGenerator = new SASVelocityCodeGenerator(ruleFlow, lookupMode, includeMetadataComments);
            sasCodeGenerator.changeTemplate(velocityTemplateName);
            return sasCodeGenerator.generateRuleFlowCode();
        }catch(Exception e){
            throw new SASDecisionDataServiceException(e);
        }        
   }
    
    /**
     * Uses the "RuleFlowDS2.vm" template with metadata comments switched on.
     */
    @Override
    public String getRuleFlowSASCode(Long ruleflowId, SASVelocityCodeGenerator.LookupMode lookupMode) throws SASDecisionDataServiceException {
        return getRuleFlowSASCodeCustomTemplate(ruleflowId, "RuleFlowDS2.vm", lookupMode, true);
    }

    /**
     * Generates code for the flow as it stood when its deployment with the given version name was
     * created: the deployment date is mapped to an audit revision, the flow entity is read at that
     * revision, and the same revision is passed to the generator. A flow missing at that revision
     * is logged and gives null instead of an exception.
     */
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
            sasCodeGenerator.changeTemplate(templateName);
            return sasCodeGenerator.generateRuleFlowCode();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
   }

    /*
     * General business rules service methods
     */

    @Override
    public String getRuleFlowSASCodeFedServerPackage(Long ruleflowId)
            throws SASDecisionDataServiceException {
        // Builds the package code for the current flow with the "RuleFlowDS2Fed.vm" template, hash
        // lookup mode and metadata comments; the permission check is skipped only when the flow is
        // missing, and the generator then receives null.
        RuleFlow ruleFlow = ruleFlowService.findBySk(ruleflowId);
        if (ruleFlow != null) {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        try {
            SASVelocityCodeGenerator generator = new SASVelocityCodeGenerator(ruleFlow, SASVelocityCodeGenerator.LookupMode.HASH, true);
            generator.changeTemplate("RuleFlowDS2Fed.vm");
            return generator.generateRuleFlowCode();
        } catch (Exception ex) {
            throw new SASDecisionDataServiceException(ex);
        }
    }

    /**
     * Versioned counterpart of the package code method: the flow is read through the version
     * service at the audit revision of the named deployment, and the same revision is handed to
     * the generator; when no deployment matches, that revision is null.
     */
    @Override
    public String getRuleFlowSASCodeFedServerPackage(Long ruleflowId, String version) {
        Number revision = getEnversNumber(ruleflowId, version);

        RuleFlow ruleFlow = ruleFlowVersionService.getRuleFlow(ruleflowId, revision);
        if (ruleFlow != null) {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        try {
            SASVelocityCodeGenerator generator = new SASVelocityCodeGenerator(ruleFlow, null, revision, SASVelocityCodeGenerator.LookupMode.HASH, true);
            generator.changeTemplate("RuleFlowDS2Fed.vm");
            return generator.generateRuleFlowCode();
        } catch (Exception ex) {
            throw new SASDecisionDataServiceException(ex);
        }
    }

    /**
     * Versioned counterpart of getRuleFlowSASCode, with the "RuleFlowDS2.vm" template and metadata
     * comments on.
     */
    @Override
    public String getRuleFlowSASCode(Long ruleflowId, String version, SASVelocityCodeGenerator.LookupMode lookupMode) throws SASDecisionDataServiceException {
        return getRuleFlowSASCodeCustomTemplate(ruleflowId, version, "RuleFlowDS2.vm", lookupMode, true);
    }

    /**
     * Returns the flow as of the named deployment, or null when no deployment has that version; a
     * flow missing at that revision is logged and convertRuleFlow turns it into null. Deployment
     * links are left out for this historical view.
     */
    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlow(Long ruleFlowId, String version) throws SASDecisionDataServiceException {
        Number enversNumber = getEnversNumber(ruleFlowId, version);
        if (enversNumber == null) {
            return null;
        }
        RuleFlow ruleFlow = ruleFlowVersionService.getRuleFlow(ruleFlowId, enversNumber);
        if (ruleFlow == null) {
            log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
        } else {
            checkPermissionsOnRuleFlow(ruleFlow);
        }
        return convertRuleFlow(ruleFlow, false, enversNumber, false);
    }

    // Resolves the audit revision of the rule flow from the creation time of its deployment with the given version.
    private Number getEnversNumber(Long ruleFlowId, String version) {
        // When several deployments share the version name, the first one in the service's order
        // decides the revision.
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByVersion(ruleFlowId, version);
        if (null != deployments && !deployments.isEmpty()) {
            if (deployments.size() > 1) {
                log.warn("Found more than one deployment.use the first one in result set default");
            }
            com.ralnoro.brm.model.Deployment deployment = deployments.get(0);
            Date deplmentCreateDttm = deployment.getDeplmtCreateDttm();
            // The deployment's creation date is mapped to an audit revision number, so reads at
            // that number show the flow at deployment time; with no deployment the method logs an
            // error and returns null, and callers either return null or pass it on.
            Number enversNumber = EnversServiceUtil.getRevisionNumberForDate(deplmentCreateDttm);
            return enversNumber;
        } else {
            log.error("No deployment is found.");
            return null;
        }
    }

    /**
     * Lists the versions of the metadata object named publicObjectName as links: each link's rel
     * is the version string, and its uri and href append "/" and the version to the request path
     * and URL. Any failure, including the lookup of the object, becomes a service exception that
     * carries only the original message.
     */
    @Override
    public List<Link> getMetadataObjectVersions(String publicObjectName) throws SASDecisionDataServiceException {
        List<Link> links = new ArrayList<Link>();
        /* Use public methods to retrieve the versions of the XML */
        try {
            BusinessRuleFlowInterface metadataObject = getMetadataObject(publicObjectName);
            List<String> versions = metadataObject.getVersions();
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String url = RootController.appendTrailingSlashToUrl(request);
            String uri = RestUtils.getUriWithTrailingSlash();
            for (String v : versions) {
                String endPoint = v;
                Link link = new Link(RequestMethod.GET.toString(), endPoint, uri + "/" + endPoint);
                link.setHref(url + "/" + endPoint);
                links.add(link);
            }
        } catch (Exception ex) {
            throw new SASDecisionDataServiceException(ex.getMessage());
        }
        return links;
    }

    /**
     * Returns the XML of one version of a metadata object, produced by
     * generateXmlResponseForMetadataObject for the current request; that method is not defined in
     * this class, so it comes from the superclass. Errors are printed and rethrown with their
     * original message.
     */
    @Override
    public String getBRMObjectXMLContent(String publicObjectName, String version) throws SASDecisionDataServiceException {
        /*
         * Use public methods to get the XML content 
         */
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        try {
            return generateXmlResponseForMetadataObject(publicObjectName, version, request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SASDecisionDataServiceException(e.getMessage());
        }
    }

    /**
     * Generates a date in the form used for date time stamps when returning
     * data via the REST APIs.
     *
     * @param date The date to be formatted.
     * @return The formatted date string.
     */
    public static String getRtdmRestFormatedDate(Date date) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat per call keeps this static method free of shared mutable state,
        // since that class is not thread-safe; it formats in the JVM's default time zone, and the
        // Z is a literal character in the pattern.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
    }


    /**
     * Converts a {@link RuleFlow} for transmission to a consumer of the
     * RESTful API.
     *
     * @param flowInQuestion The {@link RuleFlow} being converted.
     * @return The converted RuleFlow.
     */
    private com.ralnoro.brm.rest.api.RuleFlow convertRuleFlow(RuleFlow flowInQuestion, boolean includeDeployment,
                                                          Number revision, boolean withVersion) throws SASDecisionDataServiceException {
        // includeDeployment adds the deployment list and create-deployment links; a non-null
        // revision makes rule sets, inputs, outputs and lookups read at that audit revision;
        // withVersion adds a version id to each rule set node and the vocabulary item to the flow.
        if (flowInQuestion == null) {
            return null;
        }
        com.ralnoro.brm.rest.api.RuleFlow jsonFlow = new com.ralnoro.brm.rest.api.RuleFlow();
        jsonFlow.setId(flowInQuestion.getRuleFlowSk());
        jsonFlow.setName(flowInQuestion.getRuleFlowNm());
        if (flowInQuestion.getRuleFlowShortDesc() != null) {
            jsonFlow.setDescription(flowInQuestion.getRuleFlowShortDesc());
        } else {
            jsonFlow.setDescription("");
        }
        jsonFlow.setModifiedUser(flowInQuestion.getRuleFlowModUserNm());
        jsonFlow.setModifiedTimeStamp(getRtdmRestFormatedDate(flowInQuestion.getRuleFlowModDttm()));

        // Each group term that has a vocabulary term becomes a by-term; a group term without one
        // is skipped, and any by-term at all starts the flow as complex.
        List<GroupTerm> terms = flowInQuestion.getGroupTerms();
        List<Term> groupByTerms = new ArrayList<Term>();
        for (GroupTerm groupTerm : terms) {
            VocabularyTerm vocabularyTerm = groupTerm.getVocabularyTerm();
            if (vocabularyTerm != null) {
                Term term = new Term();
                term.setName(vocabularyTerm.getVocabTermNm());
                term.setDescription(vocabularyTerm.getVocabTermShortDesc());
                term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
                term.setModifiedTimeStamp(getRtdmRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
                term.setModifiedUser(vocabularyTerm.getVocabTermModUserNm());

                groupByTerms.add(term);
            }
        }
        jsonFlow.setByTerms(groupByTerms);

        // For main sector rulesents the order property will indicate their order, taking into account the possibility of rulesets on multiple sectors.
        List<RuleSetNode> setNodes = new ArrayList<RuleSetNode>();
        List<RuleFlowNode> nodes = flowInQuestion.getOrderedNodes();
        int order = 0;
        boolean complex = !jsonFlow.getByTerms().isEmpty(); // Initialize complex according to existence of group-by terms.
        String vocabularyName = null;
        String vocabularyId = null;
        // Example: nodes INPUT, A in section MAIN, B in section SETUP, OUTPUT give A order 1 and B
        // order 2, and B's non-main section marks the flow complex. A node with a null type code
        // is skipped, while a null included flag counts as included.
        for (RuleFlowNode ruleFlowNode : nodes) {
            // For each included node in the flow that is neither an input nor an output node.
            if ((ruleFlowNode.getIncluded() == null || ruleFlowNode.getIncluded())
                    && ruleFlowNode.getNodeTypeCd() != null && !(ruleFlowNode.getNodeTypeCd().equals("INPUT") || ruleFlowNode.getNodeTypeCd().equals("OUTPUT"))) {
                order++;
                // Get the ruleset and its vocabulary.
                RuleSetNode jsonNode = new RuleSetNode();
                RuleSet set = null;
                // With a revision the rule set is read as it was at that audit revision; without
                // one the current row is used, so historical flows show the rule set names they
                // had then.
                if (revision == null) {
                    set = ruleSetService.findBySk(ruleFlowNode.getNodeObjectSk());
                } else {
                    set = ruleSetService.findEntity(RuleSet.class, ruleFlowNode.getNodeObjectSk(), revision);
                }
                // The vocabulary name and id come from the first rule set node only; every later
                // node and the flow's vocabulary item reuse them.
                if (vocabularyName == null)
                    vocabularyName = set.getVocabulary().getVocabNm();
                if (vocabularyId == null)
                    vocabularyId = String.valueOf(set.getVocabulary().getVocabSk());

                // Set the Id, name, and order of the current ruleset node.
                jsonNode.setName(set.getRuleSetNm());
                jsonNode.setOrder(order);
                jsonNode.setId(set.getRuleSetSk());
                // Set the section.
                jsonNode.setSection(ruleFlowNode.getNodeSectionCd());
                // A stored node version key other than 0 is reported as is; for 0 the rule set's
                // current default version key is reported, or no version id when there is no
                // default version.
                if (withVersion) {
                    // Set the version, if specified.
                    if (ruleFlowNode.getNodeObjectVersionSk() != 0) {
                        jsonNode.setVersionId(ruleFlowNode.getNodeObjectVersionSk());
                    } else {
                        // Try to return the default version.
                        RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(ruleFlowNode.getNodeObjectSk(), false);
                        if (version != null) {
                            jsonNode.setVersionId(version.getPk());
                        }
                    }
                    // Set the vocabulary on the flow.
                    AssociatedItem voc = new AssociatedItem();
                    voc.setId(vocabularyId);
                    voc.setName(vocabularyName);
                    jsonFlow.setVocabulary(voc);
                }

                // If the rule set is in a non main sector (like setup) than set the flow to be complex.
                if (!ruleFlowNode.getNodeSectionCd().equalsIgnoreCase("MAIN")) {
                    complex = true;
                }
                jsonNode.setModifiedTimeStamp(getRtdmRestFormatedDate(set.getRuleSetModDttm()));
                jsonNode.setModifiedUser(set.getRuleSetModUserNm());
                // Add the ruleset node to the list.
                setNodes.add(jsonNode);
            }
        }
        jsonFlow.setVocabularyName(vocabularyName);
        jsonFlow.setRuleSets(setNodes);
        jsonFlow.setComplex(complex);

        // Set the inputs.
        Set<VocabularyTerm> inputTerms = null;
        inputTerms = ruleFlowVersionServiceVersionedRulesets.getInputs(flowInQuestion.getRuleFlowSk(), revision, true, false);
        List<Term> inputs = new ArrayList<Term>();
        for (VocabularyTerm vocabularyTerm : inputTerms) {
            Term term = new Term();
            term.setName(vocabularyTerm.getVocabTermNm());
            term.setDescription(vocabularyTerm.getVocabTermShortDesc());
            term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
            term.setModifiedTimeStamp(getRtdmRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
            term.setModifiedUser(vocabularyTerm.getVocabTermModUserNm());
            inputs.add(term);

        }
        jsonFlow.setInputs(inputs);
        // Set the outputs.
        Set<VocabularyTerm> outputTerms = null;
        // Output terms are sent with name, description and data type only, while input terms above
        // also carry their modification time and user.
        outputTerms = ruleFlowVersionServiceVersionedRulesets.getOutputs(flowInQuestion.getRuleFlowSk(), revision, false, false);
        List<Term> outputs = new ArrayList<Term>();
        for (VocabularyTerm vocabularyTerm : outputTerms) {

            Term term = new Term();
            term.setName(vocabularyTerm.getVocabTermNm());
            term.setDescription(vocabularyTerm.getVocabTermShortDesc());
            term.setDataType(vocabularyTerm.getVocabTermDataTypeTxt());
            outputs.add(term);
        }
        jsonFlow.setOutputs(outputs);

        // Set the lookups.
        Set<Lookup> lookups = ruleFlowVersionServiceVersionedRulesets.getLookups(flowInQuestion.getRuleFlowSk(), revision);
        List<String> jsonLookups = new ArrayList<String>();
        // A null lookup set leaves an empty list in the response rather than a null one.
        if (lookups != null) {
            for (Lookup lookup : lookups) {
                jsonLookups.add(lookup.getLookupNm());
            }
        }
        jsonFlow.setLookups(jsonLookups);

        // Add links.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // These links use the request URL without its trailing slash, so "/deployments", "/code"
        // and "/fedcode" are appended straight to the resource path.
        String originalUrl = RootController.removeTrailingSlashToUrl(request);
        String originalUri = RestUtils.getUri();
        // Add deployments links.
        String deploymentPath = "/deployments";
        String rel = "deploymentVersions";
        String uri = originalUri + deploymentPath;
        String href = originalUrl + deploymentPath;
        String relCreateDeployment = "createDeployment";
        Links links = new Links();
        Link link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("application/vnd.sas.businessrules.deployments");
        Link linkCreateDeployment = new Link(RequestMethod.POST.toString(), relCreateDeployment, uri, href);
        linkCreateDeployment.setType("application/vnd.sas.businessrules.deployment");
        // Both deployment links are always built, but they are only added when includeDeployment
        // is set, which the current-flow conversions do and the revision-based ones do not.
        if (includeDeployment) {
            links.add(link);
            links.add(linkCreateDeployment);
        }
        // Add links to generated code links.
        rel = "ds2Code";
        uri = originalUri + "/code";
        href = originalUrl + "/code";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.ds2");
        links.add(link);

        rel = "ds2CodeFedPackage";
        uri = originalUri + "/fedcode";
        href = originalUrl + "/fedcode";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.ds2");
        links.add(link);

        rel = "dsCode";
        link = new Link(RequestMethod.GET.toString(), rel, uri, href);
        link.setType("text/vnd.sas.source.sas");
        links.add(link);

        // Set the links.
        jsonFlow.setLinks(links);
        return jsonFlow;
    }

    /**
     * Deploys a rule flow and returns the version name the decision data service assigns. The
     * deployment is named from the flow's name and key; when an earlier deployment with that name
     * already has a version name, its package location replaces folderpath. A missing flow raises
     * a service exception with a deletion-error message key.
     */
    @Override
    public String publishRuleFlow(Long ruleFlowId, String folderpath) throws SASDecisionDataServiceException {
        DeploymentDTO deployDTO = new DeploymentDTO();
        deployDTO.setDeplmtCreateDttm(new Date());
        RuleFlowDTO flow = sASDecisionDataService.getRuleFlowById(ruleFlowId);
        if (flow == null)
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 7);

        // Example: a flow named Scoring with key 42 gets the deployment name "Scoring(42)", and
        // only deployments with exactly that name are searched for a location to reuse.
        StringBuffer deployName = new StringBuffer().append(flow.getRuleFlowNm()).append("(").append(flow.getRuleFlowSk()).append(")");
        deployDTO.setDeplmtNm(deployName.toString());
        deployDTO.setRuleFlow(flow);
        deployDTO.setDeplmtPackageFileLocTxt(folderpath);
        // Reuse the package location of the first versioned deployment with the same name.
        List<com.ralnoro.brm.model.Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByName(deployName.toString());
        if (deployments != null && deployments.size() > 0) {
            for (com.ralnoro.brm.model.Deployment deplolyment : deployments) {
                if (deplolyment.getDeplmtVersionNm() == null)
                    continue;
                deployDTO.setDeplmtPackageFileLocTxt(deplolyment.getDeplmtPackageFileLocTxt());
                break;
            }
        }
        // The DTO returned by the deployment replaces the local one, and its version name is what
        // the caller gets.
        deployDTO = sASDecisionDataService.deployRuleFlow(deployDTO);
        return deployDTO.getDeplmtVersionNm();
    }

    @Override
    public boolean hasCapability(String capabilityId) throws SASDecisionDataServiceException {
        return sASDecisionDataService.hasCapability(capabilityId);
    }

    /*
    Vocabulary
     */

    @Override
    public Long getVocabularyCount() throws SASDecisionDataServiceException {
        return vocabService.count();
    }

    /**
     * Maps a vocabulary to a term of type "sas.dcm.vocabulary" with self and children links, added
     * only when the vocabulary has a key. Example: vocabulary 7 gets the self path
     * "/terms/7?typeId=sas.dcm.vocabulary" and the children path
     * "/terms/7/children?typeId=sas.dcm.vocabulary", each href prefixed with the base URI.
     */
    private static BDNTerm convertVocabulary(Vocabulary voc, boolean fetchChildren) {
        BDNTerm term = new BDNTerm();
        term.setId(voc.getVocabSk());
        term.setName(voc.getVocabNm());
        term.setDescription(voc.getVocabShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(voc.getVocabModDttm()));
        term.setUpdatedBy(voc.getVocabModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(voc.getVocabCreateDttm()));
        term.setCreatedBy(voc.getVocabCreateUserNm());
        term.setType("sas.dcm.vocabulary");

        Long termId = term.getId();
        if (termId != null) {
            Links links = new Links();
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            path = "/terms/" + termId + "/children" + "?typeId=" + term.getType();
            Link entities = new Link("GET", "children", path, RestUtils.getBaseURI() + path);
            entities.setType("application/vnd.sas.collection");
            links.add(entities);
            term.setLinks(links);
        }
        return term;
    }

    /**
     * Maps an entity to a term of type "sas.dcm.entity" whose parentId is the key of its
     * vocabulary, with the same self and children link pattern as a vocabulary; the parent
     * vocabulary must be set, as its key is read unconditionally.
     */
    private static BDNTerm convertEntity(VocabularyEntity entity, boolean fetchChildren) {
        BDNTerm term = new BDNTerm();
        term.setId(entity.getVocabEntitySk());
        term.setName(entity.getVocabEntityNm());
        term.setParentId(entity.getVocabulary().getVocabSk());
        term.setDescription(entity.getVocabEntityShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(entity.getVocabEntityModDttm()));
        term.setUpdatedBy(entity.getVocabEntityModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(entity.getVocabEntityCreateDttm()));
        term.setCreatedBy(entity.getVocabEntityCreateUserNm());
        term.setType("sas.dcm.entity");

        Long termId = term.getId();
        if (termId != null) {
            Links links = new Links();
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            path = "/terms/" + termId + "/children" + "?typeId=" + term.getType();
            Link entities = new Link("GET", "children", path, RestUtils.getBaseURI() + path);
            entities.setType("application/vnd.sas.collection");
            links.add(entities);
            term.setLinks(links);
        }
        if (!fetchChildren) return term;

        List<VocabularyTerm> terms = entity.getVocabularyTerms();
        for (VocabularyTerm t : terms) {
        }

        return term;
    }

    /**
     * Maps a vocabulary term to a term of type "sas.dcm.attribute" with only a self link. Data
     * type, domain type, domain values and the two exclusion flags travel as label and value
     * attributes, and convertBDNTerm reads them back by the same labels.
     */
    private static BDNTerm convertTerm(VocabularyTerm vocabularyTerm) {
        BDNTerm term = new BDNTerm();
        term.setId(vocabularyTerm.getVocabTermSk());
        term.setParentId(vocabularyTerm.getVocabularyEntity().getVocabEntitySk());
        term.setName(vocabularyTerm.getVocabTermNm());
        term.setDescription(vocabularyTerm.getVocabTermShortDesc());
        term.setUpdatedDate(RestUtils.getRestFormatedDate(vocabularyTerm.getVocabTermModDttm()));
        term.setUpdatedBy(vocabularyTerm.getVocabTermModUserNm());
        term.setCreatedDate(RestUtils.getRestFormatedDate(vocabularyTerm.getVocabTermCreateDttm()));
        term.setCreatedBy(vocabularyTerm.getVocabTermCreateUserNm());
        term.setType("sas.dcm.attribute");

        //attributes

        List<Attribute> attributes = new ArrayList<Attribute>();
        Attribute dataType = new Attribute();
        dataType.setLabel("dataType");
        dataType.setValue(vocabularyTerm.getVocabTermDataTypeTxt());
        attributes.add(dataType);

        Attribute domainType = new Attribute();
        domainType.setLabel("domainType");
        domainType.setValue(vocabularyTerm.getVocabTermDomainTypeTxt());
        attributes.add(domainType);

        Attribute domainValues = new Attribute();
        domainValues.setLabel("domainValues");
        domainValues.setValue(vocabularyTerm.getVocabTermDomainTxt());
        attributes.add(domainValues);

        Attribute excludeFromInput = new Attribute();
        excludeFromInput.setLabel("excludeFromInput");
        // The exclusion flags are written with toString, so both must be set on every term
        // converted here.
        excludeFromInput.setValue(vocabularyTerm.getVocabtermExcludedFromInput().toString());
        attributes.add(excludeFromInput);

        Attribute excludeFromOutput = new Attribute();
        excludeFromOutput.setLabel("excludeFromOutput");
        excludeFromOutput.setValue(vocabularyTerm.getVocabtermExcludedFromOutput().toString());
        attributes.add(excludeFromOutput);

        term.setAttributes(attributes);

        //links
        Long termId = term.getId();
        if (termId != null) {
            Links links = new Links();
            String path = "/terms/" + termId + "?typeId=" + term.getType();
            Link self = new Link("GET", "self", path, RestUtils.getBaseURI() + path);
            self.setType("application/vnd.sas.businessdata.term");
            links.add(self);
            term.setLinks(links);
        }

        return term;
    }


    /**
     * Checks permission on the vocabulary, then hands the delete to the decision data service; the
     * permission check lets a null vocabulary through, so an unknown key goes straight to the
     * delegate.
     */
    @Override
    public void deleteVocabulary(long vocId) throws SASDecisionDataServiceException {
        Vocabulary deletedVoc = vocabService.findBySk(vocId);
        checkPermissionsOnVacabulary(deletedVoc);
        sASDecisionDataService.deleteVocabulary(vocId, false);
    }

    /**
     * Copies a REST term onto the given vocabulary and returns it. On create the creation date is
     * parsed from the term's updatedDate and the creator is its updatedBy; name and description
     * are copied only when non-null, so an update that omits them keeps the stored values; the key
     * is set only on update and only when the term id is not 0.
     */
    private static Vocabulary convertBDNTerm(final BDNTerm term, final boolean isUpdate, Vocabulary voc) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            voc.setVocabCreateDttm(RestUtils.getRestFormatedDate(term.getUpdatedDate()));
            voc.setVocabCreateUserNm(term.getUpdatedBy());
        }
        if (term.getName() != null) {
            voc.setVocabNm(term.getName());
        }
        if (term.getDescription() != null) {
            voc.setVocabShortDesc(term.getDescription());
        }
        if (isUpdate && term.getId() != 0) {
            voc.setVocabSk(term.getId());
        }
        return voc;
    }

    /**
     * Same copy rules as the vocabulary overload, applied to an entity; the parent vocabulary is
     * not touched here and is set by the create and update callers.
     */
    private static VocabularyEntity convertBDNTerm(final BDNTerm term, final boolean isUpdate, VocabularyEntity entity) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            entity.setVocabEntityCreateDttm(RestUtils.getRestFormatedDate(term.getUpdatedDate()));
            entity.setVocabEntityCreateUserNm(term.getUpdatedBy());
        }
        if (term.getName() != null) {
            entity.setVocabEntityNm(term.getName());
        }
        if (term.getDescription() != null) {
            entity.setVocabEntityShortDesc(term.getDescription());
        }
        if (isUpdate && term.getId() != 0) {
            entity.setVocabEntitySk(term.getId());
        }
        return entity;
    }

    /**
     * Same copy rules as the other overloads, plus the attributes: labels match ignoring case, the
     * exclusion flags go through Boolean.valueOf, so any value other than "true" in some letter
     * case reads as false, and the derived and parameter flags are always set to false.
     */
    private static VocabularyTerm convertBDNTerm(final BDNTerm restTerm, final boolean isUpdate, VocabularyTerm term) throws SASDecisionDataServiceException {
        if (!isUpdate) {
            term.setVocabTermCreateDttm(RestUtils.getRestFormatedDate(restTerm.getUpdatedDate()));
            term.setVocabTermCreateUserNm(restTerm.getUpdatedBy());
        }
        if (restTerm.getName() != null) {
            term.setVocabTermNm(restTerm.getName());
        }
        if (restTerm.getDescription() != null) {
            term.setVocabTermShortDesc(restTerm.getDescription());
        }
        if (isUpdate && restTerm.getId() != 0) {
            term.setVocabTermSk(restTerm.getId());
        }

        // The attribute list must not be null; validateInputTerm, which every caller runs first,
        // iterates the same list.
        List<Attribute> attibutes = restTerm.getAttributes();
        for (Attribute attribute : attibutes) {
            if ("dataType".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDataTypeTxt(attribute.getValue());
            }
            if ("domainType".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDomainTypeTxt(attribute.getValue());
            }
            if ("domainValues".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabTermDomainTxt(attribute.getValue());
            }
            if ("excludeFromInput".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabtermExcludedFromInput(Boolean.valueOf(attribute.getValue()));
            }
            if ("excludeFromOutput".equalsIgnoreCase(attribute.getLabel())) {
                term.setVocabtermExcludedFromOutput(Boolean.valueOf(attribute.getValue()));
            }
        }

        term.setVocabTermDerivedFlg(false);
        term.setVocabTermParmFlg(false);
        return term;
    }

    /**
     * Rejects a vocabulary name that is blank, contains white space or is longer than 32
     * characters, a description longer than 256 characters, and a name already used by a
     * vocabulary with a different key. Checks run in that order and stop at the first failure.
     */
    private void validateInputVoc(BDNTerm voc) throws SASDecisionDataServiceException {

        String name = voc.getName();

        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (RestUtils.containsWhiteSpaces(name)) {

            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.VocNameContainSpaces.txt",
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (voc.getDescription() != null) {
            int descLength = voc.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
        }

        // Every vocabulary with the same name must be this one: an update that keeps its own name
        // passes, while any other holder of the name fails with a constraint violation code.
        List<Vocabulary> vocabs = vocabService.findByVocabNm(name);
        for (Vocabulary vocab : vocabs) {
            if (vocab.getPk().longValue() != voc.getId()) {
                throw new SASDecisionDataServiceException("Vocabulary.UniqueError.Message.txt",
                        SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }
        }

    }

    /**
     * Same name and description checks as for vocabularies, without a uniqueness check; duplicate
     * entity names surface from the database constraint that createEntity and updateEntity
     * translate.
     */
    private void validateInputEntity(BDNTerm entity) throws SASDecisionDataServiceException {
        String name = entity.getName();

        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        if (RestUtils.containsWhiteSpaces(name)) {

            throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        if (entity.getDescription() != null) {
            int descLength = entity.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
        }

    }

    /**
     * Checks, in order: name present, at most 32 characters, accepted by RestUtils.isValidSasName,
     * description at most 256 characters, domain values at most 2048, a data type from the seven
     * VocabularyTerm constants, a domain type from the three domain constants, and a compatible
     * pair per isTermDataTypeDomainTypeMatched.
     */
    private void validateInputTerm(BDNTerm term) throws SASDecisionDataServiceException {

        String name = term.getName();

        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (name.length() > 32) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(32)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (!RestUtils.isValidSasName(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (term.getDescription() != null) {
            int descLength = term.getDescription().length();
            if (descLength > 256) {
                throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
                        new String[]{String.valueOf(256)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
        }

        List<Attribute> attibutes = term.getAttributes();
        // A missing attribute leaves its value as an empty string, which the isEmpty checks below
        // report as required; an attribute present with a null value is also reported as required,
        // and the domain values length check skips it.
        String dataType = "";
        String domainType = "";
        String domainValue = "";
        for (Attribute attribute : attibutes) {
            if ("dataType".equalsIgnoreCase(attribute.getLabel())) {
                dataType = attribute.getValue();
            }
            if ("domainType".equalsIgnoreCase(attribute.getLabel())) {
                domainType = attribute.getValue();
            }
            if ("domainValues".equalsIgnoreCase(attribute.getLabel())) {
                domainValue = attribute.getValue();
            }
        }
        if (domainValue != null) {
            int domLength = domainValue.length();
            if (domLength > 2048) {
                throw new SASDecisionDataServiceException("VocTerm.termDomainTxtValidator.TooLong.fmt.txt",
                        new String[]{String.valueOf(2048)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
        }

        if (StringUtils.isEmpty(dataType)) {
            throw new SASDecisionDataServiceException("VocTerm.DataType.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        // Comparisons ignore case, so a value that differs from a constant only in letter case
        // passes.
        if (!(StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_BOOLEAN) || StringUtils.equalsIgnoreCase(
                dataType, VocabularyTerm.DATA_TYPE_DATE) || StringUtils.equalsIgnoreCase(dataType,
                VocabularyTerm.DATA_TYPE_DATETIME)
                || StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_DECIMAL) || StringUtils.equalsIgnoreCase(
                dataType, VocabularyTerm.DATA_TYPE_INTEGER) || StringUtils.equalsIgnoreCase(dataType,
                VocabularyTerm.DATA_TYPE_DATAGRID)
                || StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_STRING))) {

            throw new SASDecisionDataServiceException("VocTerm.DataType.invalidate.txt",
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (StringUtils.isEmpty(domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        if (!(StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) || StringUtils
                .equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS) || StringUtils.equalsIgnoreCase(
                domainType, VocabularyTerm.DOMAIN_TYPE_DISCRETE))) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.invalidate.txt",
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        if (!isTermDataTypeDomainTypeMatched(dataType, domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DatatypeDomainType.invalidate.txt",
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

    }

    /**
     * Pages lookups as REST objects with value, revision, self, update and delete links. For a
     * filtered user the whole table is read by setting limit to the row count and start to 0,
     * filtered by folder, and then cut to the requested window in memory.
     */
    @Override
    public List<com.ralnoro.brm.rest.api.Lookup> getLookups(Long start, Integer limit, List<SortKey> sortKeys)
            throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled()
                    && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        Integer originalLimit = limit;
        Long originalStart = start;
        if (shouldFilter) {
            limit = lookupService.count().intValue();
            start = 0L;
        }
        List<Lookup> lookups = lookupService.getAllLookups(start, limit, sortKeys);
        if (shouldFilter) {
            try {
                lookups = folderConfigService.filterLookups(lookups);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // Example: start 10 and limit 5 over 12 visible lookups: 15 exceeds 12, so items 10
            // and 11 are returned, and start 20 gives an empty list. On this path both start and
            // limit are unboxed and must be non-null.
            if (originalLimit + originalStart <= lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), originalLimit + originalStart.intValue());
            } else if (originalStart < lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), lookups.size());
            } else {
                lookups = lookups.subList(0, 0);
            }
        }
        List<com.ralnoro.brm.rest.api.Lookup> lookupListings = new ArrayList<com.ralnoro.brm.rest.api.Lookup>();
        for (Lookup lookup : lookups) {
            com.ralnoro.brm.rest.api.Lookup listingObject = new com.ralnoro.brm.rest.api.Lookup();
            listingObject.setId(lookup.getLookupSk());
            listingObject.setName(lookup.getLookupNm());
            listingObject.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
            listingObject.setmodifiedBy(lookup.getLookupModUserNm());
            listingObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
            listingObject.setcreatedBy(lookup.getLookupCreateUserNm());
            listingObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
            // Each listing's links are built from "<url>/<key>/" so getLookupLinks can append
            // "values" and strip the slash again for the self, update and delete links.
            listingObject.setLinks(getLookupLinks(RestUtils.appendTrailingSlash(RestUtils.getUrlWithTrailingSlash()
                    + lookup.getLookupSk()), RestUtils.appendTrailingSlash(RestUtils.getUriWithTrailingSlash()
                    + lookup.getLookupSk())));
            lookupListings.add(listingObject);
        }
        return lookupListings;
    }

    /**
     * Same fetch, filter and page steps as getLookups, but returns flat summaries with
     * epoch-millisecond timestamps and the lookup's folder path from the map that
     * populatedFolderPaths fills for every lookup folder association.
     */
    @Override
    public List<Summary> getLookupsSummary(Long start, Integer limit, List<SortKey> sortKeys)
            throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled()
                    && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        Integer originalLimit = limit;
        Long originalStart = start;
        if (shouldFilter) {
            limit = lookupService.count().intValue();
            start = 0L;
        }
        log.debug("Start to get lookups.");
        List<Lookup> lookups = lookupService.getAllLookups(start, limit, sortKeys);
        log.debug("Getting the lookups end.");
        if (shouldFilter) {
            try {
                log.debug("Start to fiter lookups.");
                lookups = folderConfigService.filterLookups(lookups);
                log.debug("Fitering the lookups end.");
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            if (originalLimit + originalStart <= lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), originalLimit + originalStart.intValue());
            } else if (originalStart < lookups.size()) {
                lookups = lookups.subList(originalStart.intValue(), lookups.size());
            } else {
                lookups = lookups.subList(0, 0);
            }
        }

        log.debug("Start to get the locations.");
        Map<String, String> folderPaths = new HashMap<String, String>();
        Map<String, String> parentFolders = new HashMap<String, String>();
        populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.LOOKUP.toString());
        log.debug("Getting the locations end.");
        List<Summary> lookupSummaries = new ArrayList<Summary>();
        for (Lookup lookup : lookups) {
            Summary summary = new Summary();
            summary.setObjectType("Lookup");
            summary.setId(lookup.getLookupSk());
            summary.setName(lookup.getLookupNm());
            summary.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
            summary.setModifiedBy(lookup.getLookupModUserNm());
            if (lookup.getLookupModDttm() != null) {
                summary.setModifiedTimeStamp(lookup.getLookupModDttm().getTime());
            }
            summary.setCreatedBy(lookup.getLookupCreateUserNm());
            if (lookup.getLookupCreateDttm() != null) {
                summary.setCreationTimeStamp(lookup.getLookupCreateDttm().getTime());
            }
            // The folder path map is keyed by the lookup key as a string; a lookup with no folder
            // association gets a null location.
            summary.setLocation(folderPaths.get("" + lookup.getLookupSk()));
            lookupSummaries.add(summary);
        }
        return lookupSummaries;
    }

    /**
     * Returns one page of values of the load with key lookupLoadId, plus that load's modification
     * date and value count, under the keys "values", "modifiedDate" and "totalEntries"; an id that
     * matches no load of this lookup yields an empty map.
     */
    @Override
    public Map<?, ?> getLookupValues(Long lookupId, Long lookupLoadId, Long start, Integer limit, List<SortKey> sortKey)
            throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);

        Map<String, Object> map = new HashMap<String, Object>();
        for (LookupLoad lookupload : lookup.getLookupLoads()) {
            // lookupLoadId is on the left of equals, so it must not be null; the comparison is by
            // value between Long objects, not by reference.
            if ((lookupLoadId).equals(lookupload.getLookupLoadSk())) {
                map.put("values", getLookupValueList(lookupload, start, limit, sortKey));
                map.put("modifiedDate", lookupload.getLookupLoadModDttm());
                // totalEntries counts every value of the load, not only the returned page.
                map.put("totalEntries", Integer.valueOf(lookupload.getLookupValues().size()));
                return map;
            }
        }
        return map;
    }

    /**
     * Hands the activation of the given load to the lookup service after the permission check on
     * the lookup.
     */
    @Override
    public void activateLookupValueById(Long lookupId, Long lookupLoadId) throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);
        lookupService.activateLookupValueById(lookupId, lookupLoadId);
    }

    /**
     * Converts one lookup, sending a null description as an empty string; the links are built from
     * the current request URL and path, which already address this lookup.
     */
    @Override
    public com.ralnoro.brm.rest.api.Lookup getLookupById(Long lookupId) throws SASDecisionDataServiceException {
        Lookup lookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(lookup);

        com.ralnoro.brm.rest.api.Lookup lookupObject = new com.ralnoro.brm.rest.api.Lookup();
        lookupObject.setId(lookup.getLookupSk());
        lookupObject.setName(lookup.getLookupNm());
        lookupObject.setDescription(lookup.getLookupDesc() == null ? "" : lookup.getLookupDesc());
        lookupObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
        lookupObject.setcreatedBy(lookup.getLookupCreateUserNm());
        lookupObject.setmodifiedBy(lookup.getLookupModUserNm());
        lookupObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
        lookupObject.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                RestUtils.getUriWithTrailingSlash()));
        return lookupObject;
    }

    /**
     * Throws a NO_PERMISSION service exception naming the lookup key when the folder filter
     * returns null; remote and service failures are logged and replaced by generic message keys,
     * and a null lookup passes through unchecked.
     */
    private void checkPermissionsOnLookup(Lookup lookup) {
        if (lookup != null) {
            try {
                long lookupId = lookup.getLookupSk();
                lookup = folderConfigService.filter(lookup);
                if (lookup == null) {
                    throw new SASDecisionDataServiceException("Lookup.Rest.Permission.Error.fmt.txt",
                            new String[]{String.valueOf(lookupId)}, SASDecisionDataServiceException.NO_PERMISSION);
                }
            } catch (RemoteException e) {
                log.error(e);
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            } catch (ServiceException ex) {
                log.error(ex);
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }

    }

    @Override
    public void deleteLookupById(Long lookupId) throws SASDecisionDataServiceException {

        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(currentLookup);
        lookupService.deleteLookup(lookupId);

    }

    /**
     * Updates only name and description: a new model carrying the key, name and description is
     * validated and passed to updateLookup, and the client's own object comes back with the new
     * modification time and the standard links. This overload makes no date comparison.
     */
    @Override
    public com.ralnoro.brm.rest.api.Lookup updateLookupById(Long lookupId, com.ralnoro.brm.rest.api.Lookup lookupForUpdate)
            throws SASDecisionDataServiceException {
        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(currentLookup);
        Lookup lookup = new Lookup();
        lookup.setLookupSk(lookupId);
        lookup.setLookupNm(lookupForUpdate.getName());
        lookup.setLookupDesc(lookupForUpdate.getDescription());
        validateLookup(lookup);
        lookup = lookupService.updateLookup(lookup);
        lookupForUpdate.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
        lookupForUpdate.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                RestUtils.getUriWithTrailingSlash()));
        return lookupForUpdate;
    }

    /**
     * Like the other overload, but refuses with an optimistic locking error when the stored lookup
     * was modified after date; both dates go into the message in HTTP header format, and
     * validation runs before the date check.
     */
    @Override
    public com.ralnoro.brm.rest.api.Lookup updateLookupById(Long lookupId, com.ralnoro.brm.rest.api.Lookup lookupForUpdate,
            Date date) throws SASDecisionDataServiceException {
        Lookup currentLookup = lookupService.findLookupBySk(lookupId);
        checkPermissionsOnLookup(currentLookup);
        Lookup lookup = new Lookup();
        lookup.setLookupSk(lookupId);
        lookup.setLookupNm(lookupForUpdate.getName());
        lookup.setLookupDesc(lookupForUpdate.getDescription());
        validateLookup(lookup);
        // Example: a stored modification at 10:00:05 against a date of 10:00:00 fails, while equal
        // times pass because after is strict.
        if (currentLookup.getLookupModDttm() != null && currentLookup.getLookupModDttm().after(date)) {
            String submittedDate = RestUtils.formatHeaderHttpDate(date);
            String modifiedDate = RestUtils.formatHeaderHttpDate(currentLookup.getLookupModDttm());
            throw new SASDecisionDataServiceException("Lookup.Rest.Modified.Error.fmt.txt", new String[]{modifiedDate,
                submittedDate}, SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } else {
            lookup = lookupService.updateLookup(lookup);
            lookupForUpdate.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));
            lookupForUpdate.setLinks(getLookupLinks(RestUtils.getUrlWithTrailingSlash(),
                    RestUtils.getUriWithTrailingSlash()));
        }
        return lookupForUpdate;
    }

    /**
     * A null or blank name fails as required; otherwise the name must be at most
     * LOOKUP_NAME_MAX_LENGTH characters, alphanumeric with underscores, and must not start with a
     * numeric character, and the description must be at most LOOKUP_DESCRIPTION_MAX_NUMBER
     * characters. The length is measured on the untrimmed name.
     */
    private void validateLookup(Lookup lookup) throws SASDecisionDataServiceException {
        if ((null != lookup.getLookupNm()) && !lookup.getLookupNm().trim().equals("")) {
            if (lookup.getLookupNm().length() > LOOKUP_NAME_MAX_LENGTH) {
                throw new SASDecisionDataServiceException("Lookup.NameError.TooLong.Message.fmt.txt", new String[]{"32"},
                        SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
            }

            if (lookup.getLookupDesc() != null && lookup.getLookupDesc().length() > LOOKUP_DESCRIPTION_MAX_NUMBER) {
                throw new SASDecisionDataServiceException("Lookup.DescriptionError.TooLong.Message.fmt.txt",
                        new String[]{"256"}, SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
            }

            if (!RestUtils.isAlphanumericWithUnderScore(lookup.getLookupNm())) {
                throw new SASDecisionDataServiceException("Lookup.NameError.InvalidCharacter.txt",
                        SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
            }

            if (RestUtils.isStartCharNumeric(lookup.getLookupNm())) {
                throw new SASDecisionDataServiceException("Lookup.NameError.InvalidStartCharacter.txt",
                        SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
            }

        } else {
            throw new SASDecisionDataServiceException("Lookup.NameError.Required.Message.txt",
                    SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
        }
    }

	/**
	 * Builds the six standard lookup links from a URL and a path that end with a slash: the
	 * collection links append "values" or "values/revisions", and self, update and delete use the
	 * same address with the trailing slash removed. Example: a path p + "5/" gives p + "5/values"
	 * for current values and p + "5" for self.
	 */
	private Links getLookupLinks(String originalUrl, String originalUri) {
		Links links = new Links();
		String relPath;
		String uri;
		Link link;

		//current values link
		relPath = "currentValues";
		uri = originalUri + "values";
		String href = originalUrl + "values";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//post new current values
		relPath = "newCurrentValues";
		uri = originalUri + "values";
		href = originalUrl + "values";
		link = new Link("POST", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//get lookup values revisions
		relPath = "valueRevisions";
		uri = originalUri + "values/revisions";
		href = originalUrl + "values/revisions";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//self link
		relPath = "self";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		//update 
		relPath = "update";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("PUT", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		//delete
		relPath = "delete";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("DELETE", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		return links;
	}

	/**
	 * Unlike the lookup by key, a missing name throws not-found, the description is not replaced
	 * by an empty string, and the links point at the active lookup table, the POST endpoint that
	 * loads a table, and the table history under the request path.
	 */
	@Override
	public com.ralnoro.brm.rest.api.Lookup getLookupByName(String lookupName) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupByName(lookupName);
		if (lookup == null) {
			throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { lookupName }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		checkPermissionsOnLookup(lookup);

		com.ralnoro.brm.rest.api.Lookup lookupObject = new com.ralnoro.brm.rest.api.Lookup();
		lookupObject.setId(lookup.getLookupSk());
		lookupObject.setName(lookup.getLookupNm());
		lookupObject.setDescription(lookup.getLookupDesc());
		lookupObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
		lookupObject.setcreatedBy(lookup.getLookupCreateUserNm());

		lookupObject.setmodifiedBy(lookup.getLookupModUserNm());
		lookupObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));

		//set new links
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		String originalUrl = RootController.appendTrailingSlashToUrl(request);
		String originalUri = RestUtils.getUriWithTrailingSlash();
		Links links = new Links();

		String relPath = "activeLookupTable";
		String uri = originalUri + "activeLookupTable";
		String href = originalUrl + "activeLookupTable";
		Link link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookupTable");
		links.add(link);

		//get load lookup table link

		relPath = "loadLookupTable";
		uri = originalUri + "lookupTables";
		href = originalUrl + "lookupTables";
		link = new Link("POST", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookupTable");
		links.add(link);

		//get lookup table history
		relPath = "lookupTables";
		uri = originalUri + "lookupTables";
		href = originalUrl + "lookupTables";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		lookupObject.setLinks(links);

		return lookupObject;
	}

	/**
	 * Pages the values of the first load whose selected flag is set; the map has the same keys as
	 * getLookupValues and stays empty when no load is selected.
	 */
	@Override
	public Map<?, ?> getActiveLookupTable(Long lookupId, Long start, Integer limit, List<SortKey> sortKeys) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		Map<String, Object> map = new HashMap<String, Object>();

		for (LookupLoad lookupload : lookup.getLookupLoads()) {
			if (lookupload.getSelectedLoadFlg()) {
				List<LookupRevisionEntry> list = getLookupValueList(lookupload, start, limit, sortKeys);
				map.put("values", list);
				map.put("modifiedDate", lookupload.getLookupLoadModDttm());
				map.put("totalEntries", lookupload.getLookupValues().size());
				return map;
			}
		}

		return map;
	}

	/**
	 * Returns one page of a lookup's loads as revisions, ACTIVE for the selected load and
	 * DEACTIVATED for the rest, each with self, activate and parent links. The links expect the
	 * request to address the revisions collection, as the parent link strips that ending from it.
	 */
	@Override
	public List<LookupRevision> getLookupRevisions(Long lookupId, Long start, Integer limit) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		String originalUrl = RootController.appendTrailingSlashToUrl(request);
		String originalUri = RestUtils.getUriWithTrailingSlash();
		List<LookupRevision> lookupList = new ArrayList<LookupRevision>();

		// pageniationForList clamps start and limit to the list of loads; see its edge cases
		// below.
		for (LookupLoad lookupload : pageniationForList(lookup.getLookupLoads(), start, limit)) {

			LookupRevision revision = new LookupRevision();
			revision.setId(lookupload.getLookupLoadSk());
			revision.setStatus(lookupload.getSelectedLoadFlg() ? "ACTIVE" : "DEACTIVATED");
			revision.setModifiedBy(lookupload.getLookupLoadModUserNm());
			revision.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookupload.getLookupLoadModDttm()));
			revision.setCreatedBy(lookupload.getLookupLoadCreateUserNm());
			revision.setCreationTimeStamp(RestUtils.getRestFormatedDate(lookupload.getLookupLoadCreateDttm()));

			//set links
			Links links = new Links();
			String href = originalUrl + lookupload.getLookupLoadSk();
			String uri = originalUri + lookupload.getLookupLoadSk();
			Link link = new Link("GET", "self", uri, href);
			link.setType("application/vnd.sas.businessrules.lookup.revision");
			links.add(link);
			//link to set as current
			href = originalUrl + "current?revision=" + lookupload.getLookupLoadSk();
			uri = originalUri + "current?revision=" + lookupload.getLookupLoadSk();
			link = new Link("POST", "activate", uri, href);
			links.add(link);
			//link to parent: strips the trailing characters of "/values/revisions/"
			href = StringUtils.stripEnd(originalUrl, "/values/revisions/");
			uri = StringUtils.stripEnd(originalUri, "/values/revisions/");
			link = new Link("GET", "parent", uri, href);
			links.add(link);
			revision.setLinks(links);

			lookupList.add(revision);
		}

		return lookupList;
	}

	/**
	 * Counts every load of the lookup, not a page of them.
	 */
	@Override
	public Long getLookupLoadCount(Long lookupId) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		return Long.valueOf(lookup.getLookupLoads().size());

	}

	/**
	 * Reads one page of the load's values from the service, which applies start, limit and the
	 * sort keys, and maps each to a key and value entry in the service's order.
	 */
	private List<LookupRevisionEntry> getLookupValueList(LookupLoad lookupload, Long start, Integer limit, List<SortKey> sortKeys) {

		List<LookupRevisionEntry> list = new ArrayList<LookupRevisionEntry>();
		List<LookupValue> extList = lookupService.getLookupValues(lookupload.getLookupLoadSk(), start, limit, sortKeys);
		for (LookupValue lookupValue : extList) {
			LookupRevisionEntry valueObject = new LookupRevisionEntry();
			valueObject.setKey(lookupValue.getLookupKeyNameTxt());
			valueObject.setValue(lookupValue.getLookupValue());
			list.add(valueObject);
		}

		return list;
	}

	/**
	 * Copies each REST entry's key and value into a new, unsaved model value, keeping list order.
	 */
	private List<LookupValue> convertLookupValues(List<LookupRevisionEntry> list) {

		List<LookupValue> lookupValues = new ArrayList<LookupValue>();

		for (LookupRevisionEntry lookupValue : list) {
			LookupValue valueObject = new LookupValue();
			valueObject.setLookupKeyNameTxt(lookupValue.getKey());
			valueObject.setLookupValue(lookupValue.getValue());
			lookupValues.add(valueObject);
		}

		return lookupValues;
	}

	/**
	 * Creates a new load of the lookup from the given values through the DTO path, stamping the
	 * current time and the current user as creator and modifier, and returns the DTO built here.
	 */
	@Override
	public LookupLoadDTO loadLookupValues(Long lookupId, List<LookupRevisionEntry> lookupValues) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		List<LookupValue> lookupModelValues = convertLookupValues(lookupValues);
		LookupLoadDTO loadDTO = new LookupLoadDTO();
		loadDTO.setLookupSk(lookup.getLookupSk());
		loadDTO.setLookupLoadCreateDttm(new Date());
		loadDTO.setLookupLoadCreateUserNm(sASDecisionDataService.getUserDisplayName());
		loadDTO.setLookupLoadModUserNm(sASDecisionDataService.getUserDisplayName());

		lookupService.saveNewLookupLoad(loadDTO, lookupModelValues);

		return loadDTO;
	}

	/**
	 * Second way to add a load: passes the lookup key and converted values to the other
	 * saveNewLookupLoad overload and returns the model load it produces; no stamps are set here.
	 */
	@Override
	public LookupLoad createLookupValues(Long lookupId, List<LookupRevisionEntry> lookupValues) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		List<LookupValue> lookupModelValues = convertLookupValues(lookupValues);
		LookupLoad loadDTO = lookupService.saveNewLookupLoad(lookupId, lookupModelValues);

		return loadDTO;
	}

	/**
	 * Deletes a vocabulary entity after a not-found check and a permission check on its
	 * vocabulary. An optimistic locking failure becomes a modify error, an integrity violation
	 * caused by a Hibernate constraint violation becomes an in-use error naming the entity key,
	 * and any other integrity violation is wrapped as it is.
	 */
	@Override
	public void deleteEntity(long entityId) throws SASDecisionDataServiceException {
		VocabularyEntity entity = vocabEntityService.findBySk(entityId);

		if (entity == null) {
			throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { (entityId + "") },
					SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		try {
			checkPermissionsOnVacabEntity(entity);
			vocabEntityService.delete(entity);
		} catch (HibernateOptimisticLockingFailureException oe) {
			log.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			// Only a Hibernate ConstraintViolationException as the direct cause counts as in use;
			// the instanceof test also covers the null check before it.
			if (ta != null && ta instanceof ConstraintViolationException) {
				log.info(ta);
				throw new SASDecisionDataServiceException("VocabularyEntity.InuseDeleteError.Message.fmt.txt",
						new String[] { (entityId + "") }, 7);
			} else {
				log.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		}
	}

	/**
	 * Deletes a vocabulary term after the not-found and permission checks, with error mapping as
	 * in deleteEntity: optimistic locking becomes a modify error and a constraint violation an
	 * in-use error naming the term key.
	 */
	@Override
	public void deleteVocabTerm(Long termId) throws SASDecisionDataServiceException {

		VocabularyTerm vocabTerm = vocabTermService.findBySk(termId);

		if (null == vocabTerm)
			throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { (termId + "") },
					SASDecisionDataServiceException.OBJECT_NOT_FOUND);

		try {
			checkPermissionsOnVacabTerm(vocabTerm);
			// The term is removed from its entity's term collection before the delete, so the
			// loaded entity no longer lists it.
			vocabTerm.getVocabularyEntity().getVocabularyTerms().remove(vocabTerm);
			vocabTermService.deleteWichCheck(vocabTerm);
		} catch (HibernateOptimisticLockingFailureException oe) {
			log.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				log.info(ta);
				throw new SASDecisionDataServiceException("VocabularyTerm.InuseDeleteError.Message.fmt.txt",
						new String[] { (termId + "") }, 7);
			} else {
				log.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		}
	}

	/**
	 * Returns null for an unknown key rather than throwing, then checks permission and converts
	 * the vocabulary.
	 */
	@Override
	public BDNTerm getVocabulary(Long vocId, boolean fetchChildren) throws SASDecisionDataServiceException {

		Vocabulary vocabulary = vocabService.findBySk(vocId);

		if (vocabulary == null)
			return null;
		checkPermissionsOnVacabulary(vocabulary);
		return convertVocabulary(vocabulary, fetchChildren);
	}

	/**
	 * Filters the vocabulary through folder configuration and throws NO_PERMISSION with the
	 * vocabulary key when the filter returns null. The entity and term checks below also gate
	 * access by filtering a vocabulary.
	 */
	private void checkPermissionsOnVacabulary(Vocabulary vocabulary) {

		if (vocabulary != null)	{
			try {
				long vocabId = vocabulary.getVocabSk();
				vocabulary = folderConfigService.filter(vocabulary);
				if (vocabulary == null) {
					throw new SASDecisionDataServiceException("Vocab.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(vocabId)) },
							SASDecisionDataServiceException.NO_PERMISSION);
				}
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	@Override
	public BDNTerm getEntity(Long entityId, boolean fetchChildren) throws SASDecisionDataServiceException {

		VocabularyEntity entity = vocabEntityService.findBySk(entityId);

		if (entity == null)
			return null;
		checkPermissionsOnVacabEntity(entity);
		return convertEntity(entity, fetchChildren);
	}

	/**
	 * Access to an entity is decided by filtering its parent vocabulary, while the error message
	 * names the entity key.
	 */
	private void checkPermissionsOnVacabEntity(VocabularyEntity vocabularyEntity) {

		if (vocabularyEntity != null) {
			try {
				long entityId = vocabularyEntity.getVocabEntitySk();
				Vocabulary voc = vocabularyEntity.getVocabulary();
				voc = folderConfigService.filter(voc);
				if (voc == null) {
					throw new SASDecisionDataServiceException("Entity.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(entityId)) },
							SASDecisionDataServiceException.NO_PERMISSION);
				}
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	@Override
	public BDNTerm getVocabTerm(Long termId) throws SASDecisionDataServiceException {

		VocabularyTerm term = vocabTermService.findBySk(termId);

		if (term == null)
			return null;
		checkPermissionsOnVacabTerm(term);
		return convertTerm(term);
	}

	/**
	 * Access to a term is decided by filtering the vocabulary of its entity, two steps up; the
	 * error names the term key.
	 */
	private void checkPermissionsOnVacabTerm(VocabularyTerm vocabularyTerm) {

		if (vocabularyTerm != null)	{
			try {
				long termId = vocabularyTerm.getVocabTermSk();
				Vocabulary voc = vocabularyTerm.getVocabularyEntity().getVocabulary();
				voc = folderConfigService.filter(voc);
				if (voc == null) {
					throw new SASDecisionDataServiceException("Term.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(termId)) },
							SASDecisionDataServiceException.NO_PERMISSION);
				} 
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	/**
	 * Lists every entity of a vocabulary in one page sized by the entity count; with recursive
	 * set, each entity's terms follow it, so the flat list reads entity, its terms, next entity.
	 * An unknown vocabulary returns null and a vocabulary with no entities an empty collection.
	 */
	@Override
	public BDNTerms getEntities(Long vocId, boolean ascendingOrdering, boolean recursive) throws SASDecisionDataServiceException {

		Vocabulary vocab = vocabService.findBySk(vocId);

		if (vocab == null) {
			return null;
		}
		checkPermissionsOnVacabulary(vocab);
		long vocSk = vocab.getVocabSk();
		BDNTerms terms = new BDNTerms();
		long count = vocabEntityService.getCount(vocSk);
		if (count > 0) {
			List<VocabularyEntity> entities = vocabEntityService.getEntities(vocSk, 0L, count, ascendingOrdering);
			for (VocabularyEntity entity : entities) {
				terms.add(convertEntity(entity, false));
				if (recursive) {
					List<VocabularyTerm> vocTerms = entity.getVocabularyTerms();
					for (VocabularyTerm vocTerm : vocTerms) {
						terms.add(convertTerm(vocTerm));
					}
				}
			}
		}
		return terms;
	}

	/**
	 * termId is looked up as an entity key: all terms of that entity are returned in one page
	 * sized by their count, and an unknown key returns null.
	 */
	@Override
	public BDNTerms getTerms(Long termId, boolean ascendingOrdering) throws SASDecisionDataServiceException {

		VocabularyEntity entity = vocabEntityService.findBySk(termId);

		if (entity == null)
			return null;
		checkPermissionsOnVacabEntity(entity);
		long entitySk = entity.getVocabEntitySk();
		long count = vocabTermService.getCount(entitySk);
		BDNTerms terms = new BDNTerms();
		if (count > 0) {
			List<VocabularyTerm> vocTerms = vocabTermService.getTerms(entitySk, 0L, count, ascendingOrdering);
			for (VocabularyTerm t : vocTerms) {
				terms.add(convertTerm(t));
			}
		}

		return terms;
	}

	/**
	 * Pages vocabularies as terms with pagination links under "/terms". Without filtering the
	 * query applies start and limit and the total is the full vocabulary count; with filtering all
	 * rows are fetched, filtered and sliced, and the total is the visible count. A non-null name
	 * picks the name-filtered query ordered by modification date, and a total of 0 returns null
	 * instead of an empty collection.
	 */
	@Override
	public ResourceCollection<BDNTerm> getVocabularies(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params, String name ) throws SASDecisionDataServiceException  {
		boolean shouldFilter = false;
		try {				
			shouldFilter = this.folderConfigService.isAuthorizationEnabled()
								&& !this.folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Long originalLimit = limit;
		Long originalStart = start;
		int count = 0;
		List<Vocabulary> vocModels = null;
		
		// The vocabulary service takes limit before start, the reverse of this method's parameter
		// order.
		if (!shouldFilter) {
			if (null != name) {
				vocModels = vocabService.getVocabularyOrderedByModifyDate(originalLimit, originalStart, ascendingOrdering, name);
			} else {
				vocModels = vocabService.getVocabularyOrderedByName(originalLimit, originalStart, ascendingOrdering);
			}
			count = this.getVocabularyCount().intValue();
		} else {			
			limit = vocabService.count();
			start = 0L;
			
			if (null != name) {
				vocModels = vocabService.getVocabularyOrderedByModifyDate(limit, start, ascendingOrdering, name);
			} else {
				vocModels  = vocabService.getVocabularyOrderedByName(limit, start, ascendingOrdering);
			}
			try {
				vocModels = this.folderConfigService.filterVocabularies(vocModels);
				count = vocModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			// Example: start 4 and limit 3 over 5 visible vocabularies: 7 exceeds 5 and 4 is below
			// 5, so only index 4 remains; start 5 gives an empty list.
			if (originalLimit + originalStart.intValue() <= count) {
				vocModels = vocModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
			} else if (originalStart < count) {
				vocModels = vocModels.subList(originalStart.intValue(), count);
			} else {
				vocModels = vocModels.subList(0, 0);
			}
		}
		ResourceCollection<BDNTerm> resources = null;
		List<BDNTerm> vocRes = new ArrayList<BDNTerm>();
		
		if (count > 0) {
			for(Vocabulary voc : vocModels) {
				vocRes.add(convertVocabulary(voc,false));
			}
			resources = new ResourceCollection<BDNTerm>(vocRes, originalStart, Integer.valueOf(originalLimit.intValue()), Long.valueOf(count), null, VocabularyController.TERM_MEDIA_TYPES);
	
			String baseUri = "/terms";
			RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
		}
		return resources;
	}

    /**
     * Same paging and filtering as getVocabularies, but returns summaries with folder paths and
     * epoch-millisecond timestamps; a null description becomes an empty string, and a total of 0
     * again returns null.
     */
    @Override
    public ResourceCollection<Summary> getVocabulariesSummary(Long start, Long limit, final boolean ascendingOrdering, Map<String, String> params, String name)
        throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        Long originalLimit = limit;
        Long originalStart = start;
        int count = 0;
        List<Vocabulary> vocModels = null;
        if (!shouldFilter) {
            if (null != name) {
                vocModels = vocabService.getVocabularyOrderedByModifyDate(originalLimit, originalStart, ascendingOrdering, name);
            } else {
                vocModels = vocabService.getVocabularyOrderedByName(originalLimit, originalStart, ascendingOrdering);
            }
            count = this.getVocabularyCount().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            limit = vocabService.count();
            start = 0L;
            if (null != name) {
                vocModels = vocabService.getVocabularyOrderedByModifyDate(limit, start, ascendingOrdering, name);
            } else {
                vocModels = vocabService.getVocabularyOrderedByName(limit, start, ascendingOrdering);
            }
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
                count = vocModels.size();
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }

            if (originalLimit + originalStart.intValue() <= count) {
                vocModels = vocModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
            } else if (originalStart < count) {
                vocModels = vocModels.subList(originalStart.intValue(), count);
            } else {
                vocModels = vocModels.subList(0, 0);
            }
        }
        log.debug("Start to get the locations.");
        Map<String, String> folderPaths = new HashMap<String, String>(); //<id, path>
        Map<String, String> parentFolders = new HashMap<String, String>(); //<id, parentId>
        populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.VOCABULARY.toString());
        log.debug("Getting the locations end.");
        ResourceCollection<Summary> resources = null;
        List<Summary> vocRes = new ArrayList<>();
        if (count > 0) {
            for (Vocabulary voc : vocModels) {
                Summary summary = new Summary();
                summary.setObjectType("Vocabulary");
                summary.setId(voc.getVocabSk());
                summary.setName(voc.getVocabNm());
                summary.setDescription(null == voc.getVocabShortDesc() ? "" : voc.getVocabShortDesc());
                summary.setModifiedBy(voc.getVocabModUserNm());
                if (null != voc.getVocabModDttm()) {
                    summary.setModifiedTimeStamp(voc.getVocabModDttm().getTime());
                }
                summary.setCreatedBy(voc.getVocabCreateUserNm());
                if (null != voc.getVocabCreateDttm()) {
                    summary.setCreationTimeStamp(voc.getVocabCreateDttm().getTime());
                }
                summary.setLocation(folderPaths.get(voc.getVocabSk() + ""));
                vocRes.add(summary);
            }
            resources = new ResourceCollection<>(vocRes, originalStart, originalLimit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
            String baseUri = "/terms";
            RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        }
        return resources;
    }

    /**
     * Pages all entities across vocabularies. With filtering it gathers the entities of every
     * visible vocabulary and then slices, and the total is the visible entity count. Unlike the
     * vocabulary listing, an empty result still returns a collection, and limit must be non-null
     * as it is unboxed on both paths.
     */
    @Override
    public ResourceCollection<BDNTerm> getEntities(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params) throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        List<com.ralnoro.brm.model.VocabularyEntity> entities = new ArrayList<com.ralnoro.brm.model.VocabularyEntity>();
        int count = 0;
        if (!shouldFilter) {
            entities = vocabEntityService.getVocabEntitiesOrderedByName(limit, start, ascendingOrdering);
            count = vocabEntityService.count().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            List<Vocabulary> vocModels =  vocabService.getVocabularyOrderedByName(vocabService.count(), 0L, ascendingOrdering);
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // On this path entity order follows vocabulary name order and then each vocabulary's
            // own entity list, not the entity name order of the unfiltered query.
            for (Vocabulary voc: vocModels) {
                entities.addAll(voc.getVocabularyEntities());
            }
            count = entities.size();
            if (limit.intValue() + start.intValue() <= count) {
                entities = entities.subList(start.intValue(), limit.intValue() + start.intValue());
            } else if (start.intValue() < count) {
                entities = entities.subList(start.intValue(), count);
            } else {
                entities = entities.subList(0, 0);
            }
        }
        
        List<BDNTerm> entityRes = new ArrayList<>();
        for (com.ralnoro.brm.model.VocabularyEntity term : entities) {
            entityRes.add(convertEntity(term, false));
        }
        ResourceCollection<BDNTerm> resources = new ResourceCollection<>(entityRes, start, limit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
        String baseUri = "/terms";
        RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        return resources;
    }

    /**
     * Same scheme as the entity listing one level deeper: the filtered path flattens the terms of
     * every entity of every visible vocabulary before slicing, and limit must be non-null.
     */
    @Override
    public ResourceCollection<BDNTerm> getTerms(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params) throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        List<com.ralnoro.brm.model.VocabularyTerm> terms = new ArrayList<com.ralnoro.brm.model.VocabularyTerm>();
        int count = 0;
        if (!shouldFilter) {
            terms = vocabTermService.getVocabTermsOrderedByName(limit, start, ascendingOrdering);
            count = vocabTermService.count().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            List<Vocabulary> vocModels =  vocabService.getVocabularyOrderedByName(vocabService.count(), 0L, ascendingOrdering);
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // Terms come out grouped by vocabulary in name order and then by entity in each
            // vocabulary's list order.
            for (Vocabulary voc: vocModels) {
                for (com.ralnoro.brm.model.VocabularyEntity ve: voc.getVocabularyEntities()) {
                    terms.addAll(ve.getVocabularyTerms());
                }
            }
            count = terms.size();
            if (limit.intValue() + start.intValue() <= count) {
                terms = terms.subList(start.intValue(), limit.intValue() + start.intValue());
            } else if (start.intValue() < count) {
                terms = terms.subList(start.intValue(), count);
            } else {
                terms = terms.subList(0, 0);
            }
        }
        List<BDNTerm> termRes = new ArrayList<>();
        for (com.ralnoro.brm.model.VocabularyTerm term : terms) {
            termRes.add(convertTerm(term));
        }
        ResourceCollection<BDNTerm> resources = new ResourceCollection<>(termRes, start, limit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
        String baseUri = "/terms";
        RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        return resources;
    }

    /**
     * Validates the input, loads the vocabulary, checks permission, applies the changes to a
     * property copy of the loaded object and passes that copy to the service, so the loaded object
     * itself is not edited here. The modifier is always the current user.
     */
    @Override
    public BDNTerm updateVocabulary(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputVoc(term);
        Vocabulary existingVoc = vocabService.findBySk(term.getId());
        if (null == existingVoc) {
            throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnVacabulary(existingVoc);
        Vocabulary vocNew = new Vocabulary();
        // BeanUtils.copyProperties copies each readable property onto the new object by reference,
        // so collections are shared with the loaded vocabulary, not duplicated.
        BeanUtils.copyProperties(existingVoc, vocNew);
        Vocabulary voc = convertBDNTerm(term, true, vocNew);
        voc.setVocabModUserNm(this.sASDecisionDataService.getUserDisplayName());
        vocabService.update(0L, voc);
        return convertVocabulary(voc, false);
    }

    /**
     * Renames or moves an entity. The target vocabulary comes from parentId and must exist; the
     * change is applied to a property copy and saved through updateWithCheck. A database
     * constraint whose name contains VOCAB_VOCAB_ENTITY_NM_UX becomes the unique-entity message,
     * and other constraints a generic one.
     */
    @Override
    public BDNTerm updateEntity(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputEntity(term);
        VocabularyEntity vocabEntity = vocabEntityService.findBySk(term.getId());
        if (vocabEntity == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                term.getId() + ""
            }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnVacabEntity(vocabEntity);

        Long vocabSk = term.getParentId();
        Vocabulary parent = vocabService.findBySk(vocabSk);
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                vocabSk + ""
            }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        // A move to another vocabulary is refused when any of the entity's terms is used by a rule
        // set or the target already holds a term with one of those names.
        if (vocabSk.longValue() != vocabEntity.getVocabulary().getVocabSk()) {
            List<VocabularyTerm> terms = vocabEntity.getVocabularyTerms();
            for (VocabularyTerm aterm: terms) {
                // Terms are checked one at a time, and the first failing term stops the move; for
                // a single term, use by a rule set is reported before a name clash.
                if (vocabTermService.isUsedByRuleset(aterm.getVocabTermSk())) {
                    throw new SASDecisionDataServiceException("VocEntity.MoveError.InRuleset.Message.txt", 23);
                } else if (vocabTermService.existInVocab(vocabSk, aterm.getVocabTermNm())) {
                    throw new SASDecisionDataServiceException("VocEntity.MoveError.SameNameInTarget.Message.txt", 23);
                }
            }
        }

        VocabularyEntity updateObj = new VocabularyEntity();
        BeanUtils.copyProperties(vocabEntity, updateObj);
        updateObj = convertBDNTerm(term, true, updateObj);
        updateObj.setVocabEntityModUserNm(this.sASDecisionDataService.getUserDisplayName());
        updateObj.setVocabulary(parent);

        try {
            updateObj = vocabEntityService.updateWithCheck(updateObj, vocabSk);
        } catch (HibernateOptimisticLockingFailureException oe) {
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                final String constraintName = ((org.hibernate.exception.ConstraintViolationException)ta).getConstraintName();
                // Only this constraint name gets the unique-entity message; any other constraint
                // violation gets the generic constraint message.
                if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                } else
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            } else {
                throw new SASDecisionDataServiceException(je);
            }
        }
        BDNTerm entity = convertEntity(updateObj, false);
        return entity;
    }

    /**
     * Validates the term and rejects reserved words before loading anything. The new parent entity
     * must exist, a move to another entity is refused when the term is used by a rule set or the
     * target vocabulary already has a term of the stored name, and the new name must be unique
     * within the target vocabulary apart from this term. An unknown term key returns null, but
     * only after the parent check passes.
     */
    @Override
    public BDNTerm updateVocabTerm(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputTerm(term);
        if (vocabService.isReservedWord(term.getName())) {
            throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] {term.getName()}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        VocabularyTerm currentTerm = vocabTermService.findBySk(term.getId());
        checkPermissionsOnVacabTerm(currentTerm);
        Long entitySk = term.getParentId();
        VocabularyEntity parent = vocabEntityService.findBySk(entitySk);
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                entitySk + ""
            }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }

        if (currentTerm == null) {
            return null;
        }
        if (entitySk.longValue() != currentTerm.getVocabularyEntity().getVocabEntitySk()) {
            if (vocabTermService.isUsedByRuleset(term.getId())) {
                throw new SASDecisionDataServiceException("VocTerm.MoveError.InRuleset.Message.txt", 23);
            } else {
                // The clash on a move is checked with the term's stored name; the new name is
                // checked by findTerm below.
                if (vocabTermService.existInVocab(parent.getVocabulary().getVocabSk(), currentTerm.getVocabTermNm())) {
                    throw new SASDecisionDataServiceException("VocTerm.MoveError.SameNameInTarget.Message.txt", 23);
                }
            }
        }

        // Uniqueness is per vocabulary, not per entity: a term of the same name in a sibling
        // entity also blocks the update.
        VocabularyTerm existTerm = vocabTermService.findTerm(parent.getVocabulary().getVocabSk(), term.getName());
        if (existTerm != null && existTerm.getPk().longValue() != term.getId()) {
            SasBrmServiceImpl.log.info("Vocabulary Term Name should be unique in one vocabulary.");
            throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        VocabularyTerm vocabTerm = new VocabularyTerm();
        BeanUtils.copyProperties(currentTerm, vocabTerm);

        vocabTerm = convertBDNTerm(term, true, vocabTerm);
        // A parent term key of 0 is replaced by null before saving, so only real parent keys are
        // stored.
        if (vocabTerm.getVocabTermParentTermSk() != null) {
            if (vocabTerm.getVocabTermParentTermSk() == 0L) {
                vocabTerm.setVocabTermParentTermSk(null);
            }
        }

        vocabTerm.setVocabTermModUserNm(this.sASDecisionDataService.getUserDisplayName());
        vocabTerm.setVocabularyEntity(parent);
        try {
            vocabTerm = vocabTermService.updateWichCheck(vocabTerm);
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        return convertTerm(vocabTerm);
    }

    /**
     * Validates, resolves the default REST folder for the current user, builds the vocabulary,
     * saves it with a check, and then files the saved vocabulary in that folder;
     * getRestDefaultFolder receives a new Folder carrying only the creating user's name.
     */
    @Override
    public BDNTerm createVocabulary(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputVoc(term);
        Folder folder = new Folder();
        folder.setFolderCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        folder = this.folderService.getRestDefaultFolder(folder);
        Vocabulary voc = convertBDNTerm(term, false, new Vocabulary());
        // The creator from the request, copied from the term's updatedBy during conversion, wins
        // when present; otherwise the current user is used, and the creation date defaults to now
        // in the same way.
        if(StringUtils.isEmpty(voc.getVocabCreateUserNm())) {
            voc.setVocabCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        voc.setVocabModUserNm(this.sASDecisionDataService.getUserDisplayName());
        if (voc.getVocabCreateDttm() == null) {
            voc.setVocabCreateDttm(new Date());
        }
        Vocabulary createdVoc = vocabService.saveWithCheck(voc);
        this.folderService.appendItemToFolder(folder, createdVoc);
        return convertVocabulary(createdVoc, false);
    }

    /**
     * Converts first and then checks that the parent vocabulary exists and is accessible. Creator
     * and creation date default as for vocabularies, and the save maps a name clash constraint to
     * the unique-entity message and other constraints to a generic one.
     */
    @Override
    public BDNTerm createEntity(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputEntity(term);
        VocabularyEntity vocabEntity = convertBDNTerm(term, false, new VocabularyEntity());
        Vocabulary voc = vocabService.findBySk(term.getParentId());
        if (voc == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                term.getParentId() + ""
            }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnVacabulary(voc);
        vocabEntity.setVocabulary(voc);
        if (StringUtils.isEmpty(vocabEntity.getVocabEntityCreateUserNm())) {
            vocabEntity.setVocabEntityCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        vocabEntity.setVocabEntityModUserNm(this.sASDecisionDataService.getUserDisplayName());
        if (vocabEntity.getVocabEntityCreateDttm() == null) {
            vocabEntity.setVocabEntityCreateDttm(new Date());
        }

        try {
            vocabEntity = vocabEntityService.saveWithCheck(vocabEntity, voc.getVocabSk());
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                final String constraintName = ((org.hibernate.exception.ConstraintViolationException)ta).getConstraintName();
                if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }

        term = convertEntity(vocabEntity, false);
        return term;
    }    

    /**
     * The name must be valid, not reserved, and unused anywhere in the parent entity's vocabulary,
     * not only in the parent entity. The creator set from updatedBy during conversion is
     * overwritten by the current user here, while the modifier is filled only when empty.
     */
    @Override
    public BDNTerm createVocabTerm(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputTerm(term);
        if (vocabService.isReservedWord(term.getName())) {
            throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] {term.getName()}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        VocabularyEntity parent = vocabEntityService.findBySk(term.getParentId());
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                term.getParentId() + ""
            }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        checkPermissionsOnVacabEntity(parent);
        boolean existTerm = vocabTermService.existInVocab(parent.getVocabulary().getVocabSk(), term.getName());
        if (existTerm) {
            SasBrmServiceImpl.log.info("Vocabulary Term Name should be unique in one vocabulary.");
            throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        VocabularyTerm vocabTerm = new VocabularyTerm();
        convertBDNTerm(term, false, vocabTerm);
        vocabTerm.setVocabularyEntity(parent);
        if (vocabTerm.getVocabTermParentTermSk() != null) {
            if (vocabTerm.getVocabTermParentTermSk() == 0L) {
                vocabTerm.setVocabTermParentTermSk(null);
            }
        }
        // The creator is always the current user for a new term, unlike vocabularies and entities,
        // where a creator from the request is kept.
        vocabTerm.setVocabTermCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        if(StringUtils.isEmpty(vocabTerm.getVocabTermModUserNm())) {
            vocabTerm.setVocabTermModUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        if (vocabTerm.getVocabTermCreateDttm() == null) {
            vocabTerm.setVocabTermCreateDttm(new Date());
        }
        try {
            vocabTerm = vocabTermService.save(vocabTerm);
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        return convertTerm(vocabTerm);
    }
    
    /**
     * Converts the rule set, then replaces the modification time with that of its default version,
     * so the reported time is the version's.
     */
    @Override
    public com.ralnoro.brm.rest.api.RuleSet getRuleSet(Long ruleSetId) throws SASDecisionDataServiceException {                
        RuleSet rs = ruleSetService.getRuleSet(ruleSetId);    
        checkPermissionsOnRuleSet(rs);
        RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
        com.ralnoro.brm.rest.api.RuleSet ret = convertRuleSet(rs);
        // This is the same time that the full rule set update compares against its date argument.
        ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate(current.getRuleSetVersionModDttm()));
        return ret;
    }

    /**
     * Same pattern as the other checks with the rule set message key; a null rule set passes, so
     * callers that need an existence check make it before.
     */
    private void checkPermissionsOnRuleSet(RuleSet rs) {
        if(rs != null){
            try {
                final long rsId = rs.getRuleSetSk();
                rs = folderConfigService.filter(rs);
                if (rs == null) {
                    throw new SASDecisionDataServiceException("Ruleset.Rest.Permission.Error.fmt.txt",
                            new String[] {String.valueOf(rsId)},
                            SASDecisionDataServiceException.NO_PERMISSION);
                }
            } catch (RemoteException e){
                SasBrmServiceImpl.log.error(e);
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            } catch (com.ralnoro.services.ServiceException ex){
                SasBrmServiceImpl.log.error(ex);
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }

	/**
	 * Pages rule sets ordered by name with the request params passed to the query; with filtering
	 * the full list is filtered and sliced and the total is the visible count. Pagination links
	 * are built without params.
	 */
	@Override
	public ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> getRuleSets(Long start, Integer limit,
			boolean ascendingOrdering, Map<String, String> params)
			throws SASDecisionDataServiceException {
		boolean shouldFilter = false;
		try {
			shouldFilter = this.folderConfigService
					.isAuthorizationEnabled()
					&& !this.folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Integer originalLimit = limit;
		Long originalStart = start;
		List<RuleSet> ruleSetModels = new ArrayList<RuleSet>();
		int count = 0;
		if (!shouldFilter) {
			ruleSetModels = ruleSetService.getRuleSetsOrderedByName(start,
					limit, ascendingOrdering, params);
			count = getRuleSetCount().intValue();
		} else {
			// user may not have admin level of permission, filtering is needed.
			limit = ruleSetService.count().intValue();
			start = 0L;
			ruleSetModels = ruleSetService.getRuleSetsOrderedByName(start,
					limit, ascendingOrdering, params);
			try {
				ruleSetModels = folderConfigService
						.filterRuleSets(ruleSetModels);
				count = ruleSetModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			// Example: start 0 and limit 20 over 8 visible rule sets: 20 exceeds 8, so all 8 are
			// returned; both start and limit are unboxed here.
			if (originalLimit + originalStart <= ruleSetModels.size()) {
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(),
						originalLimit + originalStart.intValue());
			} else if (originalStart < ruleSetModels.size()) {
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(),
						ruleSetModels.size());
			} else {
				ruleSetModels = ruleSetModels.subList(0, 0);
			}
		}

		List<com.ralnoro.brm.rest.api.RuleSet> ruleSetRes = new ArrayList<com.ralnoro.brm.rest.api.RuleSet>();
		for (RuleSet rs : ruleSetModels) {
			ruleSetRes.add(convertRuleSet(rs));
		}
		ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> resources = new ResourceCollection<com.ralnoro.brm.rest.api.RuleSet>(
				ruleSetRes, originalStart, originalLimit, Long.valueOf(count),
				null, RuleSetController.RULESET_MEDIA_TYPES);
		String baseUri = "/ruleSets";
		RestUtils.addPaginationLinks(baseUri, resources,
				"application/vnd.sas.collection", null);

		return resources;
	}

	/**
	 * Validates the REST rule set and copies it onto the given model. On create the creation time
	 * is now and the creator the current user; the modifier is always the current user. The
	 * description goes to the model's version short description field.
	 */
	private RuleSet convertRuleSet(com.ralnoro.brm.rest.api.RuleSet rs,
			boolean isUpdate, RuleSet ruleset) {

		validateRuleSet(rs);

		String user = sASDecisionDataService.getUserDisplayName();
		if (!isUpdate) {
			ruleset.setRuleSetCreateDttm(new Date());
			ruleset.setRuleSetCreateUserNm(user);
		}
		ruleset.setRuleSetModUserNm(user);

		if (null != rs.getName()) {
			ruleset.setRuleSetNm(rs.getName());
		}
		if (null != rs.getDescription()) {
			ruleset.setRuleSetVersionShortDesc(rs.getDescription());
		}

		// On update the id must parse as a long; a value of 0 leaves the model key as it was.
		if (isUpdate && Long.parseLong(rs.getId()) != 0) {
			ruleset.setRuleSetSk(Long.parseLong(rs.getId()));
		}

		return ruleset;
	}

	/**
	 * Builds the REST view of a rule set from its default version: major and minor numbers and the
	 * locked flag come from that version, and the links cover self, update, delete, rules,
	 * vocabulary, revisions, creating a minor or a major revision, and up.
	 */
	private com.ralnoro.brm.rest.api.RuleSet convertRuleSet(RuleSet rs) {
		com.ralnoro.brm.rest.api.RuleSet ret = new com.ralnoro.brm.rest.api.RuleSet();
		ret.setId(String.valueOf(rs.getRuleSetSk()));
		ret.setName(rs.getRuleSetNm());
		if (rs.getRuleSetVersionShortDesc() != null)
			ret.setDescription(rs.getRuleSetVersionShortDesc());
		ret.setCreatedBy(rs.getRuleSetCreateUserNm());
		ret.setCreationTimeStamp(RestUtils.getRestFormatedDate(rs
				.getRuleSetCreateDttm()));
		ret.setModifiedBy(rs.getRuleSetModUserNm());
		ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate(rs
				.getRuleSetModDttm()));

		// The default version must exist, as its numbers are read without a null check.
		RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(
				rs.getRuleSetSk(), false);
		ret.setMajorNumber((int) version.getRulesetVersionMajor());
		ret.setMinorNumber((int) version.getRulesetVersionMinor());

		AssociatedItem voc = new AssociatedItem();
		voc.setId(String.valueOf(rs.getVocabulary().getVocabSk()));
		voc.setName(rs.getVocabulary().getVocabNm());
		ret.setVocabulary(voc);

		ret.setLocked(version.getFinalizedFlg());

		// related links
		Long rsId = rs.getRuleSetSk();
		if (rsId != null) {
			List<Link> links = new ArrayList<Link>();

			// self
			String path = "/ruleSets/" + rsId;
			String url = RestUtils.getBaseURI() + path;
			Link self = new Link("GET", "self", path, url);
			self.setType("application/vnd.sas.brm.rule.set");
			links.add(self);

			// update rule set
			Link update = new Link("PUT", "update", path, url);
			update.setType("application/vnd.sas.brm.rule.set");
			links.add(update);

			// delete rule set
			Link del = new Link("DELETE", "delete", path, url);
			del.setType("application/vnd.sas.brm.rule.set");
			links.add(del);

			// rules
			Link rules = new Link("GET", "rules", path + "/rules", url
					+ "/rules");
			rules.setType("application/vnd.sas.collection");
			links.add(rules);

			// related vocabulary
			String vocPath = "/terms/" + voc.getId();
			Link vocabulary = new Link("GET", "vocabulary", vocPath,
					RestUtils.getBaseURI() + vocPath);
			vocabulary.setType("application/vnd.sas.businessdata.term");
			links.add(vocabulary);

			// revisions
			String revisionPath = path + "/revisions";
			Link revisions = new Link("GET", "revisions", revisionPath,
					RestUtils.getBaseURI() + revisionPath);
			revisions.setType("application/vnd.sas.collection");
			links.add(revisions);

			// create minor revision
			String createMinorPath = revisionPath + "?revisionType=minor";
			// Example: rule set 9 offers POST "/ruleSets/9/revisions?revisionType=minor" and the
			// same with "major", each href prefixed with the base URI.
			Link createMinorRevision = new Link("POST",
					"createMinorRevision", createMinorPath,
					RestUtils.getBaseURI() + createMinorPath);
			createMinorRevision.setType("application/vnd.sas.brm.rule.set");
			links.add(createMinorRevision);

			// create major revision
			String createMajorPath = revisionPath + "?revisionType=major";
			Link createMajorRevision = new Link("POST",
					"createMajorRevision", createMajorPath,
					RestUtils.getBaseURI() + createMajorPath);
			createMajorRevision.setType("application/vnd.sas.brm.rule.set");
			links.add(createMajorRevision);

			// up
			Link up = new Link("GET", "up", "/ruleSets", RestUtils.getBaseURI()
					+ "/ruleSets");
			up.setType("application/vnd.sas.collection");
			links.add(up);

			ret.setLinks(links);
		}

		return ret;
	}

	/**
	 * Builds the REST view of one revision: the id is the version key, not the rule set key, the
	 * description is the version's comment, and stamps, numbers and vocabulary come from the
	 * version. The links are read-only: self and rules under /ruleSets/{set}/revisions/{version},
	 * the vocabulary, and up to the revision list.
	 */
	private com.ralnoro.brm.rest.api.RuleSet convertRuleSet(RuleSet ruleset,
			RuleSetVersion rsv) {
		com.ralnoro.brm.rest.api.RuleSet ret = new com.ralnoro.brm.rest.api.RuleSet();
		ret.setId(String.valueOf(rsv.getRuleSetVersionSk()));
		ret.setName(ruleset.getRuleSetNm());
		ret.setLocked(rsv.getFinalizedFlg());

		ret.setDescription(rsv.getRuleSetVersionCommentTxt());

		ret.setCreatedBy(rsv.getRuleSetVersionCreateUserNm());
		ret.setCreationTimeStamp(RestUtils.getRestFormatedDate(rsv
				.getRuleSetVersionCreateDttm()));
		ret.setModifiedBy(rsv.getRuleSetVersionModUserNm());
		ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate(rsv
				.getRuleSetVersionModDttm()));

		ret.setMajorNumber((int) rsv.getRulesetVersionMajor());
		ret.setMinorNumber((int) rsv.getRulesetVersionMinor());

		AssociatedItem voc = new AssociatedItem();
		voc.setId(String.valueOf(rsv.getVocabulary().getVocabSk()));
		voc.setName(rsv.getVocabulary().getVocabNm());
		ret.setVocabulary(voc);

		// related links
		Long rsId = ruleset.getRuleSetSk();
		if (rsId != null) {
			List<Link> links = new ArrayList<Link>();

			// self
			String path = new StringBuilder().append("/ruleSets/").append(rsId)
					.append("/revisions").append("/").append(ret.getId())
					.toString();
			String url = RestUtils.getBaseURI() + path;
			Link self = new Link("GET", "self", path, url);
			self.setType("application/vnd.sas.brm.rule.set");
			links.add(self);

			// rules
			Link rules = new Link("GET", "rules", path + "/rules", url
					+ "/rules");
			rules.setType("application/vnd.sas.collection");
			links.add(rules);

			// related vocabulary
			String vocPath = "/terms/" + voc.getId();
			Link vocabulary = new Link("GET", "vocabulary", vocPath,
					RestUtils.getBaseURI() + vocPath);
			vocabulary.setType("application/vnd.sas.businessdata.term");
			links.add(vocabulary);

			// up
			String pathUp = "/ruleSets/" + rsId + "/revisions";
			Link up = new Link("GET", "up", pathUp,
					RestUtils.getBaseURI() + pathUp);
			up.setType("application/vnd.sas.collection");
			links.add(up);

			ret.setLinks(links);
		}

		return ret;
	}

	@Override
	public Long getRuleSetCount() throws SASDecisionDataServiceException {
		return ruleSetService.count();
	}

	/**
	 * Creates a rule set with one starting rule. The vocabulary item must name an existing
	 * vocabulary by key and match its name exactly. The rule set is saved with a uniqueness check
	 * in the user's default REST folder and filed there; its default version is then loaded,
	 * stamped, given the locked flag and a first rule, and saved with that rule.
	 */
	@Override
	public com.ralnoro.brm.rest.api.RuleSet createRuleSet(com.ralnoro.brm.rest.api.RuleSet rs)
			throws SASDecisionDataServiceException {

		if (rs.getVocabulary() == null) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.Required.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}

		Folder folder = new Folder();
		folder
				.setFolderCreateUserNm(sASDecisionDataService
						.getUserDisplayName());
		folder = folderService.getRestDefaultFolder(folder);
		// The vocabulary id must parse as a long; a non-numeric id fails with
		// NumberFormatException before any validation message.
		Vocabulary voc = vocabService.findBySk(Long.parseLong(rs
				.getVocabulary().getId()));
		log.info("vocabulary id:" + rs.getVocabulary().getId() + ", name:"
				+ rs.getVocabulary().getName());
		if (voc == null) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.Required.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.NotMatch.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}

		RuleSet ruleset = convertRuleSet(rs, false, new RuleSet());
		ruleset.setVocabulary(voc);
		RuleSet savedRs = ruleSetService.saveWithCheck(folder.getFolderSk(),
				ruleset);
		folderService.appendItemToFolder(folder, savedRs);

		// fill in the default rulesetversion
		RuleSetVersion ruleSetVersion = ruleSetVersionService
				.getDefaultRulesetVersion(savedRs.getRuleSetSk(), false);
		ruleSetVersion.setRuleSetVersionCreateDttm(savedRs
				.getRuleSetCreateDttm());
		ruleSetVersion.setRuleSetVersionCreateUserNm(savedRs
				.getRuleSetCreateUserNm());
		ruleSetVersion.setRuleSetVersionModUserNm(savedRs.getRuleSetModUserNm());
		ruleSetVersion.setFinalizedFlg(rs.isLocked());

		// create Default first Rule for new ruleset
		com.ralnoro.brm.model.Rule rule = new com.ralnoro.brm.model.Rule();
		rule.setRuleNm(Messages.getMessage(
				"Ruleset.CreateRule.DefaultRuleName.fmt.txt", Integer.valueOf(1)));
		rule.setConditionalName("if");

		rule.setRuleDesignSeqNo(1);
		rule.setRuleExecutionSeqNo(1);
		// 10000 is the same rule type key that convertRestRule sets on every rule it builds; the
		// first rule also gets sequence numbers 1, conditional "if" and fired-rule recording on.
		rule.setRuleTypeSk(10000L);
		rule.setIsRecordedFired(true);
		rule.setRuleCreateDttm(savedRs.getRuleSetCreateDttm());
		rule.setRuleCreateUserNm(savedRs.getRuleSetCreateUserNm());
		rule.setRuleModUserNm(savedRs.getRuleSetModUserNm());
		rule.setRuleSetVersion(ruleSetVersion);

		ruleSetVersion.getRules().add(rule);
		ruleSetVersion = ruleSetVersionService.save(ruleSetVersion);
		// The returned rule set's in-memory version list holds only the saved default version.
		savedRs.setRuleSetVersions(new ArrayList<RuleSetVersion>());
		savedRs.getRuleSetVersions().add(ruleSetVersion);

		// As in getRuleSet, the reported modification time is the version's.
		savedRs.setRuleSetModDttm(ruleSetVersion.getRuleSetVersionModDttm());

		return convertRuleSet(savedRs);
	}

	/**
	 * Name required and at most 100 characters; description at most 256. It runs inside the
	 * REST-to-model conversion, so both create and update paths validate.
	 */
	private void validateRuleSet(com.ralnoro.brm.rest.api.RuleSet rs)
			throws SASDecisionDataServiceException {
		String name = rs.getName();
		if (StringUtils.isBlank(name)) {
			throw new SASDecisionDataServiceException(
					"Ruleset.NameValidator.Required.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		} else if (name.length() > 100) {
			throw new SASDecisionDataServiceException(
					"Ruleset.NameValidator.TooLong.fmt.txt",
					new String[] { String.valueOf(100) },
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		if (rs.getDescription() != null && rs.getDescription().length() > 256) {
			throw new SASDecisionDataServiceException(
					"Description.Validator.TooLong.fmt.txt",
					new String[] { String.valueOf(256) },
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}

	}

	@Override
	public void deleteRuleSet(long rsId) throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(rsId);
		checkPermissionsOnRuleSet(existingRS);
		sASDecisionDataService.deleteRuleSet(rsId);
	}

	/**
	 * Permission is checked on the rule set that owns the rule's version.
	 */
	@Override
	public void deleteRule(long rId) throws SASDecisionDataServiceException {
		com.ralnoro.brm.model.Rule rule = ruleService.findBySk(rId);
		if (rule == null) {
			throw new SASDecisionDataServiceException(
					"Object.NotExist.Message.Simple.fmt.txt",
					new String[] { rId + "" },
					SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		RuleSet rs = rule.getRuleSetVersion().getRuleSet();
		checkPermissionsOnRuleSet(rs);
		ruleService.delete(rule);
	}

	/**
	 * Updates name, description, lock flag and possibly the vocabulary of a rule set through its
	 * default version. A locked default version is refused, and a changed name must be unique in
	 * the rule set's folder.
	 */
	@Override
	public com.ralnoro.brm.rest.api.RuleSet updateRuleSet(com.ralnoro.brm.rest.api.RuleSet rs,
			Date ifunmodifiedsincedate)
			throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(Long.parseLong(rs.getId()));
		checkPermissionsOnRuleSet(existingRS);

		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(
				existingRS.getRuleSetSk(), false);

		if (current.getFinalizedFlg()) {// locked, update not allowed.
			throw new SASDecisionDataServiceException(
					"Ruleset.LatestVersion.VersionSKOutOfSync.txt",
					23);
		}

		// The uniqueness check runs only when the name changes, so saving with the current name
		// never clashes with itself.
		if (!rs.getName().equals(existingRS.getRuleSetNm())) {

			// The folder association is looked up with the model class's simple name in upper case
			// as object type, for example "RULESET".
			FolderObjectAssoc foa = folderService.getFolderObjectAssoc(
					existingRS.getRuleSetSk(), existingRS.getClass()
							.getSimpleName().toUpperCase());
			ruleSetService.checkRulesetNameUniqueness(foa.getFolderSk(), rs
					.getName(), existingRS.getRuleSetSk());
		}

		if (rs.getVocabulary() != null) {
			long vocId = Long.parseLong(rs.getVocabulary().getId());
			log.info("vocabulary id:" + vocId + ", name:"
					+ rs.getVocabulary().getName());
			Vocabulary voc = vocabService.findBySk(vocId);
			if (voc == null) {
				throw new SASDecisionDataServiceException(
						"Ruleset.VocabularyValidator.Required.txt",
						SASDecisionDataServiceException.VALIDATION_EXCEPTION);
			} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
				throw new SASDecisionDataServiceException(
						"Ruleset.VocabularyValidator.NotMatch.txt",
						SASDecisionDataServiceException.VALIDATION_EXCEPTION);
			}
			// A vocabulary change needs no finalized version in the rule set and no term used by
			// it; only then is the vocabulary replaced on both the rule set and its current
			// version.
			if (vocId != existingRS.getVocabulary().getVocabSk()) {
				// check if locked version exists
				List<RuleSetVersion> versions = existingRS.getRuleSetVersions();
				for (RuleSetVersion v : versions) {
					if (v.getFinalizedFlg()) {
						throw new SASDecisionDataServiceException(
								"RuleSet.Update.Error.HasLockedVersion.txt",
								23);
					}
				}
				// if locked version does not exist ,check if terms are existed
				if (ruleSetService.containsTerm(existingRS.getRuleSetSk())) {
					throw new SASDecisionDataServiceException(
							"RuleSet.Update.Error.TermAdded.txt",
							23);
				}
				// if none of locked version or term exists, replace vocabulary
				existingRS.setVocabulary(voc);
				// synchronize current version
				current.setVocabulary(voc);
			}
		}

		RuleSet ruleset = convertRuleSet(rs, true, existingRS);
		current.setFinalizedFlg(rs.isLocked());
		// The version is updated while its modifier is blank, and only afterwards given the rule
		// set's modifier in memory.
		current.setRuleSetVersionModUserNm("");
		ruleSetVersionService.update(current);
		current.setRuleSetVersionModUserNm(ruleset.getRuleSetModUserNm());
		ruleSetService.update(ruleset);

		ruleset.setRuleSetModDttm(current.getRuleSetVersionModDttm());
		return convertRuleSet(ruleset);
	}

	/**
	 * Returns the rule keys of the default version as strings, in the order the rule set service
	 * reports; null when the service returns null.
	 */
	@Override
	public String[] getRuleExcutionOrder(Long ruleSetId)
			throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(
				rs.getRuleSetSk(), false);
		List<Long> ruleSKs = ruleSetService.getRuleExcutionOrder(version
				.getRuleSetVersionSk());
		String[] ruleSKArray = null;
		if (ruleSKs != null) {
			ruleSKArray = new String[ruleSKs.size()];
			int i = 0;
			for (Long sk : ruleSKs) {
				ruleSKArray[i] = sk.toString();
				i++;
			}
		}
		return ruleSKArray;
	}

	/**
	 * Reorders the rules of the default version. Every array entry must be a current rule key and
	 * the distinct entries must number as many as the rules, so each rule must appear. The first
	 * rule must have conditional "if", and a rule whose conditions are all blank must be followed
	 * by an "if" rule unless it is last. Sequence numbers follow array order, and the version is
	 * saved through the ServiceLocator service.
	 */
	@Override
	public RuleSetVersion updateRuleExcutionOrder(Long ruleSetId,
			String[] ruleSKArray) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.findBySk(ruleSetId);
		if (rs == null) {
			return null;
		}
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion rsV = ServiceLocator.getRuleSetVersionsService()
				.getDefaultRulesetVersion(ruleSetId, false);
		if (rsV.getFinalizedFlg()) {
			// RuleSet version already locked, update not allowed.
			throw new SASDecisionDataServiceException(
					"Ruleset.LatestVersion.VersionSKOutOfSync.txt",
					23);
		}
		List<com.ralnoro.brm.model.Rule> rules = rsV.getRules();
		List<String> currentRuleSKs = new ArrayList<String>();
		List<String> uniqueInputRuleSKs = new ArrayList<String>();
		for (com.ralnoro.brm.model.Rule rule : rules) {
			currentRuleSKs.add(String.valueOf(rule.getRuleSk()));
		}
		for (String rulesk : ruleSKArray) {
			if (!currentRuleSKs.contains(rulesk)) {
				throw new SASDecisionDataServiceException(
						"RuleSet.Order.Update.Error.InvalidateOrder.txt",
						SASDecisionDataServiceException.VALIDATION_EXCEPTION);
			}
			if (!uniqueInputRuleSKs.contains(rulesk)) {
				uniqueInputRuleSKs.add(rulesk);
			}
		}

		// Example: rules 3 and 7 with array ["7"] fails here, as one distinct key is fewer than
		// two rules.
		if (uniqueInputRuleSKs.size() != rules.size()) {
			throw new SASDecisionDataServiceException(
					"RuleSet.Order.Update.Error.InvalidateOrder.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		// Example: array ["7","3"] gives rule 7 sequence 1 and rule 3 sequence 2, and rule 7 must
		// then have conditional "if".
		int index = 1;
		List<com.ralnoro.brm.model.Rule> newRuleList = new ArrayList<com.ralnoro.brm.model.Rule>();
		for (String rulesk : ruleSKArray) {
			for (com.ralnoro.brm.model.Rule rule : rules) {
				if (StringUtils.equals(rulesk, String.valueOf(rule.getRuleSk()))) {
					if (index == 1
							&& !StringUtils.equalsIgnoreCase(rule
									.getConditionalName(), "if")) {
						throw new SASDecisionDataServiceException(
								"Ruleset.Order.Update.FirstRule.Conditional.Error.txt",
								SASDecisionDataServiceException.VALIDATION_EXCEPTION);

					}
					rule.setRuleExecutionSeqNo(new Integer(index));
					rule.setRuleDesignSeqNo(new Integer(index));
					newRuleList.add(rule);
					break;
				}
			}
			index += 1;
		}
		// a rule without a condition must be followed by an "if" rule
		int ruleIndex = 0;
		for (com.ralnoro.brm.model.Rule rule : newRuleList) {
			List<RuleCondition> conditions = rule.getRuleConditions();
			boolean validConditionPresent = false;
			for(RuleCondition cond :conditions){
				String conditionText = cond.getRuleCondExprTxt(); 
				if(conditionText != null ) {
					// Only spaces are removed: a text of "  " counts as blank, while a text with a
					// tab or line break in it counts as present.
					if(conditionText.replaceAll(" ", "").length()>0){
						validConditionPresent = true;
						break;
					}
				}
			}
			if (ruleIndex + 1 < newRuleList.size() && !validConditionPresent) {
				com.ralnoro.brm.model.Rule nextRule = newRuleList.get(ruleIndex + 1);
				if (!StringUtils.equalsIgnoreCase(nextRule.getConditionalName(),
						"if")) {
					throw new SASDecisionDataServiceException(
							"Ruleset.Order.Update.AlwaysTrue.LastRule.Error.fmt.txt",
							new String[] { String.valueOf(rule.getRuleSk()) },
							SASDecisionDataServiceException.VALIDATION_EXCEPTION);

				}
			}
			ruleIndex += 1;
		}

		// save the version with the rules' new execution and design sequence numbers
		ServiceLocator.getRuleSetVersionsService().save(rsV);
		return rsV;
	}

	/**
	 * Pages the revisions of a rule set through the service and reports the size of the rule set's
	 * version list as the total.
	 */
	@Override
	public ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> getRevisions(Long ruleSetId, Long start, Integer limit) throws SASDecisionDataServiceException {
		List<RuleSetVersion> versions=ruleSetService.getRevisions(ruleSetId, start, limit);
		RuleSet ruleset=ruleSetService.getRuleSet(ruleSetId);		
		checkPermissionsOnRuleSet(ruleset);
		long count = ruleset.getRuleSetVersions().size();
		List<com.ralnoro.brm.rest.api.RuleSet> ruleSetRes = new ArrayList<com.ralnoro.brm.rest.api.RuleSet>();
		for (RuleSetVersion rsv : versions) {
			ruleSetRes.add(convertRuleSet(ruleset, rsv));
		}
        ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> resources = new ResourceCollection<com.ralnoro.brm.rest.api.RuleSet>(ruleSetRes, start, limit, count, null, RuleSetController.RULESET_MEDIA_TYPES);	
        String baseUri = "/ruleSets/" + ruleset.getRuleSetSk() + "/revisions";
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);
		return resources;
	}

	/**
	 * Finds the revision by scanning the rule set's own versions, so an id belonging to another
	 * rule set returns null.
	 */
	@Override
	public com.ralnoro.brm.rest.api.RuleSet getRuleSetRevision(Long ruleSetId, Long revId) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		List<RuleSetVersion> versions = rs.getRuleSetVersions();
		for (RuleSetVersion rsv : versions) {
			if (rsv.getRuleSetVersionSk()==revId.longValue()) {
				return convertRuleSet(rs,rsv);
			}
		}
		return null;
	}

	/**
	 * Unlike getRuleSetRevision, an id outside this rule set throws not-found, and the order is
	 * only read once the id is confirmed to belong here.
	 */
	@Override
	public List<Long> getRuleExcutionOrder(Long ruleSetId, Long revId) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		List<RuleSetVersion> versions = rs.getRuleSetVersions();
		for (RuleSetVersion rsv : versions) {
			if (rsv.getRuleSetVersionSk()==revId.longValue()) {
				return this.ruleSetService.getRuleExcutionOrder(revId);
			}
		}
		throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {revId.toString()},SASDecisionDataServiceException.OBJECT_NOT_FOUND);
	}
	
	/**
	 * Creates a new version from the service's newVersion for the rule set, with the client's
	 * description as the version comment and the current user as creator and modifier. The
	 * previous default version is then locked if it was not, so the earlier version ends up
	 * finalized. revisionType must be non-null.
	 */
	@Override
	public com.ralnoro.brm.rest.api.RuleSet createNewRevision(com.ralnoro.brm.rest.api.RuleSet rs, String revisionType) throws SASDecisionDataServiceException {
		long rsId = Long.parseLong(rs.getId());
		RuleSet ruleSet = ruleSetService.findBySk(rsId);
		checkPermissionsOnRuleSet(ruleSet);
		RuleSetVersion newVersion = ruleSetVersionService.newVersion(rsId);
		newVersion.setRuleSetVersionCommentTxt(rs.getDescription());
		newVersion.setRuleSetVersionCreateUserNm(sASDecisionDataService.getUserDisplayName());
		newVersion.setRuleSetVersionModUserNm(sASDecisionDataService.getUserDisplayName());
		if (null == newVersion.getRuleSetVersionCreateDttm()) {
			newVersion.setRuleSetVersionCreateDttm(new Date());
		}
		// Example: if newVersion returns major 2, a "major" revision becomes 3 with minor 1; any
		// other type keeps the numbers newVersion chose.
		if (revisionType.equals("major")) {
			newVersion.setRulesetVersionMajor(newVersion.getRulesetVersionMajor() + 1);
			newVersion.setRulesetVersionMinor(1L);
		}
		// The default version is fetched before the new one is saved, and that earlier version is
		// the one locked below.
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(rsId, false);
		newVersion = ruleSetVersionService.save(newVersion);
		
		if (!current.getFinalizedFlg()) {
			current.setFinalizedFlg(true);
			current.setRuleSetVersionModUserNm(newVersion.getRuleSetVersionCreateUserNm());
			ruleSetVersionService.update(current);
		}
		return convertRuleSet(newVersion.getRuleSet(), newVersion);
	}

	/**
	 * Pages the rules of the revision revId when it is given, else of the default version, and
	 * builds pagination links under the matching path. Rules come from the version's rule list
	 * through pageniationForList, and the total is that list's size.
	 */
	@Override
	public ResourceCollection<Rule> getRules(Long ruleSetId, Long revId, Long start, long limit, boolean expand) throws SASDecisionDataServiceException {
		RuleSet rs=this.ruleSetService.findBySk(ruleSetId);		
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion version=null;
		String baseUri = "";
		if (revId!=null) {
			version = ruleSetVersionService.findBySk(revId);
			baseUri = new StringBuilder().append("/ruleSets/").append(ruleSetId).append("/revisions").append("/").append(revId).append("/rules").toString();
		} else {
			version = this.ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
			baseUri = "/ruleSets/" + ruleSetId + "/rules";
		}
		// An unknown revision, or one of another rule set, gives null, not an empty collection.
		if (null == version || (revId != null && version.getRuleSet().getRuleSetSk() != ruleSetId.longValue())) {
			return null;
		}
		List<com.ralnoro.brm.model.Rule> ruleMs = pageniationForList(version.getRules(), start, (int)limit);
		List<Rule> rules = new ArrayList<Rule>();
		for (com.ralnoro.brm.model.Rule ruleM : ruleMs) {
			// revId is passed on as given, so rules of the default version get update and delete
			// links while rules of a revision get read-only ones.
			Rule rule = convertRule(ruleM, expand, revId);
			rules.add(rule);
		}
		long count = version.getRules().size();
		ResourceCollection<Rule> resources = new ResourceCollection<Rule>(rules, start, (int)limit, count, null, RuleSetController.RULES_MEDIA_TYPES);
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);
		return resources;
	}

	/**
	 * The rule set is loaded only for the permission check; the rule comes from the rule service
	 * by rule set and rule key and is converted expanded with editable links.
	 */
	@Override
	public Rule getRule(Long ruleSetId, Long ruleId) throws SASDecisionDataServiceException {
		RuleSet rs=this.ruleSetService.findBySk(ruleSetId); 
		checkPermissionsOnRuleSet(rs);
		com.ralnoro.brm.model.Rule ruleM = ruleService.getRule(ruleSetId, ruleId);
		Rule rule = convertRule(ruleM, true, null);
		return rule;
	}

	/**
	 * Revision form of getRule: revId is passed through, so the links point under the revision and
	 * omit update and delete.
	 */
	@Override
	public Rule getRule(Long ruleSetId, Long revId, Long ruleId) throws SASDecisionDataServiceException {
		RuleSet rs=this.ruleSetService.findBySk(ruleSetId); 
		checkPermissionsOnRuleSet(rs);
		com.ralnoro.brm.model.Rule ruleM = ruleService.getRule(ruleSetId, revId, ruleId);
		Rule rule = convertRule(ruleM, true, revId);
		return rule;
	}

	public VocabTermService getVocabTermService() {
		return vocabTermService;
	}

	public void setVocabTermService(VocabTermService vocabTermService) {
		this.vocabTermService = vocabTermService;
	}
	
	/**
	 * Converts a model rule to REST. With expand, each condition and action becomes an expression
	 * whose term is the first linked vocabulary term flagged as left-hand operand; conditions are
	 * typed "decisionTable" and actions "assignment", the types convertRestRule requires on the
	 * way back in. Links go under the rule set, or under its revision when revId is given.
	 */
	private Rule convertRule(com.ralnoro.brm.model.Rule ruleM, boolean expand, Long revId) {
		Rule rule;
		rule = new Rule();
		rule.setId(String.valueOf(ruleM.getRuleSk()));
		rule.setName(ruleM.getRuleNm());
		rule.setDescription(ruleM.getRuleShortDesc());
		rule.setRuleFiredTrackingEnabled(ruleM.getIsRecordedFired());
		rule.setCreatedBy(ruleM.getRuleCreateUserNm());
		rule.setCreationTimeStamp(RestUtils.getRestFormatedDate(ruleM
				.getRuleCreateDttm()));
		rule.setModifiedBy(ruleM.getRuleModUserNm());
		rule.setModifiedTimeStamp(RestUtils.getRestFormatedDate(ruleM
				.getRuleModDttm()));
		rule.setConditional(ruleM.getConditionalName());
		if (expand) {
			List<Expression> conditions = new ArrayList<Expression>();
			List<RuleCondition> conditionMs = ruleM.getRuleConditions();
			for (RuleCondition conditionM : conditionMs) {
				Expression exp = new Expression();
				exp.setExpression(conditionM.getRuleCondExprTxt());
				exp.setId(conditionM.getPk().toString());
				AssociatedItem term = new AssociatedItem();
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = conditionM.getRuleCondXVocabTerms();
				for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
					// An expression with no left-hand term link keeps an empty term item.
					if (ruleCondXVocabTerm.getId().getLhsOperandFlg()) {
						term.setId(String.valueOf(ruleCondXVocabTerm.getVocabularyTerm().getVocabTermSk()));
						term.setName(ruleCondXVocabTerm.getVocabularyTerm().getVocabTermNm());
						break;
					}
				}
				exp.setTerm(term);
				exp.setType("decisionTable");
				conditions.add(exp);
			}
			rule.setConditions(conditions);

			List<Expression> actions = new ArrayList<Expression>();
						 
			List<RuleAction> actionMs = ruleM.getRuleActions();
			for (RuleAction actionM : actionMs) {
				Expression exp = new Expression();
				exp.setExpression(actionM.getRuleActionExprTxt());
				exp.setId(String
						.valueOf(actionM.getRuleActionSk()));
				AssociatedItem term = new AssociatedItem();
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = actionM.getRuleActionXVocabTerms();
				for (RuleActionXVocabTerm  ruleActionXVocabTerm : ruleActionXVocabTerms) {
					if (ruleActionXVocabTerm.getId().getLhsOperandFlg()) {
						term.setId(String.valueOf(ruleActionXVocabTerm.getVocabularyTerm().getVocabTermSk()));
						term.setName(ruleActionXVocabTerm.getVocabularyTerm().getVocabTermNm());
						break;
					}
				}
				exp.setTerm(term);
				exp.setType("assignment");
				actions.add(exp);
			}
			rule.setActions(actions);
		}
		
		if (ruleM != null) {
			List<Link> links = new ArrayList<Link>();
			String parentPath = "/ruleSets/" + ruleM.getRuleSetVersion().getRuleSet().getRuleSetSk();
			// Example: rule 5 of set 9 at revision 30 gets the self path
			// "/ruleSets/9/revisions/30/rules/5", parent "/ruleSets/9/revisions/30" and up
			// ".../rules".
			if (revId != null) {
				parentPath = parentPath + "/revisions" + "/" + revId;
			}
			String parenturl = getBaseURL() + parentPath;
			String upPath = parentPath + "/rules";
			String upUrl = getBaseURL() + upPath;
			String path = parentPath + "/rules" + "/" + ruleM.getRuleSk();
			String url = getBaseURL() + path;
			Link self = new Link("GET", "self", path, url);
			self.setType("application/vnd.sas.brm.rule");
			links.add(self);
			if (null == revId) {
				Link update = new Link("PUT", "update", path, url);
				update.setType("application/vnd.sas.brm.rule");
				links.add(update);
				Link del = new Link("DELETE", "delete", path, url);
				del.setType("application/vnd.sas.brm.rule");
				links.add(del);
			}						
			Link rules = new Link("GET", "parent", parentPath, parenturl);
			rules.setType("application/vnd.sas.brm.rule.set");
			links.add(rules);
			Link up = new Link("GET", "up", upPath, upUrl);
			up.setType("application/vnd.sas.collection");
			links.add(up);
			
			rule.setLinks(links);
		}
		return rule;
	}	
	
	/**
	 * Base for the rule links; like the resolver and macro setting factories below, it is
	 * protected and overridable, and parseExpression reaches its resolvers only through these
	 * methods.
	 */
	protected String getBaseURL() {
		return RestUtils.getBaseURI();
	}	
	
	/**
	 * Each call creates a new term resolver bound to one vocabulary key.
	 */
	protected TermResolver getTermResolver(Long vocabSk) {
        return new TermResolverImpl(this.vocabTermService, vocabSk);
	}

	protected LookupResolver getLookupResolver() {
		return new LookupResolverImpl(this.lookupService);
	}	
		
	protected boolean getMacroSupportedConfigurationValue() {
		return SASServiceHandle.getBRMIsMacroSupportable();
	}	
	
	/**
	 * @param rule the rest object representing the rule
	 * @param vocab the vocabulary this rule belongs to
	 * @param update flag to determine if this is a create or an update operation
	 * @return the model rule
	 * @throws RuleSaveException
	 */
	protected com.ralnoro.brm.model.Rule convertRestRule(Rule rule, Vocabulary vocab, boolean update) throws RuleSaveException
	{
		// Builds a new model rule on each call: name, description, fired tracking and conditional
		// come from the REST rule, the modifier and modification time are the current user and
		// now, and on update the key is parsed from the id. Conditions and actions are converted
		// in list order, with 0-based display sequence numbers counted over entries of the right
		// type.
		com.ralnoro.brm.model.Rule ruleM = new com.ralnoro.brm.model.Rule();
		Date createDate = new Date();
		String user = sASDecisionDataService.getUserDisplayName();
		ruleM.setRuleTypeSk(10000L);
		ruleM.setRuleNm(rule.getName());
		ruleM.setRuleShortDesc(rule.getDescription());
		ruleM.setIsRecordedFired(rule.isRuleFiredTrackingEnabled());
		ruleM.setRuleModUserNm(user);
		ruleM.setRuleModDttm(createDate);
		ruleM.setConditionalName(rule.getConditional());

		if (!update) {
			ruleM.setRuleCreateDttm(new Date());
			ruleM.setRuleCreateUserNm(user);
		} else {
			ruleM.setRuleSk(Long.parseLong(rule.getId()));
		}

		List<Expression> conditions = rule.getConditions();
		List<RuleCondition> conditionMs = new ArrayList<RuleCondition>();
		ruleM.setRuleConditions(conditionMs);
		int sequence = 0;
		Map<Expression,String> conditionErrors = new HashMap<Expression,String>();
		Set<VocabularyTerm> usedTerms = new HashSet<VocabularyTerm>();
		if (conditions != null) {
			for (Expression exp : conditions) {
				RuleCondition conditionM = new RuleCondition();
				
				// A wrong type is recorded and the entry skipped, so checking goes on and all
				// errors of a rule are reported together.
				if (!exp.getType().equals("decisionTable")) {
					conditionErrors.put(exp, Messages.getMessage("Ruleset.Rule.Invalid.Condition.Type.Error.txt"));
					continue;
				}
				
				conditionM.setRuleCondCreateDttm(createDate);
				conditionM.setRuleCondCreateUserNm(user);
				conditionM.setRuleCondModUserNm(user);
				conditionM.setRuleCondModDttm(createDate);
				ruleM.getRuleConditions().add(conditionM);
				conditionM.setRuleCondDisplaySeqNo(sequence);
				sequence++;
				conditionM.setRule(ruleM);
				
				String expression = exp.getExpression();
				conditionM.setRuleCondExprTxt(expression);
				AssociatedItem term = exp.getTerm();
				VocabularyTerm termObject = createVocabularyTerm(
						vocab, term);

				// Example: two conditions both on term 12 record an error on the second; a term
				// may still appear once among conditions and once among actions, because the set
				// is cleared between the two loops.
				if (usedTerms.contains(termObject)) {
					conditionErrors.put(exp, Messages.getMessage("Ruleset.Rule.Duplicate.Condition.Term.Error.fmt.txt", termObject
							.getVocabTermSk()));
					continue;
				}
				usedTerms.add(termObject);
				
				// The first link marks the condition's own term as left-hand operand with role
				// INPUT; every term the parsed expression references follows with the flag false.
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTerm>();
				RuleCondXVocabTerm condXTerm = new RuleCondXVocabTerm();
				condXTerm.setVocabularyTerm(termObject);
				condXTerm.setRuleCondition(conditionM);
				condXTerm.getId().setLhsOperandFlg(true);
				condXTerm.setVocabTermRoleCd("INPUT");
				ruleCondXVocabTerms.add(condXTerm);
								
				// parseExpression records any parse error under exp and returns null, and then no
				// term links or lookup key are set for this condition.
				TopLevelNode condition = parseExpression(false, exp, vocab.getVocabSk(), conditionErrors, termObject);
				if (condition != null) {
					List<TermReference> termRefs = condition.getAllTermReferences();
					for (TermReference termReference : termRefs) {
						RuleCondXVocabTerm expressionTerm = new RuleCondXVocabTerm();
						expressionTerm.setVocabularyTerm(termReference.getTerm());
						expressionTerm.setRuleCondition(conditionM);
						expressionTerm.getId().setLhsOperandFlg(false);
						expressionTerm.setVocabTermRoleCd("INPUT");
						ruleCondXVocabTerms.add(expressionTerm);
					}
					conditionM.setRuleCondXVocabTerms(ruleCondXVocabTerms);					

					// A lookup referenced by the expression sets the lookup key; an expression
					// without one stores 0.
					Lookup lookup = (Lookup) condition.getLookupReference();
					if (lookup!=null)
						conditionM.setLookupSk(lookup.getLookupSk());
					if (lookup==null)
						conditionM.setLookupSk(0L);
				}
			}
		}
		
		List<Expression> actions = rule.getActions();
		List<RuleAction> actionMs = new ArrayList<RuleAction>();
		ruleM.setRuleActions(actionMs);
		int actionSequence = 0;
		Map<Expression,String> actionErrors = new HashMap<Expression,String>();
		usedTerms.clear();
		if (actions != null) {
			for (Expression exp : actions) {
				RuleAction actionM = new RuleAction();
				actionM.setRuleActionCreateDttm(createDate);
				actionM.setRuleActionCreateUserNm(user);
				actionM.setRuleActionModUserNm(user);
				actionM.setRuleActionModDttm(createDate);				
				if (!exp.getType().equals("assignment")) {
					actionErrors.put(exp, Messages.getMessage("Ruleset.Rule.Invalid.Action.Type.Error.txt"));					
					continue;
				}
				ruleM.getRuleActions().add(actionM);
				actionM.setRuleActionDisplaySeqNo(actionSequence);
				actionSequence++;
				actionM.setRule(ruleM);		
				
				String expression = exp.getExpression();
				actionM.setRuleActionExprTxt(expression);
				AssociatedItem term = exp.getTerm();			
				VocabularyTerm termObject = createVocabularyTerm(
						vocab, term);

				if (usedTerms.contains(termObject)) {
					actionErrors.put(exp, Messages.getMessage("Ruleset.Rule.Duplicate.Action.Term.Error.fmt.txt", termObject
							.getVocabTermSk()));					
					continue;
				}

				usedTerms.add(termObject);
				
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTerm>();
				RuleActionXVocabTerm actionXTerm = new RuleActionXVocabTerm();
				actionXTerm.setVocabularyTerm(termObject);
				actionXTerm.setRuleAction(actionM);
				actionXTerm.getId().setLhsOperandFlg(true);
				// The action's own term gets role OUTPUT, while terms read in the action's
				// expression are added with role INPUT.
				actionXTerm.setVocabTermRoleCd("OUTPUT");
				ruleActionXVocabTerms.add(actionXTerm);
							
				TopLevelNode action = parseExpression(true, exp, vocab.getVocabSk(), actionErrors, termObject);
				if (action != null) {
					List<TermReference> termRefs = action.getAllTermReferences();
					for (TermReference termReference : termRefs) {
						RuleActionXVocabTerm expressionTerm = new RuleActionXVocabTerm();
						expressionTerm.setVocabularyTerm(termReference.getTerm());
						expressionTerm.setRuleAction(actionM);
						expressionTerm.getId().setLhsOperandFlg(false);
						expressionTerm.setVocabTermRoleCd("INPUT");
						ruleActionXVocabTerms.add(expressionTerm);
					}
					actionM.setRuleActionXVocabTerms(ruleActionXVocabTerms);
					
					Lookup lookup = (Lookup) action.getLookupReference();
					if (lookup!=null)
						actionM.setLookupSk(lookup.getLookupSk());
					if (lookup==null)
						actionM.setLookupSk(0L);
				}				
			}
		}
		
		// Both maps go into the exception under "actions" and "conditions", the keys that saveRule
		// and updateRuleSet read back with getMessageBasedOnParsingErrors.
		if (actionErrors.size()>0||conditionErrors.size()>0) {
			RuleSaveException exception = new RuleSaveException();
			Map<String,Map<Expression,String>> errors = new HashMap<String,Map<Expression,String>>();
			errors.put("actions", actionErrors);
			errors.put("conditions", conditionErrors);
			exception.setErrorObject(errors);
	
			throw exception;
		}		
		return ruleM;
	}
	
	/**
	 * Parses one expression with the resolvers from the overridable factories and the target
	 * term's name, and returns the tree only when the parser reports no errors. Otherwise the
	 * message from generateUserErrorMessage, or the exception message when parsing throws, is
	 * stored under exp and null is returned.
	 */
	private TopLevelNode parseExpression(boolean action, Expression exp, Long vocabSk, 
			Map<Expression, String> errors, VocabularyTerm term) {
		String expression = exp.getExpression();
				
		try {			
			RuleExpressionParser parser = new RuleExpressionParser(expression,
					getTermResolver(vocabSk), getLookupResolver(),
					vocabSk.longValue(), getMacroSupportedConfigurationValue(),
					term.getVocabTermNm());
			TopLevelNode object = (action ? parser.parseAction() : parser.parseCondition());
			if (!parser.hasErrors())
				return object;
			
			String errorMessage = parser.generateUserErrorMessage();
			errors.put(exp, errorMessage);
			return null;
		} catch (AstNodeProcessingException e) {
			errors.put(exp, e.getMessage());
		} 	
		return null;
	}	

	/**
	 * Creates an internal representation of VocabularyTerm from an associated item,
	 * looked up by id when one is given, otherwise by name.
	 */
	private VocabularyTerm createVocabularyTerm(Vocabulary vocab, AssociatedItem term) {
		String termId = term.getId();
		VocabularyTerm termObject = null;
		
		if (vocab == null) {
			throw new RuntimeException("Vocabulary cannot be null");
		}
		long vocabSk = vocab.getVocabSk();
		// Example: {id: null, name: "age"} is found by name, {id: "15"} by key 15 within the
		// vocabulary, and {id: "x"} is logged and gives null.
		if (termId == null) {
			String termName = term.getName();
			termObject = vocabTermService.findTerm(vocabSk, termName);
		}
		else {
			try {
				Long lTermId = Long.parseLong(termId);
				termObject = vocabTermService.findTerm(vocabSk, lTermId.longValue());
			} catch (NumberFormatException e) {
				log.warn("Invalid Term Id provided " + termId + " rest access will fail.");
			}
		}
		
		return termObject;
	}


	/**
	 * Pagination this list. Mapping start and limit to list as Starting index and limit.
	 * 
	 * @param list
	 * @param start is sublist starting index.
	 * @param limit is the maximum number of elements in the sublist.
	 * 
	 * @return
	 */
	public static <E> List<E> pageniationForList(List<E> list, Long start,Integer limit) {
		// Negative start or limit throw with code -1; both must be non-null, as they are unboxed.
		if (start<0) {
			throw new SASDecisionDataServiceException("RestService.StartParameterError.Message.txt",-1);
		}
		
		if (limit<0) {
			throw new SASDecisionDataServiceException("RestService.LimitParameterError.Message.txt",-1);
		}
		
		int length = list.size();
		int startIndex = 0;
		int endIndex = 0;
		// Example: 10 items, start 2 and limit 5 give indices 2 to 6; limit 8 runs past the last
		// index, so the end becomes 10. A start beyond the end is moved to the last index: start
		// 15 returns index 9 alone, or nothing with limit 0.
		if (start > length-1) {
			startIndex = length-1;
		} else if(start<0){
			startIndex = 0;
		} else{
			startIndex = start.intValue();
		}
		
		if (startIndex + limit > length - 1) {
			endIndex = length;
		} else{
			endIndex = startIndex + limit;
		}
		
		// Only an empty list gives a negative start index, and that list is returned unchanged.
		if (startIndex < 0) {
			return list;
		}
		
		return list.subList(startIndex, endIndex);
	}
	
	
	/**
	 * Support matrix for term datatype and domainType.
	 * 
	 * @param dataType
	 * @param domainType
	 * @return
	 */
	public static boolean isTermDataTypeDomainTypeMatched(String dataType, String domainType){
		// Three rules, each ignoring case: a boolean domain needs boolean data, string data cannot
		// have a continuous domain, and boolean data needs a boolean domain; every other pair
		// passes. Example: integer with discrete passes, string with continuous fails.
		if(StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN)){
			if(!StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_BOOLEAN)){
				return false;
			}
		}
		if(StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_STRING)){
			if(StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS)){
				return false;
			}
		}
		if(StringUtils.equalsIgnoreCase(dataType, VocabularyTerm.DATA_TYPE_BOOLEAN)){
            if(!StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN)){
                return false;
            }
		}
		
		return true;
	}

    /**
     * Parses every condition and action of a REST rule against the rule set's vocabulary without
     * saving anything, and returns the collected errors, empty when everything parses. Both lists
     * must be non-null.
     */
    @Override
    public Errors validateRule(Long ruleSetSk, Rule rs) throws SASDecisionDataServiceException {
            Errors errors = new Errors();
            RuleSet ruleSet = ruleSetService.findBySk(ruleSetSk);
            if (ruleSet == null) {
                    throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt",new String[]{ruleSetSk+""},SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            checkPermissionsOnRuleSet(ruleSet);
            long vocabSk = ruleSet.getVocabulary().getVocabSk();
            List<Expression> conditions = rs.getConditions();
            for (Expression condition : conditions) {
                    errors.addAll(validateRuleCondition(vocabSk, condition));
            }

            List<Expression> actions = rs.getActions();
            for (Expression action : actions) {
                    errors.addAll(validateRuleAction(vocabSk, action));
            }

            return errors;
    }

    /**
     * Builds a parser with the expression's term name and, when the parser has errors, joins the
     * main message and each alterable parsing exception into one error with HTTP status OK. Any
     * exception, including a missing term item, is rethrown as a service exception with code -1.
     */
    private List<com.ralnoro.commons.rest.util.Error> validateExpression(long vocabSk, Expression expression, boolean isAction) throws SASDecisionDataServiceException {
            Errors errors = new Errors();
            String errorMessage = "";
            String expressionString = expression.getExpression();
            AssociatedItem term = expression.getTerm();
            try {
                    TermResolver resolver = new TermResolverImpl(vocabTermService, vocabSk);
                    LookupResolver lookupResolver = new LookupResolverImpl(lookupService);

                    String termName = term.getName();
                    RuleExpressionParser parser = new RuleExpressionParser(expressionString, resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
                    if (isAction)
                            parser.parseAction();
                    else
                            parser.parseCondition();
                    if (parser.getErrors() != null) {
                            errorMessage = parser.getErrors().getMessage();
                            for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
                                    // Example: main message "Syntax error" with two alterable
                                    // errors "first" and "second" gives "Syntax error\n- first\n-
                                    // second".
                                    errorMessage += "\n- " + error.getMessage();
                            }
                            com.ralnoro.commons.rest.util.Error errorRest = new com.ralnoro.commons.rest.util.Error(HttpStatus.OK.value(), 0, errorMessage);
                            errors.add(errorRest);
                    }

                    return errors;
            } catch (Exception ex) {
                    throw new SASDecisionDataServiceException(ex.getMessage(), -1, true);
            }
    }

    private List<com.ralnoro.commons.rest.util.Error> validateRuleCondition(long vocabSk, Expression condition) throws SASDecisionDataServiceException {
            return validateExpression(vocabSk, condition, false);
    }

    private List<com.ralnoro.commons.rest.util.Error> validateRuleAction(long vocabSk, Expression action) {
            return validateExpression(vocabSk, action, true);
    }

    /**
     * Current flow converted with deployment links and withVersion, so each rule set node carries
     * a version id and the flow its vocabulary item.
     */
    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlowNew(Long ruleFlowId) throws SASDecisionDataServiceException {
            RuleFlow flow = getInternalRuleFlow(ruleFlowId);
            return convertRuleFlow(flow, true, null, true);
    }
    
    /**
     * Return a rule flow object when version is provided
     */
    @Override
    public com.ralnoro.brm.rest.api.RuleFlow getRuleFlowNew(Long ruleFlowId, String version) throws SASDecisionDataServiceException {
            // Returns null when no deployment has this version; a flow missing at the revision is
            // logged and comes back null from convertRuleFlow.
            Number revisionNumber = getEnversNumber(ruleFlowId, version);
            if (revisionNumber == null)
                    return null;

            RuleFlow flow = ruleFlowVersionService.getRuleFlow(ruleFlowId, revisionNumber);

            if (flow == null) {
                    log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
            } else
                    checkPermissionsOnRuleFlow(flow);

            return convertRuleFlow(flow, false, revisionNumber, true);
    }

    /**
     * Listing that returns full flow objects in a paged collection. Filtering and data grid
     * exclusion work as in getRuleFlows; each flow is then converted, copied into the UI type, and
     * given creation data and, when available, the version numbers of a published deployment. The
     * total is the post-filter count when filtering ran, else the count of all rule flows.
     */
    @Override
    public ResourceCollection<com.ralnoro.brm.sasui.api.RuleFlow> getRuleFlowsNew(
    		String order, Long limit,Long offset, Boolean simpleOnly, String name, Boolean includeDataGrids) 
    				throws SASDecisionDataServiceException {
        Long originalLimit = limit;
        Long originalStart = offset;

            //
            // Folder filtering and data grid exclusion work on the full list,
            //   so paging is applied afterwards in those cases.
            //
            boolean shouldFilter = false;
            try {
                shouldFilter = (folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin());
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }

            // simpleOnly and includeDataGrids are Boolean objects unboxed here, so neither may be
            // null.
            if ( shouldFilter || simpleOnly || (!includeDataGrids) ) {
                limit = null;
                offset = null;
            }

            boolean ascendingSort = true;

            if (order != null && order.equalsIgnoreCase("descending")) {
                    ascendingSort = false;
            }

            List<RuleFlow> flows = null;
            if (simpleOnly) {
                if (null != name) {
                    flows = ruleFlowService.getSimpleRuleFlowsOrderedByModifyDate(limit, offset, ascendingSort, name);
                }
                else {
                    flows = ruleFlowService.getSimpleRuleFlowsOrderedByName(limit, offset, ascendingSort);
                }
            } else {
                if (null != name) {
                    flows = ruleFlowService.getRuleFlowsOrderedByModifyDate(limit, offset, ascendingSort, name);
                }
                else {
                    flows = ruleFlowService.getRuleFlowsOrderedByName(limit, offset, ascendingSort);
                }
            }

            Long filteredCount = null;
            if ( shouldFilter || simpleOnly || (!includeDataGrids) ) {
                if ( shouldFilter ) {
                    try {
                        flows = folderConfigService.filterRuleFlows(flows);
                    } catch (Exception e) {
                        throw new SASDecisionDataServiceException(e);
                    }     
                }

                if ( !includeDataGrids ) {
                    List<RuleFlow> nonDatagridFlows = new ArrayList<>();
                    RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
                    for (RuleFlow ruleFlow : flows) {
                        boolean haveDataGridTerm = false;
                        for (VocabularyTerm vocabularyTerm :  ruleFlowVersionServiceVersionedRulesets.getInputs(ruleFlow.getRuleFlowSk(), null, true, true)) {
                            if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
                                haveDataGridTerm = true;
                                break;
                            }   
                        }   

                        if (! haveDataGridTerm ) {
                            for (VocabularyTerm vocabularyTerm :  ruleFlowVersionServiceVersionedRulesets.getOutputs(ruleFlow.getRuleFlowSk(), null, true, true)) {
                                if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
                                    haveDataGridTerm = true;
                                    break;
                                }
                            }
                        }

                        if (! haveDataGridTerm ) {
                            nonDatagridFlows.add(ruleFlow);
                        }
                    }
                    flows = nonDatagridFlows;
                }

                // filteredCount is taken before the page is cut, so it is the number of visible
                // flows, not the page size.
                filteredCount = Long.valueOf(flows.size());
                //
                // Do the pagination logic here.
                //
                if (originalLimit != null && originalStart == null) {
                    if ( originalLimit < flows.size() ) {
                        flows = flows.subList(0, originalLimit.intValue());
                    }
                }
                else if (originalLimit != null && originalStart != null) {
                    int endIndex = originalLimit.intValue() + originalStart.intValue();
                    if (endIndex > flows.size() ) {
                        flows = flows.subList(Math.min(originalStart.intValue(), flows.size()), flows.size());
                    }
                    else {
                        flows = flows.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
                    }
                }

            }

            List<com.ralnoro.brm.sasui.api.RuleFlow> ruleFlowRes = new ArrayList<com.ralnoro.brm.sasui.api.RuleFlow>();

            for (RuleFlow flow : flows) {
                com.ralnoro.brm.rest.api.RuleFlow rf = convertRuleFlow(flow, true, null, true);
                
                com.ralnoro.brm.sasui.api.RuleFlow _rf = new com.ralnoro.brm.sasui.api.RuleFlow();
                // BeanUtils.copyProperties copies each property whose name and type match between
                // the two flow classes; the values set after it override any copied one.
                BeanUtils.copyProperties(rf, _rf);
                _rf.setCreatedUser(flow.getRuleFlowCreateUserNm());
                _rf.setCreatedTimeStamp(getRtdmRestFormatedDate(flow.getRuleFlowCreateDttm()));
                _rf.setCreateDttm(flow.getRuleFlowCreateDttm());
                _rf.setModDttm(flow.getRuleFlowModDttm());

                // Only one published deployment is consulted per flow; when none exists or it has
                // no flow version, the major and minor numbers stay unset.
                com.ralnoro.brm.model.Deployment deployment =  ruleFlowService.getOneDeploymentPublished(flow.getPk());
                
                RuleFlowVersion rfVersion = null;
                if(deployment!=null){
                    rfVersion = deployment.getRuleFlowVersion();
                }

                if(rfVersion!=null){
                    _rf.setMajorNumber(Integer.valueOf(rfVersion.getRuleFlowVersionMajor()+""));
                    _rf.setMinorNumber(Integer.valueOf(rfVersion.getRuleFlowVersionMinor()+""));
                }

                ruleFlowRes.add(_rf);
            }

            // A null limit is reported as 0 and a null offset as 0 in the collection.
            Integer _limit = 0;
            if (originalLimit != null) {
                _limit = originalLimit.intValue();
            }
            if (originalStart == null) {
        		originalStart = new Long(0);
            }

            ResourceCollection<com.ralnoro.brm.sasui.api.RuleFlow> resources = 
            									new ResourceCollection<com.ralnoro.brm.sasui.api.RuleFlow>(
            																	ruleFlowRes,
            																	originalStart, 
            																	_limit, 
            																	filteredCount != null ? filteredCount : Long.valueOf(ruleFlowService.count().longValue()), 
            																	null, 
                                                                                "application/vnd.sas.business.rulesflow");

            String baseUri = "/ruleFlows";
            RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);
            
            return resources;
    }

    /**
     * Returns the rule set with every rule of its default version expanded, in the order of the
     * version's rule list.
     */
    @Override
    public RuleSetWithRules getRuleSetWithRules(Long ruleSetId)
    		throws SASDecisionDataServiceException {
		
    	RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
        checkPermissionsOnRuleSet(rs);
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
		RuleSetWithRules ruleSetWithRules = convertRuleSetWithRules(rs, current);
		
		return ruleSetWithRules;
    }
    


    /**
     * Like the model-to-REST rule set conversion, but with an empty link list, the lock flag and
     * numbers from the given version, and each rule converted expanded with editable links.
     */
    private RuleSetWithRules convertRuleSetWithRules(RuleSet rs, RuleSetVersion version) {
		RuleSetWithRules ret = new RuleSetWithRules();
		ret.setId(String.valueOf(rs.getRuleSetSk()));
		ret.setName(rs.getRuleSetNm());
		ret.setLocked(version.getFinalizedFlg());
		ret.setDescription(rs.getRuleSetVersionShortDesc());
		ret.setCreatedBy(rs.getRuleSetCreateUserNm());
		ret.setCreationTimeStamp(RestUtils.getRestFormatedDate((rs.getRuleSetCreateDttm()))); 
		ret.setModifiedBy(rs.getRuleSetModUserNm());
		ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate((rs.getRuleSetModDttm())));
		ret.setMajorNumber((int)version.getRulesetVersionMajor());
		ret.setMinorNumber((int) version.getRulesetVersionMinor());
		AssociatedItem voc = new AssociatedItem();
		voc.setId(String.valueOf(rs.getVocabulary().getVocabSk()));
		voc.setName(rs.getVocabulary().getVocabNm());
		
		ret.setVocabulary(voc);
		
		List<Link> links = new ArrayList<Link>();
		ret.setLinks(links);
		
		List<com.ralnoro.brm.model.Rule> ruleMs = version.getRules();
		List<Rule> rules = new ArrayList<Rule>();
		for (com.ralnoro.brm.model.Rule ruleM : ruleMs) {
			Rule rule = convertRule(ruleM, true, null);
			rules.add(rule);
		}
		ret.setRules(rules);
		return ret;
}
    
    
	/**
	 * Replaces the whole content of the default version in one transaction. After the same lock,
	 * name and vocabulary checks as the plain update, and a check that the version was not
	 * modified after ifunmodifiedsincedate, the version's rule list is cleared and rebuilt from
	 * the submitted rules, numbered from 1 in submission order. Any rule's parse errors abort with
	 * a validation exception.
	 */
	@Override
	@Transactional
	public RuleSetWithRules updateRuleSet(RuleSetWithRules rs,Date ifunmodifiedsincedate) throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(Long.parseLong(rs.getId()));
        	checkPermissionsOnRuleSet(existingRS);
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(existingRS.getRuleSetSk(), false);
		
		if (current.getFinalizedFlg()) {
			throw new SASDecisionDataServiceException("Ruleset.LatestVersion.VersionSKOutOfSync.txt",23);
		}
		if (!rs.getName().equals(existingRS.getRuleSetNm())){
		    FolderObjectAssoc foa = folderService.getFolderObjectAssoc(existingRS.getRuleSetSk(), existingRS.getClass().getSimpleName().toUpperCase());
		    ruleSetService.checkRulesetNameUniqueness(foa.getFolderSk(),rs.getName(),existingRS.getRuleSetSk());
		}
		if (rs.getVocabulary()!=null) {
			long vocId = Long.parseLong(rs.getVocabulary().getId());
			log.info("vocabulary id:"+vocId+", name:"+rs.getVocabulary().getName());
			
			Vocabulary voc = vocabService.findBySk(vocId);
			if(voc==null) {
				throw new SASDecisionDataServiceException("Ruleset.VocabularyValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
			} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
				throw new SASDecisionDataServiceException("Ruleset.VocabularyValidator.NotMatch.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
			}
			if(vocId != existingRS.getVocabulary().getVocabSk()) {
				List<RuleSetVersion> versions = existingRS.getRuleSetVersions();
				for (RuleSetVersion v : versions) {
					if (v.getFinalizedFlg())
						throw new SASDecisionDataServiceException("RuleSet.Update.Error.HasLockedVersion.txt",23);
				}
				if (ruleSetService.containsTerm(existingRS.getRuleSetSk()))
					throw new SASDecisionDataServiceException("RuleSet.Update.Error.TermAdded.txt",23);
				existingRS.setVocabulary(voc);
				current.setVocabulary(voc);
			}
			
		}
		// The comparison uses the version's modification time, the one getRuleSet reports for the
		// rule set.
		if (current.getRuleSetVersionModDttm()!=null && current.getRuleSetVersionModDttm().after(ifunmodifiedsincedate)){
			String submittedDate = RestUtils.formatHeaderHttpDate(ifunmodifiedsincedate);
			String modifiedDate = RestUtils.formatHeaderHttpDate(current.getRuleSetVersionModDttm());
			throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt",new String[]{modifiedDate, submittedDate},SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		}
		com.ralnoro.brm.rest.api.RuleSet rs_ = new com.ralnoro.brm.rest.api.RuleSet();
		// Every property except "rules" is copied into a plain REST rule set, so the plain
		// conversion and its validation can be reused.
		BeanUtils.copyProperties(rs, rs_, new String[]{"rules"});
		RuleSet ruleset = convertRuleSet(rs_, true, existingRS);
		current.setRuleSetVersionModUserNm("");
		
		List<Rule> rules = rs.getRules();
		
		List<com.ralnoro.brm.model.Rule> dcmRules = new ArrayList<com.ralnoro.brm.model.Rule>();
                // The list is cleared before any rule is converted, so a rule that fails to parse
                // aborts with the in-memory list already empty.
                current.getRules().clear();

		int executionSequenceNumber = 1;
		for (Rule rule : rules) {
			try {
				// Each rule is converted as a create: ids in the request are not used, and
				// creation stamps are now and the current user.
				com.ralnoro.brm.model.Rule dcmRule = convertRestRule(rule, current.getVocabulary(), false);
				
				dcmRule.setRuleExecutionSeqNo(executionSequenceNumber);
				dcmRule.setRuleDesignSeqNo(executionSequenceNumber);
				executionSequenceNumber++;
				dcmRule.setRuleSetVersion(current);
				dcmRules.add(dcmRule);
	        } catch (RuleSaveException e){
		       	String actionErrors = e.getMessageBasedOnParsingErrors("actions");
	        	String conditionErrors = e.getMessageBasedOnParsingErrors("conditions");
		    	if(actionErrors!=null && conditionErrors!=null){
			    	throw new SASDecisionDataServiceException("Ruleset.Rule.ConditionAndAction.Expression.Error.fmt.txt",
                                        new String[]{conditionErrors,actionErrors}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
				}else if(actionErrors==null && conditionErrors!=null){
			    	throw new SASDecisionDataServiceException("Ruleset.Rule.Condition.Expression.Error.fmt.txt",new String[]{conditionErrors},SASDecisionDataServiceException.VALIDATION_EXCEPTION);
				}else{
			    	throw new SASDecisionDataServiceException("Ruleset.Rule.Action.Expression.Error.fmt.txt",new String[]{actionErrors},SASDecisionDataServiceException.VALIDATION_EXCEPTION);
				}
	        }
    		}

		current.getRules().addAll(dcmRules);
		current.setFinalizedFlg(rs.isLocked());
		// A failure in either update is logged and rethrown as a RuntimeException.
		try {
		    ruleSetVersionService.update(current);
		} 
		catch (Throwable t) {
		    log.error(t);
		    throw new RuntimeException(t);
		}
                current.setRuleSetVersionModUserNm(ruleset.getRuleSetModUserNm());

		try {
		    ruleSetService.update(ruleset);
		}
		catch (Throwable t) {
		    log.error(t);
		    throw new RuntimeException(t);
		}

		// Report the version's modification date as the rule set's.
                ruleset.setRuleSetModDttm(current.getRuleSetVersionModDttm());
		
		return convertRuleSetWithRules(ruleset, current);
	}

	/**
	 * Lists simple rule flows as summaries with folder path, parent folder id and the version name
	 * of the latest deployment. Filtering and paging follow getRuleFlows, with folder filtering
	 * the only step that removes flows. Before the summaries are built the version service is
	 * asked to fill null legacy flags, and a failure there is only logged.
	 */
	@Override
	public ResourceCollection<Summary> getRuleFlowsSummary(
			String order, Long limit, Long offset, String name) throws SASDecisionDataServiceException{
		Long originalLimit = limit;
		Long originalStart=offset;
		boolean shouldFilter = false;

		try {
			shouldFilter = folderConfigService.isAuthorizationEnabled()  
					&& !folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}

		// Only folder filtering clears limit and offset here; without it the query itself returns
		// the requested page.
		if(shouldFilter){
			limit = null;
			offset = null;
		}

		boolean ascendingSort = true;
		// If the order is null or "", then treat it as default order which is ascending
		if (order != null && order.equalsIgnoreCase("descending")) {
			ascendingSort = false;
		}
		List<RuleFlow> flows = null ;
		log.debug("start to get ruleflows.");
		if(null != name){
			flows = ruleFlowService.getSimpleRuleFlowsOrderedByModifyDate(limit, offset,
					ascendingSort, name);
		}else{
			flows = ruleFlowService.getSimpleRuleFlowsOrderedByName(limit, offset,
					ascendingSort);
		}
		log.debug("Getting ruleflows is completed.");

		Long filteredCount = null;
		if(shouldFilter){
			try {
				log.debug("start to fiter the ruleflows.");
				flows = folderConfigService.filterRuleFlows(flows);
				filteredCount = Long.valueOf(flows.size());
				log.debug("Fitering ruleflows is completed.");
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			if(originalLimit != null && originalStart ==null){
				if(originalLimit.intValue() < flows.size()){
					flows = flows.subList(0, originalLimit.intValue());
				}
			}else if(originalLimit != null && originalStart != null){
				int endIndex = originalLimit.intValue()+originalStart.intValue();
				if(endIndex > flows.size()){
					// an offset past the end yields an empty page
					flows = flows.subList(Math.min(originalStart.intValue(), flows.size()), flows.size());
				}else{
					flows = flows.subList(originalStart.intValue(), originalLimit.intValue()+originalStart.intValue());
				}
			}
		}


		log.debug("Start to get the locations.");
		Map<String, String> folderPaths = new HashMap<String, String>();
		Map<String, String> parentFolders = new HashMap<String, String>();
		populatedFolderPaths(folderPaths, parentFolders, 
				FolderObjectAssoc.FolderObjectType.RULEFLOW.toString());
		log.debug("Getting the locations end.");

		log.debug("start to get the latest version.");
		// For each flow key the deployment with the latest creation time among getLastDeployments
		// wins; on equal times the first one seen stays.
		Map<String, com.ralnoro.brm.model.Deployment> latestDeployments = new HashMap<String, com.ralnoro.brm.model.Deployment>();

		List<com.ralnoro.brm.model.Deployment> deployments = ruleFlowService.getLastDeployments();
		for (com.ralnoro.brm.model.Deployment deployment : deployments) {
			com.ralnoro.brm.model.Deployment version = latestDeployments.get(""+deployment.getRuleFlow().getRuleFlowSk());
			if(version != null){
				if (version.getDeplmtCreateDttm().before(deployment.getDeplmtCreateDttm())) {
					latestDeployments.put(""+deployment.getRuleFlow().getRuleFlowSk(), deployment);
				}
			}else{
				latestDeployments.put(""+deployment.getRuleFlow().getRuleFlowSk(), deployment);
			}

		}

		log.debug("Getting the latest version end.");

		List<Summary> ruleFlowRes = new ArrayList<Summary>();
		log.debug("start to prepare the response body.");

		// This update runs on every summary listing, before the response is built; a failure is
		// logged at warn level and the listing goes on.
		try {
			ruleFlowVersionService.updateVersionsWithNullLegacyVersionFlg();
		} catch (Exception ex) {
			log.warn("update legacy version fla faied:" + ex);
		}
		for (RuleFlow flow : flows) {
			Summary rfSummary = new Summary();
			rfSummary.setObjectType("RuleFlow");
			rfSummary.setCreatedBy(flow.getRuleFlowCreateUserNm());
			if (flow.getRuleFlowCreateDttm() != null) {
				rfSummary.setCreationTimeStamp(flow.getRuleFlowCreateDttm().getTime());
			}
			rfSummary.setDescription(flow.getRuleFlowShortDesc());
			rfSummary.setId(flow.getRuleFlowSk());
			rfSummary.setName(flow.getRuleFlowNm());
			if (flow.getRuleFlowModDttm() != null) {
				rfSummary.setModifiedTimeStamp(flow.getRuleFlowModDttm().getTime());
			}
			rfSummary.setModifiedBy(flow.getRuleFlowModUserNm());
			com.ralnoro.brm.model.Deployment rfVersion = latestDeployments.get(""+flow.getRuleFlowSk());
			if(rfVersion != null){
				rfSummary.setLastestVersion(rfVersion.getDeplmtVersionNm());
			}
			// Both folder maps are keyed by the flow's primary key as a string.
			rfSummary.setLocation(folderPaths.get(flow.getPk().toString()));
			rfSummary.setParentFolderId(parentFolders.get(flow.getPk().toString()));
			ruleFlowRes.add(rfSummary);
		}
		log.debug("Preparing the response body is completed.");
		Integer _limit = 0;
		if(originalLimit != null){
			_limit = originalLimit.intValue();
		}
		if(originalStart ==null){
			originalStart = 0L;
		}

		// The total is the count of the filtered rule flows when the page was filtered, else
		// ruleFlowService.count(), the count of all rule flows.
		ResourceCollection<Summary> resources =
				new ResourceCollection<Summary>(
						ruleFlowRes,
						originalStart,
						_limit,
						filteredCount != null ? filteredCount : Long.valueOf(ruleFlowService.count().longValue()),
						null,
						"application/vnd.sas.businessrules.flow.summary+json");

		String baseUri = "/ruleFlows";
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);	
		return resources;

	}

	/**
	 * Fills two maps for every folder association of the given object type, keyed by the object's
	 * key as a string: the readable folder path and the id of the containing folder. The stored
	 * path is a "/"-separated list of ids; its last segment is dropped and each other id is
	 * replaced by its folder's name.
	 */
	private void populatedFolderPaths(Map<String, String> folderPaths, Map<String, String> parentFolderIds, 
			String objectType) {
		List<FolderObjectAssoc> folderObjectAssocs = folderService.getFolderObjectAssocs(objectType);
		// All folders are read once into an id-to-name map that every path reuses.
		List<Folder> folders = folderService.findAll();
		Map<String, String> folderNames = new HashMap<String, String>();
		for (Folder folder : folders) {
			folderNames.put(""+folder.getFolderSk(), folder.getFolderNm());
		}
		for (FolderObjectAssoc folderObjectAssoc : folderObjectAssocs) {
			String path = folderObjectAssoc.getFolderObjectPath();
			// Example: with folders 1 "Root" and 4 "Rules", the path "1/4/88" gives "/Root/Rules"
			// and parent id "4"; each path needs at least two segments, as the second-to-last is
			// read.
			String[] folderIds = path.split("/");
			StringBuffer _path = new StringBuffer();
			_path.append("/");
			for(int i = 0;i< folderIds.length-1;i++){
				_path.append(folderNames.get(folderIds[i]));
				if(i != folderIds.length-2){
					_path.append("/");
				}
			}
			folderPaths.put(""+folderObjectAssoc.getFolderObjectSk(), _path.toString());
			parentFolderIds.put(""+folderObjectAssoc.getFolderObjectSk(), folderIds[folderIds.length-2]);
		}
	}

	/**
	 * Rule set counterpart of the summaries: paging and filtering as in getRuleSets, folder paths
	 * from populatedFolderPaths, and a latest-version label "major.minor" taken from the version
	 * created last. start and limit must be non-null on the filtered path.
	 */
	@Override
	public ResourceCollection<Summary> getRuleSetsSummary(Long start,
			Integer limit, boolean ascendingOrdering, Map<String, String> params){

		boolean shouldFilter = false;
		try {
			shouldFilter = folderConfigService.isAuthorizationEnabled()  
					&& !folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Integer originalLimit = limit;
		Long originalStart=start;

		List<RuleSet> ruleSetModels = new ArrayList<RuleSet>();
		int count = 0;
		if(!shouldFilter){
			log.debug("start to get rulesets paging.");
			ruleSetModels = ruleSetService
					.getRuleSetsOrderedByName(originalStart , originalLimit,
							ascendingOrdering, params);
			count = getRuleSetCount().intValue();
			log.debug("Getting rulesets paging is completed.");
		}else{
			log.debug("start to get rulesets.");
			limit = ruleSetService.count().intValue();
			start = 0l;
			ruleSetModels = ruleSetService
					.getRuleSetsOrderedByName(start , limit,
							ascendingOrdering, params);
			log.debug("Getting rulesets is completed.");
			try {
				log.debug("start to fiter rulesets.");
				ruleSetModels = folderConfigService.filterRuleSets(ruleSetModels);
				log.debug("Fitering rulesets is completed.");
				count = ruleSetModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}

			// Example: start 5 and limit 5 over 7 visible rule sets: 10 exceeds 7 and 5 is below
			// 7, so indices 5 and 6 are returned.
			if(originalLimit.intValue() + originalStart.intValue() <= ruleSetModels.size()){
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
			}else{
				if(originalStart.intValue() < ruleSetModels.size()){
					ruleSetModels = ruleSetModels.subList(originalStart.intValue(), ruleSetModels.size() );
				}else{
					ruleSetModels = ruleSetModels.subList(0,0);
				}

			}
		}

		log.debug("Start to get the locations.");
		Map<String, String> folderPaths = new HashMap<String, String>();
		Map<String, String> parentFolders = new HashMap<String, String>();
		populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.RULESET.toString());
		log.debug("Getting the locations end.");


		log.debug("start to get the latest version.");
		// Every rule set version is read to find each set's latest by creation time. Example:
		// versions 1.1 and then 2.1 give the label "2.1".
		Map<String, RuleSetVersion> latestRuleSetVersions = new HashMap<String, RuleSetVersion>();

		List<RuleSetVersion> ruleSetVersions = ruleSetVersionService.findAll();
		for (RuleSetVersion ruleSetVersion : ruleSetVersions) {
			RuleSetVersion version = latestRuleSetVersions.get(""+ruleSetVersion.getRuleSet().getRuleSetSk());
			if(version != null){
				if (version.getRuleSetVersionCreateDttm().before(ruleSetVersion.getRuleSetVersionCreateDttm())) {
					latestRuleSetVersions.put(""+ruleSetVersion.getRuleSet().getRuleSetSk(), ruleSetVersion);
				}
			}else{
				latestRuleSetVersions.put(""+ruleSetVersion.getRuleSet().getRuleSetSk(), ruleSetVersion);
			}

		}

		log.debug("Getting the latest version end.");

		List<Summary> ruleSetRes = new ArrayList<Summary>();

		log.debug("start to prepare the response.");
		for (RuleSet rs : ruleSetModels) {
			Summary summary = new Summary();
			summary.setObjectType("RuleSet");
			summary.setId(rs.getRuleSetSk());
			summary.setName(rs.getRuleSetNm());
			if (rs.getRuleSetVersionShortDesc() != null) {
				summary.setDescription(rs.getRuleSetVersionShortDesc());
			}
			summary.setCreatedBy(rs.getRuleSetCreateUserNm());
			if (rs.getRuleSetCreateDttm() != null) {
				summary.setCreationTimeStamp(rs.getRuleSetCreateDttm().getTime());
			}
			summary.setModifiedBy(rs.getRuleSetModUserNm());
			if (rs.getRuleSetModDttm() != null) {
				summary.setModifiedTimeStamp(rs.getRuleSetModDttm().getTime());
			}
			log.debug("start to get the latest version.");
			// A rule set with no version in the map gets no latest-version label.
			RuleSetVersion version = latestRuleSetVersions.get(""+rs.getRuleSetSk());
			if(version != null){
				summary.setLastestVersion(version.getRulesetVersionMajor() + "." + version.getRulesetVersionMinor());
			}
			summary.setLocation(folderPaths.get(""+rs.getRuleSetSk()));
			ruleSetRes.add(summary);
		}

		log.debug("Preparing the response is completed.");

		ResourceCollection<Summary> resources =
				new ResourceCollection<Summary>(
						ruleSetRes,
						originalStart,
						originalLimit,
						Long.valueOf(count),
						null,
						RuleSetController.RULESET_MEDIA_TYPES);

		String baseUri = "/ruleSets";
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);	
		return resources;

	}
   

}
