/*
 * Answers read queries about rule flows and handles their create, copy, move and delete steps,
 * including the folder association rows. Most read methods walk one join chain: flow node to rule
 * set (the node's nodeObjectSk must equal the rule set sk), rule set to rules, rules to conditions
 * or actions, and those to their vocabulary-term cross-reference rows. Input and output terms come
 * from which side of a cross-reference a term sits on and from its excluded-from-input flag.
 * Creating and copying save the flow before appending it to a folder, and copying saves twice:
 * once to get a new flow and once to attach the copied nodes, links and group terms. Low-level JPA
 * failures are turned into the service's own exception, with a message key for constraint
 * violations.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.jpa.JPQLSubQuery;
import com.mysema.query.jpa.impl.JPADeleteClause;
import com.mysema.query.jpa.impl.JPAUpdateClause;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.Expression;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Path;
import com.mysema.query.types.Predicate;
import com.mysema.query.types.expr.BooleanExpression;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.QDeployment;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QLookup;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleAction;
import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QRuleCondition;
import com.ralnoro.brm.model.QRuleFlow;
import com.ralnoro.brm.model.QRuleFlowNode;
import com.ralnoro.brm.model.QRuleFlowNodeLink;
import com.ralnoro.brm.model.QRuleSet;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleComparator;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.RuleFlowRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "ruleFlowService")
@Transactional
public class RuleFlowServiceImpl extends BaseServiceImpl<RuleFlow, Long> implements
		RuleFlowService {
	/**
	 * The rule flow repository handed to the base class through getRepository; update(RuleFlow)
	 * also saves through it directly.
	 */
	@Autowired
	private RuleFlowRepository repository;
	
	/**
	 * Used only by update(long, RuleFlow) to load the target folder when a flow is moved.
	 */
	@Autowired
	private FolderRepository folderRepository;
	
	/**
	 * Used by update(long, RuleFlow) to read a nested parent folder's own association row, whose
	 * path becomes the prefix of the flow's new path.
	 */
	@Autowired
	private FolderObjectAssocRepository assocRepository;
		
	/**
	 * Supplies the rule flow repository to the generic base-class operations; deleteWithCheck
	 * deletes the flow through this accessor.
	 */
	@Override
	public BaseRepository<RuleFlow, Long> getRepository() {
		return repository;
	}

	/**
	 * Returns one page of rule flows sorted by name; for example, limit 20 with offset 40 returns
	 * the third page of 20.
	 */
	public List<RuleFlow> getRuleFlowsOrderedByName(Long limit,
			Long offset, boolean ascendingOrdering)
			throws SASDecisionDataServiceException {
		// Ordering is applied before the limit and offset, so each page is a slice of the fully
		// sorted list and not a sorted slice.
		OrderSpecifier<String> order = getOrdering(ascendingOrdering);
		QueryModifiers modifiers = new QueryModifiers(limit, offset);
		List<RuleFlow> ruleFlows = from(QRuleFlow.ruleFlow).orderBy(order).restrict(modifiers).list(QRuleFlow.ruleFlow);
		return ruleFlows;
	}

	/**
	 * Defaults to ascending order on ruleFlowNm and switches to descending only when
	 * ascendingOrdering is false.
	 */
	private OrderSpecifier<String> getOrdering(boolean ascendingOrdering) {
		OrderSpecifier<String> order = QRuleFlow.ruleFlow.ruleFlowNm.asc();
		if(!ascendingOrdering){
			order = QRuleFlow.ruleFlow.ruleFlowNm.desc();
		}
		return order;
	}
	
	/**
	 * Lists the vocabulary terms that the flow's rule conditions refer to, skipping terms flagged
	 * as excluded from input. The flow node holds only a numeric object sk, so the node is tied to
	 * its rule set by comparing that sk with ruleSetSk rather than through a mapped association.
	 * The result can contain the same term several times, once per condition reference; getInputs
	 * removes the repeats by putting them in a set. A null flag counts as not excluded, because an
	 * equality test against false alone would drop rows whose flag is null.
	 */
	public List<VocabularyTerm> getInputTermsFromConditionsForRuleFlow(
			long ruleFlowSK) {
		return from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
						QRuleCondition.ruleCondition,
						QRuleCondXVocabTerm.ruleCondXVocabTerm,
						QVocabularyTerm.vocabularyTerm)
						.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSK)
										.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
												.eq(QRuleSet.ruleSet.ruleSetSk))
										.and(QRule.rule.ruleSet
												.eq(QRuleSet.ruleSet))
										.and(QRuleCondition.ruleCondition.rule
												.eq(QRule.rule))
										.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.ruleCondition
												.eq(QRuleCondition.ruleCondition))
										.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm
												.eq(QVocabularyTerm.vocabularyTerm))
										.and(
											// This predicate will reduce the number of results based on whether the vocab term is marked
											// 'excludeFromInput' or not
											QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.eq(false)
											.or(QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.isNull())
										)
								)
						.list(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm);
	}

	/**
	 * The counterpart of the query above: it keeps only condition terms whose flag is exactly
	 * true. A null flag counts as not excluded, so such terms appear only in the other list, and
	 * every joined term falls into exactly one of the two lists.
	 */
	public List<VocabularyTerm> getExcludedInputTermsFromConditionsForRuleFlow(
			long ruleFlowSK) {
		return from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
						QRuleCondition.ruleCondition,
						QRuleCondXVocabTerm.ruleCondXVocabTerm,
						QVocabularyTerm.vocabularyTerm)
						.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSK)
										.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
												.eq(QRuleSet.ruleSet.ruleSetSk))
										.and(QRule.rule.ruleSet
												.eq(QRuleSet.ruleSet))
										.and(QRuleCondition.ruleCondition.rule
												.eq(QRule.rule))
										.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.ruleCondition
												.eq(QRuleCondition.ruleCondition))
										.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm
												.eq(QVocabularyTerm.vocabularyTerm))
										.and(
											// Only terms marked as excluded from input
											QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.eq(true)
										)
								)
						.list(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm);
	}

	/**
	 * Lists terms used on the right-hand side of the flow's rule actions, meaning cross-reference
	 * rows whose lhsOperandFlg is false. Left-hand-side terms are the outputs returned by
	 * getOutputs. The same excluded-from-input filter applies, and null again counts as not
	 * excluded.
	 */
	protected List<VocabularyTerm> getInputTermsFromActionsForRuleFlow(
			long ruleFlowSk
			) {
		return from(
				QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
				QRuleAction.ruleAction, QRuleActionXVocabTerm.ruleActionXVocabTerm,
				QVocabularyTerm.vocabularyTerm)
				.where(
						QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
								.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet
								.eq(QRuleSet.ruleSet))
						.and(QRuleAction.ruleAction.rule
								.eq(QRule.rule))
						.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction
								.eq(QRuleAction.ruleAction))
						//Right hand side (RHS)
						.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.id.lhsOperandFlg.eq(false))
						.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm
								.eq(QVocabularyTerm.vocabularyTerm))
						.and(
							//This predicate will reduce the number of results based on whether the vocab term is marked
							// 'excludeFromInput' or not
							QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.eq(false)
							.or(QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.isNull())
						)
				)
				.list(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm);

	}
	
	/**
	 * Builds one vocabulary-term query from several subqueries, each contributing a "vocabTermSk
	 * in (...)" test, and joins the tests with OR. A null array returns null. At least one
	 * subquery is expected, because element 0 seeds the expression.
	 */
	private List<VocabularyTerm> executTermQueryWithSubQueries(JPQLSubQuery... jpqlSubQueries){
		if(jpqlSubQueries == null)return null;
		
		// Each subquery is asked to project vocabTermSk, so each one must have the vocabulary term
		// path among its sources.
		BooleanExpression expression = QVocabularyTerm.vocabularyTerm.vocabTermSk.in(jpqlSubQueries[0].list(QVocabularyTerm.vocabularyTerm.vocabTermSk));

		// Starts at 1 because element 0 has already seeded the expression.
		for(int i = 1; i < jpqlSubQueries.length; i++){
			expression = expression.or(QVocabularyTerm.vocabularyTerm.vocabTermSk.in(jpqlSubQueries[i].list(QVocabularyTerm.vocabularyTerm.vocabTermSk)));
		}
		
		// The final query selects whole term entities from the term table, so a term matched by
		// several subqueries comes back only once.
		return from(QVocabularyTerm.vocabularyTerm).where(expression).list(QVocabularyTerm.vocabularyTerm);
	}

	/**
	 * Collects a flow's input terms: non-excluded condition terms plus right-hand-side action
	 * terms. When includeByTerms is true it also adds the vocabulary term of each of the flow's
	 * group terms. Duplicates collapse through the HashSet, which relies on VocabularyTerm's
	 * equals and hashCode. Group-term vocabulary terms are added without the excluded-from-input
	 * filter.
	 */
	public Set<VocabularyTerm> getInputs(long ruleFlowSk, boolean includeByTerms)
			throws SASDecisionDataServiceException {
		// The set starts from the condition list, so a term that is both a condition input and a
		// right-hand action operand is kept once.
		Set<VocabularyTerm> retSet = new HashSet<VocabularyTerm>(
				getInputTermsFromConditionsForRuleFlow(ruleFlowSk));
		retSet
				.addAll(getInputTermsFromActionsForRuleFlow(ruleFlowSk));
		
		if (includeByTerms) {
			// Loads the flow with a query keyed on its sk. An unknown sk gives an empty list, and
			// only the join results are returned.
			List<RuleFlow> ruleFlows = from(
					QRuleFlow.ruleFlow).where(
					QRuleFlow.ruleFlow.ruleFlowSk
							.eq(ruleFlowSk))
					.list(
					QRuleFlow.ruleFlow);
			RuleFlow ruleFlow = ruleFlows != null
					&& ruleFlows.size() > 0 ? ruleFlows.get(0)
					: null;
			if (ruleFlow != null) {
				// The flow's group terms are read through the entity's association, so they
				// reflect whatever getGroupTerms returns for the loaded flow.
				for (GroupTerm term : ruleFlow.getGroupTerms()) {
					retSet
					.add(term.getVocabularyTerm());
				}
			}
		}

		return retSet;
	}
	
	/**
	 * Returns the terms assigned by the flow's actions, meaning cross-reference rows whose
	 * lhsOperandFlg is true. The term is projected through the cross-reference's own association,
	 * so no separate vocabulary-term join or exclusion filter is involved.
	 */
	public Set<VocabularyTerm> getOutputs(long sk)
			throws SASDecisionDataServiceException {
		List<VocabularyTerm> actionTerms = from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, 
				QRule.rule, QRuleAction.ruleAction, QRuleActionXVocabTerm.ruleActionXVocabTerm)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(sk)
								.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
								.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
								.and(QRuleAction.ruleAction.rule.eq(QRule.rule))
								.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction
										.eq(QRuleAction.ruleAction))
										//Left hand side (LHS)
								.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.id.lhsOperandFlg
										.eq(true)))
				.list(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm);
		
		// Moving the list into a set removes the repeats that arise when several actions assign
		// the same term.
		Set<VocabularyTerm> terms = new HashSet<VocabularyTerm>();
		terms.addAll(actionTerms);
		return terms;
	}
	
	/**
	 * Returns the vocabulary of one rule set reached from the flow's nodes, or null when the flow
	 * has no node that matches a rule set. limit(1) without ordering means that, if the rule sets
	 * use different vocabularies, the one returned is whichever row the database yields first.
	 */
	public Vocabulary getVocabularyForRuleFlow(long ruleFlowSk)
			throws SASDecisionDataServiceException {

		List<Vocabulary> vocab = from(
				QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet)
					.where(
							QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk
									.eq(ruleFlowSk)
									.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk)))
					.limit(1).list(QRuleSet.ruleSet.vocabulary);

		return vocab != null && !vocab.isEmpty() ? vocab.get(0) : null;
	}
	
	/**
	 * Builds a map from rule set sk to the term DTOs used by that rule set, restricted to the
	 * given rule set sks within the flow. With includeActions true it gathers every condition term
	 * plus action terms from both sides, with no exclusion filter. With false it gathers
	 * non-excluded condition terms plus right-hand action terms only. Rule sets with no matching
	 * terms get no key, so callers must expect missing entries rather than empty lists.
	 */
	public Map<Long, List<VocabularyTermDTO>> getTermsByRulesetIdArrayForRuleFlowSk(
			long ruleFlowSk,
			List<Long> ruleSetSKList,
			boolean includeActions
			) throws SASDecisionDataServiceException 
			{
		Map<Long, List<VocabularyTermDTO>> map = new HashMap<Long, List<VocabularyTermDTO>>();
		
		// Both helpers fill the map passed in, so the new map created here is the only one they
		// write to.
		if(includeActions){
			_mapAllOutputsForRuleSetSks(ruleFlowSk, ruleSetSKList, map);
		}else{
			_mapInputsForRuleSetSks(ruleFlowSk, ruleSetSKList, map);
		}
		
		return map;
	}

	/**
	 * This method ensures that the list of all outputs for the specifed rulesets is returned with no duplicates
	 * @param ruleFlowSk
	 * @param ruleSetSKList
	 * @param map
	 */
	private void _mapAllOutputsForRuleSetSks(long ruleFlowSk, List<Long> ruleSetSKList,
			Map<Long, List<VocabularyTermDTO>> map) 
	{
		/*populate the map with results from executing the inputs query.
		Each term should only be present once for each key in the map. */
		//result->key <----> ruleSetSK; value <---> VocabularyTerm term out of List<Object> result
		List<Object[]> resultSetSkVocabTermListPairs = this.from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule, QRuleCondition.ruleCondition, QRuleCondXVocabTerm.ruleCondXVocabTerm, QVocabularyTerm.vocabularyTerm)
		.where(
				QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk
				.eq(ruleFlowSk)
				.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
						.eq(QRuleSet.ruleSet.ruleSetSk))
				.and(QRuleSet.ruleSet.ruleSetSk
						.in(ruleSetSKList))
				.and(QRule.rule.ruleSet
						.eq(QRuleSet.ruleSet))
				.and(QRuleCondition.ruleCondition.rule
						.eq(QRule.rule))
				.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.ruleCondition
						.eq(QRuleCondition.ruleCondition))
				.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm
						.eq(QVocabularyTerm.vocabularyTerm)
				)
				//the object that we call .distinct() on is the JPQLQuery...we don't use a generic .distinct() if we want to distinct on a subset of the projection
		).distinct().list(QRuleSet.ruleSet.ruleSetSk, QVocabularyTerm.vocabularyTerm);
		
		//populate the map with results from executing the outputs query.
		List<Object[]> resultSetSkVocabTermListPairsActionAll = this.from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule, QRuleAction.ruleAction, QRuleActionXVocabTerm.ruleActionXVocabTerm, QVocabularyTerm.vocabularyTerm)
		.where(
				QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk
				.eq(ruleFlowSk)
				.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
						.eq(QRuleSet.ruleSet.ruleSetSk))
				.and(QRuleSet.ruleSet.ruleSetSk
						.in(ruleSetSKList))
				.and(QRule.rule.ruleSet
						.eq(QRuleSet.ruleSet))
				.and(QRuleAction.ruleAction.rule
						.eq(QRule.rule))
				.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction
						.eq(QRuleAction.ruleAction))
				.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm
						.eq(QVocabularyTerm.vocabularyTerm)
				)
		).distinct().list(QRuleSet.ruleSet.ruleSetSk, QVocabularyTerm.vocabularyTerm);
		
		// Tracks, for each rule set sk, the term sks already placed in the map. distinct() works
		// only within one query, so the same pair can come back from both the condition query and
		// the action query. For example, term 12 used in a condition and as an action target in
		// rule set 5 would otherwise be listed twice under key 5.
		Map<Long, Set<Long>> processedSkSetMap = new HashMap<Long, Set<Long>>();
		
	    // Action rows are appended after condition rows, so a term found in both keeps its
	    // condition occurrence and each rule set's list shows condition terms first. This appends
	    // to the list the first query returned.
	    resultSetSkVocabTermListPairs.addAll(resultSetSkVocabTermListPairsActionAll);
		
		// Each row is a two-element array in projection order: index 0 is the rule set sk and
		// index 1 is the term entity.
		for(Object[] pair : resultSetSkVocabTermListPairs){
			Long resultSetSk = (Long)pair[0];
			VocabularyTerm term = (VocabularyTerm)pair[1];
			
			Set<Long> processedSks = processedSkSetMap.get(resultSetSk);
			
			if(processedSks == null){
				// The per-rule-set set of seen term sks is created the first time that rule set sk
				// appears.
				processedSkSetMap.put(resultSetSk, processedSks = new TreeSet<Long>());
			}
			// Duplicates are detected by vocabTermSk, not by entity equality, so two different
			// instances of the same term row still collapse.
			if(processedSks.contains(term.getVocabTermSk())){
				continue;
			}
			
			processedSks.add(term.getVocabTermSk());
			
			// The DTO list for a rule set is created lazily, which is why rule sets without terms
			// never get a key.
			List<VocabularyTermDTO> list = map.get(resultSetSk);
			if(list == null){
				map.put(resultSetSk, list = new ArrayList<VocabularyTermDTO>());
			}
			
			list.add(DTOMapper.getVocabularyTermDTO(term, false));
		}
	}

	/**
	 * This method ensures that the list of Inputs for the specifed rulesets is returned with no duplicates
	 * @param ruleFlowSk
	 * @param ruleSetSKList
	 * @param map
	 */
	private void _mapInputsForRuleSetSks(long ruleFlowSk, List<Long> ruleSetSKList,
			Map<Long, List<VocabularyTermDTO>> map) 
	{
		/*populate the map with results from executing the inputs query.
		Each term should only be present once for each key in the map. */
		//result->key <----> ruleSetSK; value <---> VocabularyTerm term out of List<Object> result
		List<Object[]> resultSetSkVocabTermListPairs = this.from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule, QRuleCondition.ruleCondition, QRuleCondXVocabTerm.ruleCondXVocabTerm, QVocabularyTerm.vocabularyTerm)
		.where(
				QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk
				.eq(ruleFlowSk)
				.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
						.eq(QRuleSet.ruleSet.ruleSetSk))
				.and(QRuleSet.ruleSet.ruleSetSk
						.in(ruleSetSKList))
				.and(QRule.rule.ruleSet
						.eq(QRuleSet.ruleSet))
				.and(QRuleCondition.ruleCondition.rule
						.eq(QRule.rule))
				.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.ruleCondition
						.eq(QRuleCondition.ruleCondition))
				.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.vocabularyTerm
						.eq(QVocabularyTerm.vocabularyTerm)
				)
				// This predicate will reduce the number of results based on whether the vocab term is marked excludeFromInput
				.and(
						QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.ne(true)
						.or(QVocabularyTerm.vocabularyTerm.vocabtermExcludedFromInput.isNull())
				)
				
				//the object that we call .distinct() on is the JPQLQuery...we don't use a generic .distinct() if we want to distinct on a subset of the projection
		).distinct().list(QRuleSet.ruleSet.ruleSetSk, QVocabularyTerm.vocabularyTerm);
		
		//populate the map with results from executing the right hand side action terms query.
		List<Object[]> resultSetSkVocabTermListPairsActionNonLHS = this.from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule, QRuleAction.ruleAction, QRuleActionXVocabTerm.ruleActionXVocabTerm, QVocabularyTerm.vocabularyTerm)
		.where(
				QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk
				.eq(ruleFlowSk)
				.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk
						.eq(QRuleSet.ruleSet.ruleSetSk))
				.and(QRuleSet.ruleSet.ruleSetSk
						.in(ruleSetSKList))
				.and(QRule.rule.ruleSet
						.eq(QRuleSet.ruleSet))
				.and(QRuleAction.ruleAction.rule
						.eq(QRule.rule))
				.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction
						.eq(QRuleAction.ruleAction))
				.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm
						.eq(QVocabularyTerm.vocabularyTerm)
				)
				.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.id.lhsOperandFlg.eq(false))
				
				//the object that we call .distinct() on is the JPQLQuery...we don't use a generic .distinct() if we want to distinct on a subset of the projection
		).distinct().list(QRuleSet.ruleSet.ruleSetSk, QVocabularyTerm.vocabularyTerm);
		
		// The condition rows here used ne(true) or null, which keeps the same terms as the
		// eq(false)-or-null filter elsewhere. The action rows are limited to lhsOperandFlg false,
		// so assigned outputs are left out. The seen-sk map then removes pairs found by both
		// queries, just as in the outputs variant.
		Map<Long, Set<Long>> processedSkSetMap = new HashMap<Long, Set<Long>>();
		
	    // Condition rows come first, so a term used both in a condition and on an action's right
	    // side is taken from the condition query.
	    resultSetSkVocabTermListPairs.addAll(resultSetSkVocabTermListPairsActionNonLHS);
		
		for(Object[] pair : resultSetSkVocabTermListPairs){
			Long resultSetSk = (Long)pair[0];
			VocabularyTerm term = (VocabularyTerm)pair[1];
			
			Set<Long> processedSks = processedSkSetMap.get(resultSetSk);
			
			if(processedSks == null){
				processedSkSetMap.put(resultSetSk, processedSks = new TreeSet<Long>());
			}
			// Skips a term already recorded for this rule set sk. The same term under a different
			// rule set sk is still added there, because tracking is per key.
			if(processedSks.contains(term.getVocabTermSk())){
				continue;
			}
			
			processedSks.add(term.getVocabTermSk());
			
			List<VocabularyTermDTO> list = map.get(resultSetSk);
			if(list == null){
				map.put(resultSetSk, list = new ArrayList<VocabularyTermDTO>());
			}
			
			// Each surviving pair becomes one DTO appended in result order, giving at most one DTO
			// per (rule set sk, term sk).
			list.add(DTOMapper.getVocabularyTermDTO(term, false));
		}
	}
	
	/**
	 * Returns the distinct text of every condition in the flow's rule sets. The HashSet drops
	 * repeated expressions and loses the query's order.
	 */
	public Set<String> getConditionExpressions(long sk)
			throws SASDecisionDataServiceException {
		List<String> conditionExpressions = from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
				QRuleCondition.ruleCondition)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(sk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleCondition.ruleCondition.rule.eq(QRule.rule)))
				.list(QRuleCondition.ruleCondition.ruleCondExprTxt);

		Set<String> expressions = new HashSet<String>();
		expressions.addAll(conditionExpressions);
		return expressions;
	}
	
	/**
	 * Same as getConditionExpressions, but over action expression texts.
	 */
	public Set<String> getActionExpressions(long sk)
			throws SASDecisionDataServiceException {
		List<String> actionExpressions = from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
				QRuleAction.ruleAction)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(sk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleAction.ruleAction.rule.eq(QRule.rule)))
				.list(QRuleAction.ruleAction.ruleActionExprTxt);

		Set<String> expressions = new HashSet<String>();
		expressions.addAll(actionExpressions);
		return expressions;
	}
	

	/**
	 * Deletes a flow only if no deployment refers to it, then removes the flow's folder
	 * association rows. Both steps run in the class-level transaction.
	 */
	public void deleteWithCheck(RuleFlow ruleflow) throws SASDecisionDataServiceException {
		QDeployment deploymentQuery = QDeployment.deployment;
		List<Deployment> deployments  
			 = from(deploymentQuery).where(deploymentQuery.ruleFlow.ruleFlowSk.eq(ruleflow.getRuleFlowSk())).list(deploymentQuery);
		
		// Any deployment blocks deletion. The exception carries a message key, the flow name (read
		// from the first deployment's flow) as the message argument, and the code 7.
		if (deployments != null && deployments.size() > 0) {
			throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.txt", 
					new String[]{deployments.get(0).getRuleFlow().getRuleFlowNm()}, 7 );
		}

		// Delete the rule flow
		getRepository().delete(ruleflow);

		// Delete folder and object associations
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		// Association rows are matched on the flow's sk and the "RULEFLOW" type code, so rows for
		// other object types that share the same numeric sk are left alone. The sk is read from
		// the in-memory entity after the repository delete.
		delete(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(ruleflow.getRuleFlowSk())
					.and(folderObjectAssoc.folderObjectTypeCd.eq("RULEFLOW"))).execute();
	}

	/**
	 * Saves through the repository. The instance returned by save is assigned only to the
	 * parameter, so callers keep the reference they passed in.
	 */
	@Override
	public void update(RuleFlow ruleFlow) {
		ruleFlow =  repository.save(ruleFlow);
	}

	/**
	 * Saves the flow and then moves it into folderId by rewriting its "RULEFLOW" association row.
	 * The folder id and path are set by two separate update statements that match the same rows.
	 */
	public void update(long folderId, RuleFlow ruleFlow) {
		update(ruleFlow);
		
		// A folderId of 0 means "don't move": the flow is saved and its association row is left
		// untouched.
		if (folderId == 0)
			// Nothing to do
			return;
		
		// The folder must exist, because its flags and sk are read without a null check.
		Folder folder = folderRepository.findOne(folderId);
		
		// Update folder path
		String folderPath;
		// A top-level folder's path prefix is its own sk followed by the separator. For folder 7
		// and flow 42, the flow's path becomes "7", separator, "42".
		if (folder.getTopLevelFolderFlg()) {
			folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		}else {
			QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			// A nested folder's prefix is the path stored on that folder's own "FOLDER"
			// association row. If folder 9's row holds "7" + separator + "9", flow 42 ends up with
			// "7" + separator + "9" + separator + "42".
			FolderObjectAssoc folderObjectAssoc = assocRepository.findOne(
					folderQuery.folderObjectTypeCd.eq("FOLDER")
					.and(folderQuery.folderObjectSk.eq(folder.getFolderSk())));
			folderPath = folderObjectAssoc.getFolderObjectPath()	+ Folder.FOLDER_PATH_SEP;
		}
		
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		update(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(ruleFlow.getRuleFlowSk())
				.and(folderObjectAssoc.folderObjectTypeCd.eq("RULEFLOW")))
		.set(folderObjectAssoc.folderSk, folderId).execute();
		
		// The stored path always ends with the flow's own sk, after the parent folder's prefix.
		update(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(ruleFlow.getRuleFlowSk())
				.and(folderObjectAssoc.folderObjectTypeCd.eq("RULEFLOW")))
		.set(folderObjectAssoc.folderObjectPath, folderPath + ruleFlow.getRuleFlowSk()).execute();
	}

	/**
	 * Returns every link whose from-node or to-node belongs to the flow. distinct() is needed
	 * because a link with both ends in the flow matches once for each end node; for example, a
	 * link from node 101 to node 102 would otherwise appear twice.
	 */
	public List<RuleFlowNodeLink> getRuleFlowNodeLinksWithFlowSk(long ruleFlowSk)
	{
		QRuleFlow ruleFlowQuery = QRuleFlow.ruleFlow;
		QRuleFlowNode ruleFlowNodeQuery = QRuleFlowNode.ruleFlowNode;
		QRuleFlowNodeLink ruleFlowNodeLinkQuery = QRuleFlowNodeLink.ruleFlowNodeLink;

		List<RuleFlowNodeLink> resultlist = from(ruleFlowQuery,ruleFlowNodeQuery,ruleFlowNodeLinkQuery).
			where(ruleFlowQuery.ruleFlowSk.eq(ruleFlowSk).
					and(ruleFlowQuery.eq(ruleFlowNodeQuery.ruleFlow)).
					and(
							ruleFlowNodeLinkQuery.fromRuleFlowNode.eq(ruleFlowNodeQuery)
								.or(ruleFlowNodeLinkQuery.toRuleFlowNode.eq(ruleFlowNodeQuery))
							)
					).distinct().
		    list(ruleFlowNodeLinkQuery);	
		return resultlist;
	}

	/**
	 * Public pass-through to the condition-input query. The result keeps duplicates and leaves out
	 * right-hand action terms, unlike getInputs.
	 */
	public List<VocabularyTerm> getConditionInputTerms(long ruleFlowSk)
			throws SASDecisionDataServiceException {
		return getInputTermsFromConditionsForRuleFlow(ruleFlowSk);
	}
	
	/**
	 * Creates a new RuleFlow and inserts it into a given folder.
	 */
	public RuleFlow insertRuleFlow(long parentfolderId,RuleFlow rf) throws SASDecisionDataServiceException {
		// Creates the flow with a starting INPUT node and OUTPUT node, saves it, then appends it
		// to the parent folder, loaded with its contents. Folder work comes after the save, so the
		// folder receives the saved instance.
		try {
			FolderService folderService = ServiceLocator.getFolderService();

			// create input and output nodes and add to rule flow
			RuleFlowNode inputnode = new RuleFlowNode();
			// Both starting nodes take the current time and the flow's creator name as their own
			// creation data.
			inputnode.setRuleFlowNodeCreateDttm(new Date());
			inputnode.setRuleFlowNodeCreateUserNm(rf.getRuleFlowCreateUserNm());
			
			RuleFlowNode outputnode = new RuleFlowNode();
			outputnode.setRuleFlowNodeCreateDttm(new Date());
			outputnode.setRuleFlowNodeCreateUserNm(rf.getRuleFlowCreateUserNm());
			
			inputnode.setRuleFlow(rf);
			inputnode.setNodeTypeCd("INPUT");
			// The input node sits at (0,0) and the output node at (600,0), on the same row 600
			// units to its right.
			inputnode.setNodeXCoordNo(Float.valueOf(0));
			inputnode.setNodeYCoordNo(Float.valueOf(0));
			
			outputnode.setRuleFlow(rf);
			outputnode.setNodeTypeCd("OUTPUT");
			outputnode.setNodeXCoordNo(Float.valueOf(600));
			outputnode.setNodeYCoordNo(Float.valueOf(0));
			
			// getRuleFlowNodes must return a modifiable, non-null collection on the incoming flow,
			// since both nodes are added to it before the save.
			rf.getRuleFlowNodes().add(inputnode);
			rf.getRuleFlowNodes().add(outputnode);
			
			// saves flow
			rf = save(rf);

			// appends flow to folder
			Folder folder = folderService.loadFolderWithContent(parentfolderId);
			folderService.appendItemToFolder(folder, rf);
			
			return rf;
		} catch (JpaSystemException je) {
			Throwable cause = je.getCause();
			if (cause != null) {
				Throwable rootCause = cause.getCause();
				if (rootCause != null
						&& rootCause instanceof ConstraintViolationException) {
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",7);
				}
			}
			throw new SASDecisionDataServiceException(je);
		}
	}

	/**
	 * Returns the lookups whose sk is referenced by any condition or any action of the flow's
	 * rules. The two IN subqueries are joined with OR, and the outer query selects from the lookup
	 * table itself, so a lookup used by both a condition and an action is returned once.
	 */
	public List<Lookup> getLookups(long sk) throws SASDecisionDataServiceException {
		List<Lookup> lookups = from(QLookup.lookup)
				.where(
							QLookup.lookup.lookupSk.in(
								new JPQLSubQuery().from(QRuleFlowNode.ruleFlowNode, 
										QRuleSet.ruleSet, 
										QRule.rule, 
										QRuleCondition.ruleCondition, QLookup.lookup)
										.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(sk)
										.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
										.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
										.and(QRuleCondition.ruleCondition.rule.eq(QRule.rule)))
										.list(QRuleCondition.ruleCondition.lookupSk)
							).or(
									
									QLookup.lookup.lookupSk.in(
								new JPQLSubQuery().from(
										QRuleFlowNode.ruleFlowNode, 
										QRuleSet.ruleSet, 
										QRule.rule, 
										QRuleAction.ruleAction)
										.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(sk)
										.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
										.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
										.and(QRuleAction.ruleAction.rule.eq(QRule.rule)))
										.list(QRuleAction.ruleAction.lookupSk)
							)
							
					)
				)
			.list(QLookup.lookup);
		
		return lookups;
	}

	/**
	 * Copies a flow into folderId under new details from flowDTO. The first save creates the copy
	 * with scalar properties only. The source's nodes, links and group terms are then rebuilt as
	 * DTOs pointing at the copy, mapped back to an entity, and saved again. The new flow is
	 * appended to the folder last, and JPA failures are translated as in insertRuleFlow.
	 */
	public RuleFlow copyRuleFlow(long folderId,long fromSk,RuleFlowDTO flowDTO) throws SASDecisionDataServiceException {
		try {
		FolderService folderService = ServiceLocator.getFolderService();

		RuleFlow from = findBySk(Long.valueOf(fromSk));
		RuleFlow to = new RuleFlow();
		// Leaves out the id, the name, the modification time and every collection, so the copy
		// gets a fresh identity and its own children instead of sharing the source's.
		BeanUtils.copyProperties(from, to, new String[] {"ruleFlowSk", "ruleFlowNm","ruleFlowNodes", "deployments", "ruleFlowModDttm","groupTerms"});
	
		// now set new name, and modified user
		to.setRuleFlowCreateDttm(flowDTO.getRuleFlowCreateDttm());
		// Name, description, creator and modifier come from the DTO, not from the source flow.
		to.setRuleFlowNm(flowDTO.getRuleFlowNm());
		to.setRuleFlowShortDesc(flowDTO.getRuleFlowShortDesc());
		to.setRuleFlowCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
		to.setRuleFlowModUserNm(flowDTO.getRuleFlowModUserNm());
		
		// This first save gives the copy its own identity before children are attached to its DTO.
		to = save(to);
		
		//Now that the initial save is complete copy nodes and links
		RuleFlowDTO ruleFlowDTOTo = DTOMapper.getRuleFlowDTO(to, true);
		RuleFlowDTO ruleFlowDTOFrom = DTOMapper.getRuleFlowDTO(from, true);
		
		List<RuleFlowNodeDTO> ruleFlowNodesDTOFrom = ruleFlowDTOFrom.getRuleFlowNodes();
		// Source links are loaded with the links-by-flow query, not taken from the DTO, so a link
		// counts if either end is in the flow.
		List<RuleFlowNodeLink> ruleFlowNodeLinksFrom = getRuleFlowNodeLinksWithFlowSk(fromSk);
		List<GroupTermDTO> groupTermDTOs = ruleFlowDTOFrom.getGroupTerms();
		
		List<RuleFlowNodeDTO> ruleFlowNodesDTOTo = new ArrayList<RuleFlowNodeDTO>(); 
		List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOsNew = new ArrayList<RuleFlowNodeLinkDTO>(); 
		
		HashMap<String,RuleFlowNodeDTO> ruleFlowNodeMap = new HashMap<String,RuleFlowNodeDTO>();
		List<GroupTermDTO> groupTermDTOTOs = new ArrayList<GroupTermDTO>();
		
		for(RuleFlowNodeDTO ruleFlowNodeDTOFrom: ruleFlowNodesDTOFrom)
		{
			RuleFlowNodeDTO ruleFlowNodeTo = new RuleFlowNodeDTO();
			// The flow, the sk and both link collections are left out, so the copied node is not
			// tied to the old flow or its links. The uuid is copied, so each new node keeps its
			// source node's uuid.
			BeanUtils.copyProperties(ruleFlowNodeDTOFrom, ruleFlowNodeTo,new String[] {"ruleFlow","ruleFlowNodeSk","ruleFlowNodeLinkTo","ruleFlowNodeLinkFrom"});
			ruleFlowNodeTo.setRuleFlow(ruleFlowDTOTo);
			ruleFlowNodeTo.setRuleFlowNodeCreateDttm(flowDTO.getRuleFlowCreateDttm());
			ruleFlowNodeTo.setRuleFlowNodeCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
			ruleFlowNodesDTOTo.add(ruleFlowNodeTo);
			// Copied nodes are indexed by uuid so that links can find their new endpoints.
			ruleFlowNodeMap.put(ruleFlowNodeTo.getUuid(), ruleFlowNodeTo);
		}
		Set<String> ruleFlowNodeUuids = ruleFlowNodeMap.keySet();
		for(RuleFlowNodeLink ruleFlowNodeLinkOrigin:ruleFlowNodeLinksFrom)
		{
			//these are ruleflowNodeSk of the old ruleflow
			String fromuuid = ""+ruleFlowNodeLinkOrigin.getFromRuleFlowNode().getRuleFlowNodeSk();
			String touuid = ""+ruleFlowNodeLinkOrigin.getToRuleFlowNode().getRuleFlowNodeSk();
			//now use those to identify the actual new nodes of the new ruleflow
			if(ruleFlowNodeUuids.contains(fromuuid) && ruleFlowNodeUuids.contains(touuid))
			{
				RuleFlowNodeLinkDTO ruleFlowNodeLinkDTONew = new RuleFlowNodeLinkDTO();
				// Copies the link's remaining properties by matching names from the entity onto
				// the DTO, leaving out the sk, both endpoints and the modification time.
				BeanUtils.copyProperties(ruleFlowNodeLinkOrigin, ruleFlowNodeLinkDTONew,new String[] {"ruleFlowNodeLinkSk","toRuleFlowNode","fromRuleFlowNode","ruleFlowNodeLinkModDttm"});
				ruleFlowNodeLinkDTONew.setFromRuleFlowNode(ruleFlowNodeMap.get(fromuuid));
				ruleFlowNodeLinkDTONew.setRuleFlowNodeLinkCreateDttm(flowDTO.getRuleFlowCreateDttm());
				ruleFlowNodeLinkDTONew.setRuleFlowNodeLinkCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
				ruleFlowNodeLinkDTONew.setToRuleFlowNode(ruleFlowNodeMap.get(touuid));
				// The new link's uuid is the old link's sk as a string.
				ruleFlowNodeLinkDTONew.setUuid(""+ruleFlowNodeLinkOrigin.getRuleFlowNodeLinkSk());			
				ruleFlowNodeLinkDTOsNew.add(ruleFlowNodeLinkDTONew);
			}
		}
		// Group terms are copied with their sk left out and their flow pointer changed to the new
		// flow DTO.
		for(GroupTermDTO groupTermDTO:groupTermDTOs)
		{
			GroupTermDTO groupTermDTOTo = new GroupTermDTO();
			BeanUtils.copyProperties(groupTermDTO, groupTermDTOTo,new String[] {"ruleFlow","groupTermSk"});
			groupTermDTOTo.setRuleFlow(ruleFlowDTOTo);
			groupTermDTOTOs.add(groupTermDTOTo);
		}
		
		ruleFlowDTOTo.setRuleFlowNodes(ruleFlowNodesDTOTo);
		ruleFlowDTOTo.setRuleFlowLinks(ruleFlowNodeLinkDTOsNew);
		ruleFlowDTOTo.setGroupTerms(groupTermDTOTOs);
		
		// POMapper builds an entity graph from the filled DTO, which already carries the new
		// flow's identity from the first save.
		to = POMapper.getRuleFlow(ruleFlowDTOTo, true);
		
		// This second save stores the rebuilt graph under the copy's sk, and the folder append
		// follows it.
		to =  save(to);
		Folder folder = folderService.loadFolderWithContent(folderId);
		folderService.appendItemToFolder(folder, to);
		return to;
		} catch (JpaSystemException je) {
			Throwable cause = je.getCause();
			if (cause != null) {
				Throwable rootCause = cause.getCause();
				if (rootCause != null
						&& rootCause instanceof ConstraintViolationException) {
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",7);
				}
			}
			throw new SASDecisionDataServiceException(je);
		}
	
	}
	
	/**
	 * Groups every action in the flow's rule sets under its rule's sk. Lists keep query order, and
	 * rules without actions get no key.
	 */
	public Map<Long, List<RuleAction>> getRuleActionsMappedByRuleSk(
			long ruleFlowSk) throws SASDecisionDataServiceException {
		List<Object[]> actionTerms = from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
				QRuleAction.ruleAction)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleAction.ruleAction.rule.eq(QRule.rule)))
				.list(QRule.rule.ruleSk, QRuleAction.ruleAction);
		Map<Long, List<RuleAction>> actions = new HashMap<Long, List<RuleAction>>();

		for (Object[] objects : actionTerms) {
			Long ruleSk = (Long) objects[0];
			RuleAction ruleAction = (RuleAction) objects[1];
			List<RuleAction> currentActionsForRule = actions.get(ruleSk);
			if (currentActionsForRule == null) {
				currentActionsForRule = new ArrayList<RuleAction>();
				actions.put(ruleSk, currentActionsForRule);
			}
			currentActionsForRule.add(ruleAction);
		}
		return actions;

	}

	/**
	 * Groups every condition in the flow's rule sets under its rule's sk. Rules without conditions
	 * are absent from the map.
	 */
	public Map<Long, List<RuleCondition>> getRuleConditionsMappedByRuleSk(
			long ruleFlowSk) throws SASDecisionDataServiceException {

		List<Object[]> conditionTerms = from(QRuleFlowNode.ruleFlowNode, QRuleSet.ruleSet, QRule.rule,
				QRuleCondition.ruleCondition)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleCondition.ruleCondition.rule.eq(QRule.rule)))
				.list(QRule.rule.ruleSk, QRuleCondition.ruleCondition);
		Map<Long, List<RuleCondition>> conditions = new HashMap<Long, List<RuleCondition>>();

		for (Object[] objects : conditionTerms) {
			Long ruleSk = (Long) objects[0];
			RuleCondition ruleCondition = (RuleCondition) objects[1];
			List<RuleCondition> currentActionsForRule = conditions.get(ruleSk);
			if (currentActionsForRule == null) {
				currentActionsForRule = new ArrayList<RuleCondition>();
				conditions.put(ruleSk, currentActionsForRule);
			}
			currentActionsForRule.add(ruleCondition);
		}
		return conditions;

	}

	/**
	 * Groups the flow's rules under their rule set sk, then sorts each group with RuleComparator.
	 * Rule sets without rules get no key.
	 */
	public Map<Long, List<Rule>> getRulesMappedByRuleSetSk(long ruleFlowSk)
			throws SASDecisionDataServiceException {

		List<Object[]> ruleSetSKRulePairs = from(QRuleFlowNode.ruleFlowNode,
				QRuleSet.ruleSet, QRule.rule)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet)))
				.list(QRuleSet.ruleSet.ruleSetSk, QRule.rule);
		Map<Long, List<Rule>> rulesMap = new HashMap<Long, List<Rule>>();

		for (Object[] objects : ruleSetSKRulePairs) {
			Long ruleSetSk = (Long) objects[0];
			Rule rule = (Rule) objects[1];
			List<Rule> currentRulesForRuleset = rulesMap.get(ruleSetSk);
			if (currentRulesForRuleset == null) {
				currentRulesForRuleset = new ArrayList<Rule>();
				rulesMap.put(ruleSetSk, currentRulesForRuleset);
			}
			currentRulesForRuleset.add(rule);
		}
		// Sorting happens after grouping, so each rule set's list is ordered on its own, and the
		// query's row order does not matter.
		for (List<Rule> ruleList : rulesMap.values()) {
			Collections.sort(ruleList, new RuleComparator());
		}

		return rulesMap;
	}

	/**
	 * Maps each node's object sk to its rule set. The join requires that sk to equal ruleSetSk, so
	 * each key is the rule set's own sk, and a rule set placed on two nodes collapses into one
	 * entry.
	 */
	public Map<Long, RuleSet> getRuleSetMappedByRuleFlowNodeObjectSk(
			long ruleFlowSk) {

		Map<Long, RuleSet> ruleSetMap = new HashMap<Long, RuleSet>();
		List<Object[]> rulesetSkObjectPairs = from(QRuleFlowNode.ruleFlowNode,
				QRuleSet.ruleSet)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk)))
				.list(QRuleFlowNode.ruleFlowNode.nodeObjectSk, QRuleSet.ruleSet);
		for (Object[] objects : rulesetSkObjectPairs) {
			Long ruleFlowNodeObjectSk = (Long) objects[0];
			RuleSet ruleSet = (RuleSet) objects[1];
			ruleSetMap.put(ruleFlowNodeObjectSk, ruleSet);
		}
		return ruleSetMap;
	}

	/**
	 * Maps each condition sk in the flow to all of its term cross-reference rows. Conditions
	 * without cross-references get no key.
	 */
	public Map<Long, List<RuleCondXVocabTerm>> getRuleConditionXVocabTermMappedByRuleConditionSkCache(
			Long ruleFlowSk) {

		Map<Long, List<RuleCondXVocabTerm>> ruleCondXTermMap = new HashMap<Long, List<RuleCondXVocabTerm>>();
		List<Object[]> conditionSkObjectPairs = from(QRuleFlowNode.ruleFlowNode,
				QRuleSet.ruleSet, QRule.rule, QRuleCondition.ruleCondition,
				QRuleCondXVocabTerm.ruleCondXVocabTerm)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleCondition.ruleCondition.rule.eq(QRule.rule))
						.and(QRuleCondXVocabTerm.ruleCondXVocabTerm.ruleCondition
								.eq(QRuleCondition.ruleCondition)))
						.list(QRuleCondition.ruleCondition.ruleCondSk,
						QRuleCondXVocabTerm.ruleCondXVocabTerm);
		for (Object[] objects : conditionSkObjectPairs) {
			Long conditionSk = (Long) objects[0];
			RuleCondXVocabTerm ruleCondXVocabTerm = (RuleCondXVocabTerm) objects[1];
			List<RuleCondXVocabTerm> list = ruleCondXTermMap.get(conditionSk);
			if (list == null) {
				ruleCondXTermMap.put(conditionSk,
						list = new ArrayList<RuleCondXVocabTerm>());
			}

			list.add(ruleCondXVocabTerm);
		}
		return ruleCondXTermMap;
	}

	/**
	 * Maps each action sk in the flow to all of its term cross-reference rows, both left-hand and
	 * right-hand, since there is no filter on lhsOperandFlg.
	 */
	public Map<Long, List<RuleActionXVocabTerm>> getRuleActionXVocabTermMappedByRuleActionSkCache(
			Long ruleFlowSk) {
		Map<Long, List<RuleActionXVocabTerm>> ruleActXTermMap = new HashMap<Long, List<RuleActionXVocabTerm>>();
		List<Object[]> actionSkObjectPairs = from(QRuleFlowNode.ruleFlowNode,
				QRuleSet.ruleSet, QRule.rule, QRuleAction.ruleAction,
				QRuleActionXVocabTerm.ruleActionXVocabTerm)
				.where(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(ruleFlowSk)
						.and(QRuleFlowNode.ruleFlowNode.nodeObjectSk.eq(QRuleSet.ruleSet.ruleSetSk))
						.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
						.and(QRuleAction.ruleAction.rule.eq(QRule.rule))
						.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction
								.eq(QRuleAction.ruleAction)))
						.list(QRuleAction.ruleAction.ruleActionSk,
				QRuleActionXVocabTerm.ruleActionXVocabTerm);
		for (Object[] objects : actionSkObjectPairs) {
			Long actionSk = (Long) objects[0];
			RuleActionXVocabTerm ruleActXVocabTerm = (RuleActionXVocabTerm) objects[1];
			List<RuleActionXVocabTerm> list = ruleActXTermMap.get(actionSk);
			if (list == null) {
				ruleActXTermMap.put(actionSk,
						list = new ArrayList<RuleActionXVocabTerm>());
			}

			list.add(ruleActXVocabTerm);
		}
		return ruleActXTermMap;
	}

	/**
	 * Returns the most recently created deployment of the flow that has a non-empty version name,
	 * or null when there is none.
	 */
	public Deployment getOneDeploymentPublished(long sk)
			throws SASDecisionDataServiceException {
		QRuleFlow ruleFlowQuery = QRuleFlow.ruleFlow;
		QDeployment deploymentQuery = QDeployment.deployment;
		
		// Sorting by creation time descending makes the first qualifying row the newest one.
		OrderSpecifier<Date> order = QDeployment.deployment.deplmtCreateDttm.desc();
		List<Deployment> resultlist = from(
				ruleFlowQuery,deploymentQuery).
					where(ruleFlowQuery.ruleFlowSk.eq(sk).
							and(ruleFlowQuery.eq(deploymentQuery.ruleFlow)
									.and(deploymentQuery.deplmtVersionNm.isNotNull()
									)
							)
					).orderBy(order)
				.list(deploymentQuery);
		
		// The query removes null version names, and StringUtils.isEmpty also skips empty ones. For
		// example, if the newest version name is "" and the next is "v1", the "v1" deployment is
		// returned.
		for(Deployment deployment:resultlist){
			if(!StringUtils.isEmpty(deployment.getDeplmtVersionNm()))
				return deployment;
		}
		return null;
	}

}
