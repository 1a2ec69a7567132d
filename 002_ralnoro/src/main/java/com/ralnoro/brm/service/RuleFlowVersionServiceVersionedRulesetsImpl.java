package com.ralnoro.brm.service;

import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.util.StringComparator;

import edu.emory.mathcs.backport.java.util.Collections;
import edu.emory.mathcs.backport.java.util.TreeSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is intended to provide methods to get information about a rule flow given a rule flow revision.
 */
@Repository("ruleFlowVersionServiceVersionedRulesets")
@Transactional
public class RuleFlowVersionServiceVersionedRulesetsImpl implements RuleFlowVersionServiceVersionedRulesets
{
    /**
     * These names must match the named parameters used in the SQL held in the properties file.
     */
    private static final String REVISION_NUMBER_PARAMETER_NAME = "revisionNumber";
    private static final String RULE_FLOW_SK_PARAMETER_NAME = "ruleFlowSk";
    private static final String OR_RULE_SEQ_NO_PARAMETER_NAME = "orRuleSeqNo";
    private static final String RULE_SET_SK = "ruleSetSk";
	/**
	 * These constants are keys into the properties file, not SQL text. A key missing from the file
	 * yields null from getProperty.
	 */
	private static final String VOCAB_TERM_QUERY_STRING_CONDITION_ONLY = "VocabTermQueryStringConditionOnly";
    private static final String VOCAB_TERM_QUERY_STRING_ACTION_ONLY = "VocabTermQueryStringActionOnly";
    private static final String VOCAB_TERM_RULESET_SK_FILTER_ADDER = "RuleSetSKFilterAdder";
	private static final String VOCAB_TERM_NOT_EXCLUDED_FROM_INPUT_ADDER = "VOCAB_TERM_NOT_EXCLUDED_FROM_INPUT_ADDER";
    private static final String VOCAB_TERM_EXCLUDED_FROM_INPUT_ADDER = "VOCAB_TERM_EXCLUDED_FROM_INPUT_ADDER";
    private static final String VOCAB_TERM_EXCLUDED_FROM_OUTPUT_ADDER = "VOCAB_TERM_EXCLUDED_FROM_OUTPUT_ADDER";
	private static final String VOCAB_QUERY_STRING = "VocabQueryString";
    private static final String RHS_ACTION_TERM_QUERY_STRING = "RHSActionTerms";
	private static final String LHS_ACTION_TERM_QUERY_STRING = "LHSActionTerms";
	private static final String NODE_TYPE_RULESET_ADDER = "NodeTypeIsRulesetAdder";
	private static final String CONDITION_TERM_QUERY_STRING = "ConditionTermQueryString";
    private static final String CONDITION_X_VOCAB_TERM_QUERY_STRING = "ConditionXVocabTermQueryString";
    private static final String ACTION_X_VOCAB_TERM_QUERY_STRING = "ActionXVocabTermQueryString";
    private static final String ACTION_QUERY_STRING = "ActionQuery";
    private static final String ACTION_LOOKUP_SK_QUERY_STRING = "ActionLookupSkQueryString";
    private static final String CONDITION_QUERY_STRING = "ConditionQuery";
    private static final String CONDITION_LOOKUP_SK_QUERY_STRING = "ConditionLookupSkQueryString";
	private static final String RULE_FLOW_BY_TERM_VOCAB_TERM_QUERY_STRING = "RuleFlowByTermVocabTermQueryString";
	private static final String RULE_FLOW_BY_TERM_QUERY_STRING = "RuleFlowByTermQueryString";
	private static final String RULE_QUERY_STRING = "RuleQuery";
	private static final String RULE_SET_VERSION_QUERY_STRING = "RuleSetVersionQuery";
	private static final String RULE_FLOW_QUERY = "RuleFlowQuery";
	private static final String RULE_FLOW_NODE_QUERY = "RuleFlowNodeQuery";
    private static final String RULE_FLOW_NODE_INCLUDED_ADDER = "RuleFlowNodeIncludedAdder";
    private static final String RULE_FLOW_NODE_LINK_QUERY = "RuleFlowNodeLinkQuery";
    private static final String OR_RULE_QUERY = "OrRuleQuery";
    private static final String ACTION_FOR_OR_RULE_QUERY = "ActionForOrRuleQuery";
    private static final String LOOKUP_QUERY_STRING = "LookupQueryString";

	/**
	 * Loaded once when the class initialises and shared by all instances. Every query in this
	 * class is read from here.
	 */
	private static Properties queries = new Properties();
	private static Logger log = Logger.getLogger(RuleFlowVersionServiceVersionedRulesetsImpl.class);

	@PersistenceContext
	private EntityManager entityManager;


	static
	{
		// The leading slash resolves the path from the classpath root, not relative to this
		// package.
		InputStream queryFile = RuleFlowVersionServiceVersionedRulesetsImpl.class.getResourceAsStream("/com/ralnoro/brm/service/queries/RuleFlowVersionServiceVersionedRulesets.properties");
		try {
			queries.load(queryFile);
		} catch (IOException e) {
			// After an IOException the error is only logged. queries stays empty, so later lookups
			// return null query text.
			log.error("Unable to load query file", e);
		} finally {
			if (queryFile != null) {
				try {
					queryFile.close();
				} catch (IOException e) {
					log.error("Unable to close query file", e);
				}
			}
		}
	}

    /**
     * @param ruleFlowId       - The id of the rule flow of which to return the lookups for
     * @param revisionNumber   - The revision number of the rule flow
     *
     * Returns the lookups associated with the rule flow id and revision number
    **/
    @Override
    public Set<Lookup> getLookups(long ruleFlowId, Number revisionNumber)
    {
        // A null revision means the revision current at this moment.
        if (revisionNumber == null)
        {
            revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
        }

        Set<Lookup> lookups = new HashSet<Lookup>();

        String queryString = queries.getProperty(CONDITION_LOOKUP_SK_QUERY_STRING);
        Query query = entityManager.createNativeQuery(queryString, Lookup.class);
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);

        // Condition and action lookups are merged. A lookup used by both collapses by Lookup
        // equals.
        List<Lookup> conditionLookups = query.getResultList();
        lookups.addAll(conditionLookups);

        queryString = queries.getProperty(ACTION_LOOKUP_SK_QUERY_STRING);
        query = entityManager.createNativeQuery(queryString, Lookup.class);
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);

        List<Lookup> actionLookups = query.getResultList();
        lookups.addAll(actionLookups);

        return lookups;
    }

	
	/**
	 * @param ruleFlowId - The id of the rule flow to return
	 * @param ruleFlowEnversHst - The revision id for the rule flow
	 * @return - The rule flow
	 *
	 * Returns the rule flow for the given rule flow id and revision id
	 */
	@Override
	public RuleFlow getRuleFlow(long ruleFlowId, long ruleFlowEnversHst)
	{
		String queryString = queries.getProperty(RULE_FLOW_QUERY);
		javax.persistence.Query query = entityManager.createNativeQuery(queryString, RuleFlow.class);
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, ruleFlowEnversHst);
		@SuppressWarnings("unchecked")
        List<RuleFlow> flowList = query.getResultList();
		// No row gives null, and with several rows the first one is used.
		return (flowList.size() > 0) ? flowList.get(0):null;
	}
	
	
	/**
	 * @param ruleFlowId - The id of the rule flow of which to return the excluded from input rule flow id and revision number
	 * @param revisionNumber - The revision number of the rule flow
	 *
	 * Returns the terms that are associated with the given rule flow id and revision number
	 * where the terms are flagged as excluded from input
	 */
	@Override
	public Set<VocabularyTerm> getExcludedFromInputTerms(long ruleFlowId, Number revisionNumber) 
	{
		// The stored query is the base text plus an adder clause. The space keeps the adder from
		// running into the last token of the base text.
		String queryString = queries.getProperty(VOCAB_TERM_QUERY_STRING_CONDITION_ONLY) + " " + queries.getProperty(VOCAB_TERM_EXCLUDED_FROM_INPUT_ADDER);
		Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<VocabularyTerm> retList = query.getResultList();

		queryString = queries.getProperty(VOCAB_TERM_QUERY_STRING_ACTION_ONLY) + " " + queries.getProperty(VOCAB_TERM_EXCLUDED_FROM_INPUT_ADDER);
		query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<VocabularyTerm> retList2 = query.getResultList();

		// Condition and action results are merged into the list returned by the first query. A
		// term found by both queries is collapsed by the HashSet according to VocabularyTerm
		// equals.
		retList.addAll(retList2);
		Set<VocabularyTerm> retSet = new HashSet<VocabularyTerm>();
		// With no rows in either query an empty set is returned.
		if (retSet != null && retList.size() > 0)
		{
			Collections.sort(retList, new Comparator<VocabularyTerm>() {
		        StringComparator sC = new StringComparator(true, false);
		        
				@Override
				public int compare(VocabularyTerm o1, VocabularyTerm o2) {
					int comparison = sC.compare(o1.getVocabTermNm(), o2.getVocabTermNm());
					return comparison;
				}
            });
			retSet.addAll(retList);
		}
		// A HashSet has no defined iteration order.
		return retSet;
	}
	


    /**
     * @param ruleFlowId - The id of the rule flow of which to return the excluded from output rule flow id and revision number
     * @param revisionNumber - The revision number of the rule flow
     *
     * Returns the terms that are associated with the given rule flow id and revision number
     * where the terms are flagged as excluded from output
     */
    @Override
    public Set<VocabularyTerm> getExcludedFromOutputTerms(long ruleFlowId, Number revisionNumber)
    {
        String queryString = queries.getProperty(VOCAB_TERM_QUERY_STRING_CONDITION_ONLY) + " " + queries.getProperty(VOCAB_TERM_EXCLUDED_FROM_OUTPUT_ADDER);
        Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<VocabularyTerm> retList = query.getResultList();

        queryString = queries.getProperty(VOCAB_TERM_QUERY_STRING_ACTION_ONLY) + " " + queries.getProperty(VOCAB_TERM_EXCLUDED_FROM_OUTPUT_ADDER);
        query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<VocabularyTerm> retList2 = query.getResultList();

        // Condition and action results are merged. Duplicates collapse in the HashSet by
        // VocabularyTerm equals.
        retList.addAll(retList2);
        Set<VocabularyTerm> retSet = new HashSet<VocabularyTerm>();
        if (retSet != null && retList.size() > 0)
        {
            Collections.sort(retList, new Comparator<VocabularyTerm>() {
                StringComparator sC = new StringComparator(true, false);

                @Override
                public int compare(VocabularyTerm o1, VocabularyTerm o2) {
                    int comparison = sC.compare(o1.getVocabTermNm(), o2.getVocabTermNm());
                    return comparison;
                }
            });
            retSet.addAll(retList);
        }
        return retSet;
    }
	

	
	/**
	 * @param ruleFlowId - The id of the rule flow that belongs to the desired vocabulary
	 * @param revisionNumber - The revision number of the vocabulary
	 * @return - The Vocabulary for the given revision number
	 *
	 * Get a vocabulary for a given revision number
	 */
	@Override
	public Vocabulary getVocabularyForRuleFlow(long ruleFlowId, Number revisionNumber)
	{
		String queryString = queries.getProperty(VOCAB_QUERY_STRING);
		Query query = entityManager.createNativeQuery(queryString, Vocabulary.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<Vocabulary> retList = query.getResultList();
		// a rule flow is expected to have a single vocabulary,
		// so just return the first element in the list
		if (retList.size() > 1)
		{
			// With several vocabularies the first row is used, and with none the method returns
			// null.
			log.warn("Found more than one vocabulary for the following revision number " + revisionNumber + " using the first one within results for rule flow " + ruleFlowId);
		}
		return (retList.size() > 0) ? retList.get(0): null;
	}
	
	
	/**
	 * @param revisionNumber - The revision number at which to get the rule actions
	 * @return Map<Long, List<RuleAction>> - Map keyed by rule skey to list of rule actions
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * 
	 * Gets a map with the rule action keyed by a rule skey for the given revision 
	 */
	@Override
	public Map<Long, List<RuleAction>> getRuleActionsMappedByRuleSk(long ruleFlowId, Number revisionNumber)
	{
	    String queryString = queries.getProperty(ACTION_QUERY_STRING);
        // The ACTION_QUERY_STRING text carries a format placeholder for the select list, and any
        // literal percent sign in it must be written as %%. The column order r.* then ra.* must
        // match the RuleToRuleAction mapping, which yields each row as pair[0] Rule and pair[1]
        // RuleAction.
        queryString = String.format(queryString, "r.*,ra.*");
        // RuleToRuleAction is a named result set mapping. Each row comes back as an Object[] in
        // the mapping's entity order.
        Query query = entityManager.createNativeQuery(queryString, "RuleToRuleAction");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<Object[]> list = query.getResultList();
		Map<Long, List<RuleAction>> retMap = new HashMap<Long, List<RuleAction>>();
		for (Object[] pair : list)
		{
			Rule r = (Rule)pair[0];
			RuleAction ra = (RuleAction)pair[1];			
			addActionToMap(retMap, r, ra);
		}		
		                            
		// This second pass gives OR rules the actions of the rule that precedes them in the same
		// rule set, on top of any actions the first pass found.
		queryString = queries.getProperty(OR_RULE_QUERY);
		query = entityManager.createNativeQuery(queryString, "RuleToRuleSetSk");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<Object[]> orRulesToRuleSetSk = query.getResultList();
        for (Object[] ruleAndSk : orRulesToRuleSetSk)
        {
        	// Zero means no target rule found yet for this OR rule, so the value is reset for each
        	// OR rule.
        	long targetRuleSk = 0L;
            Rule rule = (Rule)ruleAndSk[0];
            Number ruleSetSk = (Number)ruleAndSk[1];
            
            queryString = queries.getProperty(ACTION_FOR_OR_RULE_QUERY);
            query = entityManager.createNativeQuery(queryString, "RuleToRuleAction");
            query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
            query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
            // The sequence number and rule set sk narrow the candidate rows to the OR rule's own
            // rule set.
            query.setParameter(OR_RULE_SEQ_NO_PARAMETER_NAME, rule.getRuleDesignSeqNo());
            query.setParameter(RULE_SET_SK, ruleSetSk);
            List<Object[]> actionsForOrPairs = (List<Object[]>)query.getResultList();

            // Scanning from the last row backwards, the first rule whose design sequence number is
            // below the OR rule's becomes the target, and from then on every row of that target
            // rule has its action added under the OR rule's sk. Example: the OR rule has seq 5 and
            // the rows are for rules with seq 2, 4, 4 and 5. The row with seq 5 is skipped, the
            // first row with seq 4 sets the target, and both seq-4 actions are copied. Those
            // actions land in reverse result order, and if no earlier rule exists the OR rule gets
            // no actions from this pass.
            for (int index = actionsForOrPairs.size() - 1; index >= 0; index--)
            {
            	Object[] pair = actionsForOrPairs.get(index);
            	Rule r = (Rule)pair[0];
            	// scanning backwards, the OR rule takes the actions of the
            	// first rule found that comes before it
            	if (r.getRuleDesignSeqNo() < rule.getRuleDesignSeqNo() && targetRuleSk == 0)
            	{
        			targetRuleSk = r.getRuleSk();
            	}
            	if (r.getRuleSk() == targetRuleSk)
        		{
            		addActionToMap(retMap, rule, (RuleAction)pair[1]);
        		}
            }
        }
        return retMap;		
	}
	
	
	private void addActionToMap(Map<Long, List<RuleAction>> retMap, Rule r, RuleAction ra)
	{
		// Rows are grouped by rule sk. Within a list the actions keep the order in which they were
		// added.
		List<RuleAction> aList = retMap.get(r.getRuleSk());
		if (aList == null)
			retMap.put(r.getRuleSk(), aList = new ArrayList<RuleAction>());
		aList.add(ra);
	}
	
	
	
	/**
	 * @param revisionNumber - The revision number at which to get the rule conditions
	 * @return Map<Long, List<RuleCondition>> - Map keyed by rule skey to list of rule conditions
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * 
	 * Gets a map with the rule condition keyed by a rule skey for the given revision 
	 */
	@Override
	public Map<Long, List<RuleCondition>> getRuleConditionsMappedByRuleSk(long ruleFlowId, Number revisionNumber)
	{
        String queryString = queries.getProperty(CONDITION_QUERY_STRING);
        // The column order r.* then rc.* must match RuleToRuleCondition, which gives pair[0] Rule
        // and pair[1] RuleCondition.
        queryString = String.format(queryString, "r.*,rc.*");
        Query query = entityManager.createNativeQuery(queryString, "RuleToRuleCondition");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<Object[]> list = query.getResultList();
		Map<Long, List<RuleCondition>> retMap = new HashMap<Long, List<RuleCondition>>();
		for (Object[] pair : list)
		{
			Rule r = (Rule)pair[0];
			RuleCondition rc = (RuleCondition)pair[1];			
			// Rows are grouped by rule sk, and each list keeps the query's row order.
			List<RuleCondition> aList = retMap.get(r.getRuleSk());
			if (aList == null)
				retMap.put(r.getRuleSk(), aList = new ArrayList<RuleCondition>());
			aList.add(rc);
		}	
		return retMap;		
	}
	
	
	/**
	 * @param revisionNumber - The revision number at which to get the rules
	 * @return Map<Long, List<Rule>> - Map keyed by rule set version skey to list of rules
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * 
	 * Gets a map with the rule keyed by a rule set version skey for the given revision 
	 */
	@Override
	public Map<Long, List<Rule>> getRulesMappedByRuleSetVersionSk(long ruleFlowId, Number revisionNumber)
	{
		String queryString = queries.getProperty(RULE_QUERY_STRING);
		Query query = entityManager.createNativeQuery(queryString, "RuleSetVersionToRule");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<Object[]> list = query.getResultList();
		Map<Long, List<Rule>> retMap = new HashMap<Long, List<Rule>>();
		for (Object[] pair : list)
		{
			RuleSetVersion rsv = (RuleSetVersion)pair[0];
			Rule r = (Rule)pair[1];
			// Rows are grouped by rule set version sk, keeping the query's row order.
			List<Rule> aList = retMap.get(rsv.getRuleSetVersionSk()); 
			if (aList == null)
				retMap.put(rsv.getRuleSetVersionSk(), aList = new ArrayList<Rule>());
			aList.add(r);
		}
		return retMap;		
	}
	

	/**
	 * @param revisionNumber - the revision number to use to get the rule sets
	 * @return Map<Long, RuleSetVersion> - Map of the rule flow node object skeys to the rule set versions
	 *
	 * REQUIRES:
	 * revisionNumber > 0
	 * 
	 * Gets a map with the rule set version keyed by a rule flow node object skey for the given revision 
	 */
	@Override
	public Map<Long, RuleSetVersion> getRuleSetVersionMappedByRuleFlowNodeObjectSk(long ruleFlowId, Number revisionNumber)
	{
		// The adder restricts the nodes to rule set nodes.
		String queryString = queries.getProperty(RULE_SET_VERSION_QUERY_STRING) + " " + queries.getProperty(NODE_TYPE_RULESET_ADDER);
		Query query = entityManager.createNativeQuery(queryString, "RuleFlowNodeToRuleSetVersion");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<Object[]> pairs = query.getResultList();
		Map<Long, RuleSetVersion> retMap = new HashMap<Long, RuleSetVersion>();
		for (Object[] pair: pairs)
		{
			RuleFlowNode rfn = (RuleFlowNode)pair[0];
			RuleSetVersion rsv = (RuleSetVersion)pair[1];
			// The map holds one rule set version per node object sk. A later row with the same sk
			// replaces the earlier one.
			retMap.put(rfn.getNodeObjectSk(), rsv);
		}
		return retMap;		
	}
	
	
	/**
	 * @param ruleFlowSk - The skey that represents a rule flow in the Rule Flow table
	 * @param revision - The revision of the enversed tables to use in the associated queries
	 * @return Map<Long, List<RuleCondXVocabTerm>>, Map keyed by the rule condition sk to the RuleCondXVocabTerm associated
	 * with the rule condition/rule flow/revision
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * ruleFlowSk > 0
	 * 
	 * Returns a map of the rule condition sk to a list of one or more RuleCondXVocabTerms
	 * associated with the given ruleFlowSK/revision 
	 */
	@Override
	public Map<Long, List<RuleCondXVocabTerm>> getRuleConditionXVocabTermMappedByRuleConditionSkCache(Long ruleFlowSk, Number revision)
	{
        String queryString = queries.getProperty(CONDITION_X_VOCAB_TERM_QUERY_STRING);
        // The column order rc.* then rcxvt.* must match RuleConditionToRuleCondXVocabTerm.
        queryString = String.format(queryString, "rc.*,rcxvt.*");
        Query query = entityManager.createNativeQuery(queryString, "RuleConditionToRuleCondXVocabTerm");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revision);
        List<Object[]> pairs = query.getResultList();
		Map<Long, List<RuleCondXVocabTerm>> retMap = new HashMap<Long, List<RuleCondXVocabTerm>>();
		for (Object[] pair : pairs)
	    {
			RuleCondition rc = (RuleCondition)pair[0];
			RuleCondXVocabTerm rcxvt = (RuleCondXVocabTerm)pair[1];
			// Rows are grouped by condition sk. One condition may reference several terms.
			List<RuleCondXVocabTerm> list = retMap.get(rc.getRuleCondSk());
			if (list == null)
				retMap.put(rc.getRuleCondSk(), list = new ArrayList<RuleCondXVocabTerm>());
	        list.add(rcxvt);
	    }
		return retMap;	
	}

	
	/**
	 * @param ruleFlowSk - The skey that represents a rule flow in the Rule Flow table
	 * @param revision - The revision of the enversed tables to use in the associated queries
	 * @return Map<Long, List<RuleActionXVocabTerm>> - Map keyed by the rule action sk to the RuleActionXVocabTerm associated 
	 * with the rule action/rule flow/revision
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * ruleFlowSk > 0
	 * 
	 * Returns a map of the rule action sk to a list of one or more RuleActionXVocabTerms
	 * associated with the given ruleFlowSK/revision 
	 */
	@Override
	public Map<Long, List<RuleActionXVocabTerm>> getRuleActionXVocabTermMappedByRuleActionSkCache(Long ruleFlowSk, Number revision)
	{
        String queryString = queries.getProperty(ACTION_X_VOCAB_TERM_QUERY_STRING);
        // The column order ra.* then raxvt.* must match RuleActionToRuleActionXVocabTerm.
        queryString = String.format(queryString, "ra.*,raxvt.*");
        Query query = entityManager.createNativeQuery(queryString, "RuleActionToRuleActionXVocabTerm");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revision);
        List<Object[]> pairs = query.getResultList();
		Map<Long, List<RuleActionXVocabTerm>> retMap = new HashMap<Long, List<RuleActionXVocabTerm>>();
		for (Object[] pair : pairs)
	    {
			RuleAction ra = (RuleAction)pair[0];
			RuleActionXVocabTerm raxvt = (RuleActionXVocabTerm)pair[1];
			// Rows are grouped by action sk. One action may reference several terms.
			List<RuleActionXVocabTerm> list = retMap.get(ra.getRuleActionSk());
			if (list == null)
				retMap.put(ra.getRuleActionSk(), list = new ArrayList<RuleActionXVocabTerm>());
	        list.add(raxvt);
	    }
		return retMap;	
	}
	
	
	/**
	 * @param revisionNumber - The revision number to use to get the rule set versions
	 * @return Map<Long, List<VocabularyTerm>> - A map of the rule set version skeys to the vocabulary terms
	 * 
	 * REQUIRES:
	 * revisionNumber > 0
	 * 
	 * Returns a map that the rule set version sk which are associated with terms on the left hand side of an action
	 */
	@Override
	public Map<Long, List<VocabularyTerm>> getLHSTermsInActionMappedByRuleSetVersionSk(long ruleFlowId, Number revisionNumber)
	{	
		String queryString = queries.getProperty(LHS_ACTION_TERM_QUERY_STRING);
        // The column order rsv.* then vt.* must match RuleSetVersionToTerm. getLHSActionTerms
        // reuses this text with only vt.*.
        queryString = String.format(queryString, "rsv.*,vt.*");
        Query query = entityManager.createNativeQuery(queryString, "RuleSetVersionToTerm");
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
    	query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<Object[]> pairs = query.getResultList();
		Map<Long, List<VocabularyTerm>> retMap = new HashMap<Long, List<VocabularyTerm>>();
		for (Object[] pair : pairs)
		{
			RuleSetVersion rsv = (RuleSetVersion)pair[0];
			VocabularyTerm v = (VocabularyTerm)pair[1];
			// Rows are grouped by rule set version sk. The same term can appear more than once in
			// a list.
			List<VocabularyTerm> vList = retMap.get(rsv.getRuleSetVersionSk());
			if (vList == null)
			{
				retMap.put(rsv.getRuleSetVersionSk(), vList = new ArrayList<VocabularyTerm>());
			}
			vList.add(v);
		}
		return retMap;		
	}
	
	
	/**
	 * @param ruleFlowSk - The rule flow sk that represents a rule flow in the RULE_FLOW table
	 * @param ruleFlowRevisionNumber - The revision number of the rule flow to use during query
	 * @return Set<String> - A set of strings that represent the conditions
	 * 
	 * Returns a set of the conditions for the given rule flow and revision
	 */
	@Override
	public Set<String> getConditionExpressions(Long ruleFlowSk, Long ruleFlowRevisionNumber)
	{
		String queryString = queries.getProperty(CONDITION_QUERY_STRING);
        // Same query text as getRuleConditionsMappedByRuleSk, but selecting only rc.* so it can
        // map straight to RuleCondition.
        queryString = String.format(queryString, "rc.*");
        Query query = entityManager.createNativeQuery(queryString, RuleCondition.class);
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, ruleFlowRevisionNumber);
        List<RuleCondition> list = query.getResultList();
        Set<String> retSet = new HashSet<String>();
		// Identical expression texts collapse to one entry.
		for (RuleCondition c : list)
		{
			retSet.add(c.getRuleCondExprTxt());
		}
	    return retSet;
	}
	
	
	/**
	 * @param revisionNumber - The revision number of the rule flow
	 * @return Set<String> - A set of strings that represent the actions
	 * 
	 * Returns a set of the actions for the given revision number
	 */
	@Override
	public Set<String> getActionExpressions(Long ruleFlowId, Number revisionNumber)
	{
		String queryString = queries.getProperty(ACTION_QUERY_STRING);
        // Same query text as getRuleActionsMappedByRuleSk, but selecting only ra.* so it can map
        // straight to RuleAction.
        queryString = String.format(queryString, "ra.*");
        Query query = entityManager.createNativeQuery(queryString, RuleAction.class);
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<RuleAction> list = query.getResultList();
        Set<String> retSet = new HashSet<String>();
		// Identical expression texts collapse to one entry.
		for (RuleAction c : list)
		{
			retSet.add(c.getRuleActionExprTxt());
		}
	    return retSet;
	}
	
	/**
	 * @param ruleFlowSk - The rule flow sk that represents a rule flow in the RULE_FLOW table
	 * @param ruleFlowRevisionNumber - The revision number of the rule flow
	 * @param includeExcludeFromInput - Determines whether all terms should be used or those 
	 * not marked as exclude from input
	 * @return List<VocabularyTerm> - A list of vocabulary terms that are on the right hand side
	 * of a condition for the specified rule flow revision
	 * 
	 * Returns a list of the vocabulary terms that are on the right hand side of the 
	 * opcode in the conditions for the given revision number
	 */
	@Override
	public List<VocabularyTerm> getConditionInputTerms( Long ruleFlowSk, 
			                                            Long ruleFlowRevisionNumber, 
			                                            boolean includeExcludeFromInput )
	{
		String queryString = queries.getProperty(CONDITION_TERM_QUERY_STRING);
		// The adder is appended before the query is created, so it filters the SQL result.
		if (!includeExcludeFromInput)
		{
			queryString += " " + queries.getProperty(VOCAB_TERM_NOT_EXCLUDED_FROM_INPUT_ADDER);
		}
		Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, ruleFlowRevisionNumber);
		List<VocabularyTerm> conditionTerms = query.getResultList();
        return conditionTerms;
	}

	
	/**
	 * @param ruleFlowSk - The rule flow sk that represents a rule flow in the RULE_FLOW table
	 * @param ruleFlowRevisionNumber - The revision number of the rule flow
	 * @param includeExcludeFromInput - Determines whether all terms should be used or those 
	 * not marked as exclude from input
	 * @return List<VocabularyTerm> - A list of vocabulary terms that are on the right hand side
	 * of an action for the specified rule flow revision
	 * 
	 * Returns a list of the vocabulary terms that are on the right hand side of the 
	 * opcode in the actions for the given revision number
	 */	
	@Override
	public List<VocabularyTerm> getRHSActionTerms( Long ruleFlowSk, 
												   Long ruleFlowRevisionNumber, 
												   boolean includeExcludeFromInput )
	{
		String queryString = queries.getProperty(RHS_ACTION_TERM_QUERY_STRING);
		if ( !includeExcludeFromInput )
		{
			queryString += " " + queries.getProperty(VOCAB_TERM_NOT_EXCLUDED_FROM_INPUT_ADDER);
		}
		Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, ruleFlowRevisionNumber);
		List<VocabularyTerm> rhsActionTerms = query.getResultList();
		return rhsActionTerms;
	}
	
	
	/**
	 * @param ruleFlowSk - the skey of the rule flow used to get the output variables 
	 * @param ruleFlowRevisionNumber - the revision number for the rule flow
	 * @return List<VocabularyTerm> - A list of vocabulary terms that are on the left hand side
	 * of the assignment operator for the specified rule flow revision
	 * 
	 * Returns a list of the vocabulary terms that are on the left hand side of the 
	 * opcode in the actions for the given revision number
	 */	
	@Override
	public List<VocabularyTerm> getLHSActionTerms(Long ruleFlowSk, Long ruleFlowRevisionNumber)
	{
		String queryString = queries.getProperty(LHS_ACTION_TERM_QUERY_STRING);
		// Only vt.* is selected here, so each row maps directly to VocabularyTerm.
		queryString = String.format(queryString, "vt.*");
                Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowSk);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, ruleFlowRevisionNumber);
		List<VocabularyTerm> lhsActionTerms = query.getResultList();
		return lhsActionTerms;
	}

	
	/**
	 * @param ruleFlowId - The rule flow id that represents a rule flow in the RULE_FLOW table
	 * @param revisionNumber - The revision of the rule flow table which should be used
	 * @param includeByTerms - Determines whether by terms should be used or not
	 * @param includeExcludeFromInput - Determines whether all terms should be used or those 
	 * not marked as exclude from input
	 * @return - the input vocabulary terms for the given rule flow revision
	 * @exception - SASDecisionDataServiceException       
	 */
	@Override
	public Set<VocabularyTerm> getInputs(long ruleFlowId, Number revisionNumber, boolean includeByTerms,
			boolean includeExcludeFromInput)
            throws SASDecisionDataServiceException
	{
		// A null revision means the revision current at this moment. It must be resolved before
		// longValue is called below.
		if (revisionNumber == null)
		{
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
		}
		// This TreeSet orders and de-duplicates by term name through the comparator only, not by
		// equals. Two terms whose names compare equal count as one, and the one added first is
		// kept because add does not replace. Condition terms therefore win over RHS action terms,
		// and those win over by terms.
		Set<VocabularyTerm> retSet = new TreeSet(new Comparator<VocabularyTerm>() 
		{
			StringComparator comparator = new StringComparator(true, false);
			
			@Override
			public int compare(VocabularyTerm o1, VocabularyTerm o2) 
			{
				return this.comparator.compare(o1.getVocabTermNm(), o2.getVocabTermNm());
			}

		});
		// The term queries are called on the bean returned by ServiceLocator rather than on this
		// instance. The revision is narrowed to long to fit their Long parameter.
		List<VocabularyTerm> results = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getConditionInputTerms(ruleFlowId, revisionNumber.longValue(), includeExcludeFromInput);
		retSet.addAll(results);
		results = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getRHSActionTerms(ruleFlowId, revisionNumber.longValue(), includeExcludeFromInput);
		retSet.addAll(results);
		if (includeByTerms)
		{
			// By terms are fetched on this instance with the unnarrowed revision number.
			List<VocabularyTerm> byTerms = getByTermVocabTermsForRuleFlow(ruleFlowId, revisionNumber);
			for(VocabularyTerm gT: byTerms)
			{
				retSet.add(gT);
			}
		}
		// Matches are collected first and removed afterwards, because removing from the set while
		// its iterator is open throws ConcurrentModificationException. A null flag counts as not
		// excluded. removeAll on this TreeSet matches by the name comparator.
		if (!includeExcludeFromInput)
		{
			List<VocabularyTerm> removedTerms = new ArrayList<VocabularyTerm>();
			Iterator<VocabularyTerm> vTIt = retSet.iterator();
			while(vTIt.hasNext())
			{
			    VocabularyTerm testTerm = vTIt.next();
			    if (testTerm.getVocabtermExcludedFromInput() != null &&
			    		testTerm.getVocabtermExcludedFromInput())
			    {
			    	removedTerms.add(testTerm);
			    }
			}
			retSet.removeAll(removedTerms);
		}
        return retSet;
	}
	
	

	/**
	 * @param ruleFlowId - The rule flow id that represents a unique rule flow in the RULE_FLOW table
	 * @param revisionNumber - The revision number for the desired rule flow
	 * @return - The rule flow nodes for the given rule flow revision
	 */
	@Override
	public List<RuleFlowNode> getRuleFlowNodes(long ruleFlowId, Number revisionNumber)
	{
		String queryString = queries.getProperty(RULE_FLOW_NODE_QUERY);
		Query query = entityManager.createNativeQuery(queryString, RuleFlowNode.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<RuleFlowNode> list = query.getResultList();
		return list;
	}
	
	
	
	/**
	 * @param ruleFlowId - The rule flow id that represents a unique rule flow in the RULE_FLOW table
	 * @param revisionNumber - The revision number for the desired rule flow
	 * @param includeExcluded - Determines whether only links that should be included are returned or 
	 * all links are returned
	 * @return - The rule flow node links for the given rule flow revision
	 */
	@Override
	public List<RuleFlowNodeLink> getRuleFlowNodeLinks(long ruleFlowId, Number revisionNumber, boolean includeExcluded)
	{
		String queryString = queries.getProperty(RULE_FLOW_NODE_LINK_QUERY);
		// Without includeExcluded the included-only clause is appended to the base link query.
		if (!includeExcluded)
		{
			queryString = queryString + " " + queries.getProperty(RULE_FLOW_NODE_INCLUDED_ADDER);
		}
		Query query = entityManager.createNativeQuery(queryString, RuleFlowNodeLink.class );
		query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
		query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
		List<RuleFlowNodeLink> list = query.getResultList();
		return list;
	}

	
	/**
	 * Returns the by terms of the given rule flow revision mapped to their vocabulary terms
	 */
	@Override
	public Map<GroupTerm,VocabularyTerm> getGroupTermToVocabTermMap(Long ruleFlowId, Number revisionNumber)
	{
        Map<GroupTerm,VocabularyTerm> termMap = new HashMap<GroupTerm,VocabularyTerm>();
        String queryString = queries.getProperty(RULE_FLOW_BY_TERM_VOCAB_TERM_QUERY_STRING);
        Query query = entityManager.createNativeQuery(queryString, "GroupTermToVocabTerm");
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<Object[]> retList = query.getResultList();
        for(Object[] pair : retList)
        {
        	GroupTerm gt = (GroupTerm)pair[0];
        	VocabularyTerm vt = (VocabularyTerm)pair[1];
            // A repeated GroupTerm key keeps only the last vocabulary term.
            termMap.put(gt, vt);
        }
        return termMap;
	}
	
    @Override
    public List<GroupTerm> getByTermsForRuleFlow(Long ruleFlowId, Number revisionNumber)
    {
        String queryString = queries.getProperty(RULE_FLOW_BY_TERM_QUERY_STRING);
        javax.persistence.Query query = entityManager.createNativeQuery(queryString, GroupTerm.class );
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<GroupTerm> byTerms = query.getResultList();
        return byTerms;
    }

    
    
    @Override
    public List<VocabularyTerm> getByTermVocabTermsForRuleFlow(Long ruleFlowId, Number revisionNumber)
    {
        String queryString = queries.getProperty(RULE_FLOW_BY_TERM_VOCAB_TERM_QUERY_STRING);
        Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class);
        query.setParameter(RULE_FLOW_SK_PARAMETER_NAME, ruleFlowId);
        query.setParameter(REVISION_NUMBER_PARAMETER_NAME, revisionNumber);
        List<VocabularyTerm> byTerms = query.getResultList();
        return byTerms;
    }

    
	/**
	 * @param ruleFlowId - The rule flow id that represents a rule flow in the RULE_FLOW table
	 * @param revisionNumber - the revision number to use while finding the output variables
	 * @param includeExcludeFromOutput - Determines whether all terms should be used or those 
	 * not marked as excluded from output
	 * @param includeInputs - Determines whether input variables should be returned or not
	 * @return - the outputs for the given revision number
	 * @exception - SASDecisionDataServiceException   
	 * Returns a set of the vocabulary terms that are on the left hand side of the 
	 * opcode in the actions for the given revision number as well as the inputs,
	 * including by terms, when includeInputs is set
	 */

	@Override
	public Set<VocabularyTerm> getOutputs(long ruleFlowId, Number revisionNumber, boolean includeExcludeFromOutput,
			boolean includeInputs)
            throws SASDecisionDataServiceException
	{
		// A null revision means the revision current at this moment. It must be resolved before
		// longValue is called below.
		if (revisionNumber == null)
		{
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
		}
		List<VocabularyTerm> results = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getLHSActionTerms(ruleFlowId, revisionNumber.longValue());
        // Same name-keyed TreeSet as in getInputs. The LHS action terms are added first, so they
        // are kept over input terms that share a name.
        Set<VocabularyTerm> terms = new TreeSet(new Comparator<VocabularyTerm>() 
        {
        	StringComparator comparator = new StringComparator(true, false);
        	
        	@Override
        	public int compare(VocabularyTerm o1, VocabularyTerm o2) 
        	{
        		return this.comparator.compare(o1.getVocabTermNm(), o2.getVocabTermNm());
        	}

        });
        terms.addAll(results);
		if (includeInputs)
		{
	        // All inputs, by terms included, are fetched without input-exclusion filtering. The
	        // output-exclusion filter below then applies to them as well.
	        Set<VocabularyTerm> retSet = getInputs(ruleFlowId, revisionNumber, true, true);
	        terms.addAll(retSet);
		}
		// A null excluded-from-output flag keeps the term. Removal is deferred for the same reason
		// as in getInputs.
		if (!includeExcludeFromOutput)
		{
			List<VocabularyTerm> removedTerms = new ArrayList<VocabularyTerm>();
			Iterator<VocabularyTerm> vTIt = terms.iterator();
			while(vTIt.hasNext())
			{
			    VocabularyTerm testTerm = vTIt.next();
			    if (testTerm.getVocabtermExcludedFromOutput() != null &&
			    		testTerm.getVocabtermExcludedFromOutput())
			    {
			    	removedTerms.add(testTerm);
			    }
			}
			terms.removeAll(removedTerms);
		}
		return terms;
	}

	
}
