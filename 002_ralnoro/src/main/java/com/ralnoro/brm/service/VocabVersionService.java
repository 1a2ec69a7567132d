/*
 * Looks up a vocabulary's state as of a given history key.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Vocabulary;

public interface VocabVersionService  {
	public Vocabulary getVocabularyBySkAndTargetHstSk(Long vocSk, Long targetHstSk);
}
