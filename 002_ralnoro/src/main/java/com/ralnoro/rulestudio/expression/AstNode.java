/*
 * Declares the contract for nodes of a rule-expression syntax tree: a node is visited with a
 * RuleExpressionParser, reads or pushes back tokens through it, can roll back its parsing, and
 * appends generated code to a shared builder.
 */
package com.ralnoro.rulestudio.expression;

import java.util.List;

import com.ralnoro.rulestudio.expression.RuleExpressionParser.ExpressionToken;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

public interface AstNode {

	public void visit(RuleExpressionParser parser) throws AstNodeProcessingException;

	public int getNumberOfTokensProcessed();

	public ExpressionToken getNextToken(RuleExpressionParser parser);

	public void unreadToken(RuleExpressionParser parser);

	public List<AstNode> getOrderedChildren();

	public void rollbackParsingOfNode(RuleExpressionParser parser);

	/**
	 * Output is appended to the caller's StringBuilder rather than returned.
	 */
	public void generateCode(CodeGenerationOptions options, StringBuilder code);

	public List<TermReference> getAllTermReferences();

	public List<MacroVariableReference> getMacroVariableReferences();

	public Object getLookupReference();

	public String getExpectedTextMessage();

	/**
	 * Failures surface as AstNodeProcessingException.
	 */
	public TermDataType validateTermDataTypes(String lhsTerm, TermDataType lhsTermDataType,
			CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException;

	public TermDataType getValidType();

	public AstNode getDirectChildNode(Class<? extends AstNode> nodeType);

}
