package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.service.VocabTermService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TermResolverImpl implements TermResolver {
	private VocabTermService service;
	private Map<String,VocabularyTerm> vocabTermMap = null;
	private final long vocabSk;
	
	/**
	 * Constructs a "Cache" of the terms of the given vocabSk, keyed by upper-cased term name.
	 * Lookups for any other vocabSk go straight to the VocabTermService.
	 * @param service
	 * @param vocabSk
	 */
	public TermResolverImpl(VocabTermService service, long vocabSk) {
		this.service = service;
		this.vocabSk = vocabSk;
		// All terms for this vocabSk are loaded once, keyed by upper-cased name, so lookups ignore
		// case. Names that differ only in case collide, and the last one loaded is kept.
		vocabTermMap = new HashMap<String,VocabularyTerm>();		
		List<VocabularyTerm> list = service.getVocabularyTermsForVocab(vocabSk);
		for (VocabularyTerm term:list){
			vocabTermMap.put(term.getVocabTermNm().toUpperCase(),term);
		}
	}
	
	
	
	@Override
	public VocabularyTerm findTerm(long vocabSk,String termName) {
		// Only the constructor's vocabSk uses the cache; any other vocabSk calls the service on
		// every lookup, passing the name as given.
		if (vocabSk == this.vocabSk){
			// A null name returns null instead of failing in toUpperCase.
			if (termName == null){
				return null;
			}
			return vocabTermMap.get(termName.toUpperCase());
		}else{
			return service.findTerm(vocabSk,termName);
		}
	}

	/**
	 * Returns the name of the vocabulary entity the term belongs to, or null for a null term.
	 */
	public String findVocabularyEntityName(VocabularyTerm term) {
		if (term == null){
			return null;
		}
		return term.getVocabularyEntity().getVocabEntityNm();
	}

}
