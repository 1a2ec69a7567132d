/*
 * Parses the single "." token as a missing numeric value and writes it back as ".". Any other
 * token, or end of input, throws NonAlertableParsingException.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;

public class MissingNumeric extends AbstractAstNode {

	public static final String MISSING = ".";
	
	ExpressionToken ref;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ref = getNextToken(parser);
		if (ref == null || !ref.equals(MISSING))
			throw new NonAlertableParsingException();
	}
	
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		code.append(ref.toString());
	}
}
