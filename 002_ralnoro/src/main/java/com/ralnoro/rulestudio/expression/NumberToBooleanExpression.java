/*
 * Parses a comparison such as "a + 1 > b" into three children: a NumericCalculation left side, a
 * relational operator (>, >=, < or <=) and a NumericCalculation right side. When a subclass
 * constructor sets lhsAssumed, the left side is not parsed and parsing starts at the operator.
 * NumberToBooleanExpressionAssumedLhs then writes the assumed left term from the options before
 * the children's code and requires that term's type to be compatible with INTEGER.
 * StartingNumberToBooleanExpressionAssumedLhs only skips the left side. The node's type is BOOLEAN
 * in every variant.
 */
package com.ralnoro.rulestudio.expression;

/**
 * Number to Boolean Expression
 */
public class NumberToBooleanExpression extends AbstractAstNode {
	
	/**
	 * Set only by the subclass constructors; it decides whether the first child is the left
	 * operand or the operator.
	 */
	private boolean lhsAssumed = false;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = null;
		if (!lhsAssumed) {
			results = nodeFactory.getNodeOfType(parser, NumericCalculation.class);
			results.throwErrorsAsNecessary(false, getExpectedTextMessage(), false, true, parser);
			addChild(results);
		}
		
		results = nodeFactory.getNodeOfType(parser, OperatorReference.NumberToBooleanOperatorReference.class);
		// Same call as for the left side, except that the third argument carries lhsAssumed.
		results.throwErrorsAsNecessary(false, getExpectedTextMessage(), lhsAssumed, true, parser);
		addChild(results);
		
		results = nodeFactory.getNodeOfType(parser, NumericCalculation.class);
		// The right side uses the shorter form with true, unlike the two calls above.
		results.throwErrorsAsNecessary(true, parser);
		addChild(results);

	}

	public static class NumberToBooleanExpressionAssumedLhs extends NumberToBooleanExpression {
		public NumberToBooleanExpressionAssumedLhs() {
			super.lhsAssumed = true;
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			if (options.includeAssumedLhsReferences) {
				// With options naming age as the left term, "> 18" is written as "age > 18".
				code.append(options.getLhsTermReference());
				code.append(" ");
			}
			super.generateCode(options, code);
		}
		
		@Override
		public TermReference.TermDataType validateTermDataTypes(String lhsTerm, TermReference.TermDataType lhsTermDataType,
				CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
			
			// The check runs on the externally supplied left term before the inherited validation
			// of the children.
			if (!TermReference.TermDataType.INTEGER.isCompatibleWith(lhsTermDataType)) {
				throw new DataTypeValidationException.LhsDataTypeValidationException(this, lhsTermDataType, lhsTerm,
						errorMessagePrintingOptions);
			}
			
			return super.validateTermDataTypes(lhsTerm, lhsTermDataType, errorMessagePrintingOptions);
		}
	}

	/**
	 * Skips the left side like the variant above, but keeps the inherited code output and
	 * validation, so no left term is written and no INTEGER check is made.
	 */
	public static class StartingNumberToBooleanExpressionAssumedLhs extends NumberToBooleanExpression {
		public StartingNumberToBooleanExpressionAssumedLhs() {
			super.lhsAssumed = true;
		}
	}
	
	@Override
	public String getExpectedTextMessage() {
		return "NumberToBooleanExpression.ExpectedTextMessage.fmt.txt";
	}
	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.BOOLEAN;
	}
	
	

}
