package com.ralnoro.rulestudio.expression;

import java.util.Iterator;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.DataTypeValidationException.LhsDataTypeValidationException;
import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

/**
 * <code>LikeClause</code> AST Node class
 * <p>
 * Supports the LIKE keyword.
 * <ol>
 * <li>Matches text in the format: LIKE '&lt;any string&gt;'
 * <li>Matches text in the format: LIKE ('&lt;any string&gt;', ...)
 * </ol>
 */
public class LikeClause extends AbstractAstNode {

	static public final String LIKE = "LIKE";

	// Marked true if the LHS term is omitted and taken from the code generation options
	boolean lhsAssumed = false;

	// Optional. If it is null, the LHS term reference of the code generation
	// options is used instead.
	AstNode lhs = null;

	// Marked true if the expression is in the form x LIKE ('%a', '%b', '%c')
	boolean likeInList = false;

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ExpressionToken token = getNextToken(parser);
		if (token.equalsIgnoreCase(LIKE)) {
			// At this point can be one of the following two:
			// 1) value (like x like 'abc')
			// 2) list of values (x like ('abc', 'def', 'ghi'))

			// Check for line 1 first
			NodeParsingResults nodeResults = nodeFactory.getNodeOfType(parser,
					SingleOptionAstNode.AnyStringLiteral.class);
			// The single-literal form is tried first. Its result stays in nodeResults, so its
			// error can be rethrown when no '(' follows.
			if (nodeResults.hasErrors() == false) {
				addChild(nodeResults);
			} else {
				// This is a possible list
				token = getNextToken(parser);
				// The list errors below reuse InClause's message keys.
				if (token != null && token.equals("(") == true) {
					likeInList = true;
					// Same token rules as InClause: ')' ends the list, null means a missing ')',
					// and any token other than ',' means a missing comma.
					do {
						nodeResults = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyStringLiteral.class);
						nodeResults.throwErrorsAsNecessary(true, parser);
						addChild(nodeResults);

						token = getNextToken(parser);
						if (token != null && token.equals(")") == true) {
							return;
						}

						if (token == null) {
							if (parser.optimized) {
								throw AstNodeProcessingException.getException(true);
							} else {
								throw new AstNodeProcessingException("InClause.MissingRightParen.error.fmt.txt", null,
										true);
							}
						}
					} while (token.equals(",") == true);

					if (parser.optimized) {
						throw AstNodeProcessingException.getException(true);
					} else {
						throw new AstNodeProcessingException("InClause.MissingComma.error.fmt.txt", null, true);
					}

				} // End if - could be list syntax

				// Throw the error we saved earlier from AnyStringLiteral
				nodeResults.throwErrorsAsNecessary(true, parser);
			} // end else

		} else {
			if (parser.optimized) {
				throw AstNodeProcessingException.getException(false);
			} else {
				throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
			}
		}
	}

	@Override
	public TermDataType getValidType() {
		// Only string literals are accepted as patterns, so the type is always STRING.
		return TermDataType.STRING;
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder sb) {
		if (options.generateVelocityCode) {
			generateVelocityCode(options.getLhsTermReference(), options, sb);
			return;
		}

		if (lhsAssumed) {
			// This opening parenthesis pairs with the " )" appended after the OR chain below.
			if (likeInList && options.generatingForSas) {
				sb.append("( ");
			}
			sb.append(options.getLhsTermReference());
			sb.append(" ");
		}

		String lhsCodeGenerated = null;
		// Generate the code of the passed in LHS term
		if (lhs != null) {
			StringBuilder lhsBuilder = new StringBuilder();
			lhs.generateCode(options, lhsBuilder);
			lhsCodeGenerated = lhsBuilder.toString();
		} else {
			lhsCodeGenerated = options.getLhsTermReference();
		}

		if (options.generatingForSas) {
			// In SAS we handle lists in the form x like ('%a', '%b', ...), a little
			// different, as they must be generated as
			// x like '%a' or x like '%b'

			Iterator<AstNode> iter = getOrderedChildren().iterator();
			// Example with LHS x and patterns '%a' and '%b': "( x LIKE '%a' OR x LIKE '%b' )". The
			// first x comes from the assumed prefix above, and the later ones come from
			// lhsCodeGenerated.
			while (iter.hasNext()) {
				sb.append(LIKE);
				sb.append(" ");
				AstNode innerNode = iter.next();
				innerNode.generateCode(options, sb);
				if (iter.hasNext()) {
					sb.append(" OR ");
					sb.append(lhsCodeGenerated);
					sb.append(" ");
				}
			}

			if (likeInList) {
				sb.append(" )");
			}
		} else {
			// Other targets keep the list form, "LIKE ( '%a' , '%b' )", or "LIKE 'abc'" for a
			// single pattern.
			sb.append(LIKE);
			sb.append(" ");
			if (likeInList) {
				sb.append("( ");
			}

			Iterator<AstNode> iter = getOrderedChildren().iterator();
			while (iter.hasNext()) {
				AstNode innerNode = iter.next();
				innerNode.generateCode(options, sb);
				if (iter.hasNext()) {
					sb.append(" , ");
				}
			}

			if (likeInList) {
				sb.append(" )");
			}

		}

	}

	/**
	 * A single pattern is also passed as a one-element list.
	 */
	public void generateVelocityCode(String lhsCodeGenerated, CodeGenerationOptions options, StringBuilder sb) {
		/* 
		 * Example: x like "abc%"
		 * #likeOperator( "x" ["abc%" ] )
		 */
		sb.append(" #likeOperator( ");

		sb.append('"');
		sb.append(lhsCodeGenerated);
		sb.append('"');
		sb.append(" [");

		Iterator<AstNode> iter = getOrderedChildren().iterator();
		while (iter.hasNext()) {
			AstNode innerNode = iter.next();
			sb.append('"');
			innerNode.generateCode(options, sb);
			sb.append('"');
			if (iter.hasNext()) {
				sb.append(" , ");
			}
		}

		sb.append(" ] ) ");
	}

	@Override
	public String getExpectedTextMessage() {
		return "LikeClause.ExpectedTextMessage.fmt.txt";
	}

	public static class LikeClauseLhsAssumed extends LikeClause {
		public LikeClauseLhsAssumed() {
			super();
			lhsAssumed = true;
		}

		/**
		 * Pattern types are checked first, so a pattern mismatch is reported before a mismatch
		 * with the LHS term.
		 */
		@Override
		public TermDataType validateTermDataTypes(String lhsTerm, TermDataType lhsTermDataType,
				CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
			// First call super
			TermDataType myType = super.validateTermDataTypes(lhsTerm, lhsTermDataType, errorMessagePrintingOptions);

			// Make sure we are compatible with the LHS as well
			if (lhsTermDataType.isCompatibleWith(myType) == false) {
				throw new LhsDataTypeValidationException(this, lhsTermDataType, lhsTerm, errorMessagePrintingOptions);
			}

			return myType;
		}
	}
}
