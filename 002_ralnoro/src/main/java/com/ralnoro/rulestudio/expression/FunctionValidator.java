package com.ralnoro.rulestudio.expression;

/**
 * Function holds one static instance, so an implementation serves every parsed call.
 */
public interface FunctionValidator {

	/**
	 * Validates the function name without context validation
	 * 
	 * @param functionName
	 * @return true if the function name is valid
	 */
	public boolean validate(String functionName);

	/**
	 * Validates the function name within the action/condition context– i.e. restrict the functions in conditions and actions
	 * 
	 * @param action
	 * @param functionName
	 * @return true if the function name is valid
	 */
	public boolean validateInContext(boolean action, String functionName);

}
