package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyEntity;

import java.util.List;

/**
 * Vocabulary entity operations. Most methods take the owning vocabulary's key, and the Check
 * methods throw SASDecisionDataServiceException when the change is refused.
 */
public interface VocabularyEntityService extends BaseService<VocabularyEntity, Long> {

	/**
	 * Updates the entity after checking that the update is possible.
	 * 
	 * @param vocabularyEntity - The vocabulary entity
	 */
	public abstract VocabularyEntity updateWithCheck(VocabularyEntity vocabularyEntity, long vocSk) throws SASDecisionDataServiceException;

	/**
	 * The vocabulary key is passed as vocabSk; the method returns the entity.
	 */
	public abstract VocabularyEntity saveWithCheck(VocabularyEntity entity, long vocabSk) throws SASDecisionDataServiceException;
	
	public abstract VocabularyEntity saveEntityTermsWithCheck(VocabularyEntity entity, long vocabSk) throws SASDecisionDataServiceException;
	
	/**
	 * Rename entity 
	 * 
	 * @param vocSk ID of the vocabulary
	 * @param entity The entity we need to rename
	 * @param newName The new name of the entity
	 */
	public abstract void rename(long vocSk, VocabularyEntity entity, String newName) throws SASDecisionDataServiceException;


	/**
	 * Get the entity by name
	 */
	public abstract List<VocabularyEntity>findByEntityNm(long vocSk, String entityName);
	
	/**
	 * Paged listing; start and limit are boxed, so a caller can pass null.
	 */
	List<VocabularyEntity> getEntities(long vocabSk, Long start, Long limit, boolean ascending);
	
	long getCount(long vocabSk);


	/**
	 * Lists vocabulary entities ordered by entity's name
	 * @param ascendingOrdering ordering order. True - ascending, False - Descending
	 */
	public abstract List<VocabularyEntity> getVocabEntitiesOrderedByName(Long limit, Long offset, boolean ascendingOrdering);

}
