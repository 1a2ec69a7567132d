package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.RuleSaveException;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.rest.api.Errors;
import com.ralnoro.brm.rest.api.Expression;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.rest.api.RuleSetWithRules;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleFlowVersionServiceVersionedRulesets;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.service.ServiceLocator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class provides an implementation of the SasBrmService. It wraps the
 * RuleFlowService, RuleSetService, RulesetVersionService and VocabService to
 * handle the REST service calls.
 * 
 */
public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {

	static final Logger       log                                 = Logger.getLogger(SasBrmServiceImpl.class);

	@Autowired private RuleFlowService							ruleFlowService;

	@Autowired private RuleSetService                           ruleSetService;

        @Autowired private RulesetVersionService                    ruleSetVersionService;

	@Autowired private VocabTermService                         vocabTermService;

	@Autowired private VocabService                             vocabService;

	@Autowired private LookupService                            lookupService;

	@Autowired private RuleFlowVersionService                   ruleFlowVersionService;

	@Autowired private RuleFlowVersionServiceVersionedRulesets  ruleFlowVersionServiceVersionedRulesets;

	@Autowired private FolderService                            folderService;

        @Autowired private FolderConfigService                       folderConfigService;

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
		// Without an id the term is found by name. An id that is not a number is logged and null
		// is returned.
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
		if (start<0) {
			throw new SASDecisionDataServiceException("RestService.StartParameterError.Message.txt",-1);
		}
		
		if (limit<0) {
			throw new SASDecisionDataServiceException("RestService.LimitParameterError.Message.txt",-1);
		}
		
		int length = list.size();
		int startIndex = 0;
		int endIndex = 0;
		// A start past the end is clamped to the last element. For an empty list the start becomes
		// -1 and the list is returned unchanged. With 5 elements, start 2 and limit 3 the result
		// is sublist(2, 5); start 1 and limit 3 gives sublist(1, 4).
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
		// A boolean domain requires boolean data and boolean data requires a boolean domain.
		// String data cannot have a continuous domain. Any other pair, including nulls, is
		// accepted because equalsIgnoreCase is null safe.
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

    @Override
    public Errors validateRule(Long ruleSetSk, Rule rs) throws SASDecisionDataServiceException {
            Errors errors = new Errors();
            RuleSet ruleSet = ruleSetService.findBySk(ruleSetSk);
            if (ruleSet == null) {
                    throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt",new String[]{ruleSetSk+""},9);
            }
            // Permissions are checked before the vocabulary is read from the rule set.
            checkPermissionsOnRuleSet(ruleSet);
            long vocabSk = ruleSet.getVocabulary().getVocabSk();
            List<Expression> conditions = rs.getConditions();
            // Errors from all conditions and then all actions are collected, so one call reports
            // every problem instead of stopping at the first.
            for (Expression condition : conditions) {
                    errors.addAll(validateRuleCondition(vocabSk, condition));
            }

            List<Expression> actions = rs.getActions();
            for (Expression action : actions) {
                    errors.addAll(validateRuleAction(vocabSk, action));
            }

            return errors;
    }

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
                    // Parse problems come back as a single Error with HTTP status OK rather than
                    // as an exception. Its message is the parser's message followed by one "- "
                    // line for each alterable parsing exception.
                    if (parser.getErrors() != null) {
                            errorMessage = parser.getErrors().getMessage();
                            for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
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
            Number revisionNumber = getEnversNumber(ruleFlowId, version);
            // An unknown version yields null rather than an error.
            if (revisionNumber == null)
                    return null;

            RuleFlow flow = ruleFlowVersionService.getRuleFlow(ruleFlowId, revisionNumber);

            // Permissions are checked only when a flow was found.
            if (flow == null) {
                    log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
            } else
                    checkPermissionsOnRuleFlow(flow);

            return convertRuleFlow(flow, false, revisionNumber, true);
    }

    @Override
    public ResourceCollection<com.ralnoro.brm.sasui.api.RuleFlow> getRuleFlowsNew(
    		String order, Long limit,Long offset, Boolean simpleOnly, String name, Boolean includeDataGrids) 
    				throws SASDecisionDataServiceException {
        // The caller's paging values are kept because limit and offset may be cleared below. The
        // response and the paging links are built from these originals.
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

            // Set aside the caller's paging so the service returns every matching flow; the window
            // is cut out below, after filtering.
            if ( shouldFilter || simpleOnly || (!includeDataGrids) ) {
                limit = null;
                offset = null;
            }

            boolean ascendingSort = true;

            // Only "descending", in any case, reverses the order. Any other value, or null, sorts
            // ascending.
            if (order != null && order.equalsIgnoreCase("descending")) {
                    ascendingSort = false;
            }

            List<RuleFlow> flows = null;
            // When a name is given, flows are ordered by modification date; otherwise they are
            // ordered by name.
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
                        // Outputs are scanned only if no input has the datagrid type; one datagrid
                        // term in either list excludes the flow.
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

                //
                // Do the pagination logic here.
                //
                if (originalLimit != null && originalStart == null) {
                    if ( originalLimit < flows.size() ) {
                        flows = flows.subList(0, originalLimit.intValue());
                    }
                }
                else if (originalLimit != null && originalStart != null) {
                    // Flows are already filtered in memory, so the window is cut from the filtered
                    // list. For example, with 10 flows, offset 8 and limit 5 the end index 13 is
                    // past the end and the result is sublist(8, 10). With offset 12 it is
                    // sublist(10, 10), which is empty.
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
                BeanUtils.copyProperties(rf, _rf);
                _rf.setCreatedUser(flow.getRuleFlowCreateUserNm());
                _rf.setCreatedTimeStamp(getRtdmRestFormatedDate(flow.getRuleFlowCreateDttm()));
                _rf.setCreateDttm(flow.getRuleFlowCreateDttm());
                _rf.setModDttm(flow.getRuleFlowModDttm());

                // Major and minor numbers come only from a published deployment. They stay unset
                // when there is none.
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

            // With no limit the collection reports 0, and a missing start is reported as 0.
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
            																	Long.valueOf(ruleFlowService.count().longValue()), 
            																	null, 
                                                                                "application/vnd.sas.business.rulesflow");

            String baseUri = "/ruleFlows";
            RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);
            
            return resources;
    }

    @Override
    public RuleSetWithRules getRuleSetWithRules(Long ruleSetId)
    		throws SASDecisionDataServiceException {
		
    	RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
        checkPermissionsOnRuleSet(rs);
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
		RuleSetWithRules ruleSetWithRules = convertRuleSetWithRules(rs, current);
		
		return ruleSetWithRules;
    }
    


    private RuleSetWithRules convertRuleSetWithRules(RuleSet rs, RuleSetVersion version) {
		RuleSetWithRules ret = new RuleSetWithRules();
		ret.setId(String.valueOf(rs.getRuleSetSk()));
		ret.setName(rs.getRuleSetNm());
		// The locked state comes from the version's finalized flag, while the name and description
		// come from the rule set.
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
		
		// Rules are converted in the order the version holds them.
		List<com.ralnoro.brm.model.Rule> ruleMs = version.getRules();
		List<Rule> rules = new ArrayList<Rule>();
		for (com.ralnoro.brm.model.Rule ruleM : ruleMs) {
			Rule rule = convertRule(ruleM, true, null);
			rules.add(rule);
		}
		ret.setRules(rules);
		return ret;
}
    
    
	@Override
	@Transactional
	public RuleSetWithRules updateRuleSet(RuleSetWithRules rs,Date ifunmodifiedsincedate) throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(Long.parseLong(rs.getId()));
        	checkPermissionsOnRuleSet(existingRS);
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(existingRS.getRuleSetSk(), false);
		
		// Only an unfinalized default version can be edited.
		if (current.getFinalizedFlg()) {
			throw new SASDecisionDataServiceException("Ruleset.LatestVersion.VersionSKOutOfSync.txt",23);
		}
		// Name uniqueness is checked only on rename, within the folder that holds the existing
		// rule set.
		if (!rs.getName().equals(existingRS.getRuleSetNm())){
		    FolderObjectAssoc foa = folderService.getFolderObjectAssoc(existingRS.getRuleSetSk(), existingRS.getClass().getSimpleName().toUpperCase());
		    ruleSetService.checkRulesetNameUniqueness(foa.getFolderSk(),rs.getName(),existingRS.getRuleSetSk());
		}
		if (rs.getVocabulary()!=null) {
			// The vocabulary reference must name an existing vocabulary and its name must match
			// that vocabulary's name exactly.
			long vocId = Long.parseLong(rs.getVocabulary().getId());
			log.info("vocabulary id:"+vocId+", name:"+rs.getVocabulary().getName());
			
			Vocabulary voc = vocabService.findBySk(vocId);
			if(voc==null) {
				throw new SASDecisionDataServiceException("Ruleset.VocabularyValidator.Required.txt",23);
			} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
				throw new SASDecisionDataServiceException("Ruleset.VocabularyValidator.NotMatch.txt",23);
			}
			// The vocabulary can change only while no version is finalized and no rule uses a
			// term. Both the rule set and its default version are switched.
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
		// This is the If-Unmodified-Since check. It is made against the default version, not the
		// rule set, and a version changed after the submitted date is rejected with code 3. It
		// runs after the vocabulary checks, so those errors take precedence.
		if (current.getRuleSetVersionModDttm()!=null && current.getRuleSetVersionModDttm().after(ifunmodifiedsincedate)){
			String submittedDate = RestUtils.formatHeaderHttpDate(ifunmodifiedsincedate);
			String modifiedDate = RestUtils.formatHeaderHttpDate(current.getRuleSetVersionModDttm());
			throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt",new String[]{modifiedDate, submittedDate},3);
		}
		com.ralnoro.brm.rest.api.RuleSet rs_ = new com.ralnoro.brm.rest.api.RuleSet();
		// The rules are left out here because they are converted one by one below, against the
		// version's vocabulary.
		BeanUtils.copyProperties(rs, rs_, new String[]{"rules"});
		RuleSet ruleset = convertRuleSet(rs_, true, existingRS);
		// The version is saved with an empty modifying user. The name is filled from the rule set
		// only after that save.
		current.setRuleSetVersionModUserNm("");
		
		List<Rule> rules = rs.getRules();
		
		List<com.ralnoro.brm.model.Rule> dcmRules = new ArrayList<com.ralnoro.brm.model.Rule>();
                // The version's rules are replaced, not merged: the old list is emptied and
                // rebuilt from the request in request order.
                current.getRules().clear();

		// Execution and design sequence numbers are the same and start at 1 in request order. For
		// example, three rules get 1, 2 and 3.
		int executionSequenceNumber = 1;
		for (Rule rule : rules) {
			try {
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
                                        new String[]{conditionErrors,actionErrors}, 23);
				}else if(actionErrors==null && conditionErrors!=null){
			    	throw new SASDecisionDataServiceException("Ruleset.Rule.Condition.Expression.Error.fmt.txt",new String[]{conditionErrors},23);
				}else{
			    	throw new SASDecisionDataServiceException("Ruleset.Rule.Action.Expression.Error.fmt.txt",new String[]{actionErrors},23);
				}
	        }
    		}

		current.getRules().addAll(dcmRules);
		// The locked flag is applied after the rules are replaced. A request can therefore lock
		// the version in the same save that edits it, and later updates are then refused by the
		// finalized check above.
		current.setFinalizedFlg(rs.isLocked());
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
	
	
	
}
