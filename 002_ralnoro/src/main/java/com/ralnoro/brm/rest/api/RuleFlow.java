/*
 * A serializable bean describing a rule flow for XML, under the root ruleFlow, and for JSON. It
 * carries the rule sets, input, output and by-terms, lookup names, vocabulary name and item, and
 * descriptive fields. Apart from plain getters and setters, getLinks adds a default self link
 * whenever the link container is empty, so every serialized rule flow has at least one link built
 * from its id. Unknown JSON properties are ignored on input.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@XmlRootElement(name="ruleFlow")
@JsonIgnoreProperties(ignoreUnknown=true)
public class RuleFlow implements Serializable {

	private static final long serialVersionUID = -2305208551610211594L;
	
	private List<RuleSetNode> ruleSets;
	private List<Term> inputs;
	private List<Term> outputs;
	private List<Term> byTerms;
	private List<String> lookups;
	private String name;
	private String description;
	private String modifiedUser;
	private String modifiedTimeStamp;
	private String vocabularyName;
	private AssociatedItem vocabulary;
	/**
	 * This is a primitive long, so an unset id is 0, and the default self link would then point at
	 * /ruleFlows/0.
	 */
	private long id;
	private Links links;
	/**
	 * Defaults to false and is written as the required XML attribute complex through isComplex.
	 */
	private boolean complex;
	private Integer version=1;
	
	@XmlAttribute (required=true)
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	@XmlAttribute (required=true)
	public boolean isComplex() {
		return complex;
	}
	public void setComplex(boolean complex) {
		this.complex = complex;
	}
	@XmlElementWrapper(name="lookups", required=true)
	@XmlElement(name="lookup", required=true)
	public List<String> getLookups() {
		return lookups;
	}
	public void setLookups(List<String> lookups) {
		this.lookups = lookups;
	}
	@XmlElementWrapper(name="rulesets")
	@XmlElement(name="ruleset", required=false)
	public List<RuleSetNode> getRuleSets() {
		return ruleSets;
	}
	public void setRuleSets(List<RuleSetNode> ruleSets) {
		this.ruleSets = ruleSets;
	}
	@XmlElementWrapper(name="inputs")
	@XmlElement(name="input", required=false)
	public List<Term> getInputs() {
		return inputs;
	}
	public void setInputs(List<Term> inputs) {
		this.inputs = inputs;
	}
	@XmlElementWrapper(name="outputs")
	@XmlElement(name="output", required=false)
	public List<Term> getOutputs() {
		return outputs;
	}
	public void setOutputs(List<Term> outputs) {
		this.outputs = outputs;
	}
	@XmlElementWrapper(name="byterms")
	@XmlElement(name="byterm", required=false)
	public List<Term> getByTerms() {
		return byTerms;
	}
	public void setByTerms(List<Term> byterms) {
		this.byTerms = byterms;
	}
	
	@XmlAttribute (required=true)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@XmlAttribute (required=true)
	public long getId() {
		return id;
	}
	/**
	 * The parameter is named sk, but it sets the id that getLinks uses to build the default self
	 * link.
	 */
	public void setId(long sk) {
		this.id = sk;
	}
	
	@XmlElement(name="description", required=false)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@XmlElement(name="modifiedUser", required=false)
	public String getModifiedUser() {
		return modifiedUser;
	}
	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}
	@XmlElement(name="modifiedTimeStamp", required=false)
	public String getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}
	public void setModifiedTimeStamp(String modifiedTimeStamp) {
		this.modifiedTimeStamp = modifiedTimeStamp;
	}
	@XmlElementWrapper(name="links")
	@XmlElement(name="link", required=false)
	public List<Link> getLinks() {
		// Creates an empty Links on first access, so the size check below never meets null.
		if(this.links==null)
			links=new Links();
		// Adds a GET self link only when the container is empty; for id 42, the href is
		// /ruleFlows/42 with the flow media type. Once any link exists, including ones given to
		// setLinks, nothing is added. The added link also stays, so a later setId does not change
		// its href.
		if(this.links.size()==0){
			Link link=new Link("GET", "self", "/ruleFlows/" + getId());
			link.setType("application/vnd.sas.businessrules.flow");
			this.links.add(link);
		}
		return links.getLinks();
	}
	/**
	 * Replaces the whole container; passing null makes the next getLinks build a fresh one holding
	 * only the default self link.
	 */
	public void setLinks(Links links) {
		this.links = links;
	}
	
	/**
	 * NON_NULL on this getter drops vocabularyName from JSON when it is null, while the class's
	 * other fields are written even when null.
	 */
	@XmlElement(name="vocabularyName", required=false)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public String getVocabularyName() {
		return vocabularyName;
	}
	public void setVocabularyName(String vocabularyName) {
		this.vocabularyName = vocabularyName;
	}
	
	/**
	 * Like vocabularyName, this property is left out of JSON when null, because of the same
	 * NON_NULL setting on the getter.
	 */
	@XmlElement(name="vocabulary", required=false)
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public AssociatedItem getVocabulary() {
		return vocabulary;
	}
	public void setVocabulary(AssociatedItem vocabulary) {
		this.vocabulary = vocabulary;
	}	
}
