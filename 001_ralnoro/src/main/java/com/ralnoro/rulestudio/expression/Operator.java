/*
 * Defines a closed set of operator constants, each wrapping its source token, and groups them into
 * arrays that OperatorReference subclasses use as their allowed choices. The private constructor
 * keeps the set fixed, so constants can be compared by identity. Code generators in this package
 * read the op field directly.
 */
package com.ralnoro.rulestudio.expression;

public class Operator
{
  public static final Operator EQUAL = new Operator("=");
  public static final Operator NOT_EQUAL = new Operator("^=");

  public static final Operator PLUS = new Operator("+");
  public static final Operator MINUS = new Operator("-");
  public static final Operator MULTIPLY = new Operator("*");
  public static final Operator DIVIDE = new Operator("/");

  public static final Operator AND = new Operator("and");
  public static final Operator OR = new Operator("or");

  public static final Operator GREATERTHAN = new Operator(">");
  public static final Operator GREATERTHANOREQUAL = new Operator(">=");
  public static final Operator LESSTHAN = new Operator("<");
  public static final Operator LESSTHANOREQUAL = new Operator("<=");

  /**
   * Holds only EQUAL, which also sits in AVAILABLE_ANY_TO_BOOLEAN_OPERATORS, so "=" parses as an
   * assignment or a comparison depending on which group is asked for.
   */
  public static final Operator[] AVAILABLE_ASSIGNMENT_OPERATORS = new Operator[]
    {
      EQUAL,
    };
  
	public static final Operator[] AVAILABLE_BOOLEAN_OPERATORS = new Operator[]
		{
			AND,
			OR,
		};

  public static final Operator[] AVAILABLE_ARITHMETIC_OPERATORS = new Operator[]
    {
      PLUS,
      MINUS,
      MULTIPLY,
      DIVIDE,
    };

	public static final Operator[] AVAILABLE_NUMBER_TO_BOOLEAN_OPERATORS = new Operator[]
		{
			GREATERTHAN,
			GREATERTHANOREQUAL,
			LESSTHAN,
			LESSTHANOREQUAL,
		};

  public static final Operator[] AVAILABLE_ANY_TO_BOOLEAN_OPERATORS = new Operator[]
	  {			
			EQUAL,
			NOT_EQUAL,
	  };
  
	/**
	 * Lists four of the groups; the assignment group is not among them.
	 */
	public static final Operator[][] AVAILABLE_OPERATORS = new Operator[][]
		{
			AVAILABLE_BOOLEAN_OPERATORS,
			AVAILABLE_ARITHMETIC_OPERATORS,
			AVAILABLE_NUMBER_TO_BOOLEAN_OPERATORS,
			AVAILABLE_ANY_TO_BOOLEAN_OPERATORS,
    };

  String op;
  
  private Operator(String token)
  {
    this.op = token;
  }

  public String toString()
  {
    return op;
  }

	/**
	 * Compares the whole token with case ignored: "AND" and "And" match AND, but "and1" does not.
	 */
	boolean isContainedWithin(String token)
	{
		return token.equalsIgnoreCase(op);
	}
}
