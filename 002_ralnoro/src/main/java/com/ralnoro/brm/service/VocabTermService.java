package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;

/**
 * Vocabulary term service interface.
 *
 */

public interface VocabTermService extends BaseService<VocabularyTerm, Long> {

	/**
	 * Looks up terms by vocabulary name, entity name and term name.
	 */
	List<VocabularyTerm> getVocabTermListByName(String vocabName,String entityName,String termName);

	/**
	 * True when a ruleset uses the term with this id.
	 */
	boolean isUsedByRuleset(long vocabTermId);

	/**
	 * True when the term with this id appears in history records.
	 */
	boolean isUsedInHistory(long vocabTermId);

	/**
	 * Checks for a term name inside the vocabulary identified by vocabMetaSk.
	 */
	boolean existInVocab(long vocabMetaSk, String vocabTermNm);

	/**
	 * Moves a term into the given entity under newName; originalPath is the term's path as last
	 * seen by the caller and userName the modifier. Failure is reported
	 * through SASDecisionDataServiceException.
	 */
	void move(VocabularyEntity vocabEntity, VocabularyTerm term, String originalPath,String newName,String userName)
			throws SASDecisionDataServiceException;

	// Find term in a vocabulary given a term name
	VocabularyTerm findTerm(long vocabMetaSk, String termNm);

	// Find term in a vocabulary given a termId
	VocabularyTerm findTerm(long vocabMetaSk, long vocabTermSk);

	/**
	 * Update a vocabulary term with checking before
	 * 
	 * @param term
	 * @throws SASDecisionDataServiceException
	 */
	VocabularyTerm updateWichCheck(VocabularyTerm term)	throws SASDecisionDataServiceException;
	
	/**
	 * Returns every term of the vocabulary with this id. No filter or sort arguments apply.
	 */
	List<VocabularyTerm> getVocabularyTermsForVocab(long vocabularyId) ;


	/**
	 * Renames a term within the vocabulary identified by vocabId. A rename that cannot be applied
	 * throws SASDecisionDataServiceException.
	 */
	void rename(long vocabId, VocabularyTerm term, String newName) throws SASDecisionDataServiceException;
	
    /**
     * Get terms from a specific entity and vocab
     * @param entitySk
     * @param start
     * @param limit
     * @param ascSort
     * @return
     */
    List<VocabularyTerm> getTerms(long entitySk, Long start, Long limit, boolean ascSort);
    
    /**
     * Get the number of terms in the specified vocabulary
     * @param entitySk
     * @return
     */
    long getCount(long entitySk);

    /**
     * Get terms from a specific vocab sorted by term name
     * @param limit
     * @param offset
     * @param ascSort
     * @return
     */
    List<VocabularyTerm> getVocabTermsOrderedByName(long limit, Long offset, boolean ascSort);

    /**
     * Delete a vocabulary term after checking
     * @param term
     * @throws SASDecisionDataServiceException
     */
    void deleteWichCheck(VocabularyTerm term) throws SASDecisionDataServiceException;
}
