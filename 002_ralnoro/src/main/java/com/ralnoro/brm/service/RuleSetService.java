package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;

import java.util.List;
import java.util.Map;

/**
 * Rule sets live in folders. Save, copy, move and name checks all take a folder key, so names are
 * checked within one folder.
 */
public interface RuleSetService extends BaseService<RuleSet, Long> {

	/**
	 * Get a list of rulesets using the ruleset name
	 * 
	 * @param ruleSetNm
	 * @return
	 */
	List<RuleSet> findByRuleSetNm(String ruleSetNm);

	/**
	 * Change the ruleset's name or description
	 * 
	 * @param folderid
	 * @param ruleSet
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	RuleSet update(long folderid, RuleSet ruleSet) throws SASDecisionDataServiceException;

	/**
	 * Delete a ruleset only when they are not used by any ruleflow
	 * 
	 * @param ruleSet
	 * @throws SASDecisionDataServiceException
	 */
	void deleteWithCheck(RuleSet ruleSet) throws SASDecisionDataServiceException;

	/**
	 * Save a ruleset with duplicate name check
	 * 
	 * @param folderSk
	 * @param ruleSet
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	RuleSet saveWithCheck(long folderSk, RuleSet ruleSet) throws SASDecisionDataServiceException;

	/**
	 * Copy a rule set from the database and check the target folder as well as
	 * the newly generated rule set name.
	 * 
	 * @param folderId
	 * @param fromSk
	 * @param ruleSetDto
	 * @param readDTO
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	RuleSet copyRuleSet(long folderId, long fromSk, RuleSetForHoriDTO ruleSetDto, boolean readDTO)
			throws SASDecisionDataServiceException;

	/**
	 * Check if the ruleSetVersion is used in any ruleFlow.
	 * 
	 * @param ruleSetSk
	 * @param msgArg
	 * @throws SASDecisionDataServiceException
	 */
	void doUsedInRuleFlowCheck(Long ruleSetSk, String msgArg) throws SASDecisionDataServiceException;

	/**
	 * Rename the ruleset
	 * 
	 * @param folderId
	 * @param ruleSet
	 * @param ruleSetNm
	 * @throws SASDecisionDataServiceException
	 */
	void rename(long folderId, RuleSet ruleSet, String ruleSetNm) throws SASDecisionDataServiceException;

	/**
	 * @param target
	 * @param targetType
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	List<Object[]> searchRuleSetVersionsByTerm(String target, String targetType)
			throws SASDecisionDataServiceException;

	/**
	 * This throws when the name is already in use in the folder. ruleSetSk names the rule set the
	 * name is meant for.
	 */
	void checkRulesetNameUniqueness(long folderSk, String ruleSetNm, long ruleSetSk)
			throws SASDecisionDataServiceException;

	/**
	 * Find ruleSets with the given ruleSetSks
	 * 
	 * @param ruleSetSks
	 * @return
	 */
	List<RuleSet> findBySks(Long[] ruleSetSks);

	/**
	 * Move ruleSets.
	 * 
	 * @param movingRuleSets
	 * @param targetFolderSk
	 * @param userName
	 * @return
	 */
	List<ResultInBatchDTO> moveRuleSets(List<InputInBatchDTO> movingRuleSets, long targetFolderSk, String userName);

	/**
	 * Retrieves the rulesets of the folder ordered by name
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filters
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	List<RuleSet> getRuleSetsOrderedByName(Long start, Integer limit, boolean ascendingOrdering,
			Map<String, String> filters) throws SASDecisionDataServiceException;

	/**
	 * Tells whether any ruleset contains the specified term.
	 * 
	 * @param ruleSetSk
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	boolean containsTerm(long ruleSetSk) throws SASDecisionDataServiceException;

	/**
	 * Get the rule execution order for a rule set.
	 * 
	 * @param ruleSetVersionId
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	List<Long> getRuleExcutionOrder(Long ruleSetVersionId) throws SASDecisionDataServiceException;

	/**
	 * Get the revisions of the given ruleSet by the ruleSetVersionSk
	 * 
	 * @param ruleSetSk
	 * @param start
	 * @param limit
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	List<RuleSetVersion> getRevisions(Long ruleSetSk, Long start, Integer limit)
			throws SASDecisionDataServiceException;

	/**
	 * Get a ruleset with the given sk
	 * 
	 * @param ruleSetSk
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	RuleSet getRuleSet(Long ruleSetSk) throws SASDecisionDataServiceException;

}
