/*
 * Reads rule data from history tables with native SQL through an injected EntityManager,
 * rebuilding rules, conditions, actions and vocabulary-term links as they stood at a chosen
 * history key. Point-in-time methods pick, per child key, the row with the greatest ENVERS_HST_SK
 * not above the bound, then drop it if its change type code is 2. The latest-version methods use
 * an unbounded maximum instead. Two methods read the live DCM_RULE table rather than history. No
 * method writes, and none keeps state between calls.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleVersionService")
@Transactional
public class RuleVersionServiceImpl implements RuleVersionService {

	/**
	 * Container-injected EntityManager shared by every method. Entity mapping only happens where a
	 * result class is passed to createNativeQuery; the other queries return raw column values.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Example: a rule with history rows at keys 3, 7 and 12 and targetHstSk 10 yields the row at
	 * 7. If that row has change type code 2, the rule is left out; the query does not fall back to
	 * the row at 3. A rule whose first row comes after the bound has no maximum and is absent too.
	 */
	@Override
	public List<Rule> getRulesByRuleSetSKandRuleSetHstSK(Long rulesetSk, Long targetHstSk) {
		// Each rule contributes its own newest row at or before targetHstSk, ordered by
		// RULE_DESIGN_SEQ_NO.
		String queryString = "select * from DCM_RULE_HST rh where rh.RULE_SET_SK = :rulesetSk and "
				+ "rh.ENVERS_HST_SK = ( " + "	select max(ENVERS_HST_SK) from DCM_RULE_HST rh1 "
				+ "		where rh1.ENVERS_HST_SK <= :targetHstSk and "
				+ "             rh1.RULE_SK = rh.RULE_SK) and rh.ENVERS_CHG_TYPE_CD <> 2 order by rh.RULE_DESIGN_SEQ_NO ";
		Query query = entityManager.createNativeQuery(queryString, Rule.class);
		query.setParameter("rulesetSk", rulesetSk);
		query.setParameter("targetHstSk", targetHstSk);
		List<Rule> ruleList = query.getResultList();
		return ruleList;
	}

	@Override
	public List<RuleAction> getRuleActionsByRuleSkandTargetHstSk(Long ruleSk, Long ruleSetHstSk) {
		// Each action contributes its own newest row at or before ruleSetHstSk.
		String queryString = "select * from DCM_RULE_ACTION_HST ra ";
		queryString += "where ra.RULE_SK = :ruleSk and ";
		queryString += "ra.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_ACTION_HST ra1 ";
		queryString += "where ra1.ENVERS_HST_SK <= :ruleSetHstSk and ";
		queryString += "ra1.RULE_ACTION_SK = ra.RULE_ACTION_SK ) ";
		queryString += "and ra.ENVERS_CHG_TYPE_CD <> 2 ";
		// RULE_SK is checked only on the outer row, so the subquery picks each action's newest row
		// regardless of rule. The action appears here only if that row carries this rule key.
		Query query = entityManager.createNativeQuery(queryString, RuleAction.class);
		query.setParameter("ruleSetHstSk", ruleSetHstSk);
		query.setParameter("ruleSk", ruleSk);
		List<RuleAction> actions = query.getResultList();
		return actions;
	}
	
	@Override
	public Map<Number, String> getCurrentRuleSkNameMap(Long ruleSetSk) {
		// Reads the live DCM_RULE table, so names are current whatever history key the caller
		// works with. Keys stay the raw Number the query returns rather than being converted to
		// Long as in the other map methods. A repeated RULE_SK would overwrite the earlier entry.
		String queryString = "select r.RULE_SK,r.RULE_NM from DCM_RULE r where r.RULE_SET_SK = :ruleSetSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSetSk", ruleSetSk);
		List<Object[]> list = query.getResultList();
		Map<Number, String> retMap = new HashMap<Number, String>();
		for (Object[] o : list) {
			retMap.put((Number)o[0], o[1].toString());
		}
		return retMap;
	}
	
	@Override
	public Map<Long, Date> getCurrentRuleSkModDttmMap(Long ruleSetSk) {
		// Also reads the live table. Each value is cast to java.sql.Timestamp and copied into a
		// plain Date by epoch milliseconds, which drops any sub-millisecond part.
		String queryString = "select r.RULE_SK,r.RULE_MOD_DTTM from DCM_RULE r where r.RULE_SET_SK = :ruleSetSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSetSk", ruleSetSk);
		List<Object[]> list = query.getResultList();
		Map<Long, Date> retMap = new HashMap<Long, Date>();
		for (Object[] o : list) {
			Number ruleSk = (Number)o[0];
			Timestamp t = (Timestamp)o[1];
			Date ruleCreateDttm = new Date(t.getTime());
			retMap.put(ruleSk.longValue(), ruleCreateDttm);
		}
		return retMap;
	}


	@Override
	public Map<Long, Date> getRuleConditionModDttmByRuleConditionSkMap(Number ruleSk,Long targetHst){
		// Uses the same per-condition selection as getRuleConditionsByRuleSkandTargetHstSk, but
		// projects only the key and RULE_COND_MOD_DTTM, so rows come back as Object[] pairs.
		// Example: condition 5 with rows at keys 4 and 9 and targetHst 6 maps 5 to the time stored
		// on row 4.
		String queryString = "select rc.RULE_COND_SK, rc.RULE_COND_MOD_DTTM from DCM_RULE_CONDITION_HST rc where rc.RULE_SK = :ruleSk and "
				+ "rc.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_CONDITION_HST rc1 where "
				+ "                         rc1.RULE_COND_SK = rc.RULE_COND_SK and "
				+ "                         rc1.ENVERS_HST_SK <= :targetHst "
				+ "                    ) and rc.ENVERS_CHG_TYPE_CD <> 2";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSk", ruleSk);
		query.setParameter("targetHst", targetHst);
		@SuppressWarnings("unchecked")
		List<Object[]> list = query.getResultList();
		Map<Long, Date> retMap = new HashMap<Long, Date>();
		for (Object[] o : list) {
			Number sk = (Number)o[0];
			java.sql.Timestamp t = (java.sql.Timestamp)o[1];
			retMap.put(sk.longValue(), new Date(t.getTime()));
		}
		return retMap;
	}
	
	@Override
	public List<Number> getRuleActionSksByRuleSkandTargetHstSk(Number ruleSk, Long targetHst){
		// This is a single-column native query, so each result element is the bare RULE_ACTION_SK
		// Number rather than an Object[].
		String queryString = "select ra.RULE_ACTION_SK from DCM_RULE_ACTION_HST ra where ra.RULE_SK = :ruleSk and "
				+ "ra.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_ACTION_HST ra1 where "
				+ "                         ra1.RULE_ACTION_SK = ra.RULE_ACTION_SK and "
				+ "                         ra1.ENVERS_HST_SK <= :targetHst "
				+ "                    ) and " + "ra.ENVERS_CHG_TYPE_CD <> 2";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSk", ruleSk);
		query.setParameter("targetHst", targetHst);
		@SuppressWarnings("unchecked")
		List<Number> retList = query.getResultList();
		return retList;
	}
	
	@Override
	public Map<Long, Date> getRuleActionModDttmByRuleConditionSkMap(Number ruleSk,Long targetHst){
		// Reads action history rather than conditions. Each action key maps to the
		// RULE_ACTION_MOD_DTTM of its newest row at or before targetHst, leaving out rows with
		// change type code 2.
		String queryString = "select rc.RULE_ACTION_SK, rc.RULE_ACTION_MOD_DTTM from DCM_RULE_ACTION_HST rc where rc.RULE_SK = :ruleSk and "
				+ "rc.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_ACTION_HST rc1 where "
				+ "                         rc1.RULE_ACTION_SK = rc.RULE_ACTION_SK and "
				+ "                         rc1.ENVERS_HST_SK <= :targetHst "
				+ "                    ) and rc.ENVERS_CHG_TYPE_CD <> 2";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSk", ruleSk);
		query.setParameter("targetHst", targetHst);
		@SuppressWarnings("unchecked")
		List<Object[]> list = query.getResultList();
		Map<Long, Date> retMap = new HashMap<Long, Date>();
		for (Object[] o : list) {
			Number sk = (Number)o[0];
			java.sql.Timestamp t = (java.sql.Timestamp)o[1];
			retMap.put(sk.longValue(), new Date(t.getTime()));
		}
		return retMap;
	}

	@Override
	public List<RuleCondition> getRuleConditionsByRuleSkandTargetHstSk(Long ruleSk, Long ruleSetHstSk) {
		// Each condition contributes its own newest row at or before ruleSetHstSk.
		String queryString = "select * from DCM_RULE_CONDITION_HST rc ";
		queryString += "where rc.RULE_SK = :ruleSk and ";
		queryString += "rc.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_CONDITION_HST rc1 ";
		queryString += "where rc1.ENVERS_HST_SK <= :ruleSetHstSk and ";
		queryString += "rc1.RULE_COND_SK = rc.RULE_COND_SK ) ";
		queryString += "and rc.ENVERS_CHG_TYPE_CD <> 2 ";
		// Maps rows to RuleCondition entities. The rule example above applies here per
		// RULE_COND_SK.
		Query query = entityManager.createNativeQuery(queryString, RuleCondition.class);
		query.setParameter("ruleSetHstSk", ruleSetHstSk);
		query.setParameter("ruleSk", ruleSk);
		List<RuleCondition> conditions = query.getResultList();
		return conditions;
	}

	@Override
	public List<RuleCondXVocabTerm> getRuleCondXVocabTermByCondSKandTargetHstSk(Long condSk, Long targetHstSk) {
		// History is versioned per (RULE_COND_SK, VOCAB_TERM_SK) pair, so each condition-term link
		// gets its own newest row at or before targetHstSk. A link whose newest row has change
		// type code 2 drops out while the condition's other links remain.
		String queryString = "select * from DCM_RULE_COND_X_VCB_TERM_HST rcxvt where rcxvt.RULE_COND_SK = :ruleCondSk and "
				+ "rcxvt.ENVERS_HST_SK = (" + "	select max(rcxvt1.ENVERS_HST_SK) from DCM_RULE_COND_X_VCB_TERM_HST rcxvt1 "
				+ "		where rcxvt1.ENVERS_HST_SK <= :targetHstSk and "
				+ "		rcxvt1.RULE_COND_SK = rcxvt.RULE_COND_SK and "
				+ "      rcxvt1.VOCAB_TERM_SK = rcxvt.VOCAB_TERM_SK " + ") and rcxvt.ENVERS_CHG_TYPE_CD <> 2 ";
		Query query = entityManager.createNativeQuery(queryString, RuleCondXVocabTerm.class);
		query.setParameter("ruleCondSk", condSk);
		query.setParameter("targetHstSk", targetHstSk);
		List<RuleCondXVocabTerm> condXVTermList = query.getResultList();
		return condXVTermList;
	}

	@Override
	public List<RuleActionXVocabTerm> getRuleActionXVocabTermByCondSKandTargetHstSk(Long actionSk,
			Long targetHstSk) {
		// Uses the same per-pair selection as the condition links, keyed on (RULE_ACTION_SK,
		// VOCAB_TERM_SK). The actionSk argument is matched against RULE_ACTION_SK.
		String queryString = "select raxvt.* from DCM_RULE_ACTION_X_VCB_TERM_HST raxvt where raxvt.RULE_ACTION_SK = :ruleActionSk and "
				+ "raxvt.ENVERS_HST_SK = ( " + "	select max(raxvt1.ENVERS_HST_SK) from DCM_RULE_ACTION_X_VCB_TERM_HST raxvt1 "
				+ " 	where raxvt1.VOCAB_TERM_SK = raxvt.VOCAB_TERM_SK "
				+ "   and raxvt1.RULE_ACTION_SK = raxvt.RULE_ACTION_SK "
				+ "	and raxvt1.ENVERS_HST_SK <= :targetHstSk " + ") and raxvt.ENVERS_CHG_TYPE_CD <> 2";
		Query query = entityManager.createNativeQuery(queryString, RuleActionXVocabTerm.class);
		query.setParameter("ruleActionSk", actionSk);
		query.setParameter("targetHstSk", targetHstSk);
		List<RuleActionXVocabTerm> actionXVTermList = query.getResultList();
		return actionXVTermList;
	}

	@Override
	public Rule findLatestVersionOfRule(long ruleSk) {
		// The maximum spans all of the rule's history with no upper bound, and the change-type
		// filter applies afterwards. If the newest row has code 2, no row qualifies and the method
		// returns null instead of an older row.
		String queryString = "select * from DCM_RULE_HST ";
		queryString += "where RULE_SK = :ruleSk and ";
		queryString += "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_HST ";
		queryString += "where RULE_SK= :ruleSk )";
		queryString += "and ENVERS_CHG_TYPE_CD <> 2 ";
		Query query = entityManager.createNativeQuery(queryString, Rule.class);
		query.setParameter("ruleSk", ruleSk);
		List<Rule> ruleList = query.getResultList();

		return ruleList.size() > 0 ? ruleList.get(0) : null;

	}

	@Override
	public List<RuleCondition> getLatestConditions(long ruleSk) {
		// The maximum spans every condition row of the rule, not each condition, so only
		// conditions written at that single highest key come back. Example: condition A last
		// changed at key 8 and condition B at key 11 gives only B.
		String queryString = "select * from DCM_RULE_CONDITION_HST ";
		queryString += "where RULE_SK = :ruleSk and ";
		queryString += "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_CONDITION_HST ";
		queryString += "where RULE_SK = :ruleSk )";
		queryString += "and ENVERS_CHG_TYPE_CD <> 2 ";
		Query query = entityManager.createNativeQuery(queryString, RuleCondition.class);
		query.setParameter("ruleSk", ruleSk);
		List<RuleCondition> conditions = query.getResultList();
		return conditions;
	}

	@Override
	public List<RuleAction> getLatestActions(long ruleSk) {
		// Uses the same rule-wide maximum as getLatestConditions: only action rows sharing the
		// highest key across the rule's actions are returned, minus those with change type code 2.
		String queryString = "select * from DCM_RULE_ACTION_HST ";
		queryString += "where RULE_SK = :ruleSk and ";
		queryString += "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_ACTION_HST ";
		queryString += "where RULE_SK = :ruleSk )";
		queryString += "and ENVERS_CHG_TYPE_CD <> 2 ";
		Query query = entityManager.createNativeQuery(queryString, RuleAction.class);
		query.setParameter("ruleSk", ruleSk);
		List<RuleAction> actions = query.getResultList();
		return actions;
	}

}
