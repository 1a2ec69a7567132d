/*
 * AstNodeProcessingException subtype with two constructors: one takes no arguments, the other
 * takes a message property and passes an empty argument array.
 */
package com.ralnoro.rulestudio.expression;

public class EndOfExpressionException extends AstNodeProcessingException {
	
	private static final long serialVersionUID = -587081575213128936L;

	public EndOfExpressionException() {
		super();
	}
	
	public EndOfExpressionException(String messageProperty) {
		super(messageProperty,new String[0]);
	}
	
}
