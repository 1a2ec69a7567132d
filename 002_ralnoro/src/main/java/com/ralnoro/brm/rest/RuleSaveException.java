package com.ralnoro.brm.rest;

import com.ralnoro.brm.rest.api.Expression;

import java.util.Map;
import java.util.Set;

/**
 * This class is used to store the object in which the parsing error value is
 * stored
 */
public class RuleSaveException extends Exception {

	/**
	 * For ACTIONS
	 */
	public static final String ACTIONS = "actions";
	/**
	 * For CONDITIONS
	 */
	public static final String CONDITIONS = "conditions";

	/**
	 * Error Object
	 */
	private Object errorObject;

	/**
	 * Serial VersionUID
	 */
	private static final long serialVersionUID = -7695596887677861349L;

	/**
	 * Get Error Object
	 * 
	 * @return Object
	 */
	public Object getErrorObject() {
		return errorObject;
	}

	/**
	 * Set Error Object
	 * 
	 * @param errorObject
	 */
	public void setErrorObject(Object errorObject) {
		this.errorObject = errorObject;
	}

	/**
	 * This function returns the message based on parsing error thrown
	 * 
	 * @param type
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String getMessageBasedOnParsingErrors(String type) {
		// The error object must be a map keyed by ACTIONS or CONDITIONS. If it was never set, get
		// throws NullPointerException.
		Map<String, Map<Expression, String>> errors = (Map<String, Map<Expression, String>>) this
				.getErrorObject();
		Map<Expression, String> errorsMap = errors.get(type);
		// Stays null when the type has no entry or an empty map, so callers must handle null.
		String errorsString = null;
		if (errorsMap != null && errorsMap.size() > 0) {
			errorsString = processParsingErrorMap(errorsMap);
		}
		return errorsString;
	}

	/**
	 * Process the Error Map and return the message, placed in first map
	 * 
	 * @param errors
	 * @return String
	 */
	private String processParsingErrorMap(Map<Expression, String> errors) {
		// Error message
		Set<Expression> keys = errors.keySet();
		StringBuffer buffer = new StringBuffer();
		// Writes one "expression -> message" line per key, in the map's iteration order.
		for (Expression expression : keys) {
			buffer.append(expression.getExpression());
			buffer.append(" -> ");
			buffer.append(errors.get(expression));
			buffer.append("\n");
		}
		return buffer.toString();
	}

}
