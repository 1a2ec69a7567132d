package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.Date;
import java.util.List;

/**
 * A rule set has many versions. The active one is the default, and getCurrentHstSk returns its
 * history key.
 */
public interface RulesetVersionService extends BaseService<RuleSetVersion, Long> {
	
	/**
	 * This method returns the ruleset version history Sk of the active ruleset.
	 * @param ruleSetSk
	 * @return
	 */
	public Long getCurrentHstSk(Long ruleSetSk);
	
	/**
	 * Get the active version of the ruleset
	 * @param ruleSetSk
	 * @param activeVersionSk
	 * @return
	 */
	public RuleSetVersion getDefaultRulesetVersion(long ruleSetSk, boolean activeVersionSk);

	/**
	 * Get the terms used in the curent ruleset version
	 * @param ruleSetSk
	 * @param ruleSetVersionSk
	 * @param isEditable 
	 * @return
	 */
	public List<VocabularyTerm> getTermsByRulesetIdAndVersionSk(Long ruleSetSk, Long ruleSetVersionSk, boolean isEditable);
	
	/**
	 * @param ruleSetSk
	 * @param ruleSetVersionSk
	 * @param includeInactive
	 * @return
	 */
	public List<RuleFlowDTO> getRuleFlowsUsedByRuleset(long ruleSetSk, long ruleSetVersionSk, boolean includeInactive);


	/**
	 * The version returned belongs to the rule set with the key given.
	 */
	public RuleSetVersion newVersion(long ruleSetSk);
	
	public List<RuleSetVersion> getAllVersions(Long ruleSetSk);

	public RuleSet getRulesetBySKandRSetHstSk(Long ruleSetSk, Long ruleSetHstSk);

	public Date getActiveRulesetModDttm(Long ruleSetSk);
	
	/**
	 *  validate and do the copy
	 * @param copySource
	 * @return
	 */
	public RuleSetVersion copyRuleSetVersion(Long copySource) throws SASDecisionDataServiceException;

	public void deleteVersionsForRuleset(long ruleSetSk);

	/**
	 * This overload takes the copy source from the DTO rather than from a bare version key.
	 */
	RuleSetVersion copyRuleSetVersion(RuleSetForHoriDTO ruleSetDto)throws SASDecisionDataServiceException;

	/**
	 * getAllVersions gives no order, while this method returns the versions sorted.
	 */
	public List<RuleSetVersion> getSortedRulesetVersions(long ruleSetSk);

	public String getUserDisplayName();
	
	/**
	 * Get Server Rules Major Version No
	 * @return
	 */
	public long getMaxRulesetVersionMajorVersionNo(long rulesetSk);
	
	/**
	 * This method getting Active Ruleset Version Mod Time
	 * @return
	 */
	public Date getCurrentVersionRulesetVersionModDttm(Long ruleSetSk);
	
	List<String[]> getRuleSetVersionRevisionHistory(Long ruleSetSk);

	/**
	 * getRules lists rules by ascending execution sequence number, so the number given here
	 * decides where a new rule appears in that order.
	 */
	Integer getNextRuleSequenceNumber(Long ruleSetVersionSk);
}
