package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.List;

/**
 * The goal of this class is to capture a list of nodes and only attempt to validation the data types after all nodes have been processed.
 *  This is necessary because the parsing is peculiar in that order of processing does not parallel the order of the nodes in the profile.
 * 
 *
 */
public class DataTypeValidationContext {
	
	List<NodeType> nodes = new ArrayList<>();
	int currentNodeIndex=-1;
	
	/**
	 * Pairs a node with the data type it produces.
	 */
	static class NodeType {
		AstNode node;
		TermReference.TermDataType validType;
		
		/**
		 * On a mismatch, the error names the first term reference found, checking the argument
		 * node before this one. A node with exactly one child is searched for nested references,
		 * as in strLen(term). If neither side holds one, a RuntimeException is thrown instead of a
		 * validation error.
		 */
		void compatible(NodeType node,CodeGenerationOptions errorMessageGenerationOptions) throws AstNodeProcessingException{
			
			boolean valid = node.validType.isCompatibleWith(this.validType);
			
			if(!valid){
				TermReference ref = null;
				TermReference.TermDataType expected = null;
				TermReference.TermDataType termDataType = null;
				
				boolean typeContainsTermReference = (node.node instanceof TermReference);
				boolean thisContainsTermReference = (this.node instanceof TermReference);
				
				if(thisContainsTermReference == false && typeContainsTermReference == false ){
					
//					The case of strLen(<term Reference...
					if(node.node.getOrderedChildren().size()==1){
						List<TermReference> allTermReferences = node.node.getAllTermReferences();
						typeContainsTermReference=!allTermReferences.isEmpty();
					}
					
					if(typeContainsTermReference ==false && this.node.getOrderedChildren().size()==1){
						List<TermReference> allTermReferences = this.node.getAllTermReferences();
						thisContainsTermReference=!allTermReferences.isEmpty();
					}
					
				}
				
				
				if(typeContainsTermReference){
					ref = node.node.getAllTermReferences().get(0);
					expected = this.validType;
					termDataType = node.validType;
				}
				else if(thisContainsTermReference){
					ref = this.node.getAllTermReferences().get(0);
					expected = node.validType;
					termDataType = this.validType;
				}
				else
					throw new RuntimeException("No Term reference found!!!");

				throw new DataTypeValidationException.RhsTermDataTypeValidationException(ref, expected, termDataType, errorMessageGenerationOptions);
			}
		}

	}
	
	/**
	 * Checks only the most recently added node against the one or two before it. With fewer than
	 * two nodes it does nothing. With 3 nodes it checks node 1 and node 0 against node 2.
	 */
	void validateContext(CodeGenerationOptions errorMessageGenerationOptions) throws AstNodeProcessingException{
		
		if(nodes.size() <= 1)
			return;
		
		if(nodes.size() == 2){
			nodes.get(currentNodeIndex - 1).compatible(nodes.get(currentNodeIndex),errorMessageGenerationOptions);
		}
		else{
			nodes.get(currentNodeIndex - 1).compatible(nodes.get(currentNodeIndex),errorMessageGenerationOptions);
			nodes.get(currentNodeIndex - 2).compatible(nodes.get(currentNodeIndex),errorMessageGenerationOptions);
		}
		
	
	}
	
	/**
	 * currentNodeIndex must stay equal to nodes.size() - 1, so add nodes only through this method.
	 */
	void addNode(NodeType nodeType){
		nodes.add(nodeType);
		currentNodeIndex++;
	}
	
}
