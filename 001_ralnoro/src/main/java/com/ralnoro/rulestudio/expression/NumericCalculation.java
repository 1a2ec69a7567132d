/*
 * Parses a flat left-to-right chain of numbers joined by arithmetic operators, adding each number
 * and operator as a child in the order read. No precedence grouping is built, so "1 + 2 * 3"
 * yields five sibling children.
 */
package com.ralnoro.rulestudio.expression;

public class NumericCalculation extends AbstractAstNode
{
  protected void internalVisit(RuleExpressionParser parser)
    throws AstNodeProcessingException
  {
    AstNodeFactory.NodeParsingResults parsingResults = null;

      
    parsingResults = 
      nodeFactory.getNodeOfType(parser,
                                SingleOptionAstNode.AnyNumber.class);    
    parsingResults.throwErrorsAsNecessary(false);

    addChild(parsingResults);

    // consume operator/number pairs until no arithmetic operator follows
    while (true)
    {
      parsingResults = 
        nodeFactory.getNodeOfType(parser,
                                  OperatorReference.ArithmeticOperatorReference.class);
    
      // The chain ends quietly at the first point where no arithmetic operator parses.
      if ( parsingResults.hasErrors()) {	
		return;	    	
	  } else {
        addChild(parsingResults);

      	parsingResults =  nodeFactory.getNodeOfType(parser, SingleOptionAstNode.AnyNumber.class);
      	parsingResults.throwErrorsAsNecessary(true);
      	
      	addChild(parsingResults);
      }
    }

  }
}
