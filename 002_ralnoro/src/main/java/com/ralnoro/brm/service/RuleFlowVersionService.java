package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Version methods take the rule flow key. Many also take a history key (HstSk) or a version key to
 * choose a past state. Both are keys, not positions.
 */
public interface RuleFlowVersionService extends BaseService<RuleFlowVersion, Long> {

	Number getRevisionNumberForVersion(long ruleFlowSk, String versionFromClient);

	RuleFlow getRuleFlow(long ruleFlowSk, Number revisionNumber);

	List<RuleFlowNode> getOrderedNodes(long ruleFlowSk, Number revision);

	Long getCurrentHstSk(Long ruleFlowSk);

	List<RuleFlowVersion> getAllVersions(Long ruleFlowSk);

	RuleFlowVersion getDefaultRuleFlowVersion(long ruleFlowSk);

	RuleFlow getRuleFlowBySKandRFlowHstSk(Long ruleFlowSk, Long ruleFlowHstSk);

	RuleFlowVersion getVersion(Long ruleFlowSk, Long ruleFlowHstSk);

	/**
	 * Mod stamps here and in the two map methods below give last-change times, keyed by node or
	 * rule key in the maps.
	 */
	Date getActiveRuleFlowModDttm(Long ruleFlowSk);

	/**
	 * This method will return a map of the current ruleflownode Sks and its mod dttm.
	 * @param ruleFlowSk
	 * @return
	 */
	Map<Long, Date> getCurrentRuleFlowNodesSkModDttmMap(Long ruleFlowSk);

	/**
	 * Gets the ruleflow by ruleflow version.
	 * @param ruleFlowSk
	 * @param ruleFlowVersionSk
	 * @return
	 */
	RuleFlow getRuleFlowBySKandRFlowVersion(Long ruleFlowSk, Long ruleFlowVersionSk);

	/**
	 * Gets the rule node Sks and its mod dttm.
	 * @param ruleFlowSk
	 * @return
	 */
	Map<Long, Date> getCurrentRuleNodesModDttmMap(Long ruleFlowSk);

	List<RuleFlowNode> getRuleFlowNodesByRuleFlowSKandHstSK(Long ruleFlowSk, Long hstSk);

	/**
	 * This removes the version rows of one rule flow, by key.
	 */
	void deleteVersionsForRuleFlow(long ruleFlowSk);

	/**
	 * Get the ruleflownodes earlier than the current ruleflow node revision
	 * for a specific ruleset
	 * @param ruleFlowSk
	 * @param rflowHstSk
	 * @param ruleSetSk
	 * @return
	 */
	List<RuleFlowNode> getRuleFlowNodesByRuleFlowSKandHstSKandRuleSetSk(Long ruleFlowSk, Long rflowHstSk, Long ruleSetSk);

	Date getCurrentRuleflowVersionModDttm(Long ruleFlowSk);

	Map<Long, Map<Long, RuleSetVersion>> getAllRuleSetVersionsMapForRuleFlowVersion(Long ruleFlowSk, Long ruleFlowVersionSk);

	/**
	 * Update versions with null legacy version flag 
	 */
	void updateVersionsWithNullLegacyVersionFlg();

}
