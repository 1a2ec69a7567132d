/*
 * Package-private interface with a single setter for a must-be-full-match flag.
 */
package com.ralnoro.rulestudio.expression;

interface FullExpressionMatchSupport {

	void setMustBeFullMatch(boolean mustBeFullMatch);

}
