/*
 * Resolves vocabulary terms by name, loading one vocabulary's terms once into a case-insensitive
 * map and sending lookups for any other vocabulary to the service.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.service.VocabTermService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TermResolverImpl implements TermResolver {

	private VocabTermService service;
	private Map<String, VocabularyTerm> vocabTermMap = null;
	private final long vocabSk;
	
	public TermResolverImpl(VocabTermService service, long vocabSk){
		this.service = service;
		this.vocabSk = vocabSk;
		this.vocabTermMap = new HashMap<String, VocabularyTerm>();
		List<VocabularyTerm> list = service.getVocabularyTermsForVocab(vocabSk);
		for(VocabularyTerm term : list){
			// Upper-cased keys make lookups ignore case; names differing only in case overwrite
			// each other, so the last one listed wins.
			this.vocabTermMap.put(term.getVocabTermNm().toUpperCase(), term);
		}
	}
	
	public VocabularyTerm findTerm(long vocabSk, String termName)
	{
		if(vocabSk == this.vocabSk){
			if(termName == null){
				return null;
			}
			return vocabTermMap.get(termName.toUpperCase());
		}
		// Other vocabularies are not cached, and a null name is passed through unchecked.
		return service.findTerm(vocabSk, termName);
		
	}

	public String findVocabularyEntityName( VocabularyTerm term ){
		if ( term == null ) {
			return null;
		}
		return term.getVocabularyEntity().getVocabEntityNm();
	}

}
