/*
 * A serializable JSON bean for one expression tied to an AssociatedItem term. It holds the
 * expression text, a kind tag, an optional lookup key, parsing-error details and a modification
 * date. It has only getters and setters, and no method checks one field against another.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expression implements Serializable {

	/**
	 * These are candidate values for the type field; setType stores any string and does not
	 * compare it with these constants.
	 */
	public static final String TYPE_DECISION_TABLE = "decisionTable";
	public static final String TYPE_ASSIGNMENT = "assignment";
	private static final long serialVersionUID = 1L;
	private String id;
	private AssociatedItem term;
	private String expression;
	private String type;
	private String lookupSk;
	/**
	 * This is a boxed Boolean, so it stays null until set, and unboxing it directly while it is
	 * null throws NullPointerException.
	 */
	private Boolean hasParsingError;
	private String parsingError;
	/**
	 * The getter and setter pass this mutable Date reference through unchanged, so later changes
	 * made to the caller's Date show up here.
	 */
	private Date ruleActionModDttm;
	
	public Expression() {
		super();
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}


	public AssociatedItem getTerm() {
		return term;
	}

	public void setTerm(AssociatedItem term) {
		this.term = term;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

	public String getLookupSk() {
		return lookupSk;
	}

	public void setLookupSk(String lookupSk) {
		this.lookupSk = lookupSk;
	}

	public Boolean getHasParsingError() {
		return hasParsingError;
	}

	public void setHasParsingError(Boolean hasParsingError) {
		this.hasParsingError = hasParsingError;
	}
	public String getParsingError() {
		return parsingError;
	}

	public void setParsingError(String parsingError) {
		this.parsingError = parsingError;
	}

	public Date getRuleActionModDttm() {
		return ruleActionModDttm;
	}

	public void setRuleActionModDttm(Date ruleActionModDttm) {
		this.ruleActionModDttm = ruleActionModDttm;
	}

}
