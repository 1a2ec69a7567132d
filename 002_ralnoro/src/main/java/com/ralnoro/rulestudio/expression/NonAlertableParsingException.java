/*
 * Exception with one shared instance, thrown by the macro-variable and missing-numeric nodes when
 * a token does not fit.
 */
package com.ralnoro.rulestudio.expression;

public class NonAlertableParsingException extends AstNodeProcessingException {
	public static final NonAlertableParsingException INSTANCE = new NonAlertableParsingException();
	private static final long serialVersionUID = -4923701646581552626L;
}
