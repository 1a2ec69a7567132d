/*
 * Matches one token as a vocabulary term name: reserved words are refused, a token of letters,
 * digits and underscores that is not all digits is looked up through the parser's term resolver,
 * and anything else fails. The resolved term is kept for generateCode, which writes its name,
 * optionally prefixed by its entity name.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TermReference extends AbstractAstNode {
	/**
	 * Held upper case and checked against the upper-cased token, so "and" or "True" are refused in
	 * any letter case.
	 */
	protected static final Set<String> RESERVEWORDS = new HashSet<String>(Arrays.asList(new String[]{
			"IN".toUpperCase(),
			Operator.AND.op.toUpperCase(),
			Operator.OR.op.toUpperCase(),
			"NOT".toUpperCase(),
			"FALSE".toUpperCase(),
			"TRUE".toUpperCase()
		} ));
	VocabularyTerm term ; 
	
	
	public VocabularyTerm getTerm() {
		return term;
	}


	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		//Term references seem to be limited to [a-zA-Z0-9_]+
		//so use a regex to match this criteria
		RuleExpressionParser.ExpressionToken token = getNextToken(parser);
		if (RESERVEWORDS.contains(token.toUpperCase())){
			throw new NonAlertableParsingException();
		}
		boolean partialMatch = token.matches("[a-zA-Z0-9_]+");
		// An all-digit token such as 42 also passes the first pattern, so this test sends it to
		// the else branch.
		boolean number = token.matches("[0-9]+");;

		if ( (partialMatch && !number )) {
			term = parser.termResolver.findTerm(parser.vocabSk,token.toString());
			
			if (term == null){
				// Passing true marks this as a partial match, which SingleOptionAstNode prefers
				// when ranking failed options.
				throw new AstNodeProcessingException(
						"TermReference.Invalid.error.txt", new String[]{ token.toString()},partialMatch);
			}
		}else{
			throw new AstNodeProcessingException(
					getExpectedTextMessage(),null,false);
		}
		
	}
	
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		// Term stays null unless a visit resolved it, and then nothing is emitted.
		if (term != null){
			if (options.includeEntityName ){
				String entityName = options.termResolver.findVocabularyEntityName(term);
				code.append(entityName);
				code.append(".");
			}
			code.append(term.getVocabTermNm());
		}
	}
	

	@Override
	public String getExpectedTextMessage() {
		return "TermReference.ExpectedTextMessage.txt";
	}
	
}
