package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class BRMRelationshipServiceImpl provides all the relationship service
 * implementation for BRM module.
 */
public class BRMRelationshipServiceImpl implements BRMRelationshipService {
	
	/** The relationship service. */
	private RelationshipService relationshipService;
	
	/** The user session factory. */
	@Autowired
	private UserSessionFactory userSessionFactory;
	
	/** The Constant logger. */
	protected static final Logger logger = Logger
			.getLogger(BRMRelationshipServiceImpl.class);
	
	/** The Constant TYPE_CLASSIFIERMAP_NAME. */
	private final static String TYPE_CLASSIFIERMAP_NAME = "ClassifierMap";
	
	/** The Constant TYPE_TRANSFORMATION_NAME. */
	private final static String TYPE_TRANSFORMATION_NAME = "Transformation";
	
	/** The Constant TYPE_TABLE. */
	private final static long TYPE_TABLE = 32;
	
	/** The Constant TYPE_TABLE_NAME. */
	private final static String TYPE_TABLE_NAME = "PhysicalTable";
	
	/** The bundle. */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.ralnoro.brm.service.PropertyBundle");

	/**
	 * Method to get the RelationshipService.
	 * 
	 * @return the relationshipService
	 */
	public RelationshipService getRelationshipService() {
		return relationshipService;
	}

	/**
	 * Method to set the RelationshipService.
	 * 
	 * @param relationshipService
	 *            the relationshipService to set
	 */
	public void setRelationshipService(
			RelationshipService relationshipService) {
		this.relationshipService = relationshipService;
	}
	
	/**
	 * This method is to add the relationship between BusinessRuleflow and
	 * Transformation.
	 * 
	 * @param identifier
	 *            is SrcObjectSk of Transformation
	 * @param soName
	 *            is name of SrcObject
	 * @param rf
	 *            is ruleflow object
	 */
	public void addBussinessRuleflowRelationShips(String identifier,
			String soName, RuleFlow rf) throws SASDecisionDataServiceException {
		// Relationship resources are keyed by "<sk>/<type name>". For example, identifier "42" is
		// looked up as "42/Transformation" under object type 188. Both ends are fetched or created
		// first, so the link always joins stored resources.
		try {
			logger.debug("Method:addBussinessRuleflowRelationShips");
			Resource soRes = relationshipService.getResource(
					188L, identifier + "/"
							+ TYPE_TRANSFORMATION_NAME);
			if (null == soRes) {

				soRes = relationshipService.createResource(soName,
						188L, identifier + "/"
								+ TYPE_TRANSFORMATION_NAME);
			}
			// This runs for found and newly created resources alike, so every resource goes
			// through updateResource before it is linked.
			relationshipService.updateResource(soRes);

			Resource rfRes = relationshipService.getResource(
					814101L,
					rf.getRuleFlowSk() + "/" + "RuleFlow");
			if (null == rfRes) {

				rfRes = relationshipService.createResource(rf.getRuleFlowNm(),
						814101L,
						rf.getRuleFlowSk() + "/" + "RuleFlow");
			}
			relationshipService.updateResource(rfRes);

			// The ruleflow is the source of the model and the transformation is the target, joined
			// with relationship type "A".
			RelationshipModel model = new RelationshipModel(rfRes);

			Relationship node = new Relationship(soRes, "A");
			model.addRelationship(node);

			relationshipService.addRelationships(model);

		} catch (Exception re) {
			// Any failure, including a null rule flow, becomes this one exception with a message
			// key and code 98. The original exception is not passed on. Every method in this class
			// follows the same pattern.
			throw new SASDecisionDataServiceException(
					"Ruleflow.PublishedError.Relationship.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}

	/**
	 * This method is to update the relationship based on ruleflow changes.
	 * 
	 * @param ruleflow
	 *            is ruleflow object
	 * @param identifier
	 *            is Transformation SO sk
	 * @param name
	 *            the name
	 */
	public void updateRuleflowRelationships(RuleFlow ruleflow,
			String identifier, String name) throws SASDecisionDataServiceException {

		try {
			logger.debug("updateRuleflowRelationships");

			// An existing ruleflow resource takes the current ruleflow name as its label on every
			// call.
			Resource rfRes = relationshipService.getResource(
					814101L,
					ruleflow.getRuleFlowSk() + "/"
							+ "RuleFlow");

			if (null == rfRes) {

				rfRes = relationshipService.createResource(
						ruleflow.getRuleFlowNm(), 814101L,
						ruleflow.getRuleFlowSk() + "/"
								+ "RuleFlow");
			} else {

				rfRes.setLabel(ruleflow.getRuleFlowNm());
			}

			relationshipService.updateResource(rfRes);

			// With a null identifier, only the ruleflow resource is refreshed and its links are
			// left as they are.
			if (null != identifier) {
				Resource soRes = relationshipService.getResource(
						188L, identifier + "/"
								+ TYPE_TRANSFORMATION_NAME);

				if (null == soRes) {

					soRes = relationshipService.createResource(name,
							188L, identifier + "/"
									+ TYPE_TRANSFORMATION_NAME);
				} else {

					soRes.setLabel(name);
				}

				relationshipService.updateResource(soRes);

				RelationshipModel rModel = relationshipService
						.getRelationships(rfRes);

				// A ruleflow with no stored relationships gets a new model that holds just the
				// transformation link.
				if (null == rModel) {

					rModel = new RelationshipModel(rfRes);

				
					Relationship node = new Relationship(soRes, "A");
					rModel.addRelationship(node);

					relationshipService.addRelationships(rModel);

				} else {

					List<Relationship> rels = rModel.getRelationships();

					// drop existing transformation resources before linking the new one
					Iterator<Relationship> relIterator = rels.iterator();
					// Removal goes through the iterator so the list can shrink while it is walked;
					// removing from the list directly would throw ConcurrentModificationException.
					// Each type-188 target other than the new one is deleted as a resource, not only unlinked.
					while (relIterator.hasNext()) {

						Relationship rel = relIterator.next();
						Resource res = rel.getResource();
						if (res.getObjectType() == 188L) {

							if (!res.getId().equals(soRes.getId())) {
								relationshipService.deleteResource(res);
							}
							relIterator.remove();
						}
					}

					Relationship node = new Relationship(soRes, "A");
					rModel.addRelationship(node);
					// The edited model keeps the links of other object types plus the new
					// transformation link, and it is handed to replaceRelationships rather than
					// addRelationships.
					relationshipService.replaceRelationships(rModel);

				}
			}

		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Update.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}

	/**
	 * This methods store the relationship between ruleflow and Storedprocess.
	 * 
	 * @param identifier
	 *            is Published Classifier sk
	 * @param name
	 *            is Classifier Name
	 * @param ruleFlow
	 *            is ruleFlow Object.
	 */
	public void addStoredProcessRelationships(String identifier,
			String name, RuleFlow ruleFlow) throws SASDecisionDataServiceException {

		// This uses the same get-or-create steps as the transformation link, but the target is
		// object type 52, keyed "<sk>/ClassifierMap".
		try {
			logger.debug("addStoredProcessRelationships");
			Resource spRes = relationshipService.getResource(
					52L, identifier + "/"
							+ TYPE_CLASSIFIERMAP_NAME);
			if (null == spRes) {

				spRes = relationshipService.createResource(name,
						52L, identifier + "/"
								+ TYPE_CLASSIFIERMAP_NAME);
			}
			relationshipService.updateResource(spRes);

			Resource rfRes = relationshipService.getResource(
					814101L, ruleFlow.getRuleFlowSk() + "/"
							+ "RuleFlow");
			if (null == rfRes) {

				rfRes = relationshipService.createResource(
						ruleFlow.getRuleFlowNm(), 814101L,
						ruleFlow.getRuleFlowSk() + "/"
								+ "RuleFlow");
			}
			relationshipService.updateResource(rfRes);

			RelationshipModel model = new RelationshipModel(rfRes);

			Relationship node = new Relationship(spRes, "A");
			model.addRelationship(node);

			relationshipService.addRelationships(model);

		} catch (Exception re) {
			throw new SASDecisionDataServiceException(
					"Ruleflow.StpError.Relationship.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}
	
	
	/**
	 * This method is used to get the resource details for the given resource
	 * sk.
	 * 
	 * @param type
	 *            is resource type
	 * @param id
	 *            is resource sk
	 * @return the resource
	 */
	public Resource getResource(long type, String id)
			throws SASDecisionDataServiceException {
		Resource res;
		logger.debug("getResource");
		try {
			// Callers elsewhere in this class treat a null result as not found.
			res = relationshipService.getResource(type, id);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Get.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
		return res;
	}

	/**
	 * This method will create the relationship between two resources.
	 * 
	 * @param res1
	 *            is resource 1
	 * @param res2
	 *            is resource 2
	 * @param type
	 *            is relationship type
	 */
	public void createRelationship(Resource res1, Resource res2,
			String type) throws SASDecisionDataServiceException {
		logger.debug("createRelationship");
		try {
			// res1 is the source and res2 the target of a single link of the given type.
			RelationshipModel model = new RelationshipModel(res1);

			Relationship node = new Relationship(res2, type);
			model.addRelationship(node);

			relationshipService.addRelationships(model);

		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Create.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}

	/**
	 * This method will create the resource.
	 * 
	 * @param name
	 *            is resource name
	 * @param type
	 *            is resource type
	 * @param id
	 *            is resource sk
	 * @return the resource
	 */
	public Resource createResource(String name, long type, String id)
			throws SASDecisionDataServiceException {
		logger.debug("createResource");
		Resource res = null;
		try {
			res = relationshipService.createResource(name, type, id);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Create.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
		return res;
	}

	
	/**
	 * This method delete a resource
	 * 
	 * @param res
	 *            is resource object
	 * @throws RelationshipException
	 *             the relationship exception
	 * @throws ObjectNotFoundException
	 *             the object not found exception
	 */
	public void deleteResource(Resource res) throws RelationshipException,
			ObjectNotFoundException {
		logger.debug("deleteResource");
		try {
			relationshipService.deleteResource(res);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Delete.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
	}

	
	/**
	 * This method is to delete the the relationship between the two resources
	 * provided.
	 * 
	 * @param res
	 *            is resource object
	 * @param type
	 *            is relationship type
	 * @param resources
	 *            is target resources for relationship
	 */
	public void removeRelationships(Resource res, String type,
			List<Resource> resources) throws SASDecisionDataServiceException {
		logger.debug("removeRelationships");
		try {
			relationshipService.removeRelationships(res,
					type, resources);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Delete.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
	}

	
	/**
	 * This method is to get the relationships.
	 * 
	 * @param resource
	 *            the resource
	 * @param relationshipTypes
	 *            the relationship types
	 * @param direction
	 *            the direction
	 * @param objectType
	 *            the object type ids
	 * @return the relationships
	 */
	public List<Relationship> getRelationships(Resource resource,
			List<String> relationshipTypes, RelationshipDirection direction,
			List<Long> objectType) throws SASDecisionDataServiceException {
		logger.debug("getRelationships");
		RelationshipModel rModel;
		List<Relationship> rels = null;
		try {

			// A null model from the service fails on the next line and is reported as the get
			// error.
			rModel = relationshipService.getRelationships(resource,
					relationshipTypes, direction, objectType);

			rels = rModel.getRelationships();
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Get.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
		return rels;
	}

	
	/**
	 * This method is to delete all the relationships for the given resource.
	 * 
	 * @param res
	 *            is resource object
	 */
	public void removeAllRelationships(Resource res)
			throws SASDecisionDataServiceException {
		logger.debug("removeAllRelationships");
		try {
			relationshipService.removeAllRelationships(res);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Delete.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
	}

	
	/**
	 * This method is to get the relationships
	 * 
	 * @param res
	 *            is resource object
	 * @return Relationship Model.
	 */
	public RelationshipModel getRelationships(Resource res) throws SASDecisionDataServiceException {
		RelationshipModel rModel;
		logger.debug("getRelationships");
		try {
			rModel = relationshipService.getRelationships(res);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Get.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
		return rModel;
	}

	
	/**
	 * This method is to add the relationships in Relationship Table.
	 * 
	 * @param model
	 *            is Relationship Model
	 */
	public void addRelationships(RelationshipModel model)
			throws SASDecisionDataServiceException {
		logger.debug("addRelationships");
		try {
			relationshipService.addRelationships(model);
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Create.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}

	
	/**
	 * This method is to add the Relationship between TestCase and its RuleFlow,
	 * and between TestCase and the resource linked to its PhysicalTable.
	 * 
	 * @param testCase
	 *            is rule flow test Object.
	 */
	public void addTestCaseRelationShips(RuleFlowTestCase testCase)
			throws SASDecisionDataServiceException {
		logger.debug("addTestCaseRelationShips");
		try {
			// The test case resource is keyed "<sk>/RuleFlowTest" under object type 814107.
			Resource tcRes = relationshipService.getResource(
					814107L, testCase
							.getRuleFlowTestSk() + "/" + "RuleFlowTest");

			if (null == tcRes) {

				tcRes = relationshipService.createResource(
						testCase.getRuleFlowTestNm(),
						814107L,
						testCase.getRuleFlowTestSk() + "/"
								+ "RuleFlowTest");
			}
			relationshipService.updateResource(tcRes);

			RuleFlow rf = testCase.getRuleFlow();

			Resource rfRes = relationshipService.getResource(
					814101L,
					rf.getRuleFlowSk() + "/" + "RuleFlow");
			if (null == rfRes) {

				rfRes = relationshipService.createResource(rf.getRuleFlowNm(),
						814101L,
						rf.getRuleFlowSk() + "/" + "RuleFlow");
			}
			relationshipService.updateResource(rfRes);

			// The ruleflow-to-test-case link is stored before the table is consulted, so it stays
			// even if a later step throws.
			RelationshipModel model = new RelationshipModel(rfRes);

			Relationship node = new Relationship(tcRes, "A");
			model.addRelationship(node);

			// create relationship between ruleflow and test case
			relationshipService.addRelationships(model);

			// The input data source id names a PhysicalTable, looked up as "<id>/PhysicalTable".
			// If no such table exists, only the second link is skipped.
			Resource taRes = relationshipService.getResource(TYPE_TABLE,
					testCase.getInputDataSourceId() + "/" + TYPE_TABLE_NAME);

			if (null != taRes) {
				List<String> rTypes = new ArrayList<String>();
				rTypes.add("A");
				List<Long> types = new ArrayList<Long>();
				types.add(814201L);
				RelationshipModel taModel = relationshipService
						.getRelationships(taRes, rTypes,
								RelationshipDirection.FROM, types);
				List<Relationship> rels = taModel.getRelationships();

				// The test case is linked only when exactly one type-814201 resource is linked
				// from the table. Zero or several matches add nothing.
				if (rels.size() == 1) {
					Relationship rel = rels.get(0);

					RelationshipModel dsModel = new RelationshipModel(rel
							.getResource());
					// The same node, with the test case as its target, is reused in this second
					// model.
					dsModel.addRelationship(node);

					// create relationship between physical table and test case
					relationshipService.addRelationships(dsModel);
				}
			}

		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Create.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
	}

	
	
	/**
	 * This method is to add Relationship between RuleFlow and Physical Table.
	 * 
	 * @param rf
	 *            is rule flow object.
	 * @param dataSourceId
	 *            the data source id
	 */
	public void addRuleGenerationRelationships(RuleFlow rf,
			String dataSourceId) throws SASDecisionDataServiceException {
		logger.debug("addRuleGenerationRelationships");
		try {
			Resource rfRes = relationshipService.getResource(
					814101L,
					rf.getRuleFlowSk() + "/" + "RuleFlow");
			if (null == rfRes) {

				rfRes = relationshipService.createResource(rf.getRuleFlowNm(),
						814101L,
						rf.getRuleFlowSk() + "/" + "RuleFlow");

			}

			// The attribute is set before updateResource so it is stored with the resource.
			// dataSourceId is recorded on both the ruleflow resource and the new link.
			rfRes.setAttribute(Messages
					.getMessage("Relationship.Attribute.CreateFrom.txt"),
					dataSourceId);

			relationshipService.updateResource(rfRes);

			Resource taRes = relationshipService.getResource(TYPE_TABLE,
					dataSourceId + "/" + TYPE_TABLE_NAME);

			if (null != taRes) {
				List<String> rTypes = new ArrayList<String>();
				rTypes.add("A");
				List<Long> types = new ArrayList<Long>();
				types.add(814201L);

				RelationshipModel taModel = relationshipService
						.getRelationships(taRes, rTypes,
								RelationshipDirection.FROM, types);

				List<Relationship> rels = taModel.getRelationships();

				// The link is made only when the table has exactly one type-814201 resource linked
				// from it. Otherwise the ruleflow keeps just its attribute.
				if (rels.size() == 1) {
					Relationship rel = rels.get(0);
					Resource dsRes = rel.getResource();

					RelationshipModel rfModel = new RelationshipModel(rfRes);
					Relationship node = new Relationship(dsRes, "A");
					node.setAttribute(Messages
							.getMessage("Relationship.Attribute.CreateFrom.txt"),
							dataSourceId);
					rfModel.addRelationship(node);

					// Create relationship between ruleflow and physical table
					relationshipService.addRelationships(rfModel);
				}

			}

		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Create.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}
	}

	/**
	 * This method is to update the relationship between TestCase and
	 * PhysicalTable.
	 * 
	 * @param testCase
	 *            is rule flow test Object.
	 * @param origTestName
	 *            the orig test name
	 * @param origDataSourceId
	 *            the orig data source id
	 */
	public void updateTestCaseRelationships(RuleFlowTestCase testCase,
			String origTestName, String origDataSourceId)
			throws SASDecisionDataServiceException {
		logger.debug("updateTestCaseRelationships");
		try {
			RuleFlow ruleflow = testCase.getRuleFlow();
			// The ruleflow resource is ensured first because a missing relationship model further
			// down is rebuilt around it.
			Resource rfRes = relationshipService.getResource(
					814101L,
					ruleflow.getRuleFlowSk() + "/"
							+ "RuleFlow");

			if (null == rfRes) {

				rfRes = relationshipService.createResource(
						ruleflow.getRuleFlowNm(), 814101L,
						ruleflow.getRuleFlowSk() + "/"
								+ "RuleFlow");
			}

			relationshipService.updateResource(rfRes);

			if (null != testCase) {

				Resource tcRes = relationshipService.getResource(
						814107L,
						testCase.getRuleFlowTestSk() + "/"
								+ "RuleFlowTest");

				if (null == tcRes) {

					tcRes = relationshipService.createResource(
							testCase.getRuleFlowTestNm(),
							814107L,
							testCase.getRuleFlowTestSk() + "/"
									+ "RuleFlowTest");
				} else {

					// Label and analysis date change only when the name differs from origTestName.
					// A null origTestName always counts as a change.
					if (!testCase.getRuleFlowTestNm().equals(origTestName)) {
						tcRes.setLabel(testCase.getRuleFlowTestNm());
						tcRes.setAnalysisDate(testCase.getRuleFlowTestModDttm());
					}
				}

				relationshipService.updateResource(tcRes);

				RelationshipModel rModel = relationshipService
						.getRelationships(rfRes);

				// The test case link is added only when the ruleflow has no model at all; an
				// existing model is not checked for it.
				if (null == rModel) {

					rModel = new RelationshipModel(rfRes);

					Relationship node = new Relationship(tcRes, "A");
					rModel.addRelationship(node);

					relationshipService.addRelationships(rModel);
				}

				List<String> rTypes = new ArrayList<String>();
				rTypes.add("A");
				List<Long> types = new ArrayList<Long>();
				types.add(814201L);
				RelationshipModel tcModel = relationshipService
						.getRelationships(tcRes, rTypes,
								RelationshipDirection.FROM, types);

				List<Relationship> rels = tcModel.getRelationships();

				// A test case with no type-814201 link yet is linked to the single such resource
				// found from its current table.
				if (rels.size() == 0) {
					Resource taRes = relationshipService.getResource(TYPE_TABLE,
							testCase.getInputDataSourceId() + "/"
									+ TYPE_TABLE_NAME);
					if (null != taRes) {
						RelationshipModel taModel = relationshipService
								.getRelationships(taRes, rTypes,
										RelationshipDirection.FROM, types);
						List<Relationship> taRels = taModel.getRelationships();
						if (taRels.size() == 1) {
							Relationship rel = taRels.get(0);
							RelationshipModel dsModel = new RelationshipModel(
									rel.getResource());
							Relationship node = new Relationship(tcRes,
									"A");
							dsModel.addRelationship(node);
							relationshipService.addRelationships(dsModel);
						}
					}
				}

				// incase the physical table source has changed
				if (!testCase.getInputDataSourceId().equals(origDataSourceId)) {
					// A null origDataSourceId counts as a change. A null current data source id
					// throws and surfaces as the update error.
					RelationshipModel origModel = relationshipService
							.getRelationships(tcRes, rTypes,
									RelationshipDirection.FROM, types);
					List<Relationship> origRels = origModel.getRelationships();
					if (origRels.size() == 1) {
						Relationship rel = origRels.get(0);
						RelationshipModel dsModel = relationshipService
								.getRelationships(rel.getResource());
						List<Relationship> testCaseRelModel = dsModel
								.getRelationships();

						// Iterator removal keeps the list in step while entries matching the test
						// case id are unlinked, before the model is written back with
						// replaceRelationships.
						Iterator<Relationship> tcRelIterator = testCaseRelModel
								.iterator();
						while (tcRelIterator.hasNext()) {

							Relationship tcRel = tcRelIterator.next();
							Resource res = tcRel.getResource();
							if (res.getId().equals(tcRes.getId())) {

								tcRelIterator.remove();
							}
						}
						relationshipService
								.replaceRelationships(dsModel);

						// After the old link is cleared, the test case is linked again through its
						// current table, under the same exactly-one rule.
						Resource taRes = relationshipService.getResource(TYPE_TABLE,
								testCase.getInputDataSourceId() + "/"
										+ TYPE_TABLE_NAME);
						if (null != taRes) {
							RelationshipModel taModel = relationshipService
									.getRelationships(taRes, rTypes,
											RelationshipDirection.FROM, types);
							List<Relationship> taRels = taModel
									.getRelationships();

							if (taRels.size() == 1) {
								Relationship dsRel = taRels.get(0);
								RelationshipModel newDsModel = new RelationshipModel(
										dsRel.getResource());
								Relationship node = new Relationship(tcRes,
										"A");
								newDsModel.addRelationship(node);
								relationshipService
										.addRelationships(newDsModel);
							}
						}
					}
				}
			}
		} catch (Exception re) {
			throw new SASDecisionDataServiceException("Relationship.Update.Message.txt",
					SASDecisionDataServiceException.RELATIONSHIP_EXCEPTION);
		}

	}
}
