/*
 * Declares the operations for reading, creating, changing, copying, moving and deleting
 * business-rule artifacts: vocabularies with their terms and entities, rule sets in two DTO
 * shapes, rule flows, folders, lookups and deployments. It also covers rule-set validation, rule
 * expression generation, rule-flow deployment and rule-flow test runs. Artifacts are mostly
 * addressed by long ids. The insert methods take the destination folder id as a separate argument,
 * and the copy methods also take the id of the original. Every method except getRuleFlowInputTerms
 * and getRuleFlowOutputTerms declares SASDecisionDataServiceException. That exception is
 * unchecked, so the compiler does not force callers to catch it.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.RuleSetIdListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetListForSectionDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;

import flex.messaging.io.ArrayCollection;

import java.util.List;
import java.util.Map;

public interface SASDecisionDataService {
    RuleSetForHoriDTO validateRuleSet(final RuleSetForHoriDTO ruleSet) throws SASDecisionDataServiceException;

    /**
     * Needs both the rule and the rule set that holds it, and returns the expression as a list of
     * strings rather than a single string.
     */
    List<String> generateRuleExpression(final RuleForHoriDTO rule, final RuleSetForHoriDTO ruleSet)
        throws SASDecisionDataServiceException;

    VocabularyDTO getVocabularyById(final long id) throws SASDecisionDataServiceException;

    List<VocabListDTO> getVocabularyList() throws SASDecisionDataServiceException;

    List<VocabularyDTO> getAllVocabulary() throws SASDecisionDataServiceException;

    /**
     * Takes no folder or id argument. insertVocabulary takes the target folder id, and
     * updateVocabulary receives the vocabulary id apart from the DTO.
     */
    VocabularyDTO saveVocabulary(final VocabularyDTO vocab) throws SASDecisionDataServiceException;

    VocabularyDTO insertVocabulary(final long folderId, final VocabularyDTO vocab)
        throws SASDecisionDataServiceException;

    VocabularyDTO updateVocabulary(final long vocabId, final VocabularyDTO vocab)
        throws SASDecisionDataServiceException;

    void deleteVocabulary(final long id, final boolean force) throws SASDecisionDataServiceException;

    VocabularyTermDTO saveOrUpdateVocabularyTerm(final VocabularyTermDTO term) throws SASDecisionDataServiceException;

    VocabularyEntityDTO saveOrUpdateVocabularyEntity(final VocabularyEntityDTO entity)
        throws SASDecisionDataServiceException;

    // returns the vocabulary the term was removed from
    VocabularyDTO deleteVocabularyTerm(final long id) throws SASDecisionDataServiceException;

    // returns the vocabulary the entity was removed from
    VocabularyDTO deleteVocabularyEntity(final long id) throws SASDecisionDataServiceException;

    VocabularyEntityDTO getVocabularyEntityById(final long entityId) throws SASDecisionDataServiceException;

    VocabularyTermDTO getVocabularyTermById(final long termId) throws SASDecisionDataServiceException;

    List<RuleSetDTO> getRuleSetList() throws SASDecisionDataServiceException;

    RuleSetDTO getRuleSetById(final long id) throws SASDecisionDataServiceException;

    /**
     * Takes a raw List, so the compiler does not check the element type. When the argument's
     * static type is RuleSetIdListForSectionDTO, Java picks the overload below instead.
     */
    List<RuleSetDTO> getRuleSetListElementsById(List ruleSetIdList) throws SASDecisionDataServiceException;

    RuleSetListForSectionDTO getRuleSetListElementsById(RuleSetIdListForSectionDTO ruleSetIdListDTO) throws SASDecisionDataServiceException;

    RuleSetDTO saveRuleSet(final RuleSetDTO ruleSet) throws SASDecisionDataServiceException;

    /**
     * Overloaded on the rule-set DTO type. The static type of the argument decides which version
     * runs, and so whether a RuleSetDTO or a RuleSetForHoriDTO comes back.
     */
    RuleSetDTO insertRuleSet(final long folderId, final RuleSetDTO ruleSet) throws SASDecisionDataServiceException;
    
    RuleSetForHoriDTO insertRuleSet(final long folderId, final RuleSetForHoriDTO ruleSet) throws SASDecisionDataServiceException;

    RuleSetForHoriDTO insertCopiedRuleSet(final long folderId, final RuleSetForHoriDTO ruleSet, final long origId)
        throws SASDecisionDataServiceException;

    void deleteRuleSet(final long id) throws SASDecisionDataServiceException;
    
    RuleSetForHoriDTO getRuleSetForHoriById(final long id) throws SASDecisionDataServiceException;
    
    RuleSetForHoriDTO saveRuleSetForHori(final long folderId, final RuleSetForHoriDTO ruleSet) throws SASDecisionDataServiceException;
    
    List<DeploymentDTO> getDeploymentList(final boolean isRuleflowSKIncluded) throws SASDecisionDataServiceException;

    DeploymentDTO getDeploymentById(final long id) throws SASDecisionDataServiceException;

    List<FolderDTO> getFolderList() throws SASDecisionDataServiceException;

    /**
     * Takes a raw List of folder ids that is not type-checked at compile time; the no-argument
     * overload above takes no ids at all.
     */
    List<FolderDTO> getFolderList(List folderIds) throws SASDecisionDataServiceException;

    FolderDTO getFolderById(final long id) throws SASDecisionDataServiceException;

    FolderDTO getSimpleFolderById(final long id) throws SASDecisionDataServiceException;

    /**
     * saveFolder receives the parent folder id, while updateFolder receives the id of the folder
     * itself; both pass the wipeVersion flag.
     */
    FolderDTO saveFolder(final long parentFolderId, final FolderDTO folder, final boolean wipeVersion)
        throws SASDecisionDataServiceException;

    FolderDTO updateFolder(final long folderId, final FolderDTO folder, final boolean wipeVersion)
        throws SASDecisionDataServiceException;

    /**
     * Unlike the other delete methods, this one returns a boolean and takes separate recursive and
     * force flags.
     */
    boolean deleteFolder(final long id, final boolean recursive, final boolean force)
        throws SASDecisionDataServiceException;

    RuleFlowDTO getRuleFlowById(final long id) throws SASDecisionDataServiceException;

    /**
     * Retrieves a rule flow by its SK.
     * @param id Rule flow SK
     * @return Rule flow detail
     * @throws SASDecisionDataServiceException
     */
    RuleFlowDTO getSimpleRuleFlowById(final long id) throws SASDecisionDataServiceException;
    
    RuleFlowDTO insertRuleFlow(final long folderId, final RuleFlowDTO rf) throws SASDecisionDataServiceException;

    RuleFlowDTO insertCopiedRuleFlow(final long folderId, final RuleFlowDTO rf, final long origId)
        throws SASDecisionDataServiceException;

    RuleFlowDTO updateRuleFlow(final long id, final RuleFlowDTO rf) throws SASDecisionDataServiceException;

    void deleteRuleFlow(final long id) throws SASDecisionDataServiceException;

    DeploymentDTO deployRuleFlow(final DeploymentDTO deployment) throws SASDecisionDataServiceException;

    List<String> getAllInputDatasets(final String filePath) throws SASDecisionDataServiceException;

    /**
     * The rule-flow id is a boxed Long here rather than the primitive long used elsewhere, so a
     * null reference can be passed.
     */
    RuleFlowTestResultDTO testRuleFlow(final Long ruleFlowID, final String catalogueServer,
        final String libraryLocationPath, final String testServer) throws SASDecisionDataServiceException;

    void uploadNewLookupLoad(final LookupLoadDTO newLookupLoad, final byte[] byteArray)
        throws SASDecisionDataServiceException;

    LookupDTO getLookupBySK(final long id) throws SASDecisionDataServiceException;

    LookupDTO saveLookup(final LookupDTO lookup) throws SASDecisionDataServiceException;

    /**
     * The lookup content travels as a byte array next to the DTO that describes it, as in
     * uploadNewLookupLoad.
     */
    LookupDTO insertLookup(final long folderId, final LookupDTO newLookup, final byte[] byteArray)
        throws SASDecisionDataServiceException;

    void deleteLookup(final long id) throws SASDecisionDataServiceException;

    List<LookupDTO> getAllLookups() throws SASDecisionDataServiceException;

    PageDTO getActiveLookupValues(final long lookupId, final int pageNumber) throws SASDecisionDataServiceException;
    
    void moveRuleFlow(long ruleFlowId, long moveToSourceId) throws SASDecisionDataServiceException;

    void moveRuleSet(long ruleFlowId, long moveToSourceId) throws SASDecisionDataServiceException;
    String getRuleFlowPublishedPath(String ruleFlowIdentifier) throws SASDecisionDataServiceException;
    String storeTestResult(Long ruleFlowId, String resultGuid, String beforeOut, String afterOut, String name, String testServer)
        throws SASDecisionDataServiceException;
    /**
     * No throws clause is declared here or on the next method, but an unchecked exception such as
     * SASDecisionDataServiceException needs none to propagate.
     */
    List<VocabularyTermDTO> getRuleFlowInputTerms(Long id, Boolean absoluteOnly);
    List<VocabularyTermDTO> getRuleFlowOutputTerms(Long id, Boolean absoluteOnly);
    
    /**
     * Maps ruleset ids to the vocabulary terms they depend on in the given rule flow.
     * @param ruleflowsk rule flow SK
     * @param ruleSetIds ruleset ids
     * @param absoluteOnly whether only absolute terms are returned
     * @return terms keyed by ruleset id
     */
    Map<Long, List<VocabularyTermDTO>> getTermsByRulesetIdArrayForRuleFlowSk(long ruleflowsk, ArrayCollection ruleSetIds, Boolean absoluteOnly) throws SASDecisionDataServiceException;

} // end interface SASDecisionDataService
