/*
 * Parses a boolean comparison of the form value, operator, value, adding each part as a child in
 * that order. The subclass assumes the left value is already known, so only the operator and the
 * right value are parsed. In that case the subclass checks the right value's type against the
 * assumed left-hand type and can prefix the left-hand term reference to the generated code.
 */
package com.ralnoro.rulestudio.expression;

public class AnyLiteralToBooleanExpression extends AbstractAstNode {
	
	private boolean lhsAssumed = false;

	@Override
	protected void internalVisit(RuleExpressionParser parser)
			throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = null;
		if (!lhsAssumed) { 
			results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnySimpleValue.class);
			// Override is true, parent match is false and the message is non-null, so any failure
			// here throws the expected-text error instead of the child's own error.
			results.throwErrorsAsNecessary(false, getExpectedTextMessage(), false, true, parser);
			addChild(results);
		}
		
		results = nodeFactory.getNodeOfType(parser, OperatorReference.AnyToBooleanOperatorReference.class);
		results.throwErrorsAsNecessary(false, getExpectedTextMessage(), lhsAssumed, true, parser);
		addChild(results);
		
		results = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyValueOnlyWrappedLiteralBoolean.class);
		// Once the value and operator have matched, a failure on the right side is reported as a
		// partial match.
		results.throwErrorsAsNecessary(true,parser);
		addChild(results);
	}
	
	public String getExpectedTextMessage() {
		return "AnyLiteralToBooleanExpression.ExpectedTextMessage.fmt.txt";
	}
	
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.BOOLEAN;
	}
	
	public static class AnyLiteralToBooleanExpressionAssumedLhs extends AnyLiteralToBooleanExpression {
		public AnyLiteralToBooleanExpressionAssumedLhs() {
			super.lhsAssumed=true;
		}
		
		public TermReference.TermDataType validateTermDataTypes(String lhsTerm, TermReference.TermDataType lhsTermDataType, CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
			//the value on the right of the operator must be
			//compatible with the assumed lhs data type
			TermReference.TermDataType typefound = getOrderedChildren().get(1).getValidType();
			if (!typefound.isCompatibleWith(lhsTermDataType) ) {
				throw new DataTypeValidationException.LhsDataTypeValidationException(this,lhsTermDataType,lhsTerm,errorMessagePrintingOptions);
			}
			
			return super.validateTermDataTypes(lhsTerm, lhsTermDataType, errorMessagePrintingOptions);
		}
		
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			// The left-hand term is written only when the options request it, followed by a space
			// before the operator.
			if (options.includeAssumedLhsReferences) {
				code.append(options.getLhsTermReference())
					.append(" ");
			}
			super.generateCode(options, code);
		}
	}

}
