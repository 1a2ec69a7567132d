/*
 * Service contract for vocabulary entities. Both save and update take the owning vocabulary key,
 * which is used to check name uniqueness.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyEntity;

public interface VocabularyEntityService extends BaseService<VocabularyEntity, Long> {
    public VocabularyEntity updateWithCheck(final VocabularyEntity vocabEntity, final long vocabSk) throws SASDecisionDataServiceException;
    public VocabularyEntity saveWithCheck(final VocabularyEntity vocabEntity, final long vocabSk) throws SASDecisionDataServiceException;
}
