package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.RuleSaveException;
import com.ralnoro.brm.rest.RuleSetController;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.rest.api.Expression;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermReference;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.expression.TopLevelNode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {
	
	@Autowired
	private RuleSetService ruleSetService;
	
	@Autowired
	private RulesetVersionService ruleSetVersionService;
	
	@Autowired
	private RuleService ruleService;

	@Autowired
	private VocabTermService vocabTermService;

	@Autowired
	private LookupService lookupService;

	@Autowired
	private SASDecisionDataService sASDecisionDataService;	
	
	
	@Override
	public ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> getRevisions(Long ruleSetId, Long start, Integer limit) throws SASDecisionDataServiceException {
		List<RuleSetVersion> versions=ruleSetService.getRevisions(ruleSetId, start, limit);
		RuleSet ruleset=ruleSetService.getRuleSet(ruleSetId);		
		checkPermissionsOnRuleSet(ruleset);
		// The total counts every revision, not just the page, so the pagination links cover the
		// whole list.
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

	@Override
	public com.ralnoro.brm.rest.api.RuleSet getRuleSetRevision(Long ruleSetId, Long revId) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		List<RuleSetVersion> versions = rs.getRuleSetVersions();
		for (RuleSetVersion rsv : versions) {
			// The revision must belong to this rule set; otherwise the result is null rather than
			// an error.
			if (rsv.getRuleSetVersionSk()==revId.longValue()) {
				return convertRuleSet(rs,rsv);
			}
		}
		return null;
	}

	@Override
	public List<Long> getRuleExcutionOrder(Long ruleSetId, Long revId) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		List<RuleSetVersion> versions = rs.getRuleSetVersions();
		// The revision is checked against this rule set before the order is read, so a revision
		// from another set throws instead.
		for (RuleSetVersion rsv : versions) {
			if (rsv.getRuleSetVersionSk()==revId.longValue()) {
				return this.ruleSetService.getRuleExcutionOrder(revId);
			}
		}
		throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {revId.toString()},9);
	}
	
	/**
	 * The id must parse as a long, or NumberFormatException is thrown. The description becomes the
	 * revision comment, and the current user is recorded as both creator and modifier.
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
		// Only "major" bumps the major number and resets the minor to 1; any other value keeps the
		// numbers newVersion() chose. A null revisionType throws NullPointerException.
		if (revisionType.equals("major")) {
			newVersion.setRulesetVersionMajor(newVersion.getRulesetVersionMajor() + 1);
			newVersion.setRulesetVersionMinor(1L);
		}
		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(rsId, false);
		newVersion = ruleSetVersionService.save(newVersion);
		
		// current was fetched before the save, so it is the previous default revision; it is
		// finalized only if it is still open.
		if (!current.getFinalizedFlg()) {
			current.setFinalizedFlg(true);
			current.setRuleSetVersionModUserNm(newVersion.getRuleSetVersionCreateUserNm());
			ruleSetVersionService.update(current);
		}
		return convertRuleSet(newVersion.getRuleSet(), newVersion);
	}

	@Override
	public ResourceCollection<Rule> getRules(Long ruleSetId, Long revId, Long start, long limit, boolean expand) throws SASDecisionDataServiceException {
		RuleSet rs=this.ruleSetService.findBySk(ruleSetId);		
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion version=null;
		String baseUri = "";
		// With no revision id the default revision is used and the links carry no "/revisions"
		// segment.
		if (revId!=null) {
			version = ruleSetVersionService.findBySk(revId);
			baseUri = new StringBuilder().append("/ruleSets/").append(ruleSetId).append("/revisions").append("/").append(revId).append("/rules").toString();
		} else {
			version = this.ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
			baseUri = "/ruleSets/" + ruleSetId + "/rules";
		}
		// An unknown revision gives null, not an empty collection.
		if (null == version) {
			return null;
		}
		List<com.ralnoro.brm.model.Rule> ruleMs = pageniationForList(version.getRules(), start, (int)limit);
		List<Rule> rules = new ArrayList<Rule>();
		for (com.ralnoro.brm.model.Rule ruleM : ruleMs) {
			Rule rule = convertRule(ruleM, expand, revId);
			rules.add(rule);
		}
		// The total is taken from the full rule list, not the page.
		long count = version.getRules().size();
		ResourceCollection<Rule> resources = new ResourceCollection<Rule>(rules, start, (int)limit, count, null, RuleSetController.RULES_MEDIA_TYPES);
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);
		return resources;
	}

	@Override
	public Rule getRule(Long ruleSetId, Long ruleId) throws SASDecisionDataServiceException {
		RuleSet rs=this.ruleSetService.findBySk(ruleSetId); 
		checkPermissionsOnRuleSet(rs);
		com.ralnoro.brm.model.Rule ruleM = ruleService.getRule(ruleSetId, ruleId);
		Rule rule = convertRule(ruleM, true, null);
		return rule;
	}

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
	 * When expand is false, conditions and actions are left unset and only the summary fields and
	 * links are filled.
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
				// Conditions use their primary key as the id, while actions use the action key.
				exp.setId(conditionM.getPk().toString());
				// If no link is flagged as the left operand, the term stays an empty item.
				AssociatedItem term = new AssociatedItem();
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = conditionM.getRuleCondXVocabTerms();
				for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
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
			// Update and delete links appear only for rules read without a revision id; rules read
			// through a revision get only read links.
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
	
	protected String getBaseURL() {
		return RestUtils.getBaseURI();
	}	
	
	/**
	 * A new resolver is built for each parse and bound to the given vocabulary; it is protected,
	 * so a subclass can override it.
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
		com.ralnoro.brm.model.Rule ruleM = new com.ralnoro.brm.model.Rule();
		// One timestamp is shared by the rule's modified time and every condition and action, so
		// they match exactly.
		Date createDate = new Date();
		String user = sASDecisionDataService.getUserDisplayName();
		ruleM.setRuleTypeSk(10000L);
		ruleM.setRuleNm(rule.getName());
		ruleM.setRuleShortDesc(rule.getDescription());
		ruleM.setIsRecordedFired(rule.isRuleFiredTrackingEnabled());
		ruleM.setRuleModUserNm(user);
		ruleM.setRuleModDttm(createDate);
		ruleM.setConditionalName(rule.getConditional());

		// On create, the creation time and user are set; on update, the id must parse as a long,
		// or NumberFormatException is thrown.
		if (!update) {
			ruleM.setRuleCreateDttm(new Date());
			ruleM.setRuleCreateUserNm(user);
		} else {
			ruleM.setRuleSk(Long.parseLong(rule.getId()));
		}

		List<Expression> conditions = rule.getConditions();
		List<RuleCondition> conditionMs = new ArrayList<RuleCondition>();
		ruleM.setRuleConditions(conditionMs);
		// Only conditions of the right type take a sequence number, so the display order starts at
		// 0.
		int sequence = 0;
		Map<Expression,String> conditionErrors = new HashMap<Expression,String>();
		Set<VocabularyTerm> usedTerms = new HashSet<VocabularyTerm>();
		if (conditions != null) {
			for (Expression exp : conditions) {
				RuleCondition conditionM = new RuleCondition();
				
				// A wrong type is recorded and skipped; the loop goes on so that every error is
				// reported at once.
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

				// The condition was already added to the rule and took a sequence number, so a
				// duplicate leaves a gap; this is harmless because the recorded error makes the
				// method throw.
				if (usedTerms.contains(termObject)) {
					conditionErrors.put(exp, Messages.getMessage("Ruleset.Rule.Duplicate.Condition.Term.Error.fmt.txt", termObject
							.getVocabTermSk()));
					continue;
				}
				usedTerms.add(termObject);
				
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTerm>();
				RuleCondXVocabTerm condXTerm = new RuleCondXVocabTerm();
				condXTerm.setVocabularyTerm(termObject);
				condXTerm.setRuleCondition(conditionM);
				// The left-hand term is flagged true; convertRule reads back the first flagged
				// link as the expression's term.
				condXTerm.getId().setLhsOperandFlg(true);
				condXTerm.setVocabTermRoleCd("INPUT");
				ruleCondXVocabTerms.add(condXTerm);
								
				// A null result means the parse error is already in conditionErrors, so the links
				// and lookup key are left unset and the method will throw.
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

					// Whatever the parser returns as the lookup reference is cast to the Lookup
					// model type.
					Lookup lookup = (Lookup) condition.getLookupReference();
					if (lookup!=null)
						conditionM.setLookupSk(lookup.getLookupSk());
					// Zero marks "no lookup"; a parsed condition always gets a lookup key.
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
		// The term set is cleared here, so a term may be the left side of one condition and of one
		// action, but never of two conditions or two actions.
		usedTerms.clear();
		if (actions != null) {
			for (Expression exp : actions) {
				RuleAction actionM = new RuleAction();
				// Timestamps are set before the type check, so a rejected action is simply
				// dropped; conditions check their type first.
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
				// The assigned term is OUTPUT, while terms read inside the expression stay INPUT.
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
		
		// Any error from either loop throws, so a returned model rule never carries a rejected or
		// duplicate entry even though some were already added to its lists. The error map always
		// has both keys, "actions" and "conditions", and one of them may be empty.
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
	
	private TopLevelNode parseExpression(boolean action, Expression exp, Long vocabSk, 
			Map<Expression, String> errors, VocabularyTerm term) {
		String expression = exp.getExpression();
				
		try {			
			RuleExpressionParser parser = new RuleExpressionParser(expression,
					getTermResolver(vocabSk), getLookupResolver(),
					vocabSk.longValue(), getMacroSupportedConfigurationValue(),
					term.getVocabTermNm());
			// On failure this returns null and stores one message per expression, whether the
			// parser flagged errors or threw. A later error for the same expression replaces an
			// earlier one.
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
	
}
