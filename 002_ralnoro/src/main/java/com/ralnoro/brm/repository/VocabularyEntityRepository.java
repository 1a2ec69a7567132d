package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.VocabularyEntity;

import java.util.List;

public interface VocabularyEntityRepository extends BaseRepository<VocabularyEntity, Long> {

	/**
	 * Finds {@link VocabularyEntity} instances with the given name.
	 * 
	 * @param vocabularyName Display name of the vocabulary entity to be found
	 * @return List<VocabularyEntity> of results found.
	 */
	List<VocabularyEntity> findByVocabEntityNm(String vocabularyName);

}
