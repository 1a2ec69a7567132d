/*
 * Test-side setup code for a business-rules model: it opens one Spring XML application context for
 * the class, copies service and repository beans out of it into static fields, and offers
 * find-or-create helpers for folders, vocabularies, entities, terms, rule types, rules, rule sets,
 * rule flows, flow nodes, links and deployments. Most helpers look a row up by name or key and
 * re-save it if found, usually after stamping a modifying user; otherwise they build a new entity
 * and save it. Several helpers store their result in public static fields that later helpers read.
 * For example, createOrUpdateRule needs ruleSet and ruleType to have been filled by
 * createOrUpdateRuleSet and createOrUpdateRuleType first.
 */
package com.ralnoro.brm.junit;

import com.mysema.query.types.expr.BooleanExpression;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.QDeployment;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleAction;
import com.ralnoro.brm.model.QRuleFlow;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleType;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.DeploymentRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.RuleActionRepository;
import com.ralnoro.brm.repository.RuleConditionRepository;
import com.ralnoro.brm.repository.RuleFlowNodeLinkRepository;
import com.ralnoro.brm.repository.RuleFlowNodeRepository;
import com.ralnoro.brm.repository.RuleFlowRepository;
import com.ralnoro.brm.repository.RuleRepository;
import com.ralnoro.brm.repository.RuleSetRepository;
import com.ralnoro.brm.repository.RuleTypeRepository;
import com.ralnoro.brm.repository.VocabularyEntityRepository;
import com.ralnoro.brm.repository.VocabularyRepository;
import com.ralnoro.brm.repository.VocabularyTermRepository;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * All beans and all shared entities live in static fields, so values set by one helper call stay
 * visible to later calls and to every test method of the same run.
 */
public class VocabTest {

	/**
	 * Each bean field stays null until setUpBeforeClass has pulled it from the context.
	 */
	private static FolderService folderService;
	private static RuleSetService ruleSetService;
	private static DeploymentService deploymentService;
	private static VocabularyRepository vocabularyRepository;
	private static VocabularyEntityRepository vocabularyEntityRepository;
	private static VocabularyTermRepository vocabularyTermRepository;
	private static FolderObjectAssocRepository folderObjectAssocRepository;
	private static RuleRepository ruleRepository;
	private static RuleTypeRepository ruleTypeRepository;
	private static RuleSetRepository ruleSetRepository;
	private static RuleConditionRepository ruleConditionRepository;
	private static RuleActionRepository ruleActionRepository;
	private static VocabTermService vocabTermService;
	private static RuleFlowRepository ruleFlowRepository;
	private static RuleFlowNodeRepository ruleFlowNodeRepository;
	private static RuleFlowNodeLinkRepository ruleFlowNodeLinkRepository;
	private static DeploymentRepository deploymentRepository;

	/**
	 * Owned by this class: created in setUpBeforeClass and closed in tearDownAfterClass.
	 */
	private static ClassPathXmlApplicationContext ctx;

	private final static Logger logger = Logger.getLogger(VocabTest.class);
	public static final String FOLDER_NM = "Loan & Mortgage Project";
	/**
	 * Written into the create-user fields by the helpers and into the modifying-user field on
	 * several update paths. The folder, entity and term update paths use a random UUID there
	 * instead.
	 */
	public static final String USER = "sas";
	public static final String SOURCE_SYSTEM = "BRM";
	public static final String RULE_SET_NM = "MORTGATE RATE CALCULATOR1";
	/**
	 * The vocabulary name that createOrUpdateVocabTerm passes to readVocabTerm. Term lookups are
	 * scoped to this name no matter which vocabulary the entity belongs to.
	 */
	private static final String VOCAB_NM = "Loan & Mortgage Vocabulary";
	private static final String VOCAB_ENTITY_NM1 = "Customer";
	private static final String VOCAB_ENTITY_NM2 = "Rate";
	private static final String CUSTOMER_ENTITY = "Customer";
	private static final String RATE_ENTITY = "Rate";
	private static final String STANDARD_RULE_TYPE = "Standard Rule Type";
	private static final String LOAN_QUALIFYING_RULE = "Loan Qualifying Criteria";
	private static final String INTEREST_RATE_CALCULATION_RULE_600_700 = "Interest Rate Calculation credit score between 600 & 700 ";
	private static final String INTEREST_RATE_CALCULATION_RULE_EXCEED_700 = "Interest Rate Calculation credit score exceeds 700";

	/**
	 * Shared results of the helpers. The createOrUpdate methods assign them, and
	 * createOrUpdateRule and createRuleSetCascade read ruleSet and ruleType from here rather than
	 * taking them as parameters.
	 */
	public static Folder folder;
	public static Vocabulary vocabulary;
	public static VocabularyEntity entity;
	public static RuleSet ruleSet;
	public static Rule rule;
	public static RuleType ruleType;
	public static RuleCondition ruleCondition;
	public static RuleAction ruleAction;
	public static RuleFlow ruleFlow;
	public static RuleFlowNode ruleFlowNoderuleFlowNode;
	public static RuleFlowNodeLink ruleFlowNoderuleFlowNodeLink;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Each getBean name must match a bean id in this XML file. A missing id or a bean of
		// another type makes this method throw, and then no test in the class runs.
		ctx = new ClassPathXmlApplicationContext(
				"classpath:com/ralnoro/brm/resources/applicationContext.xml");
		folderService = (FolderService) ctx.getBean("folderService");
		ruleSetService = (RuleSetService) ctx.getBean("ruleSetService");
		deploymentService = (DeploymentService) ctx.getBean("deploymentService");
		ruleSetRepository = (RuleSetRepository) ctx.getBean("ruleSetRepository");
		vocabularyRepository = (VocabularyRepository) ctx.getBean("vocabularyRepository");
		folderObjectAssocRepository = (FolderObjectAssocRepository) ctx.getBean("folderObjectAssocRepository");
		vocabularyEntityRepository = (VocabularyEntityRepository) ctx.getBean("vocabularyEntityRepository");
		vocabularyTermRepository = (VocabularyTermRepository) ctx.getBean("vocabularyTermRepository");
		ruleRepository = (RuleRepository) ctx.getBean("ruleRepository");
		ruleTypeRepository = (RuleTypeRepository) ctx.getBean("ruleTypeRepository");
		ruleConditionRepository = (RuleConditionRepository) ctx.getBean("ruleConditionRepository");
		ruleActionRepository = (RuleActionRepository) ctx.getBean("ruleActionRepository");
		vocabTermService = (VocabTermService) ctx.getBean("vocabTermService");
		ruleFlowRepository = (RuleFlowRepository) ctx.getBean("ruleFlowRepository");
		ruleFlowNodeRepository = (RuleFlowNodeRepository) ctx.getBean("ruleFlowNodeRepository");
		ruleFlowNodeLinkRepository = (RuleFlowNodeLinkRepository) ctx.getBean("ruleFlowNodeLinkRepository");
		deploymentRepository = (DeploymentRepository) ctx.getBean("deploymentRepository");
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// The null check covers a context constructor that threw in setUpBeforeClass, which leaves
		// ctx unset when the after-class step still runs.
		if (ctx != null) {
			ctx.close();
		}
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testAddVocabularyEntities() {
	}

	private RuleAction createOrUpdatRuleAction(final String ruleNm,
			final String actExpression, final Long seqNo,
			final RuleActionXVocabTerm ruleActionXVocabTerm) {
		final QRuleAction query = QRuleAction.ruleAction;

		return ruleAction;
	}

	/**
	 * Asks the service for terms matching all three names, then filters again with an exact,
	 * case-sensitive equals on the term name. It returns the first exact match. It returns null if
	 * the list is empty or no name matches exactly, and createOrUpdateVocabTerm reads that null as
	 * "create a new term".
	 */
	public VocabularyTerm readVocabTerm(String termName, String entityName,
			String vocabName) {
		final List<VocabularyTerm> list = vocabTermService
				.getVocabTermListByName(vocabName, entityName, termName);
		for (final VocabularyTerm term : list) {
			if (term.getVocabTermNm().equals(termName))
				return term;
		}

		return null;
	}

	/**
	 * Precondition: the static ruleSet must already be loaded and must have at least one version,
	 * and the static ruleType must be set, because the create branch reads both. The two sequence
	 * numbers are applied only when a new rule is created; an existing rule keeps its stored
	 * values.
	 */
	private Rule createOrUpdateRule(final String ruleNm,
			final Integer ruleDesignSeqNo, final Integer ruleExecutionSeqNo) {

		final QRule query = QRule.rule;

		// The match is by rule name within the current rule set, so the same name under another
		// rule set counts as a different rule and leads to a new row.
		final BooleanExpression expression = query.ruleNm.eq(ruleNm).and(
				query.ruleSetVersion.ruleSet.eq(ruleSet));
		// A null result from the predicate lookup selects the create branch below.
		Rule rule = ruleRepository.findOne(expression);

		if (rule != null) {
			logger.info("Rule " + ruleNm + " already exists..");
			rule.setRuleModUserNm(USER);
			// The return value of save is kept, because it is the instance the repository hands
			// back after writing and may not be the object passed in.
			rule = ruleRepository.save(rule);
			logger.info("Rule " + ruleNm + " updated modUserNm..");
		} else {

			rule = new Rule();
			rule.setRuleCreateUserNm(USER);
			rule.setRuleCreateDttm(new Date());
			rule.setRuleNm(ruleNm);
			rule.setRuleShortDesc(ruleNm);
			rule.setRuleLongDesc(ruleNm);
			rule.setRuleDesignSeqNo(ruleDesignSeqNo);
			rule.setRuleExecutionSeqNo(ruleExecutionSeqNo);
			// The new rule is attached to the first version in the rule set's list. An empty
			// version list makes get(0) throw IndexOutOfBoundsException.
			rule.setRuleSetVersion(ruleSet.getRuleSetVersions().get(0));
			rule.setRuleTypeSk(ruleType.getPk());
			rule = ruleRepository.save(rule);
			logger.info("rule " + ruleNm + " created..");
		}
		return rule;
	}

	/**
	 * Looks up by name only and takes the first row if several share the name. The result is
	 * stored in the static vocabulary field, and the method ends by asserting that the saved row
	 * has a positive key.
	 */
	public void createOrUpdateVocabulary(final String vocabNm) {

		final List<Vocabulary> vocabList = vocabularyRepository
				.findByVocabNm(vocabNm);

		if (vocabList.size() > 0) {
			logger.info("Vocabulary " + vocabNm + " already exists..");
			vocabulary = vocabList.get(0);
			vocabulary.setVocabModUserNm(USER);
			vocabulary = vocabularyRepository.save(vocabulary);
			logger.info("vocabulary " + vocabNm + " updated modUserNm..");
		} else {
			vocabulary = new Vocabulary();
			vocabulary.setVocabCreateUserNm(USER);
			vocabulary.setVocabCreateDttm(new Date());
			vocabulary.setVocabNm(vocabNm);
			vocabulary.setVocabShortDesc(vocabNm);
			vocabulary.setVocabLongDesc(vocabNm);
			vocabulary = vocabularyRepository.save(vocabulary);
			logger.info("vocabulary " + vocabNm + " created..");

		}
		Assert.assertTrue(vocabulary.getVocabSk() > 0);
	}

	/**
	 * Same find-or-create pattern, keyed on the rule set name. In the update branch the save
	 * result is not assigned back, so ruleSet keeps the loaded instance and the assert checks the
	 * key it already carried.
	 */
	public void createOrUpdateRuleSet(final String ruleSetNm) {

		final List<RuleSet> ruleSetList = ruleSetService
				.findByRuleSetNm(ruleSetNm);

		if (ruleSetList.size() > 0) {
			logger.info("RuleSet " + ruleSetNm + " already exists..");
			ruleSet = ruleSetList.get(0);
			ruleSet.setRuleSetModUserNm(USER);
			ruleSetService.save(ruleSet);
			logger.info("RuleSet " + ruleSetNm + " updated modUserNm..");
		} else {
			ruleSet = new RuleSet();
			ruleSet.setRuleSetCreateDttm(new Date());
			ruleSet.setRuleSetCreateUserNm(USER);
			ruleSet.setRuleSetNm(ruleSetNm);
			ruleSet = ruleSetService.save(ruleSet);
			logger.info("RuleSet " + ruleSetNm + " created..");

		}

		Assert.assertTrue(ruleSet.getRuleSetSk() > 0);

	}

	/**
	 * When the folder already exists, it is marked top-level and stamped with a random modifying
	 * user before saving. A new folder gets the create user, the current time and SOURCE_SYSTEM as
	 * its source code.
	 */
	private void createOrUpdateFolder(final String folderName) {

		final List<Folder> folderList = folderService
				.findByFolderNm(folderName);

		if (folderList.size() > 0) {
			logger.info("Folder " + folderName + " already exists..");

			folder = folderList.get(0);
			folder.setTopLevelFolderFlg(true);
			// A fresh UUID string on every call means the update branch always writes a changed
			// value.
			folder.setFolderModUserNm(UUID.randomUUID() + "");
			// folderList.get(0) is the same object already held in folder, so this saves the
			// modified instance.
			folder = folderService.save(folderList.get(0));

			logger.info("Folder " + folderName + " updated modUserNm..");
		} else {
			folder = new Folder();
			folder.setFolderCreateDttm(new Date());
			folder.setFolderCreateUserNm(USER);
			folder.setFolderNm(folderName);
			folder.setSourceSystemCd(SOURCE_SYSTEM);
			folder = folderService.save(folder);

			// This Java assert only runs when the JVM has assertions enabled. The JUnit assert
			// below checks the key on both branches regardless.
			assert folder.getFolderSk() > 0;
			logger.info("Folder " + folderName + " created..");
		}

		Assert.assertTrue(folder.getFolderSk() > 0);
	}

	/**
	 * Looks up entities by entity name alone, with no vocabulary in the query, and takes the first
	 * match. A new entity is not linked to any vocabulary here. The result goes into the static
	 * entity field, and no key assertion follows.
	 */
	private void createOrUpdateVocabEntity(final String entityName) {
		final List<VocabularyEntity> entityList = vocabularyEntityRepository
				.findByVocabEntityNm(entityName);

		if (entityList.size() > 0) {
			logger.info("Entity " + entityName + " already exists..");
			entity = entityList.get(0);

			entity.setVocabEntityModUserNm(UUID.randomUUID() + "");
			entity = vocabularyEntityRepository.save(entity);
			logger.info("Entity " + entityName + " updated modUserNm..");
		} else {
			entity = new VocabularyEntity();
			entity.setVocabEntityCreateUserNm(USER);
			entity.setVocabEntityCreateDttm(new Date());
			entity.setVocabEntityNm(entityName);
			entity.setVocabEntityShortDesc(entityName);
			entity.setVocabEntityLongDesc(entityName);
			entity = vocabularyEntityRepository.save(entity);
			logger.info("Entity " + entityName + " created..");

		}
	}

	/**
	 * The data type and domain text are applied only when a new term is created. An existing term
	 * only gets a new random modifying user.
	 */
	private VocabularyTerm createOrUpdateVocabTerm(
			final VocabularyEntity entity, final String termName,
			final String dataType, final String domainTxt) {

		VocabularyTerm vocabTerm = readVocabTerm(termName,
				entity.getVocabEntityNm(), VOCAB_NM);

		if (vocabTerm != null) {
			logger.info("Term " + termName + " already exists..");

			vocabTerm.setVocabTermModUserNm(UUID.randomUUID() + "");
			vocabTerm = vocabularyTermRepository
					.save(vocabTerm);
			logger.info("Term " + termName + " updated modUserNm..");
		} else {

			vocabTerm = new VocabularyTerm();
			vocabTerm.setVocabTermCreateUserNm(USER);
			vocabTerm.setVocabTermCreateDttm(new Date());
			vocabTerm.setVocabTermNm(termName);
			vocabTerm.setVocabTermShortDesc(termName);
			vocabTerm.setVocabTermLongDesc(termName);
			vocabTerm.setVocabularyEntity(entity);
			vocabTerm.setVocabTermDerivedFlg(VocabularyTerm.NOT_DERIVED);
			vocabTerm.setVocabTermDataTypeTxt(dataType);
			vocabTerm.setVocabTermDomainTypeTxt(domainTxt);
			vocabTerm.setVocabtermExcludedFromInput(false);
			// The save result is not assigned back here, so the new-term branch returns the
			// instance built above, not the object handed back by the repository.
			vocabularyTermRepository.save(vocabTerm);
			logger.info("Term " + termName + " created..");

		}
		return vocabTerm;
	}

	/**
	 * Keyed on the fixed STANDARD_RULE_TYPE name. An existing row is saved back without changes. A
	 * new row is flagged as standard. Either way the static ruleType is set, and
	 * createOrUpdateRule reads its key from it.
	 */
	private RuleType createOrUpdateRuleType() {
		final List<RuleType> ruleTypeList = ruleTypeRepository
				.findByRuleTypeNm(STANDARD_RULE_TYPE);

		if (ruleTypeList.size() > 0) {
			logger.info("RuleType " + STANDARD_RULE_TYPE
					+ " already exists..");
			ruleType = ruleTypeList.get(0);
			ruleType = ruleTypeRepository.save(ruleType);
			logger.info("RuleType "+ STANDARD_RULE_TYPE + " updated modUserNm..");
		} else {
			ruleType = new RuleType();
			ruleType.setRuleTypeNm(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeShortDesc(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeLongDesc(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeStandardFlg(true);
			ruleType = ruleTypeRepository.save(ruleType);
			logger.info("RuleType " + STANDARD_RULE_TYPE + " created..");
		}
		return ruleType;
	}

	/**
	 * Finds a flow by name through a predicate lookup, and either stamps the modifying user or
	 * creates a flow whose short and long descriptions equal its name.
	 */
	private RuleFlow createeOrUpdateRuleFlow(final String ruleFlowName) {
		final QRuleFlow query = QRuleFlow.ruleFlow;

		final BooleanExpression expression = query.ruleFlowNm.eq(ruleFlowName);
		// This local variable shadows the static ruleFlow field, so the static field is left
		// unchanged and only the return value carries the flow.
		RuleFlow ruleFlow = ruleFlowRepository.findOne(expression);

		if (ruleFlow != null) {
			logger.info("ruleFlow " + ruleFlowName + " already exists..");
			ruleFlow.setRuleFlowModUserNm(USER);
			ruleFlow = ruleFlowRepository.save(ruleFlow);
			logger.info("Rule " + ruleFlowName + " updated modUserNm..");
		} else {

			ruleFlow = new RuleFlow();
			ruleFlow.setRuleFlowCreateUserNm(USER);
			ruleFlow.setRuleFlowCreateDttm(new Date());
			ruleFlow.setRuleFlowNm(ruleFlowName);
			ruleFlow.setRuleFlowShortDesc(ruleFlowName);
			ruleFlow.setRuleFlowLongDesc(ruleFlowName);
			ruleFlow = ruleFlowRepository.save(ruleFlow);
			logger.info("rule " + ruleFlowName + " created..");
		}
		return ruleFlow;
	}

	/**
	 * Looks the node up by the caller-supplied key. If none exists, it creates a node with that
	 * key set explicitly and attaches it to the flow loaded by ruleFlowSK. An unknown flow key
	 * gives a node whose flow is null.
	 */
	private RuleFlowNode createeOrUpdateRuleFlowNode(final long ruleFlowSK,
			final long ruleFlowNodeSK) {

		RuleFlowNode ruleFlowNode = ruleFlowNodeRepository
				.findOne(ruleFlowNodeSK);

		if (ruleFlowNode != null) {

			ruleFlowNode = ruleFlowNodeRepository.save(ruleFlowNode);

		} else {

			ruleFlowNode = new RuleFlowNode();
			ruleFlowNode.setRuleFlowNodeSk(ruleFlowNodeSK);
			ruleFlowNode.setRuleFlow(ruleFlowRepository.findOne(ruleFlowSK));
			ruleFlowNode = ruleFlowNodeRepository.save(ruleFlowNode);

		}
		return ruleFlowNode;
	}

	/**
	 * The from and to arguments are node keys, so both nodes should be created before the link.
	 * Call order is flow, then nodes, then link. Unknown node keys leave the matching end of the
	 * new link null.
	 */
	private RuleFlowNodeLink createeOrUpdateRuleFlowNodeLink(final long from,
			final long to, final long ruleFlowNodeLinkSK) {
		RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinkRepository
				.findOne(ruleFlowNodeLinkSK);

		if (ruleFlowNodeLink != null) {

			ruleFlowNodeLink = ruleFlowNodeLinkRepository.save(ruleFlowNodeLink);

		} else {

			ruleFlowNodeLink = new RuleFlowNodeLink();
			ruleFlowNodeLink.setRuleFlowNodeLinkSk(ruleFlowNodeLinkSK);
			ruleFlowNodeLink.setFromRuleFlowNode(ruleFlowNodeRepository.findOne(from));
			ruleFlowNodeLink.setToRuleFlowNode(ruleFlowNodeRepository.findOne(to));
			ruleFlowNodeLink = ruleFlowNodeLinkRepository.save(ruleFlowNodeLink);

		}
		return ruleFlowNodeLink;
	}

	/**
	 * Goes through ServiceLocator instead of the Spring context. An Exception is printed and
	 * rethrown, and an AssertionError from the check reaches the caller as it is.
	 */
	@SuppressWarnings("unused")
	private void getRuleFlowById(final long ruleFlowId) {
		RuleFlowService ruleFlowService;
		try {
			ruleFlowService = ServiceLocator.getRuleFlowService();

			// If no flow has this key and the service returns null, the next line throws
			// NullPointerException, which the catch below wraps in a RuntimeException.
			final RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);

			rf.setRuleFlowLongDesc("bbbb");
			ruleFlowService.save(rf);
			Assert.assertTrue(rf.getRuleFlowSk() > 0);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a two-node flow with one link from node 1 to node 2 and writes everything with a
	 * single save on the flow. The nodes and the link reach the database only if the flow's
	 * mappings carry the save down to them.
	 */
	private RuleFlow createeRuleFlowCascade(final String ruleFlowName) {
		final QRuleFlow query = QRuleFlow.ruleFlow;
		final BooleanExpression expression = query.ruleFlowNm.eq(ruleFlowName);
		RuleFlow ruleFlow = ruleFlowRepository.findOne(expression);

		if (ruleFlow != null) {
			logger.info("ruleFlow " + ruleFlowName + " already exists..");
			ruleFlow.getRuleFlowNodes();
			// For an existing flow, the node list is cleared and saved first, before the two fresh
			// nodes are attached below.
			ruleFlow.setRuleFlowNodes(null);
			ruleFlowRepository.save(ruleFlow);
		} else {

			ruleFlow = new RuleFlow();
			ruleFlow.setRuleFlowCreateUserNm(USER);
			ruleFlow.setRuleFlowCreateDttm(new Date());
			ruleFlow.setRuleFlowNm(ruleFlowName);
			ruleFlow.setRuleFlowShortDesc(ruleFlowName);
			ruleFlow.setRuleFlowLongDesc(ruleFlowName);
		}

		final RuleFlowNode ruleFlowNode1 = new RuleFlowNode();
		ruleFlowNode1.setRuleFlow(ruleFlow);

		final RuleFlowNode ruleFlowNode2 = new RuleFlowNode();
		ruleFlowNode2.setRuleFlow(ruleFlow);

		final RuleFlowNodeLink ruleFlowNodeLink1 = new RuleFlowNodeLink();
		ruleFlowNodeLink1.setFromRuleFlowNode(ruleFlowNode1);
		ruleFlowNodeLink1.setToRuleFlowNode(ruleFlowNode2);

		// Both lists hold the same link instance, so node 1's from-list and node 2's to-list point
		// at one object rather than two copies.
		final List<RuleFlowNodeLink> ruleFlowNodeLinkTo = new ArrayList<RuleFlowNodeLink>(
				0);
		final List<RuleFlowNodeLink> ruleFlowNodeLinkFrom = new ArrayList<RuleFlowNodeLink>(
				0);
		ruleFlowNodeLinkTo.add(ruleFlowNodeLink1);
		ruleFlowNodeLinkFrom.add(ruleFlowNodeLink1);

		// Node 2 gets the link in its to list, and node 1 in its from list with a null to list.
		ruleFlowNode2.setRuleFlowNodeLinkFrom(null);
		ruleFlowNode2.setRuleFlowNodeLinkTo(ruleFlowNodeLinkTo);
		ruleFlowNode1.setRuleFlowNodeLinkFrom(ruleFlowNodeLinkFrom);
		ruleFlowNode1.setRuleFlowNodeLinkTo(null);

		final List<RuleFlowNode> ruleFlowNodes = new ArrayList<RuleFlowNode>(0);

		ruleFlowNodes.add(ruleFlowNode1);
		ruleFlowNodes.add(ruleFlowNode2);

		// The new nodes replace the flow's node list. Each node also points back to the flow
		// through setRuleFlow above.
		ruleFlow.setRuleFlowNodes(ruleFlowNodes);

		ruleFlow = ruleFlowRepository.save(ruleFlow);
		logger.info("rule " + ruleFlowName + " created..");
		Assert.assertTrue(ruleFlow.getRuleFlowSk() > 0);
		return ruleFlow;
	}

	/**
	 * Replaces or creates a rule set holding two rules. Only the first rule carries vocabulary
	 * mappings: one on its condition and one on its action, both with role INPUT. Everything is
	 * written by the one save through the rule set service at the end.
	 */
	public void createRuleSetCascade(final String ruleSetNm) {

		final List<RuleSet> ruleSetList = ruleSetService
				.findByRuleSetNm(ruleSetNm);
		// The term is fetched by a fixed key. If no such row exists, aterm is null and both
		// mappings below are built with a null term.
		final VocabularyTerm aterm = vocabularyTermRepository.findOne(10069L);

		if (ruleSetList.size() > 0) {
			logger.info("RuleSet " + ruleSetNm + " already exists..");
			ruleSet = ruleSetList.get(0);
			// the existing rule set is deleted and saved again below with new rules
			ruleSetService.delete(ruleSet);
		} else {
			ruleSet = new RuleSet();
			ruleSet.setRuleSetCreateDttm(new Date());
			ruleSet.setRuleSetCreateUserNm(USER);
			ruleSet.setRuleSetNm(ruleSetNm);

		}

		final List<Rule> rules = new ArrayList<Rule>(0);

		final Rule aRule = new Rule();
		aRule.setRuleNm("AAArule1");
		aRule.setRuleCreateDttm(new Date());
		aRule.setRuleCreateUserNm(USER);
		aRule.setRuleExecutionSeqNo(1);
		aRule.setRuleShortDesc("short desc for rule1");
		aRule.setRuleLongDesc("long desc for rule1");
		aRule.setRuleDesignSeqNo(1);
		aRule.setRuleSetVersion(ruleSet.getRuleSetVersions().get(0));
		// Both rules use a fixed rule type key instead of the static ruleType field.
		aRule.setRuleTypeSk(10000L);

		final Rule aRule2 = new Rule();
		aRule2.setRuleCreateDttm(new Date());
		aRule2.setRuleNm("AAArule2");
		aRule2.setRuleCreateUserNm(USER);
		aRule2.setRuleExecutionSeqNo(2);
		aRule2.setRuleShortDesc("short desc for rule1");
		aRule2.setRuleLongDesc("long desc for rule1");
		aRule2.setRuleDesignSeqNo(2);
		aRule2.setRuleSetVersion(ruleSet.getRuleSetVersions().get(0));
		aRule2.setRuleTypeSk(10000L);

		final RuleCondition ruleCondition = new RuleCondition();
		ruleCondition.setRuleCondExprTxt("11");
		ruleCondition.setRuleCondCreateUserNm("SAS");
		ruleCondition.setRule(aRule);
		ruleCondition.setRuleCondCreateDttm(new Date());
		ruleCondition.setRuleCondDisplaySeqNo(1);

		final RuleCondXVocabTerm ruleCondXVocabTerm = new RuleCondXVocabTerm();
		final String roleCd = "INPUT";
		ruleCondXVocabTerm.setVocabTermRoleCd(roleCd);
		ruleCondXVocabTerm.setVocabularyTerm(aterm);
		ruleCondXVocabTerm.setRuleCondition(ruleCondition);
		// The condition mapping goes through addOrUpdateVocabTermMapping, while the action mapping
		// at the lines below is added straight into the collection. That requires
		// getRuleActionXVocabTerms, getRuleActions and getRuleConditions to return non-null,
		// modifiable collections.
		ruleCondition.addOrUpdateVocabTermMapping(ruleCondXVocabTerm);

		final RuleCondition ruleCondition2 = new RuleCondition();
		ruleCondition2.setRule(aRule2);
		ruleCondition2.setRuleCondExprTxt("22");
		ruleCondition2.setRuleCondCreateUserNm("SAS");
		ruleCondition2.setRuleCondCreateDttm(new Date());
		ruleCondition2.setRuleCondDisplaySeqNo(2);

		final RuleAction ruleAction = new RuleAction();
		ruleAction.setRuleActionExprTxt("1314");
		ruleAction.setRuleActionCreateUserNm("SAS");
		ruleAction.setRule(aRule);
		ruleAction.setRuleActionCreateDttm(new Date());
		ruleAction.setRuleActionDisplaySeqNo(1);

		final RuleActionXVocabTerm ruleActionXVocabTerm = new RuleActionXVocabTerm();
		ruleActionXVocabTerm.setVocabTermRoleCd(roleCd);
		ruleActionXVocabTerm.setVocabularyTerm(aterm);
		ruleActionXVocabTerm.setRuleAction(ruleAction);
		ruleAction.getRuleActionXVocabTerms().add(ruleActionXVocabTerm);
		aRule.getRuleActions().add(ruleAction);
		aRule.getRuleConditions().add(ruleCondition);

		aRule2.getRuleConditions().add(ruleCondition2);

		rules.add(aRule);
		rules.add(aRule2);

		// setRules replaces the first version's rule list with these two rules, so only they are
		// saved with the version.
		ruleSet.getRuleSetVersions().get(0).setRules(rules);
		logger.info("RuleSet " + ruleSetNm + " created..");

		ruleSet = ruleSetService.save(ruleSet);
		Assert.assertTrue(ruleSet.getRuleSetSk() > 0);

	}

	/**
	 * Finds a deployment by name or creates one that has only its name set. Either way it saves
	 * the deployment and prints the resulting key to standard output with no trailing newline.
	 */
	public void saveDeployment(final String deplname) {
		final QDeployment query = QDeployment.deployment;
		final BooleanExpression expression = query.deplmtNm.eq(deplname);
		Deployment deployment = deploymentRepository.findOne(expression);

		if (deployment != null) {
			logger.info("deployment " + deplname + " already exists..");

		} else {

			deployment = new Deployment();
			deployment.setDeplmtNm(deplname);

		}
		// Any Throwable from the save is printed and passed on to the caller, so the key is
		// printed only after a successful save.
		try {
			deployment = deploymentRepository.save(deployment);
		} catch (final Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
		System.out.print(deployment.getDeplmtSk());

	}

	public List<Object[]> getDeploymentRequiredVocabTerms(final long rulesetid) {
		return null;
	}

	/**
	 * Logs any object at info level through the class logger.
	 */
	public static void print(final Object obj) {
		logger.info(obj);
	}

}
