/*
 * Parses a reserved lookup call: an operator, the function name with its opening parenthesis, a
 * lookup name literal, any comma-separated extra arguments and a closing parenthesis. The lookup
 * name is resolved through the parser's lookupResolver. Two fixed signatures, Lookup and
 * LookupValue, each supply the allowed operator group, the extra argument types and the message
 * keys, and the nested subclasses bind one signature each. internalVisit must run before
 * generateCode, which reads the operator, the name node and the argument list that the visit
 * fills.
 */
package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.List;

public abstract class ReserveLookupTableFunction extends AbstractAstNode
{
  /**
   * Not assignment-only and with no extra arguments, so the operator may be "=" or "^=".
   */
  public static final ReserveFunctionSignature LOOKUP = new ReserveFunctionSignature("Lookup",
                                                                                    false,
                                                                                    "ReserveFunctionSignature.invalidInTableFunctionSignature.Error.txt",
                                                                                    "InTable.ExpectedTextMessage.txt",
                                                                                    new Class[] {} );
  
  /**
   * Assignment-only with one string argument, so only "=" is accepted, followed by a name and a
   * value.
   */
  public static final ReserveFunctionSignature LOOKUPVALUE = new ReserveFunctionSignature("LookupValue",
                                                                                          true,
                                                                                          "ReserveFunctionSignature.invalidInTableValueFunctionSignature.Error.txt",
                                                                                          "InTableValue.ExpectedTextMessage.txt",
                                                                                          new Class[] { SingleOptionAstNode.AnyString.class } );
  
  public static final ReserveFunctionSignature[] RESERVED_FUNCTIONS = new ReserveFunctionSignature[] 
    {
      LOOKUP,
      LOOKUPVALUE,
    };
  
  /**
   * Chosen by the subclass constructor; it decides the operator group, the expected function
   * token, the extra argument types and the error keys.
   */
  private ReserveFunctionSignature reserveFunctionSignature;

  /**
   * Object returned by the resolver for the parsed name. It is null until internalVisit resolves
   * it, and a failed resolution throws instead of leaving it null.
   */
  private Object lookup;

  protected Literal.StringLiteral lookupNameAstNode;

  protected OperatorReference operatorReference;
  
  /**
   * Filled in signature order; the LookupValue generator reads index 0, its single string
   * argument.
   */
  protected List<AstNode> additionArgNodes; 

  
  public ReserveLookupTableFunction(ReserveFunctionSignature reserveFunctionSignature)
  {
    this.reserveFunctionSignature = reserveFunctionSignature;
    
    additionArgNodes = new ArrayList<AstNode>();
  }
  
  protected void internalVisit(RuleExpressionParser parser)
    throws AstNodeProcessingException
  {
    // Operator reference
    AstNodeFactory.NodeParsingResults operatorResults = 
      nodeFactory.getNodeOfType(parser,
                                this.reserveFunctionSignature.isAssignmentOnly() ? OperatorReference.AssignemtnOperatorReference.class : OperatorReference.AnyToBooleanOperatorReference.class);
                                   
    // A failed operator parse is not an error: "=" is assumed, and a fresh assignment reference is
    // built with its operator set directly.
    if (!operatorResults.hasErrors())
    {
      operatorReference = (OperatorReference)operatorResults.node; 
    }
    else // assume "="
    {
      operatorReference = new OperatorReference.AssignemtnOperatorReference();
      operatorReference.operator = Operator.EQUAL;
    }
    
    addChild(operatorReference);

    // the functionName(  
    RuleExpressionParser.ExpressionToken token = getNextToken(parser);
    
    // The function token must include the opening parenthesis; for example, "lookupvalue(" matches
    // LOOKUPVALUE. Any other token raises the expected-text message with false, while the failures
    // after this point pass true.
    if ((token != null) && 
		reserveFunctionSignature.matchingFunctionReference(token.toString()))
    {
      // lookupName
      AstNodeFactory.NodeParsingResults lookupResults = 
          nodeFactory.getNodeOfType(parser,
                                    Literal.StringLiteral.class);
                             
      if (lookupResults.hasErrors())
      {
        throw new AstNodeProcessingException(this.reserveFunctionSignature.getInvalidSignatureErrorProperty(),
                                             null, true);
      }
      
      // Quotes are stripped only for resolution; the literal node is kept as a child so that
      // generation can emit its token.
      String lookupName = Literal.StringLiteral.stripQuotes((Literal.StringLiteral) lookupResults.node);
      
      lookup = parser.lookupResolver.findLookupByName(lookupName);

      if (lookup == null)
      {
        throw new AstNodeProcessingException("ReserveLookupTableFunction.invalidLookup.Error.fmt.txt",
                                             new String[] { lookupName }, true);
      }
      
      lookupNameAstNode = (Literal.StringLiteral)(lookupResults.node);
      
      addChild(lookupNameAstNode);


      // look for additional arguments
      for (int i = 0; i < reserveFunctionSignature.getAdditionalArguments().length; i++)
      {
        // COMMA
        token = getNextToken(parser);
        
        // Each extra argument must follow a comma. LOOKUP's array is empty, so this loop is
        // skipped and the next token must be ")".
        if ((token != null) && 
            (token.equals(",")))
        {
          Class<? extends AstNode> argType = reserveFunctionSignature.getAdditionalArguments()[i];
          
          AstNodeFactory.NodeParsingResults results =
            nodeFactory.getNodeOfType(parser, argType);
          
          if (results.hasErrors())
          {
            throw new AstNodeProcessingException(this.reserveFunctionSignature.getInvalidSignatureErrorProperty(),
                                                 null, true);
          }
          
          // The node goes into additionArgNodes for positional access during generation, as well
          // as into the child list.
          addAdditionalArgNode(results);
          addChild(results);
        }
        else
        {
          throw new AstNodeProcessingException(this.reserveFunctionSignature.getInvalidSignatureErrorProperty(),
                                               null, true);
        }
      }
      
      // )
      token = getNextToken(parser);
        
      // Anything other than ")" after the expected arguments rejects the call, including a comma
      // that starts an extra argument.
      if ((token == null) || 
          (!token.equals(")")))
      {
        throw new AstNodeProcessingException(this.reserveFunctionSignature.getInvalidSignatureErrorProperty(),
                                             null, true);
      }
        
    }
    else
    {
      throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
    }
  }
	
  private void addAdditionalArgNode(AstNodeFactory.NodeParsingResults results)
	{
		additionArgNodes.add(results.node);
	}

  public String getExpectedTextMessage()
  {
    return this.reserveFunctionSignature.getExpectedTextMessage();
  }
  

  public Object getLookup()
  {
    return lookup;
  }
  
  public static class ReserveFunctionInTable extends ReserveLookupTableFunction
  {
    public ReserveFunctionInTable()
    {
      super(LOOKUP);
    }
    
    public void generateCode(CodeGenerationOptions options,
                             StringBuffer code)
    {
      // SAS form: uses the left term and the lookup name as keys and compares the find result to 0
      // with the parsed operator. With "^=", lhs AGE and a name node writing N, it emits
      // "lookupValues.find( key:AGE , key: N ) ^= 0 ".
      if (options.generatingForSas)
      {
        code.append("lookupValues.find( ");
        code.append("key:");
        code.append(options.lhsTermReference);
        code.append(" , ");
        code.append("key: ");
        lookupNameAstNode.generateCode(options, code);
        code.append(" ) ");
        code.append(operatorReference.operator.op);
        code.append(" 0 ");
      }
      else
      {
        // Rule-text form: rebuilds the call from the stored operator, the canonical function name
        // and the raw name token, giving for example "= Lookup( N ) ".
        code.append(operatorReference.operator.op);
        code.append(" ");
        code.append(LOOKUP.functionName);
        code.append("(");
        code.append(" ");
        code.append(lookupNameAstNode.token);
        code.append(" ");
        code.append(")");
        code.append(" ");
      }
    }
  }
  
  public static class ReserveFunctionInTableValue extends ReserveLookupTableFunction
  {
    public ReserveFunctionInTableValue()
    {
      super(LOOKUPVALUE);
    }
    
    public void generateCode(CodeGenerationOptions options,
                             StringBuffer code)
    {
      if (options.generatingForSas)
      {
        // SAS form: first checks that the extra argument is found under the lookup name, then
        // applies the parsed operator to give the left term LOOKUP_VALUE. With argument V, name N
        // and lhs X it emits "if lookupValues.find( key:V , key: N ) = 0  then X = LOOKUP_VALUE ".
        code.append("if lookupValues.find( ");
        code.append("key:");
        additionArgNodes.get(0).generateCode(options, code);
        code.append(" , ");
        code.append("key: ");
        lookupNameAstNode.generateCode(options, code);
        code.append(" ) ");
        // A fixed "=" here, whereas the InTable form compares with the parsed operator.
        code.append(Operator.EQUAL.op);
        code.append(" 0 ");
        code.append(" then ");
        code.append(options.lhsTermReference);
        code.append(" ");
        code.append(operatorReference.operator.op);
        code.append(" ");
        code.append("LOOKUP_VALUE");
        code.append(" ");
      }
      else
      {
        code.append(operatorReference.operator.op);
        code.append(" ");
        code.append(LOOKUPVALUE.functionName);
        code.append("(");
        code.append(" ");
        code.append(lookupNameAstNode.token);
        code.append(" ");
        code.append(",");
        code.append(" ");
        additionArgNodes.get(0).generateCode(options, code);
        code.append(" ");
        code.append(")");
        code.append(" ");
      }
      
    }
  }
  
  /**
   * Immutable description of one reserved function; the two constants above are built through its
   * private constructor.
   */
  public static class ReserveFunctionSignature
  {
    private String functionName;
    
    private String invalidSignatureErrorProperty;

    private String expectedTextMessage;
    
    private boolean assignmentOnly;
    
    /**
     * The varargs parameter receives the array passed by each constant as it is, so LOOKUP's empty
     * array means zero extra arguments.
     */
    private Class<? extends AstNode>[] additionalArguments;
    
    private ReserveFunctionSignature(String functionName,
                                     boolean assignmentOnly,
                                     String invalidSignatureErrorProperty,
                                     String expectedTextMessage, 
                                     Class<? extends AstNode>... additionalAgrs)
    {
      this.functionName = functionName;
      this.assignmentOnly  = assignmentOnly;
      this.additionalArguments = additionalAgrs;
      this.invalidSignatureErrorProperty = invalidSignatureErrorProperty;
      this.expectedTextMessage = expectedTextMessage;
    }
    
    /**
     * Returns false for null. Otherwise it compares, ignoring case, against the name plus "(", so
     * "LOOKUP(" matches Lookup but "Lookup" alone does not.
     */
    public boolean matchingFunctionReference(String functionReference)
    {
      if (functionReference == null)
      {
        return false;
      }
      else
      {
        return functionReference.equalsIgnoreCase(this.functionName + "(");
      }
    }

    public Class<? extends AstNode>[] getAdditionalArguments()
    {
      return additionalArguments;
    }

    public String getFunctionName()
    {
      return functionName;
    }
    
    public String getInvalidSignatureErrorProperty()
    {
      return invalidSignatureErrorProperty;
    }
    
    public String getExpectedTextMessage()
    {
      return expectedTextMessage;
    }
    
    public boolean isAssignmentOnly()
    {
      return assignmentOnly;
    }
  }
  
}
