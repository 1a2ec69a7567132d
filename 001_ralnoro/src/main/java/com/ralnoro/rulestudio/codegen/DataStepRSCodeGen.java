/*
 * Turns a left operand and a right-hand rule expression into one SAS DATA step statement string.
 * An action holding a comparison is rejected first. AND and OR clauses that begin with < or > then
 * get the left operand inserted, and a "..." range is expanded and returned at once. Otherwise the
 * leading operator is split off or chosen, and a single-word operand is quoted before the parts
 * are joined.
 */
package com.ralnoro.rulestudio.codegen;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DataStepRSCodeGen implements RuleStudioCodeGenerator {
	public static final String DATASTEP_CODEGEN = "sasDSCodeGenerator";

	public static final String ACTION_WITH_RH_OPERATOR = "Action Indicated but an operator is also provided: ";

	/**
	 * Builds a SAS DATA Step statement from a left hand operand and a right hand expression.
	 *
	 * @param lhsOperand the left hand operand.
	 * @param rhsExpr the right hand expression.
	 * @param actionInd true when the expression is an action (assignment).
	 * @return the SAS statement.
	 * @exception Exception when an action is indicated but the expression contains an operator.
	 */
	public String translateExpression(String lhsOperand, String rhsExpr, boolean actionInd) throws Exception {

		List<String> operators = Arrays.asList("lt", "le", "gt", "ge", ">", ">=", "<", "<=", "eq", "=", "<>",
				"!=", "^=");

		String operator;
		// Letter operators must match as whole words and symbols as substrings, so "salt" does not
		// trip on lt but "a=b" trips on =.
		if (actionInd && expressionContainsOperator(rhsExpr, operators.toArray(new String[operators.size()]))) {
			throw new Exception(ACTION_WITH_RH_OPERATOR + rhsExpr);
		}

		for (String op : operators) {
			rhsExpr.replace(op, " " + op + " ");
		}

		rhsExpr = rhsExpr.trim();

		// Splits on a case-insensitive whole-word AND plus whitespace; with left operand X, "gt 5
		// and < 10" becomes "gt 5  and X < 10", with an extra space.
		String[] rhsAndTokens = rhsExpr.split("\\b[Aa][Nn][Dd]\\s+");

		if (rhsAndTokens.length > 1) {
			rhsExpr = rhsAndTokens[0];

			for (int i = 1; i < rhsAndTokens.length; i++) {
				if (rhsAndTokens[i].startsWith("<") || rhsAndTokens[i].startsWith(">"))
					rhsExpr = rhsExpr + " and " + lhsOperand + " " + rhsAndTokens[i];
				else
					rhsExpr = rhsExpr + " and " + rhsAndTokens[i];
			}
		}

		String[] rhsOrTokens = rhsExpr.split("\\b[Oo][Rr]\\s+");

		if (rhsOrTokens.length > 1) {
			rhsExpr = rhsOrTokens[0];

			for (int i = 1; i < rhsOrTokens.length; i++) {

				if (rhsOrTokens[i].startsWith("<") || rhsOrTokens[i].startsWith(">"))
					rhsExpr = rhsExpr + " or " + lhsOperand + " " + rhsOrTokens[i];
				else
					rhsExpr = rhsExpr + " or " + rhsOrTokens[i];
			}
		}

		String[] rhsTokens = rhsExpr.split(" ");
		String rhsOperand = "";

		// A range returns at once, unquoted: with left operand Age, "1...10" becomes "Age ge 1 and
		// Age le 10".
		if (rhsExpr.contains("...")) {
			String replaceText = " and " + lhsOperand + " le ";
			String newExpr = lhsOperand + " ge " + rhsExpr.replace("...", replaceText);
			rhsExpr = newExpr;
			return rhsExpr;
		}

		if (operators.contains(rhsTokens[0])) {
			operator = rhsTokens[0];

			for (int i = 1; i < rhsTokens.length; i++) {
				if (rhsTokens[i] != null)
					rhsOperand = rhsOperand + " " + rhsTokens[i];
			}
		} else {
			// With no leading operator token, an action always assigns. IN, LIKE or an operator at
			// the start means the text carries its own operator. An operator elsewhere marks a
			// complete comparison, of which only the text is returned.
			if (actionInd)
				operator = "=";
			else if (expressionStartsWithOperator(rhsExpr, blankOperatorList))
				operator = "";
			else if (expressionContainsOperator(rhsExpr, REMOVE_LEFT_OPERAND_OperatorList))
				operator = "REMOVE_LEFT_OPERAND";
			else
				operator = "=";

			rhsOperand = rhsExpr;

			// True and False become 1 and 0 only on this path, so "True" with left operand Flag
			// yields "Flag = 1".
			rhsOperand = rhsOperand.replace("True", "1").replace("False", "0");
		}

		rhsOperand = rhsOperand.trim();
		// Only an operand made of letters and digits, not all digits, is quoted: "M" gains quotes,
		// while 18 or text with spaces stays bare.
		if (!rhsOperand.matches("([0-9])+") && rhsOperand.matches("([a-zA-Z0-9])+")) {
			rhsOperand = "\"" + rhsOperand + "\"";
		}

		// With left operand Y, "X > 5" reaches this case and "X > 5" is returned without Y.
		if (operator == "REMOVE_LEFT_OPERAND") 
			return rhsOperand;

		if (operator == null || operator.length() <= 0) {
			rhsExpr = lhsOperand.trim() + " " + rhsOperand.trim(); 

		} else {
			rhsExpr = lhsOperand.trim() + " " + operator.trim() + " " + rhsOperand.trim(); 
		}

		return rhsExpr;
	}

	private boolean expressionContainsOperator(String str, String[] operators) {
		for (String operator : operators) {
			if (Character.isLetter(operator.charAt(0))
					? Pattern.compile("\\b" + Pattern.quote(operator) + "\\b").matcher(str).find()
					: str.contains(operator))
				return true;
		}
		return false;
	}

	private boolean expressionStartsWithOperator(String str, String[] operators) {
		for (String operator : operators) {
			// A letter operator must end the text or be followed by a non-word character, so
			// "INCOME" does not start with IN.
			if (str.startsWith(operator) && (!Character.isLetter(operator.charAt(0))
					|| str.length() == operator.length()
					|| !(Character.isLetterOrDigit(str.charAt(operator.length())) || str.charAt(operator.length()) == '_')))
				return true;
		}
		return false;
	}

	private static final String[] blankOperatorList = { "NOT IN", "IN", "NOT LIKE", "LIKE", "eq", "lt", "le", "gt", "ge",
			">", ">=", "<", "<=", "=", "<>", "!=", "^=" };
	
	private static final String[] REMOVE_LEFT_OPERAND_OperatorList = { ">", ">=", "<", "<=", "=", "<>", "!=", "^="};

}
