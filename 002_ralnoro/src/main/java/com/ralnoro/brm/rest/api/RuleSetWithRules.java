package com.ralnoro.brm.rest.api;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A rule set in the REST model together with its rules, in execution order: the fields of
 * RuleSet plus the rules, the key of the revision being edited, the validation flag and whether
 * that revision is historic.
 */
@XmlRootElement(name = "ruleSetWithRules")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleSetWithRules extends RuleSet {

	private static final long serialVersionUID = 3458711960420871234L;

	/**
	 * Null when the rule set was read or sent without its rules.
	 */
	private List<Rule> rules;
	/**
	 * The revision key as a string; null when not given.
	 */
	private String currentVersionSk;
	private int validateFlag;
	/**
	 * Boxed, so null is distinct from false.
	 */
	private Boolean historic;

	public RuleSetWithRules() {
		super();
	}

	@XmlElementWrapper(name = "rules")
	@XmlElement(name = "rule", required = false)
	public List<Rule> getRules() {
		return rules;
	}

	public void setRules(List<Rule> rules) {
		this.rules = rules;
	}

	@XmlElement(name = "currentVersionSk", required = false)
	public String getCurrentVersionSk() {
		return currentVersionSk;
	}

	public void setCurrentVersionSk(String currentVersionSk) {
		this.currentVersionSk = currentVersionSk;
	}

	@XmlElement(name = "validateFlag", required = false)
	public int getValidateFlag() {
		return validateFlag;
	}

	public void setValidateFlag(int validateFlag) {
		this.validateFlag = validateFlag;
	}

	@XmlElement(name = "historic", required = false)
	public Boolean getHistoric() {
		return historic;
	}

	public void setHistoric(Boolean historic) {
		this.historic = historic;
	}

}
