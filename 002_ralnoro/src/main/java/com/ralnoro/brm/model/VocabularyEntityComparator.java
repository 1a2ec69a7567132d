package com.ralnoro.brm.model;

import java.util.Comparator;

/**
 * Convenience class for comparing Vocabulary Entities
 * 
 */
public class VocabularyEntityComparator implements Comparator<VocabularyEntity> {


    @Override
    public int compare(VocabularyEntity o1, VocabularyEntity o2) {
        // Orders entities case-insensitively by name, so "Customer" and "customer" compare as
        // equal. An entity with a null name throws NullPointerException.
        return 
            o1.getVocabEntityNm().toLowerCase().compareTo(
                o2.getVocabEntityNm().toLowerCase()); 
    }

}
