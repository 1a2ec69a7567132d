package com.ralnoro.rulestudio.codegen;

import java.util.Arrays;
import java.util.List;

/**
 * Code generator for the SAS DataStep (RuleStudio)
 *
 */
public class DataStepRSCodeGen implements RuleStudioCodeGenerator {

  /**
   * Name under which this generator is identified.
   */
  public static final String DATASTEP_CODEGEN = "sasDSCodeGenerator";

  /**
   * Message prefix for an action whose right side also holds a comparison operator; the right-hand
   * text is appended.
   */
  public static final String ACTION_WITH_RH_OPERATOR = "Action Indicated but an operator is also provided: ";

  @Override
  public String translateExpression(String lhsOperand, String rhsExpr, boolean actionInd) throws Exception {
    String newExpr;
    List<String> operators = Arrays.asList("lt", "le", "gt", "ge", ">", ">=", "<", "<=", "eq", "=", "<>", "!=", "^=");

    if (actionInd && expressionContainsOperator(rhsExpr, operators.toArray(new String[operators.size()]))) {
      throw new Exception(ACTION_WITH_RH_OPERATOR + rhsExpr);
    }

    for (String op : operators) {
      rhsExpr.replace(op, " " + op + " ");
    }

    rhsExpr = rhsExpr.trim(); // get rid of leading and trailing spaces

    // Change all instances of "AND" to be "AND <lhs expr>"
    String[] rhsAndTokens = rhsExpr.split("\\b[Aa][Nn][Dd]\\s+");
    if (rhsAndTokens.length > 1) {
      rhsExpr = rhsAndTokens[0];
      for (int i = 1; i < rhsAndTokens.length; i++) {
        if (rhsAndTokens[i].startsWith("<") || rhsAndTokens[i].startsWith(">")) {
          rhsExpr = rhsExpr + " and " + lhsOperand + " "
              + rhsAndTokens[i];
        } else {
          rhsExpr = rhsExpr + " and " + rhsAndTokens[i];
        }
      }
    }

    // Change all instances of "OR" to be "OR <lhs expr>"
    String[] rhsOrTokens = rhsExpr.split("\\b[Oo][Rr]\\s+");
    if (rhsOrTokens.length > 1) {
      rhsExpr = rhsOrTokens[0];
      for (int i = 1; i < rhsOrTokens.length; i++) {
        if (rhsOrTokens[i].startsWith("<") || rhsOrTokens[i].startsWith(">")) {
          rhsExpr = rhsExpr + " or " + lhsOperand + " "
              + rhsOrTokens[i];
        } else {
          rhsExpr = rhsExpr + " or " + rhsOrTokens[i];
        }
      }
    }

    // Split the expression into an array of tokens separated by space
    String[] rhsTokens = rhsExpr.split(" ");

    // determine if the "between" was used in the expression. expression uses
    // "..." instead
    String rhsOperand = "";
    // "..." marks a range and returns at once, skipping the quoting below. Lhs x with "1...10"
    // gives "x ge 1 and x le 10".
    if (rhsExpr.contains("...")) {
      String replaceText = " and " + lhsOperand + " le ";
      newExpr = lhsOperand + " ge " + rhsExpr.replace("...", replaceText);

      return newExpr;
    } else {
      // if there is an "operator" in the first part of the expression, then use it to
      // compare the fom
      String operator;

      if (operators.contains(rhsTokens[0])) {
        operator = rhsTokens[0];
        // The remaining tokens are rejoined with single spaces; the leading space is trimmed when
        // the result is built.
        for (int i = 1; i < rhsTokens.length; i++) {
          if (rhsTokens[i] != null) {
            rhsOperand = rhsOperand + " " + rhsTokens[i];
          }
        }
      } else { // If no operator found, decide which one to assume based on various factors.

        // An action with no operator is an assignment.
        if (actionInd) {
          operator = "=";
        } else { // If it begins with one of the valid starters, assume no operator needed.
          // Text such as "IN (1,2)" or ">5" already carries its operator, so the lhs and rhs are
          // joined directly: "x IN (1,2)".
          if (expressionStartsWithOperator(rhsExpr, blankOperatorList)) {
            operator = "";
          } else if (expressionContainsOperator(rhsExpr, REMOVE_LEFT_OPERAND_OperatorList)) {
            operator = "REMOVE_LEFT_OPERAND";
          } else {
            operator = "=";
          }
        }
        rhsOperand = rhsExpr;

        // Boolean words become 1 and 0, but only on this implicit-operator path.
        rhsOperand = rhsOperand.replace("True", "1");
        rhsOperand = rhsOperand.replace("False", "0");

      }
      // A single alphanumeric word that is not all digits is quoted as a string literal: abc
      // becomes "abc", while 42 stays as it is.
      rhsOperand = rhsOperand.trim();
      if (!rhsOperand.matches("([0-9])+") && rhsOperand.matches("([a-zA-Z0-9])+")) {
        rhsOperand = "\"" + rhsOperand + "\"";
      }

      if (operator == "REMOVE_LEFT_OPERAND") {
        newExpr = rhsOperand;
      } else if (operator != null && operator.length() > 0) {
        newExpr = lhsOperand.trim() + " " + operator.trim() + " " + rhsOperand.trim(); // <lhs specified by caller of
                                                                                       // parse> <operator> <rhs
                                                                                       // expression>
      } else {
        newExpr = lhsOperand.trim() + " " + rhsOperand.trim(); // <lhs specified by caller of parse> <rhs expression>
      }
    }

    return newExpr;
  }

  /**
   * True when any operator occurs in text; word operators must stand as whole words, symbols
   * match anywhere.
   */
  private boolean expressionContainsOperator(final String text, final String[] operators) {
    boolean hasOp = false;

    for (String op : operators) {
      if (Character.isLetter(op.charAt(0)) ? text.matches("(?s).*\\b" + op + "\\b.*") : text.contains(op)) {
        hasOp = true;
        break;
      }
    }

    return hasOp;
  }

  /**
   * True when text begins with any of the operators.
   */
  private boolean expressionStartsWithOperator(final String text, final String[] operators) {
    boolean hasOp = false;

    for (String op : operators) {
      if (text.startsWith(op) && (!Character.isLetter(op.charAt(op.length() - 1)) || text.length() == op.length()
          || !(Character.isLetterOrDigit(text.charAt(op.length())) || text.charAt(op.length()) == '_'))) {
        hasOp = true;
        break;
      }
    }

    return hasOp;
  }

  /**
   * Prefixes that need no operator between the lhs and the rhs.
   */
  private final static String[] blankOperatorList = { "NOT IN", "IN", "NOT LIKE", "LIKE", "eq", "lt", "le", "gt", "ge",
      ">", ">=", "<", "<=", "=", "<>", "!=", "^=" };

  /**
   * Any of these within the rhs makes it a full comparison of its own.
   */
  private final static String[] REMOVE_LEFT_OPERAND_OperatorList = {
      ">", ">=", "<", "<=", "=", "<>", "!=", "^="
  };

}
