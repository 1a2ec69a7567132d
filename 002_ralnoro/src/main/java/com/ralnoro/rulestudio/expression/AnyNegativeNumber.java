package com.ralnoro.rulestudio.expression;

/**
 * A negative operator followed by a positive number.
 */
public class AnyNegativeNumber extends AbstractAstNode {

	protected void internalVisit(RuleExpressionParser parser)
			throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, OperatorReference.NegativeOperatorReference.class);
		if (results.hasErrors()) {
			//throwing the exception results would
			//cause the child to be invisible to
			//parents which may have other children that match.
			throw NonAlertableParsingException.INSTANCE;
		}
		addChild(results);

		results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyPositiveNumber.class);
		// After the minus has matched, a missing number is reported as a partial match.
		results.throwErrorsAsNecessary(true, parser);
		addChild(results);
	}
	
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.INTEGER;
	}

}
