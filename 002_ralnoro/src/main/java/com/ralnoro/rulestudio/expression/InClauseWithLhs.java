/*
 * Parses an LHS term followed by an IN clause, keeping them as the first and second children, and
 * types the whole as boolean. Velocity output renders the LHS separately and hands its text to the
 * IN clause's own Velocity generator.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.SingleOptionAstNode.InLhs;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

/**
 * Wrapper class used to allow use of the InClause class when the LHS is actually
 * used on the expression.
 */
public class InClauseWithLhs extends AbstractAstNode {
    @Override
    protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
        NodeParsingResults nodeResults = nodeFactory.getNodeOfType(parser, InLhs.class);
        nodeResults.throwErrorsAsNecessary(false, getExpectedTextMessage(), false, true, parser);
        addChild(nodeResults);
        
        // Parsed only after the LHS succeeded, so the child order is fixed as LHS then clause,
        // which generateCode relies on.
        nodeResults = nodeFactory.getNodeOfType(parser, InClause.class);
        nodeResults.throwErrorsAsNecessary(false, getExpectedTextMessage(), parser);
        addChild(nodeResults);
    }

    @Override
    public void generateCode(CodeGenerationOptions options, StringBuilder sb) {
        if (options.generateVelocityCode) {
            AstNode lhs = getOrderedChildren().get(0);
            StringBuilder lhsSb = new StringBuilder();
            lhs.generateCode(options, lhsSb);
            // Index 1 is the InClause that internalVisit adds second; the cast depends on that
            // order.
            InClause in = (InClause)getOrderedChildren().get(1);
            in.generateVelocityCode(lhsSb.toString(), options, sb);
        } else {
            super.generateCode(options, sb);
        }
    }

    @Override
    public TermDataType getValidType() {
        return TermDataType.BOOLEAN;
    }

    @Override
    public String getExpectedTextMessage() {
        return "InClauseWithLhs.ExpectedTextMessage.fmt.txt";
    }

}
