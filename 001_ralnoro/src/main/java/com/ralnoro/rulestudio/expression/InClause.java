/*
 * Parses "[NOT] IN ( value , value ... )", where each value is a literal or macro variable, and
 * writes it back in lower case. When the left side is assumed, the output is prefixed with the
 * left-hand term reference from the options. Without NOT, a missing IN means only that this is not
 * an IN clause. After NOT, and for every failure after IN, the error is a partial match.
 */
package com.ralnoro.rulestudio.expression;

import java.util.Iterator;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;
import com.ralnoro.rulestudio.expression.SingleOptionAstNode.AnyLiteralOrMacroVariable;

public class InClause extends AbstractAstNode {

	public static final String IN = "IN";
	public static final String NOT = "NOT";
	
	/**
	 * Set when a leading NOT is consumed; makes generateCode write "not " before "in ".
	 */
	boolean inverse = false;
	/**
	 * Set only by InClauseLhsAssumed. With reference "x", NOT IN (1, 2) generates "x not in ( 1 ,
	 * 2 )".
	 */
	boolean lhsAssumed = false;
	
	public static class InClauseLhsAssumed extends InClause {
		public InClauseLhsAssumed() {
			super.lhsAssumed = true;
		}
	}
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		
		ExpressionToken token = getNextToken(parser);
		boolean partialMatch = false;
		
		if (token.equalsIgnoreCase(NOT)) {
			token = getNextToken(parser);
			inverse = true;
			partialMatch = true;
		}
		
		if (token == null || !token.equalsIgnoreCase(IN)) {
			if (partialMatch)
				throw new AstNodeProcessingException("InClause.MissingInStatement.error.txt",null,true);
			else
				throw new AstNodeProcessingException(getExpectedTextMessage(),null,false);
		}
		
		token = getNextToken(parser);
		
		if (token == null || !token.equals("("))
			throw new AstNodeProcessingException("InClause.MissingLeftParen.error.txt",null,true);
		
		// At least one value is parsed before any ")" is checked, so an empty list "()" fails on
		// its first value.
		do {
			NodeParsingResults results = nodeFactory.getNodeOfType(parser, AnyLiteralOrMacroVariable.class);
			results.throwErrorsAsNecessary(true);
			addChild(results);
			
			token = getNextToken(parser);
			if (token != null && token.equals(")"))
				break;
			else if (token == null)
				throw new AstNodeProcessingException("InClause.MissingRightParen.error.txt",null,true);
			
		} while (token.equals(","));
		
		// Reached when the loop stops on a token other than "," or ")".
		if (!token.equals(")"))
			throw new AstNodeProcessingException("InClause.MissingComma.error.txt",null,true);
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		
		if (lhsAssumed) {
			code.append(options.lhsTermReference);
			code.append(" ");
		}
		
		if (inverse)
			code.append("not ");
		
		code.append("in ");
		
		code.append("(");
		code.append(" ");
		
		Iterator<AstNode> iterator = getOrderedChildren().iterator();
		
		while (iterator.hasNext()) {
			AstNode node = iterator.next();
			node.generateCode(options, code);
			
			if (iterator.hasNext()) {
				code.append(" , ");
			}
		}
		
		code.append(" ");
		code.append(")");
	}

	@Override
	public String getExpectedTextMessage() {
		return "InClause.ExpectedTextMessage.txt";
	}
}
