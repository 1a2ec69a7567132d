/*
 * Parses a numeric comparison as up to three children in order: a left NumericCalculation, a
 * comparison operator from the number-to-boolean group, and a right NumericCalculation. The nested
 * subclasses set lhsAssumed, so the left operand is skipped and parsing starts at the operator.
 * One of them also writes the assumed left-hand reference back out during code generation.
 */
package com.ralnoro.rulestudio.expression;

public class NumberToBooleanExpression extends AbstractAstNode
{
  /**
   * When true, internalVisit reads no left operand. Only the nested subclasses set it; they can
   * reach this private field because they are nested inside this class.
   */
  private boolean lhsAssumed = false;

  protected void internalVisit(RuleExpressionParser parser)
    throws AstNodeProcessingException
  {
    AstNodeFactory.NodeParsingResults parsingResults = null;
    
    if (!lhsAssumed)
    {
      parsingResults = 
        nodeFactory.getNodeOfType(parser,
                                  NumericCalculation.class);
                         
      parsingResults.throwErrorsAsNecessary(false,
                                            getExpectedTextMessage(),
                                            false, true);
      
      addChild(parsingResults);
    }

    parsingResults = 
      nodeFactory.getNodeOfType(parser,
                                OperatorReference.NumberToBooleanOperatorReference.class);
          
    // lhsAssumed is passed through here, so the operator check is made differently when the
    // operator is the first thing parsed.
    parsingResults.throwErrorsAsNecessary(false,
                                          getExpectedTextMessage(),
                                          lhsAssumed, true);

    addChild(parsingResults);


    parsingResults = 
      nodeFactory.getNodeOfType(parser,
                                NumericCalculation.class);
          
    parsingResults.throwErrorsAsNecessary(true);
    
    addChild(parsingResults);
  }
  
  public String getExpectedTextMessage()
  {
    return "NumberToBooleanExpression.ExpectedTextMessage.txt";
  }
  
  public static class NumberToBooleanExpressionAssumedLhs extends NumberToBooleanExpression
  {
    public NumberToBooleanExpressionAssumedLhs()
    {
      super.lhsAssumed = true;
    }
    
    public void generateCode(CodeGenerationOptions options,
                             StringBuffer code)
    {
      // Prefixes the inherited output with the assumed left term and a space; for example,
      // lhsTermReference "AGE" gives "AGE " before the operator and right side.
      if (options.includeAssumedLhsReferences)
      {
        code.append(options.lhsTermReference);
        code.append(" ");
      }
      
      super.generateCode(options, code);
    }
    
  }

  public static class StartingNumberToBooleanExpressionAssumedLhs extends NumberToBooleanExpression
  {
    public StartingNumberToBooleanExpressionAssumedLhs()
    {
      // Sets the same flag but keeps the inherited generateCode, so no left term is written.
      super.lhsAssumed = true;
    }
  }
}
