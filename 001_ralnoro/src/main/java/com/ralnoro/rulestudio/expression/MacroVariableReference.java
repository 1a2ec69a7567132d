/*
 * Parses one token starting with "&", such as &rate, as a macro variable reference and writes it
 * back unchanged. Any other token, or end of input, throws NonAlertableParsingException.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;

public class MacroVariableReference extends AbstractAstNode {

	public static final String MACRO_VARIABLE_PREFIX = "&";
	
	ExpressionToken ref;
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ref = getNextToken(parser);
		if (ref == null || !ref.startsWith(MACRO_VARIABLE_PREFIX))
			throw new NonAlertableParsingException();
	}
	
	public ExpressionToken getRef() {
		return ref;
	}
	
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		code.append(ref.toString());
	}
}
