package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.List;

/**
 * The interface BRMRelationshipService has all the relationship services for the
 * BRM module.
 */
public interface BRMRelationshipService {

	/**
	 * Add Business rule flow relationships.
	 * 
	 * @param identifier
	 *            the identifier
	 * @param soName
	 *            the so name
	 * @param rf
	 *            the rule flow
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void addBussinessRuleflowRelationShips(String identifier, String soName,
			RuleFlow rf) throws SASDecisionDataServiceException;

	/**
	 * Update ruleflow relationships.
	 * 
	 * @param ruleflow
	 *            the ruleflow
	 * @param identifier
	 *            the identifier
	 * @param name
	 *            the name
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void updateRuleflowRelationships(RuleFlow ruleflow, String identifier,
			String name) throws SASDecisionDataServiceException;

	/**
	 * Add storedprocess relationships.
	 * 
	 * @param identifier
	 *            the identifier
	 * @param name
	 *            the name
	 * @param ruleFlow
	 *            the rule flow
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void addStoredProcessRelationships(String identifier, String name,
			RuleFlow ruleFlow) throws SASDecisionDataServiceException;

	/**
	 * Gets the resource.
	 * 
	 * @param type
	 *            the type
	 * @param id
	 *            the id
	 * @return the resource
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	Resource getResource(long type, String id)
			throws SASDecisionDataServiceException;

	/**
	 * Creates the relationship.
	 * 
	 * @param res1
	 *            the res1
	 * @param res2
	 *            the res2
	 * @param type
	 *            the type
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void createRelationship(Resource res1, Resource res2, String type)
			throws SASDecisionDataServiceException;

	/**
	 * Creates the resource.
	 * 
	 * @param name
	 *            the name
	 * @param type
	 *            the type
	 * @param id
	 *            the id
	 * @return the resource
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	Resource createResource(String name, long type, String id)
			throws SASDecisionDataServiceException;

	/**
	 * Delete resource.
	 * 
	 * @param res
	 *            the res
	 * @throws RelationshipException
	 *             the relationship exception
	 * @throws ObjectNotFoundException
	 *             the object not found exception
	 */
	void deleteResource(Resource res) throws RelationshipException,
			ObjectNotFoundException;

	/**
	 * Removes the relationships.
	 * 
	 * @param res
	 *            the res
	 * @param type
	 *            the type
	 * @param resources
	 *            the resources
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void removeRelationships(Resource res, String type,
			List<Resource> resources) throws SASDecisionDataServiceException;

	/**
	 * Gets the relationships.
	 * 
	 * @param resource
	 *            the resource
	 * @param relationshipTypes
	 *            the relationship types
	 * @param direction
	 *            the direction
	 * @param objectType
	 *            the object types
	 * @return the relationships
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	List<Relationship> getRelationships(Resource resource,
			List<String> relationshipTypes, RelationshipDirection direction,
			List<Long> objectType) throws SASDecisionDataServiceException;

	/**
	 * Removes all relationships.
	 * 
	 * @param res
	 *            the res
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void removeAllRelationships(Resource res)
			throws SASDecisionDataServiceException;

	/**
	 * Gets the relationships.
	 * 
	 * @param res
	 *            the res
	 * @return the relationships
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	RelationshipModel getRelationships(Resource res)
			throws SASDecisionDataServiceException;

	/**
	 * Adds the relationships.
	 * 
	 * @param model
	 *            the model
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void addRelationships(RelationshipModel model)
			throws SASDecisionDataServiceException;

	/**
	 * Adds the test case relation ships.
	 * 
	 * @param testCase
	 *            the test case
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void addTestCaseRelationShips(RuleFlowTestCase testCase)
			throws SASDecisionDataServiceException;

	/**
	 * Adds the rule generation relationships.
	 * 
	 * @param rf
	 *            the rule flow
	 * @param dataSourceId
	 *            the data source id
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void addRuleGenerationRelationships(RuleFlow rf, String dataSourceId)
			throws SASDecisionDataServiceException;

	/**
	 * Update test case relationships.
	 * 
	 * @param testCase
	 *            the test case
	 * @param origTestName
	 *            the orig test name
	 * @param origDataSourceId
	 *            the orig data source id
	 * @throws SASDecisionDataServiceException
	 *             the sAS decision data service exception
	 */
	void updateTestCaseRelationships(RuleFlowTestCase testCase,
			String origTestName, String origDataSourceId)
			throws SASDecisionDataServiceException;
}
