package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;

public interface VocabularyTermRepository extends BaseRepository<VocabularyTerm, Long> {

	/**
	 * Finds {@link VocabularyTerm} instances with the given name.
	 * 
	 * @param vocabularyName Display name of the vocabulary term to be found
	 * @return List<VocabularyTerm> of results found.
	 */
	List<VocabularyTerm> findByVocabTermNm(String vocabularyName);

}
