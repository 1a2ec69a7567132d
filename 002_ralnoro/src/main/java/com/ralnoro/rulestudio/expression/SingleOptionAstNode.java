package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An Abstract AstNode with a single child of one of a list of possible nodes.  The first option that parses
 * successfully becomes the child.
 */
public abstract class SingleOptionAstNode extends AbstractAstNode implements FullExpressionMatchSupport
{
	private static final Log log = LogFactory.getLog(SingleOptionAstNode.class);

	/**
	 * Holds the subclass's static INITIAL_OPTIONS list as passed in, shared by every instance of
	 * that subclass; changing it changes them all.
	 */
	protected List<Class<? extends AstNode>> options;
	/**
	 * Off by default, so an option that parses only a prefix of the remaining tokens is accepted.
	 */
	private boolean mustBeFullExpressionMatch = false;

	/**
	 * Returns a new list, so callers and overrides can change it without touching the shared
	 * INITIAL_OPTIONS. This base version keeps every option; subclasses narrow the list by the
	 * current token.
	 */
	protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
	{
		List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
		optionsList.addAll(options);
		return optionsList;
	}
	
	/**
	 * The list is kept by reference and its order is the order in which options are tried.
	 */
	public SingleOptionAstNode(List<Class<? extends AstNode>> options) 
	{
		this.options = options;
	}
	
	/**
	 * The type is the one of the option chosen during parsing.
	 */
	@Override
	public TermReference.TermDataType getValidType() 
	{
		AstNode node = getChild();
		return node.getValidType();
	}

	
	/**
	 * Tries each candidate option in turn and keeps the first that parses (and, when required,
	 * consumes all input). If none does, it throws the most informative collected error.
	 */
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException 
	{	
		// Collects every option's failure so one can be chosen to report if no option succeeds.
		List<AstNodeProcessingException> exceptions = new ArrayList<>();
		
		// Best effort to optimize parsing for single option children.  Uses the current token to attempt to eliminate 
		// potential options.
		List<Class<? extends AstNode>> filteredOptions;
		// The narrowing overrides read parsedTokens at parser.currentToken, so they are only
		// called while that index is below the token count; past it, every option is tried.
		if (parser.currentToken < parser.getTokenCount()) {
			// Unoptimized mode tries every option regardless of the current token.
			if (parser.optimized) {
				filteredOptions = getFilteredOptions(parser);	
			} else {
				filteredOptions = options;
			}
		} else {
			filteredOptions = options;
		}
		// Options are tried in list order and the first success wins, so the order of each
		// INITIAL_OPTIONS is the precedence between alternatives. An empty filtered list skips the
		// loop and goes straight to the error path.
		for (Class<? extends AstNode> option : filteredOptions)
		{
			AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, option);
			if (results.hasErrors())
			{
				// A non-partial failure whose children failed is flattened: its child exceptions
				// join this level's list, so they compete in the selection below as if they came
				// from direct options.
				if (results.exception.hasChildErrors() && !results.exception.isPartialMatch())
				{
					// Since we "filter" children of an AstNode to make the number of options simpler (ie for next token 
					// filltering, or filter to examine for expression matching) some nodes we actually want to "skip" but 
					// without loosing the errors its children throw.   Add the children's exceptions to the current level
					// and continue searching for a valid child.
					exceptions.addAll(results.exception.getChildParsingExceptions());
					continue;
				}
				else
				{
					exceptions.add(results.exception);
					continue;
				}
			}
			// With a full match required, an option that parsed but left tokens unconsumed is
			// rolled back, so the next option starts from the same token position instead of from
			// where the rejected one stopped.
			if (mustBeFullExpressionMatch && !parser.parsingComplete()) 
			{
				results.node.rollbackParsingOfNode(parser);
				continue;
			}
			// Use the first option that is fully compleded as the valid child node 
			addChild(results);
			
			
			// Any later options are never tried once one has been added as the child.
			return;
		}
		// Since there are no valid options found, "bubble up" highest child exception to parent.  Typically the child with
		// the longest consumed token range is the error to "bubble up"
		AstNodeProcessingException parentException = null;
		// Only partial-match exceptions compete. The one found at the highest token index wins,
		// and a tie goes to fewer missing characters. Example: A at token 3 missing 2, B at token
		// 3 missing 1 and a non-partial C at token 5 give B. Starting at -1 lets a partial match
		// at token 0 win.
		int highestNumberOfTokensProcessed = -1;
		int numberOfMissingCharacters = 999999999; // Virtual Infinity
				 
		for (AstNodeProcessingException astNodeProcessingException : exceptions) 
		{
			// The comparisons are strict, so when two exceptions tie on both token index and
			// missing characters, the one earlier in the list is kept.
			if (astNodeProcessingException.isPartialMatch() && 
					(astNodeProcessingException.getTokenErrorFoundAt() > highestNumberOfTokensProcessed || (astNodeProcessingException.getTokenErrorFoundAt() == highestNumberOfTokensProcessed && astNodeProcessingException.getMissingCharacters() < numberOfMissingCharacters))) 
			{
				parentException = astNodeProcessingException; 
				highestNumberOfTokensProcessed = astNodeProcessingException.getTokenErrorFoundAt();
				numberOfMissingCharacters = astNodeProcessingException.getMissingCharacters();
			}else if (log.isDebugEnabled() && astNodeProcessingException.getTokenErrorFoundAt() == highestNumberOfTokensProcessed) {
				log.debug("Found pier exception messages");
				log.debug("Ast Exception 1 (found first) ", astNodeProcessingException);
				log.debug("Ast Exception 2 (found second) ", parentException);
			}
		}
		// No option got a partial match, including the case where no option was tried at all, so a
		// generic error is raised. Which message it carries depends on whether the input is used
		// up.
		if (parentException == null) 
		{
			if (parser.parsingComplete()) 
			{
				// Special optimized code is used to avoid createing a new exception with the same text over and over (thus
				// the static variable will always have the same text).
				if (parser.optimized) {
					// pex is one static instance shared by every parse, so no child exceptions are
					// ever added to it (see the check below); otherwise its child list would keep
					// growing across all failed parses.
					parentException = pex;	
				} else {
					parentException = new AstNodeProcessingException("SingleOptionAstNode.EndOfExpression.error.fmt.txt", null);			
				}
				
			}
			else
			{
				// In optimized mode with tokens left, the parser is advanced one token and the
				// shared pex is thrown, which carries the end-of-expression key rather than the
				// no-valid-option key.
				if (parser.optimized) {
					getNextToken(parser);
					parentException = pex;
					
				} else {
					parentException = new AstNodeProcessingException("SingleOptionAstNode.NoValidOption.error.fmt.txt", 
							new String[]{ parser.expressionString });
				}
			}
			// Optimized classes do not store exceptions since we don't care about them when testing for failure/matched.
			if (!parser.optimized) {
				parentException.addChildExceptions(exceptions);	
			}
			
		}

		throw parentException;
	}

	// Shared exception reused by optimized parsing instead of building a new one each time
	private static AstNodeProcessingException pex = new AstNodeProcessingException("SingleOptionAstNode.EndOfExpression.error.fmt.txt", null);
	
	/**
	 * Looks through this node to its single child; returns null while no child has been added.
	 */
	@Override
	public AstNode getDirectChildNode(Class<? extends AstNode> nodeType) 
	{
		AstNode node = getChild();
		if (node == null) {
			return null;
		}
		return node.getDirectChildNode(nodeType);
	}

	/**
	 * When set, an option succeeds only if the parser has no tokens left after it.
	 */
	@Override
	public void setMustBeFullMatch(boolean value) 
	{
		this.mustBeFullExpressionMatch = value;
	}

	/**
	 * The chosen option is the only child, so it is the first ordered child; returns null when
	 * there are none.
	 */
	protected AstNode getChild() 
	{
		List<AstNode> child = getOrderedChildren();
		if (child == null || child.isEmpty()) {
			return null;
		}
		return child.get(0);
	}
	
	/**
	 * This is a shortcut function to create a list of classes (of AstNodes) as assigned to an option in a
	 * static manner.
	 *
	 * @param options
	 *            Arguments of the classes to be used as the definitions for
	 *            optional classes to use
	 * @return List of Ast Class options
	 */
	@SuppressWarnings("unchecked")
	public static List<Class<? extends AstNode>> buildInitialOptions(Class<? extends AstNode>... options)
	{
		// Builds a mutable list in argument order, which becomes the try order.
		List<Class<? extends AstNode>> collectionOptions = new ArrayList<>();
		for (Class<? extends AstNode> optionClass : options)
		{
			collectionOptions.add(optionClass);
		}
		return collectionOptions;
	}

	/**
	 * Matches to a RuleExpression that will evaluation to {@link TermReference.TermDataType#BOOLEAN}.  Equivalent to CFG:
	 * anyBoolean -> complexBoolean | anyTerm | function
	 */
	public static class AnyBoolean extends SingleOptionAstNode
	{
		/**
		 * The complex boolean is tried before plain terms and functions, so a term that starts a
		 * comparison is parsed as the whole comparison first.
		 */
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				/* Since complex boolean expressions will always be wrapped in parenthesis if
				 * in the form of (x and y) this use of a complex boolean handles more complex
				 * nodes with operand precedence	*/
				SingleOptionAstNode.AnyComplexBoolean.class, 
				SingleOptionAstNode.AnyTerm.class,
				Function.class);

		public AnyBoolean()
		{
			super(INITIAL_OPTIONS);
		}

		/**
		 * Whatever the child resolves to must be compatible with BOOLEAN, or an RHS data-type
		 * error is thrown.
		 */
		@Override
		public TermReference.TermDataType validateTermDataTypes(String lhsTerm, TermReference.TermDataType lhsTermDataType, CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException 
		{
			TermReference.TermDataType type = super.validateTermDataTypes(lhsTerm, lhsTermDataType, errorMessagePrintingOptions);
			if (!type.isCompatibleWith(TermReference.TermDataType.BOOLEAN)) {
				throw new DataTypeValidationException.RhsExpressionDataTypeValidationException(this, TermReference.TermDataType.BOOLEAN, type, errorMessagePrintingOptions);
			}
			
			return type;
		}		

	}
	
	/**
	 * Matches to a complex boolean expression.  Equivalent to the following CFG:
	 * complexBoolean -> [numericTerm [operator] numericValue] 
	 *                   | [term [operator | boolean operator] booleanValueOrLiteralBoolean] 
	 *                   | [booleanValueOrLiteralBoolean [boolean operator] booleanValueOrLiteralBoolean]
	 */
	public static class AnyComplexBoolean extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				
				WrappedAstNode.WrappedBooleanToBooleanExpression.class,
				WrappedAstNode.WrappedNumberToBooleanExpression.class,
				WrappedAstNode.WrappedInClauseWithLhs.class,
				WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class,
				NumberToBooleanExpression.class,		
				AnyLiteralToBooleanExpression.class,
				InClauseWithLhs.class,
				LikeClauseWithLhs.class,
				Literal.BooleanLiteral.class
				);
		
		public AnyComplexBoolean()
		{
			super(INITIAL_OPTIONS);
		}
		
		// Best effort to optimize parsing for single term children.  Uses the token at tokenIndex to attempt to
		// eliminate potential options
		public void buildOptionsList(List<Class<? extends AstNode>> optionsList, RuleExpressionParser parser, int tokenIndex)
		{				
			
			// An index past the parsed tokens gives no token, which adds every option; this also
			// ends the recursion from the ASSIGNOPERATOR case.
			RuleExpressionParser.ExpressionToken token = parser.parsedTokens.size() > tokenIndex ? parser.parsedTokens.get(tokenIndex) : null;

			if(token == null){
				//입력 된 값에 대한 기호가 없음
				optionsList.addAll(options);
				return;
			}
			
			// 불필요한 검사를 수행하지 않기 위해 토큰 유형 한 번만 확인
			RuleExpressionParser.ExpressionToken.TokenType tokenType = token.getPotentialTokenTypes()[0];

			// When the token has more than one potential type, only an assignment operator among
			// the types of token 0 changes the choice; otherwise the first potential type is used.
			// With an assignment, filtering moves on to the next index, and if that token is also
			// ambiguous it keeps moving until it finds an unambiguous token or passes the end,
			// where every option is added.
			if(token.getPotentialTokenTypes().length > 1){
				// 첫 번째 토큰에 할당 연산자 유형이 있으면 ASSIGNOPERATOR로 처리
				for(RuleExpressionParser.ExpressionToken.TokenType type : parser.parsedTokens.get(0).getPotentialTokenTypes()){
					if(type == RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR){
						tokenType = RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR;
					}
				}
			}

			// 토큰 유형을 기반으로 한 최적화
			switch (tokenType)
			{				
				// The assignment operator itself never decides the options; filtering uses the
				// token after it.
				case ASSIGNOPERATOR:
					// 구성을 위해 다음 토큰으로 
					buildOptionsList(optionsList, parser, tokenIndex+1);
					break;
				case LITERALBOOL:
					optionsList.add(Literal.BooleanLiteral.class);
					break;
				// A leading parenthesis keeps the wrapped forms plus NumberToBooleanExpression as
				// the only unwrapped option.
				case LEFT_PAREN:
					optionsList.add(WrappedAstNode.WrappedBooleanToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedNumberToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedInClauseWithLhs.class);
					optionsList.add(WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class);
					optionsList.add(NumberToBooleanExpression.class);				
					break;
				case LITERALNUM: // Intentional Fallthrough
				case LITERALDT: // Intentional Fallthrough
				case LITERALDTTM: // Intentional Fallthrough
				case LITERALSTR: // Intentional Fallthrough
				case MISSINGNUMERIC: // Intentional Fallthrough
				case MACROVAR: // Intentional Fallthrough
				case FUNCTION: // Intentional Fallthrough
				case TERM:
					optionsList.add(NumberToBooleanExpression.class);
					optionsList.add(AnyLiteralToBooleanExpression.class);
					optionsList.add(InClauseWithLhs.class);
					optionsList.add(LikeClauseWithLhs.class);
					break;
				case ANYTOBOOLEANOPERATOR:
					optionsList.add(AnyLiteralToBooleanExpression.class);	
					break;
				case NUMTOBOOLOPERATOR:
					optionsList.add(NumberToBooleanExpression.class);	
					break;
				// Any other token type adds nothing, leaving the list empty so that no option is
				// tried.
				default:
					break;				
			}
		}
	}
	
	/**
	 * Matches to a complex boolean expression like {@link AnyComplexBoolean}, without the any literal to boolean
	 * expression option.
	 */
	public static class AnyComplexBooleanOnlyWrappedLiteralBoolean extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				
				WrappedAstNode.WrappedBooleanToBooleanExpression.class,
				WrappedAstNode.WrappedNumberToBooleanExpression.class,
				WrappedAstNode.WrappedInClauseWithLhs.class,
				WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class,
				NumberToBooleanExpression.class,				
				InClauseWithLhs.class,
				LikeClauseWithLhs.class,
				Literal.BooleanLiteral.class
				);
		
		public AnyComplexBooleanOnlyWrappedLiteralBoolean()
		{
			super(INITIAL_OPTIONS);
		}
		
		// Best effort to optimize parsing for single term children.  Uses the token at tokenIndex to attempt to
		// eliminate potential options
		public void buildOptionsList(List<Class<? extends AstNode>> optionsList, RuleExpressionParser parser, int tokenIndex)
		{				
			
			RuleExpressionParser.ExpressionToken token = parser.parsedTokens.size() > tokenIndex ? parser.parsedTokens.get(tokenIndex) : null;

			if(token == null){
				//입력 된 값에 대한 기호가 없음
				optionsList.addAll(options);
				return;
			}
			
			// 불필요한 검사를 수행하지 않기 위해 토큰 유형 한 번만 확인
			RuleExpressionParser.ExpressionToken.TokenType tokenType = token.getPotentialTokenTypes()[0];

			if(token.getPotentialTokenTypes().length > 1){
				// 첫 번째 토큰에 할당 연산자 유형이 있으면 ASSIGNOPERATOR로 처리
				for(RuleExpressionParser.ExpressionToken.TokenType type : parser.parsedTokens.get(0).getPotentialTokenTypes()){
					if(type == RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR){
						tokenType = RuleExpressionParser.ExpressionToken.TokenType.ASSIGNOPERATOR;
					}
				}
			}

			// 토큰 유형을 기반으로 한 최적화
			switch (tokenType)
			{				
				case ASSIGNOPERATOR:
					// 구성을 위해 다음 토큰으로 
					buildOptionsList(optionsList, parser, tokenIndex+1);
					break;
				case LITERALBOOL:
					optionsList.add(Literal.BooleanLiteral.class);
					break;
				case LEFT_PAREN:
					optionsList.add(WrappedAstNode.WrappedBooleanToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedNumberToBooleanExpression.class);
					optionsList.add(WrappedAstNode.WrappedInClauseWithLhs.class);
					optionsList.add(WrappedAstNode.WrappedAnyLiteralToBooleanExpression.class);
					optionsList.add(NumberToBooleanExpression.class);				
					break;
				case LITERALNUM: // Intentional Fallthrough
				case LITERALDT: // Intentional Fallthrough
				case LITERALDTTM: // Intentional Fallthrough
				case LITERALSTR: // Intentional Fallthrough
				case MISSINGNUMERIC: // Intentional Fallthrough
				case MACROVAR: // Intentional Fallthrough
				case FUNCTION: // Intentional Fallthrough
				case TERM:
					// Same as AnyComplexBoolean for term-like tokens, minus
					// AnyLiteralToBooleanExpression.
					optionsList.add(NumberToBooleanExpression.class);
					optionsList.add(InClauseWithLhs.class);
					optionsList.add(LikeClauseWithLhs.class);
					break;
				// Unlike AnyComplexBoolean there is no ANYTOBOOLEANOPERATOR case, so that token
				// falls to default and adds nothing.
				case NUMTOBOOLOPERATOR:
					optionsList.add(NumberToBooleanExpression.class);	
					break;
				default:
					break;				
			}
		}
	}
	
	/**
	 * Matches to function return value 
	 */
	public static class AnyFunctionValue extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
					// : 함수 반환 값
				BooleanToBooleanExpression.BooleanToBooleanExpressionRequiredOperator.class,
				SingleOptionAstNode.AnyValue.class,
				SasFormat.class
		);

		public AnyFunctionValue()
		{
			super(INITIAL_OPTIONS);
		}
		
		/**
		 * Same as the base version: every option is kept, in order.
		 */
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			optionsList.addAll(options);
			return optionsList;
		}		
	}
	
	
	
	/**
	 * Matches to a RuleExpression that will evaluation to numeric or date data type only 
	 * numberOrDate -> numberLiteral | dateLiteral | dateTimeLiteral
	 */
	public static class NumberOrDate extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				Literal.NumberLiteral.class,
				Literal.DateLiteral.class,
				Literal.DateTimeLiteral.class
				);

		public NumberOrDate()
		{
			super(INITIAL_OPTIONS);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			// An ambiguous token keeps every option. A number keeps only the number literal, and
			// either date type keeps both date literals because each may be tried for either.
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALNUM:
						optionsList.add(Literal.NumberLiteral.class);
						break;
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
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
	 * Matches to a RuleExpression that will evaluation to numeric or date data type only 
	 * positiveNumberOrDate -> positiveNumberLiteral | dateLiteral | dateTimeLiteral
	 */
	public static class PositiveNumberOrDate extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				Literal.PositiveNumberLiteral.class,
				Literal.DateLiteral.class,
				Literal.DateTimeLiteral.class
				);

		public PositiveNumberOrDate()
		{
			super(INITIAL_OPTIONS);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALNUM:
						optionsList.add(Literal.NumberLiteral.class);
						break;
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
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
	 * Matches to a RuleExpression that will have a NUMERIC data type only or a date type 
	 * anyNumber -> anyNegativeNumber | anyPositiveNumber
	 */
	public static class AnyNumber extends SingleOptionAstNode
	{
		/**
		 * The negative form is tried before the positive one.
		 */
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				AnyNegativeNumber.class,
				SingleOptionAstNode.AnyPositiveNumber.class
				);

		public AnyNumber()
		{
			super(INITIAL_OPTIONS);
		}
		
	}
	
	/**
	 * Matches to a RuleExpression that will have a NUMERIC data type only 
	 * anyPositiveNumber -> wrappedNumericCalculation | anyTerm | function | positiveNumberOrDate
	 */
	public static class AnyPositiveNumber extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				WrappedAstNode.WrappedNumericCalculation.class,
				AnyTerm.class,	
				Function.class,
				SingleOptionAstNode.PositiveNumberOrDate.class
				);

		public AnyPositiveNumber()
		{
			super(INITIAL_OPTIONS);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				// Tokens that cannot begin a number still get NumberLiteral, so parsing fails with
				// that literal's own error rather than an empty option list.
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case ASSIGNOPERATOR: // Intended
					case LITERALBOOL: // Intended	
					case LITERALSTR: // Intended	
					case MISSINGNUMERIC: // Intended
					case ANYTOBOOLEANOPERATOR: // Intended	
					case NUMTOBOOLOPERATOR: // Intended
					case ARITHMOPERATOR: // Intended
					case BOOLEANOPERATOR: // Intended
					case AVAILABLEBOOLEANOPERATOR: // Intended
						optionsList.add(Literal.NumberLiteral.class);
						break;
					case LEFT_PAREN:
						optionsList.add(WrappedAstNode.WrappedNumericCalculation.class);
						break;
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
						optionsList.add(NumberOrDate.class);
						break;
					case MACROVAR:  // Intentional Fallthrough
					case TERM:
						optionsList.add(AnyTerm.class);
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
	
	/**
	 * Matches to a string, number or date literal.  Equivalent to the CFG:
	 * anyLiteral -> stringLiteral | numberOrDate
	 */
	public static class AnyLiteral extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				Literal.StringLiteral.class,
				NumberOrDate.class
				);

		public AnyLiteral()
		{
			super(INITIAL_OPTIONS);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					// Boolean literals and missing numerics are routed to NumberOrDate here, not
					// to StringLiteral.
					case LITERALBOOL: // Intentional Fallthrough
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
					case MISSINGNUMERIC: // Intentional Fallthrough
						optionsList.add(NumberOrDate.class);
						break;
					case LITERALSTR:
						optionsList.add(Literal.StringLiteral.class);
						break;
					default:
						break;
				}
			}
			return optionsList;	
		}
	}
	

	public static class AnySimpleValue extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				AnyLiteral.class,
				AnyTerm.class,
				Function.class,
				MissingNumeric.class
				);

		public AnySimpleValue()
		{
			super(INITIAL_OPTIONS);
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					// Boolean literals go through AnyLiteral; a missing numeric goes straight to
					// MissingNumeric.
					case LITERALBOOL: // Intentional Fallthrough
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
					case LITERALSTR:
						optionsList.add(AnyLiteral.class);
						break;
					case MISSINGNUMERIC:
						optionsList.add(MissingNumeric.class);
						break;
					case MACROVAR: // Intentional Fallthrough
					case TERM:
						optionsList.add(AnyTerm.class);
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
	
	/**
	 * Matches to any value.  Equivalent to following CFG:
	 * anyValue -> complexBoolean | numericCalculation | anySimpleValue
	 */
	public static class AnyValue extends SingleOptionAstNode
	{
		/**
		 * Complex booleans come first, then numeric calculations, then simple values, and that
		 * order decides which parse wins when more than one could succeed.
		 */
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				AnyComplexBoolean.class,	
				NumericCalculation.class,
				SingleOptionAstNode.AnySimpleValue.class
				);

		public AnyValue()
		{
			super(INITIAL_OPTIONS);
		}
	}
	
	/**
	 * Matches to any value.  Equivalent to following CFG:
	 * anyValue -> complexBooleanOnlyWrappedLiteralBoolean | numericCalculation | anySimpleValue
	 */
	public static class AnyValueOnlyWrappedLiteralBoolean extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				/* Since complex boolean expressions will always be wrapped in parenthesis if
				 * in the form of (x and y) this use of a complex boolean handles more complex
				 * nodes with operand precedence	*/
				AnyComplexBooleanOnlyWrappedLiteralBoolean.class,	
				NumericCalculation.class,
				SingleOptionAstNode.AnySimpleValue.class
				);

		public AnyValueOnlyWrappedLiteralBoolean()
		{
			super(INITIAL_OPTIONS);
		}
	}
	
	/**
	 * Matches to a term (or parameter)
	 * anyTerm -> macro variable reference | term reference
	 */
	public static class AnyTerm extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				MacroVariableReference.class,
				TermReference.class
				);
		
		public AnyTerm()
		{
			super(INITIAL_OPTIONS);
	
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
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
	 * Options whose left-hand side is assumed, covering numeric, literal, IN and LIKE comparisons.
	 */
	public static class AnyComplexBooleanAssumedLhs extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				NumberToBooleanExpression.NumberToBooleanExpressionAssumedLhs.class,		
				AnyLiteralToBooleanExpression.AnyLiteralToBooleanExpressionAssumedLhs.class,
				InClause.InClauseLhsAssumed.class,
				LikeClause.LikeClauseLhsAssumed.class
				);

		public AnyComplexBooleanAssumedLhs()
		{
			super(INITIAL_OPTIONS);
		}
	}

	/**
	 * Matches to a half boolean, with or without an assumed LHS.
	 * *IMPORTANT* Matching with an assumed lhs (half boolean) may result in unwanted matches.
	 */
	public static class AnyHalfBoolean extends SingleOptionAstNode
	{
		/**
		 * The assumed-lhs form is tried before the plain HalfBoolean.
		 */
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				HalfBoolean.HalfBooleanAssumedLhs.class,

				HalfBoolean.class
				);

		public AnyHalfBoolean()
		{
			super(INITIAL_OPTIONS);
		}
	}

    /**
	 * Matches to a boolean type or valid complex assumed lhs that results in a boolean
	 * 
	 * *IMPORTANT*
	 * Matching with an assumed lhs may result in unwanted matches
	 */
    public static class AnyBooleanWithAssumption extends SingleOptionAstNode
    {
        /**
         * The assumed-lhs complex boolean is tried before a full boolean.
         */
        private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(

                AnyComplexBooleanAssumedLhs.class,
                SingleOptionAstNode.AnyBoolean.class

                );

        public AnyBooleanWithAssumption()
        {
            super(INITIAL_OPTIONS);

        }

    }
	
	/**
	 * Matches to a valid lhs for a {@link InClause}.  Equivalent to the following:
	 * inLhs -> anyNumber | stringLiteral
	 */
	public static class InLhs extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				AnyNumber.class,
				Literal.StringLiteral.class
				);
		
		public InLhs()
		{
			super(INITIAL_OPTIONS);		
		}
		
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				// A left parenthesis, numeric or date literal, macro variable or term is sent to
				// AnyNumber; only a string literal goes to StringLiteral.
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LEFT_PAREN: // Intentional Fallthrough
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
					case MACROVAR: // Intentional Fallthrough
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
	
	/**
	 * Matches to macro variable, literal or missing numeric.  Equivalent to the CFG:
	 * anyLiteralOrMacro -> macro variable reference | anyLiteral | missing numeric
	 */
	public static class AnyLiteralOrMacroVariable extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				MacroVariableReference.class,
				AnyLiteral.class,
				MissingNumeric.class
				);

		public AnyLiteralOrMacroVariable()
		{
			super(INITIAL_OPTIONS);
		}

		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				// Every literal kind goes through AnyLiteral, while a missing numeric and a macro
				// variable each map to their own node.
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALBOOL: // Intentional Fallthrough
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
					case LITERALSTR: // Intentional Fallthrough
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

	/**
	 * Matches to macro variable or string type literal.  Equivalent to the CFG:
	 * anyStringLiteral -> string literal | macro variable reference
	 */
	public static class AnyStringLiteral extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				Literal.StringLiteral.class,
				MacroVariableReference.class
				);

		public AnyStringLiteral()
		{
			super(INITIAL_OPTIONS);
		}

		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser) 
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>(); 
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALSTR: 
						optionsList.add(Literal.StringLiteral.class);						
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

	/**
	 * Tries an IN clause with its left-hand side before a LIKE clause with its left-hand side.
	 */
	public static class InClauseOrLikeWithLhs extends SingleOptionAstNode {

		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				InClauseWithLhs.class, LikeClauseWithLhs.class
		);

		public InClauseOrLikeWithLhs()
		{
			super(INITIAL_OPTIONS);
		}


		/**
		 * Keeps both options in order.
		 */
		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser)
		{
			return super.getFilteredOptions(parser);
		}
	}

	/**
	 * Tries an IN clause before a LIKE clause.
	 */
	public static class InClauseOrLike extends SingleOptionAstNode
	{
		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				InClause.class, LikeClause.class
				);

		public InClauseOrLike()
		{
			super(INITIAL_OPTIONS);
		}
	}

	/**
	 * A string-valued operand from a term reference, string literal or function.
	 */
	public static class AnyString extends SingleOptionAstNode
	{


		private static final List<Class<? extends AstNode>> INITIAL_OPTIONS = buildInitialOptions(
				TermReference.class, Literal.StringLiteral.class, Function.class
		);

		public AnyString()
		{
			super(INITIAL_OPTIONS);
		}


		@Override
		protected List<Class<? extends AstNode>> getFilteredOptions(RuleExpressionParser parser)
		{
			List<Class<? extends AstNode>> optionsList = new ArrayList<>();
			if(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes().length > 1){
				optionsList.addAll(options);
			} else {
				switch(parser.parsedTokens.get(parser.currentToken).getPotentialTokenTypes()[0]){
					case LITERALSTR:
						optionsList.add(Literal.StringLiteral.class);
						break;
					case TERM:
						optionsList.add(TermReference.class);
						break;
					// Every token that is neither a string literal nor a term is sent to Function,
					// so such input still yields an error from an attempted option.
					case FUNCTION: // Intentional Fallthrough
					case NUMTOBOOLOPERATOR: // Intentional Fallthrough
					case ASSIGNOPERATOR: // Intentional Fallthrough
					case MACROVAR: // Intentional Fallthrough
					case LEFT_PAREN: // Intentional Fallthrough
					case LITERALBOOL: // Intentional Fallthrough
					case LITERALNUM: // Intentional Fallthrough
					case LITERALDT: // Intentional Fallthrough
					case LITERALDTTM: // Intentional Fallthrough
					case MISSINGNUMERIC: // Intentional Fallthrough
					case ANYTOBOOLEANOPERATOR: // Intentional Fallthrough
					case BOOLEANOPERATOR: // Intentional Fallthrough
					case AVAILABLEBOOLEANOPERATOR: // Intentional Fallthrough
					case INCLAUSE:
						optionsList.add(Function.class);
						break;
					default:
						break;
				}
			}
			return optionsList;
		}

	}
}
