/*
 * Vocabulary service contract that adds a folder-aware update and a save that rejects duplicate
 * names.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Vocabulary;

public interface VocabService extends BaseService<Vocabulary, Long> {
	public void update(long folderId, Vocabulary voc) throws SASDecisionDataServiceException ;
	public Vocabulary saveWithCheck(Vocabulary voc) throws SASDecisionDataServiceException ;
}
