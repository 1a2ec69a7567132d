/*
 * Validates a rule expression without a database and reports which terms and lookup it used.
 * setValidTerms supplies the accepted term names. validateExpression clears the previous results,
 * parses the text against those names, and stores the term names and lookup name it finds. The
 * getters then return the results of the latest call as text.
 */
package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.rulestudio.expression.AstNode;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermReference;

import java.util.List;

public class TkjniSASExpressionParser {

   private String parsedLookupReference;
   public String[] parsedTerms;
   /**
    * A new NoDbTermResolver is built from this array on every validation. It must be set before
    * validating text that names a term, because the resolver loops over the array.
    */
   private String[] terms;

   public String validateExpression( String input, String mode ) {
      this.parsedLookupReference = null;
      this.parsedTerms = null;

      try {
         // Create a parser.
         RuleExpressionParser parser = new RuleExpressionParser( input, new NoDbTermResolver( this.terms ) , new NoDbLookupResolver(), -1 );

         //Parse either an action or a criteria, depending on what's requested.
         AstNode parsedNode = null;
         // Only a mode equal to "action", in any case, parses an action. A null mode or any other
         // value parses a condition.
         if ( mode != null && mode.equalsIgnoreCase( "action" ) ) {
            parsedNode = parser.parseAction();

         } else {
            parsedNode = parser.parseCondition();

         }

         // If there are fatal parsing errors, report them and abort.
         AstNodeProcessingException nodeProcessingException = parser.getErrors();
         // Errors the parser collected are thrown into the catch below, so they are reported
         // through the same message path as other parse failures.
         if (nodeProcessingException != null) throw nodeProcessingException;

         // Store any parsed terms.
         List<TermReference> referencesToTerms = parsedNode.getAllTermReferences();
         if ( !referencesToTerms.isEmpty() ) {
            this.parsedTerms = new String [referencesToTerms.size()];
            int i=0;
            for ( TermReference termReference : referencesToTerms ) {
               this.parsedTerms[i] = termReference.getTerm().getVocabTermNm();
               i++;
            }
         }
         // Store any parsed lookups.
         this.parsedLookupReference = parsedNode.getLookupReference() == null ? null : ((Lookup)parsedNode.getLookupReference()).getLookupNm();

         // If the parse succeeded just return null;
         return null;
      } catch (AstNodeProcessingException e) {
         if (e != null) {
            String returnString = e.getMessage();
            // Add any alterable parsing exceptions to the overall message
            for (AstNodeProcessingException e1 : e.getAlterableParsingExceptions()) {
               // Each alterable exception becomes its own line, so a message "Bad" with one extra
               // "Missing" returns "Bad\n- Missing".
               returnString = returnString + "\n- " + e1.getMessage();
            }
            return returnString;
         } else {
            return null;
         }
      }
   }

   public String getParsedLookupReference() {
      return this.parsedLookupReference;
   }

   public String getParsedTermReferences() {
      // Returns null when no terms were parsed. Terms "a" and "b" give "a,b", with no trailing
      // comma.
      if (this.parsedTerms != null && this.parsedTerms.length != 0) {
         StringBuffer buf = new StringBuffer();

         for(int i = 0; i < this.parsedTerms.length; ++i) {
            buf.append(this.parsedTerms[i]);
            if(i+1 < this.parsedTerms.length) {
               buf.append(",");
            }
         }

         return buf.toString();
      } else {
         return null;
      }
   }
   
   public void setValidTerms(String[] terms) {
      this.terms = terms;
      // Trims the caller's own array in place, because the reference is stored rather than copied.
      for(int i=0; i < this.terms.length; i++) {
         this.terms[i] = this.terms[i].trim(); 
      }
   }
   
   public String getValidTerms() {
      if (this.terms == null || this.terms.length < 1) {
         return null;
      }
      StringBuffer buf = new StringBuffer();
      
      for (int i=0; i < this.terms.length; i++) {
         buf.append(terms[i]);
         if(i+1 < terms.length) {
            buf.append(",");
         }
      }
      return buf.toString();
   }

}
