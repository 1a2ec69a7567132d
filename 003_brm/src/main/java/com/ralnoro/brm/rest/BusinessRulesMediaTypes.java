/*
 * Holds the media type strings that the business rules resources exchange. Each is built by
 * appending a structured-syntax suffix, and for several types a version parameter, to a base
 * vendor type. Every constant is a static final String made only from literals and earlier
 * constants, so Java folds each into one literal that can appear wherever a constant expression is
 * required, such as an annotation value. The families share one pattern: a base type, its JSON and
 * XML forms and, for many of them, a version 1 form of each.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.commons.rest.util.ResourceCollection;

import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/**
 * Contains the media types for use by the business rules flow resources.
 */
public class BusinessRulesMediaTypes {
	
	/**
	 * Declared ahead of the types that use them, since Java rejects a static initializer that
	 * names a later static field by its simple name.
	 */
	public static final String    JSON_SUFFIX = "+json";
	public static final String    XML_SUFFIX = "+xml";
	/**
	 * Starts a media type parameter: the semicolon separates the type from its parameters, and the
	 * version number follows the equals sign.
	 */
	public static final String    VERSION_SUFFIX = ";version=";
	
	/** Wildcard for requesting a BusinessRuleFlow */
	public static final String    RULE_FLOWS              = "application/vnd.sas.businessrules.flows";
	/** A collection of BusinessRuleFlow objects */
	public static final String    RULE_FLOWS_JSON         = RULE_FLOWS + JSON_SUFFIX;
	/**
	 * Traced: RULE_FLOWS, then "+json", then ";version=", then "1", giving the flows JSON type
	 * with a version=1 parameter.
	 */
	public static final String    RULE_FLOWS_JSON_VERSION_1 = RULE_FLOWS_JSON + 
			                                              VERSION_SUFFIX + "1";
	public static final String    RULE_FLOWS_XML          = RULE_FLOWS + XML_SUFFIX;
	/**
	 * The version parameter follows the XML suffix, not the base name, so the suffix stays part of
	 * the subtype and the version stays a separate parameter.
	 */
	public static final String    RULE_FLOWS_XML_VERSION_1  = RULE_FLOWS_XML + 
            VERSION_SUFFIX + "1";
	/** A business rule flow */
	public static final String    RULE_FLOW                   = "application/vnd.sas.businessrules.flow";
	/** A business rule flow */
	public static final String    RULE_FLOW_JSON              = RULE_FLOW + JSON_SUFFIX;
	/**
	 * RULE_FLOW differs from RULE_FLOWS only by the trailing s, so the single flow types and the
	 * collection types are distinct strings.
	 */
	public static final String    RULE_FLOW_JSON_VERSION_1    = RULE_FLOW_JSON + 
            VERSION_SUFFIX + "1";
	/** A business rule flow */
	public static final String    RULE_FLOW_XML               = RULE_FLOW + XML_SUFFIX;
	public static final String    RULE_FLOW_XML_VERSION_1     = RULE_FLOW_XML + 
            VERSION_SUFFIX + "1";
	
	/** Wildcard for requesting a Deployment */
	public static final String    DEPLOYMENTS                 = "application/vnd.sas.businessrules.deployments";
	/** A collection of Deployment objects */
	public static final String    DEPLOYMENTS_JSON            = DEPLOYMENTS + JSON_SUFFIX;
	public static final String    DEPLOYMENTS_JSON_VERSION_1  = DEPLOYMENTS_JSON + 
			                                              VERSION_SUFFIX + "1";
	public static final String    DEPLOYMENTS_XML             = DEPLOYMENTS + XML_SUFFIX;
	public static final String    DEPLOYMENTS_XML_VERSION_1   = DEPLOYMENTS_XML + 
								                           VERSION_SUFFIX + "1";
	/** A deployment */
	public static final String    DEPLOYMENT                  = "application/vnd.sas.businessrules.deployment";
	/** A deployment */
	public static final String    DEPLOYMENT_JSON             = DEPLOYMENT + JSON_SUFFIX;
	/** A deployment */
	public static final String    DEPLOYMENT_XML              = DEPLOYMENT + XML_SUFFIX;
	
	/** a source of decision script*/
	public static final String DS2 = "text/vnd.sas.source.ds2";

	/** a source of data step */
	public static final String DS = "text/vnd.sas.source.sas";

	/** Lookup */
	public static final String    LOOKUP                      = "application/vnd.sas.businessrules.lookup";
	/**
	 * Uses the literal "+json" rather than JSON_SUFFIX; the value is the same, but changing
	 * JSON_SUFFIX would not change the lookup, lookup table, revision or summary types.
	 */
	public static final String    LOOKUP_JSON                 =  LOOKUP + "+json";
	public static final String    LOOKUP_XML                 =  LOOKUP + "+xml";
	
	/** LookupTable */
	public static final String    LOOKUPTABLE                      = "application/vnd.sas.businessrules.lookupTable";
	public static final String    LOOKUPTABLE_JSON                 =  LOOKUPTABLE + "+json";
	public static final String    LOOKUPTABLE_XML                 =  LOOKUPTABLE + "+xml";
	
	
	/** Lookup Revision Entry */
	public static final String    LOOKUPREVISIONENTRY                      = "application/vnd.sas.businessrules.lookup.revision.entry";
	public static final String    LOOKUPREVISIONENTRY_JSON                 =  LOOKUPREVISIONENTRY + "+json";
	public static final String    LOOKUPREVISIONENTRY_XML                 =  LOOKUPREVISIONENTRY + "+xml";
	
	/** Lookup Revision */
	public static final String    LOOKUPREVISION                      = "application/vnd.sas.businessrules.lookup.revision";
	public static final String    LOOKUPREVISION_JSON                 =  LOOKUPREVISION + "+json";
	public static final String    LOOKUPREVISION_XML                 =  LOOKUPREVISION + "+xml";
	
	/** Lookup flow summary info */
	public static final String    SUMMARY                = "application/vnd.sas.businessrules.summary";
	public static final String    SUMMARY_JSON           = SUMMARY + "+json";
	public static final String    SUMMARY_XML            = SUMMARY + "+xml";
	
	/**
	 *  Actions type for Business Rule Flow.
	 */
	public static final String    ACTION             = "application/vnd.sas.businessrules.action+json";
	/**
	 * ACTION already ends in "+json", so its versioned form appends only the version parameter,
	 * and it has no XML form.
	 */
	public static final String    ACTION_VERSION_1     = ACTION + 
            VERSION_SUFFIX + "1";
	/**
	 *  Result type for Business Rule Flow. (using JSON format)
	 */	
	public static final String    RESULT             = "application/vnd.sas.businessrules.result+json";
	/**
	 * Like ACTION, RESULT and HELP carry the JSON suffix in the base literal, so their versioned
	 * forms end in "+json;version=1".
	 */
	public static final String    RESULT_VERSION_1     = RESULT + 
            VERSION_SUFFIX + "1";
		
	/**
	 *  Help type for Business Rule beta help's supported utilitis and env.
	 */
	public static final String    HELP             = "application/vnd.sas.businessrules.help+json";
	public static final String    HELP_VERSION_1      = HELP + 
            VERSION_SUFFIX + "1";
	/** The JSON (Jackson) message converter */
    MappingJacksonHttpMessageConverter jsonMessageConverter;
    
    
                
                
	/** The simple resource collection */
    ResourceCollection<?> resourceCollection;
    
    
 
    
    /** Business Data Term */
	public static final String    BDN_TERM                      = "application/vnd.sas.businessdata.term";
	/**
	 * From here on the suffix constants are used again, so these values follow JSON_SUFFIX and
	 * XML_SUFFIX.
	 */
	public static final String    BDN_TERM_JSON                 =  BDN_TERM +  JSON_SUFFIX;
	public static final String    BDN_TERM_JSON_VERSION_1       =  BDN_TERM_JSON + VERSION_SUFFIX + "1";
	public static final String    BDN_TERM_XML                 =  BDN_TERM +  XML_SUFFIX;
	public static final String    BDN_TERM_XML_VERSION_1       =  BDN_TERM_XML + VERSION_SUFFIX + "1";
	
	/** Business Rule Set */
	public static final String    RULE_SET                      = "application/vnd.sas.brm.rule.set";
	/**
	 * The rule set and rule types use a different vendor prefix from the business rules types
	 * above, while keeping the same suffix and version layout.
	 */
	public static final String    RULE_SET_JSON                 =  RULE_SET +  JSON_SUFFIX;
	public static final String    RULE_SET_JSON_VERSION_1       =  RULE_SET_JSON + VERSION_SUFFIX + "1";
	public static final String    RULE_SET_XML                 =  RULE_SET +  XML_SUFFIX;
	public static final String    RULE_SET_XML_VERSION_1       =  RULE_SET_XML + VERSION_SUFFIX + "1";
	
	
	/** Business Rule */
	public static final String    RULE                      = "application/vnd.sas.brm.rule";
	public static final String    RULE_JSON                 =  RULE +  JSON_SUFFIX;
	public static final String    RULE_JSON_VERSION_1       =  RULE_JSON + VERSION_SUFFIX + "1";
	public static final String    RULE_XML                 =  RULE +  XML_SUFFIX;
	public static final String    RULE_XML_VERSION_1       =  RULE_XML + VERSION_SUFFIX + "1";
	
	
	/** Selection */
	public static final String    SELECTION                      = "application/vnd.sas.selection";
	/**
	 * Selection has JSON and XML forms only, with no versioned variant.
	 */
	public static final String    SELECTION_JSON                 =  SELECTION +  JSON_SUFFIX;
	public static final String    SELECTION_XML                 =  SELECTION +  XML_SUFFIX;

}
