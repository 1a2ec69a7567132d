/*
 * Parses an explicit left-hand operand of kind InLhs followed by an InClause, keeping both as
 * ordered children. Failures in either step are reported with this node's expected-text message.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;

public class InClauseWithLhs extends AbstractAstNode {

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		NodeParsingResults results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.InLhs.class);
		results.throwErrorsAsNecessary(false,getExpectedTextMessage(),false,true);
		addChild(results);
		results = nodeFactory.getNodeOfType(parser, InClause.class);
		results.throwErrorsAsNecessary(false,getExpectedTextMessage());
		addChild(results);
	}

	@Override
	public String getExpectedTextMessage() {
		return "InClauseWithLhs.ExpectedTextMessage.txt";
	}
}
