/*
 * Declares a lookup of a VocabularyTerm from a term key and targetHstSk.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyTerm;

public interface VocabTermVersionService {

    VocabularyTerm getVocabTermBySkAndTargetHstSk(Long termSk,
            Long targetHstSk);

}
