/*
 * Parses a score-card operator followed by a positive number as the rest of the expression, and
 * prints it after the EQUAL operator and the left-hand term. A missing operator rejects the node
 * quietly, while a bad number or trailing text raises an error.
 */
package com.ralnoro.rulestudio.expression;

public class ScoreCardAction extends AbstractAstNode {
	
	@Override
	protected void internalVisit(RuleExpressionParser parser)	throws AstNodeProcessingException {
		
		AstNodeFactory.NodeParsingResults result=nodeFactory.getNodeOfType(parser, OperatorReference.ScoreCardOperatorReference.class);
		
		if(!result.hasErrors()) {
			
			addChild(result);
			result =nodeFactory.getNodeOfType(parser,SingleOptionAstNode.AnyPositiveNumber.class);
			
			// Errors from the number are raised here, before it is added as a child.
			result.throwErrorsAsNecessary(true, parser);
			
			addChild(result);
			
			// The number must end the expression; anything after it is reported with the
			// arithmetic shorthand message key.
			if(!parser.parsingComplete()){
				
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(true);
				}
				throw new AstNodeProcessingException("ActionExpression.unexpectedExpressionForArithmaticShortHand.Error.fmt.txt", null , true);
			}
					
		} else {
			throw NonAlertableParsingException.INSTANCE;
		}
	}
	
	@Override
	public TermReference.TermDataType getValidType() {
		return TermReference.TermDataType.INTEGER;
	}


	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		code.append(Operator.EQUAL.op);
		code.append(" ");
		code.append(options.getLhsTermReference());
		code.append(" ");
		super.generateCode(options,code);
	}
}
