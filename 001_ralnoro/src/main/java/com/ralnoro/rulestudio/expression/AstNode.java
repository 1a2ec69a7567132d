package com.ralnoro.rulestudio.expression;

import java.util.List;

/**
 * Interface implemented by all Abstract Syntax Tree nodes in the RuleStudio object hierarchy.
 * All nodes are expected to know how to prepare themselves and their children
 * for generating code. 
 * 
 * The life cycle of using an {@link AstNode AstNode} is:
 * <ul>
 * <li>
 * 	The top most AST node's visit method gets called.
 * </li>
 * <li>
 * 	From within the visit call, the node picks the next sub-grammar and begins the process
 * necessary to find the appropriate token sequence that maps to the next of the objects in the AST hierarchy.
 * </li>
 * <li>
 * 	This process continues in a recursive nature until either all child nodes are visited, or an exception from the grammar
 * prevents proper evaluation and processing of the expression source.
 * </li>
 * <li>
 * 	Once the {@link #visit(com.ralnoro.rulestudio.expression.RuleExpressionParser) visit} method returns, the calling code can ask
 * the top most node to generate code based on the given expression.
 * </li>
 * </ul>
 * 
 */
public interface AstNode {
	/**
	 * Execute the visitation of a node in the AST. The {@link RuleExpressionParser} is used
	 * to determine the next token to assess. Visit is called by the larger object
	 * hierarchy to assess a particular token and move the parser currentToken position marker.
	 * 
	 * @param parser The instance of the {@link RuleExpressionParser} that
	 * stores the current state of grammar/token processing for the current
	 * expression.
	 * @throws AstNodeProcessingException Thrown during any problems encountered
	 * during processing.
	 */
	public void visit(RuleExpressionParser parser) throws AstNodeProcessingException;

	/**
	 * Returns the number of tokens processed that should be rolled back
	 * when this node fails parsing. 
	 * 
	 * @return
	 * 	The number of tokens the parser should roll back when rolling
	 * back this node.
	 */
	public int getNumberOfTokensProcessed();
	
	
	/**
	 * Reads the next token and counts it toward this node's rollback; returns null at end of
	 * input.
	 */
	public RuleExpressionParser.ExpressionToken getNextToken(RuleExpressionParser parser);
	
	/**
	 * Steps the parser back one token and removes it from the count; use it only for a token read
	 * through getNextToken.
	 */
	public void unreadToken(RuleExpressionParser parser);
	
	/**
	 * Children in parse order; code generation and the reference searches walk them in this order.
	 */
	public List<AstNode> getOrderedChildren();
	
	/**
	 * Rolls back parsing of a particular AST node and AST nodes children.
	 * @param parser
	 * 	The parser whose token cursor is moved back.
	 */
	public void rollbackParsingOfNode(RuleExpressionParser parser);
	
	/**
	 * Generates code for the hierarchy rooted at the node this method
	 * is called upon.
	 * 
	 * @param options {@link CodeGenerationOptions} object that defines
	 * the code generation options to use when generating code for the 
	 * expression.
	 * @param code StringBuffer that is used to append generated code
	 * to.
	 */
	public void generateCode(CodeGenerationOptions options, StringBuffer code);
	
	/**
	 * Returns all of the term references associated with an expression.
	 */
	public List<TermReference> getAllTermReferences();
	
	/**
	 * Returns all of the macro variable references associated with an expression.
	 */
	public List<MacroVariableReference> getMacroVariableReferences();
	
	/**
	 * Returns the lookup reference for a particular expression. This will be <b>null</b>
	 * for all expressions that use no lookup table. <i>Note:</i> All usages of multiple lookups within the same
	 * expression will result in the <b>first</b> lookup being returned.
	 *  
	 * @return
	 * 	The lookup used in an expression, or <b>null</b>.
	 */
	public Object getLookupReference();
	
	/**
	 * Returns a message indicating the next text this node may process
	 * or <b>null</b> if nothing is available. This is used when nodes
	 * are visited while an end of expression is detected preventing
	 * proper assessment of the hierarchy.
	 * 
	 * @return
	 * 	A string value containing the expected next text to parse or
	 * <b>null</b> if it is not known (or it makes no sense to do so).
	 */
	public String getExpectedTextMessage();
}
