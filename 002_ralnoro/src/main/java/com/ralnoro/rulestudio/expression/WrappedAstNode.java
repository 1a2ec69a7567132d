/*
 * Parses and emits one parenthesized sub-expression. During parsing, internalVisit takes a "("
 * token, asks the node factory for a node of the type fixed at construction, keeps it as the
 * single child and then requires ")". Code generation wraps the children's output in spaced
 * parentheses, and the valid type is taken straight from that child. Each nested subclass only
 * fixes which inner node type is parsed.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

import java.util.List;

/**
 * <p>
 * This is an AstNode that is parenthesized. It contains exactly one child.
 * <p>
 */
public class WrappedAstNode extends AbstractAstNode {

	/*
   * ---------------------------------------------------------------------
   * Constants
   * ---------------------------------------------------------------------
   */
	public static final String RIGHT_PAREN = ")";
	public static final String LEFT_PAREN = "(";

	/*
   * ---------------------------------------------------------------------
   * Private Data Members
   * ---------------------------------------------------------------------
   */
	private Class<? extends AstNode> nodeType;

	/*
   * ---------------------------------------------------------------------
   * Public Methods
   * ---------------------------------------------------------------------
   */

	public WrappedAstNode(Class<? extends AstNode> nodeType) {
		// The inner node type is stored here and is later passed to nodeFactory.getNodeOfType when
		// "(" is seen.
		this.nodeType = nodeType;
	}

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ExpressionToken token = getNextToken(parser);

		// A missing token and a token other than "(" are handled the same way, by the final else
		// branch.
		if ((token != null) && (token.equals(LEFT_PAREN))) {
			NodeParsingResults results = nodeFactory.getNodeOfType(parser, nodeType);

			// If the factory reports a failure for the inner node, it is rethrown as is, so the
			// child is never added.
			if (results.exception != null) {
				throw results.exception;
			}
			addChild(results);

			// The next token is read only after the inner node has been parsed, so it must close
			// this parenthesis.
			token = getNextToken(parser);
			if ((token != null) && (token.equals(RIGHT_PAREN))) {
				// nothing
			} else {
				// In optimized mode the exception comes from getException(true); otherwise a new
				// one is built with the unmatched-paren message key.
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(true);
				} else {
					throw new AstNodeProcessingException("WrappedAstNode.UnmatchedParen.error.fmt.txt", null, true);
				}
			}
		} else {
			// Having no opening parenthesis throws the shared NonAlertableParsingException
			// instance rather than a message-keyed exception.
			throw NonAlertableParsingException.INSTANCE;
		}
	}

	protected AstNode getChild() {
		List<AstNode> child = getOrderedChildren();
		// Gives null when the child list is null or empty; otherwise the first child.
		return ((child == null) || (child.isEmpty()) ? null : child.get(0));
	}

	@Override
	public TermDataType getValidType() {
		AstNode node = getChild();
		return (node.getValidType());
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		code.append(LEFT_PAREN);
		code.append(" "); // Add spaces to the generated expression
		// The children's code goes between the spaced parentheses, so a child that produces a > 1
		// yields ( a > 1 ).
		super.generateCode(options, code);
		code.append(" ");
		code.append(RIGHT_PAREN);
	}

	/*
   * ---------------------------------------------------------------------
   * Subclasses
   * ---------------------------------------------------------------------
   */
	public static class WrappedAnyBoolean extends WrappedAstNode {
		public WrappedAnyBoolean() {
			super(SingleOptionAstNode.AnyBoolean.class);
		}
	}

	public static class WrappedBooleanToBooleanExpression extends WrappedAstNode {
		public WrappedBooleanToBooleanExpression() {
			super(BooleanToBooleanExpression.class);
		}
	}

	public static class WrappedNumberToBooleanExpression extends WrappedAstNode {
		public WrappedNumberToBooleanExpression() {
			super(NumberToBooleanExpression.class);
		}
	}

	public static class WrappedAnyLiteralToBooleanExpression extends WrappedAstNode {
		public WrappedAnyLiteralToBooleanExpression() {
			super(AnyLiteralToBooleanExpression.class);
		}
	}

	public static class WrappedNumericCalculation extends WrappedAstNode {
		public WrappedNumericCalculation() {
			super(NumericCalculation.class);
		}
	}

	public static class WrappedInClauseWithLhs extends WrappedAstNode {
		public WrappedInClauseWithLhs() {
			super(SingleOptionAstNode.InClauseOrLikeWithLhs.class);
		}
	}
}
