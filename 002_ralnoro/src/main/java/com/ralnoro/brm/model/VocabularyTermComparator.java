/*
 * Orders vocabulary terms alphabetically by name, ignoring letter case.
 */
package com.ralnoro.brm.model;

import java.util.Comparator;

/**
 * Convenience class for comparing Vocabulary Terms
 * 
 */
public class VocabularyTermComparator implements Comparator<VocabularyTerm> {


    @Override
    public int compare(VocabularyTerm o1, VocabularyTerm o2) {
        // Both names are lower-cased first, so "apple" sorts before "Banana", and "Tax" equals
        // "tax" (zero).
        return 
            o1.getVocabTermNm().toLowerCase().compareTo(
                o2.getVocabTermNm().toLowerCase()); 
    }

}
