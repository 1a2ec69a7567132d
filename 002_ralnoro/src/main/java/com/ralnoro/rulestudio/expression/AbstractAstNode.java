package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each node counts only the tokens it read itself, so a rollback moves the parser back by exactly
 * that many.
 */
public abstract  class AbstractAstNode implements AstNode {
	int numberOfTokensProcessed=0;	
	//at this time the only children are direct
	//the children can also have children but 
	//are not accessible
	private List<AstNode> orderedChildren= new ArrayList<AstNode>();
	protected AstNodeFactory nodeFactory = AstNodeFactory.INSTANCE;
	
	public AbstractAstNode() {
		
	}
	
	public void visit(RuleExpressionParser parser) throws AstNodeProcessingException {
		// attempting to visit the current node indicates
		// it is necessary so if there are no more tokens
		// that is a problem.
		if (parser.parsingComplete() && getExpectedTextMessage() !=null) {
			throw new EndOfExpressionException(getExpectedTextMessage());
		}
		try {
			internalVisit(parser);
		}
		catch (AstNodeProcessingException e) {
			// A value of zero or less means no child set the position, so the error is placed at
			// the current token.
			if (e.getTokenErrorFoundAt() <=0 ) {
				//if the exception was thrown from a child than
				//the token will already be set if it is coming
				//from the current node if it is not setting it will
				//indicate this node had partial matches below it.
				e.setTokenErrorFoundAt(parser.currentToken);
			}
			//rollback if there was an error during parsing
			rollbackParsingOfNode(parser);
			throw e;
		}
	}
	
	/**
	 * this will add the tokens processed for the current
	 * node and any of its children.
	 */
	protected int getTotalNumberOfTokensProcessed() {
		// Sums this node and its direct children only; grandchildren's tokens are not included.
		int numberProcessed = getNumberOfTokensProcessed();
		for (AstNode node : getOrderedChildren() ) {
			numberProcessed+=node.getNumberOfTokensProcessed();
		}
		
		return numberProcessed;
	}

	protected abstract void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException;
		
	public int getNumberOfTokensProcessed() {
		return numberOfTokensProcessed;
	}
	
	public RuleExpressionParser.ExpressionToken getNextToken(RuleExpressionParser parser) {
		RuleExpressionParser.ExpressionToken token = parser.nextToken();
		// A null token at the end is not counted, so a rollback does not move back past the start.
		if (token!=null) {
			numberOfTokensProcessed++;
		}
		
		return token;
	}
	
	/**
	 * Decrements without checking, so call it only after getNextToken returned a token.
	 */
	public void unreadToken(RuleExpressionParser parser) {
		parser.previousToken();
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
		// Children move the cursor back by their own counts first, then this node by its own.
		for (AstNode child : getOrderedChildren()) {
			child.rollbackParsingOfNode(parser);
		}
		
		//this container resets the current token location
		parser.moveTokenCursorBack(getNumberOfTokensProcessed());
	}
	
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		Iterator<AstNode> iterator = getOrderedChildren().iterator();
		// Children are joined with single spaces and no trailing space.
		while (iterator.hasNext()) {
			AstNode node = iterator.next();
			node.generateCode(options, code);
			if (iterator.hasNext()) {
				code.append(" ");
			}
		}
	}
	
	public List<TermReference> getAllTermReferences() {
		List<TermReference> references = new ArrayList<TermReference>();
		for (AstNode node : getOrderedChildren()) {
			// A TermReference child is collected as is and not searched further.
			if (node instanceof TermReference) {
				references.add((TermReference)node);
			}
			else {
				references.addAll(node.getAllTermReferences());
			}
		}
		
		return references;
	}
	
	public List<MacroVariableReference> getMacroVariableReferences() {
		List<MacroVariableReference> references = new ArrayList<MacroVariableReference>();
		for (AstNode node : getOrderedChildren()) {
			if (node instanceof MacroVariableReference) {
				references.add((MacroVariableReference)node);
			}
			else {
				references.addAll(node.getMacroVariableReferences());
			}
		}
		
		return references;
	}
	
	public Object getLookupReference() {
		
		// Depth first; the first lookup found wins and later children are not searched.
		for (AstNode node : getOrderedChildren() ) {
			if (node instanceof ReserveLookupTableFunction) {
				return ((ReserveLookupTableFunction)node).getLookup();
			}
			else {
				Object ref = node.getLookupReference();
				if (ref!=null) {
					return ref;
				}
			}
		}
		
		return null;
	}
	
	//if not null it will be thrown if
	//there is no more text	
	public String getExpectedTextMessage() {
		return null;
	}
	
	/**
	 * will search the direct children of the current node
	 * returning the first one of the given type.  If the node
	 * has no children, the node itself is returned when it is
	 * of the given type.
	 */
	public AstNode getDirectChildNode(Class<? extends AstNode> nodeType) {
		List<AstNode> nodes = this.getOrderedChildren();
		// A leaf node can match itself, but a node with children never does.
		if (nodes== null || nodes.isEmpty()) {
			if (nodeType.isInstance(this)) {
				return this;
			}
			return null;
		}		
		
		for (AstNode child : nodes) {
			if (nodeType.isInstance(child)) {
				return child;
			}			
		}
		
		return null;
	}
	
	//validates all the children nodes of the current node.
	public TermReference.TermDataType validateTermDataTypes(String lhsTerm, TermReference.TermDataType lhsTermDataType, CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
		DataTypeValidationContext context = new DataTypeValidationContext();
		for(AstNode node : this.getOrderedChildren()) {
			TermReference.TermDataType foundDataType = node.validateTermDataTypes(lhsTerm,lhsTermDataType,errorMessagePrintingOptions);
			DataTypeValidationContext.NodeType type = new DataTypeValidationContext.NodeType();
			type.node = node;
			type.validType = foundDataType;
			context.addNode(type);
			// The context is checked after each child is added, so the first incompatible child
			// raises the error.
			context.validateContext(errorMessagePrintingOptions);
		}		
		
		// Returns this node's own type, not any type the children reported.
		return this.getValidType();
	}
}
