/*
 * Recognises one token beginning with "&" as a macro variable reference and writes it back
 * unchanged. Its type is ANY_TYPE, and a mismatch throws the shared NonAlertableParsingException
 * instead of a message-keyed error.
 */
package com.ralnoro.rulestudio.expression;

public class MacroVariableReference extends AbstractAstNode {

	public static final String MACRO_VARIABLE_PREFIX = "&";
	
	
	RuleExpressionParser.ExpressionToken ref;
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ref = getNextToken(parser);
		
		// A null token means the input has ended; that case and any token without the prefix both
		// throw the same shared instance, whatever the parser's optimized flag.
		if (ref == null || !ref.startsWith(MACRO_VARIABLE_PREFIX)) {
			throw NonAlertableParsingException.INSTANCE;
		}

	}

	/**
	 * Null until a visit has succeeded.
	 */
	public RuleExpressionParser.ExpressionToken getRef() {
		return ref;
	}
	
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		code.append(ref.toString());
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.ANY_TYPE;
	}

}
