package com.ralnoro.rulestudio.expression;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This type of AST node will only have one child node.  It will go through a list of possible alternatives 
 * and use the first one that matches.
 * 
 * The excepton to this rule is when trying to match a full expression.  In that case we
 * will skip the options that don't consume the whole expression.  In the case that we get down to the bottom and we are in a erroneous state, we will
 * combine all the options that failed to parse into a single exception
 *
 */
public abstract class SingleOptionAstNode  extends AbstractAstNode implements FullExpressionMatchSupport{
	private static final Log log = LogFactory.getLog(SingleOptionAstNode.class);
	/**
	 * Off by default, so the first option that parses wins even if tokens remain after it.
	 */
	private boolean mustBeFullExpressionMatch = false;
	
	/**
	 * Order is significant: options are tried in list order and the first success becomes the only
	 * child.
	 */
	protected List<Class<? extends AstNode>> options = new ArrayList<Class<? extends AstNode>>(); 
	/**
	 * The base version returns a fresh copy of every option, unfiltered. Overrides narrow it by
	 * the current token's type; an empty list means no option is tried and the node fails.
	 */
	protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
		List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
		optionsList.addAll(options);
		return optionsList;
	}
	
	/**
	 * The order of the arguments is the order in which the options are tried.
	 */
	public SingleOptionAstNode(Class<? extends AstNode>... options ) {
		for(Class<? extends AstNode> optionType:options){
			this.options.add(optionType);
		}
	}

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		List<AstNodeProcessingException> exceptions = new ArrayList<AstNodeProcessingException>();

		//list of valid options
		List<Class<? extends AstNode>> filteredOptions = parser.currentToken < parser.getTokenCount() ? ( parser.optimized ? getFilteredOptions(parser) : options ) : options; 
		//if we don't have any tokens to work with, we cant figure out what option to use..in this case just use all of them
		
		//look to see if any of the options match our expression
		for (Class<? extends AstNode> option : filteredOptions){
			AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, option);
			
			if (results.hasErrors()){
				//if the next node has a bunch of errors, we should skip that error and look at it's children.
				if (results.exception.hasChildErrors() && !results.exception.isPartialMatch()){
					exceptions.addAll(results.exception.getChildParsingExceptions());
				}else{
					exceptions.add(results.exception);
				}
				continue;//we need to move on
			}
			
			//if we need to match mutliple expressions....make sure the whole expression was consumed....otherwise move on
			if (mustBeFullExpressionMatch && !parser.parsingComplete()){
				results.node.rollbackParsingOfNode(parser);
				continue;//we need to move on			
			}
			
			//the first matching option becomes our only child
			addChild(results);
			// Later options are never tried once one succeeds.
			return;//we are done here
		}
		if (log.isDebugEnabled()){
			StringWriter write = new StringWriter();
			parser.dumpParserState(write);
			log.debug(getClass() + "\n" + write.toString());
		}
		
		
		//At this point, we failed to parse, so we should give the best error message we can....
		//so iterate through the exception looking for the one that's ended deepest
		AstNodeProcessingException parentException = null;
		// Starts below any real token index, so the first partial match is always taken.
		int highestNumberOfTokensProcessed  = -1;
		// Starts high so that any real missing-character count is smaller.
		int numberOfMissingCharacters = 999999999;
		// Only partial matches qualify. A later error token wins, and a tie goes to fewer missing
		// characters. Example: A fails at token 3 missing 2, B at token 3 missing 1, C at token 4
		// missing 5; B replaces A, then C replaces B. On a full tie the earlier one stays.
		for (AstNodeProcessingException astNodeProcessingException : exceptions) {
			//So the first pier exception I can find will be it, but we want to go to the node that failed passed this 
			//point, so look for a later or equla highestNumberOfTokensProcessed and the fewest number of missing characters
			if (astNodeProcessingException.isPartialMatch() && (
					(astNodeProcessingException.getTokenErrorFoundAt() > highestNumberOfTokensProcessed) || 
				    ((astNodeProcessingException.getTokenErrorFoundAt() == highestNumberOfTokensProcessed) 
				        && (astNodeProcessingException.getMissingCharacters() < numberOfMissingCharacters )
				    )))
			{
				parentException = astNodeProcessingException;
				highestNumberOfTokensProcessed  = parentException.getTokenErrorFoundAt();
				numberOfMissingCharacters = parentException.getMissingCharacters();
			} else if (log.isDebugEnabled() && astNodeProcessingException.getTokenErrorFoundAt() == highestNumberOfTokensProcessed){
				log.debug("Found pier exception messages");
				log.debug("Ast Exception 1 (found first) ",astNodeProcessingException);
				log.debug("Ast Exception 2 (found second) ",parentException);
			}
		}
		
		
		//if no parent exception ... we have two possible reason of failure...
		//1) we are at the end of the expression
		//2) more code after the first batch of tokens that no option could match
		if (parentException == null){
			if ( parser.parsingComplete()){
				//the entire expression has been matched
				parentException = new AstNodeProcessingException("SingleOptionAstNode.EndOfExpression.error.txt",null);
			}else{
				// Reached only when tokens remain, so there is a next token to quote in the
				// message.
				parentException = new AstNodeProcessingException("SingleOptionAstNode.NoValidOption.error.txt",
						new String[]{getNextToken(parser).toString()});
			}
			// A chosen partial-match exception is thrown without its siblings attached.
			parentException.addChildExceptions(exceptions);
		}
		// Every path that does not return ends here, so a node with no successful option always
		// throws.
		throw parentException;
	}
	
	public void setMustBeFullMatch(boolean value){
		mustBeFullExpressionMatch = value;
	}
	
	/**
	 * any complex expression that can be boiled down to a boolean based on a NON literal value
	 *
	 */
	public static class AnyBoolean extends SingleOptionAstNode{
		public AnyBoolean() {
			super(AnyComplexBoolean.class,AnyTerm.class,Function.class);			
		}
	}
	
	/**
	 * any complex expression that can be boiled down to a boolean based on any value (( 2 + 3 ) >=4  < 5 "abc" IN (a,b,c), etc...)
	 *
	 */
	public static class AnyComplexBoolean extends SingleOptionAstNode{		
		public AnyComplexBoolean() {
			super(WrappedAstNode.WrappedBooleanToBooleanExpression.class,WrappedAstNode.WrappedNumberToBooleanExpression.class,
					WrappedAstNode.WrappedInClauseWithLhs.class,WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class,
					NumberToBooleanExpression.class, AnyLiteralToBooleanExpression.class,InClauseWithLhs.class
					
					,Literal.BooleanLiteral.class
					);
		}
		/**
		 * Given a list of possible tokens...create a set of options for ourselves that is compliant
		 */
		public void buildOptionsList(List<Class<? extends AstNode>> optionsList, RuleExpressionParser parser,int tokenIndex){
			RuleExpressionParser.ExpressionToken token = null;
			if (parser.parsedTokens.size() > tokenIndex ){
				token = parser.parsedTokens.get(tokenIndex);
			}
			// With no token at tokenIndex, every option is added.
			if (token == null){
				optionsList.addAll(options);
				return;
			}
			// By default the first potential type decides the options.
			RuleExpressionParser.ExpressionToken.TokenType tType = token.getPotentialTokenTypes()[0];
			
			
			if (token.getPotentialTokenTypes().length > 1){
				for(RuleExpressionParser.ExpressionToken.TokenType type : parser.parsedTokens.get(0).getPotentialTokenTypes()){
					if (type == RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR ){
						tType = RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR;
					}					
				}				
			}
			switch (tType){
				case ASSIGNOPERATOR:
					// An assignment token is skipped by recursing to the next token. Options are
					// appended to the caller's list, which is not cleared.
					buildOptionsList(optionsList, parser, tokenIndex + 1);
					break;
				case LEFT_PAREN:
					optionsList.add(WrappedAstNode.WrappedBooleanToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedNumberToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedInClauseWithLhs.class);
					optionsList.add(WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class);
					optionsList.add(NumberToBooleanExpression.class);
					break;
				case LITERALBOOL:
					optionsList.add(Literal.BooleanLiteral.class);
					break;
				case LITERALNUM:
				case LITERALDT:
				case LITERALDTTM:
				case LITERALSTR:
				case MISSINGNUMERIC:
				case MACROVAR:
				case FUNCTION:
				case TERM:
					optionsList.add(NumberToBooleanExpression.class);
					optionsList.add(AnyLiteralToBooleanExpression.class);
					optionsList.add(InClauseWithLhs.class);
					break;
				case ANYTOBOOLEANOPERATOR:
					optionsList.add(AnyLiteralToBooleanExpression.class);
					break;
				case NUMTOBOOLOPERATOR:
					optionsList.add(NumberToBooleanExpression.class);
					break;
				// Other token types add nothing, leaving the list unchanged.
				default:
					break;
			}
		}
		
		
	}
	/**
	 * any term preceededed by a function that return any value
	 *
	 */
	public static class AnyFunctionValue extends SingleOptionAstNode{
		public AnyFunctionValue() {
			super(BooleanToBooleanExpression.BooleanToBooleanExpressionRequiredOperator.class,AnyValue.class);			
		}	
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) {
			// Identical to the base version: every option, in constructor order.
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			optionsList.addAll(options);
			
			return optionsList;
		}
	}
	
	/**
	 * number, date and datetime literals
	 *
	 */
	public static class NumberOrDate extends SingleOptionAstNode{

		public NumberOrDate() {
			super(Literal.NumberLiteral.class, Literal.DateLiteral.class, Literal.DateTimeLiteral.class);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) {
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			// An ambiguous token keeps every option. A single type narrows the list, and a type
			// not listed below leaves it empty.
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else {
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALNUM:
						optionsList.add(Literal.NumberLiteral.class);
						break;
					case LITERALDT:
					case LITERALDTTM:
						// Both date forms are kept for a date or datetime token, since either may
						// still match.
						optionsList.add(Literal.DateLiteral.class);
						optionsList.add(Literal.DateTimeLiteral.class);
						break;
					default:
						break;
				}
			}
			return optionsList;
		}
		
	}
	
	/**
	 * only var or num
	 *
	 */
	public static class AnyNumber extends SingleOptionAstNode{

		public AnyNumber() {
			super(WrappedAstNode.WrappedNumericCalculation.class,AnyTerm.class,Function.class,NumberOrDate.class);
		}

		/**
		 * Find out if we need to look for a wrap, a literal or term.....
		 */
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LEFT_PAREN:
						optionsList.add(WrappedAstNode.WrappedNumericCalculation.class);
						break;
					case LITERALNUM:
					case LITERALDT:
					case LITERALDTTM:
						optionsList.add(NumberOrDate.class);
						break;
					case TERM:
					case MACROVAR:
						optionsList.add(AnyTerm.class);
						break;
					case FUNCTION:
						optionsList.add(Function.class);
						break;
					
					//we are not able to do a calculation since we have boolean, string or missing values
					case LITERALBOOL:
					case LITERALSTR:
					case MISSINGNUMERIC:
					//boolean comparisons and boolean calculations 
					case ANYTOBOOLEANOPERATOR:
					case NUMTOBOOLOPERATOR:
					case ARITHMOPERATOR:
					case BOOLEANOPERATOR:
					case AVAILABLEBOOLEANOPERATOR:
					case ASSIGNOPERATOR:
						optionsList.add(Literal.NumberLiteral.class);
						break;	
					default:
						break;
				}
			}			
			return optionsList;
		}
	}
	
	public static class AnyLiteral extends SingleOptionAstNode{
		public AnyLiteral() {
			super(Literal.StringLiteral.class,NumberOrDate.class);
		}
		/**
		 * need to find if a numeric or a date is the return type
		 */
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALSTR:
						optionsList.add(Literal.StringLiteral.class);
						break;
					//numbers and dates we need to figure out
					case LITERALBOOL:
					case LITERALNUM:
					case LITERALDT:
					case LITERALDTTM:
					case MISSINGNUMERIC:
						optionsList.add(NumberOrDate.class);
						break;
					default:
						break;
				}
			}
			return optionsList;
		}

	}
	
	
	public static class AnySimpleValue extends SingleOptionAstNode{
		public AnySimpleValue() {
			super(AnyLiteral.class, AnyTerm.class, Function.class, MissingNumeric.class);
		}
		/**
		 * need to find if a numeric or a date is the return type
		 */
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					//numbers and dates we need to figure out
					case LITERALBOOL:
					case LITERALNUM:
					case LITERALDT:
					case LITERALDTTM:
					case LITERALSTR:
						optionsList.add(AnyLiteral.class);
						break;
					case TERM:
					case MACROVAR:
						optionsList.add(AnyTerm.class);
						break;
					case FUNCTION:
						optionsList.add(Function.class);
						break;
					case MISSINGNUMERIC:
						optionsList.add(MissingNumeric.class);
						break;
					default:
						break;
				}
			}
			return optionsList;
		}

	}
	
	
	
	/*
	 * any boolean, any number, any string, or a|b/c   (no parens around it)
	 *
	 */
	public static class AnyValue extends SingleOptionAstNode{
		public AnyValue() {
			// With no filtering, boolean forms are tried before calculations and simple values.
			super(AnyComplexBoolean.class, NumericCalculation.class,AnySimpleValue.class);
		}
	}

	public static class AnyTerm extends SingleOptionAstNode{
		public AnyTerm() {
			super(MacroVariableReference.class, TermReference.class);			
		}
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) {
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case MACROVAR:
						optionsList.add(MacroVariableReference.class);
						break;
					case TERM:
						optionsList.add(TermReference.class);
						break;
					default:
						break;
				}
			}
			return optionsList;
		}		
	}
	
	
	
	
	/**
	 * Used in fuction preprocessing so we don't have to resort to 
	 * boolean based on the char read instead of knowing the 
	 * return type of the function
	 *
	 */
	public static class AnyComplexBooleanAssumedLhs extends SingleOptionAstNode{
		public AnyComplexBooleanAssumedLhs() {
			super(	
					NumberToBooleanExpression.NumberToBooleanExpressionAssumedLhs.class,
					AnyLiteralToBooleanExpression.AnyLiteralToBooleanExpressionAssumedLhs.class,
					InClause.InClauseLhsAssumed.class
					);
			
		}
		
	}

	/**
	 * used to resolve an issue with function preprocessing.
	 *
	 */
	public static class AnyHalfBoolean extends SingleOptionAstNode{
		public AnyHalfBoolean() {
			super(HalfBoolean.HalfBooleanAssumedLhs.class,HalfBoolean.class);
		}
		
	}

	/**
	 * Assumption of assignment if needed for contained functions.
	 *
	 */
	public static class AnyBooleanWithAssumption extends SingleOptionAstNode{
		public AnyBooleanWithAssumption() {
			// The assumed-left-hand-side forms are tried before the plain boolean.
			super(AnyComplexBooleanAssumedLhs.class,AnyBoolean.class);			
		}		
	}
	
	public static class InLhs extends SingleOptionAstNode{
		public InLhs() {
			super(AnyNumber.class,Literal.StringLiteral.class);
		}
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LEFT_PAREN:
					case LITERALNUM:
					case LITERALDT:
					case LITERALDTTM:
					case MACROVAR:
					case TERM:
						optionsList.add(AnyNumber.class);
						break;
					case LITERALSTR:
						optionsList.add(Literal.StringLiteral.class);
						break;	
					case FUNCTION:
						optionsList.add(Function.class);
						break;	
					default:
						break;
				}
			}			
			return optionsList;
		}
	}
	
	public static class AnyLiteralOrMacroVariable extends SingleOptionAstNode{
		public AnyLiteralOrMacroVariable() {
			super(MacroVariableReference.class,AnyLiteral.class, MissingNumeric.class);
		}
		
		/**
		 * need to find if a numeric or a date is the return type
		 */
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser){
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				//only one potential type....match the option
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALBOOL:
					case LITERALNUM:
					case LITERALDT:
					case LITERALDTTM:
					case LITERALSTR:
						optionsList.add(AnyLiteral.class);
						break;
					case MISSINGNUMERIC:
						optionsList.add(MissingNumeric.class);
						break;
					case MACROVAR:
						optionsList.add(MacroVariableReference.class);
						break;						
					default:
						break;
				}
			}
			return optionsList;
		}		
	}	
	
	public static class AnyString extends SingleOptionAstNode{
		public AnyString() {
			super(TermReference.class,Literal.StringLiteral.class);
		}
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) {
			List<Class<? extends AstNode>> optionsList = new ArrayList<Class<? extends AstNode>>();
			if (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1 ){
				optionsList.addAll(options);
			}else{
				switch (  parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALSTR:
						optionsList.add(Literal.StringLiteral.class);
						break;
					case TERM:
						optionsList.add(TermReference.class);
						break;							
					default:
						break;
				}
			}
			return optionsList;
		}	
	}
}
