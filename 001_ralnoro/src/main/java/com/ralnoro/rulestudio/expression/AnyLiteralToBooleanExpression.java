package com.ralnoro.rulestudio.expression;

/**
 * Used to represent all expressions that return a boolean value. These
 * expressions are composed of some kind of predicate that indicates the
 * operator and operands. Examples of boolean expressions:
 * <ul>
 * <li>Gender eq "M"</li>
 * <li>Retirement eq 0</li>
 * <li>$number lt 1000</li>
 * <li>|Weight of X| ge Average ( |Weight of Y&Z| )</li>
 * <li>|Monetary Account of Company| gt ( 2 * Average (|Retirement of FA| )</li>
 * <li>|date of birth| where( (Years (Today, |date of birth|)) < 18 )|age|</li>
 * <li>TRUE</li>
 * <li>FALSE</li>
 * </ul>
 */
public class AnyLiteralToBooleanExpression extends AbstractAstNode {
    /**
     * When true, the left operand comes from context and parsing starts at the operator.
     */
    private boolean lhsAssumed;

    public AnyLiteralToBooleanExpression() {
        lhsAssumed = false;
    }

    @Override
    protected void internalVisit(RuleExpressionParser parser)
        throws AstNodeProcessingException {
        AstNodeFactory.NodeParsingResults results = null;

        if (!lhsAssumed) {
            results = nodeFactory
                .getNodeOfType(
                    parser,
                    SingleOptionAstNode.AnySimpleValue.class);

            results
                .throwErrorsAsNecessary(
                    false,
                    getExpectedTextMessage(),
                    false,
                    true);

            addChild(results);
        }

        results = nodeFactory
            .getNodeOfType(
                parser,
                OperatorReference.AnyToBooleanOperatorReference.class);

        // With an assumed left side, a missing operator is raised as a non-alertable error, which
        // is kept out of the user-facing error set.
        results.throwErrorsAsNecessary(
            false,
            getExpectedTextMessage(),
            lhsAssumed,
            true);

        addChild(results);

        results = nodeFactory
            .getNodeOfType(
                parser,
                SingleOptionAstNode.AnyValue.class);

        // Once an operator has been read, a missing right value counts as a partial match.
        results.throwErrorsAsNecessary(true);

        addChild(results);
    }

    @Override
    public String getExpectedTextMessage() {
        return "AnyLiteralToBooleanExpression.ExpectedTextMessage.txt";
    }

    public static class AnyLiteralToBooleanExpressionAssumedLhs extends AnyLiteralToBooleanExpression {
        public AnyLiteralToBooleanExpressionAssumedLhs() {
            super.lhsAssumed = true;
        }

        @Override
		public void generateCode(CodeGenerationOptions options, StringBuffer code) {
            // The assumed left operand is written only on request, since the parsed tokens hold
            // just the operator and value.
            if(options.includeAssumedLhsReferences) {
                code.append(options.lhsTermReference);
                code.append(" ");
            }
            
            super.generateCode(options, code);
        }
    }
}
