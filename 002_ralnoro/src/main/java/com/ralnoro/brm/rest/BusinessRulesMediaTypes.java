/*
 * Holds string constants for vendor media types, most built from a base type plus a "+json" or
 * "+xml" structured suffix and, for some, a ";version=1" parameter. For example,
 * RULE_FLOWS_JSON_VERSION_1 becomes "application/vnd.sas.businessrules.flows+json;version=1".
 * Because the variants are built by concatenation, editing a base constant changes every type
 * derived from it, while the types written as full literals stay as they are.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.commons.rest.util.ResourceCollection;

import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

public class BusinessRulesMediaTypes {

    /**
     * Appended to a base type, so base + JSON_SUFFIX ends in "+json" and base + XML_SUFFIX ends in
     * "+xml".
     */
    public static final String JSON_SUFFIX = "+json";
    public static final String XML_SUFFIX = "+xml";

    /**
     * Media type parameter; the constants below append the int 1, and string + int yields the
     * decimal text, giving ";version=1".
     */
    public static final String VERSION_SUFFIX = ";version=";

    /**
     * Base for the rule-flow collection types; the four constants after it derive from this
     * string.
     */
    public static final String RULE_FLOWS = "application/vnd.sas.businessrules.flows";
    public static final String RULE_FLOWS_JSON = RULE_FLOWS + JSON_SUFFIX;
    public static final String RULE_FLOWS_JSON_VERSION_1 = RULE_FLOWS_JSON + VERSION_SUFFIX + 1;
    public static final String RULE_FLOWS_XML = RULE_FLOWS + XML_SUFFIX;
    public static final String RULE_FLOWS_XML_VERSION_1 = RULE_FLOWS_XML + VERSION_SUFFIX + 1;

    public static final String RULE_FLOW = "application/vnd.sas.businessrules.flow";
    public static final String RULE_FLOW_JSON = RULE_FLOW + JSON_SUFFIX;
    
    /**
     * A separate base whose subtype differs from RULE_FLOW ("business.rulesflow" vs
     * "businessrules.flow"), so its JSON and XML forms are distinct media types in content
     * negotiation.
     */
    public static final String RULE_FLOW_NEW = "application/vnd.sas.business.rulesflow";
    public static final String RULE_FLOW_NEW_JSON = RULE_FLOW_NEW + JSON_SUFFIX;
    
    
    /**
     * Written as a full literal rather than derived from RULE_FLOW, so a change to RULE_FLOW does
     * not reach it.
     */
    public static final String RULE_FLOW_SUMMARY_JSON = "application/vnd.sas.businessrules.flow.summary+json";
    public static final String RULE_FLOW_JSON_VERSION_1 = RULE_FLOW_JSON + VERSION_SUFFIX + 1;
    public static final String RULE_FLOW_XML = RULE_FLOW + XML_SUFFIX;
    public static final String RULE_FLOW_XML_VERSION_1 = RULE_FLOW_XML + VERSION_SUFFIX + 1;
    
    public static final String RULE_FLOW_NEW_XML = RULE_FLOW_NEW + XML_SUFFIX;
    
    public static final String DEPLOYMENTS = "application/vnd.sas.businessrules.deployments";
    public static final String DEPLOYMENTS_JSON = DEPLOYMENTS + JSON_SUFFIX;
    public static final String DEPLOYMENTS_JSON_VERSION_1 = DEPLOYMENTS_JSON + VERSION_SUFFIX + 1;
    public static final String DEPLOYMENTS_XML = DEPLOYMENTS + XML_SUFFIX;
    public static final String DEPLOYMENTS_XML_VERSION_1 = DEPLOYMENTS_XML + VERSION_SUFFIX + 1;

    public static final String DEPLOYMENT = "application/vnd.sas.businessrules.deployment";
    public static final String DEPLOYMENT_JSON = DEPLOYMENT + JSON_SUFFIX;
    public static final String DEPLOYMENT_XML = DEPLOYMENT + XML_SUFFIX;
    
    /**
     * Plain text types for source code, with no JSON/XML suffix or version variants.
     */
    public static final String DS2 = "text/vnd.sas.source.ds2";
    public static final String DS = "text/vnd.sas.source.sas";
    
    public static final String LOOKUP = "application/vnd.sas.businessrules.lookup";
    public static final String LOOKUP_JSON = LOOKUP + JSON_SUFFIX;
    public static final String LOOKUP_SUMMARY_JSON = "application/vnd.sas.businessrules.lookup.summary+json";
    public static final String LOOKUP_XML = LOOKUP + XML_SUFFIX;
    public static final String LOOKUPTABLE = "application/vnd.sas.businessrules.lookupTable";
    public static final String LOOKUPTABLE_JSON = LOOKUPTABLE + JSON_SUFFIX;
    public static final String LOOKUPTABLE_XML = LOOKUPTABLE + XML_SUFFIX;
    
    public static final String LOOKUPREVISIONENTRY = "application/vnd.sas.businessrules.lookup.revision.entry";
    public static final String LOOKUPREVISIONENTRY_JSON = LOOKUPREVISIONENTRY + JSON_SUFFIX;
    public static final String LOOKUPREVISIONENTRY_XML = LOOKUPREVISIONENTRY + XML_SUFFIX;
    
    public static final String LOOKUPREVISION = "application/vnd.sas.businessrules.lookup.revision";
    public static final String LOOKUPREVISION_JSON = LOOKUPREVISION + JSON_SUFFIX;
    public static final String LOOKUPREVISION_XML = LOOKUPREVISION + XML_SUFFIX;
    
    public static final String SUMMARY = "application/vnd.sas.businessrules.summary";
    public static final String SUMMARY_JSON = SUMMARY + JSON_SUFFIX;
    public static final String SUMMARY_XML = SUMMARY + XML_SUFFIX;

    /**
     * Here the suffix is part of the base itself, so ACTION already ends in "+json" and
     * ACTION_VERSION_1 is "application/vnd.sas.businessrules.action+json;version=1"; RESULT and
     * HELP follow the same pattern.
     */
    public static final String ACTION = "application/vnd.sas.businessrules.action" + JSON_SUFFIX;
    public static final String ACTION_VERSION_1 = ACTION + VERSION_SUFFIX + 1;

    public static final String RESULT = "application/vnd.sas.businessrules.result" + JSON_SUFFIX;
    public static final String RESULT_VERSION_1 = RESULT + VERSION_SUFFIX + 1;

    public static final String HELP = "application/vnd.sas.businessrules.help" + JSON_SUFFIX;
    public static final String HELP_VERSION_1 = HELP + VERSION_SUFFIX + 1;

    /**
     * Package-private instance fields, unlike the static constants; none of the constants depend
     * on them.
     */
    MappingJacksonHttpMessageConverter jsonMessageConverter;
    ResourceCollection<?> resourceCollection;

    public static final String BDN_TERM = "application/vnd.sas.businessdata.term";
    public static final String BDN_TERM_JSON = BDN_TERM + JSON_SUFFIX;
    public static final String BDN_TERM_JSON_VERSION_1 = BDN_TERM_JSON + VERSION_SUFFIX + 1;
    public static final String BDN_TERM_XML = BDN_TERM + XML_SUFFIX;
    public static final String BDN_TERM_XML_VERSION_1 = BDN_TERM_XML + VERSION_SUFFIX + 1;
    
    /**
     * Rule set and rule types use the "vnd.sas.brm" prefix rather than "vnd.sas.businessrules".
     */
    public static final String RULE_SET = "application/vnd.sas.brm.rule.set";
    public static final String RULE_SET_JSON = RULE_SET + JSON_SUFFIX;
    public static final String RULE_SET_JSON_VERSION_1 = RULE_SET_JSON + VERSION_SUFFIX + 1;
    public static final String RULE_SET_XML = RULE_SET + XML_SUFFIX;
    public static final String RULE_SET_XML_VERSION_1 = RULE_SET_XML + VERSION_SUFFIX + 1;
    public static final String RULE_SET_SUMMARY_JSON = "application/vnd.sas.brm.rule.set.summary+json";
    
    public static final String RULE = "application/vnd.sas.brm.rule";
    public static final String RULE_JSON = RULE + JSON_SUFFIX;
    public static final String RULE_JSON_VERSION_1 = RULE_JSON + VERSION_SUFFIX + 1;
    public static final String RULE_XML = RULE + XML_SUFFIX;
    public static final String RULE_XML_VERSION_1 = RULE_XML + VERSION_SUFFIX + 1;
    
    public static final String SELECTION = "application/vnd.sas.selection";
    public static final String SELECTION_JSON = SELECTION + JSON_SUFFIX;
    public static final String SELECTION_XML = SELECTION + XML_SUFFIX;
    
	/**
	 * Full literal like the other summary types, not derived from a base constant.
	 */
	public static final String VOCABULARY_SUMMARY_JSON = "application/vnd.sas.businessrules.vocabulary.summary+json";
}
