/*
 * Converts client DTOs into persistent model objects for rulesets, rule versions, vocabularies,
 * rule flows, folders, deployments and rule flow test cases. Most methods copy same-named bean
 * properties with Spring's BeanUtils and then wire the excluded associations by hand. References
 * to stored rows are resolved by surrogate key through services from ServiceLocator, so those
 * services must be available when these methods run. A null creation timestamp is set to the
 * current time, and several methods take a flag that returns right after the shallow copy. The
 * file also parses lookup-value CSV uploads and fills user names through a vocabulary, entity and
 * term tree.
 */
package com.ralnoro.brm.dto;

import au.com.bytecode.opencsv.CSVReader;

import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleFlowOutNodeXTerm;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowTestInputMap;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * All methods are static and keep no state between calls; each builds new model objects, except
 * getRuleSetVersion, which loads stored rules and versions and changes them in place.
 */
public class POMapper {
	// construct the ruleset from dto
	public static RuleSet getRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO) {
		RuleSet ruleset = new RuleSet();
		// Vocabulary and rules are left out of the copy; the vocabulary is loaded next from the
		// DTO's vocabSk, and rules are not mapped by this method at all.
		BeanUtils.copyProperties(ruleSetForHoriDTO, ruleset, new String[] { "vocabulary", "rules" });

		ruleset.setVocabulary(ServiceLocator.getVocabService().findBySk(ruleSetForHoriDTO.getVocabSk()));
		// set create date and user name if necessary
		if (ruleset.getRuleSetCreateDttm() == null)
			ruleset.setRuleSetCreateDttm(new Date());
		// A missing ruleset creator is taken from the DTO's ruleSetVersionCreateUserNm.
		if (ruleset.getRuleSetCreateUserNm() == null)
			ruleset.setRuleSetCreateUserNm(ruleSetForHoriDTO.getRuleSetVersionCreateUserNm());
		return ruleset;
	}

	/**
	 * Loads the stored version when currentVersionSk is nonzero, otherwise the default version of
	 * ruleSetSk, then empties its rules and rebuilds each one, with its conditions and actions,
	 * from the horizontal DTO. The returned object is the loaded version itself, changed in place.
	 */
	public static RuleSetVersion getRuleSetVersion(RuleSetForHoriDTO ruleSetForHoriDTO) {
		RuleSetVersion rulesetVersion;

		RulesetVersionService rulesetVersionService = ServiceLocator.getRuleSetVersionsService();
		// A key of 0 means the DTO has no stored version yet.
		if (ruleSetForHoriDTO.getCurrentVersionSk() != 0) {
			// existing ruleset version
			rulesetVersion = rulesetVersionService.findBySk(ruleSetForHoriDTO.getCurrentVersionSk());
		} else {
			// get the default version of ruleset, usually this is for a new
			// ruleset
			rulesetVersion = rulesetVersionService.getDefaultRulesetVersion(ruleSetForHoriDTO.getRuleSetSk(), false);
		}

		// clear all rules under this version
		rulesetVersion.getRules().clear();
		// ruleSetVersionSk is excluded so the loaded or default version keeps its own key rather
		// than the DTO's.
		BeanUtils.copyProperties(ruleSetForHoriDTO, rulesetVersion, new String[] { "ruleSetCreateDttm","vocabulary", "ruleSetVersionSk", "rules" });
		rulesetVersion.setVocabulary(ServiceLocator.getVocabService().findBySk(ruleSetForHoriDTO.getVocabSk()));
		// Only a version with no creation date gets the current time, so a stored version keeps
		// its original date.
		if (rulesetVersion.getRuleSetVersionCreateDttm() == null) {// if new then set date
				rulesetVersion.setRuleSetVersionCreateDttm(new Date());
		}

		// The rules list was emptied above, so after this loop the version holds exactly the rules
		// listed in rulesforHori.
		List<RuleForHoriDTO> rulesforHori = ruleSetForHoriDTO.getRulesforHori();
		List<VocabularyTermDTO> condTermsSeq = ruleSetForHoriDTO.getCondTermsSeq();
		List<VocabularyTermDTO> actiTermsSeq = ruleSetForHoriDTO.getActiTermsSeq();

		for (RuleForHoriDTO ruleForHoriDTO : rulesforHori) {
			// Each rule DTO is given the parent's ruleSetVersionSk before its properties are
			// copied into the rule.
			ruleForHoriDTO.setRulesetVersionSk(ruleSetForHoriDTO.getRuleSetVersionSk());
			// construct rule from horizontal dto structure
			Rule rule;
			// A nonzero ruleSk loads the stored rule so its identity is kept; zero creates a new
			// one.
			if (ruleForHoriDTO.getRuleSk() != 0) {
				// update existed rule's basic information
				rule = ServiceLocator.getRuleService().findBySk(ruleForHoriDTO.getRuleSk());
			} else {
				// this is probably a new rule
				rule = new Rule();
			}
			
			// just clear and then rebuild all rule actions and conditions
			rule.getRuleActions().clear();
			// Both collections are emptied so conditions and actions are rebuilt wholly from the
			// DTO; any the DTO no longer lists are dropped from the rule.
			rule.getRuleConditions().clear();
			// The same rule object is added before its fields are filled, so the changes below
			// show up in the version's list.
			rulesetVersion.getRules().add(rule);
			BeanUtils.copyProperties(ruleForHoriDTO, rule, new String[] { "ruleSet", "ruleType" });
			if (rule.getRuleCreateDttm() == null) {// if new time, then set date
				rule.setRuleCreateDttm(new Date());
			}

			// The conditions and actions are read from the rule DTO, not from the rule.
			List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
			List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();

			/**
			 * Determine the order of conditions and actions
			 */
			for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
				// A condition's display sequence number is the position in condTermsSeq of the
				// term whose vocabTermSk matches the condition's LHS term. For example, with
				// sequence keys 7, 3, 9 and an LHS key of 9, the index reaches 2 and 2 is stored;
				// with a null term or no match the DTO's value is left unchanged.
				VocabularyTermDTO term = ruleConditionForHoriDTO.getLhsVocabTerm();
				Integer index = 0;
				for (VocabularyTermDTO vocabularyTermDTO : condTermsSeq) {
					if (term != null && term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk()) {
						ruleConditionForHoriDTO.getRuleCondition().setRuleCondDisplaySeqNo(index);
					}
					index++;
				}
			}
			// Actions get their display sequence number the same way, by position in actiTermsSeq.
			for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
				VocabularyTermDTO term = ruleActionForHoriDTO.getLhsVocabTerm();
				Integer index = 0;
				for (VocabularyTermDTO vocabularyTermDTO : actiTermsSeq) {
					if (term != null && term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk()) {
						ruleActionForHoriDTO.getRuleAction().setRuleActionDisplaySeqNo(index);
					}
					index++;
				}
			}

			// These mapping loops must run after the sequence loops above, because the numbers are
			// written into the DTOs and reach the model only when getRuleCondition and
			// getRuleAction copy them.
			for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
				RuleConditionDTO ruleConditionDTO = ruleConditionForHoriDTO.getRuleCondition();
				RuleCondition ruleconditon = getRuleCondition(ruleConditionDTO);
				// getRuleCondition does not copy "rule", so the back-reference is set here.
				ruleconditon.setRule(rule);
				rule.getRuleConditions().add(ruleconditon);
			}

			for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
				RuleActionDTO ruleActionDTO = ruleActionForHoriDTO.getRuleAction();
				RuleAction ruleaction = getRuleAction(ruleActionDTO);
				ruleaction.setRule(rule);
				rule.getRuleActions().add(ruleaction);
			}
			// Links each rebuilt rule back to the version that now holds it.
			rule.setRuleSetVersion(rulesetVersion);
		}
		return rulesetVersion;
	}

	/**
	 * Always creates a new RuleAction, even when the DTO carries a stored key, and rebuilds its
	 * vocabulary-term join rows from the DTO, each pointing back to this action.
	 */
	public static RuleAction getRuleAction(RuleActionDTO ruleActionDTO) {
		RuleAction ruleAction = new RuleAction();
		BeanUtils.copyProperties(ruleActionDTO, ruleAction, new String[] { "rule", "ruleActionXVocabTerms" });
		
		if (ruleAction.getRuleActionCreateDttm() == null) //set creation date if it's new
			ruleAction.setRuleActionCreateDttm(new Date());
		
		List<RuleActionXVocabTermDTO> ruleActionXVocabTermDTOs = ruleActionDTO.getRuleActionXVocabTerms();
		List<RuleActionXVocabTerm> dcmRuleActionXVocabTerms = new ArrayList<RuleActionXVocabTerm>();
		for (RuleActionXVocabTermDTO ruleActionXVocabTermDTO : ruleActionXVocabTermDTOs) {
			RuleActionXVocabTerm ruleActionXVocabTerm = new RuleActionXVocabTerm();
			BeanUtils.copyProperties(ruleActionXVocabTermDTO, ruleActionXVocabTerm, new String[] { "ruleAction", "vocabularyTerm" });
			ruleActionXVocabTerm.setRuleAction(ruleAction);
			// The LHS flag is written into the join row's id object, so getId() must return a
			// non-null id at this point.
			ruleActionXVocabTerm.getId().setLhsOperandFlg(ruleActionXVocabTermDTO.getLhsOperandFlg());
			// Each term goes through getVocabularyTerm, which makes one entity lookup through the
			// service per term.
			ruleActionXVocabTerm.setVocabularyTerm(getVocabularyTerm(ruleActionXVocabTermDTO.getVocabularyTerm()));
			dcmRuleActionXVocabTerms.add(ruleActionXVocabTerm);
		}
		ruleAction.setRuleActionXVocabTerms(dcmRuleActionXVocabTerms);
		return ruleAction;
	}

	/**
	 * Mirrors getRuleAction for conditions: a new condition, with new join rows that point back to
	 * it and hold LHS flags and mapped terms.
	 */
	public static RuleCondition getRuleCondition(RuleConditionDTO ruleConditionDTO) {
		RuleCondition ruleCondition = new RuleCondition();
		BeanUtils.copyProperties(ruleConditionDTO, ruleCondition, new String[] { "rule", "ruleCondXVocabTerms" });
		if (ruleCondition.getRuleCondCreateDttm() == null) {
			ruleCondition.setRuleCondCreateDttm(new Date());
		}
		List<RuleCondXVocabTermDTO> ruleCondXVocabTermDTOs = ruleConditionDTO.getRuleCondXVocabTerms();
		List<RuleCondXVocabTerm> dcmRuleCondXVocabTerms = new ArrayList<RuleCondXVocabTerm>();
		for (RuleCondXVocabTermDTO ruleCondXVocabTermDTO : ruleCondXVocabTermDTOs) {
			RuleCondXVocabTerm ruleCondXVocabTerm = new RuleCondXVocabTerm();
			BeanUtils.copyProperties(ruleCondXVocabTermDTO, ruleCondXVocabTerm, new String[] { "ruleCondition", "vocabularyTerm" });
			ruleCondXVocabTerm.setRuleCondition(ruleCondition);
			ruleCondXVocabTerm.getId().setLhsOperandFlg(ruleCondXVocabTermDTO.getLhsOperandFlg());
			ruleCondXVocabTerm.setVocabularyTerm(getVocabularyTerm(ruleCondXVocabTermDTO.getVocabularyTerm()));
			dcmRuleCondXVocabTerms.add(ruleCondXVocabTerm);
		}
		ruleCondition.setRuleCondXVocabTerms(dcmRuleCondXVocabTerms);
		return ruleCondition;
	}

	/**
	 * copyEntities false returns only the copied vocabulary fields; copyTerms is passed on to
	 * decide whether each entity also gets its terms.
	 */
	public static Vocabulary getVocabulary(VocabularyDTO vocDTO, boolean copyEntities, boolean copyTerms) {
		Vocabulary voc = new Vocabulary();
		BeanUtils.copyProperties(vocDTO, voc, new String[] { "vocabularyEntities" });
		if (voc.getVocabCreateDttm() == null)
			voc.setVocabCreateDttm(new Date());
		if (!copyEntities)
			return voc;
		// Each entity comes from getVocabularyEntity, which loads the owning vocabulary by the
		// entity DTO's vocabSk, so the entities reference the stored vocabulary, not the voc
		// object built here.
		for (VocabularyEntityDTO entityDTO : vocDTO.getVocabularyEntities()) {
			VocabularyEntity entity = getVocabularyEntity(entityDTO, copyTerms);
			if (entity.getVocabEntityCreateDttm() == null)
				entity.setVocabEntityCreateDttm(new Date());
			voc.getVocabularyEntities().add(entity);
		}
		return voc;
	}

	/**
	 * Copies the entity, attaches the stored vocabulary found by vocabSk and, when copyTerms is
	 * set, adds a mapped term for every term DTO.
	 */
	public static VocabularyEntity getVocabularyEntity(VocabularyEntityDTO entityDTO, boolean copyTerms) {
		VocabularyEntity entity = new VocabularyEntity();
		BeanUtils.copyProperties(entityDTO, entity, new String[] { "vocabularyTerms", "vocabulary" });
		VocabService vocabService = ServiceLocator.getVocabService();
		Vocabulary vocab = vocabService.findBySk(entityDTO.getVocabSk());
		// An entity whose vocabSk matches no stored vocabulary cannot be mapped; the call fails
		// with an OBJECT_NOT_FOUND exception.
		if (null == vocab) {
			throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		entity.setVocabulary(vocab);
		if (entity.getVocabEntityCreateDttm() == null) {
			entity.setVocabEntityCreateDttm(new Date());
		}
		if (!copyTerms)
			return entity;
		for (VocabularyTermDTO termDTO : entityDTO.getVocabularyTerms()) {
			VocabularyTerm term = getVocabularyTerm(termDTO);
			entity.getVocabularyTerms().add(term);
		}
		return entity;
	}

	/**
	 * Copies the term without its entity and parent term, then attaches whatever the entity
	 * service returns for vocabEntitySk; the parent term object is never set here.
	 */
	public static VocabularyTerm getVocabularyTerm(VocabularyTermDTO termDTO) {
		VocabularyTerm term = new VocabularyTerm();

		BeanUtils.copyProperties(termDTO, term, new String[] { "vocabularyEntity", "parentVocabularyTerm" });
		if (term.getVocabTermCreateDttm() == null) {
			term.setVocabTermCreateDttm(new Date());
		}
		VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
		VocabularyEntity vocabularyEntity = vocabularyEntityService.findBySk(termDTO.getVocabEntitySk());
		term.setVocabularyEntity(vocabularyEntity);
		return term;
	}

	/**
	 * Same copy as getVocabularyTerm but with no service call, so the term has no entity at all.
	 */
	public static VocabularyTerm getVocabularyTermWithoutEntity(VocabularyTermDTO termDTO) {
		VocabularyTerm term = new VocabularyTerm();

		BeanUtils.copyProperties(termDTO, term, new String[] { "vocabularyEntity", "parentVocabularyTerm" });
		if (term.getVocabTermCreateDttm() == null) {
			term.setVocabTermCreateDttm(new Date());
		}
		return term;
	}

	/**
	 * Returns a Rule flow
	 * 
	 * When copyall is set, the nodes and links of the RuleFlowDTO are paired up
	 * via their uuids and the GroupTerms are converted into the rule flow
	 * 
	 * @param flowDTO
	 * @param copyall
	 * @return
	 */
	public static RuleFlow getRuleFlow(RuleFlowDTO flowDTO, boolean copyall) {
		/**
		 * Rule Flows have a associated list of flow nodes Rule Flow Nodes have
		 * a list of inputs and outputs consisting of vocab terms Links connect
		 * RuleFlow Nodes via the UUID
		 * 
		 * Constructing the rule flow requires.
		 * 
		 * - Creating a nodes for each node
		 * 
		 * - Filling out each node's attributes and its vocab terms
		 * 
		 * - Creating the links with uuid's pointing to nodes
		 * 
		 * - Pairing up the links and nodes 1:1
		 */
		RuleFlow rf = new RuleFlow();
		// Deployments, nodes, group terms and test cases are excluded; nodes and group terms are
		// built below only when copyall is set.
		BeanUtils.copyProperties(flowDTO, rf, new String[] { "deployments", "ruleFlowNodes", "groupTerms", "testCases" });
		if (rf.getRuleFlowCreateDttm() == null)
			rf.setRuleFlowCreateDttm(new Date());
		// Nested references (a node's flow, a deployment's flow, a test case's flow) call this
		// with false, which keeps the mapping from recursing through whole flows.
		if (!copyall)
			return rf; /* Return empty rule flow */

		// Create and fill out Nodes and Links
		List<RuleFlowNodeDTO> ruleFlowNodeDTOs = flowDTO.getRuleFlowNodes();
		List<RuleFlowNodeLinkDTO> ruleFlowLinkDTOs = flowDTO.getRuleFlowLinks();
		Map<String,RuleFlowNode> ruleFlowNodesMap = new HashMap<String,RuleFlowNode>();		// pass 1: uuid -> rulenodeflow
		// Holds one link object per link uuid, so the node pass and the final join pass can find
		// the same instance again.
		Map<String,RuleFlowNodeLink> ruleFlowNodeLinksMap = new HashMap<String,RuleFlowNodeLink>();	
		
		// First pass: build each link, default its creation date and creator, and store it by
		// uuid. A repeated uuid reuses the same link, and the later DTO's values overwrite the
		// earlier ones.
		for ( RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO : ruleFlowLinkDTOs ) {
			RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinksMap.get(ruleFlowNodeLinkDTO.getUuid());	
			if (ruleFlowNodeLink == null) {
				ruleFlowNodeLink = new RuleFlowNodeLink();
			}
			BeanUtils.copyProperties(ruleFlowNodeLinkDTO, ruleFlowNodeLink, new String[] {"toRuleFlowNode", "fromRuleFlowNode"});
			if (ruleFlowNodeLink.getRuleFlowNodeLinkCreateDttm() == null)
				ruleFlowNodeLink.setRuleFlowNodeLinkCreateDttm(new Date());
			if (StringUtils.isEmpty(ruleFlowNodeLink.getRuleFlowNodeLinkCreateUserNm())) {
				ruleFlowNodeLink.setRuleFlowNodeLinkCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
			}
			RuleFlowNodeDTO fromRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getFromRuleFlowNode();
			RuleFlowNodeDTO toRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getToRuleFlowNode();
			// These endpoints are shallow node copies that are only placeholders; the join pass
			// replaces both with the mapped nodes.
			if ( toRuleFlowNodeDTO != null ) {
				ruleFlowNodeLink.setToRuleFlowNode(getRuleFlowNode(toRuleFlowNodeDTO));
			}
			if ( fromRuleFlowNodeDTO != null ) {
				ruleFlowNodeLink.setFromRuleFlowNode(getRuleFlowNode(fromRuleFlowNodeDTO));
			}
			ruleFlowNodeLinksMap.put(ruleFlowNodeLinkDTO.getUuid(), ruleFlowNodeLink);
		}
		
		// Second pass: build each node with its output terms and store it by uuid; a repeated uuid
		// reuses the node, and the later DTO's fields win.
		for ( RuleFlowNodeDTO ruleFlowNodeDTO : ruleFlowNodeDTOs ) {
			RuleFlowNode ruleFlowNode = ruleFlowNodesMap.get(ruleFlowNodeDTO.getUuid()); // it is possible the node already exists
			if (ruleFlowNode == null) {
				ruleFlowNode =  new RuleFlowNode();
			}
			BeanUtils.copyProperties(ruleFlowNodeDTO, ruleFlowNode, new String[] { "ruleFlow", "outputTerms","ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom"});
			if ( ruleFlowNode.getRuleFlowNodeCreateDttm() == null ) {
				ruleFlowNode.setRuleFlowNodeCreateDttm(new java.util.Date());
			}
			/**
			 * set create user name
			 */
			if (StringUtils.isEmpty(ruleFlowNode.getRuleFlowNodeCreateUserNm())) {
				ruleFlowNode.setRuleFlowNodeCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
			}
			/**
			 * set modification user name
			 */
			if (StringUtils.isEmpty(ruleFlowNode.getRuleFlowNodeModUserNm())) {
				// The modifier name is filled only when the DTO left it empty, so a stored
				// modifier is not overwritten.
				ruleFlowNode.setRuleFlowNodeModUserNm(flowDTO.getRuleFlowModUserNm());
			}		
			RuleFlowDTO ruleFlowDTO = ruleFlowNodeDTO.getRuleFlow();
			if ( ruleFlowDTO != null ) {
				// A node carrying its own flow DTO gets a shallow copy of that flow and keeps it,
				// because only nodes without a flow are given rf at the end.
				ruleFlowNode.setRuleFlow(getRuleFlow(ruleFlowDTO, false));
			} 
			
			List<VocabularyTermDTO> outputTerms = ruleFlowNodeDTO.getOutputTerms();			
			List<VocabularyTerm> parameterValues = new ArrayList<VocabularyTerm>();
			List<RuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = new ArrayList<RuleFlowOutNodeXTerm>();
			
			// Each output term becomes a full VocabularyTerm (with its entity looked up) plus a
			// join row that ties it to this node.
			for (VocabularyTermDTO vocabularyTermDTO : outputTerms ) {
				VocabularyTerm vocabTerm = new VocabularyTerm();
				RuleFlowOutNodeXTerm ruleFlowOutNodeXTerm = new RuleFlowOutNodeXTerm();
				
				vocabTerm = POMapper.getVocabularyTerm(vocabularyTermDTO);
				// A parent sk of 0 means no parent and is stored as null. A null sk is left as it
				// is.
				if ( vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk().longValue() == 0L ) {
					vocabTerm.setVocabTermParentTermSk(null);
				}
				parameterValues.add( vocabTerm );						
				ruleFlowOutNodeXTerm.setRuleFlowNode(ruleFlowNode);
				ruleFlowOutNodeXTerm.setVocabularyTerm(vocabTerm);
				ruleFlowOutNodeXTerms.add(ruleFlowOutNodeXTerm);
				
			}
			
			// Only the join rows are stored on the node; output terms are reached through them.
			ruleFlowNode.setRuleFlowOutNodeXTerms(ruleFlowOutNodeXTerms);
			ruleFlowNodesMap.put(ruleFlowNodeDTO.getUuid(), ruleFlowNode);
		}
		
		List<RuleFlowNode> ruleFlowNodes = new ArrayList<RuleFlowNode>();  

		/* Make the links from the DTO's and point them to the mapped nodes */
		for (RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO : ruleFlowLinkDTOs ) {

			/* Grab nodes via uuid from the DTO and then blow up if empty, since this is a malformed rule flow */
			RuleFlowNodeDTO fromRFNodeDTO = ruleFlowNodeLinkDTO.getFromRuleFlowNode();
			RuleFlowNodeDTO toRFNodeDTO =  ruleFlowNodeLinkDTO.getToRuleFlowNode();
			String ruleFlowNodeLinkUuid = ruleFlowNodeLinkDTO.getUuid();
			String fromNodeUuid = fromRFNodeDTO.getUuid();
			String toNodeUuid = toRFNodeDTO.getUuid();
					
			RuleFlowNode fromNode = ruleFlowNodesMap.get(fromNodeUuid);
			if ( fromNode == null ) {
				// A uuid with no mapped node ends the mapping with an exception that has the
				// missing uuid as its message argument.
				throw new SASDecisionDataServiceException("Ruleflow.node.uuidError.Message.txt",new String[]{fromNodeUuid}, 23);
			}
			RuleFlowNode toNode = ruleFlowNodesMap.get(toNodeUuid);
			if ( toNode == null ) {
				throw new SASDecisionDataServiceException("Ruleflow.node.uuidError.Message.txt",new String[]{toNodeUuid}, 23);
			}
			
			// The link built in the first pass under the same uuid is reused. For a link L from
			// node A to node B, B's link-to list and A's link-from list each gain L.
			RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinksMap.get(ruleFlowNodeLinkUuid);
			ruleFlowNodeLink.setFromRuleFlowNode(fromNode);
			ruleFlowNodeLink.setToRuleFlowNode(toNode);			
			toNode.getRuleFlowNodeLinkTo().add(ruleFlowNodeLink);
			fromNode.getRuleFlowNodeLinkFrom().add(ruleFlowNodeLink);
		}
				
		/* Add each node to the rule flow */
		for ( RuleFlowNode ruleFlowNode : ruleFlowNodesMap.values() ) {
			if ( ruleFlowNode.getRuleFlow() == null ) {
				ruleFlowNode.setRuleFlow(rf);
			}
			ruleFlowNodes.add(ruleFlowNode);
		}
		
		rf.setRuleFlowNodes(ruleFlowNodes);

		// Group terms are rebuilt new each time, each with a fully mapped term and a reference to
		// rf.
		List<GroupTermDTO> groupTermDTOs = flowDTO.getGroupTerms();
		List<GroupTerm> groupTerms = new ArrayList<GroupTerm>(0);
		for (GroupTermDTO groupTermDTO : groupTermDTOs ) {
			GroupTerm groupTerm = new GroupTerm();
			BeanUtils.copyProperties(groupTermDTO, groupTerm, new String[] {"vocabularyTerm", "ruleFlow"});
			groupTerm.setVocabularyTerm(getVocabularyTerm(groupTermDTO.getVocabularyTerm()));
			groupTerm.setRuleFlow(rf);
			groupTerms.add(groupTerm);
		}
		
		rf.setGroupTerms(groupTerms);
		
		return rf;
	}

	/**
	 * returns an empty RuleFlowNode based on the corresponding DTO (Shallow map)
	 *  
	 * @param ruleFlowNodeDTO
	 * @return
	 */
	private static RuleFlowNode getRuleFlowNode(RuleFlowNodeDTO ruleFlowNodeDTO) {
		// Shallow map: no links or output terms, and its flow, if any, is itself shallow.
		RuleFlowNode ruleFlowNode = new RuleFlowNode();
		BeanUtils.copyProperties(ruleFlowNodeDTO, ruleFlowNode, new String[] { "ruleFlow", "outputTerms","ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom"});
		RuleFlowDTO ruleFlowDTO = ruleFlowNodeDTO.getRuleFlow();
		if ( ruleFlowDTO != null ) {
			ruleFlowNode.setRuleFlow(getRuleFlow(ruleFlowDTO, false));
		}		
		return ruleFlowNode;
	}

	/**
	 * for general ruleset (i.e. decision) CRUD, conditions vocabs and action
	 * vocabs are not considered.
	 * 
	 * @param ruleSetDTO
	 * @return
	 */
	public static RuleSet getRuleSet(RuleSetDTO ruleSetDTO) {
		// Unlike the horizontal overload, this one sets no default creation date or creator.
		RuleSet ruleSet = new RuleSet();
		BeanUtils.copyProperties(ruleSetDTO, ruleSet, new String[] { "rules", "vocabulary", "actionVocabTerms", "conditionVocabTerms" });
		ruleSet.setVocabulary(ServiceLocator.getVocabService().findBySk(ruleSetDTO.getVocabSk()));
		return ruleSet;
	}

	public static Folder getFolder(FolderDTO folderDTO, boolean copyAssoc) {
		Folder folder = new Folder();
		// defaultFolderFlg is excluded, so the folder keeps its own initial flag value.
		BeanUtils.copyProperties(folderDTO, folder, new String[] { "folderObjects", "defaultFolderFlg" });
		// The DTO's date is tested, but since it was just copied this amounts to defaulting the
		// folder's date.
		if (folderDTO.getFolderCreateDttm() == null)
			folder.setFolderCreateDttm(new Date());
		if (!copyAssoc)
			return folder;
		// With copyAssoc set but no folderObjects, the folder's association list is not replaced.
		if (folderDTO.getFolderObjects() != null) {
			List<FolderObjectAssoc> folderObjectAssocs = new ArrayList<FolderObjectAssoc>();
			for (FolderObjectAssocDTO dto : folderDTO.getFolderObjects()) {
				FolderObjectAssoc folderObjectAssoc = new FolderObjectAssoc();
				// Each association gets the DTO's properties; no back-reference to the folder is
				// set here.
				BeanUtils.copyProperties(dto, folderObjectAssoc, new String[] { "FolderDTO" });
				folderObjectAssocs.add(folderObjectAssoc);
			}
			folder.setFolderObjectAssocs(folderObjectAssocs);
		}
		return folder;
	}

	public static Deployment getDeployment(DeploymentDTO deploymentDTO) {
		Deployment deployment = new Deployment();
		BeanUtils.copyProperties(deploymentDTO, deployment, new String[] { "ruleEngine", "ruleFlow", "deploymentUsages",
				"deploymentExecutions", "deploymentXParameters", "deplmtFolderUid" });
		RuleFlowDTO rfDTO = deploymentDTO.getRuleFlow();
		// The flow is mapped shallowly, and deploymentDTO must carry a rule flow because
		// getRuleFlow copies properties from it.
		RuleFlow rf = getRuleFlow(rfDTO, false);
		deployment.setRuleFlow(rf);
		return deployment;
	}

	/**
	 * Construct a list of lookup values from a specially formatted CSV file
	 * @param contents the bytes of the CSV file
	 * @param loadsResult receives a message in its first element when the entry limit is exceeded
	 * @param encodeString the character encoding of the contents
	 * @return the list of lookup values
	 * @throws IOException when the CSV content cannot be read
	 */
	public static List<LookupValue> parserCSV2LookupValueList(byte[] contents, String[] loadsResult, String encodeString) 
	throws IOException, SASDecisionDataServiceException
	{
		String csvString = null;
		if ("utf-8".equalsIgnoreCase(encodeString)) {
			csvString = new String(contents, "utf-8");
			// Java's UTF-8 decoder keeps a byte-order mark as one leading character, so dropping
			// the first character of the decoded text removes it.
			if (contents.length >= 3 && ((contents[0]) == (byte) 0xEF) && ((contents[1]) == (byte) 0xBB) && (contents[2] == (byte) 0xBF)) //unicode character 'ZERO WIDTH NO-BREAK SPACE' UTF-8 encoded as EF BB BF
				csvString = csvString.substring(1);
		} else {
			csvString = new String(contents, encodeString);
		}
			
		// The CSV separator comes from configuration, not from the file.
		char separator = SASServiceHandle.getBRMCSVSeparatorConfig();
		StringReader stringReader = null;
		CSVReader csvReader = null;
		List<LookupValue> lookupValues = new ArrayList<LookupValue>();
		LookupValue value = null;
		// Upper bound on records read, checked before each record is handled.
		int maxCount = SASServiceHandle.getBRMMaxLookupListSize();
		try {
			stringReader = new StringReader(csvString);
			csvReader = new CSVReader(stringReader, separator);
			int i = 0;
			String[] nextLine;
			List<String> keys = new ArrayList<String>();
			while ((nextLine = csvReader.readNext()) != null) {
				// i counts every record read, blank and header rows included, so these count
				// toward maxCount and toward the row numbers in error messages.
				i++;
				// Going over the limit is not an error: with maxCount 100, the 101st record writes
				// a message to loadsResult[0] (which must have at least one element) and the first
				// 100 records' values are returned.
				if (i > maxCount) {
					ResourceBundle getTextBundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
					loadsResult[0] = MessageFormat.format(getTextBundle.getString("Lookup.EntriesExceed.Message.fmt.txt"), maxCount);
					break;
				}

				String key = null;
				String v = null;
				if (nextLine.length > 0)
					key = nextLine[0];
				if (nextLine.length > 1)
					v = nextLine[1];
				// A record whose key and value are both empty is skipped, but a key of only spaces
				// is not empty here and fails the check below.
				if ((key==null || key.equals("")) && (v==null || v.equals(""))) {
					continue;
				}
				if (key==null || key.trim().length()==0) {
					throw new SASDecisionDataServiceException("Lookup.UploadKeyError.Message.fmt.txt", new String[]{String.valueOf(i)}, SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
				}
				
				// Surrounding quotes left after CSV parsing are stripped once more, from the key
				// and from the value.
				if (key.startsWith("\"") && (key.endsWith("\""))) {
					key = key.substring(1, key.length()-1);
				}
				if (v!=null && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length()-1);
				}
				
				// skip a "name,value" header line
				if (i==1 && "name".equals(key.toLowerCase()) && v!=null && "value".equals(v.toLowerCase())) {
					continue;
				}
				
				// The limits apply after quotes are stripped and without trimming: up to 256
				// characters for a key and 512 for a value.
				if (key.length() > 256) { //hard coding here
					throw new SASDecisionDataServiceException("Lookup.UploadCharactersLengthError.Message.fmt.txt", new String[]{String.valueOf(i), key,"256"}, SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
				}
				if (v!=null && v.length() > 512) { //hard coding here
					throw new SASDecisionDataServiceException("Lookup.UploadCharactersLengthError.Message.fmt.txt", new String[]{String.valueOf(i), v,"512"}, SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
				}
				// Keys are compared exactly and case-sensitively, so "A" and "a" are both
				// accepted, while a repeated key aborts the whole upload.
				boolean duplicate = keys.contains(key);
				if (duplicate) {
					throw new SASDecisionDataServiceException("Lookup.UploadDuplicateKeyError.Message.fmt.txt", new String[]{String.valueOf(key)}, SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
				}
				keys.add(key);
				value = new LookupValue();
				value.setLookupKeyNameTxt(key);
				value.setLookupValue(v);
				lookupValues.add(value);
			}
			return lookupValues;
		} catch (IOException e) {
			throw e;
		} finally {
			// Both readers are closed whatever happens, and errors from closing are ignored so
			// they cannot hide the result or the original exception.
			if (stringReader != null)
				try {
					stringReader.close();
				} catch (Exception e) {
				}
			if (csvReader != null)
				try {
					csvReader.close();
				} catch (Exception e) {
				}
		}
	}
	
	/**
	 * Fills in the create and modification user names of the vocabulary, its
	 * entities and their terms, and links the children to their parents
	 * @param voc
	 * @return
	 */
	public static Vocabulary completeConstructVocabulary(Vocabulary voc, String userName) {
		// A null vocabulary is returned as is. A key of 0 marks a new vocabulary and is the only
		// case that gets a creator, while the modifier is always set; entities and their terms get
		// the same treatment and are linked to their parents.
		if (voc == null)
			return voc;
		if (voc.getVocabSk() == 0)
			voc.setVocabCreateUserNm(userName);
		voc.setVocabModUserNm(userName);
		for (VocabularyEntity entity : voc.getVocabularyEntities()) {
			// completeConstructEntity returns the same object it is given, so the changes apply to
			// the entity in the vocabulary's list.
			entity = completeConstructEntity(entity, userName);
			entity.setVocabulary(voc);
		}
		return voc;
	}

	public static VocabularyEntity completeConstructEntity(VocabularyEntity entity, String userName) {
		if (entity == null)
			return entity;
		if (entity.getVocabEntitySk() == 0)
			entity.setVocabEntityCreateUserNm(userName);
		entity.setVocabEntityModUserNm(userName);
		for (VocabularyTerm term : entity.getVocabularyTerms()) {
			term = completeConstructTerm(term, userName);
			term.setVocabularyEntity(entity);
		}
		return entity;
	}

	/**
	 * Unlike its siblings there is no null check, so term must be non-null. A parent key of 0 is
	 * stored as null, and a missing creation date is set to now.
	 */
	public static VocabularyTerm completeConstructTerm(VocabularyTerm term, String userName) {
		if (term.getVocabTermSk() == 0)
			term.setVocabTermCreateUserNm(userName);
		if (term.getVocabTermParentTermSk() != null && term.getVocabTermParentTermSk() == 0)
			term.setVocabTermParentTermSk(null);
		if (term.getVocabTermCreateDttm() == null)
			term.setVocabTermCreateDttm(new Date());
		term.setVocabTermModUserNm(userName);
		return term;
	}

	/**
	 * Builds an unsaved term named after the column, always typed as String with a Discrete
	 * domain, and with no entity or key.
	 */
	public static VocabularyTerm constructTermFromDatasetColumn(DatasetColumnInfoDTO dsColumn) {
		if (dsColumn == null)
			return null;
		VocabularyTerm term = new VocabularyTerm();
		term.setVocabTermNm(dsColumn.getColumnName());
		term.setVocabTermDataTypeTxt("String");
		term.setVocabTermDomainTypeTxt("Discrete");
		return term;
	}

	/**
	 * paras fill the placeholders of the bundle text in order, so paras[0] replaces {0}; the
	 * bundle is fetched again on each call.
	 */
	public static String getStringFromResources(String resourceName, String[] paras) {
		ResourceBundle getTextBundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
		MessageFormat format = new MessageFormat(getTextBundle.getString(resourceName));
		return format.format(paras);
	}
		
	/**
	 * Converts a RuleFlowTestCaseDTO to RuleFlowTestCase
	 * @param ruleFlowTestCase a RuleFlowTestCaseDTO
	 * @return a RuleFlowTestCase object
	 */
	public static RuleFlowTestCase getRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) {
		// Input-map terms are mapped without entities and the flow only shallowly, so the test
		// case's rule flow DTO must be non-null.
		RuleFlowTestCase testCase = new RuleFlowTestCase();
		BeanUtils.copyProperties(ruleFlowTestCase, testCase, new String[] { "ruleFlow", "ruleFlowTestInputMap"});
		
		List<RuleFlowTestInputMapDTO> ruleFlowTestInputMapDTOs = ruleFlowTestCase.getRuleFlowTestInputMap();
		List<RuleFlowTestInputMap> ruleFlowTestInputMaps = new ArrayList<RuleFlowTestInputMap>();
		for (RuleFlowTestInputMapDTO inputMap : ruleFlowTestInputMapDTOs) {
			RuleFlowTestInputMap ruleFlowTestInputMap = new RuleFlowTestInputMap();
			BeanUtils.copyProperties(inputMap, ruleFlowTestInputMap, new String[] {"ruleFlowTestCase", "vocabularyTerm"} );
			VocabularyTermDTO termDTO = inputMap.getVocabularyTerm();
			ruleFlowTestInputMap.setVocabularyTerm(getVocabularyTermWithoutEntity(termDTO));
			ruleFlowTestInputMap.setRuleFlowTestCase(testCase);
			ruleFlowTestInputMaps.add(ruleFlowTestInputMap);
		}
		testCase.setRuleFlowTestInputMap(ruleFlowTestInputMaps);

		RuleFlowDTO rf = ruleFlowTestCase.getRuleFlow();
		testCase.setRuleFlow(getRuleFlow(rf, false));
		
		// A version key of 0 leaves the test case's rule flow version unset; otherwise the version
		// is looked up by the flow's key and this version key.
		if (ruleFlowTestCase.getRuleFlowVersionSk() != 0) {
			testCase.setRuleFlowVersion(ServiceLocator.getRuleFlowVersionService().getVersion(
					ruleFlowTestCase.getRuleFlow().getRuleFlowSk(), ruleFlowTestCase.getRuleFlowVersionSk()));
		}
		
		return testCase;
	}
}
