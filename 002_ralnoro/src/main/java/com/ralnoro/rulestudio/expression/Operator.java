/*
 * Defines the fixed operator constants, each pairing its source text with the Velocity macro call
 * used when generating Velocity code. It also groups them into arrays that set which operators
 * each OperatorReference subclass accepts. The private constructor keeps the set closed.
 */
package com.ralnoro.rulestudio.expression;

public class Operator {
	public static final Operator EQUAL = new Operator("=","#equal()");
	/**
	 * Shares "=" with EQUAL and differs only in its macro, so which one a token resolves to
	 * depends on the array being searched.
	 */
	public static final Operator ASSIGNMENT = new Operator("=","#assigment()");
	public static final Operator NOT_EQUAL = new Operator("^=","#notEqual()");
	
	public static final Operator PLUS = new Operator("+","#plus()");
	public static final Operator MINUS = new Operator("-","#minus()");
	public static final Operator MULTIPLY = new Operator("*","#multiply()");
	public static final Operator DIVIDE = new Operator("/","#divide()");

	public static final Operator AND = new Operator("and","#andOperator()");
	public static final Operator OR = new Operator("or","#orOperator()");

	public static final Operator GREATERTHAN = new Operator(">","#greaterThan()");
	public static final Operator GREATERTHANOREQUAL = new Operator(">=","#greaterThanOrEqual()");
	public static final Operator LESSTHAN = new Operator("<","#lessThan()");
	public static final Operator LESSTHANOREQUAL = new Operator("<=","#lessThanOrEqual()");
	
	public static final Operator[] AVAILABLE_ASSIGNMENT_OPERATORS = new Operator[] {
		ASSIGNMENT
	};
	public static final Operator[] AVAILABLE_BOOLEAN_OPERATORS = new Operator[] {
		AND, OR
	};
	
	public static final Operator[] AVAILABLE_ARITHMETIC_OPERATORS = new Operator[] {
	PLUS, MINUS, MULTIPLY, DIVIDE
	};
	
	/**
	 * Scorecard expressions allow only addition.
	 */
	public static final Operator[] AVAILABLE_SCORECARD_OPERATORS = new Operator[] {
	PLUS
	};
	
	public static final Operator[] AVAILABLE_NUMBER_TO_BOOLEAN_OPERATORS = new Operator[] {
	GREATERTHAN, GREATERTHANOREQUAL, LESSTHAN, LESSTHANOREQUAL
	};
	
	public static final Operator[] AVAILABLE_ANY_TO_BOOLEAN_OPERATORS = new Operator[] {
	EQUAL, NOT_EQUAL
	};
	
	String op;
	String velocityMacroReference;
	
	private Operator(String token, String velocityMacroReference) {
		this.velocityMacroReference = velocityMacroReference;
		this.op = token;
	}
	
	/**
	 * Returns the source text, which is how operators appear in the allowed-operator list in error
	 * messages.
	 */
	public String toString() {
		return op;
	}
	
	/**
	 * Whole-token, case-insensitive equality: "AND" matches and, while "andx" does not.
	 */
	boolean isContainedWithin(String token) {
		return token.equalsIgnoreCase(op);
	}
	
}
