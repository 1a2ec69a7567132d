package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.expression.TermResolver;

/**
 * Stand-alone (no-db) implementation of a {@link TermResolver}, initialized
 * with an array of legal term names (Strings) and an array of their data-types.
 * Intended for demo purposes only.
 */
public class NoDbTermResolver implements TermResolver {

    private String terms[];
    private String termDataType[];

    /**
     * Constructor.
     * @param terms String[] of legal term names.
     * @param termDataType String[] of corresponding data-types.
     */
    public NoDbTermResolver(String[] terms, String[] termDataType) {
        this.terms = terms;
        this.termDataType = termDataType;
    }

    /**
     * {@inheritDoc}
     */
    public VocabularyTerm findTerm(long vocabSk, String termName) {
        // Matching ignores case and the first match wins; termDataType must be at least as long as
        // terms, since the type is read at the matching index.
        for (int i = 0; i < terms.length; i++) {
            if (terms[i].equalsIgnoreCase(termName)) {
                VocabularyTerm term = new VocabularyTerm();
                // The returned term keeps the caller's spelling of the name, not the configured
                // spelling.
                term.setVocabTermNm(termName);
                term.setVocabTermDataTypeTxt(termDataType[i]);
                return term;
            }
        }
        // An unknown name gives null rather than an exception.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String findVocabularyEntityName(VocabularyTerm term) {
        throw new RuntimeException("Unsupported method call.");
    }
}
