/*
 * Parses a chain of boolean operands joined by boolean operators, such as A and B or C, and
 * reports its type as BOOLEAN. The left and right operand node types are fields that each nested
 * subclass swaps for other operand kinds. One subclass also demands at least one operator and
 * right operand after the first operand.
 */
package com.ralnoro.rulestudio.expression;

public class BooleanToBooleanExpression extends AbstractAstNode {

	private boolean operatorRequired = false;
	private Class<? extends AstNode> lhsType = SingleOptionAstNode.AnyBoolean.class;
	private Class<? extends AstNode> rhsType = SingleOptionAstNode.AnyBoolean.class;

	public static class BooleanToBooleanExpressionRequiredOperator extends BooleanToBooleanExpression{
		public BooleanToBooleanExpressionRequiredOperator() {
			super.operatorRequired = true;
		}
	}

	public static class BooleanToBooleanExpressionAssumedLhs extends BooleanToBooleanExpression{
		public BooleanToBooleanExpressionAssumedLhs() {
			super.lhsType = SingleOptionAstNode.AnyComplexBooleanAssumedLhs.class;
			super.rhsType = SingleOptionAstNode.AnyBooleanWithAssumption.class;
		}
	}

	public static class HalfBooleanToBooleanExpression extends BooleanToBooleanExpression{
		public HalfBooleanToBooleanExpression() {
			super.lhsType = SingleOptionAstNode.AnyBoolean.class;
			super.rhsType = SingleOptionAstNode.AnyBooleanWithAssumption.class;
		}
	}
	@Override
	protected void internalVisit(final RuleExpressionParser parser) throws AstNodeProcessingException {
		// The first operand must parse; its errors are raised before any operator is read.
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, lhsType);
		results.throwErrorsAsNecessary(false, parser);
		addChild(results);
		// With a required operator, one operator and one right operand must follow; input ending
		// before that right operand is reported as a partial match, or with the shared partial
		// instance when the parser is optimized.
		if(operatorRequired){
			results = nodeFactory.getNodeOfType(parser, OperatorReference.BooleanOperatorReference.class);
			results.throwErrorsAsNecessary(true, parser);
			addChild(results);

			results = nodeFactory.getNodeOfType(parser, rhsType);
			if(results.endOfExpressionReached){
				if(parser.optimized){
					throw AstNodeProcessingException.getException(true);
				}
				throw new AstNodeProcessingException("BooleanToBooleanExpression.AdditionalBooleanMissing.error.fmt.txt", 
						null, true);
			}
			addChild(results);
			results.throwErrorsAsNecessary(true, parser);
		}
		// Each pass reads an optional operator; input ending or an operator failing to parse ends
		// the chain without error, leaving the remaining tokens to the caller. Once an operator
		// has been consumed, a right operand is mandatory, and input ending right after the
		// operator raises a non-partial error, or the shared non-partial instance when the parser
		// is optimized.
		while(true){
			results = nodeFactory.getNodeOfType(parser, OperatorReference.BooleanOperatorReference.class);
			if(results.endOfExpressionReached){
				return;
			}
			if(results.hasErrors()){
				return;
			}
			addChild(results);


			results = nodeFactory.getNodeOfType(parser, rhsType);
			if(results.endOfExpressionReached){
				if(parser.optimized){
					throw AstNodeProcessingException.getException(false);
				}
				throw new AstNodeProcessingException("BooleanToBooleanExpression.AdditionalBooleanMissing.error.fmt.txt", 
						null);
			}
			addChild(results);
			results.throwErrorsAsNecessary(true, parser);
		}
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.BOOLEAN;
	}

}
