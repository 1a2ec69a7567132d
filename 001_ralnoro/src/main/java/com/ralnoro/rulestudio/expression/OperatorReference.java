/*
 * Parses one operator token and records which Operator it is, checking it against the group its
 * subclass passes to the constructor. internalVisit reads the next token and maps it through
 * findOperatorReference. A missing or unmatched token raises an AstNodeProcessingException that
 * carries the allowed operators as text. generateCode then writes back the canonical token of the
 * stored operator.
 */
package com.ralnoro.rulestudio.expression;

public abstract class OperatorReference extends AbstractAstNode
{
  /**
   * Package-private so ReserveLookupTableFunction can set it directly when it substitutes a
   * default "=". It stays null until internalVisit matches a token.
   */
  Operator operator;

  private Operator[] possibleOperators;
  

  public static class BooleanOperatorReference extends OperatorReference
  {
    public BooleanOperatorReference()
    {
      super(Operator.AVAILABLE_BOOLEAN_OPERATORS);
    }
  }
    
  public static class ArithmeticOperatorReference extends OperatorReference
	{
		public ArithmeticOperatorReference()
		{
			super(Operator.AVAILABLE_ARITHMETIC_OPERATORS);
		}
	}

	public static class NumberToBooleanOperatorReference extends OperatorReference
	{
		public NumberToBooleanOperatorReference()
		{
			super(Operator.AVAILABLE_NUMBER_TO_BOOLEAN_OPERATORS);
		}
	}

	public static class AnyToBooleanOperatorReference extends OperatorReference
	{
		public AnyToBooleanOperatorReference()
		{
			super(Operator.AVAILABLE_ANY_TO_BOOLEAN_OPERATORS);
		}
	}

  public static class AssignemtnOperatorReference extends OperatorReference
  {
    public AssignemtnOperatorReference()
    {
      super(Operator.AVAILABLE_ASSIGNMENT_OPERATORS);
    }
  }
  
	public OperatorReference(Operator[] possibleOperators)
	{
		this.possibleOperators = possibleOperators;
	}

  public void generateCode(CodeGenerationOptions options,
                           StringBuffer code)
  {
    code.append(operator.op);
  }

  protected void internalVisit(RuleExpressionParser parser)
    throws AstNodeProcessingException
  {
    RuleExpressionParser.ExpressionToken token = getNextToken(parser);

    // A null token is reported with the Missing message key; a non-matching token is reported with
    // InvalidToken plus the rejected text.
    if (token != null)
    {
      operator = findOperatorReference(token.toString());
        
      if (operator == null)
      {
        throw new AstNodeProcessingException("OperatorReference.InvalidToken.error.fmt.txt",
                                             new String[] { token.toString(), createOperatorString() });
      }
    }
    else
    {
      throw new AstNodeProcessingException("OperatorReference.Missing.error.fmt.txt",
                                           new String[] {  createOperatorString() });
    }
  }

  /**
   * Joins the allowed tokens with commas and no spaces; for example, the arithmetic group gives
   * "+,-,*,/".
   */
  private String createOperatorString()
  {
    StringBuffer operatorString = new StringBuffer();

    for (int i = 0; i < possibleOperators.length; i++)
    {
      operatorString.append(possibleOperators[i]);
      
      if ((i+1) < possibleOperators.length)
      {
        operatorString.append(",");
      }
    }
    
    return operatorString.toString();
  }

  /**
   * Returns the first match in array order, or null if none matches. Because matching is
   * case-insensitive equality, "OR" resolves to Operator.OR.
   */
  private Operator findOperatorReference(String token)
	{
		for (int i = 0; i < possibleOperators.length; i++)
		{
			if (possibleOperators[i].isContainedWithin(token))
			{
				return possibleOperators[i];
			}
		}
    
		return null;
	}
}
