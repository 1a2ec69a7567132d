/*
 * Resolves vocabulary terms against a fixed array of names, ignoring case, and builds a term that
 * carries only the name.
 */
package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.expression.TermResolver;

/**
 * A database-independent vocabulary term resolver that accepts a predefined
 * list of term names.
 */
public class NoDbTermResolver implements TermResolver {
   private String[] terms;
   
   public NoDbTermResolver( String[] terms ) {
      this.terms = terms;
   }

   @Override
   public VocabularyTerm findTerm( long vocabSk, String termName ) {
      // The array must be non-null. A null or unmatched name returns null. The result keeps the
      // caller's spelling, so "AGE" matched against "age" yields a term named "AGE".
      for ( int i=0; i < this.terms.length; i++ ) {
         if (this.terms[i].equalsIgnoreCase( termName )) {
            VocabularyTerm result = new VocabularyTerm();
            result.setVocabTermNm( termName );
            return result;
         }
      }
      return null;
   }

   @Override
   public String findVocabularyEntityName( VocabularyTerm term ) {
      throw new RuntimeException( "Unsupported method call." );
   }

}
