/*
 * Recognises the single "." token as a missing numeric value of DECIMAL type. It emits the
 * #missing() Velocity macro when generating Velocity code, or the dot itself otherwise.
 */
package com.ralnoro.rulestudio.expression;

public class MissingNumeric extends AbstractAstNode {

	public static final String MISSING = ".";
	
	
	RuleExpressionParser.ExpressionToken ref;
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		ref = getNextToken(parser);
		
		// Only the exact "." token is accepted; anything else, or the end of input, throws the
		// shared instance with no message.
		if (ref == null || !ref.equals(MISSING)) {
			throw NonAlertableParsingException.INSTANCE;
		}

	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		if(options.generateVelocityCode){
			code.append("#missing()");
			
		}else{
			code.append(ref.toString());
		}
	}

	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.DECIMAL;
	}

}
