/*
 * Serializable holder for one clause of a generated rule: its case keyword, left-hand term,
 * expression text, position and whether it is a condition or an action.
 */
package com.ralnoro.brm.dto.ruleGeneration;

import java.io.Serializable;

public class RuleClauseDTO implements Serializable{

	private static final long serialVersionUID = 1804359429080771042L;
	
	private String casename;
	private String lhsTermName;
	private String expression;
	/**
	 * Position of the clause within its rule; it is a primitive, so an order that was never set
	 * reads as 0.
	 */
	private int order;
	private String expression_type;
	
	/**
	 * String values meant for expression_type and casename; the setters accept any string, so
	 * these constants are a convention and not a check.
	 */
	public static final String EXPRESSION_TYPE_CONDITION="CONDITION";
	public static final String EXPRESSION_TYPE_ACTION="ACTION";
	
	public static final String CASE_NAME_AND="AND";
	public static final String CASE_NAME_THEN="THEN";
	public static final String CASE_NAME_IF="IF";

	public String getCasename() {
		return casename;
	}
	public void setCasename(String casename) {
		this.casename = casename;
	}
	public String getLhsTermName() {
		return lhsTermName;
	}
	public void setLhsTermName(String lhsTermName) {
		this.lhsTermName = lhsTermName;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getExpression_type() {
		return expression_type;
	}
	public void setExpression_type(String expression_type) {
		this.expression_type = expression_type;
	}

}
