package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;

/**
 * Resolves term names for parsing and supplies entity names for code generation.
 */
public interface TermResolver {
	/**
	 * Given the vocab_sk for the rule...look for a vocab term with the given name
	 * @param vocabSkForRule
	 * @param termName 
	 * @return VocabularyTerm that represents this term or null if not found
	 */
	public VocabularyTerm findTerm(long vocabSkForRule,String termName);
	
	/**
	 * When parsing ASTNodes we will want to generate code that references the original entity and parameter names for each
	 * vocabulary term.  This method will lookup the vocabulary term for a term to extract the vocab entity name that will be 
	 * incorporated in the compiled code
	 */
	public String findVocabularyEntityName(VocabularyTerm term);
}
