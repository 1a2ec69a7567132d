/*
 * Reads rules. The paged listing for a rule set version uses a Querydsl query ordered by execution
 * sequence number, while the single-rule and by-name lookups run native SQL through the injected
 * EntityManager, joining DCM_RULE to DCM_RULE_SET_VERSION and mapping each row to Rule. The
 * single-rule lookups return the first row found or null.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.types.OrderSpecifier;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleRepository;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleService")
@Transactional
public class RuleServiceImpl extends BaseServiceImpl<Rule, Long> implements RuleService {

	@Autowired
	private RuleRepository repository;
	
	@PersistenceContext
	private EntityManager entityManager;

	
	@Override
	public BaseRepository<Rule, Long> getRepository() {
		return this.repository;
	}

	/**
	 * Returns the rules for a given ruleset version.
	 * This method ignores the includeDescendants flag and only returns the rules belonging directly
	 * to this ruleset version.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Rule> getRules(Long ruleSetVersionSk, Long start, long limit,
		boolean includeDescendants) throws SASDecisionDataServiceException {
		
		//Order spec
		OrderSpecifier<Integer> order = QRule.rule.ruleExecutionSeqNo.asc();

		//Paging
		QueryModifiers m = new QueryModifiers(limit, start);

		// QueryModifiers takes the limit first and the offset second, so start 20 and limit 10
		// return the 21st through 30th rules in execution order; rules sharing a
		// ruleExecutionSeqNo have no fixed order among themselves.
		List<Rule> rules =  from(QRule.rule).where(QRule.rule.ruleSetVersion.ruleSetVersionSk.eq(ruleSetVersionSk)).orderBy(order).restrict(m).list(QRule.rule); 
		
	
		return rules;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Rule getRule(Long ruleSetSk, Long ruleSk) throws SASDecisionDataServiceException {
		Rule result = null;
		// The subquery picks the highest RULE_SET_VERSION_SK of the rule set, so the rule is found
		// only as stored in that version; the single ruleSetSk binding fills both of its
		// placeholders.
		String queryString = "select * from DCM_RULE rule,dcm_rule_set_version rsv where rule.RULE_SET_VERSION_SK = rsv.RULE_SET_VERSION_SK and rsv.RULE_SET_SK = :ruleSetSk and rule.RULE_SK = :ruleSk and rsv.RULE_SET_VERSION_SK = (select max(RULE_SET_VERSION_SK) from DCM_RULE_SET_VERSION where RULE_SET_SK = :ruleSetSk) ";
		Query query = entityManager.createNativeQuery(queryString, Rule.class);
		query.setParameter("ruleSetSk", ruleSetSk);
		query.setParameter("ruleSk", ruleSk);
		List<Rule> rules = query.getResultList();
		// An empty result, such as when the rule is absent from that version, yields null rather
		// than an exception.
		if(rules != null && !rules.isEmpty()) {
			result = rules.get(0);
		}
		return result;

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Rule getRule(Long ruleSetSk, Long revSk, Long ruleSk) throws SASDecisionDataServiceException {
		Rule result = null;
		// Same join as the two-argument lookup but pinned to the given revSk, so any stored
		// version can be read; no match yields null.
		String queryString = "select * from DCM_RULE rule,dcm_rule_set_version rsv where rule.RULE_SET_VERSION_SK = rsv.RULE_SET_VERSION_SK and rsv.RULE_SET_SK = :ruleSetSk and rule.RULE_SK = :ruleSk and rsv.RULE_SET_VERSION_SK = :revSk ";
		Query query = entityManager.createNativeQuery(queryString, Rule.class);
		query.setParameter("ruleSetSk", ruleSetSk);
		query.setParameter("ruleSk", ruleSk);
		query.setParameter("revSk", revSk);
		List<Rule> rules = query.getResultList();
		if(rules != null && !rules.isEmpty()) {
			result = rules.get(0);
		}
		return result;

	}
	@SuppressWarnings("unchecked")
	@Override
	public List<Rule> getRulesByName(Long ruleSetSk, Long revSk, String ruleName)  throws SASDecisionDataServiceException {
		Rule result = null;
		// RULE_NM is matched by SQL equality within the given version; every matching row is
		// returned, and an empty list when none match.
		String queryString = "select * from DCM_RULE rule,dcm_rule_set_version rsv where rule.RULE_SET_VERSION_SK = rsv.RULE_SET_VERSION_SK and rsv.RULE_SET_SK = :ruleSetSk and rule.RULE_NM = :ruleName and rsv.RULE_SET_VERSION_SK = :revSk ";
		Query query = entityManager.createNativeQuery(queryString, Rule.class);
		query.setParameter("ruleSetSk", ruleSetSk);
		query.setParameter("ruleName", ruleName);
		query.setParameter("revSk", revSk);
		List<Rule> rules = query.getResultList();
		return rules;
	}

}
