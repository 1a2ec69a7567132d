/*
 * Parses a boolean operator and then a right-hand boolean expression, adding both as children in
 * that order. The right side's node class is held in rhsType, which the nested assumed-lhs variant
 * swaps out.
 */
package com.ralnoro.rulestudio.expression;

public class HalfBoolean extends AbstractAstNode {

	private Class<? extends AstNode> rhsType = BooleanToBooleanExpression.HalfBooleanToBooleanExpression.class;

	@Override
	protected void internalVisit(RuleExpressionParser parser)
			throws AstNodeProcessingException {
		// process the operatorReference
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser,
				OperatorReference.BooleanOperatorReference.class);
		results.throwErrorsAsNecessary(false, parser);
		addChild(results);

		// process the booleanToBooleanExpression
		results = nodeFactory.getNodeOfType(parser, rhsType);
		results.throwErrorsAsNecessary(true, parser);
		addChild(results);
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.BOOLEAN;
	}

	/**
	 * Variant whose right-hand side is parsed with an assumed left-hand side.
	 * 
	 */
	public static class HalfBooleanAssumedLhs extends HalfBoolean {
		public HalfBooleanAssumedLhs() {
			// The constructor sets rhsType before internalVisit can run, so the parse uses the
			// assumed-lhs expression type.
			super.rhsType = BooleanToBooleanExpression.BooleanToBooleanExpressionAssumedLhs.class;
		}
	}
}
