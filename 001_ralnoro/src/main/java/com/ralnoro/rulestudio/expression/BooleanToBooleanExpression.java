package com.ralnoro.rulestudio.expression;

/**
 * Represents the definition for an expression that results in a boolean value. The
 * values used in the expression can be either literals or fields, but whose result
 * is a boolean value rather intrinsically processing boolean values. This node
 * differentiates AND and OR from such operators as EQ, LE, LT, GE, GT, and so on.
 * Given these operators, and assuming your data contains three complex expression
 * evaluators (X, Y, and Z) you might generate any of the following expressions:
 * <ul>
 * <li>Gender eq M and |Age of Candidate| ge 62</li>
 * <li>X or Y or Z</li>
 * <li>|date of birth| eq ("April 1, 1912"d) or |date of birth| eq ("July 22, 1950"d)</li>
 * <li>X or (Y and Z)</li>
 * </ul>
 * 
 * In addition to support boolean expressions the default case will allow the
 * an expression such as:
 * <ul>
 * <li>|date of birth| less than |date of retirement|</li>
 * <li>TRUE</li>
 * <li>FALSE</li>
 * </ul>
 * 
 * The actual definition for this looks like: <i>Boolean Expression</i> AND|OR <i>Boolean Expression</i>,
 * where <i>Boolean Expression</i> might be the following:
 * <ul>
 * <li>X</li>
 * <li>(Y or Z)</li>
 * <li>|Age of Candidate| ge 62</li>
 * </ul>
 */
public class BooleanToBooleanExpression extends AbstractAstNode {
	/**
	 * When true, at least one AND/OR with a second operand must follow the first operand.
	 */
	private boolean operatorRequired;
	
	private Class<? extends AstNode> lhsType;
	private Class<? extends AstNode> rhsType;
	
	public BooleanToBooleanExpression() {
		operatorRequired = false;
		
		lhsType = SingleOptionAstNode.AnyBoolean.class;
		rhsType = SingleOptionAstNode.AnyBoolean.class;
	}
	
    @Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, lhsType);
		results.throwErrorsAsNecessary(false);
		
		addChild(results);

		if (operatorRequired) {
			results = nodeFactory.getNodeOfType(
					parser,
					OperatorReference.BooleanOperatorReference.class
					);
			
			// Once the left operand is read, a missing operator is reported as a partial match.
			results.throwErrorsAsNecessary(true);
			
			addChild(results);
			
			results = nodeFactory.getNodeOfType(parser, rhsType);
			
			// Input ending after the operator is reported as a missing operand, marked partial.
			if (results.endOfExpressionReached)
				throw new AstNodeProcessingException("BooleanToBooleanExpression.AdditionalBooleanMissing.error.txt", null, true);
			else {
				// Adding a failed child does no harm on rollback, because that child's own
				// rollback already reset its count to zero.
				addChild(results);
				
				results.throwErrorsAsNecessary(true);
			}
		}

        // Reads further AND/OR and operand pairs. It stops at end of input or when no boolean
        // operator follows; a failed operator attempt has already rewound itself.
        for(;;) {
			results = nodeFactory.getNodeOfType(
					parser,
					OperatorReference.BooleanOperatorReference.class
					);
			
			if (results.endOfExpressionReached) {
                break;
            }
            else {
                if (!results.hasErrors())
                    addChild(results);
                else
                    break;
                
                results = nodeFactory.getNodeOfType(parser, rhsType);
                
                // Unlike the required-operator branch, this missing-operand error is not marked
                // partial.
                if (results.endOfExpressionReached)
                    throw new AstNodeProcessingException("BooleanToBooleanExpression.AdditionalBooleanMissing.error.txt", null);
                else {
                    addChild(results);
                    
                    results.throwErrorsAsNecessary(true);
                }
            }
        }
	}
	
	public static class BooleanToBooleanExpressionRequiredOperator extends BooleanToBooleanExpression {
		public BooleanToBooleanExpressionRequiredOperator() {
			super.operatorRequired = true;
		}
	}
	
	public static class BooleanToBooleanExpressionAssumedLhs extends BooleanToBooleanExpression {
		public BooleanToBooleanExpressionAssumedLhs() {
			// The first operand may take its left side from context, and so may later ones.
			super.lhsType = SingleOptionAstNode.AnyComplexBooleanAssumedLhs.class;
			
			super.rhsType = SingleOptionAstNode.AnyBooleanWithAssumption.class;
		}
	}
	
	public static class HalfBooleanToBooleanExpression extends BooleanToBooleanExpression {
		public HalfBooleanToBooleanExpression() {
			// Only operands after the first may take their left side from context.
			super.lhsType = SingleOptionAstNode.AnyBoolean.class;
			
			super.rhsType = SingleOptionAstNode.AnyBooleanWithAssumption.class;
		}
	}
}
