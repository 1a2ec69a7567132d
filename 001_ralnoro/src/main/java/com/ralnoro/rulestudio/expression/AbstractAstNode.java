/*
 * Base behaviour shared by syntax tree nodes. Each node counts the tokens it reads itself and
 * keeps its children in parse order. On a failed visit it rolls back its children and then its own
 * tokens, so the parser cursor returns to where the node started. Code generation and the
 * reference searches walk the children in that order.
 */
package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractAstNode implements AstNode {
	/**
	 * Counts only tokens this node read through getNextToken; children keep their own counts,
	 * which is why rollback recurses.
	 */
	int numberOfTokensProcessed;
	
	private List<AstNode> orderedChildren;
	
	protected AstNodeFactory nodeFactory;
	
	public AbstractAstNode() {
		nodeFactory = new AstNodeFactory();
		
		numberOfTokensProcessed = 0;
		orderedChildren = new ArrayList<AstNode>();
	}
	
	/**
	 * Implements the visit method to include validation actions appropriate for
	 * all AST Nodes.
	 * 
	 * @see com.ralnoro.rulestudio.expression.AstNode#visit(com.ralnoro.rulestudio.expression.RuleExpressionParser)
	 */
	public void visit(RuleExpressionParser parser) throws AstNodeProcessingException {
		// A node that names expected text fails with an end-of-expression error when visited with
		// no tokens left.
		if (getExpectedTextMessage() != null && parser.parsingComplete())
				throw new EndOfExpressionException(getExpectedTextMessage());
		
		try {
			internalVisit(parser);
		}
		catch (AstNodeProcessingException e) {
			// Keeps a position already recorded deeper down; zero or below counts as unset and
			// takes the current cursor.
			if (e.getTokenErrorFoundAt() <= 0)
				e.setTokenErrorFoundAt(parser.currentToken);
			
			// Rolling back before rethrowing lets the caller try another alternative from the same
			// position.
			rollbackParsingOfNode(parser);
			
			throw e;
		}
	}
	
	/**
	 * Adds this node's own count to each direct child's own count; grandchildren's tokens are not
	 * included.
	 */
	protected int getTotalNumberOfTokensProcessed() {
		int numberProcessed = getNumberOfTokensProcessed();
		
		for (AstNode node : getOrderedChildren()) {
			numberProcessed += node.getNumberOfTokensProcessed();
		}
		
		return numberProcessed;
	}
	
	protected abstract void internalVisit(RuleExpressionParser parser)
	throws AstNodeProcessingException;
	
	/**
	 * Returns the number of tokens processed that should be rolled back
	 * when this node fails parsing. 
	 * 
	 * @return
	 * 	The number of tokens the parser should roll back when rolling
	 * back this node.
	 * 
	 * @see com.ralnoro.rulestudio.expression.AstNode#getNumberOfTokensProcessed()
	 */
	public int getNumberOfTokensProcessed() {
		return numberOfTokensProcessed;
	}
	
	public RuleExpressionParser.ExpressionToken getNextToken(RuleExpressionParser parser) {
		RuleExpressionParser.ExpressionToken token = parser.nextToken();
		
		// Reading past the end returns null without raising the count, so rollback does not
		// overshoot.
		if (token != null)
			numberOfTokensProcessed++;
		
		return token;
	}
	
	public void unreadToken(RuleExpressionParser parser) {
		parser.previousToken();
		
		// Decrements unconditionally, so it must only undo a token this node read through
		// getNextToken.
		numberOfTokensProcessed--;
	}
	
	public List<AstNode> getOrderedChildren() {
		return orderedChildren;
	}
	
	public void addChild(AstNode node) {
		orderedChildren.add(node);
	}
	
	public void addChild(AstNodeFactory.NodeParsingResults node) {
		addChild(node.node);
	}
	
	public void rollbackParsingOfNode(RuleExpressionParser parser) {
		for (AstNode child : getOrderedChildren())
			child.rollbackParsingOfNode(parser);
		
		// The counter is reset so a second rollback of the same node moves nothing.
		parser.moveTokenCursorBack(getNumberOfTokensProcessed());
		numberOfTokensProcessed = 0;
	}
	
	public void generateCode(CodeGenerationOptions options, StringBuffer code) {
		Iterator<AstNode> iterator = getOrderedChildren().iterator();
		while (iterator.hasNext()) {
			AstNode node = iterator.next();
			node.generateCode(options, code);

			// Children are joined by single spaces, with none after the last.
			if (iterator.hasNext())
				code.append(" ");
		}
	}
	
	public List<TermReference> getAllTermReferences() {
		List<TermReference> references = new ArrayList<TermReference>();
	
		for (AstNode node : getOrderedChildren()) {
			if (node instanceof TermReference) 
				references.add((TermReference)node);
			else
				references.addAll(node.getAllTermReferences());
		}
		
		return references;
	}
	
	public List<MacroVariableReference> getMacroVariableReferences() {
		List<MacroVariableReference> references = new ArrayList<MacroVariableReference>();
	
		for (AstNode node : getOrderedChildren()) {
			if (node instanceof MacroVariableReference) 
				references.add((MacroVariableReference)node);
			else
				references.addAll(node.getMacroVariableReferences());
		}
		
		return references;
	}
	
	public Object getLookupReference() {
		for (AstNode node : getOrderedChildren()) {
			// Depth-first search in child order; the first lookup found wins.
			if (node instanceof ReserveLookupTableFunction) 
				return ((ReserveLookupTableFunction)node).getLookup();
			
			Object ref = node.getLookupReference();
			if (ref != null)
				return ref;
		}
		
		return null;
	}
	
	/**
     * Default implementation that returns null. Can be overridden by extending
     * class to assist in better error reporting if need be.
	 */
	public String getExpectedTextMessage() {
		return null;
	}
}
