package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.Vocabulary;

import java.util.List;

public interface VocabularyRepository extends BaseRepository<Vocabulary, Long> {

	/**
	 * Finds {@link Vocabulary} instances with the given name.
	 * 
	 * @param vocabularyName Display name of the vocabulary to be found
	 * @return List<Vocabulary> of results found.
	 */
	List<Vocabulary> findByVocabNm(String vocabularyName);

}
