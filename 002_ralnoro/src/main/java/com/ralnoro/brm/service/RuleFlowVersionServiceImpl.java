/*
 * Reads rule-flow versions and their history, fills derived display fields on them, and removes or
 * updates version rows. Named native SQL comes from the static queries properties, loaded once
 * when the class loads and looked up through the key constants; other statements are written
 * inline against the current tables and the audit history tables. History reads are anchored on an
 * audit revision number: getRevisionNumberForVersion turns a deployment's creation time into one,
 * and getRuleFlow and getOrderedNodes read the flow as it stood at that revision.
 * getDefaultRuleFlowVersion and getVersion fill published, created and modified data through
 * embellishVersion, while getAllVersions fills numbered versions itself from one bulk query.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.QRuleFlowVersion;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowVersionRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleFlowVersionService")
@Transactional
public class RuleFlowVersionServiceImpl
		extends
			BaseServiceImpl<RuleFlowVersion, Long>
		implements
			RuleFlowVersionService {
	private static final Logger log = Logger
			.getLogger(RuleFlowVersionServiceImpl.class);
	/**
	 * Keys into the queries properties; each must match an entry there, or getProperty returns
	 * null and the method gets no SQL text.
	 */
	private static final String RULEFLOW_BY_SK_AND_VERSION_SK = "RuleFlowBySkAndVersionSk";
	private static final String VERSION_DATA_QUERY_SINGLE = "VersionDataQuerySingle";
	private static final String VERSION_DATA_QUERY_ALL = "VersionDataQueryAll";
	private static final String CURRENT_VERSION_DATA_QUERY = "CurrentVersionDataQuery";
	private static final String VERSIONS_DELETE_QUERY = "DeleteVersionsQuery";
	private static final String DEPLOYMENTS_DELETE_QUERY = "DeleteDeploymentsQuery";
	private static final String ALL_RULESET_VERSIONS_FOR_FLOW = "AllRulesetVersionsForFlow";
	private static final String TESTCASE_PREDELETE_QUERY = "TestCasePredeleteQuery";
	private static final String VERSIONS_UPDATE_LEGACYVERSIONFLG_QUERY = "updateVersionsLeagcyFlg";

	/**
	 * Shared by every instance and only read after the static block below fills it.
	 */
	private static Properties queries = null;

	private DeploymentService deploymentService;

	/**
	 * Container-managed EntityManager bound to the current transaction; every query in this class
	 * except getCurrentHstSk goes through it.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	static {
		// The relative path is resolved against the package of RulesetVersionServiceImpl, the
		// class whose getResourceAsStream is called.
		InputStream inStream = RulesetVersionServiceImpl.class
				.getResourceAsStream("queries/RuleFlowVersionService.properties");

		queries = new Properties();
		// A missing resource gives a null stream, so load throws and the catch logs it; queries
		// then stays empty and every later getProperty returns null.
		try {
			queries.load(inStream);
		} catch (Throwable e) {
			Logger.getLogger(RulesetVersionServiceImpl.class).error(
					"unable to load query definitions for "
							+ RuleFlowVersionServiceImpl.class.getName());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					// nothing more to do
				}
			}
		}
	}

	public DeploymentService getDeploymentService() {
		return deploymentService;
	}

	@Autowired
	public void setDeploymentService(DeploymentService deploymentService) {
		this.deploymentService = deploymentService;
	}

	/**
	 * Picks the first deployment of the given flow and version number and returns the audit
	 * revision in force when that deployment was created, or null when the flow has no deployment
	 * for that version.
	 */
	@Override
	public Number getRevisionNumberForVersion(long ruleFlowId,
			String versionNumber) {
		AuditReader reader = AuditReaderFactory.get(entityManager);
		List<Deployment> deployments = this.getDeploymentService()
				.getDeploymentsForRuleFlowByVersion(ruleFlowId, versionNumber);
		if (deployments == null || deployments.isEmpty()) {
			return null;
		}
		if (deployments.size() > 1) {
			log.warn("Found more than one deployment for the following verions number "
					+ versionNumber + " using the first one in result set");
		}
		Deployment deployment = deployments.get(0);
		Date deplmentCreateDttm = deployment.getDeplmtCreateDttm();
		// Envers returns the highest revision created at or before this date, so later edits to
		// the flow are not included.
		Number revisionNumber = reader
				.getRevisionNumberForDate(deplmentCreateDttm);
		return revisionNumber;
	}

	/**
	 * Envers rebuilds the flow as it was at the given revision, and returns null if the flow did
	 * not exist then.
	 */
	@Override
	public RuleFlow getRuleFlow(long ruleFlowSk, Number revisionNumber) {
		AuditReader reader = AuditReaderFactory.get(entityManager);
		RuleFlow ruleflow = (RuleFlow) reader.find(RuleFlow.class, ruleFlowSk,
				revisionNumber);
		return ruleflow;
	}

	/**
	 * @return {@link List} of the nodes of a given revision in flow order,
	 *         from the start node up to (not including) the end node
	 */
	@Override
	public List<RuleFlowNode> getOrderedNodes(long ruleFlowSk,
			Number revisionNumber) {
		// Each row pairs a link with its from and to nodes, each taken at its newest history row
		// at or before the revision. For the two nodes, change type 2 rows are left out inside
		// max, so a node deleted later still matches its last earlier row; for the link the type 2
		// test is outside max, so a link whose newest row is a deletion drops out. The to-node's
		// coordinates, content and user names come back as 0 or empty.
		String sql = "select  fromNode.*,"
				+ "toNode.NODE_OBJECT_SK as TO_NODE_OBJECT_SK, "
				+ "toNode.NODE_SECTION_CD as TO_NODE_SECTION_CD, "
				+ "toNode.RULE_FLOW_NODE_SK as TO_RULE_FLOW_NODE_SK,  "
				+ "toNode.RULE_FLOW_SK as TO_RULE_FLOW_SK, "
				+ "toNode.NODE_TYPE_CD as TO_NODE_TYPE_CD, "
				+ "0 as TO_NODE_X_COORD_NO, "
				+ "0 as TO_NODE_Y_COORD_NO, "
				+ "'' as TO_NODE_CONTENT_TXT, "
				+ "'' as TO_RF_NODE_CREATE_USER_NM, "
				+ "toNode.RULE_FLOW_NODE_CREATE_DTTM as TO_RF_NODE_CREATE_DTTM, "
				+ "toNode.RULE_FLOW_NODE_MOD_DTTM as TO_RF_NODE_MOD_DTTM, "
				+ "'' as TO_RF_NODE_MOD_USER_NM, "
				+ "toNode.INCLUDE_NODE_OBJECT_FLG as TO_INCLUDE_NODE_OBJECT_FLG, "
				+ "toNode.NODE_OBJECT_VERSION_SK as TO_NODE_OBJECT_VERSION_SK "
				+ " , rlink.* "
				+ "from DCM_RULE_FLOW_NODE_HST fromNode,  "
				+ "DCM_RULE_FLOW_NODE_HST toNode,  "
				+ "DCM_RULE_FLOW_NODE_LINK_HST rlink  "
				+ "where  toNode.RULE_FLOW_NODE_SK = rlink.TO_RULE_FLOW_NODE_SK  and fromNode.RULE_FLOW_NODE_SK = rlink.FROM_RULE_FLOW_NODE_SK  and fromNode.RULE_FLOW_SK = :ruleFlowId  and toNode.RULE_FLOW_SK = :ruleFlowId  and fromNode.ENVERS_HST_SK= ( "
				+ "\t\tselect max(envers_hst_sk) "
				+ "\t\t\tfrom DCM_RULE_FLOW_NODE_HST fromNodeHst "
				+ "\t\t\twhere "
				+ "\t\t\t\tfromNodeHst.ENVERS_HST_SK<= :revisionNumber "
				+ "\t\t\t\tand fromNodeHst.RULE_FLOW_NODE_SK = fromNode.RULE_FLOW_NODE_SK  "
				+ "\t\t\tand fromNodeHst.ENVERS_CHG_TYPE_CD<>2 "
				+ "\t\t\t\t) "
				+ " and toNode.ENVERS_HST_SK= ( "
				+ "\t\tselect max(envers_hst_sk) "
				+ "\t\t\tfrom DCM_RULE_FLOW_NODE_HST toNodeHst "
				+ "\t\t\twhere "
				+ "\t\t\t\ttoNodeHst.ENVERS_HST_SK<= :revisionNumber "
				+ "\t\t\t\tand toNodeHst.RULE_FLOW_NODE_SK = toNode.RULE_FLOW_NODE_SK  "
				+ "\t\t\tand toNodeHst.ENVERS_CHG_TYPE_CD<>2 "
				+ "\t\t\t\t) "
				+ " and rlink.ENVERS_HST_SK= ( "
				+ "\t\tselect max(envers_hst_sk) "
				+ "\t\t\tfrom DCM_RULE_FLOW_NODE_LINK_HST rlinkHst "
				+ "\t\t\twhere "
				+ "\t\t\t\trlinkHst.ENVERS_HST_SK<= :revisionNumber "
				+ "\t\t\t\tand rlinkHst.RULE_FLOW_NODE_LINK_SK = rlink.RULE_FLOW_NODE_LINK_SK  "
				+ "\t\t\t \t\t\t\t) and rlink.ENVERS_CHG_TYPE_CD<>2 ";

		// The named result mapping splits each row; the loop below casts index 0 as the from node
		// and index 1 as the to node.
		Query query = entityManager.createNativeQuery(sql,
				"FromToNodeLinkCombinded");
		query.setParameter("revisionNumber", revisionNumber);
		query.setParameter("ruleFlowId", ruleFlowSk);

		List<Object[]> results = (List<Object[]>) query.getResultList();
		RuleFlowNode startNode = null;
		RuleFlowNode startNodeFrom = null;
		RuleFlowNode endNode = null;
		RuleFlowNode endNodeFrom = null;
		// Successor map from a node's sk to the node its link points at; when a node has several
		// outgoing links, the last row read wins.
		Map<Long, RuleFlowNode> fromNodeIdToToNode = new HashMap<Long, RuleFlowNode>();
		for (Object[] objects : results) {
			RuleFlowNode fromNode = (RuleFlowNode) objects[0];
			RuleFlowNode toNode = (RuleFlowNode) objects[1];
			// The start of the walk is the node after the INPUT node, not the INPUT node itself;
			// when several rows qualify, the last one read is kept and warnings name both.
			if (fromNode.getNodeTypeCd().equalsIgnoreCase(
					SASVelocityCodeGenerator.NodeType.INPUT.toString())) {
				if (startNode != null) {
					log.warn("Multiple start nodes found New Start = ["
							+ toNode.getRuleFlowNodeSk() + "] coming from ["
							+ fromNode.getRuleFlowNodeSk() + "]");
					if (startNodeFrom != null) {
						log.warn("Previous start node found ["
								+ startNode.getRuleFlowNodeSk() + "] coming from ["
								+ startNodeFrom.getRuleFlowNodeSk() + "]");
					}
				}
				startNode = toNode;
				startNodeFrom = fromNode;
			}
			// The node a link points at counts as the end when its type is OUTPUT; the end node
			// stops the walk and is not returned.
			if (toNode.getNodeTypeCd().equalsIgnoreCase("OUTPUT")) {
				if (endNode != null) {
					log.warn("Multiple end nodes found New end = ["
							+ toNode.getRuleFlowNodeSk() + "] coming from ["
							+ fromNode.getRuleFlowNodeSk() + "]");
					if (endNodeFrom != null) {
						log.warn("Previous start node found ["
								+ endNode.getRuleFlowNodeSk() + "] coming from ["
								+ endNodeFrom.getRuleFlowNodeSk() + "]");
					}
				}
				endNode = toNode;
				endNodeFrom = fromNode;
			}

			RuleFlowNode checkNodeDuplicate = fromNodeIdToToNode
					.get(fromNode.getRuleFlowNodeSk());
			if (checkNodeDuplicate != null) {
				log.warn("Previous from node found for ["
						+ fromNode.getRuleFlowNodeSk() + "] going to ["
						+ checkNodeDuplicate.getRuleFlowNodeSk() + "]");
				log.warn("New from node found for ["
						+ fromNode.getRuleFlowNodeSk() + "] going to ["
						+ toNode.getRuleFlowNodeSk() + "]");
			}
			fromNodeIdToToNode.put(fromNode.getRuleFlowNodeSk(), toNode);
		}
		List<RuleFlowNode> orderedNodes = new ArrayList<RuleFlowNode>();
		RuleFlowNode nextNode = startNode;
		while (nextNode != null
				&& (endNode == null || nextNode.getRuleFlowNodeSk() != endNode.getRuleFlowNodeSk())) {
			orderedNodes.add(nextNode);
			nextNode = fromNodeIdToToNode.get(nextNode.getRuleFlowNodeSk());
		}
		return orderedNodes;

	}

	@Override
	public List<RuleFlowVersion> getAllVersions(Long ruleFlowSk) {

		// Querydsl query for every version row stored for the flow.
		List<RuleFlowVersion> ruleFlowVersionList = from(QRuleFlowVersion.ruleFlowVersion)
				.where(QRuleFlowVersion.ruleFlowVersion.ruleFlowSk
						.eq(ruleFlowSk)).list(QRuleFlowVersion.ruleFlowVersion);

		//The first two lines in the method will guarantee there will always be a version.
		if (ruleFlowVersionList.size() == 0) {
			ruleFlowVersionList.add(getDefaultRuleFlowVersion(ruleFlowSk));
		}

		// One bulk query supplies data for all versions; rows are keyed by their first column as a
		// string and matched to each version's sk below.
		String queryString = queries.getProperty(VERSION_DATA_QUERY_ALL);
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleFlowSk", ruleFlowSk);

		List<Object[]> queryResult = query.getResultList();

		Map<String, Object[]> dataMap = new HashMap<String, Object[]>();
		for (Object[] result : queryResult) {
			dataMap.put(result[0].toString(), result);
		}
		for (RuleFlowVersion v : ruleFlowVersionList) {

			Object[] data = null;
			// versions with major number 0 are filled from the current data
			if (v.getRuleFlowVersionMajor() == 0) {
				embellishVersion(ruleFlowSk, v);
			} else {
				data = dataMap.get(Long.valueOf(v.getRuleFlowVersionSk())
						.toString());
				if (data == null) {
					// A numbered version with no row in the bulk result is returned without rule
					// set count, publish, create or modify data.
					continue;
				}

				RuleFlow ruleFlow = getRuleFlow(ruleFlowSk, v.getEnversHstSk());
				// The count is two less than the number of nodes in the flow at the version's
				// history point; a flow of 5 nodes gives 3.
				int numberRuleSets = ruleFlow.getRuleFlowNodes().size() - 2;
				v.setNumberRuleSets(numberRuleSets);
				// A fourth column of "0" marks an unpublished version, and the publish fields are
				// then left unset. This query's columns sit one position before
				// embellishVersion's, so the two SQL texts must keep their orders.
				if (!"0".equals(data[3].toString())) {
					v.setPublishedName(data[2].toString());
					v.setPublishedDate((Date) data[3]);
					v.setPublishedPath(data[4].toString());
					v.setPublishedUsername(data[5].toString());
				}

				v.setCreatedDate((Date) data[6]);
				v.setCreatedUserName(data[7].toString());
				v.setModifiedDate((Date) data[8]);
				v.setModifiedUserName(data[9].toString());
			}
		}
		return ruleFlowVersionList;
	}

	/** Returns the audit revision number that is current at this moment.
	 */
	@Override
	public Long getCurrentHstSk(Long ruleFlowSk) {
		// Uses a separate EntityManager from the shared factory rather than the injected one, and
		// closes it in finally. The flow sk is not used: the revision is global, the highest one
		// created up to now.
		EntityManager em = ServiceLocator.getEntityManagerFactory()
				.createEntityManager();
		try {
			AuditReader reader = AuditReaderFactory.get(em);
			Number revisionNumber = reader.getRevisionNumberForDate(new Date(System
					.currentTimeMillis()));
			return revisionNumber.longValue();
		} finally {
			em.close();
		}
	}

	@Override
	public RuleFlowVersion getDefaultRuleFlowVersion(long ruleFlowSk) {
		RuleFlowVersion rfVer = null;

		// Get the most recent version
		String queryString = "select * from DCM_RULE_FLOW_VERSION rsv "
				+ "where rsv.RULE_FLOW_SK = :ruleFlowSk and (rsv.FINALIZED_FLG is null or rsv.FINALIZED_FLG = 'N') "
				+ "and rsv.RULE_FLOW_VERSION_SK = (select max(RULE_FLOW_VERSION_SK) from DCM_RULE_FLOW_VERSION where RULE_FLOW_SK = :ruleFlowSk)";

		Query query = entityManager.createNativeQuery(queryString,
				RuleFlowVersion.class);
		query.setParameter("ruleFlowSk", ruleFlowSk);
		List<RuleFlowVersion> list = query.getResultList();

		rfVer = list.size() > 0 ? list.get(0) : null;

		if (list.size() == 0) { // if empty, then take the latest history entry
			// Falls back to the version row with the largest history sk, whether finalized or not.
			queryString = "select * from DCM_RULE_FLOW_VERSION rsv "
					+ "where rsv.RULE_FLOW_SK = :ruleFlowSk "
					+ "and rsv.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_FLOW_VERSION where RULE_FLOW_SK = :ruleFlowSk)";
			query = entityManager
					.createNativeQuery(queryString, RuleFlowVersion.class);
			query.setParameter("ruleFlowSk", ruleFlowSk);
			list = query.getResultList();

			rfVer = list.size() > 0 ? list.get(0) : null;

			// Only when the flow has no version row at all is a 0.0 version built, stamped with
			// the current time and user display name, and saved.
			if (list.size() == 0) { // we still don't find anything, send default
				rfVer = new RuleFlowVersion();
				rfVer.setRuleFlowSk(ruleFlowSk);
				// start with version 0.0
				rfVer.setRuleFlowVersionMajor(0L);
				rfVer.setRuleFlowVersionMinor(0L);
				rfVer.setRuleFlowVersionCreateDttm(new Date());
				rfVer.setRuleFlowVersionCreateUserNm(ServiceLocator
						.getSASDecisionDataService().getUserDisplayName());

				// saved first so that embellishVersion below has a version sk
				rfVer = ServiceLocator.getRuleFlowVersionService().save(rfVer);
			}
		}

		// fill in version data
		if (rfVer != null) {
			embellishVersion(ruleFlowSk, rfVer);
		}

		return rfVer;
	}

	@Override
	public RuleFlow getRuleFlowBySKandRFlowVersion(Long ruleFlowSk,
			Long versionSk) {
		// Runs the named query from the properties and returns its first row, or null if it has
		// none.
		String queryString = queries.getProperty(RULEFLOW_BY_SK_AND_VERSION_SK);
		Query query = entityManager.createNativeQuery(queryString,
				RuleFlow.class);
		
		query.setParameter("ruleFlowSk", ruleFlowSk);
		query.setParameter("ruleFlowVersionSk", versionSk);
		
		
		List<RuleFlow> retList = query.getResultList();
		return retList.size() > 0 ? retList.get(0) : null;
	}
	
	//this method returns a RuleFlowVersion object, given both a version sk and a ruleflow Sk
	@Override
	public RuleFlowVersion getVersion(Long ruleFlowSk, Long versionSK) {
		// Loads the row through the base service; an unknown sk returns null without a query for
		// extra data.
		RuleFlowVersion rfVer = findBySk(versionSK);
		
		if (rfVer != null) {
			embellishVersion(ruleFlowSk, rfVer);
		}
		
		return rfVer;
	}

	@Override
	public BaseRepository<RuleFlowVersion, Long> getRepository() {
		// Supplies the injected repository to the base service's generic operations.
		return repository;
	}

	@Autowired
	private RuleFlowVersionRepository repository;

	@Override
	public Date getActiveRuleFlowModDttm(Long ruleFlowSk) {
		// Takes the flow's newest history row, delete rows included, and returns its modification
		// time as a Date, or null when that time is null.
		String queryString = "select rf.rule_flow_mod_dttm from DCM_RULE_FLOW_HST rf "
				+ "      where rf.RULE_FLOW_SK = :ruleFlowSk and "
				+ "\t\t\t  rf.ENVERS_HST_SK = ("
				+ "\t\t\t\t\t\t\t\t\tselect max(ENVERS_HST_SK) from DCM_RULE_FLOW_HST rf1 "
				+ "\t\t\t\t\t\t\t\t  \twhere rf1.RULE_FLOW_SK = rf.RULE_FLOW_SK"
				+ "\t\t\t\t\t\t\t\t )";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleFlowSk", ruleFlowSk);

		List<Object> ruleFlowList = query.getResultList();
		// With no history row for the flow, get(0) throws IndexOutOfBoundsException.
		Timestamp t = (Timestamp) ruleFlowList.get(0);

		return (t != null) ? new Date(t.getTime()) : null;
	}

	@Override
	public Map<Long, Date> getCurrentRuleFlowNodesSkModDttmMap(
			Long ruleFlowId) {
		// Reads the current node table, not history, so deleted nodes are absent; a node never
		// modified maps to null.
		String queryString = "select rfn.RULE_FLOW_NODE_SK,rfn.RULE_FLOW_NODE_MOD_DTTM from DCM_RULE_FLOW_NODE rfn where rfn.RULE_FLOW_SK = :ruleFlowSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleFlowSk", ruleFlowId);

		List<Object[]> list = query.getResultList();
		Map<Long, Date> retMap = new HashMap<Long, Date>();
		for (Object[] o : list) {
			// The key goes through Number.longValue, so any numeric type the driver returns for
			// the sk works.
			Number ruleFlowNodeSk = (Number) o[0];
			Timestamp t = (Timestamp) o[1];
			Date ruleFlowNodeCreateDttm = (t != null) ? new Date(t.getTime()) : null;
			retMap.put(ruleFlowNodeSk.longValue(), ruleFlowNodeCreateDttm);
		}
		return retMap;
	}

	// goes back into history to find the latest state of the ruleflow at or before the given history sk
	@Override
	public RuleFlow getRuleFlowBySKandRFlowHstSk(Long ruleFlowSk,
			Long ruleFlowHstSk) {
		RuleFlow theFlow = null;

		// The type 2 test is inside max, so a flow deleted after the given point still returns its
		// last earlier state. Example: rows at 10, 15 and a deletion at 20, asked for 25, yield
		// row 15; asked for 5, null.
		String queryString = "select * from DCM_RULE_FLOW_HST ";
		queryString += "where RULE_FLOW_SK = :ruleFlowSk and ";
		queryString += "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_FLOW_HST where RULE_FLOW_SK= :ruleFlowSk and ";
		queryString += "ENVERS_HST_SK <= :ruleFlowHstSk and ENVERS_CHG_TYPE_CD <>2)";

		Query query = entityManager.createNativeQuery(queryString, RuleFlow.class);
		query.setParameter("ruleFlowSk", ruleFlowSk);
		query.setParameter("ruleFlowHstSk", ruleFlowHstSk);

		List<RuleFlow> ruleFlowList = query.getResultList();
		theFlow = ruleFlowList.size() > 0 ? ruleFlowList.get(0) : null;

		return theFlow;
	}

	/**
	 * This method is used to embellish the Rule Flow Version Object that is passed it. this method updates the passed Rule Flow Version so it does NOT
	 * return a result. It just embellishes the passed object.
	 * 
	 * The query used is CurrentVersionDataQuery for versions with major number 0 and VersionDataQuerySingle otherwise,
	 * which will grab the data for a specific rule flow version.
	 * 
	 * @param ruleFlowSk
	 * @param rfVer
	 */
	private void embellishVersion(Long ruleFlowSk, RuleFlowVersion rfVer) {

		Query query;
		String queryString = "";
		// Version 0 reads current data; any other major number reads the stored data for that
		// version sk.
		if (rfVer.getRuleFlowVersionMajor() == 0){
			queryString = queries.getProperty(CURRENT_VERSION_DATA_QUERY);
		} else {
			queryString = queries.getProperty(VERSION_DATA_QUERY_SINGLE);
		}
		
		query = entityManager.createNativeQuery(queryString);	
		// Only the version sk is bound; the flow sk argument takes no part in the query.
		query.setParameter("ruleFlowVersionSk", rfVer.getRuleFlowVersionSk());
	
		List<Object[]> queryResult = query.getResultList();
		// Only the first row is used; with none, rfVer keeps whatever values it already had.
		if (queryResult.size() > 0) {
			Object[] data = queryResult.get(0);
			// data[0] is not used
			// data[1] is not used
			rfVer.setNumberRuleSets(Long.valueOf(data[2].toString()));

			// A "0" in the fourth column means not published, and the publish fields are left
			// unset.
			if (!"0".equals(data[3].toString())) {
				
				rfVer.setPublishedName(data[3].toString());
				rfVer.setPublishedDate((Date) data[4]);
				rfVer.setPublishedPath(data[5].toString());
				rfVer.setPublishedUsername(data[6].toString());
			}

			rfVer.setCreatedDate((Date) data[7]);
			rfVer.setCreatedUserName(data[8].toString());
			rfVer.setModifiedDate((Date) data[9]);
			rfVer.setModifiedUserName(data[10].toString());
		}

		return;
	}

	/** This function is used to create a map of all the rule flow node SKs and their modDttm,
	 * or their create date when they were never modified.
	 */
	@Override
	public Map<Long, Date> getCurrentRuleNodesModDttmMap(Long ruleFlowId) {
		// Each node maps to its modification time, or to its creation time when it has never been
		// modified.
		String queryString = "select rfn.RULE_FLOW_NODE_SK,rfn.RULE_FLOW_NODE_MOD_DTTM,rfn.RULE_FLOW_NODE_CREATE_DTTM from DCM_RULE_FLOW_NODE rfn where rfn.RULE_FLOW_SK = :ruleFlowSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleFlowSk", ruleFlowId);

		List<Object[]> list = query.getResultList();
		Map<Long, Date> retMap = new HashMap<Long, Date>();
		for (Object[] o : list) {
			Number ruleFlowNodeSk = (Number) o[0];
			Timestamp t_mod = (Timestamp) o[1];
			Timestamp t_create = (Timestamp) o[2];

			// The creation time is read first and replaced below when a modification time is
			// present.
			Date ruleFlowNodeCreateDttm = new Date(t_create.getTime());
			if (t_mod != null) {
				ruleFlowNodeCreateDttm = new Date(t_mod.getTime());
			}
			retMap.put(ruleFlowNodeSk.longValue(), ruleFlowNodeCreateDttm);
		}
		return retMap;
	}

	@Override
	public Date getCurrentRuleflowVersionModDttm(Long ruleFlowId) {
		// Reads the current flow row's modification time; get(0) throws IndexOutOfBoundsException
		// if the flow sk has no row.
		String queryString = "select rf.RULE_FLOW_MOD_DTTM from DCM_RULE_FLOW rf where rf.RULE_FLOW_SK = :ruleFlowSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleFlowSk", ruleFlowId);

		List<Object> list = query.getResultList();
		Timestamp t_mod = (Timestamp) list.get(0);

		return (t_mod != null) ? new Date(t_mod.getTime()) : null;
	}

	@Override
	public Map<Long, Map<Long, RuleSetVersion>> getAllRuleSetVersionsMapForRuleFlowVersion(
			Long ruleFlowId, Long historicHst) {
		// The named query binds both the flow sk and a node history point, and its rows map
		// straight to RuleSetVersion entities.
		String queryString = queries.getProperty(ALL_RULESET_VERSIONS_FOR_FLOW);
		Query query = entityManager.createNativeQuery(queryString,
				RuleSetVersion.class);
		query.setParameter("ruleFlowSk", ruleFlowId);
		query.setParameter("ruleFlowNodeHstSk", historicHst);

		// Groups versions by rule set sk, then by version sk. Example: (set 7, v 70), (set 7, v
		// 71), (set 8, v 80) give {7:{70,71}, 8:{80}}; a repeated version sk replaces the earlier
		// entry.
		Map<Long, Map<Long, RuleSetVersion>> retMap = new HashMap<Long, Map<Long, RuleSetVersion>>();

		List<RuleSetVersion> ruleSetVersions = query.getResultList();
		Map<Long, RuleSetVersion> versionMap;
		for (RuleSetVersion v : ruleSetVersions) {
			versionMap = retMap.get(v.getRuleSet().getRuleSetSk());
			if (versionMap == null) {
				retMap.put(v.getRuleSet().getRuleSetSk(), versionMap = new HashMap<Long, RuleSetVersion>());
			}
			versionMap.put(v.getRuleSetVersionSk(), v);
		}
		return retMap;

	}

	@Override
	public List<RuleFlowNode> getRuleFlowNodesByRuleFlowSKandHstSK(
			Long ruleFlowId, Long historicHst) {
		
		// Each node of the flow contributes its own newest history row at or before the history
		// point, unless that row records its deletion.
		String queryString = "select * from DCM_RULE_FLOW_NODE_HST rn ";
		queryString += "where rn.RULE_FLOW_SK = :ruleFlowSk and ";
		queryString += "rn.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_FLOW_NODE_HST rn1 where rn1.RULE_FLOW_NODE_SK = rn.RULE_FLOW_NODE_SK and ";
		queryString += "rn1.ENVERS_HST_SK <= :ruleFlowNodeHstSk) and rn.ENVERS_CHG_TYPE_CD <> 2";

		// Rows map straight to RuleFlowNode entities; the list is empty when no node of the flow
		// is alive at that point.
		Query query = entityManager.createNativeQuery(queryString,
				RuleFlowNode.class);
		query.setParameter("ruleFlowSk", ruleFlowId);
		query.setParameter("ruleFlowNodeHstSk", historicHst);

		List<RuleFlowNode> ruleFlowNodeList = query.getResultList();

		return ruleFlowNodeList;
	}

	@Override
	public List<RuleFlowNode> getRuleFlowNodesByRuleFlowSKandHstSKandRuleSetSk(
			Long ruleFlowId, Long historicHst, Long ruleSetSk) {
		// Uses the same per-node rule as above, further limited to RULESET nodes for ruleSetSk.
		String queryString = "select * from DCM_RULE_FLOW_NODE_HST rn where rn.RULE_FLOW_SK = :ruleFlowSk and rn.ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_FLOW_NODE_HST rn1 where rn1.RULE_FLOW_NODE_SK = rn.RULE_FLOW_NODE_SK and rn1.ENVERS_HST_SK <= :ruleFlowNodeHstSk) and rn.ENVERS_CHG_TYPE_CD <> 2 and rn.NODE_TYPE_CD = 'RULESET' and rn.NODE_OBJECT_SK=:ruleSetSk";
		// A node whose newest row at the point is a deletion is dropped, the same as in the method
		// above.
		Query query = entityManager.createNativeQuery(queryString,
				RuleFlowNode.class);
		query.setParameter("ruleFlowSk", ruleFlowId);
		query.setParameter("ruleFlowNodeHstSk", historicHst);
		query.setParameter("ruleSetSk", ruleSetSk);

		List<RuleFlowNode> ruleFlowNodeList = query.getResultList();

		return ruleFlowNodeList;
	}

	// alters Deployment data.
	@Override
	public void deleteVersionsForRuleFlow(long ruleFlowSk) {
		
		// Three statements run in this order in one transaction: the deployment delete, then the
		// test-case statement, then the version delete. A runtime failure in any of them makes
		// Spring roll back all three.
		String deleteDeployments = queries.getProperty(DEPLOYMENTS_DELETE_QUERY);
		Query queryDeleteDeployments = entityManager.createNativeQuery(deleteDeployments);
		queryDeleteDeployments.setParameter("ruleFlowSk", ruleFlowSk);
		queryDeleteDeployments.executeUpdate();
		
		String preDeleteTestCase = queries.getProperty(TESTCASE_PREDELETE_QUERY);
		Query preDeleteTestCaseQuery = entityManager.createNativeQuery(preDeleteTestCase);
		preDeleteTestCaseQuery.setParameter("ruleFlowSk", ruleFlowSk);
		preDeleteTestCaseQuery.executeUpdate();
		
		String queryString = queries.getProperty(VERSIONS_DELETE_QUERY);
		Query deleteVersionsQuery = entityManager.createNativeQuery(queryString);
		deleteVersionsQuery.setParameter("ruleFlowSk", ruleFlowSk);
		deleteVersionsQuery.executeUpdate();

		
	}
	
	@Override
	public void updateVersionsWithNullLegacyVersionFlg() {
		
		// Runs the stored update with no parameters, so the rows it touches are chosen by the SQL
		// text alone, not by any flow.
		String updateVersions = queries.getProperty(VERSIONS_UPDATE_LEGACYVERSIONFLG_QUERY);
		Query queryDeleteDeployments = entityManager.createNativeQuery(updateVersions);
		queryDeleteDeployments.executeUpdate();
		
	}
	
}
