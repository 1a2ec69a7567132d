/*
 * Single-method contract for translating a rule expression into target statement text.
 */
package com.ralnoro.rulestudio.codegen;

public interface RuleStudioCodeGenerator {

	String translateExpression(String expr, String partialStmt, boolean isConsequence) throws Exception;
}
