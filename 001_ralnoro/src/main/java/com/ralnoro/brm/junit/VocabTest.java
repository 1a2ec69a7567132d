/*
 * Builds and updates rule-management records (folders, vocabularies, entities, terms, rule types,
 * rule sets, rules, rule flows and deployments) through Spring-wired repositories and services, as
 * a JUnit 4 fixture. setUpBeforeClass loads the XML application context once and copies each bean
 * into a static field; tearDownAfterClass closes it. Most helpers look a record up by name or key
 * and then either stamp the found one and save it, or build a new one and save it, often leaving
 * the result in a shared static field. createOrUpdateRule reads the static ruleSet and ruleType,
 * so createOrUpdateRuleSet and createOrUpdateRuleType must run before it. The two cascade methods
 * build a whole object graph in memory and persist it with one save of its root.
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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * JUnit 4 creates a new instance for each test method, so anything one helper leaves for another
 * to read is kept in static fields rather than instance fields.
 */
public class VocabTest {	


	public static final String FOLDER_NM = "Loan & Mortgage Project";	
	/**
	 * Written as the create-user by every create branch here except the rule conditions and
	 * actions of createRuleSetCascade, which use "SAS". Rule, vocabulary, rule set and rule flow
	 * updates also write it as the mod-user, while folder, entity and term updates write a random
	 * UUID.
	 */
	public static final String USER = "sas";
	public static final String SOURCE_SYSTEM = "BRM";
	public static final String RULE_SET_NM = "MORTGATE RATE CALCULATOR1";
	
	/**
	 * createOrUpdateVocabTerm always looks terms up inside this vocabulary name, whatever
	 * vocabulary the passed entity belongs to.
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


	
	private static FolderService  folderService;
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
	 * Owned by this class: created in setUpBeforeClass and closed in tearDownAfterClass, which
	 * also ends the lifecycle of every bean copied from it.
	 */
	private static ClassPathXmlApplicationContext ctx ;
	

	/**
	 * These shared fields hold the last record a helper stored, are overwritten on every call, and
	 * stay set from one test method to the next.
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
        // getBean looks each bean up by its id in the XML file; a missing id makes the context
        // throw, and a bean of another type makes the cast throw ClassCastException, so either
        // failure stops the whole class before any test runs.
        ctx = new ClassPathXmlApplicationContext("classpath:com/ralnoro/brm/resources/applicationContext.xml");
        folderService = (FolderService)ctx.getBean("folderService");        
        ruleSetService = (RuleSetService)ctx.getBean("ruleSetService");
      	deploymentService = (DeploymentService)ctx.getBean("deploymentService");
        ruleSetRepository = (RuleSetRepository) ctx.getBean("ruleSetRepository");
        vocabularyRepository = (VocabularyRepository) ctx.getBean("vocabularyRepository");
        folderObjectAssocRepository= (FolderObjectAssocRepository) ctx.getBean("folderObjectAssocRepository");
        vocabularyEntityRepository = (VocabularyEntityRepository) ctx.getBean("vocabularyEntityRepository");
        vocabularyTermRepository = (VocabularyTermRepository) ctx.getBean("vocabularyTermRepository");
        ruleRepository = (RuleRepository) ctx.getBean("ruleRepository");
        ruleTypeRepository = (RuleTypeRepository) ctx.getBean("ruleTypeRepository");
        ruleConditionRepository = (RuleConditionRepository) ctx.getBean("ruleConditionRepository");
        ruleActionRepository = (RuleActionRepository) ctx.getBean("ruleActionRepository");  
        vocabTermService  =  (VocabTermService) ctx.getBean("vocabTermService");
        ruleFlowRepository  =  (RuleFlowRepository) ctx.getBean("ruleFlowRepository");        
        ruleFlowNodeRepository  =  (RuleFlowNodeRepository) ctx.getBean("ruleFlowNodeRepository");        
        ruleFlowNodeLinkRepository  =  (RuleFlowNodeLinkRepository) ctx.getBean("ruleFlowNodeLinkRepository");
        deploymentRepository  =  (DeploymentRepository) ctx.getBean("deploymentRepository");
        
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// JUnit 4 still runs @AfterClass when @BeforeClass has thrown, and ctx is then still null
		// if the constructor failed; the check avoids a NullPointerException that would hide the
		// first error.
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
	public void testAddVocabularyEntities(){
	}

	private RuleAction createOrUpdatRuleAction(String ruleNm, String actExpression, Long seqNo,RuleActionXVocabTerm ruleActionXVocabTerm) {
		
       QRuleAction query = QRuleAction.ruleAction;
		
	   return ruleAction;
		
	}

		
	
	/**
	 * The service is called with the arguments in vocabulary, entity, term order, the reverse of
	 * this method's own parameters. Each result is checked again with equals, so only an exact,
	 * case-sensitive name match is returned, the first one in list order. An empty list or no
	 * exact match returns null, which createOrUpdateVocabTerm takes as "create a new term".
	 */
	public VocabularyTerm readVocabTerm(String termName,String entityName,String vocabName) {
		VocabularyTerm vots = null;
		  List result = vocabTermService.getVocabTermListByName(vocabName,entityName,termName);
		  for (Iterator it = result.iterator(); it.hasNext();) {
			// The list is raw, so each element is cast; an element of another type would throw
			// ClassCastException here.
			VocabularyTerm element = (VocabularyTerm) it.next();
			if (element.getVocabTermNm().equals(termName)) {
				return element;
			}  

		}
		  return  vots;
	}

	/**
	 * The local variable rule hides the static field of the same name, so this method never
	 * changes that field. Callers get the saved rule only through the return value.
	 */
	private Rule createOrUpdateRule(String ruleNm, Long ruleDesignSeqNo, Long ruleExecutionSeqNo) {
		
       QRule query = QRule.rule;
       // The predicate matches on name and on the current static ruleSet, so the same rule name in
       // two different rule sets gives two separate rules. ruleSet must be set first.
       BooleanExpression expression = query.ruleNm.eq(ruleNm).and(query.ruleSet.eq(ruleSet));
       Rule rule = ruleRepository.findOne(expression);
       
	   // An existing rule gets only a new mod-user. The two sequence numbers passed in are applied
	   // only when a rule is created.
	   if (rule!= null) {
			System.out.println("Rule " + ruleNm + " already exists.." );
			rule.setRuleModUserNm(USER);
			rule = ruleRepository.save(rule);
			System.out.println("Rule " + ruleNm + " updated modUserNm.." );
		} else {	
			rule = new Rule();
			rule.setRuleCreateUserNm(USER);
			rule.setRuleCreateDttm(new Date());
			rule.setRuleNm(ruleNm);
			rule.setRuleShortDesc(ruleNm);			
			rule.setRuleLongDesc(ruleNm);
			rule.setRuleDesignSeqNo(ruleDesignSeqNo);
			rule.setRuleExecutionSeqNo(ruleExecutionSeqNo);			
			rule.setRuleSet(ruleSet);			
			// The create branch reads the static ruleType, so createOrUpdateRuleType must have run
			// first, or this line throws NullPointerException.
			rule.setRuleTypeSk(ruleType.getPk());
			
			rule = ruleRepository.save(rule);
			System.out.println("rule " + ruleNm + " created.." );
		}
		
	   return rule;
		
	}

	
	
	
	
	
	/**
	 * When several vocabularies share the name, the first one returned is reused. Both branches
	 * store the saved instance in the static vocabulary field.
	 */
	public void createOrUpdateVocabulary(String vocabNm) {
		List<Vocabulary> vocabList = vocabularyRepository.findByVocabNm(vocabNm);
		if (vocabList.size()>0) {
			System.out.println("Vocabulary " + vocabNm + " already exists.." );
			vocabulary= vocabList.get(0);
			vocabulary.setVocabModUserNm(USER);
			vocabulary = vocabularyRepository.save(vocabulary);
			System.out.println("vocabulary " + vocabNm + " updated modUserNm.." );
		} else {
		vocabulary = new Vocabulary();
		vocabulary.setVocabCreateUserNm(USER);
		vocabulary.setVocabCreateDttm(new Date());
		vocabulary.setVocabNm(vocabNm);
		vocabulary.setVocabShortDesc(vocabNm);
		vocabulary.setVocabLongDesc(vocabNm);
		vocabulary  = vocabularyRepository.save(vocabulary);
		System.out.println("vocabulary " + vocabNm + " created.." );
		}
		// A saved vocabulary must come back with a positive surrogate key; otherwise assertTrue
		// throws AssertionError and the calling test fails.
		Assert.assertTrue(vocabulary.getVocabSk() > 0);
		
		
	}


	/**
	 * Looks the rule set up by name through the service, not the repository. The source-system
	 * code is set only when creating, so an existing rule set keeps whatever code it already had.
	 */
	public void createOrUpdateRuleSet(String ruleSetNm){
	
		List<RuleSet> ruleSetList = ruleSetService.findByRuleSetNm(ruleSetNm);
		if (ruleSetList.size() > 0) {
			System.out.println("RuleSet " + ruleSetNm + " already exists..");
			ruleSet = ruleSetList.get(0);
			ruleSet.setRuleSetModUserNm(USER);
			ruleSetService.save(ruleSet);
			System.out.println("RuleSet " + ruleSetNm + " updated modUserNm..");
		} else {
			ruleSet = new RuleSet();
			ruleSet.setRuleSetCreateDttm(new Date());
			ruleSet.setRuleSetCreateUserNm(USER);
			ruleSet.setRuleSetNm(ruleSetNm);
			ruleSet.setSourceSystemCd(SOURCE_SYSTEM);
			ruleSet = ruleSetService.save(ruleSet);
			System.out.println("RuleSet " + ruleSetNm + " created..");
		}
		Assert.assertTrue(ruleSet.getRuleSetSk() > 0);
	}

	/**
	 * If a folder with this name exists, the first match is marked top-level and saved. folder and
	 * folderList.get(0) are the same object at that point, so passing either to save has the same
	 * effect.
	 */
	private void createOrUpdateFolder(String folderName){
		
		
		List<Folder> folderList = folderService.findByFolderNm(folderName);
		if (folderList.size() >0) {
			System.out.println("Folder " + folderName + " already exists..");
			folder = folderList.get(0);
			folder.setTopLevelFolderFlg(true);
			// randomUUID gives a new 36-character string on each call, so every update writes a
			// different mod-user value.
			folder.setFolderModUserNm(UUID.randomUUID()+"");
			folder = folderService.save(folderList.get(0));
			System.out.println("Folder " + folderName + " updated modUserNm..");
		} else {
			folder = new Folder();
			folder.setFolderCreateDttm(new Date());
			folder.setFolderCreateUserNm(USER);
			folder.setFolderNm(folderName);
			folder.setSourceSystemCd(SOURCE_SYSTEM);
			folder = folderService.save(folder);
			// This Java assert runs only when the JVM starts with -ea. The Assert.assertTrue after
			// the if-else checks the key in both branches whatever the JVM flags.
			assert folder.getFolderSk() > 0;
			System.out.println("Folder " + folderName + " created..");
		}
		Assert.assertTrue(folder.getFolderSk() > 0);
		
	}
 

	/**
	 * The lookup is by entity name only, with no vocabulary in the query, so an entity with the
	 * same name anywhere is reused. The result goes to the static entity field, and no assertion
	 * follows.
	 */
	private void createOrUpdateVocabEntity(String entityName){
		List<VocabularyEntity> entityList = vocabularyEntityRepository.findByVocabEntityNm(entityName);
		if (entityList.size() > 0 ) {
			System.out.println("Entity " + entityName + " already exists..");
			entity = entityList.get(0);
			entity.setVocabEntityModUserNm(UUID.randomUUID()+"");
			entity = vocabularyEntityRepository.save(entity);
			System.out.println("Entity " + entityName + " updated modUserNm..");
		} else {
			entity = new VocabularyEntity();
			entity.setVocabEntityCreateUserNm(USER);
			entity.setVocabEntityCreateDttm(new Date());
			entity.setVocabEntityNm(entityName);
			entity.setVocabEntityShortDesc(entityName);
			entity.setVocabEntityLongDesc(entityName);		
			entity = vocabularyEntityRepository.save(entity);
			System.out.println("Entity " + entityName + " created..");
		}
	}	
	

	/**
	 * The parameter entity hides the static field of that name; its name is used for the lookup
	 * and, on create, as the new term's parent. dataType and domainTxt are used only when a term
	 * is created, so an existing term keeps its old types.
	 */
	private VocabularyTerm createOrUpdateVocabTerm(VocabularyEntity entity,String termName,String dataType, String domainTxt ){
		VocabularyTerm vocabTerm = null;
		
		vocabTerm = readVocabTerm(termName,entity.getVocabEntityNm(),VOCAB_NM);

		
		if (vocabTerm != null) {
			System.out.println("Term " + termName + " already exists..");
			vocabTerm.setVocabTermModUserNm(UUID.randomUUID()+"");
			vocabTerm =vocabularyTermRepository.save(vocabTerm);
			System.out.println("Term " + termName + " updated modUserNm..");
		} else {
			vocabTerm = new VocabularyTerm();
			vocabTerm.setVocabTermCreateUserNm(USER);
			vocabTerm.setVocabTermCreateDttm(new Date());
			vocabTerm.setVocabTermNm(termName);
			vocabTerm.setVocabTermShortDesc(termName);
			vocabTerm.setVocabTermLongDesc(termName);
			vocabTerm.setVocabularyEntity(entity);
			// New terms are marked not derived and included in input; an existing term keeps its
			// own values for both flags.
			vocabTerm.setVocabTermDerivedFlg(VocabularyTerm.NOT_DERIVED);
			vocabTerm.setVocabTermDataTypeTxt(dataType);
			vocabTerm.setVocabTermDomainTypeTxt(domainTxt);
			vocabTerm.setVocabtermExcludedFromInput(false);
			vocabularyTermRepository.save(vocabTerm);
			System.out.println("Term " + termName + " created..");
		}
		return vocabTerm;
	}	


	/**
	 * Always works on the one rule type named by STANDARD_RULE_TYPE. An existing type is saved
	 * again as found, and a new one is flagged standard. The result also goes to the static
	 * ruleType field that createOrUpdateRule reads.
	 */
	private RuleType createOrUpdateRuleType(){
		List<RuleType> ruleTypeList = ruleTypeRepository.findByRuleTypeNm(STANDARD_RULE_TYPE);
		if (ruleTypeList.size() > 0) {
			System.out.println("RuleType " + STANDARD_RULE_TYPE + " already exists.." );
			ruleType = ruleTypeList.get(0);
			ruleType  = ruleTypeRepository.save(ruleType);
			System.out.println("RuleType " + STANDARD_RULE_TYPE + " updated modUserNm.." );
		} else {
			ruleType = new RuleType();
			ruleType.setRuleTypeNm(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeShortDesc(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeLongDesc(STANDARD_RULE_TYPE);
			ruleType.setRuleTypeStandardFlg(true);
			ruleType = ruleTypeRepository.save(ruleType);
			System.out.println("RuleType " + STANDARD_RULE_TYPE + " created.." );
		}
		return ruleType;
	}


	/**
	 * Matches on flow name only. The local ruleFlow hides the static field, so the saved flow
	 * reaches callers only through the return value.
	 */
	private RuleFlow createeOrUpdateRuleFlow(String ruleFlowName) {

	       QRuleFlow query = QRuleFlow.ruleFlow;
	       BooleanExpression expression = query.ruleFlowNm.eq(ruleFlowName);
	       RuleFlow ruleFlow = ruleFlowRepository.findOne(expression);
	       
		   if (ruleFlow!= null) {
				System.out.println("ruleFlow " + ruleFlowName + " already exists.." );
				ruleFlow.setRuleFlowModUserNm(USER);
				ruleFlow = ruleFlowRepository.save(ruleFlow);
				System.out.println("Rule " + ruleFlowName + " updated modUserNm.." );
			} else {	
				ruleFlow = new RuleFlow();
				ruleFlow.setRuleFlowCreateUserNm(USER);
				ruleFlow.setRuleFlowCreateDttm(new Date());
				ruleFlow.setRuleFlowNm(ruleFlowName);
				ruleFlow.setRuleFlowShortDesc(ruleFlowName);			
				ruleFlow.setRuleFlowLongDesc(ruleFlowName);
				
				ruleFlow = ruleFlowRepository.save(ruleFlow);
				System.out.println("rule " + ruleFlowName + " created.." );
			}
			
		   return ruleFlow;
	}

	/**
	 * The caller supplies the node key. For example, (5, 7) with no node 7 stored builds node 7,
	 * attaches the flow loaded with key 5, and saves it. An existing node 7 is saved again
	 * unchanged, and the ruleFlowSK argument is then ignored.
	 */
	private RuleFlowNode createeOrUpdateRuleFlowNode(long ruleFlowSK,long ruleFlowNodeSK) {
		RuleFlowNode ruleFlowNode = ruleFlowNodeRepository.findOne(ruleFlowNodeSK);
	    if (ruleFlowNode !=null) {
	    	ruleFlowNode = ruleFlowNodeRepository.save(ruleFlowNode);
	    } else {
	    	ruleFlowNode = new RuleFlowNode();	    	
	    	ruleFlowNode.setRuleFlowNodeSk(ruleFlowNodeSK);
	    	// A repository findOne by id returns null when no flow has that key, so the node would
	    	// then be saved with no flow.
	    	ruleFlowNode.setRuleFlow(ruleFlowRepository.findOne(ruleFlowSK));
	    	ruleFlowNode = ruleFlowNodeRepository.save(ruleFlowNode);
	    }
	    	
		return ruleFlowNode;
	}	
	
	/**
	 * from and to are node keys, loaded only when the link key is not found. Each end is null if
	 * no node has that key, and an existing link keeps its old ends.
	 */
	private RuleFlowNodeLink createeOrUpdateRuleFlowNodeLink(long from,long to ,long ruleFlowNodeLinkSK) {
		RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinkRepository.findOne(ruleFlowNodeLinkSK);
	    if (ruleFlowNodeLink !=null) {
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
	 * Any Exception here, including a NullPointerException when findBySk finds no flow, is caught,
	 * printed and rethrown wrapped in a RuntimeException. A failed assertTrue throws an AssertionError, which is not an Exception,
	 * so it still fails the caller. The service comes from ServiceLocator, not from the Spring
	 * context loaded in setUpBeforeClass.
	 */
	private void getRuleFlowById(long ruleFlowId) {
		
		RuleFlowService ruleFlowService;
		
		try {
			ruleFlowService = ServiceLocator.getRuleFlowService();
		
		RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
		// The long description is overwritten with a fixed value so that save has a change to
		// write before the key is checked.
		rf.setRuleFlowLongDesc("bbbb");
		ruleFlowService.save(rf);
		Assert.assertTrue(rf.getRuleFlowSk() > 0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
		
	/**
	 * If the flow exists, its node list is cleared and saved first, and the flow is then given two
	 * new nodes. The nodes and their link reach the database only through the cascade of the final
	 * save of the flow. The result is always node1 to node2 through one link.
	 */
	private RuleFlow createeRuleFlowCascade(String ruleFlowName) {
		
       QRuleFlow query = QRuleFlow.ruleFlow;
       BooleanExpression expression = query.ruleFlowNm.eq(ruleFlowName);
       RuleFlow ruleFlow = ruleFlowRepository.findOne(expression);
       
	   if (ruleFlow!= null) {
			System.out.println("ruleFlow " + ruleFlowName + " already exists.." );
			  ruleFlow.getRuleFlowNodes();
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

		RuleFlowNode ruleFlowNode1 = new RuleFlowNode();
		ruleFlowNode1.setRuleFlow(ruleFlow);
		
		RuleFlowNode ruleFlowNode2 = new RuleFlowNode();
		ruleFlowNode2.setRuleFlow(ruleFlow);
		
		
		// The link object is built once and shared, so its from and to ends point at the very node
		// objects that hold it in their lists.
		RuleFlowNodeLink ruleFlowNodeLink1 =  new RuleFlowNodeLink();
		ruleFlowNodeLink1.setFromRuleFlowNode(ruleFlowNode1);
		ruleFlowNodeLink1.setToRuleFlowNode(ruleFlowNode2);
		
		// The single link goes into node1's outgoing list and node2's incoming list, so both sides
		// of each relation refer to the same object before the save.
		List<RuleFlowNodeLink>   ruleFlowNodeLinkTo = new ArrayList<RuleFlowNodeLink>(0);
		List<RuleFlowNodeLink>   ruleFlowNodeLinkFrom = new ArrayList<RuleFlowNodeLink>(0);
		
		ruleFlowNodeLinkTo.add(ruleFlowNodeLink1);
		ruleFlowNodeLinkFrom.add(ruleFlowNodeLink1);

		
		ruleFlowNode1.setRuleFlowNodeLinkFrom(ruleFlowNodeLinkFrom);
		// node1 is only a start and node2 only an end, so their other lists are left null.
		ruleFlowNode1.setRuleFlowNodeLinkTo(null);
		
		ruleFlowNode2.setRuleFlowNodeLinkFrom(null);
		ruleFlowNode2.setRuleFlowNodeLinkTo(ruleFlowNodeLinkTo);
		
		
		List<RuleFlowNode>   ruleFlowNodes =  new ArrayList<RuleFlowNode>(0);
		ruleFlowNodes.add(ruleFlowNode1);
		ruleFlowNodes.add(ruleFlowNode2);
		
		ruleFlow.setRuleFlowNodes(ruleFlowNodes);

		// The instance returned by save replaces the local one, so the key checked below is the
		// one assigned by the save.
		ruleFlow = ruleFlowRepository.save(ruleFlow);
		System.out.println("rule " + ruleFlowName + " created.." );
			
		Assert.assertTrue(ruleFlow.getRuleFlowSk() > 0);
		
		return ruleFlow;
	}

	
	/**
	 * If a rule set with this name exists, it is deleted through the service and the same
	 * in-memory object is then reused with a fresh rule list and saved again; otherwise a new one
	 * is built. Either way, everything below is persisted only through the one save of the rule
	 * set at the end.
	 */
	public void createRuleSetCascade(String ruleSetNm) {
		List<RuleSet> ruleSetList = ruleSetService.findByRuleSetNm(ruleSetNm);
		// Loads the term with a fixed key before anything else. If no such term exists, both
		// mappings below get a null term.
		VocabularyTerm aterm = vocabularyTermRepository.findOne(10069L);
		if (ruleSetList.size() > 0) {
			System.out.println("RuleSet " + ruleSetNm + " already exists.." );
			ruleSet= ruleSetList.get(0);
			ruleSetService.delete(ruleSet);
		} else {
			ruleSet = new RuleSet();
			ruleSet.setRuleSetCreateDttm(new Date());
			ruleSet.setRuleSetCreateUserNm(USER);
			ruleSet.setRuleSetNm(ruleSetNm);
			ruleSet.setSourceSystemCd(SOURCE_SYSTEM);
			
		}

		
		
		List <Rule> rules = new ArrayList<Rule>(0);
		Rule aRule = new Rule();
		aRule.setRuleNm("AAArule1");
		aRule.setRuleCreateDttm(new Date());
		aRule.setRuleCreateUserNm(USER);
		aRule.setRuleExecutionSeqNo(1L);
		aRule.setRuleShortDesc("short desc for rule1");
		aRule.setRuleLongDesc("long desc for rule1");
		aRule.setRuleDesignSeqNo(1L);
		aRule.setRuleSet(ruleSet);
		// Both rules use the same fixed rule-type key instead of the static ruleType, so this
		// method does not depend on createOrUpdateRuleType.
		aRule.setRuleTypeSk(10000L);
		
		Rule aRule2 = new Rule();
		aRule2.setRuleCreateDttm(new Date());
		aRule2.setRuleNm("AAArule2");
		aRule2.setRuleCreateUserNm(USER);
		aRule2.setRuleExecutionSeqNo(2L);
		aRule2.setRuleShortDesc("short desc for rule1");
		aRule2.setRuleLongDesc("long desc for rule1");
		aRule2.setRuleDesignSeqNo(2L);
		aRule2.setRuleSet(ruleSet);
		aRule2.setRuleTypeSk(10000L);
		
		
		
		// Rule 1 gets one condition and one action, each mapped to aterm in role INPUT; rule 2
		// gets only a condition, with no term mapping. Every child has its parent set and is also
		// added to the parent's collection, so both directions are in place before the cascade
		// save.
		RuleCondition ruleCondition = new RuleCondition();
		ruleCondition.setRuleCondExprTxt("11");
		ruleCondition.setRuleCondCreateUserNm("SAS");
		ruleCondition.setRule(aRule);	
		ruleCondition.setRuleCondCreateDttm(new Date());
		ruleCondition.setRuleCondDisplaySeqNo(1L);
		RuleCondXVocabTerm ruleCondXVocabTerm = new RuleCondXVocabTerm();
		ruleCondXVocabTerm.setVocabTermRoleCd("INPUT");
		ruleCondXVocabTerm.setVocabularyTerm(aterm);
		ruleCondXVocabTerm.setRuleCondition(ruleCondition);
        ruleCondition.addOrUpdateVocabTermMapping(ruleCondXVocabTerm);		
		
		RuleCondition ruleCondition2 = new RuleCondition();
		ruleCondition2.setRule(aRule2);
		ruleCondition2.setRuleCondExprTxt("22");
		ruleCondition2.setRuleCondCreateUserNm("SAS");
		ruleCondition2.setRuleCondCreateDttm(new Date());
		ruleCondition2.setRuleCondDisplaySeqNo(2L);
		
		RuleAction ruleAction = new RuleAction();
		ruleAction.setRuleActionExprTxt("1314");
		ruleAction.setRuleActionCreateUserNm("SAS");
		ruleAction.setRule(aRule);	
		ruleAction.setRuleActionCreateDttm(new Date());
		ruleAction.setRuleActionDisplaySeqNo(1L);
		RuleActionXVocabTerm ruleActionXVocabTerm = new RuleActionXVocabTerm();
		ruleActionXVocabTerm.setVocabTermRoleCd("INPUT");
		ruleActionXVocabTerm.setVocabularyTerm(aterm);
		ruleActionXVocabTerm.setRuleAction(ruleAction);
		
		// The action's mapping is added to the list returned by the getter, while the condition's
		// goes through addOrUpdateVocabTermMapping. This line needs that getter to return a
		// non-null, changeable collection, as do the rule getters used just below.
		ruleAction.getRuleActionXVocabTerms().add(ruleActionXVocabTerm);
				
		
		aRule.getRuleActions().add(ruleAction);
		aRule.getRuleConditions().add(ruleCondition);
		aRule2.getRuleConditions().add(ruleCondition2);
		rules.add(aRule);
		rules.add(aRule2);
		
		// setRules replaces the whole list, so on the reuse path only these two new rules are
		// attached before the save.
		ruleSet.setRules(rules);		
		System.out.println("RuleSet " + ruleSetNm + " created.." );
		ruleSet = ruleSetService.save(ruleSet);		
		Assert.assertTrue(ruleSet.getRuleSetSk() > 0);
	
	}


	
	/**
	 * Looks up a deployment by name and, if none exists, builds one with only the name set. Any
	 * Throwable from save, including Errors, is printed and not rethrown. deployment then keeps
	 * the found or unsaved instance, and the key printed at the end is whatever that instance
	 * holds.
	 */
	public void saveDeployment(String deplname) {
		QDeployment query = QDeployment.deployment;
		BooleanExpression expression = query.deplmtNm.eq(deplname);
		
		Deployment deployment = deploymentRepository.findOne(expression);
		if (deployment!=null) {
			System.out.println("deployment " + deplname + " already exists.." );
		}else {
			deployment = new Deployment();	
			deployment.setDeplmtNm(deplname);
		}
		try {
			deployment = deploymentRepository.save(deployment);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// print, not println, so the key is written with no line break after it.
		System.out.print(deployment.getDeplmtSk());
	}
	
	public List<Object[]> getDeploymentRequiredVocabTerms(long rulesetid) {
		
		return null;
	}


	/**
	 * println turns the argument into text with String.valueOf, so a null argument prints "null"
	 * instead of throwing.
	 */
	public static void print(Object obj) {
		System.out.println(obj);
	}
	
	
	
}
