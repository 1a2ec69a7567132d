package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.ErrorLogDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;

/**
 * Vocabulary service interface.
 *
 */
public interface VocabService extends BaseService<Vocabulary, Long> {

    /**
     * Update vocabulary with id. 
     * 
     * @param id
     * @param vocabulary
     * @throws SASDecisionDataServiceException 
     */
    void update(long id, Vocabulary vocabulary) throws SASDecisionDataServiceException;

    /**
     * Move vocabulary under the specified folder.
     * 
     * @param folderId
     * @param vocabulary
     * @throws SASDecisionDataServiceException 
     */
    void move(long folderId, Vocabulary vocabulary) throws SASDecisionDataServiceException;

    
    /**
     * Saves the vocabulary and returns the saved instance. A failed check surfaces as
     * SASDecisionDataServiceException rather than an unchecked error.
     */
    Vocabulary saveWithCheck (Vocabulary vocab) throws SASDecisionDataServiceException;
   
    /**
     * Check vocabulary before saving on Form page
     * @param vocabulary
     * @return A list of ErrorLogDTO
     * @throws SASDecisionDataServiceException
     */
    List<ErrorLogDTO> saveVocabValidation(Vocabulary vocabulary) throws SASDecisionDataServiceException;

    /**
     * Check vocabulary entity before saving on Form page
     * @param vocabEntity
     * @param vocabId
     * @return A list of ErrorLogDTO
     * @throws SASDecisionDataServiceException
     */
    List<ErrorLogDTO> saveEntityValidation(VocabularyEntity vocabEntity, long vocabId) throws SASDecisionDataServiceException;


    /**
     * Copy vocabulary to the specified folder with the specified name
     * @param folderId
     * @param fromSk
     * @param vocabDTO
     * @return The copied vocabulary
     * @throws SASDecisionDataServiceException
     */
    Vocabulary copyVocabulary(long folderId, long fromSk, VocabularyDTO vocabDTO) throws SASDecisionDataServiceException;

    
    /**
     * Save vocabulary term used by the vocabulary form page
     * @param updatedTerms
     * @param deletedTerms
     * @param entitySk
     */
    void saveTerms(List<VocabularyTerm> updatedTerms, List<VocabularyTerm> deletedTerms,
			long entitySk) throws SASDecisionDataServiceException;
    
    /**
     * Validate new terms and delete terms
     *
     * @param updatedTerms
     * @param deletedTerms
     * @param entitySk
     * @throws SASDecisionDataServiceException
     */
    void saveTermsValidation(List<VocabularyTerm> updatedTerms, List<VocabularyTerm> deletedTerms, long entitySk) throws SASDecisionDataServiceException;

    
    /**
     * The folder id is passed together with the vocabulary. A rename that cannot be applied is
     * reported through SASDecisionDataServiceException.
     */
    void rename (long folderId, Vocabulary vocabulary, String newName) throws SASDecisionDataServiceException;


    // ****************************************************
    // simple finders
    // ****************************************************
    
    /**
     * Get vocabulary by vocabulary name.
     * 
     * @param vocabularyNm
     * @return List<Vocabulary>
     */
    List<Vocabulary> findByVocabNm(String vocabularyNm);
    
    /**
     * Returns the list of words this service treats as reserved.
     */
    List<String> getReservedWords();
    
    /**
     * Tells whether the given word is one of the reserved words. Callers can test a single name
     * without fetching the whole list.
     */
    boolean isReservedWord(String word);
    
    /**
     * Get vocabularies from a specific entity/folder sorted by vocabName
     * @param limit
     * @param offset
     * @param ascSort
     * @return
     * @throws SASDecisionDataServiceException
     */
    List<Vocabulary> getVocabularyOrderedByName(Long limit, Long offset, boolean ascSort) throws SASDecisionDataServiceException;
    
    /**
     * Get vocabularies from a specific entity/folder sorted by modify date
     * @param limit
     * @param offset
     * @param ascSort
     * @param name
     * @return
     * @throws SASDecisionDataServiceException
     */
    List<Vocabulary> getVocabularyOrderedByModifyDate(Long limit, Long offset, boolean ascSort, String name) throws SASDecisionDataServiceException;
    

    /** Delete the vocabulary after checking it */
    void deleteWithCheck(Vocabulary vocabulary) throws SASDecisionDataServiceException;
}
