/*
 * Declares term lookups by vocabulary name or key, checks for whether a term exists within one
 * vocabulary, and an update that can throw the decision-data service exception.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;

public interface VocabTermService extends BaseService<VocabularyTerm, Long> {
	public List<VocabularyTerm> getVocabTermListByName(String vocabularyName, String searchName, String isActive);
	public boolean  existInVocab(long vocabSk, String termNm);
	public VocabularyTerm findTerm(long vocabSk, String termNm);
	public VocabularyTerm updateWichCheck(VocabularyTerm term) throws SASDecisionDataServiceException;
	public List<VocabularyTerm> getVocabularyTermsForVocab(long vocabSk);
}
