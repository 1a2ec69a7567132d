package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

/**
 * Wrapper class used to allow use of the LikeClause class when
 * the LHS is really used in an expression
 */
public class LikeClauseWithLhs extends AbstractAstNode {

	LikeClause clause;

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		// Children are added in order: the LHS string first, then the LikeClause.
		NodeParsingResults nodeResults = nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyString.class);
		nodeResults.throwErrorsAsNecessary(false, getExpectedTextMessage(), false, true, parser);
		addChild(nodeResults);
		AstNode lhs = nodeResults.node;

		nodeResults = nodeFactory.getNodeOfType(parser, LikeClause.class);
		clause = (LikeClause) nodeResults.node;
		// The LHS is given to the clause before the clause's errors are checked. LikeClause
		// repeats it in the SAS OR chain, and generateCode below renders it for the macro call.
		clause.lhs = lhs;
		nodeResults.throwErrorsAsNecessary(false, getExpectedTextMessage(), parser);
		addChild(nodeResults);

	}

	@Override
	public TermDataType getValidType() {
		// The LIKE test as a whole is boolean, while LikeClause itself reports STRING.
		return TermDataType.BOOLEAN;
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder sb) {
		if (options.generateVelocityCode) {
			StringBuilder lhsBuilder = new StringBuilder();
			clause.lhs.generateCode(options, lhsBuilder);
			clause.generateVelocityCode(lhsBuilder.toString(), options, sb);
			return;
		}

		// A list becomes an OR chain in SAS; this opening parenthesis pairs with the " )" that
		// LikeClause appends after it.
		if (clause.likeInList && options.generatingForSas) {
			sb.append("( ");
		}
		super.generateCode(options, sb);

	}

	@Override
	public String getExpectedTextMessage() {
		return "LikeClauseWithLhs.ExpectedTextMessage.fmt.txt";
	}

}
