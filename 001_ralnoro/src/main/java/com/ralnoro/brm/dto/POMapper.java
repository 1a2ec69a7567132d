/*
 * Converts presentation-level DTO graphs into persistence model objects for rule sets,
 * vocabularies, rule flows, folders and deployments, and turns uploaded CSV bytes into lookup
 * values. Each mapper creates a fresh model instance, copies same-named bean properties with
 * Spring BeanUtils while excluding relation properties, then rebuilds those relations by hand,
 * often resolving parents by surrogate key through ServiceLocator services. A null creation
 * timestamp is filled with the current time in most mappers. Boolean flags decide whether child
 * collections are walked; the rule flow mapper builds nodes and links in uuid-keyed maps before
 * wiring them together. The CSV parser splits each line with getCSVFields, which uses a single
 * shared precompiled pattern.
 */
package com.ralnoro.brm.dto;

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
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * Maps representation level DTOs to persistence level equivalents
 * </p>
 */
public class POMapper
{

   /**
    * Maps a <strong>RuleSetForHoriDTO</strong> to an equivalent persistence object (i.e. a {@link RuleSet}
    * instance), based on the supplied <code>cascade</code> flag.
    * 
    * @param ruleSetForHoriDTO the RuleSetForHoriDTO to be mapped.
    * @param cascade a boolean flag indicating whether child RuleAction and RuleCondition entges should be mapped.
    * @return the corresponding RuleSet persistence instance.
    */
   public static RuleSet getRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO, boolean cascade)
   {
      // The DTO carries only the vocabulary key, so "vocabulary" is excluded from the copy and the
      // entity is fetched by vocabSk on the next lines.
      RuleSet ruleset = new RuleSet();
      BeanUtils.copyProperties(ruleSetForHoriDTO, ruleset, new String[] { "vocabulary" });
      ruleset.setVocabulary(ServiceLocator.getVocabService().findBySk(ruleSetForHoriDTO.getVocabSk()));
      // Only a missing timestamp is replaced, so an existing creation time copied from the DTO
      // survives a re-save.
      if (ruleset.getRuleSetCreateDttm() == null)
      {
         ruleset.setRuleSetCreateDttm(new java.util.Date());
      }
      // Without cascade the rules list is never set, giving a shallow RuleSet with just its own
      // fields and vocabulary.
      if (!cascade)
      {
         return ruleset;
      }
      // The two term sequences give the column order of the horizontal layout; a term's position
      // in them becomes the display sequence number of matching conditions and actions.
      List<RuleForHoriDTO> rulesforHori = ruleSetForHoriDTO.getRulesforHori();
      List<VocabularyTermDTO> condTermsSeq = ruleSetForHoriDTO.getCondTermsSeq();
      List<VocabularyTermDTO> actiTermsSeq = ruleSetForHoriDTO.getActiTermsSeq();

      List<Rule> rules = new ArrayList<Rule>(0);
      for (RuleForHoriDTO ruleForHoriDTO : rulesforHori)
      {

         Rule rule = new Rule();
         // ruleSet is excluded because the rule is attached to the new RuleSet instance below;
         // ruleType is left out of the copy and not set here.
         BeanUtils.copyProperties(ruleForHoriDTO, rule, new String[] { "ruleSet", "ruleType" }
               );
         if (rule.getRuleCreateDttm() == null)
         {
            rule.setRuleCreateDttm(new java.util.Date());
         }
         List<RuleCondition> ruleConditions = new ArrayList<RuleCondition>(0);
         List<RuleAction> ruleActions = new ArrayList<RuleAction>(0);

         List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
         List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();

         // Display numbers are written onto the condition DTOs before they are mapped in the later
         // loop, because getRuleCondition copies them from the DTO; reversing the loops would lose
         // them.
         for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions)
         {
            // Example: condTermsSeq with term keys 10, 20, 30 and a condition whose left-hand term
            // key is 20 gets sequence number 1; a term not in the list leaves the number
            // unchanged, and if a key occurs twice the last position wins.
            VocabularyTermDTO term = ruleConditionForHoriDTO.getLhsVocabTerm();
            long index = 0;
            for (VocabularyTermDTO vocabularyTermDTO : condTermsSeq)
            {
               if (term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk())
               {
                  ruleConditionForHoriDTO.getRuleCondition().setRuleCondDisplaySeqNo(index);
               }
               index++;
            }
         }
         // Same position lookup as for conditions, against the action term sequence.
         for (RuleActionForHoriDTO ruleActionForHoriDTO : actions)
         {
            VocabularyTermDTO term = ruleActionForHoriDTO.getLhsVocabTerm();
            long index = 0;
            for (VocabularyTermDTO vocabularyTermDTO : actiTermsSeq)
            {
               if (term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk())
               {
                  ruleActionForHoriDTO.getRuleAction().setRuleActionDisplaySeqNo(index);
               }
               index++;
            }
         }

         for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions)
         {
            ruleConditionForHoriDTO.getLhsVocabTerm();

            RuleConditionDTO ruleConditionDTO = ruleConditionForHoriDTO.getRuleCondition();
            RuleCondition ruleconditon = getRuleCondition(ruleConditionDTO);
            // Each child gets a back-reference to the rule so the parent-child association is set
            // from both sides.
            ruleconditon.setRule(rule);
            ruleConditions.add(ruleconditon);
         }
         for (RuleActionForHoriDTO ruleActionForHoriDTO : actions)
         {
            ruleActionForHoriDTO.getLhsVocabTerm();

            RuleActionDTO ruleActionDTO = ruleActionForHoriDTO.getRuleAction();
            RuleAction ruleaction = getRuleAction(ruleActionDTO);
            ruleaction.setRule(rule);
            ruleActions.add(ruleaction);
         }

         rule.setRuleActions(ruleActions);
         rule.setRuleConditions(ruleConditions);
         // The rule points at the RuleSet built above, not at anything copied from the DTO.
         rule.setRuleSet(ruleset);
         rules.add(rule);
      }
      ruleset.setRules(rules);
      return ruleset;
   }

   /**
    * Maps a <strong>RuleActionDTO</strong> to an equivalent persistence object (i.e. a {@link RuleAction}
    * instance).
    * 
    * @param ruleActionDTO the RuleActionDTO to be mapped.
    * 
    * @return the corresponding RuleAction persistence instance.
    */
   public static RuleAction getRuleAction(RuleActionDTO ruleActionDTO)
   {
      // Builds one action plus its term cross-references; the caller is responsible for setting
      // the owning rule.
      RuleAction ruleAction = new RuleAction();
      BeanUtils.copyProperties(ruleActionDTO, ruleAction, new String[] { "rule", "ruleActionXVocabTerms" }
            );
      if (ruleAction.getRuleActionCreateDttm() == null)
      {
         ruleAction.setRuleActionCreateDttm(new java.util.Date());
      }
      // The DTO's cross-reference list must be non-null, since it is iterated directly.
      List<RuleActionXVocabTermDTO> ruleActionXVocabTermDTOs = ruleActionDTO.getRuleActionXVocabTerms();
      List<RuleActionXVocabTerm> dcmRuleActionXVocabTerms = new ArrayList<RuleActionXVocabTerm>();
      for (RuleActionXVocabTermDTO ruleActionXVocabTermDTO : ruleActionXVocabTermDTOs)
      {
         RuleActionXVocabTerm ruleActionXVocabTerm = new RuleActionXVocabTerm();
         BeanUtils.copyProperties(ruleActionXVocabTermDTO, ruleActionXVocabTerm, new String[] {
               "ruleAction", "vocabularyTerm" });
         ruleActionXVocabTerm.setRuleAction(ruleAction);
         // The DTO exposes the left-hand operand flag directly while the model keeps it on its id
         // object, so it is moved across by hand after the copy.
         ruleActionXVocabTerm.getId().setLhsOperandFlg(ruleActionXVocabTermDTO.getLhsOperandFlg());
         // Each referenced term is remapped through getVocabularyTerm, which performs a service
         // lookup of its entity per term.
         ruleActionXVocabTerm.setVocabularyTerm(getVocabularyTerm(ruleActionXVocabTermDTO.getVocabularyTerm()));
         dcmRuleActionXVocabTerms.add(ruleActionXVocabTerm);
      }
      ruleAction.setRuleActionXVocabTerms(dcmRuleActionXVocabTerms);
      return ruleAction;
   }

   /**
    * Maps a <strong>RuleConditionDTO</strong> to an equivalent persistence object (i.e. a
    * {@link RuleCondition} instance).
    * 
    * @param ruleConditionDTO the RuleConditionDTO to be mapped.
    * 
    * @return the corresponding RuleCondition persistence instance.
    */
   public static RuleCondition getRuleCondition(RuleConditionDTO ruleConditionDTO)
   {
      // Mirrors getRuleAction for conditions: copy, default the timestamp, then rebuild each term
      // cross-reference with a back-link to this condition.
      RuleCondition ruleCondition = new RuleCondition();
      BeanUtils.copyProperties(ruleConditionDTO, ruleCondition, new String[] { "rule", "ruleCondXVocabTerms" }
            );
      if (ruleCondition.getRuleCondCreateDttm() == null)
      {
         ruleCondition.setRuleCondCreateDttm(new java.util.Date());
      }
      List<RuleCondXVocabTermDTO> ruleCondXVocabTermDTOs = ruleConditionDTO.getRuleCondXVocabTerms();
      List<RuleCondXVocabTerm> dcmRuleCondXVocabTerms = new ArrayList<RuleCondXVocabTerm>();
      for (RuleCondXVocabTermDTO ruleCondXVocabTermDTO : ruleCondXVocabTermDTOs)
      {
         RuleCondXVocabTerm ruleCondXVocabTerm = new RuleCondXVocabTerm();
         BeanUtils.copyProperties(ruleCondXVocabTermDTO, ruleCondXVocabTerm, new String[] {
               "ruleCondition", "vocabularyTerm" });
         ruleCondXVocabTerm.setRuleCondition(ruleCondition);
         // As with actions, the flag is stored on the model's id rather than as a plain property.
         ruleCondXVocabTerm.getId().setLhsOperandFlg(ruleCondXVocabTermDTO.getLhsOperandFlg());
         ruleCondXVocabTerm.setVocabularyTerm(getVocabularyTerm(ruleCondXVocabTermDTO.getVocabularyTerm()));
         dcmRuleCondXVocabTerms.add(ruleCondXVocabTerm);
      }
      ruleCondition.setRuleCondXVocabTerms(dcmRuleCondXVocabTerms);
      return ruleCondition;
   }

   /**
    * Maps a <strong>VocabularyDTO</strong> to an equivalent persistence object (i.e. a {@link Vocabulary}
    * instance).
    * 
    * @param vocDTO the VocabularyDTO to be mapped.
    * @param copyEntities a boolean flag indicating whether child VocabularyEntitys should be copied.
    * @param copyTerms a boolean flag indicating whether child VocabularyTerms should be copied.
    * @return the corresponding Vocabulary persistence instance.
    */
   public static Vocabulary getVocabulary(VocabularyDTO vocDTO, boolean copyEntities, boolean copyTerms)
   {
      // Entities are excluded from the bean copy and, when requested, rebuilt one by one into the
      // model's own collection.
      Vocabulary voc = new Vocabulary();
      BeanUtils.copyProperties(vocDTO, voc, new String[] { "vocabularyEntities" });
      if (voc.getVocabCreateDttm() == null)
      {
         voc.setVocabCreateDttm(new java.util.Date());
      }
      if (!copyEntities)
      {
         return voc;
      }
      // Requires both a non-null entity list on the DTO and a pre-created collection on the new
      // Vocabulary.
      for (VocabularyEntityDTO entityDTO : vocDTO.getVocabularyEntities())
      {
         // copyTerms is passed through so the term level is controlled independently of the entity
         // level.
         VocabularyEntity entity = getVocabularyEntity(entityDTO, copyTerms);
         if (entity.getVocabEntityCreateDttm() == null)
         {
            entity.setVocabEntityCreateDttm(new java.util.Date());
         }
         voc.getVocabularyEntities().add(entity);
      }
      return voc;
   }

   /**
    * Maps a <strong>VocabularyEntityDTO</strong> to an equivalent persistence object (i.e. a
    * {@link VocabularyEntity} instance).
    * 
    * @param entityDTO the VocabularyEntityDTO to be mapped.
    * @param copyTerms a boolean flag indicating whether child VocabularyTerms should be copied.
    * @return the corresponding VocabularyEntity persistence instance.
    */
   public static VocabularyEntity getVocabularyEntity(VocabularyEntityDTO entityDTO, boolean copyTerms)
   {
      // The owning vocabulary is resolved by vocabSk through VocabService instead of being copied,
      // so it is whatever the service returns for that key.
      VocabularyEntity entity = new VocabularyEntity();
      BeanUtils.copyProperties(entityDTO, entity, new String[] { "vocabularyTerms", "vocabulary" }
            );
      VocabService vocabService = ServiceLocator.getVocabService();
      Vocabulary vocab = vocabService.findBySk(entityDTO.getVocabSk());
      entity.setVocabulary(vocab);
      if (entity.getVocabEntityCreateDttm() == null)
      {
         entity.setVocabEntityCreateDttm(new java.util.Date());
      }
      if (!copyTerms)
      {
         return entity;
      }
      // Each term is mapped with getVocabularyTerm and appended to the entity's existing
      // collection.
      for (VocabularyTermDTO termDTO : entityDTO.getVocabularyTerms())
      {
         VocabularyTerm term = getVocabularyTerm(termDTO);
         entity.getVocabularyTerms().add(term);
      }
      return entity;
   }

   /**
    * Maps a <strong>VocabularyTermDTO</strong> to an equivalent persistence object (i.e. a
    * {@link VocabularyTerm} instance).
    * 
    * @param termDTO the VocabularyTermDTO to be mapped.
    * @return the corresponding VocabularyTerm persistence instance.
    */
   public static VocabularyTerm getVocabularyTerm(VocabularyTermDTO termDTO)
   {
      // The parent term object is excluded and not resolved here; only scalar fields, including
      // any parent key, come over in the copy.
      VocabularyTerm term = new VocabularyTerm();
      BeanUtils.copyProperties(termDTO, term, new String[] { "vocabularyEntity", "parentVocabularyTerm" }
     );

      if (term.getVocabTermCreateDttm() == null)
      {
         term.setVocabTermCreateDttm(new java.util.Date());
      }

      // The owning entity is fetched by vocabEntitySk, one service call per term mapped.
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabularyEntity vocabularyEntity = vocabularyEntityService.findBySk(termDTO.getVocabEntitySk());
      term.setVocabularyEntity(vocabularyEntity);

      return term;
   }

   /**
    * Maps a <strong>RuleFlowDTO</strong> to an equivalent persistence object (i.e. a {@link RuleFlow} instance),
    * based on the supplied <code>copyall</code> flag.
    * 
    * @param flowDTO the RuleFlowDTO to be mapped.
    * @param copyall a boolean flag indicating whether child RuleFlowNodes, RuleFlowNodeLinks and GroupTerms should
    *            be copied.
    * @return the corresponding RuleFlow persistence instance.
    */
   public static RuleFlow getRuleFlow(RuleFlowDTO flowDTO, boolean copyall)
   {
      // Nodes, groups and deployments are excluded from the copy; with copyall false the result
      // has none of them set, which is how nested flows are mapped without recursing.
      RuleFlow rf = new RuleFlow();
      BeanUtils.copyProperties(flowDTO, rf, new String[] { "deployments", "ruleFlowNodes", "groupTerms" }
  );

      if (rf.getRuleFlowCreateDttm() == null)
      {
         rf.setRuleFlowCreateDttm(new java.util.Date());
      }
      if (!copyall)
      {
         return rf;
      }

      // Both lists must be non-null when copyall is true, since they are iterated directly.
      List<RuleFlowNodeDTO> ruleFlowNodeDTOs = flowDTO.getRuleFlowNodes();
      List<RuleFlowNodeLinkDTO> ruleFlowLinkDTOs = flowDTO.getRuleFlowLinks();

      Map<String, RuleFlowNode> ruleFlowNodesMap = new HashMap<String, RuleFlowNode>();
      Map<String, RuleFlowNodeLink> ruleFlowNodeLinksMap = new HashMap<String, RuleFlowNodeLink>();

      // first, bind all ruleFlowNodeLinks together
      for (RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO : ruleFlowLinkDTOs)
      {
         // Links are keyed by uuid, so a repeated uuid reuses and overwrites the same link object
         // instead of creating a second one.
         RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinksMap.get(ruleFlowNodeLinkDTO.getUuid());
         if (ruleFlowNodeLink == null)
         {
            ruleFlowNodeLink = new RuleFlowNodeLink();
         }
         BeanUtils.copyProperties(ruleFlowNodeLinkDTO, ruleFlowNodeLink, new String[] { "toRuleFlowNode",
         "fromRuleFlowNode" });

         RuleFlowNodeDTO fromRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getFromRuleFlowNode();
         RuleFlowNodeDTO toRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getToRuleFlowNode();
         // The endpoint nodes set here are standalone copies from getRuleFlowNode; they are
         // replaced in the third pass by the nodes built from the flow's own node list.
         if (toRuleFlowNodeDTO != null)
         {
            ruleFlowNodeLink.setToRuleFlowNode(getRuleFlowNode(toRuleFlowNodeDTO));
         }

         if (fromRuleFlowNodeDTO != null)
         {
            ruleFlowNodeLink.setFromRuleFlowNode(getRuleFlowNode(fromRuleFlowNodeDTO));
         }

         ruleFlowNodeLinksMap.put(ruleFlowNodeLinkDTO.getUuid(), ruleFlowNodeLink); // populate the HashMap
      }

      // second, bind all ruleFlowNodes together
      for (RuleFlowNodeDTO ruleFlowNodeDTO : ruleFlowNodeDTOs)
      {
         // Nodes are keyed by uuid the same way, so the third pass can find the node instance for
         // each link endpoint.
         RuleFlowNode ruleFlowNode = ruleFlowNodesMap.get(ruleFlowNodeDTO.getUuid());
         if (ruleFlowNode == null)
         {
            ruleFlowNode = new RuleFlowNode();
         }
         BeanUtils.copyProperties(ruleFlowNodeDTO, ruleFlowNode,
               new String[] { "ruleFlow", "outputTerms", "ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom" });
         RuleFlowDTO ruleFlowDTO = ruleFlowNodeDTO.getRuleFlow();

         // A node that names its own flow gets a shallow copy of it; copyall false stops the
         // mapping from descending back into nodes.
         if (ruleFlowDTO != null)
         {
            ruleFlowNode.setRuleFlow(getRuleFlow(ruleFlowDTO, false));
         }

         // Each output term is turned into a cross-reference entity linking this node to the
         // mapped term.
         List<VocabularyTermDTO> outputTerms = ruleFlowNodeDTO.getOutputTerms();
         List<VocabularyTerm> parameterValues = new ArrayList<VocabularyTerm>();
         List<RuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = new ArrayList<RuleFlowOutNodeXTerm>();
         for (VocabularyTermDTO vocabularyTermDTO : outputTerms)
         {
            VocabularyTerm vocabTerm = new VocabularyTerm();
            RuleFlowOutNodeXTerm ruleFlowOutNodeXTerm = new RuleFlowOutNodeXTerm();
            vocabTerm = POMapper.getVocabularyTerm(vocabularyTermDTO);
            // A parent key of 0 is turned into null, so an absent parent copied as zero is stored
            // as no parent; any other key, e.g. 5, is kept.
            if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0L)
            {
               vocabTerm.setVocabTermParentTermSk(null);
            }
            parameterValues.add(vocabTerm);
            ruleFlowOutNodeXTerm.setRuleFlowNode(ruleFlowNode);
            ruleFlowOutNodeXTerm.setVocabularyTerm(vocabTerm);
            ruleFlowOutNodeXTerms.add(ruleFlowOutNodeXTerm);
         }
         ruleFlowNode.setRuleFlowOutNodeXTerms(ruleFlowOutNodeXTerms);

         ruleFlowNodesMap.put(ruleFlowNodeDTO.getUuid(), ruleFlowNode); // populate the HashMap
      }

      // store all RuleFlowNode
      List<RuleFlowNode> ruleFlowNodes = new ArrayList<RuleFlowNode>();
      // Third pass: every link is rewired to the shared node instances from the map and registered
      // on both nodes, so each node sees its incoming and outgoing links.
      for (RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO : ruleFlowLinkDTOs)
      {
         RuleFlowNodeDTO fromRFNodeDTO = ruleFlowNodeLinkDTO.getFromRuleFlowNode();
         RuleFlowNodeDTO toRFNodeDTO = ruleFlowNodeLinkDTO.getToRuleFlowNode();

         String ruleFlowNodeLinkUuid = ruleFlowNodeLinkDTO.getUuid();
         // Unlike the first pass, both endpoints are dereferenced unconditionally here, so every
         // link must have from and to nodes whose uuids also appear in the node list.
         String fromNodeUuid = fromRFNodeDTO.getUuid();
         String toNodeUuid = toRFNodeDTO.getUuid();

         RuleFlowNode fromNode = ruleFlowNodesMap.get(fromNodeUuid);
         RuleFlowNode toNode = ruleFlowNodesMap.get(toNodeUuid);
         RuleFlowNodeLink ruleFlowNodeLink = ruleFlowNodeLinksMap.get(ruleFlowNodeLinkUuid);

         ruleFlowNodeLink.setFromRuleFlowNode(fromNode);
         ruleFlowNodeLink.setToRuleFlowNode(toNode);

         // Relies on the node's link collections already existing on a new RuleFlowNode.
         toNode.getRuleFlowNodeLinkTo().add(ruleFlowNodeLink);
         fromNode.getRuleFlowNodeLinkFrom().add(ruleFlowNodeLink);
      }
      // Nodes that did not name a flow are attached to the flow being built; those that did keep
      // their shallow copy. The resulting order follows HashMap iteration, not the DTO order.
      for (RuleFlowNode ruleFlowNode : ruleFlowNodesMap.values())
      {
         if (ruleFlowNode.getRuleFlow() == null)
         {
            ruleFlowNode.setRuleFlow(rf);
         }
         ruleFlowNodes.add(ruleFlowNode);
      }

      rf.setRuleFlowNodes(ruleFlowNodes);

      //groups 
      List<GroupTermDTO> groupTermDTOs = flowDTO.getGroupTerms();
      List<GroupTerm> groupTerms = new ArrayList<GroupTerm>(0);
      for (GroupTermDTO groupTermDTO : groupTermDTOs)
      {
         GroupTerm groupTerm = new GroupTerm();
         BeanUtils.copyProperties(groupTermDTO, groupTerm, new String[] { "vocabularyTerm", "ruleFlow" }
      );
         groupTerm.setVocabularyTerm(POMapper.getVocabularyTerm(groupTermDTO.getVocabularyTerm()));
         groupTerm.setRuleFlow(rf);
         groupTerms.add(groupTerm);
      }
      rf.setGroupTerms(groupTerms);

      return rf;
   }

   /**
    * Maps a <strong>RuleFlowNodeLinkDTO</strong> to an equivalent persistence object (i.e. a
    * {@link RuleFlowNodeLink} instance).
    * 
    * @param ruleFlowNodeLinkDTO the RuleFlowNodeLinkDTO to be mapped.
    * 
    * @return the corresponding RuleFlowNodeLink persistence instance.
    */
   private static RuleFlowNodeLink getRuleFlowNodeLink(RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO)
   {
      // Standalone link mapping: each call makes fresh node objects for both ends, so two links to
      // the same node DTO get two separate node instances.
      RuleFlowNodeLink ruleFlowNodeLink = new RuleFlowNodeLink();
      BeanUtils.copyProperties(ruleFlowNodeLinkDTO, ruleFlowNodeLink, new String[] { "toRuleFlowNode",
      "fromRuleFlowNode" });

      RuleFlowNodeDTO fromRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getFromRuleFlowNode();
      RuleFlowNodeDTO toRuleFlowNodeDTO = ruleFlowNodeLinkDTO.getToRuleFlowNode();
      if (toRuleFlowNodeDTO != null)
      {
         ruleFlowNodeLink.setToRuleFlowNode(getRuleFlowNode(toRuleFlowNodeDTO));
      }

      if (fromRuleFlowNodeDTO != null)
      {
         ruleFlowNodeLink.setFromRuleFlowNode(getRuleFlowNode(fromRuleFlowNodeDTO));
      }
      return ruleFlowNodeLink;
   }

   /**
    * Maps a <strong>RuleFlowNodeDTO</strong> to an equivalent persistence object (i.e. a
    * {@link RuleFlowNode} instance).
    * 
    * @param ruleFlowNodeDTO the RuleFlowNodeDTO to be mapped.
    * 
    * @return the corresponding RuleFlowNode persistence instance.
    */
   private static RuleFlowNode getRuleFlowNode(RuleFlowNodeDTO ruleFlowNodeDTO)
   {
      // Shallow node mapping: links and output terms are left empty and any owning flow is mapped
      // without children.
      RuleFlowNode ruleFlowNode = new RuleFlowNode();
      BeanUtils.copyProperties(ruleFlowNodeDTO, ruleFlowNode, new String[] { "ruleFlow", "outputTerms",
            "ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom" });
      RuleFlowDTO ruleFlowDTO = ruleFlowNodeDTO.getRuleFlow();

      if (ruleFlowDTO != null)
      {
         ruleFlowNode.setRuleFlow(getRuleFlow(ruleFlowDTO, false));
      }

      return ruleFlowNode;
   }

   /**
    * Maps a RuleSetDTO to an equivalent persistence object (i.e. a RuleSet instance).
    * 
    * @param ruleSetDTO the RuleSetDTO to be mapped.
    * @return the corresponding RuleSet persistence instance.
    */
   public static RuleSet getRuleSet(RuleSetDTO ruleSetDTO)
   {
      // Unlike the horizontal-layout variant, this maps no rules, no term lists and does not
      // default a creation timestamp; only the vocabulary is resolved by key.
      RuleSet ruleSet = new RuleSet();
      BeanUtils.copyProperties(ruleSetDTO, ruleSet, new String[] { "rules", "vocabulary", "actionVocabTerms",
      "conditionVocabTerms" });
      ruleSet.setVocabulary(ServiceLocator.getVocabService().findBySk(ruleSetDTO.getVocabSk()));
      return ruleSet;
   }

   /**
    * Maps a <strong>FolderDTO</strong> to an equivalent persistence object (i.e. a {@link Folder} instance), based
    * on the supplied <code>copyAssoc</code> flag.
    * 
    * @param folderDTO the FolderDTO to be mapped.
    * @param copyAssoc a boolean flag indicating whether folderObjects should be copied.
    * @return the corresponding Folder persistence instance.
    */
   public static Folder getFolder(FolderDTO folderDTO, boolean copyAssoc)
   {
      // folderObjects and defaultFolderFlg are excluded from the bean copy; the associations are
      // rebuilt below when copyAssoc is set.
      Folder folder = new Folder();
      BeanUtils.copyProperties(folderDTO, folder, new String[] { "folderObjects", "defaultFolderFlg" }
     );
      // The null check reads the DTO's timestamp, so the current time is used when the DTO has
      // none.
      if (folderDTO.getFolderCreateDttm() == null)
      {
         folder.setFolderCreateDttm(new java.util.Date());
      }

      if (!copyAssoc)
      {
         return folder;
      }

      // A null association list is tolerated here and leaves the folder's associations unset.
      if (folderDTO.getFolderObjects() != null)
      {
         List<FolderObjectAssoc> folderObjectAssocs = new ArrayList<FolderObjectAssoc>();

         for (FolderObjectAssocDTO dto : folderDTO.getFolderObjects())
         {
            // Each association is copied property by property; no reference back to the new folder
            // is set on it.
            FolderObjectAssoc folderObjectAssoc = new FolderObjectAssoc();
            BeanUtils.copyProperties(dto, folderObjectAssoc, new String[] { "FolderDTO" }
           );

            folderObjectAssocs.add(folderObjectAssoc);
         }

         folder.setFolderObjectAssocs(folderObjectAssocs);
      }

      return folder;
   }

   /**
    * Maps a <strong>DeploymentDTO</strong> to an equivalent persistence object (i.e. a {@link Deployment}
    * instance).
    * 
    * @param deploymentDTO the DeploymentDTO to be mapped.
    * 
    * @return the corresponding Deployment persistence instance.
    */
   public static Deployment getDeployment(DeploymentDTO deploymentDTO)
   {
      // Engine, usages, executions, parameters and the folder uid are not copied; only the rule
      // flow relation is rebuilt.
      Deployment deployment = new Deployment();
      BeanUtils.copyProperties(deploymentDTO, deployment, new String[] { "ruleEngine", "ruleFlow",
            "deploymentUsages", "deploymentExecutions", "deploymentXParameters", "deplmtFolderUid" });
      RuleFlowDTO rfDTO = deploymentDTO.getRuleFlow();
      // The flow is mapped shallowly, without nodes or groups, and BeanUtils rejects a null
      // source, so the DTO must carry a rule flow.
      RuleFlow rf = POMapper.getRuleFlow(rfDTO, false);
      deployment.setRuleFlow(rf);
      return deployment;
   }

   /**
    * Four alternatives tried left to right: a quoted field followed by a comma, an unquoted field
    * followed by a comma, a final quoted field, a final unquoted field. Inside quotes a doubled
    * quote stands for one quote, so commas inside quotes do not split; e.g. key1,"x,y" yields key1
    * and x,y.
    */
   private static final String csvPatternStr = "\"(?:[^\"]|\"\")*\",|[^\",]*,|\"(?:[^\"]|\"\")*\"|[^\",]*";

   /**
    * Compiled once and shared; each call to getCSVFields creates its own Matcher, so the Pattern
    * itself is only read.
    */
   private static Pattern csvPattern = Pattern.compile(csvPatternStr);
   
   /**
    * Parses one key and value per line, rejecting blank keys, over-long fields and duplicate keys
    * with an exception that carries a message key and arguments.
    */
   public static List<LookupValue> parserCSV2LookupValueList(final byte[] contents) throws IOException,
         SASDecisionDataServiceException
   {
      // The bytes are decoded with the platform default charset.
      String csvString = new String(contents);
      BufferedReader reader = new BufferedReader(new StringReader(csvString));  //NOPMD - TODO - Potential resource leak - using 'reader' but not closing it
      List<LookupValue> lookupValues = new ArrayList<LookupValue>();
      LookupValue value = null;
      // Upper bound on the number of lines read; lines past it are dropped without an error.
      int maxCount =  SASServiceHandle.getBRMMaxLookupListSize();

      try
      {
         String str;
         int i = 0;
         List<String> keys = new ArrayList<String>();
         while ((str = reader.readLine()) != null && ++i <= maxCount)
         {
            String key = null;
            String v = null;
            // Only the first two fields are used; any further columns on the line are ignored.
            List<String> fields = getCSVFields(str);
            if (fields.size() > 0)
            {
               key = fields.get(0);
            }
            if (fields.size() > 1)
            {
               v = fields.get(1);
            }

            // A line whose key and value are both missing or empty is skipped but still counted
            // toward the limit.
            if ((key == null || key.equals("")) && ((v == null || v.equals(""))))
            {
               continue;
            }
            // A value without a key is an error reported with its line number; a key of only
            // spaces also fails.
            if (key == null
                  || key.trim().length() == 0)
            {
               throw new SASDecisionDataServiceException("Lookup.UploadKeyError.Message.txt",
                     new String[] { String.valueOf(i) },
                     29);
            }

            // remove the begin and end quote symbol
            if (key.startsWith("\"") && key.endsWith("\""))
            {
               // getCSVFields already removed one level of quotes, so this strips a further pair
               // only when the remaining text itself starts and ends with a quote.
               key = key.substring(1, key.length() - 1);
            }

            if (null != v && v.startsWith("\"") && v.endsWith("\""))
            {
               v = v.substring(1, v.length() - 1);
            }

            // the first line could be a header
            if (i == 1 && "name".equals(key.toLowerCase())
                  && "value".equals(v.toLowerCase()))
            {
               continue;
            }

            // Keys longer than 256 characters fail, e.g. a 257-character key; the message
            // arguments are the line number, the field name and the limit.
            if (key.length() > 256)
            {
               throw new SASDecisionDataServiceException("Lookup.UploadCharactersLengthError.Message.txt",
                     new String[] { String.valueOf(i), "key", "256" },
                     29);
            }

            // Values have a 512-character limit and may be null when the line has only a key.
            if (v != null && v.length() > 512)
            {
               throw new SASDecisionDataServiceException("Lookup.UploadCharactersLengthError.Message.txt",
                     new String[] { String.valueOf(i), "value", "512" },
                     29);
            }

            // Duplicates are detected by exact, case-sensitive comparison with all earlier keys;
            // the message names the key rather than the line.
            if (keys.contains(key))
            {
               throw new SASDecisionDataServiceException("Lookup.UploadDuplicateKeyError.Message.txt",
                     new String[] { String.valueOf(key) },
                     29);
            }
            keys.add(key);
            // A new LookupValue is created for each accepted line and returned in file order.
            value = new LookupValue();
            value.setLookupKeyNameTxt(key);
            value.setLookupValue(v);
            lookupValues.add(value);
         }
      }
      catch (IOException ex)
      {
         throw ex;
      }
      return lookupValues;
   }

   private static List<String> getCSVFields(final String expression)
   {
      // Returns every field the pattern finds on the line, trimmed, with its separating comma and
      // enclosing quotes removed.
      List<String> result = new ArrayList<String>();
      Matcher matcher = csvPattern.matcher(expression);
      while (matcher.find())
      {
         String str = matcher.group();
         // Surrounding spaces are trimmed before and after the comma is removed, so a, b gives a
         // and b.
         str = str.trim();
         // remove the separating comma at the end of a field.
         if (str.endsWith(","))
         {
            str = str.substring(0, str.length() - 1);
            str = str.trim();
         }
         // unquote the field and unescape doubled quotes
         if (str.startsWith("\"") && str.endsWith("\""))
         {
            // Example: the field "say ""hi""", loses its comma, then its outer quotes to give say
            // ""hi"", and the doubled quotes collapse to give say "hi".
            str = str.substring(1, str.length() - 1);
            if (str.indexOf("\"\"") >= 0 && str.indexOf("\"\"") <= str.length())
            {
               str = str.replaceAll("\"\"", "\"");
            }
         }
         result.add(str);
      }
      return result;
   }
}
