/*
 * AstNodeProcessingException subtype thrown by MacroVariableReference and MissingNumeric on a
 * non-matching token.
 */
package com.ralnoro.rulestudio.expression;

public class NonAlertableParsingException extends AstNodeProcessingException {

	private static final long serialVersionUID = -4923701646581552626L;

}
