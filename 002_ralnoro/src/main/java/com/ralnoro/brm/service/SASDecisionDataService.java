package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FunctionDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleFiredInfoDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowPublishedHistoryDTO;
import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.RuleSetIdListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleFlowLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleGenerateParameterDTO;
import com.ralnoro.dcm.versions.client.SASVersionProvider;

import java.util.List;
import java.util.Map;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * This interface is to move data required for rendering HORI from BRM server to HORI container, so that some processing can be done at the HORI server side. 
 *
 */
public interface SASDecisionDataService extends SASVersionProvider{
	/**
	 * Validate a rule set and check the user's edit to see if it can be fully
	 * translate to SAS code. If it cannot be fully translate to SAS code, then
	 * set the rule editor type to orignal (free text).
	 * 
	 * @param ruleSet
	 * @return return the RuleSetForHoriDTO which is validated in server side.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO validateRuleSet(RuleSetForHoriDTO ruleSet) throws SASDecisionDataServiceException;

	/**
	 * Generate the rule condition expression based on the rule input from GUI.
	 * Only the ruleLogicXML value is populated during rule translation. The
	 * number of sub expressions should be same as the number of ruleset if
	 * ruleSetId is valid
	 * 
	 * @param rule
	 * @param ruleSetDTO
	 * @return List<String> as 2DTest
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<String> generateRuleExpression(RuleForHoriDTO rule, RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException;;
	
	/**
	 * Get the vocabulary object which is the root object in object tree.
	 * only basic fields are gotten from database. Keep the import of entities 
	 * and terms only when need to.Recursively get vocabulary children objects 
	 * (entities and terms) might be costly from time perspective.
	 * 
	 * @param vocabularyId
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO getVocabularyById(long vocabularyId) throws SASDecisionDataServiceException;
	/**
	 * This should be called when we want to know which vocabulary exists in
	 * server. Vocabulary name will be set. Vocabulary display name can be used
	 * when the duplicate vocabulary names exist. This should be called when BRM
	 * is initially loaded, whenever we create or delete one vocabulary object.
	 * This method should be lightweighted.
	 * 
	 * @return List<VocabListDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<VocabListDTO> getVocabularyList() throws SASDecisionDataServiceException;
	
	/**
	 * This may be used when the number of vocabularies is small or the page is
	 * initializing, in order to reduce the server calls.
	 * 
	 * @return List<VocabularyDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<VocabularyDTO> getAllVocabulary() throws SASDecisionDataServiceException; 

	/**
	 * This is useful when vocabulary save is pressed. This vocabulary DTO
	 * should include all entities and terms of the vocabulary. Validation
	 * should be executed on server side. If good, the vocabulary should be show
	 * in task bar and grid. Happen to know that the term Id, term object id,
	 * entity id, entity object id should not be same as the added ones. This
	 * saveVocabulary is supposed to be called for update and insert
	 * 
	 * @param vocabulary
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO saveVocabulary(VocabularyDTO vocabulary) throws SASDecisionDataServiceException;
	
	/**
	 * This is called when vocabulary insert with a vocabulary object with all
	 * subordinated objects ready, especially after import from SAS data table.
	 * The vocabulary object should have the proper parent folder Id selected on
	 * the client side, if the vocabulary object <code>parentFolders</code> data
	 * is missing or having multiple entries, then insert vocabulary will be
	 * with a folder id specified by the parameter <code>folderId</code>. And
	 * the vocabulary object would be returned.
	 * 
	 * @param folderId
	 * @param vocabulary
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO insertVocabulary(long folderId, VocabularyDTO vocabulary) throws SASDecisionDataServiceException;
	
	/**
	 * When update the selected vocabulary, then <code>vocabulary</code> should
	 * include all properties, entities and terms, the returned vocabulary
	 * should includes all the latest data. The vocabulary Id should be valid
	 * which means that it currently exists in repository. This may be called
	 * after user updates rule set property.
	 * 
	 * @param folderId
	 * @param vocabulary
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO updateVocabulary(long folderId, VocabularyDTO vocabulary) throws SASDecisionDataServiceException;

	/**
	 * Delete the selected vocabulary in the tree. Deletion of vocabulary means that
	 * all the entities and terms under the vocabulary will also be deleted.
	 * Note deleting a vocabulary will trigger changes for all rule sets which
	 * reference this vocabulary.
	 * 
	 * @param vocabularyId
	 * @param deleteReferences
	 *            if the vocabulary is referenced by other Rule Sets, if this is
	 *            true then all the referencing Rule Sets should be updated
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void deleteVocabulary(long vocabularyId, boolean deleteReferences) throws SASDecisionDataServiceException;
	
	/**
	 * Delete all the vocabularies in <code>deletedVocs</code> in repository. In case that
	 * it is failed to delete, the same reason of failed deletion may be set
	 * into returned messages and all terms referencing to the vocabulary
	 * should be removed from the rule sets.
	 * 
	 * @param deletedVocs
	 * @return returned messages (failed vocs and reason).
	 *         All messages should be displayed on client side after the entire batch is processed on server side.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> deleteVocabularies(List<InputInBatchDTO> deletedVocs) throws SASDecisionDataServiceException;
	
	/**
	 * Save any update from the user if user update the term. The term with an
	 * existing Id with check if it exists and update it. And if a term with an
	 * empty Id will be added as a new term. This interface will check if the
	 * term name exist.
	 * 
	 * @param term
	 * @return VocabularyTermDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyTermDTO saveOrUpdateVocabularyTerm(VocabularyTermDTO term) throws SASDecisionDataServiceException;
	
	/**
	 * Save or update an entity. If entity Id, from tree node Id() is empty, an
	 * entity will be added into the vocabulary, and a term Id will be created
	 * in server side and will be sent back. If entity Id is not empty, then it
	 * means it might be valid or invalid. If it is valid, then it would be
	 * update. Or else, it would be created as a new entity.
	 * 
	 * @param entity
	 * @return VocabularyEntityDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO saveOrUpdateVocabularyEntity(VocabularyEntityDTO entity) throws SASDecisionDataServiceException;
	
	/**
	 * Delete one term from current vocabulary, this should be fast response as
	 * it should be double clicked to shoot the action. A rule set should be
	 * updated if there are any terms in the rule set based on the vocabulary
	 * term or entity is deleted.
	 * 
	 * @param termId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO deleteVocabularyTerm(long termId) throws SASDecisionDataServiceException;
	

	/**
	 * Delete one entity from the current vocabulary, we should delete all the
	 * relevant vocabulary terms, related rule sets must get updated. All
	 * notifications once the deletion is successful will be shown by server.
	 * Delete age ntity will case that the vocabulary term related will also be
	 * removed.
	 * 
	 * @param entityId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO deleteVocabularyEntity(long entityId) throws SASDecisionDataServiceException;
	
	/**
	 * Get a vocabulary entity by Id directly from database. In order to support
	 * an empty tree, the same Id check will be applied as
	 * {@link #getVocabularyById(long)} <br>
	 * instantly.
	 * 
	 * @param entityId
	 * @return VocabularyEntityDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO getVocabularyEntityById(long entityId) throws SASDecisionDataServiceException;
	
	/**
	 * Get a vocabulary term by Id directly from database. Basic term Id check
	 * should be applied This might be called in rule view, in Rule Component.
	 * 
	 * @param termId
	 * @return VocabularyTermDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyTermDTO getVocabularyTermById(long termId) throws SASDecisionDataServiceException;
	
	/**
	 * Copy an entity to an existing vocabulary. This method should be called when select one or multiple entity copy from another vocabulary to current opened vocabulary.
	 * 
	 * @param entity
	 * @param fromSk
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO insertCopyVocabularyEntity(VocabularyEntityDTO entity, long fromSk) throws SASDecisionDataServiceException;
	
	/**
	 * Make a list of vocabularies duplication operation.
	 * 
	 * @param sourceVocsList
	 * @param targetFolderId
	 * @return the list of operation results
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> duplicateVocabularies(List<InputInBatchDTO> sourceVocsList, long targetFolderId) throws SASDecisionDataServiceException;
	/**
	 * This is called when we open the rule set properties. Vocabulary/lookup
	 * will be validated if they are existing in the tree structure.
	 * 
	 * @param idList
	 *            <Id-type pair>
	 * @return List<RuleSetDTO> abundant data can be filtered out.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<RuleSetDTO> getRuleSetListElementsById(List<Map<String, Integer>> idList) throws SASDecisionDataServiceException;

	/**
	 * This is called when we want to save the properties except logic of the ruleset.
	 * 
	 * @param rs
	 * @param folderId
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO saveRuleSetProperties(RuleSetForHoriDTO rs,long folderId) throws SASDecisionDataServiceException;
	/**
	 * This is overwrite for the same method above.
	 * Filter out the abundant data to reduce the transport traffic.
	 * 
	 * @param ruleSetIdListDTO
	 * @return RuleSetListForSectionDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetListForSectionDTO getRuleSetListElementsById (RuleSetIdListForSectionDTO ruleSetIdListDTO)throws SASDecisionDataServiceException;
	/**
	 * This is called when user tries to search rule sets from all/multiple levels by user
	 * defined search key with user's authorities. The returned rule sets only have
	 * basic information.
	 * 
	 * @param searchKey
	 * @param condition
	 * @param vocName
	 * @return RuleSetSearchResult
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<RuleSetSearchResultDTO> searchRuleSetsByTerm(String searchKey, String condition,String vocName)throws SASDecisionDataServiceException;
	
	/**
	 * This is called when user create a rule set from HORI. The rule
	 * set is added to repository. Rule conditions and rule items should have
	 * valid ID in the repository and error info should be set. Version info
	 * should be set, if the rule set has one version then that version will be
	 * the version 1.0. The return DTO might be same return for getRuleSet.
	 * 
	 * @param folderId
	 *            this should be a valid return from <code>getFolderList()</code>
	 * @param rs
	 *            the target rule set to be inserted to repository, the rule
	 *            sets name should be valid and no other rule sets with the same
	 *            name in the same folder, also cannot be the same name as any
	 *            vocabulary in the same folger. The parent folders should be
	 *            also included. Simple validation should be applied The lookup
	 *            id should be -1, and the used lookups in logic will be
	 *            validated based on name and type.
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 * 
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO insertRuleSet(long folderId, RuleSetForHoriDTO rs) throws SASDecisionDataServiceException;
	
	/**
	 * This is called when user copy a rule set from HORI. The rule
	 * set is added to repository. Rule conditions and rule items should have
	 * valid ID in the repository and error info should be clean.
	 * Version info should be set, if the rule set has one version then that
	 * version will be the version 1.0. The return DTO might be same return for
	 * getRuleSetById.
	 * 
	 * @param folderId
	 *            this should be a valid return from <code>getFolderList()</code>
	 * @param rs
	 *            the target rule set to be inserted to repository, the rule
	 *            sets name should be valid and no other rule sets with the same
	 *            name in the same folder, also cannot be the same name as any
	 *            vocabulary in the same folger. The parent folders should be
	 *            also included. Simple validation should be applied.
	 * @param sourceRSId
	 *            This is the source rule set Id to be copied from
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 * 
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO insertCopiedRuleSet(long folderId, RuleSetForHoriDTO rs, long sourceRSId) throws SASDecisionDataServiceException;

	/**
	 * This allows HORI to delete a rule set by rule set ID. When HORI wants to
	 * do this, it should delete the rule set from all rule flows and referenced
	 * rule flows and raise the relevant messages if they encountered problems
	 * like: rule set lock is owned by other owners, the rule is lock or used in workflow, etc.
	 * 
	 * @param ruleSetId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void deleteRuleSet(long ruleSetId)throws SASDecisionDataServiceException;
	
	/**
	 * Delete a list of rule sets based on Id and type
	 * 
	 * @param ruleSets
	 * @return returned messages (failed RS and reason).
	 *         All messages should be displayed on client side after
	 *         the entire batch is processed on server side.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> deleteRuleSets(List<InputInBatchDTO> ruleSets)throws SASDecisionDataServiceException;

	/**
	 * This allows HORI to save a rule set by rule set Id which is in the
	 * <code>RuleSetForHoriDTO</code>. The returned rule set may have different
	 * versionTimeStamp. for some items, like rule condition, rule item, when
	 * there is any error in them, the error msg is set and will reflesh the
	 * left rule table.<br>
	 * For rule sets, when it is saved, some items may no longer be used in rule
	 * set version, --> they will not be used as an input of execution flow.
	 * When:<br>
	 * 1. HORI save a rule set by rule set id<br>
	 * 2. There are unsaved changes in the same rule set <br>
	 * 3. The last saved version timestamp is not the same as the specified time
	 * stamp in DTO, <br>
	 * new rule set version should be published.
	 * 
	 * @param folderid
	 *            the folder of the rule set
	 * @param rSDto
	 *            the user specified rule set
	 * @return RuleSetForHoriDTO
	 * 
	 * @throws SASDecisionDataServiceException
	 * 
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO saveRuleSetForHori(long folderid, RuleSetForHoriDTO rSDto)throws SASDecisionDataServiceException;
	
	@PreAuthorize("isAuthenticated()")
	List<DeploymentDTO> getDeploymentList(boolean includeDisabeldFlows) throws SASDecisionDataServiceException;
	
	/**
	 * Get deployment objects by Id.
	 * 
	 * @param deploymentId
	 * @return DeploymentDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	DeploymentDTO getDeploymentById(long deploymentId) throws SASDecisionDataServiceException;
	
	/**
	 * Return the simple folder list. This may be called when initial application load.
	 * 
	 * @return List<FolderDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<FolderDTO> getFolderList() throws SASDecisionDataServiceException;

	/**
	 * Return the filtered simple folder list. Different combination should be
	 * supported.<br>
	 * 1) Get the folder by type<br>
	 * 2) Get the folder bases on the name like<br>
	 * 3) Get the folder by authorization, i.e. the current loading in user role
	 * will be checked, only allowed folders will be returned<br>
	 * .....<br>
	 * More will be added and it will be implemented in client side now.
	 * 
	 * @return List<FolderDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<FolderDTO> getFolderList(List<Object> folderIds) throws SASDecisionDataServiceException;

	/**
	 * return the folder object for Id only contains one level of parent
	 * folders.
	 * 
	 * @param folderId
	 * @return folder object with/without one level of parent folders. Test
	 *         case: The repository exists a new folder <br>
	 *         folder <code>test</code> with Id <code>77777</code>. Rule set
	 *         <code>testRs</code> with Id <code>88888</code> exists in folder
	 *         <code>/users/acount/test</code> FolderDTO = get() or
	 *         FolderDTO.parent='/usersbut FolderDTO.contextRoot ='/users' (which
	 *         is not right)
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	FolderDTO getFolderById(long folderId) throws SASDecisionDataServiceException;

	/**
	 * Get folder object without parent folder. This might be used at client
	 * side to avoid the heavy traffic of large repository.
	 * 
	 * @param folderId
	 * @return FolderDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()") 
	FolderDTO getSimpleFolderById(long folderId) throws SASDecisionDataServiceException;
	
	
	/**
	 * save folder into parent folder Id. FolderObjct should have name,
	 * description only, and at client side it is constructed. Check if folder
	 * is existing. If it has the same name of any existing folder inside
	 * current folder, the error will be thrown. Check if the name includes the
	 * invalid character. No other special checking rules at client side. Check
	 * if it is a read only folder. We need to create the new folder only in
	 * server side.
	 * 
	 * @param pFolderId
	 * @param fDTO
	 * @param isAbsPath
	 *            check if the fDTO.name is a REST absolute path from
	 *            /folders, or name relative path under pFolderId.
	 * @return FolderDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	FolderDTO saveFolder(long pFolderId, FolderDTO fDTO, boolean isAbsPath)	throws SASDecisionDataServiceException;
	
	/**
	 * Update one existing folder properties.
	 * 
	 * @param parentfolderId
	 * @param fDTO
	 * @param isAbsPath
	 *            check if the fDTO.name is a REST absolute path from
	 *            /folders, or name relative path under parentFolderId.
	 * @return FolderDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	FolderDTO updateFolder(long parentfolderId, FolderDTO fDTO, boolean isAbsPath) throws SASDecisionDataServiceException;

	/**
	 * Delete one folder by force or not
	 * 
	 * @param folderId
	 *            Folder Id to be deleted
	 * @param deleteMembers
	 *            If true, includes the members of the folder to be deleted. If
	 *            false, only delete empty folder.
	 * @param deleteReferences
	 *            If true, include the referenced folders. If false, do not
	 *            delete the referenced folders.
	 * @return boolean
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	boolean deleteFolder(long folderId, boolean deleteMembers, boolean deleteReferences) throws SASDecisionDataServiceException;

	/**
	 * Delete a list of folders
	 * 
	 * 
	 * @param deletedFolders
	 * @return returned messages (failed folders and reason).
	 *         All messages should be displayed on client side after subfolders view are refreshed.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> deleteFolders(List<InputInBatchDTO> deletedFolders)throws SASDecisionDataServiceException;
	
	
	/**
	 * get all top folders for the current user in the repository, all the
	 * names, type, root, and Id should exist. Some parameter checking should be
	 * done at server side.
	 * 
	 * @return List<FolderDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<FolderDTO> getTopFolderList() throws SASDecisionDataServiceException;

	/**
	 * get parent folder for one RS, VOC or one folder. Folder name, root,
	 * objectID is required to be returned.
	 * 
	 * @param objectId
	 * @param objectType
	 * @return FolderDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	FolderDTO getParent(long objectId, String objectType) throws SASDecisionDataServiceException;

	/**
	 * get the path of one RS, VOC or one folder.
	 * 
	 * @param objectId
	 * @param objectType
	 * @return String of the path
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	String getObjectPath(long objectId, String objectType) throws SASDecisionDataServiceException;

	/**
	 * Return the rule flow DTO built based on current active version DTO. In
	 * rule flow DTO, the <code>versionTimeStamp</code> is the version
	 * timestamp of the current active version. and the version DTO related
	 * attributes are the vlaue contained in current version DTO. The input and
	 * output variables or constants for the rule flows are valid terms that
	 * exist in vocabulary.
	 * 
	 * @param ruleFlowId
	 * @return RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowDTO getRuleFlowById(long ruleFlowId) throws SASDecisionDataServiceException;
	
	/**
	 * Return simple information for one rule flow.
	 * 
	 * @param ruleFlowId
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowDTO getSimpleRuleFlowById(long ruleFlowId) throws SASDecisionDataServiceException;
	
	/**
	 * Get all the published version list for one rule flow...
	 * 
	 * @param ruleFlowId
	 * @return ruleFlowVersionDetailList
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<RuleFlowPublishedHistoryDTO> getRuleFlowPublishedHishtory(long ruleFlowId) throws SASDecisionDataServiceException;
	
	/**
	 * Insert a rule flow DTO which has name, list of input, list of output,
	 * list of rule set and the workspaces, and the execution flow DOM etc put
	 * into server side. The version timestamp should be valid, there is only
	 * one version in the repository. Parameter checkings should be put done
	 * before the method is called. <br>
	 * The <code>id</code> will be set and send back to client for further update
	 * operation. <br>
	 * The operation of instantiate a subflow <br>
	 * and the operation of changing and saving an execution flow, i.e. the
	 * saving/canceling flow editor operation have the same logic. <br>
	 * A list of input or output terms may be up to thousands of items, and we
	 * need a invalidate flag in the terms. Basically we need 2 messages base on
	 * this flag. <br>
	 * A uniform <br>
	 * <code>ErrorObjectDTO<code> as insert rule input/output
	 * 
	 * @param folderId
	 * @param rf
	 *            rule flow
	 * @return RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowDTO insertRuleFlow(long folderId, RuleFlowDTO rf)throws SASDecisionDataServiceException;
	
	/**
	 * Insert a copy of a rule flow, update the name.
	 * 
	 * @param folderId
	 * @param ruleFlowDTO
	 * @param ruleFlowId
	 * @return RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowDTO insertCopiedRuleFlow(long folderId, RuleFlowDTO ruleFlowDTO, long ruleFlowId) throws SASDecisionDataServiceException;

	
	/**
	 * Save a rule flow into the repository. This only updates the rule flow
	 * object and its version object. This should be restricted to timestamp of
	 * current active version object DTO. When the update is successful, new
	 * version timestamp will be returned; the related attributes presented by
	 * current version DTO should also be updated. The lookups in filter should be validated
	 * by name/type first, then save the lookups and update new added Sk.
	 * deprecated: <code>ErrorObjectDTO<code> as insert rule input/output
	 * 
	 * @param parentfolderId
	 *            The parent folder Id of the rule flow.
	 * @param rf
	 *            The RF vo will be the one of latest version in server side
	 * @return RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowDTO updateRuleFlow(long parentfolderId, RuleFlowDTO rf)throws SASDecisionDataServiceException;
	
	/**
	 * This is to delete a rule flow by rule flow Id by force
	 * 
	 * @param ruleFlowId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<String> deleteRuleFlow(long ruleFlowId)throws SASDecisionDataServiceException;
	
	
	/**
	 * Deployment for a new rule flow shall be called at BRM side when validation is done. By now, the
	 * version timestamp will be obtained from client side and BRM should check
	 * its validation to see if the client side is out of sync with server side. The
	 * deployment timestamp will be returned and deployment time stamp will be
	 * set in the returned object. An empty input version string is not allowed to be
	 * deployed. An out of sync HORI flow will cause error for Deployment.
	 * 
	 * @param deployObj
	 * @return DeploymentDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	DeploymentDTO deployRuleFlow(DeploymentDTO deployObj) throws SASDecisionDataServiceException;
	
	/**
	 * Get the input data tables for HORI to show. If the library is empty, all
	 * the libref can be got; or if it has one or more libref, only from
	 * specified libref, all datasets might be returned. if the service returns
	 * 0 or 1 library, or the table list of the library is empty, UI will show a
	 * message in a popup 'no output datasets available, input another one'.
	 * 
	 * @param libref
	 *            optional, it can be null
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<String> getAllInputDatasets(String libref) throws SASDecisionDataServiceException;

	/**
	 * After all file uploading data are retrieved, a new lookup can be created
	 * now. The upload file is not temporarily saved in server side. The
	 * metadata and row data are got from client side. If the metadata are valid
	 * and the file row data can be inserted as a new lookup. For any lookup
	 * properties except its name, parent folders, version Number, version
	 * timestamp, creator, DateCreated, DateModified, ModifiedBy may be changed
	 * afterwards. The relevant values of lookupDTO will be returned and updated
	 * to the lookupDTO after insertion.
	 * 
	 * @param lookupLoadDTO
	 *            The lookupLoadDTO should include metadata and file local path
	 * @return The saved lookup. It will be same as the original saved lookup, except that error info might exist
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	LookupDTO uploadNewLookupLoad (LookupLoadDTO lookupLoadDTO, byte[] contents) throws SASDecisionDataServiceException;

	/**
	 * Get lookup by key. If the Sk does not exist, we might get <code>null</code>
	 * application. Basic information and parent folder information should be contained.
	 * 
	 * @param lookupId
	 * @return lookupDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	LookupDTO getLookupBySK (long lookupId) throws SASDecisionDataServiceException;

	/**
	 * Save a lookup by lookup Sk and Version Sk, to a new version This should
	 * be restricted to timestamp of the passed in version object DTO. When the
	 * update is successful, a new version of lookup address will be created and
	 * returned with the latest timestamp. simple to complex comparison should
	 * be applied to prevent duplicate log message, etc. deprecated:
	 * <code>ErrorObjectDTO<code> as insert rule input/output
	 * 
	 * @param lookupDTO
	 *            Clients can change all the displayed values of lookupDTO,
	 *            whenever body changes, new lookup data will be posted. Valuing
	 *            not changing means lookup properties change, at this scenario
	 *            when save is clicked, only the properties and other editing
	 *            properties are saved. All Holding values should be null by
	 *            default, and what it is stored in server side should be
	 *            returned back.
	 * @return The saved lookup. It will be same as the original saved lookup, except that error info might exist
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	LookupDTO saveLookup (LookupDTO lookupDTO, long folderId) throws SASDecisionDataServiceException;

	/**
	 * Insert a lookup into Server repository, which has ID -1. According to
	 * parameter, it will create one lookup. After creation succeeds by CRUD
	 * operation from fileData, lookupTable/variableInfo is set, then a new
	 * lookup DTO is returned to the REST service; else the error is put into
	 * return object of REST calls. And is3EXT should also be included.
	 * deprecated: <code>ErrorObjectDTO<code> as insert rule input/output
	 * 
	 * @param folderID
	 * @param lookup
	 * @param fileData
	 * @return The saved lookup. It will be same as the original saved lookup, except that error info might exist
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	LookupDTO insertLookup (long folderID, LookupDTO lookup, byte[] fileData) throws SASDecisionDataServiceException;

	/**
	 * Make a list of lookups duplication operation.
	 * 
	 * @param targetFolderID
	 * @param srcLookupIDs
	 * @return List<ResultInBatchDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> duplicateLookups(long targetFolderID, List<InputInBatchDTO> srcLookupIDs) throws SASDecisionDataServiceException;
	
	/**
	 * Insert a lookup into Server repository, which has ID -1. According to
	 * parameter, it will create one lookup which has same lookup data and lookup
	 * values as another existing lookup. After creation succeed , metadata information is also
	 * send back, old metadata information(simple version information) also 
	 * remains the same, and a new lookup DTO is returned to the REST service; For
	 * all lookup infos and properties we keep the same, and clean up some
	 * values, the design might be similar to the script version design.
	 * <ul>
	 * <li>keep the same as script version: deploymentSK, lastModified</li> put
	 * deploymentSK as null
	 * <ul>
	 * 
	 * @param folderId
	 * @param lookupDTO
	 * @param lookupSK
	 * @return The saved lookup. It will be same as the original saved lookup, except that error info might exist
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	LookupDTO insertCopiedLookup (long folderId, LookupDTO lookupDTO, long lookupSK) throws SASDecisionDataServiceException;

	/**
	 * Delete a lookup by its ID
	 * 
	 * @param lookupID
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void deleteLookup (long lookupID)throws SASDecisionDataServiceException;

	/**
	 * Return all lookups for CRUD in BRM
	 * 
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<LookupDTO> getAllLookups () throws SASDecisionDataServiceException;

	/**
	 * Return the paged representation for active lookup values. HORI might just
	 * read one page from server.
	 * 
	 * @param lookupSk
	 * @param pageNo
	 * @return PageDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	PageDTO getActiveLookupValues(long lookupSk, int pageNo)throws SASDecisionDataServiceException;
	
	/**
	 * If many selected lookup are moved to destination folder, The folders
	 * should be contained in pairs, name parentFolder/parentFolder
	 * will be checked for createring status.
	 * 
	 * @param selectedLookups
	 * @param targetSk
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveLookups(List<InputInBatchDTO> selectedLookups,	long targetSk)throws SASDecisionDataServiceException;
	
	/**
	 * Rename a lookup
	 * 
	 * @param lookupID
	 * @param newName
	 */
	@PreAuthorize("isAuthenticated()")
	void renameLookup(long lookupID, String newName) throws SASDecisionDataServiceException;
	
	/**
	 * If many selected rule flows are moved to destination folder, they should
	 * be on the same level and contained in same parent folder. and the parent
	 * folders should be contained in pairs: [domain root path, end with "/"]/[parentFolder/09]
	 * will be checked for creating status.
	 * 
	 * @param selectedFlows
	 * @param targetFolder
	 * @return results
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveRuleFlows(List<InputInBatchDTO> selectedFlows,	long targetFolder)throws SASDecisionDataServiceException;

	/**
	 * If many selected rule sets are moved to destination folder, they should
	 * be on the same level and contained in same parent folder.
	 * 
	 * @param selectedRuleSets
	 * @param targetFolder
	 * @return results
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveRuleSets(List<InputInBatchDTO> selectedRuleSets,	long targetFolder)throws SASDecisionDataServiceException;
	
	/**
	 * Make a list of rule sets duplication operation.Duplication operation
	 * will ask the new destination rule set folder for all the selected rule
	 * sets. So all the source rule sets name should be checked.
	 * 
	 * @param srcRuleSets
	 * @param targetFolderId
	 * @return the operation results
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> duplicateRuleSets(List<InputInBatchDTO> srcRuleSets,	long targetFolderId) throws SASDecisionDataServiceException;
	
	/**
	 * Rename one rulset by Id, the parent is required to be valid, and it
	 * exists in server side.
	 * 
	 * @param folderId
	 * @param rulesetSK
	 * @param newName
	 */
	@PreAuthorize("isAuthenticated()")
	void renameRuleSet(long folderId, long rulesetSK, String newName) throws SASDecisionDataServiceException;

	/**
	 * Rename one ruleflow by Id, the parent is required to be valid, and it
	 * exists in server side.
	 * 
	 * @param folderId
	 * @param ruleflowSK
	 * @param newName
	 */
	@PreAuthorize("isAuthenticated()")
	void renameRuleflow(long folderId, long ruleflowSK, String newName) throws SASDecisionDataServiceException;

	/**
	 * Rename one vocabulary by Id, the parent is required to be valid, and it
	 * exists in server side. The vocabulary URI from REST link is with fields: <br>
	 * <code>/references/{referenceId}/vocabularies</code>
	 * 
	 * @param folderId
	 * @param newName
	 * @param vocSK
	 */
	@PreAuthorize("isAuthenticated()")
	void renameVocabulary(long folderId, long vocSK, String newName) throws SASDecisionDataServiceException;

	/**
	 * Rename one entity by Id, the parent is required to be valid, and it
	 * exists in server side. The entity URI from REST link is with fields:
	 * /entities/{entityId}
	 * 
	 * @param vocSk
	 * @param newName
	 * @param entitySK
	 */
	@PreAuthorize("isAuthenticated()")
	void renameEntity(long vocSk, long entitySK, String newName) throws SASDecisionDataServiceException;

	/**
	 * Rename one term by Id, the parent is required to be valid, and it
	 * exists in server side. The term URI from REST link is with fields:
	 * /terms/{termId}
	 * 
	 * @param vocSk
	 * @param newName
	 * @param termSk
	 */
	@PreAuthorize("isAuthenticated()")
	void renameTerm(long vocSk, long termSk, String newName) throws SASDecisionDataServiceException;

	/**
	 * If many selected folders are moved to destination folder, they should be
	 * on the same level and contained in same parent folder. and the parent
	 * folders should be contained in pairs, name parentFolder/parentFolder
	 * [[domain root path, end with "/"]/[parentFolder/09]] will be checked for
	 * creating status.
	 * 
	 * @param sourceFolders
	 * @param targetFolder
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveFolders(List<InputInBatchDTO> sourceFolders,long targetFolder)throws SASDecisionDataServiceException;

	/**
	 * If many selected vocabularies are moved to destination folder, they
	 * should be contained in same parent folder. and the parent folders should
	 * be contained in pairs, name parentFolder/parentFolder
	 * [[domain root path, end with "/"]/[parentFolder/09]] will be checked for
	 * creating status
	 * 
	 * @param selectedVOC
	 * @param targetFolder
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveVocabularies(List<InputInBatchDTO> selectedVOC,	long targetFolder) throws SASDecisionDataServiceException;

	/**
	 * Move one selected term into a target entity in a vocabulary.
	 * 
	 * @param toBeMovedTerm
	 * @param targetEntity
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void moveTerm(long toBeMovedTerm, long targetEntity) throws SASDecisionDataServiceException;

	/**
	 * Move list of terms to an target entity in a vocabulary. The target entity
	 * is required to be valid. THe source entity should have the same id as the
	 * dragged ones.
	 * 
	 * @param sourceTerms
	 * @param entityId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> moveTerms(List<InputInBatchDTO> sourceTerms, long entityId)
			throws SASDecisionDataServiceException;

	/**
	 * Move one selected enity to target vocabulary.
	 * 
	 * @param toBeMovedEntity
	 * @param TargetVoc
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void moveEntity(long toBeMovedEntity, long TargetVoc) throws SASDecisionDataServiceException;

	/**
	 * Rename one folder. The rename operation is the same as renaming a folder
	 * in a folder tree or in parent folder.
	 * 
	 * @param parentSk
	 * @param itemSk
	 * @param newName
	 */
	@PreAuthorize("isAuthenticated()")
	void renameFolder(long parentSk, long itemSk, String newName) throws SASDecisionDataServiceException;
	/**
	 * Return the current publishing path
	 */
	@PreAuthorize("isAuthenticated()")
	String getRuleFlowPublishedPath(String packageName) throws SASDecisionDataServiceException;

	/**
	 * Return input terms of rule flow.
	 * 
	 * @param ruleFlowId
	 * @param includeGroupTerms
	 * @param versionSk
	 * @return List<VocabularyTermDTO>
	 */
	@PreAuthorize("isAuthenticated()")
	List<VocabularyTermDTO> getRuleFlowInputTerms(Long ruleFlowId, Boolean includeGroupTerms, Long versionSk);

	/**
	 * Return output terms of rule flow.
	 * 
	 * @param ruleFlowId
	 * @param includeInputTerms
	 * @param versionSk
	 * @return List<VocabularyTermDTO>
	 */
	@PreAuthorize("isAuthenticated()")
	List<VocabularyTermDTO> getRuleFlowOutputTerms(Long ruleFlowId, Boolean includeInputTerms, Long versionSk);

	/**
	 * Return all terms of rule set
	 * 
	 * @param ruleSetId
	 * @param versionSk
	 * @return List<VocabularyTermDTO>
	 */
	@PreAuthorize("isAuthenticated()")
	List<VocabularyTermDTO> getAllTermsForRulesetIdAndVersionSk(long ruleSetId, long versionSk);

	/**
	 * According to ruleset's Sk to check whether current ruleset have been used in rulefolw or not.
	 * 
	 * @param ruleSetSk
	 * @return boolean flag
	 */
	@PreAuthorize("isAuthenticated()")
	boolean isUsedInRuleflows(Long ruleSetSk);

	
	/**
	 * Return all columns in the table
	 * 
	 * @param dataSourceId
	 * @return List<DatasetColumnInfoDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<DatasetColumnInfoDTO> getAllColumnInfo(String dataSourceId) throws SASDecisionDataServiceException;
	
	/**
	 * Validate user's rule condition
	 * 
	 * @param rcDTO
	 * @param vocabSk
	 * @return RuleConditionForHoriDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleConditionForHoriDTO validateRuleCondition(RuleConditionForHoriDTO rcDTO, Long vocabSk)
			throws SASDecisionDataServiceException;

	/**
	 * Validate user's rule action
	 * 
	 * @param raDTO
	 * @param vocabSk
	 * @return RuleActionForHoriDTO containing all datas
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleActionForHoriDTO validateRuleAction(RuleActionForHoriDTO raDTO, Long vocabSk)
			throws SASDecisionDataServiceException;

	/**
	 * Insert vocabulary and related entitS and terms (if not null). The folder
	 * object in vocDTO should have valid id. valid id means that the REST SK id
	 * of this folder is not -1
	 * 
	 * @param pFolderId
	 *            The parent folder Id of the vocabulary
	 * @param vocDTO
	 *            The vocVO to be saved.
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO insertVocAndRelatedEntityTerms(long pFolderId, VocabularyDTO vocDTO) throws SASDecisionDataServiceException;

	/**
	 * Insert entity object and related terms (if not empty)
	 * 
	 * @param entityDTO
	 *            the parent vocabulary Id is exists in property of entityDTO
	 * @return VocabularyEntityDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO insertEntityAndTerms(
			VocabularyEntityDTO entityDTO) throws SASDecisionDataServiceException;

	/**
	 * Save the vocabulary object and related entitS and terms See detail
	 * description in method
	 * {@link #insertVocAndRelatedEntityTerms(long, VocabularyDTO) }
	 * only difference, the sk id in the vocVO will be checked and updated
	 * 
	 * @param vocDTO
	 * @param entityName
	 * @param libTable
	 * @param dsLibName
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO saveVocAndImportTerms(VocabularyDTO vocDTO, String entityName, String libTable,
			String dsLibName) throws SASDecisionDataServiceException;

	/**
	 * Save the entity object and import its terms from a table.
	 * 
	 * @param entityDTO
	 * @param dataSourceName
	 * @param dsLibName
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO saveEntityAndImportTerms(VocabularyEntityDTO entityDTO,
			String dataSourceName, String dsLibName) throws SASDecisionDataServiceException;
	
	
	/**
	 * Get rule set data
	 * 
	 * @param ruleSetSk
	 * @param versionSk
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO getRuleSetForHoriByIdAndVersion(Long ruleSetSk, Long versionSk) throws SASDecisionDataServiceException;
	
	/**
	 * Returns the rule set as a RuleSetForHoriDTO with its rule logic expressions mapped for the
	 * rules from index start, covering at most limit rules (a limit of 0 is treated as 100000).
	 * generateRuleExpression hands back plain strings, while this call returns the whole rule set
	 * DTO, so callers take their data from the returned object rather than from the one they
	 * passed in.
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO generateMappedRuleLogicExp(RuleSetForHoriDTO ruleSet, Long start, Long limit) throws SASDecisionDataServiceException;
	
	/**
	 * Get ruleset version revison history
	 * 
	 * @param ruleSetVersionSk
	 * @param fileType
	 * @return JSON
	 */
	@PreAuthorize("isAuthenticated()")
	byte[] getRuleSetVersionRevisionHistory(Long ruleSetVersionSk, String fileType);

	/**
	 * Check current user have the specified privilege or not
	 * 
	 * @param privilege name
	 * @return flag
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	boolean hasCapability(String privilege) throws SASDecisionDataServiceException;
	
	/**
	 * Get user display name
	 * 
	 * @return fullName
	 */
	@PreAuthorize("isAuthenticated()")
	String getUserDisplayName();
	
	/**
	 * Copy a vocabulary
	 * 
	 * @param targetFolderId
	 * @param sourceVocDTO
	 * @param sourceVocSk
	 * @return VocabularyDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyDTO insertCopiedVocabulary(long targetFolderId, VocabularyDTO sourceVocDTO, long sourceVocSk) throws SASDecisionDataServiceException;
	
	/**
	 * New a test case or update test case
	 * 
	 * @param rfTestCaseDTO
	 * @return List<Object>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<Object> saveOrUpdateRuleFlowTestCase(RuleFlowTestCaseDTO rfTestCaseDTO) throws SASDecisionDataServiceException;

	/**
	 * Copy an existing test case
	 * 
	 * @param rfTestCaseDTO
	 * @return List<Object>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<Object> insertCopiedRuleFlowTestCase(RuleFlowTestCaseDTO rfTestCaseDTO) throws SASDecisionDataServiceException;

	/**
	 * Return the distinct columns from a table
	 * 
	 * @param libId
	 * @param inputDatasetName
	 * @return List<DatasetColumnInfoDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<DatasetColumnInfoDTO> getColumnsWithDomainValue(String libId, String inputDatasetName) throws SASDecisionDataServiceException;

	/**
	 * This method perform the add, update and delete operation firstly and then
	 * process refresh
	 * 
	 * @param updatedTermsDTO
	 * @param deletedTermsDTO
	 * @param entityId
	 * @return VocabularyEntityDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyEntityDTO saveTerms(List<VocabularyTermDTO> updatedTermsDTO, List<VocabularyTermDTO> deletedTermsDTO, long entityId) throws SASDecisionDataServiceException;

	/**
	 * Delete rule flow test case
	 * 
	 * @param ruleFlowTestCaseSk
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	void deleteRuleFlowTestCase(long ruleFlowTestCaseSk) throws SASDecisionDataServiceException;
	
	/**
	 * Get rule flow test case
	 * 
	 * @param ruleFlowTestCaseSk
	 * @return RuleFlowTestCaseDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowTestCaseDTO getRuleFlowTestCase(long ruleFlowTestCaseSk) throws SASDecisionDataServiceException;
	
	/**
	 * Test single row data for rule flow
	 * 
	 * @param rfTestCaseDTO
	 * @return RuleFlowTestResultDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowTestResultDTO testRuleFlow(RuleFlowTestCaseDTO rfTestCaseDTO) throws SASDecisionDataServiceException;

	/**
	 * Get table lcn, VO for the input data source of rule flow for testing
	 * 
	 * @param inputDataSourceCd
	 * @return Map
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	Map<String, String> getTableVOForInputDataSource(String inputDataSourceCd ) throws SASDecisionDataServiceException;

	/**
	 * Get test fired rule details
	 * 
	 * @param rfTestCaseDTO
	 * @param recordSequenceKey
	 * @return List<RuleFiredInfoDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<RuleFiredInfoDTO> getFiredRuleDetails(RuleFlowTestCaseDTO rfTestCaseDTO, String recordSequenceKey) throws SASDecisionDataServiceException;

	/**
	 * Test single row data for rule flow (for version only)
	 * 
	 * @param rfTestCaseDTO
	 * @param versionSk
	 * @return RuleFlowTestResultDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlowTestResultDTO testRuleFlow(RuleFlowTestCaseDTO rfTestCaseDTO, long versionSk) throws SASDecisionDataServiceException;

	/**
	 * Get single row test result for rule flow
	 * 
	 * @param rfTestCaseDTO
	 * @return RuleFlowTestResultDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleFlowTestResultDTO getRuleFlowTestResult(RuleFlowTestCaseDTO rfTestCaseDTO) throws SASDecisionDataServiceException;

	/**
	 * Get latest rule flows that the given rule set is used in	
	 * @param rs
	 * @return
	 */
	@PreAuthorize("isAuthenticated()") 
	List<RuleFlowDTO> getRuleFlowsUsedByRuleset(RuleSetForHoriDTO rs);

	/**
	 * Generate rule flow from the population
	 * 
	 * @param ruleGenerateParameter
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlowLogicDTO generateRule(RuleGenerateParameterDTO ruleGenerateParameter) throws SASDecisionDataServiceException;
	
	/**
	 * Imports rules described by a RuleGenerateParameterDTO, the same parameter type generateRule
	 * takes, and answers with an untyped List<Object>. As with saveOrUpdateRuleFlowTestCase and
	 * insertCopiedRuleFlowTestCase, the element types are not fixed by this signature. A caller
	 * must test each element with instanceof before casting, or a wrong assumption fails as
	 * ClassCastException at the caller rather than as SASDecisionDataServiceException. An empty
	 * list is a possible answer, so a caller should not read the first element without checking
	 * the size.
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Object> importRules (RuleGenerateParameterDTO importList) throws SASDecisionDataServiceException;
	
	/**
	 * Get rule flow for specified version
	 * 
	 * @param rfSk
	 * @param versionSk
	 * @return RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlowDTO getRuleFlowByIdAndVersion(Long rfSk, Long versionSk) throws SASDecisionDataServiceException;
	
	/**
	 * Get the list of objects that are used by the given ruleset
	 * Note: Only vocEntity needs to be populated in RuleSetForHoriDTO
	 * 
	 * @param ruleSet - a ruleset new DTO object
	 * @return A list of objects
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public List<List> getObjectsUsedByRuleset(RuleSetForHoriDTO ruleSet) throws SASDecisionDataServiceException;

	/**
	 * Save rule set
	 * 
	 * @param folderId
	 * @param rSDto
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSetForHoriDTO saveRuleSetVersionForHori(long folderId, RuleSetForHoriDTO rSDto) throws SASDecisionDataServiceException;
	
	/**
	 * Validate rule flow name
	 * 
	 * @param ruleFlowName, vocNm, folderId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void validateRuleFlowNameForGeneration(String ruleFlowName, String vocNm, long folderId) throws SASDecisionDataServiceException;
	
	/**
	 * Deploys a rule flow as a stored process and returns a RuleFlowStoredProcessDTO. This is a
	 * separate path from deployRuleFlow, which takes and returns DeploymentDTO, so the two results
	 * cannot be used in place of each other. The argument is named retDTO and has the same type as
	 * the result; callers should use the returned object afterwards rather than assume the
	 * argument was filled in. writeOver chooses whether a stored process that already exists
	 * for the flow is overwritten.
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlowStoredProcessDTO deployRuleFlowAsStoredProcess(RuleFlowStoredProcessDTO retDTO, boolean writeOver) throws SASDecisionDataServiceException;
	
	/**
	 * Return the right model names according to the model license.
	 * 
	 * @return List<String>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public List<String> getLicensedModels() throws SASDecisionDataServiceException;
	
	/**
	 * Return table columns information.
	 * 
	 * @param libref
	 * @param tableName
	 * @return List<DatasetColumnInfoDTO>
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	 List<DatasetColumnInfoDTO> getAllColumnInfo(String libref, String tableName) throws SASDecisionDataServiceException;
	
	/**
	 * Validate ruleSet.
	 * 
	 * @param folderId
	 * @param ruleset
	 * @return RuleSetForHoriDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	RuleSetForHoriDTO validateRulesetPreSave(long folderId, RuleSetForHoriDTO ruleset) throws SASDecisionDataServiceException;

	/**
	 * Check to see if the specified ruleflow is being used by a current ruleflow workflow, or not.
	 * 
	 * @param ruleFlowSK
	 * @return boolean
	 */
	@PreAuthorize("isAuthenticated()")
	boolean currentRuleflowVersionUnderWorkflow(Long ruleFlowSK);
	
	/**
	 * get all reserved words for SAS codes
	 * 
	 * @return List<String>
	 */
	@PreAuthorize("isAuthenticated()")
	List<String> getReservedWords();

	/**
	 * Register ruleflow test libref relation
	 * 
	 * @return String
	 */
	@PreAuthorize("isAuthenticated()")
	public String registerRuleflowTestLibRelation();
	
	/**
	 * copy list of terms to an target entity in a vocabulary. The target entity
	 * is required to be valid. The source entity should have the same id as the
	 * dragged ones.
	 * 
	 * @param sourceTerms
	 * @param targetEntity
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> duplicateTerms(List<InputInBatchDTO> sourceTerms, long targetEntity)	throws SASDecisionDataServiceException;

	/**
	 * Insert a copied vocabulary term to the target entity
	 * 
	 * @param vocabularyTermDTO
	 * @param fromSk
	 * @return VocabularyTermDTO
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	VocabularyTermDTO insertCopiedVocabularyTerm(
			VocabularyTermDTO vocabularyTermDTO, long fromSk) throws SASDecisionDataServiceException;

	/**
	 * Make a list of rule flows duplication operation. Copied rule flow will
	 * always be new rule flow, we will update name of rule flow after
	 * insertcopied. So all the source rule flows name should be checked.
	 * 
	 * @param srcRuleFlows
	 * @param targetFolderId
	 * @return results
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> duplicateRuleFlows(List<InputInBatchDTO> srcRuleFlows, long targetFolderId) throws SASDecisionDataServiceException;

	/**
	 * Delete one or multiple rule flows.
	 * 
	 * @param selectedRuleFlows
	 * @return returned messages (failed flows and reason).
	 *         All messages should be displayed on client side after
	 *         the entire batch is processed on server side.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> deleteRuleFlows(List<InputInBatchDTO> selectedRuleFlows)	throws SASDecisionDataServiceException;

	/**
	 * Delete one or multiple vocabulary terms.
	 * 
	 * @param selectedTerms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<Object> deleteVocTerms(List<InputInBatchDTO> selectedTerms) throws SASDecisionDataServiceException;

	/**
	 * Delete one or multiple lookups.
	 * 
	 * @param lookupSKs
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<ResultInBatchDTO> deleteLookups(List<InputInBatchDTO> lookupSKs)
			throws SASDecisionDataServiceException;

	/**
	 * getFunctionList
	 * 
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	List<FunctionDTO> getFunctionList() throws SASDecisionDataServiceException;

	/**
	 * isLineageAvailable
	 * 
	 * @param ruleFlowSk
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	boolean isLineageAvailable(long ruleFlowSk) throws SASDecisionDataServiceException;

	/**
	 * Tells whether the current user is an internal user. The answer is for the user of the
	 * current security context, since no user is passed in. A failure to find out comes as
	 * SASDecisionDataServiceException, so callers should not read an exception as false.
	 */
	@PreAuthorize("isAuthenticated()")
	boolean isInternalUser() throws SASDecisionDataServiceException;

	/**
	 * Removes a temporary directory named by dataSourceId and uuid. Nothing is returned, so success is
	 * only the absence of SASDecisionDataServiceException, and a caller that needs to know the
	 * directory is gone must rely on that exception. Both values are plain strings handed on as
	 * given, so callers should pass the same dataSourceId and uuid pair that was used to set the
	 * directory up.
	 */
	@PreAuthorize("isAuthenticated()")
	void removeTempDir(String dataSourceId, String uuid) throws SASDecisionDataServiceException;

	/**
	 * Returns the names of all groups as plain strings, with no paging, so the whole list comes
	 * back in one call. An empty list is a valid answer and differs from a failure, which is
	 * raised as SASDecisionDataServiceException.
	 */
	@PreAuthorize("isAuthenticated()")
	List<String> getAllGroups() throws SASDecisionDataServiceException;

	/**
	 * get default workspace server name
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	String getDefaultWorkspaceServerName() throws SASDecisionDataServiceException;

	/**
	 * check whether user authorization is enabled on metadata server
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	boolean isAuthorizationEnabled() throws SASDecisionDataServiceException;

	/**
	 * returns the ruleset version revision history
	 * @param ruleSetId - ruleset ID
	 * @param versionId - version ID
	 * @param fileType - file type
	 * @return json in a byte array
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	byte[] getRuleSetVersionRevisionHistory(Long ruleSetId, Long versionId, String fileType) throws SASDecisionDataServiceException;
	
}
