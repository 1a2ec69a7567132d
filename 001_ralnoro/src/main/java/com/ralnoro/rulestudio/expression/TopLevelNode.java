package com.ralnoro.rulestudio.expression;

/**
 * Any node however deep that can stand on it's own.  So a start would be
 * the root node for a rule, a start of a "customActionExpression", or the start of the 
 * "if" part of a decision table etc.
 * 
 *
 */
public abstract class TopLevelNode extends AbstractAstNode{
	protected boolean assignmentAssumed = false;
	public void generateCode(CodeGenerationOptions options, StringBuffer code){
		// The prefix is skipped only when the node has a lookup reference and the code is being
		// generated for SAS.
		if (getLookupReference() == null || !options.generatingForSas ){
			if ( options.includeLhs ){
				code.append(options.lhsTermReference);
				code.append(" ");
			}
			// Example: with lhsTermReference "X" and both flags set, the output starts "X = "
			// before the node's own code.
			if ( assignmentAssumed && options.includeAssumedOperators){
				code.append("= ");
			}
		}
		super.generateCode(options, code);
	}
}
