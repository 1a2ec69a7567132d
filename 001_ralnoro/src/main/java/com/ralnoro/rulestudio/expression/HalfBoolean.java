/*
 * Parses a boolean operator and then a right-hand boolean expression, adding both as ordered
 * children. The subclass only swaps the right-hand node type for its assumed left-hand variant.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.BooleanToBooleanExpression.BooleanToBooleanExpressionAssumedLhs;
import com.ralnoro.rulestudio.expression.BooleanToBooleanExpression.HalfBooleanToBooleanExpression;
import com.ralnoro.rulestudio.expression.OperatorReference.BooleanOperatorReference;

public class HalfBoolean extends AbstractAstNode {

	/**
	 * Node type parsed after the operator; kept in a field so HalfBooleanAssumedLhs can replace it
	 * in its constructor before any visit.
	 */
	private Class<? extends AstNode> rhsType = HalfBooleanToBooleanExpression.class;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		NodeParsingResults results = nodeFactory.getNodeOfType(parser, BooleanOperatorReference.class);
		results.throwErrorsAsNecessary(false);
		addChild(results);
		results = nodeFactory.getNodeOfType(parser, rhsType);
		results.throwErrorsAsNecessary(true);
		addChild(results);
	}
	
	public static class HalfBooleanAssumedLhs extends HalfBoolean {
		public HalfBooleanAssumedLhs() {
			super();
			super.rhsType = BooleanToBooleanExpressionAssumedLhs.class;
		}
	}
}
