/*
 * Fills the rule-management store with generated test data on a GET request. It creates folders,
 * vocabularies, entities and terms, then rule sets and rule flows for each vocabulary found in
 * those folders. createData parses the requested totals into instance fields, and every helper
 * reads them to work out per-parent quotas by integer division. The build runs in two passes:
 * createFolders descends folder → vocabulary → entity → term, and then createRuleSetCascade reads
 * each folder's vocabulary associations to add rule sets and chain them into flows. All names come
 * from loop indexes, so a repeated call finds earlier items by name and reuses or replaces them.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleActionXVocabTermId;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTermId;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleFlowNodeLinkService;
import com.ralnoro.brm.service.RuleFlowNodeService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabularyEntityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/TestDataBuilder")
@Controller
public class TestDataBuilderController {

	/**
	 * Pairs a saved folder's SK with the SKs of vocabularies created in it during this call; the
	 * list stays empty for a folder that already existed.
	 */
	class FolderContainment {
		long folderSK;
		List<Long> vocabSK=new ArrayList<>();
	}
	private static final Logger logger = Logger
			.getLogger(TestDataBuilderController.class);

	/**
	 * SYSTEM becomes the source-system code of new folders, and USER is the creator name written
	 * on every object built here.
	 */
	private static final String SYSTEM = "BRM";
	private static final String USER = "sas";
	private SASDecisionDataService sasDecisionDataServices;
	private FolderService folderService;
	private VocabService vocabService;
	private VocabularyEntityService vocabularyEntityService;
	private VocabTermService vocabTermService;
	private RuleSetService ruleSetService;
	private RuleService ruleService;
	private RuleFlowService ruleFlowService;
	private RuleFlowNodeService ruleFlowNodeService;
	private RuleFlowNodeLinkService ruleFlowNodeLinkService;

	/**
	 * These totals are reset at the start of each call, so the response counts only the work
	 * done by that call.
	 */
	private int termCount = 0;
	private int ruleSetCount = 0;
	private int ruleFlowCount = 0;

	/**
	 * Requested totals from createData; the helpers divide these to get how many children each
	 * parent receives.
	 */
	private int numFolders;
	private int numVocabs;
	private int numEntities;
	private int numTerms;
	private int numRuleSets;
	private int numRules;
	private int numFlows;


	/**
	 * Each service is injected through its own setter; the generation methods assume all of them
	 * are set.
	 */
	@Autowired
	public void setSasDecisionDataServices(
			SASDecisionDataService sasDecisionDataServices) {
		this.sasDecisionDataServices = sasDecisionDataServices;
	}

	/**
	 * This method generates synthetic data.  NOTE: The data generated here may, or may not,
	 * make any modeling sense.  This is purely for testing and demonstration.
	 * @param numFolder			- the number of folders to make
	 * @param numVocab 			- the total number of vocabularies (distributed across all folders)
	 * @param numEntities 		- the total number of entities (distributed across all vocabs)
	 * @param numTerms 			- the total number of terms (distributed across all entities)
	 * @param numRules  		- the number of rules (not used for generation)
	 * @param numSets			- the total number of rule sets (distributed across all vocabs)
	 * @param numFlows			- the number of rule flows (distributed across all folders)
	 * @param request			- the HTTPServletRequest
	 * @return ResponseEntity<String> - message of what happened
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public @ResponseBody
	ResponseEntity<String> createData(
			@RequestParam(value = "numFolder", required = false) String numFolder, 
			@RequestParam(value = "numVocab", required = false) String numVocab, 
			@RequestParam(value = "numEntities", required = false) String numEntities, 
			@RequestParam(value = "numTerms", required = false) String numTerms, 
			@RequestParam(value = "numRules", required = false) String numRules, 
			@RequestParam(value = "numSets", required = false) String numSets, 
			@RequestParam(value = "numFlows", required = false) String numFlows, 
			HttpServletRequest request) {
		// A non-null response from the generator is returned as is and ends the request before any
		// data is written; generation continues only when it returns null.
		BusinessRuleFlowController.TestingResponseGenerator<String> responseGenerator = new BusinessRuleFlowController.TestingResponseGenerator<>();
		ResponseEntity<String> nonTestingResponse = responseGenerator
				.generateNonTestingRequestResponse();
		if (nonTestingResponse != null)
			return nonTestingResponse;
		// Without the decision-data service, the call writes nothing and answers "Test Failed",
		// still with status 200.
		if (sasDecisionDataServices == null)
			return new ResponseEntity(
					"Test Failed",
					HttpStatus.OK);

		// A missing parameter defaults to 1, and a non-numeric one makes Integer.valueOf throw
		// NumberFormatException. numVocab and numEntities are later divisors, so a 0 there throws
		// ArithmeticException once a quota based on them is computed.
		this.numFolders      = ((numFolder != null) ? Integer.valueOf( numFolder).intValue(): 1);
		this.numVocabs     = ((numVocab  != null) ? Integer.valueOf( numVocab ).intValue(): 1);
		this.numEntities   = ((numEntities  != null ) ? Integer.valueOf( numEntities).intValue() : 1);
		this.numTerms      = ((numTerms     != null ) ? Integer.valueOf( numTerms    ).intValue() : 1);
		this.numRuleSets   = ((numSets     != null ) ? Integer.valueOf(numSets     ).intValue() : 1);
		this.numRules      = ((numRules     != null ) ? Integer.valueOf(numRules    ).intValue() : 1);
		this.numFlows      = ((numFlows     != null ) ? Integer.valueOf(numFlows).intValue()   : 1);
		this.termCount = 0;
		this.ruleSetCount = 0;
		this.ruleFlowCount = 0;
		
		logger.debug("loading database foo");
		// Folders must come first because the cascade finds vocabularies through the folder
		// associations that createVocabs adds.
		List<FolderContainment> foldersCreated = createFolders();
		createRuleSetCascade(foldersCreated);

		// termCount counts only newly created terms, but ruleSetCount and ruleFlowCount also count
		// items that replaced a same-named one.
		StringBuilder message = new StringBuilder();
		message.append("database populated\n");
		message.append("\t"+termCount+" terms\n");
		message.append("\t"+ruleSetCount+ " rule sets\n");
		message.append("\t"+ruleFlowCount+ " rule flows");
		return new ResponseEntity(
				message.toString(),
				HttpStatus.OK);

	}

	@Autowired
	public void setVocabService(VocabService vocabService) {
		this.vocabService = vocabService;
	}

	@Autowired
	public void setVocabularyEntityService(
			VocabularyEntityService vocabularyEntityService) {
		this.vocabularyEntityService = vocabularyEntityService;
	}

	@Autowired
	public void setVocabTermService(VocabTermService vocabTermService) {
		this.vocabTermService = vocabTermService;
	}

	@Autowired
	public void setFolderService(FolderService folderService) {
		this.folderService = folderService;
	}

	@Autowired
	public void setRuleSetService(RuleSetService ruleSetService) {
		this.ruleSetService = ruleSetService;
	}

	@Autowired
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	@Autowired
	public void setRuleFlowService(RuleFlowService ruleFlowService) {
		this.ruleFlowService = ruleFlowService;
	}

	@Autowired
	public void setRuleFlowNodeService(RuleFlowNodeService ruleFlowNodeService) {
		this.ruleFlowNodeService = ruleFlowNodeService;
	}

	@Autowired
	public void setRuleFlowNodeLinkService(
			RuleFlowNodeLinkService ruleFlowNodeLinkService) {
		this.ruleFlowNodeLinkService = ruleFlowNodeLinkService;
	}
	
	private void createRuleSetCascade(List<FolderContainment> folders) {
		for(FolderContainment fC: folders) {
			List<Long> vocabSKs = new ArrayList<>();
			// The folder is reloaded so its associations include the vocabularies filed during
			// createFolders; a reused folder contributes whatever vocabularies it already holds.
			Folder f = folderService.findBySk(fC.folderSK);
			List<FolderObjectAssoc> fOAs = f.getFolderObjectAssocs();
			for( FolderObjectAssoc fOA: fOAs ) {
				// Only associations whose type code is exactly "VOCABULARY" are kept, and their
				// object SK is the vocabulary's SK.
				if(fOA.getFolderObjectTypeCd().compareTo("VOCABULARY") == 0 ) {
					vocabSKs.add(fOA.getFolderObjectSk());
				}
			}
			for(Long vSK : vocabSKs) {
				createRuleSets(vSK,fC);
			}
		}
	}
	private void createRuleSets(Long vocabSK, FolderContainment fC) {
		// Example: numSets=5 and numVocab=2 give 2 rule sets per vocabulary, and the remainder is
		// dropped. numSets below numVocab gives 0, so the list stays empty and each flow links
		// input straight to output.
		int ruleSetPerVocab = this.numRuleSets/this.numVocabs;
		List<RuleSet> ruleSets = new ArrayList<>();
		Vocabulary vocab = vocabService.findBySk(vocabSK);
		Folder folder = folderService.findBySk(fC.folderSK);
		for(int ruleSetIndex=0; ruleSetIndex < ruleSetPerVocab ; ruleSetIndex++) {
			String ruleSetName = vocab.getVocabNm()+"_Ruleset_"+ruleSetIndex;
			// The first rule set already carrying this name is deleted before the new one is
			// saved, so reruns replace sets rather than duplicate them.
			List<RuleSet> rS = ruleSetService.findByRuleSetNm(ruleSetName);
			if (rS!=null && rS.size()>0){
				RuleSet ruleSet = rS.get(0);
				ruleSetService.delete(ruleSet);
			}
			RuleSet ruleSet = new RuleSet();
			logger.info("creating ruleset "+ruleSetName);
			ruleSet.setRuleSetCreateDttm(new Date());
			ruleSet.setRuleSetCreateUserNm(USER);
			ruleSet.setRuleSetNm(ruleSetName);
			ruleSet.setVocabulary(vocab);
			// The saved instance replaces the local one, so the folder, the list and later
			// rule-set nodes all use the persisted set and its SK.
			ruleSet = ruleSetService.saveWithCheck(fC.folderSK, ruleSet);
			folderService.addItemToFolder(folder, ruleSet, null);
			ruleSets.add(ruleSet);
			this.ruleSetCount++;
		}
		// Every rule set just made for this vocabulary is handed on, so each flow for the
		// vocabulary chains all of them.
		createRuleFlows(ruleSets,vocab,folder);
	}

	private void createRuleFlows(List<RuleSet> ruleSets, Vocabulary vocab, Folder folder) {
		/**
		 * This code will create a test rule flow that does nothing useful at all; it chains
		 * 	the given rule sets between a default input and a default output node.
		 */
		int numberRuleFlowsPerFolder = this.numFlows/this.numVocabs;

		for(int ruleFlowIndex = 0; ruleFlowIndex < numberRuleFlowsPerFolder; ruleFlowIndex++) {
			String ruleFlowName = vocab.getVocabNm() + "_RuleFlow_"
					+ ruleFlowIndex;
			// A same-named flow from an earlier run is removed before the new one is built.
			clearPreExistingFlow(ruleFlowName);
			RuleFlow ruleFlow = createRuleFlow(ruleFlowName);
			RuleFlowNode defaultInputNode = createDefaultInput(ruleFlow);
			RuleFlowNode defaultOutputNode = createDefaultOutput(ruleFlow);
			
			// ruleSet is null when this vocabulary got no rule sets, for example numSets=1 with
			// numVocab=2; the flow then links input directly to output.
			RuleSet ruleSet = ruleSets.isEmpty() ? null : ruleSets.get(0);
			RuleFlowNode inNode = defaultInputNode;
			// Links form a chain input → set 0 → set 1 → … → output. The section code is picked by
			// setIndex % 4, so codes cycle init, groupstart, main, groupend; for example, index 5
			// gets groupstart.
			String[] sections = {"init","groupstart","main","groupend","final"};
			for(int setIndex=0; setIndex< ruleSets.size(); setIndex++)
			{
				RuleFlowNode outNode =createRuleSetNode(ruleFlow,ruleSets.get(setIndex),sections[(setIndex % 4)]);
				linkNodes(inNode,outNode);
				inNode=outNode;
			}
			linkNodes(inNode,defaultOutputNode);
			// The flow is saved again after its node list has grown, and only then is it counted
			// and filed in the folder.
			ruleFlow = ruleFlowService.save(ruleFlow);
			this.ruleFlowCount++;
			folderService.addItemToFolder(folder, ruleFlow, null);
			
		}

	}

	private void clearPreExistingFlow(String ruleFlowName) {
		// Scans every stored flow and deletes only the first one whose name matches exactly.
		List<RuleFlow> allRuleFlows = ruleFlowService.findAll();
		for (RuleFlow rF : allRuleFlows) {
			if (rF.getRuleFlowNm().compareTo(ruleFlowName) == 0) {
				ruleFlowService.delete(rF);
				break;
			}
		}
	}

	/**
	 * Saves one directed link from the first node to the second on its own; neither node's
	 * collections are changed here.
	 */
	private void linkNodes(RuleFlowNode defaultInputNode, RuleFlowNode ruleSetNode) {
		RuleFlowNodeLink inputNodeLink = new RuleFlowNodeLink();
		inputNodeLink.setFromRuleFlowNode(defaultInputNode);
		inputNodeLink.setToRuleFlowNode(ruleSetNode);
		inputNodeLink.setRuleFlowNodeLinkCreateUserNm(USER);
		inputNodeLink.setRuleFlowNodeLinkCreateDttm(new Date());
		inputNodeLink = ruleFlowNodeLinkService.save(inputNodeLink);
		
	}

	/**
	 * The flow is saved at once, so the returned persisted instance can be the owner of the nodes
	 * created next; the name doubles as the long description.
	 */
	private RuleFlow createRuleFlow(String ruleFlowName) {

		logger.info("creating ruleflow " + ruleFlowName);
		RuleFlow ruleFlow = new RuleFlow();
		ruleFlow.setRuleFlowCreateUserNm(USER);
		ruleFlow.setRuleFlowCreateDttm(new Date());
		ruleFlow.setRuleFlowNm(ruleFlowName);
		ruleFlow.setRuleFlowLongDesc(ruleFlowName);
		ruleFlow = ruleFlowService.save(ruleFlow);
		return ruleFlow;
	}
	
	/**
	 * The node points to its rule set by SK and carries the given section code; after saving, it
	 * is appended to the flow's node list.
	 */
	private RuleFlowNode createRuleSetNode(RuleFlow ruleFlow, RuleSet ruleSet, String section) {

		RuleFlowNode ruleSetNode = new RuleFlowNode();
		ruleSetNode.setRuleFlowNodeCreateUserNm(USER);
		ruleSetNode.setRuleFlowNodeCreateDttm(new Date());
		ruleSetNode.setNodeTypeCd("RULESET");
		ruleSetNode.setNodeObjectSk(ruleSet.getRuleSetSk());
		ruleSetNode.setRuleFlow(ruleFlow);
		ruleSetNode.setNodeSectionCd(section);
		ruleSetNode = ruleFlowNodeService.save(ruleSetNode);
		ruleFlow.getRuleFlowNodes().add(ruleSetNode);
		return ruleSetNode;
	}
	
	/**
	 * The output node stands for no object, hence object SK 0. It takes its creator from the flow
	 * and has no section code.
	 */
	private RuleFlowNode createDefaultOutput(RuleFlow ruleFlow) {
		// need the output
		RuleFlowNode defaultOutputNode = new RuleFlowNode();
		defaultOutputNode.setRuleFlowNodeCreateDttm(new Date());
		defaultOutputNode.setRuleFlowNodeCreateUserNm(ruleFlow
				.getRuleFlowCreateUserNm());
		defaultOutputNode.setRuleFlow(ruleFlow);
		defaultOutputNode.setNodeTypeCd("OUTPUT");
		defaultOutputNode.setNodeObjectSk(0L);
		defaultOutputNode = ruleFlowNodeService.save(defaultOutputNode);
		ruleFlow.getRuleFlowNodes().add(defaultOutputNode);
		return defaultOutputNode;
	}
	
	/**
	 * Same as the output node but typed INPUT; createRuleFlows creates it before the output node.
	 */
	private RuleFlowNode createDefaultInput(RuleFlow ruleFlow) {
		// need the input
		RuleFlowNode defaultInputNode = new RuleFlowNode();
		defaultInputNode.setRuleFlowNodeCreateDttm(new Date());
		defaultInputNode.setRuleFlowNodeCreateUserNm(ruleFlow
				.getRuleFlowCreateUserNm());
		defaultInputNode.setRuleFlow(ruleFlow);
		defaultInputNode.setNodeTypeCd("INPUT");
		defaultInputNode.setNodeObjectSk(0L);
		defaultInputNode = ruleFlowNodeService.save(defaultInputNode);
		ruleFlow.getRuleFlowNodes().add(defaultInputNode);
		return defaultInputNode;
	}
	
	/**
	 * Builds an action with expression "TRUE" whose single term mapping has the term as left-hand
	 * operand in the OUTPUT role. The display order comes from ruleIndex and the lookup SK is 0.
	 * Nothing is saved here, so the caller must persist the result.
	 */
	private RuleAction createRuleAction(VocabularyTerm term, int ruleIndex,
			Rule rule) {

		RuleAction ruleAction = new RuleAction();
		ruleAction.setRule(rule);
		ruleAction.setRuleActionCreateDttm(new Date());
		ruleAction.setRuleActionCreateUserNm(USER);
		ruleAction.setRuleActionExprTxt("TRUE");

		RuleActionXVocabTermId vId = new RuleActionXVocabTermId();
		vId.setLhsOperandFlg(true);
		vId.setVocabTermSk(term.getVocabTermSk());
		RuleActionXVocabTerm actionX =  new RuleActionXVocabTerm(vId,term,ruleAction,"OUTPUT",Boolean.valueOf(true));
		
		ArrayList<RuleActionXVocabTerm> actionXs = new ArrayList<>();
		actionXs.add(actionX);
		actionX.setRuleAction(ruleAction);
		ruleAction.setRuleActionXVocabTerms(actionXs);
		ruleAction.setRuleActionDisplaySeqNo(ruleIndex);
		ruleAction.setLookupSk(0L);
		return ruleAction;
	}

	/**
	 * Builds a condition with expression "TRUE" and registers one INPUT-role, left-hand-operand
	 * term mapping through addOrUpdateVocabTermMapping. Nothing is saved here.
	 */
	private RuleCondition createRuleCondition(VocabularyTerm term,
			int ruleIndex, Rule rule) {

		RuleCondition ruleCondition = new RuleCondition();
		ruleCondition.setRule(rule);
		
		RuleCondXVocabTermId rCVId = new RuleCondXVocabTermId();
		rCVId.setLhsOperandFlg(true);
		rCVId.setVocabTermSk(term.getVocabTermSk());
		RuleCondXVocabTerm condX = new RuleCondXVocabTerm(rCVId,ruleCondition,term,"INPUT");
		ruleCondition.addOrUpdateVocabTermMapping(condX);
		
		ruleCondition.setRuleCondCreateDttm(new Date());
		ruleCondition.setRuleCondCreateUserNm(USER);
		ruleCondition.setRuleCondExprTxt("TRUE");
		ruleCondition.setRuleCondDisplaySeqNo((int) ruleIndex);
		ruleCondition.setLookupSk(0L);
		return ruleCondition;
	}

	private List<FolderContainment> createFolders() {

		List<FolderContainment> retFolders = new ArrayList<>();
		for (int folderIndex = 0; folderIndex < this.numFolders; folderIndex++) {
			FolderContainment fC = new FolderContainment();
			String folderName = "TestFolder_" + folderIndex;
			Folder folder = null;
			// Top-level folders are fetched again on every iteration and matched by exact name.
			List<Folder> topFolders = folderService.getTopLevelFolders();
			for(Folder f:topFolders) {
				if( f.getFolderNm().compareTo(folderName)==0 ) {
					folder=f;
					break;
				}
			}
			if ( folder == null  ) {
				logger.info("creating folder " + folderName);
				//new folder
				folder = new Folder();
				folder.setTopLevelFolderFlg(true);
				folder.setFolderCreateDttm(new Date());
				folder.setFolderCreateUserNm(USER);
				folder.setFolderNm(folderName);
				folder.setSourceSystemCd(SYSTEM);
				folder = folderService.save(folder); /* Need to save so an index number is attached */
				// Vocabularies and their children are built only for a newly created folder; a
				// reused folder keeps its contents untouched.
				fC.vocabSK.addAll(createVocabs(folder.getFolderSk(),folderIndex));
			}
			fC.folderSK=folder.getFolderSk();
			retFolders.add(fC);
		}
		return retFolders;
	}

	private List<Long> createVocabs(long folderSK, int folderIndex) {
		// Example: numVocab=3 and numFolder=2 give 1 vocabulary per folder, so only 2 are made
		// overall.
		int vocabsPerFolder = this.numVocabs / this.numFolders;
		Folder folder = (Folder)folderService.findBySk(folderSK);
		List<Long> vocabList = new ArrayList<>();
		for (int vocabIndex = 0; vocabIndex < vocabsPerFolder; vocabIndex++) {
			String vocabNm = "Vocabulary_Test_" + folderIndex + "_" + vocabIndex;

			logger.info("creating vocabulary " + vocabNm);
			List<Vocabulary> vocabs = vocabService.findAll();
			Vocabulary testVocab = null;
			// The loop does not break, so if several vocabularies share the name, the last one
			// listed is used.
			for( Vocabulary vocab : vocabs ) {
				if( vocab.getVocabNm().compareTo(vocabNm) == 0 ) {
					testVocab = vocab;
				}
			}
			if (testVocab == null) {
				testVocab = new Vocabulary();
				testVocab.setVocabCreateUserNm(USER);
				testVocab.setVocabCreateDttm(new Date());
				testVocab.setVocabNm(vocabNm);
				testVocab.setVocabShortDesc(vocabNm);
				testVocab.setVocabLongDesc(vocabNm);
				testVocab = vocabService.save(testVocab); /* Need to save so index id is present */
			}
			// The folder returned by addItemToFolder replaces the local one for the next
			// iteration; a reused vocabulary is filed again as well.
			folder = folderService.addItemToFolder(folder, testVocab, null);
			vocabList.add(testVocab.getVocabSk());
			createEntities(folderIndex, vocabIndex, testVocab.getVocabSk());
			// force a save on each Vocabulary
			vocabService.save(testVocab);
		}
		return vocabList;
	}
	

	private void createEntities(int folderIndex, int vocabIndex, Long vocabSK) {
		Vocabulary testVocab = vocabService.findBySk(vocabSK);
		// All entities are loaded once before the loop and matched by name across every
		// vocabulary.
		List<VocabularyEntity> vEs =  vocabularyEntityService.findAll();
		// Example: numEntities=8 and numVocab=4 give 2 entities per vocabulary.
		int numEntitiesPerVocab = this.numEntities / this.numVocabs;
		for (int entityIndex = 0; entityIndex < numEntitiesPerVocab; entityIndex++) {

			String entityName = "Entity_" + folderIndex + "_"
					+ vocabIndex + "_" + entityIndex;
			VocabularyEntity testEntity = null;
			for( VocabularyEntity vE : vEs) {
				if(vE.getVocabEntityNm().compareTo(entityName)==0 ) {
					testEntity= vE;
					break;
				}
			}
			// A found entity is reused with its fields overwritten, including being moved to this
			// vocabulary and having its timestamp reset.
			if (testEntity == null) {
				testEntity = new VocabularyEntity();
				logger.info("creating entity " +entityName);
			}
			testEntity.setVocabEntityCreateUserNm(USER);
			testEntity.setVocabEntityCreateDttm(new Date());
			testEntity.setVocabEntityNm(entityName);
			testEntity.setVocabEntityShortDesc(entityName);
			testEntity.setVocabEntityLongDesc(entityName);
			testEntity.setVocabulary(testVocab);
			// The entity is saved before createTerms because that method reloads it by SK; it is
			// saved once more after its terms exist.
			testEntity = vocabularyEntityService.save(testEntity);
			testVocab = vocabService.save(testVocab);
			createTerms(folderIndex, vocabIndex, entityIndex,
					testVocab.getVocabNm(), testEntity.getVocabEntitySk());
			vocabularyEntityService.save(testEntity);
		}
	}
	private void createTerms(int folderIndex, int vocabIndex, int entityIndex,
			String vocabName, long entitySK) {
		// Example: numTerms=16 and numEntities=8 give 2 terms per entity. With numFolder=2 and
		// numVocab=4 as well, that makes 2×2×2×2 = 16 terms in total.
		int numTermsPerEntity = this.numTerms / this.numEntities;
		VocabularyEntity entity = vocabularyEntityService.findBySk(entitySK);
		for (int termIndex = 0; termIndex < numTermsPerEntity; termIndex++) {
			String termName = "Term_" + folderIndex + "_" + vocabIndex
					+ "_" + entityIndex + "_" + termIndex;
			// The lookup is by vocabulary, entity and term name, and the first hit is reused.
			List<VocabularyTerm> termList = vocabTermService.getVocabTermListByName( vocabName, entity.getVocabEntityNm(), termName);
			VocabularyTerm vocabTerm = null;
			if ( termList != null && termList.size()> 0) {
				vocabTerm = termList.get(0);
			} else {
				vocabTerm = new VocabularyTerm();
				this.termCount++; // counts only terms that did not already exist
				logger.debug("creating term " + termName);
			}
			// New and reused terms are overwritten alike: boolean, continuous, not derived, not
			// excluded from input and not a parameter.
			vocabTerm.setVocabTermCreateUserNm(USER);
			vocabTerm.setVocabTermCreateDttm(new Date());
			vocabTerm.setVocabTermNm(termName);
			vocabTerm.setVocabTermShortDesc(termName);
			vocabTerm.setVocabTermLongDesc(termName);
			vocabTerm.setVocabularyEntity(entity);

			vocabTerm.setVocabTermDerivedFlg(VocabularyTerm.NOT_DERIVED);
			vocabTerm.setVocabTermDataTypeTxt(VocabularyTerm.DATA_TYPE_BOOLEAN);
			vocabTerm.setVocabTermDomainTypeTxt(VocabularyTerm.DOMAIN_TYPE_CONTINUOUS);
			vocabTerm.setVocabtermExcludedFromInput(false);
			vocabTerm.setVocabTermParmFlg(false);
			vocabTerm = vocabTermService.save(vocabTerm);
			
		}
	}
}
