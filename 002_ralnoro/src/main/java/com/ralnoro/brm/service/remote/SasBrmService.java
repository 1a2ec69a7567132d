package com.ralnoro.brm.service.remote;

import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.rest.api.BDNTerms;
import com.ralnoro.brm.rest.api.Deployment;
import com.ralnoro.brm.rest.api.Errors;
import com.ralnoro.brm.rest.api.Lookup;
import com.ralnoro.brm.rest.api.LookupRevision;
import com.ralnoro.brm.rest.api.LookupRevisionEntry;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.rest.api.RuleFlow;
import com.ralnoro.brm.rest.api.RuleFlowListing;
import com.ralnoro.brm.rest.api.RuleSet;
import com.ralnoro.brm.rest.api.RuleSetWithRules;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASVelocityCodeGenerator;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.security.access.prepost.PreAuthorize;

/**
 * SasBrmService
 * 
 * Overall API interface for methods that act against the BRM application.
 */
public interface SasBrmService {

	/**
	 * Each path segment starts with the separator, so it can be appended to a base URI that has no
	 * trailing slash. Every method below carries isAuthenticated(). Spring Security then checks
	 * only that a caller is logged in, not roles or per-object rights. The check runs only when
	 * the call goes through a Spring proxy with method security enabled.
	 */
	public static final String RULESET_PATH = "/ruleSets";
	public static final String RULEFLOW_PATH = "/ruleFlows";
	public static final String LOOKUP_PATH = "/lookups";
	public static final String DEPLOYMENT_PATH = "/deployments";
	public static final String SASCODE_PATH = "/code";
	public static final String FEDSERVER_SASCODE_PATH = "/fedcode";
	public static final String BDNTERM_PATH = "/terms";
	public static final String REVISIONS_PATH = "/revisions";
	public static final String RULE_PATH = "/rules";

	/*********************************** Rule Flow Methods ******************************/

	/**
	 * This method returns all the ruleflows for a given BRM instance
	 * 
	 * @param order
	 * @param limit
	 * @param offset
	 * @param simpleOnly
	 * @param name
	 * @param includeDataGrids
	 * 
	 * @return the published rule flows released to BRM
	 */
	@PreAuthorize("isAuthenticated()")
	public List<RuleFlowListing> getRuleFlows(String order, Long limit, Long offset, boolean simpleOnly, String name,
			boolean includeDataGrids) throws SASDecisionDataServiceException;

	/**
	 * This method returns the number of ruleflows for a given BRM instance
	 * 
	 * @return count
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Long getRuleFlowCount() throws SASDecisionDataServiceException;

	/**
	 * This method returns the rule flow represented by the input ruleFlowId as SAS
	 * source code formatted with custom template
	 * 
	 * @param ruleFlowId
	 * @param templateName
	 * @param lookupMode
	 * @param includeMetadataComments
	 * @return rule flow SAS source code
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCodeCustomTemplate(Long ruleFlowId, String templateName,
			SASVelocityCodeGenerator.LookupMode lookupMode, boolean includeMetadataComments) throws SASDecisionDataServiceException;

	/**
	 * Overload of the method above that also takes a version; the other arguments mean the
	 * same as there.
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCodeCustomTemplate(Long ruleFlowId, String version, String templateName,
			SASVelocityCodeGenerator.LookupMode lookupMode, boolean includeMetadataComments) throws SASDecisionDataServiceException;

	/**
	 * This method returns the rule flow represented by the input ruleFlowId
	 * 
	 * @param ruleFlowId
	 * @return rule flow
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlow getRuleFlow(Long ruleFlowId) throws SASDecisionDataServiceException;

	/**
	 * This method returns the rule flow represented by the input ruleFlowId and
	 * version
	 * 
	 * @param ruleFlowId
	 * @param version
	 * @return rule flow
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlow getRuleFlow(Long ruleFlowId, String version) throws SASDecisionDataServiceException;

	/**
	 * This method returns all the references used within the rule flow
	 * 
	 * @param ruleFlowId
	 * @return list of macro referenced with the input ruleFlowId
	 */
	@PreAuthorize("isAuthenticated()")
	public List<String> getRuleFlowMarcoReferences(Long ruleFlowId) throws SASDecisionDataServiceException;

	/**
	 * Returns a list containing all of the deployments (both active and
	 * inactive)...
	 * 
	 * @param ruleFlowId
	 * @return list of deployments
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Deployment> getRuleFlowDeployments(Long ruleFlowId) throws SASDecisionDataServiceException;

	/**
	 * Returns a list containing all of the deployments (both active and
	 * inactive)...
	 * 
	 * @param ruleFlowId
	 * @param version
	 * @return list of deployments
	 */
	@PreAuthorize("isAuthenticated()")
	public List<com.ralnoro.brm.model.Deployment> getRuleFlowDeploymentsVersion(Long ruleFlowId, String version)
			throws SASDecisionDataServiceException;

	/**
	 * This method returns the rule flow represented by the input ruleFlowId as SAS
	 * source code
	 * 
	 * @param ruleFlowId
	 * @param lookupMode
	 * @return rule flow SAS source code
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCode(Long ruleFlowId, SASVelocityCodeGenerator.LookupMode lookupMode)
			throws SASDecisionDataServiceException;

	/**
	 * This method returns the rule flow represented by the input ruleFlowId as SAS
	 * source code, using the default template
	 * 
	 * @param ruleFlowId
	 * @param version
	 * @param lookupMode
	 * @return rule flow SAS source code
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCode(Long ruleFlowId, String version,
			SASVelocityCodeGenerator.LookupMode lookupMode) throws SASDecisionDataServiceException;

	/**
	 * This method gets all object versions based on the name property.
	 * 
	 * @param metadataObjectName
	 * @return list of links
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Link> getMetadataObjectVersions(String metadataObjectName) throws SASDecisionDataServiceException;

	/**
	 * Get the XML content of a published rule flow.
	 * 
	 * @param publicObjectName
	 * @param version
	 * @return The XML content.
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public String getBRMObjectXMLContent(String publicObjectName, String version) throws SASDecisionDataServiceException;

	/**
	 * Returns an organized federation server package...
	 * 
	 * @param ruleFlowId
	 * @return federated server package
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCodeFedServerPackage(Long ruleFlowId) throws SASDecisionDataServiceException;

	/**
	 * Returns an organized federation server package...
	 * 
	 * @param ruleFlowId
	 * @param version
	 * @return federated server package
	 */
	@PreAuthorize("isAuthenticated()")
	public String getRuleFlowSASCodeFedServerPackage(Long ruleFlowId, String version)
			throws SASDecisionDataServiceException;

	/**
	 * Publishes the rule flow represented by the input ruleFlowId
	 * 
	 * @param ruleFlowId
	 * @param folderpath
	 * @return comment
	 */
	@PreAuthorize("isAuthenticated()")
	public String publishRuleFlow(Long ruleFlowId, String folderpath) throws SASDecisionDataServiceException;

	/**
	 * Return true or false if capability configured
	 * 
	 * @param capability
	 * @return true if decision manager else false
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public boolean hasCapability(String capability) throws SASDecisionDataServiceException;

	/*********************************** Lookup Methods ******************************/

	/**
	 * This method gets all the lookups based on a folder id
	 * 
	 * @param start
	 * @param limit
	 * @param sort
	 * @return list of lookups
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Lookup> getLookups(Long start, Integer limit, List<SortKey> sort)
			throws SASDecisionDataServiceException;

	/**
	 * This method gets a legacy list of specified summary lookup records.
	 * 
	 * @param start
	 * @param limit
	 * @param sort
	 * @return list of summary records
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Summary> getLookupsSummary(Long start, Integer limit, List<SortKey> sort)
			throws SASDecisionDataServiceException;

	/**
	 * This method updates a lookup by id
	 * 
	 * @param lookupId
	 * @param lookup
	 * @return updated lookup
	 */
	@PreAuthorize("isAuthenticated()")
	public Lookup updateLookupById(Long lookupId, Lookup lookup) throws SASDecisionDataServiceException;

	/**
	 * Overload that also carries the last-modified date held by the caller. The two-argument form
	 * passes no date.
	 */
	@PreAuthorize("isAuthenticated()")
	public Lookup updateLookupById(Long lookupId, Lookup lookup, Date lastModDate)
			throws SASDecisionDataServiceException;

	/**
	 * Deletes lookup by id...
	 * 
	 * @param lookupId
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteLookupById(Long lookupId) throws SASDecisionDataServiceException;

	/**
	 * Gets the active lookup values from the lookup revision value...
	 * 
	 * @param lookupId
	 * @param start
	 * @param sort
	 * @return map of lookups
	 */
	@PreAuthorize("isAuthenticated()")
	public Map<?, ?> getLookupValues(Long lookupId, Long revisionId, Long start, Integer limit, List<SortKey> sort)
			throws SASDecisionDataServiceException;

	/**
	 * Get lookup by name...
	 * 
	 * @param lookupName
	 * @return Lookup represented by the input lookupName
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Lookup getLookupByName(String lookupName) throws SASDecisionDataServiceException;

	/**
	 * Gets a lookup by id...
	 * 
	 * @param lookupId
	 * @return Lookup represented by the input lookupId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Lookup getLookupById(Long lookupId) throws SASDecisionDataServiceException;

	/**
	 * Activates a lookup value by ID...
	 * 
	 * @param lookupId
	 * @param lookupLoadId
	 */
	@PreAuthorize("isAuthenticated()")
	public void activateLookupValueById(Long lookupId, Long lookupLoadId) throws SASDecisionDataServiceException;

	/**
	 * Gets a list of table name/values for the lookup id passed in
	 * 
	 * @param lookupId
	 * @param start
	 * @param sortKeys
	 * @param limit
	 * @return Map of lookup table represented by the input lookupId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Map<?, ?> getActiveLookupTable(Long lookupId, Long start, Integer limit, List<SortKey> sortKeys)
			throws SASDecisionDataServiceException;

	/**
	 * Get a list of reviions for the specified lookup
	 * 
	 * @param lookupId
	 * @param start
	 * @param limit
	 * @return list of revisions
	 */
	@PreAuthorize("isAuthenticated()")
	public List<LookupRevision> getLookupRevisions(Long lookupId, Long start, Integer limit)
			throws SASDecisionDataServiceException;

	/**
	 * Gets a count of all of the load activities for a lookup
	 * 
	 * @param lookupId
	 * @return count of lookup load
	 */
	@PreAuthorize("isAuthenticated()")
	public Long getLookupLoadCount(Long lookupId) throws SASDecisionDataServiceException;

	/**
	 * Updates the values of the lookup
	 * 
	 * @param lookupId
	 * @param values
	 * @return lookup load activity
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public LookupLoadDTO loadLookupValues(Long lookupId, List<LookupRevisionEntry> values)
			throws SASDecisionDataServiceException;

	/**
	 * Create lookup values
	 * 
	 * @param lookupId
	 * @param values
	 * @return lookup load
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public LookupLoad createLookupValues(Long lookupId, List<LookupRevisionEntry> values)
			throws SASDecisionDataServiceException;

	/*********************************** BDN/Vocabulary Methods ******************************/

	/**
	 * Returns vocabulary count
	 * 
	 * @return vocabulary count
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Long getVocabularyCount() throws SASDecisionDataServiceException;

	/**
	 * Returns a list of bdn terms...
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @param name
	 * @return collection of BDN terms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<BDNTerm> getVocabularies(Long start, Long limit, boolean ascendingOrdering,
			Map<String, String> filter, String name) throws SASDecisionDataServiceException;

	/**
	 * Returns a list of summary vocabularies
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @param name
	 * @return collection of summary vocabularies
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<Summary> getVocabulariesSummary(Long start, Long limit, boolean ascendingOrdering,
			Map<String, String> filter, String name) throws SASDecisionDataServiceException;

	/**
	 * Returns a vocabulary by ID...
	 * 
	 * @param id
	 * @param includeTerms
	 * @return BDN vocabulary
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm getVocabulary(Long id, boolean includeTerms) throws SASDecisionDataServiceException;

	/**
	 * legacy code to get entities
	 * 
	 * @param vocId
	 * @param ascendingOrdering
	 * @param recursive
	 * @return list of BDN terms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerms getEntities(Long vocId, boolean ascendingOrdering, boolean recursive)
			throws SASDecisionDataServiceException;

	/**
	 * get entities
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @return collection of BDN terms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<BDNTerm> getEntities(Long start, Long limit, boolean ascendingOrdering,
			Map<String, String> filter) throws SASDecisionDataServiceException;

	/**
	 * returns the specified BDN term entity
	 * 
	 * @param id
	 * @param fullEntity
	 * @return BDN term entity
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm getEntity(Long id, boolean fullEntity) throws SASDecisionDataServiceException;

	/**
	 * deletes an entity
	 * 
	 * @param id
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteEntity(long id) throws SASDecisionDataServiceException;

	/**
	 * updates entity
	 * 
	 * @param entity
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm updateEntity(BDNTerm entity) throws SASDecisionDataServiceException;

	/**
	 * returns entity terms
	 * 
	 * @param id
	 * @param ascendingOrdering
	 * @return list of BDN terms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerms getTerms(Long id, boolean ascendingOrdering) throws SASDecisionDataServiceException;

	/**
	 * returns terms...
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @return collection of BDN terms
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<BDNTerm> getTerms(Long start, Long limit, boolean ascendingOrdering,
			Map<String, String> filter) throws SASDecisionDataServiceException;

	/**
	 * return terms by id
	 * 
	 * @param id
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm getVocabTerm(Long id) throws SASDecisionDataServiceException;

	/**
	 * deletes vocabulary term
	 * 
	 * @param id
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteVocabTerm(Long id) throws SASDecisionDataServiceException;

	/**
	 * updates vocabulary term
	 * 
	 * @param vocabTerm
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm updateVocabTerm(BDNTerm vocabTerm) throws SASDecisionDataServiceException;

	/**
	 * updates vocabulary
	 * 
	 * @param vocabulary
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm updateVocabulary(BDNTerm vocabulary) throws SASDecisionDataServiceException;

	/**
	 * deletes vocabulary
	 * 
	 * @param id
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteVocabulary(long id) throws SASDecisionDataServiceException;

	/**
	 * creates vocabulary
	 * 
	 * @param vocabulary
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm createVocabulary(BDNTerm vocabulary) throws SASDecisionDataServiceException;

	/**
	 * creates new entities
	 * 
	 * @param entity
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm createEntity(BDNTerm entity) throws SASDecisionDataServiceException;

	/**
	 * creates new vocabulary terms
	 * 
	 * @param term
	 * @return BDN term
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public BDNTerm createVocabTerm(BDNTerm term) throws SASDecisionDataServiceException;

	/*********************************** Ruleset Methods ******************************/

	/**
	 * retrieves rule set by folder ID
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @return collection of rule sets
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<RuleSet> getRuleSets(Long start, Integer limit,
			boolean ascendingOrdering, Map<String, String> filter) throws SASDecisionDataServiceException;

	/**
	 * Returns the rule set count
	 * 
	 * @return rule set count
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Long getRuleSetCount() throws SASDecisionDataServiceException;

	/**
	 * gets the rule set by ID
	 * 
	 * @param ruleSetId
	 * @return rule set
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSet getRuleSet(Long ruleSetId) throws SASDecisionDataServiceException;

	/**
	 * create rule set
	 * 
	 * @param ruleset
	 * @return rule set
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSet createRuleSet(RuleSet ruleset) throws SASDecisionDataServiceException;

	/**
	 * deletes rule set
	 * 
	 * @param id
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteRuleSet(long id) throws SASDecisionDataServiceException;

	/**
	 * updates rule set
	 * 
	 * @param ruleset
	 * @param modifiedDate
	 * @return rule set
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSet updateRuleSet(RuleSet ruleset, Date modifiedDate) throws SASDecisionDataServiceException;

	/**
	 * returns rule execution order
	 * 
	 * @param ruleSetId
	 * @return list of rule excution order
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public String[] getRuleExcutionOrder(Long ruleSetId) throws SASDecisionDataServiceException;

	/**
	 * updates rule excution order
	 * 
	 * @param ruleSetId
	 * @param excutionOrder
	 * @return ruleset version
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSetVersion updateRuleExcutionOrder(Long ruleSetId, String[] excutionOrder)
			throws SASDecisionDataServiceException;

	/**
	 * retrieves all revisions for a rule set
	 * 
	 * @param id
	 * @param start
	 * @return collection of rule sets
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<RuleSet> getRevisions(Long id, Long start, Integer limit)
			throws SASDecisionDataServiceException;

	/**
	 * gets a specific revision
	 * 
	 * @param id
	 * @param revisionId
	 * @return rule set
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSet getRuleSetRevision(Long id, Long revisionId) throws SASDecisionDataServiceException;

	/**
	 * returns the rule execution order
	 * 
	 * @param id
	 * @param revisionId
	 * @return list of rule execution order numbers
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public List<Long> getRuleExcutionOrder(Long id, Long revisionId) throws SASDecisionDataServiceException;

	/**
	 * returns a revision's rule
	 * 
	 * @param id
	 * @param revisionId
	 * @param start
	 * @param limit
	 * @return collection of rules
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<Rule> getRules(Long id, Long revisionId, Long start, long limit, boolean expand)
			throws SASDecisionDataServiceException;

	/**
	 * returns a rule by id
	 * 
	 * @param ruleSetId
	 * @param ruleId
	 * @return rule
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Rule getRule(Long ruleSetId, Long ruleId) throws SASDecisionDataServiceException;

	/**
	 * saves rule and returns it into the specified ruleset version
	 * 
	 * @param ruleSetVersion
	 * @param rule
	 * @param update
	 * @param modifiedDate
	 * @return rule
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Rule saveRule(RuleSetVersion ruleSetVersion, Rule rule, boolean update, Date modifiedDate)
			throws SASDecisionDataServiceException;

	/**
	 * saves a rule for the given ruleset ID
	 * 
	 * @param ruleSetId
	 * @param rule
	 * @param update
	 * @param modifiedDate
	 * @return rule
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Rule saveRule(Long ruleSetId, Rule rule, boolean update, Date modifiedDate)
			throws SASDecisionDataServiceException;

	/**
	 * retuns a revision rule
	 * 
	 * @param ruleSetId
	 * @param revisionId
	 * @param ruleId
	 * @return rule
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Rule getRule(Long ruleSetId, Long revisionId, Long ruleId) throws SASDecisionDataServiceException;

	/**
	 * creates new revision
	 *  
	 * @param ruleSet
	 * @param revisionType
	 * @return rule set
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSet createNewRevision(RuleSet ruleSet, String revisionType) throws SASDecisionDataServiceException;

	/**
	 * validates a rule
	 * 
	 * @param ruleSetId
	 * @param rule
	 * @return error
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public Errors validateRule(Long ruleSetId, Rule rule) throws SASDecisionDataServiceException;

	/**
	 * deletes rule by id
	 * 
	 * @param ruleId
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public void deleteRule(long ruleId) throws SASDecisionDataServiceException;

	/**
	 * returns the published version of the rule flow
	 * 
	 * @param ruleFlowId
	 * @return rule flow
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlow getRuleFlowNew(Long ruleFlowId) throws SASDecisionDataServiceException;

	/**
	 * returns the id and version
	 * 
	 * @param ruleFlowId
	 * @param version
	 * @return rule flow
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleFlow getRuleFlowNew(Long ruleFlowId, String version) throws SASDecisionDataServiceException;

	/**
	 * Returns the sasui RuleFlow type, which is why it is fully qualified next to the imported
	 * rest RuleFlow. simpleOnly and includeDataGrids are boxed, so callers may pass null, unlike the
	 * primitive flags of getRuleFlows.
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<com.ralnoro.brm.sasui.api.RuleFlow> getRuleFlowsNew(String order, Long limit, Long offset,
			Boolean simpleOnly, String name, Boolean includeDataGrids) throws SASDecisionDataServiceException;

	/**
	 * The rule set and its rules come back as one object. updateRuleSet(RuleSetWithRules, Date)
	 * takes the same type back.
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSetWithRules getRuleSetWithRules(Long ruleSetId) throws SASDecisionDataServiceException;

	/**
	 * returns the updated ruleset
	 * 
	 * @param rs
	 * @param modifiedDate
	 * @return rule set with rules
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public RuleSetWithRules updateRuleSet(RuleSetWithRules rs, Date modifiedDate)
			throws SASDecisionDataServiceException;

	/**
	 * return ruleflows summary
	 * 
	 * @param order
	 * @param limit
	 * @param offset
	 * @param name
	 * @return collection of summary rule flows
	 * @throws SASDecisionDataServiceException
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<Summary> getRuleFlowsSummary(String order, Long limit, Long offset, String name)
			throws SASDecisionDataServiceException;

	/**
	 * return ruleset summary
	 * 
	 * @param start
	 * @param limit
	 * @param ascendingOrdering
	 * @param filter
	 * @return collection of summary rule sets
	 */
	@PreAuthorize("isAuthenticated()")
	public ResourceCollection<Summary> getRuleSetsSummary(Long start, Integer limit,
			boolean ascendingOrdering, Map<String, String> filter);

}
