/*
 * Parses a chain of operands joined by arithmetic operators, such as "a + 2 * b", into a flat list
 * of alternating operand and operator children with no precedence grouping. The node's type comes
 * from the first operand alone.
 */
package com.ralnoro.rulestudio.expression;

/**
 * Numeric Calculation
 */
public class NumericCalculation extends AbstractAstNode {
	
	TermReference.TermDataType validDataType = null;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyNumber.class);
		// A leading operand is required, and errors are raised here.
		results.throwErrorsAsNecessary(false, parser);
		
		addChild(results);
		// Later operands do not change the type: in "2 + x" it is the type of 2. It stays null
		// until a visit.
		validDataType = results.node.getValidType();
		 
		while (true) {
			results = nodeFactory.getNodeOfType(parser, OperatorReference.ArithmeticOperatorReference.class);
			
			// The chain ends at the first token that is not an arithmetic operator; that failed
			// attempt is not added as a child.
			if (results.hasErrors()) {
				break;
			}
			addChild(results);

			results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyNumber.class);
			// Once an operator is read, an operand must follow, so "a +" is an error.
			results.throwErrorsAsNecessary(true, parser);
			
			addChild(results);
		}

	}

	@Override
	public TermReference.TermDataType getValidType() {
		return validDataType;
	}

}
