/*
 * Converts persistence model objects (vocabularies, entities, terms, rule sets, rules, conditions,
 * actions, rule flows, folders, deployments) into DTOs with Spring BeanUtils.copyProperties.
 * Association properties are excluded by name and then rebuilt by hand, or reduced to a surrogate
 * key (Sk) field. Boolean flags on the public methods decide how deep the copy goes, and child
 * DTOs get a back-reference to the parent DTO that built them. Calls through ServiceLocator happen
 * only on two paths: getVocabularyTermDTO with loadEntity reloads the entity, and getRuleFlowDTO
 * with allcopy fetches the flow's vocabulary. getRuleSetForHoriDTO combines the rule mappers with
 * deduplicated left-hand term lists.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.GroupTerm;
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
import com.ralnoro.brm.model.VocabularyEntityComparator;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.model.VocabularyTermComparator;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.rulestudio.service.ServiceLocator;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.BeanUtils;

public class DTOMapper {

	/**
	 * Copies the vocabulary's simple properties; with copyEntities false the entity list stays as
	 * a new VocabularyDTO holds it, and copyTerms is only consulted per entity.
	 */
	public static VocabularyDTO getVocabularyDTO(Vocabulary vocabulary, boolean copyEntities, boolean copyTerms) {
		VocabularyDTO vocabDTO = new VocabularyDTO();
		BeanUtils.copyProperties(vocabulary, vocabDTO, new String[] { "vocabularyEntities", "ruleSets" });
		if (!copyEntities) {
			return vocabDTO;
		}
		List<VocabularyEntity> entities = vocabulary.getVocabularyEntities();
		// Sorts the list the getter returns, in place, so entity DTOs are appended in
		// VocabularyEntityComparator order.
		Collections.sort(entities, new VocabularyEntityComparator());
		for (VocabularyEntity entity : entities) {
			VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(entity, copyTerms);
			// The back-reference is the same vocabDTO instance that holds the list, so the
			// resulting DTO graph contains a cycle.
			entityDTO.setVocabulary(vocabDTO);
			vocabDTO.getVocabularyEntities().add(entityDTO);
		}
		return vocabDTO;
	}

	public static VocabularyEntityDTO getVocabularyEntityDTO(VocabularyEntity entity, boolean copyTerms) {
		VocabularyEntityDTO entityDTO = new VocabularyEntityDTO();

		BeanUtils.copyProperties(entity, entityDTO, new String[] { "vocabularyTerms", "vocabulary" });

		// Only the owning vocabulary's Sk is kept; an entity without a vocabulary throws a
		// NullPointerException here.
		entityDTO.setVocabSk(entity.getVocabulary().getVocabSk());
		if (!copyTerms) {
			return entityDTO;
		}
		List<VocabularyTerm> terms = entity.getVocabularyTerms();
		Collections.sort(terms, new VocabularyTermComparator());
		for (VocabularyTerm term : terms) {
			// Terms are copied with loadEntity false, so no service lookup is made per term and
			// the parent term is not filled in.
			VocabularyTermDTO termDTO = DTOMapper.getVocabularyTermDTO(term, false);
			termDTO.setVocabularyEntity(entityDTO);
			entityDTO.getVocabularyTerms().add(termDTO);
		}

		return entityDTO;
	}

	/**
	 * Always sets vocabEntitySk from the term's entity. With loadEntity the entity is reloaded by
	 * that Sk and converted without its terms, and the parent term receives a shallow copy whose
	 * own entity and parent stay unset.
	 */
	public static VocabularyTermDTO getVocabularyTermDTO(VocabularyTerm term, boolean loadEntity) {
		VocabularyTermDTO termDTO = new VocabularyTermDTO();
		BeanUtils.copyProperties(term, termDTO, new String[] { "vocabularyEntity", "parentVocabularyTerm" });

		termDTO.setVocabEntitySk(term.getVocabularyEntity().getVocabEntitySk());

		if (loadEntity) {
			VocabularyEntityDTO vocabularyEntityDTO = new VocabularyEntityDTO();
			long vocabEntitySk = term.getVocabularyEntity().getVocabEntitySk();
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			// The loaded entity is passed to getVocabularyEntityDTO, which dereferences its
			// vocabulary, so a null result from findBySk ends in a NullPointerException there.
			VocabularyEntity vocabularyEntity = vocabularyEntityService.findBySk(vocabEntitySk);

			vocabularyEntityDTO = getVocabularyEntityDTO(vocabularyEntity, false);

			termDTO.setVocabularyEntity(vocabularyEntityDTO);

			VocabularyTermDTO parentTermDTO = new VocabularyTermDTO();
			// Without a parent term, the DTO's parent is left as VocabularyTermDTO creates it.
			if (term.getParentVocabularyTerm() != null) {
				BeanUtils.copyProperties(term.getParentVocabularyTerm(), parentTermDTO,
						new String[] { "vocabularyEntity", "parentVocabularyTerm" });
				termDTO.setParentVocabularyTerm(parentTermDTO);
			}
		}

		return termDTO;
	}

	public static FolderObjectAssocDTO getFolderObjectAssocDTO(FolderObjectAssoc foa){

		FolderObjectAssocDTO folderObjectAssocDTO = new FolderObjectAssocDTO();

		// The folder is excluded, so the association DTO carries only the association's own
		// properties.
		BeanUtils.copyProperties(foa, folderObjectAssocDTO, new String[]{"folder"});

		return folderObjectAssocDTO;
	}

	public static RuleSetDTO getRuleSetDTO(RuleSet ruleset, boolean copyRules,
			boolean copyactionandcondition) {
		RuleSetDTO rulesetDTO = new RuleSetDTO();
		BeanUtils.copyProperties(ruleset, rulesetDTO, new String[] { "rules" });
		// The vocabulary is reduced to its Sk; a rule set without a vocabulary throws a
		// NullPointerException here.
		rulesetDTO.setVocabSk(ruleset.getVocabulary().getVocabSk());

		if (!copyRules) {
			return rulesetDTO;
		}

		for (Rule rule : ruleset.getRules()) {
			RuleDTO ruleDTO = DTOMapper.getRuleDTO(rule, copyactionandcondition);
			ruleDTO.setRuleSet(rulesetDTO);
			rulesetDTO.getRules().add(ruleDTO);
		}
		return rulesetDTO;
	}

	public static RuleDTO getRuleDTO(Rule rule, boolean copyactionandcondition) {
		RuleDTO ruleDTO = new RuleDTO();
		// The four associations are excluded here and rebuilt below: the rule type always, actions
		// and conditions only when requested.
		BeanUtils.copyProperties(rule, ruleDTO, new String[] { "ruleSet", "ruleType", "ruleConditions", "ruleActions" });

		RuleTypeDTO ruleTypeDTO = DTOMapper.getRuleTypeDTO(rule.getRuleType(), false);
		ruleDTO.setRuleType(ruleTypeDTO);

		if (!copyactionandcondition) {
			return ruleDTO;
		}

		// Actions are added before conditions; each child DTO gets both its ruleSk and a reference
		// to this ruleDTO.
		for (RuleAction action : rule.getRuleActions()) {
			RuleActionDTO ruleActionDTO = DTOMapper.getRuleActionDTO(action);
			ruleActionDTO.setRule(ruleDTO);
			ruleDTO.getRuleActions().add(ruleActionDTO);
		}

		for (RuleCondition condition : rule.getRuleConditions()) {
			RuleConditionDTO ruleConditionDTO = DTOMapper.getRuleConditionDTO(condition);
			ruleConditionDTO.setRule(ruleDTO);
			ruleDTO.getRuleConditions().add(ruleConditionDTO);
		}

		return ruleDTO;

	}

	private static RuleTypeDTO getRuleTypeDTO(RuleType ruleType, boolean copyrules) {
		RuleTypeDTO ruleTypeDTO = new RuleTypeDTO();
		// Rules are excluded, so the rule type DTO never links back to rules and the copy stays
		// shallow.
		BeanUtils.copyProperties(ruleType, ruleTypeDTO, new String[] { "rules" });

		if (!copyrules) {
			return ruleTypeDTO;
		}

		return ruleTypeDTO;
	}

	public static RuleConditionDTO getRuleConditionDTO(RuleCondition condition) {
		RuleConditionDTO ruleConditionDTO = new RuleConditionDTO();
		// The join rows are excluded from the bulk copy and rebuilt below, each with its flag, a
		// shallow term DTO and a back-reference to this condition DTO.
		BeanUtils.copyProperties(condition, ruleConditionDTO, new String[] { "rule", "ruleCondXVocabTerms" });
		ruleConditionDTO.setRuleSk(condition.getRule().getRuleSk());

		List<RuleCondXVocabTermDTO> ruleCondXVocabTermDTOs = new ArrayList();
		for (RuleCondXVocabTerm ruleCondXVocabTerm : condition.getRuleCondXVocabTerms()) {
			RuleCondXVocabTermDTO ruleCondXVocabTermDTO = new RuleCondXVocabTermDTO();
			BeanUtils.copyProperties(ruleCondXVocabTerm, ruleCondXVocabTermDTO, new String[] { "vocabularyTerm", "ruleCondition" });
			// The left-hand flag lives on the join row's id and is set explicitly on the DTO.
			ruleCondXVocabTermDTO.setLhsOperandFlg(ruleCondXVocabTerm.getId().getLhsOperandFlg());
			ruleCondXVocabTermDTO.setVocabularyTerm(DTOMapper.getVocabularyTermDTO(ruleCondXVocabTerm.getVocabularyTerm(), false));
			ruleCondXVocabTermDTO.setRuleCondition(ruleConditionDTO);
			ruleCondXVocabTermDTOs.add(ruleCondXVocabTermDTO);
		}

		// The rebuilt list replaces whatever list the DTO held after construction.
		ruleConditionDTO.setRuleCondXVocabTerms(ruleCondXVocabTermDTOs);
		return ruleConditionDTO;
	}

	public static RuleActionDTO getRuleActionDTO(RuleAction action) {
		RuleActionDTO ruleActionDTO = new RuleActionDTO();
		// Same rebuild as for conditions, applied to the action's join rows.
		BeanUtils.copyProperties(action, ruleActionDTO, new String[] { "rule", "ruleActionXVocabTerms" });
		ruleActionDTO.setRuleSk(action.getRule().getRuleSk());

		List<RuleActionXVocabTermDTO> ruleActionXVocabTermDTOs = new ArrayList();
		for (RuleActionXVocabTerm ruleActionXVocabTerm : action.getRuleActionXVocabTerms()) {
			RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();
			BeanUtils.copyProperties(ruleActionXVocabTerm, ruleActionXVocabTermDTO,
					new String[] { "vocabularyTerm", "ruleAction" });
			ruleActionXVocabTermDTO.setLhsOperandFlg(ruleActionXVocabTerm.getId().getLhsOperandFlg());
			ruleActionXVocabTermDTO.setVocabularyTerm(DTOMapper.getVocabularyTermDTO(ruleActionXVocabTerm.getVocabularyTerm(), false));
			ruleActionXVocabTermDTO.setRuleAction(ruleActionDTO);
			ruleActionXVocabTermDTOs.add(ruleActionXVocabTermDTO);
		}

		ruleActionDTO.setRuleActionXVocabTerms(ruleActionXVocabTermDTOs);

		return ruleActionDTO;
	}

	/**
	 * Builds one wrapper per condition and action carrying its first left-hand term, and collects
	 * the distinct left-hand terms of all rules into two lists ordered by display sequence number.
	 */
	public static RuleSetForHoriDTO getRuleSetForHoriDTO(RuleSet ruleset) {
		RuleSetForHoriDTO rulesetDTO = new RuleSetForHoriDTO();
		BeanUtils.copyProperties(ruleset, rulesetDTO, new String[] { "vocabulary", "rules" });
		rulesetDTO.setVocabSk(ruleset.getVocabulary().getVocabSk());

		List<Rule> rules = ruleset.getRules();
		List<RuleForHoriDTO> rulesforHori = new ArrayList(0);

		// Rows compare by term Sk as decimal strings, so the set keeps one row per term, the first
		// added, in text order: Sk 10 sorts before Sk 9 because "10" < "9".
		Set<RuleActionXVocabTerm> uniqueactiTerms = new TreeSet(new Comparator<RuleActionXVocabTerm>() {
			public int compare(RuleActionXVocabTerm o1, RuleActionXVocabTerm o2) {
				return ("" + o1.getVocabularyTerm().getVocabTermSk()).compareTo("" + o2.getVocabularyTerm().getVocabTermSk());
			}
		});
		Set<RuleCondXVocabTerm> uniquecondTerms = new TreeSet(new Comparator<RuleCondXVocabTerm>() {
			public int compare(RuleCondXVocabTerm o1, RuleCondXVocabTerm o2) {
				return ("" + o1.getVocabularyTerm().getVocabTermSk()).compareTo("" + o2.getVocabularyTerm().getVocabTermSk());
			}
		});

		for (Rule rule : rules) {
			RuleForHoriDTO ruleforHoriDTO = new RuleForHoriDTO();
			BeanUtils.copyProperties(rule, ruleforHoriDTO, new String[] { "ruleSet", "ruleType", "ruleConditions", "ruleActions" });
			ruleforHoriDTO.setRuleSet(rulesetDTO);

			List<RuleConditionForHoriDTO> conditions = new ArrayList(0);
			List<RuleActionForHoriDTO> actions = new ArrayList(0);

			List<RuleCondition> ruleconditons = rule.getRuleConditions();
			List<RuleAction> ruleactions = rule.getRuleActions();

			for (RuleCondition ruleconditon : ruleconditons) {
				RuleConditionForHoriDTO ruleConditionForHoriDTO = new RuleConditionForHoriDTO();
				VocabularyTermDTO lhsVocabTerm = null;
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = ruleconditon.getRuleCondXVocabTerms();
				// Only the first row flagged as left-hand operand is used; the break ignores later
				// ones, and a condition without such a row keeps a null lhsVocabTerm and adds
				// nothing to the set.
				for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
					VocabularyTerm term = ruleCondXVocabTerm.getVocabularyTerm();
					if (ruleCondXVocabTerm.getId().getLhsOperandFlg()) {
						lhsVocabTerm = getVocabularyTermDTO(term, false);
						// contains uses the comparator, so a term already recorded from an earlier
						// condition of any rule keeps that earlier row.
						if (!uniquecondTerms.contains(ruleCondXVocabTerm))
							uniquecondTerms.add(ruleCondXVocabTerm);
						break;
					}
				}
				// The full condition DTO is built separately, so the left-hand term DTO is a
				// different object from the one inside the condition's join rows.
				ruleConditionForHoriDTO.setRuleCondition(getRuleConditionDTO(ruleconditon));

				ruleConditionForHoriDTO.setLhsVocabTerm(lhsVocabTerm);
				conditions.add(ruleConditionForHoriDTO);
			}

			// Mirrors the condition loop for actions, feeding uniqueactiTerms instead.
			for (RuleAction ruleaction : ruleactions) {
				RuleActionForHoriDTO ruleActionForHoriDTO = new RuleActionForHoriDTO();
				VocabularyTermDTO lhsVocabTerm = null;
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = ruleaction.getRuleActionXVocabTerms();
				for (RuleActionXVocabTerm ruleActionXVocabTerm : ruleActionXVocabTerms) {
					VocabularyTerm term = ruleActionXVocabTerm.getVocabularyTerm();
					if (ruleActionXVocabTerm.getId().getLhsOperandFlg()) {
						lhsVocabTerm = getVocabularyTermDTO(term, false);
						if (!uniqueactiTerms.contains(ruleActionXVocabTerm))
							uniqueactiTerms.add(ruleActionXVocabTerm);
						break;
					}
				}

				ruleActionForHoriDTO.setRuleAction(getRuleActionDTO(ruleaction));
				ruleActionForHoriDTO.setLhsVocabTerm(lhsVocabTerm);
				actions.add(ruleActionForHoriDTO);
			}
			ruleforHoriDTO.setConditions(conditions);
			ruleforHoriDTO.setActions(actions);
			rulesforHori.add(ruleforHoriDTO);
		}

		// Fill the lists first so each term can then be placed at its display sequence position
		List<VocabularyTermDTO> condTermsSeq = new ArrayList(uniquecondTerms.size());
		List<VocabularyTermDTO> actiTermsSeq = new ArrayList(uniqueactiTerms.size());
		// Each call loads the term's entity through the service, and the overwrite below loads it
		// again, so every distinct term costs two lookups.
		for (RuleCondXVocabTerm term : uniquecondTerms) {
			condTermsSeq.add(getVocabularyTermDTO(term.getVocabularyTerm(), true));
		}
		// Each set() replaces a slot filled above, taking the terms in ascending order of their
		// display sequence number; terms with equal numbers keep their set order.
		List<RuleCondXVocabTerm> condTermsBySeq = new ArrayList(uniquecondTerms);
		Collections.sort(condTermsBySeq, new Comparator<RuleCondXVocabTerm>() {
			public int compare(RuleCondXVocabTerm o1, RuleCondXVocabTerm o2) {
				// A row whose condition has no display sequence number throws a
				// NullPointerException when it is unboxed.
				int s1 = o1.getRuleCondition().getRuleCondDisplaySeqNo().intValue();
				int s2 = o2.getRuleCondition().getRuleCondDisplaySeqNo().intValue();
				// Comparing explicitly instead of subtracting avoids int overflow for extreme
				// values. Example: terms Sk 12 (seq 3), 30 (seq 2) and 7 (seq 1) fill slots in set
				// order [12, 30, 7] and end as [7, 30, 12].
				return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
			}
		});
		int condIdx = 0;
		for (RuleCondXVocabTerm term : condTermsBySeq) {
			// The capacity given at construction leaves the size at zero; set() only works because
			// the loop above added one element per set entry, so condIdx never passes the last
			// index.
			condTermsSeq.set(condIdx++,
					getVocabularyTermDTO(term.getVocabularyTerm(), true));
		}
		for (RuleActionXVocabTerm term : uniqueactiTerms) {
			actiTermsSeq.add(getVocabularyTermDTO(term.getVocabularyTerm(), true));
		}

		// Same ordering rule as for conditions, using the action display sequence number.
		List<RuleActionXVocabTerm> actiTermsBySeq = new ArrayList(uniqueactiTerms);
		// The display sequence number comes from the action owning each row and must not be null.
		Collections.sort(actiTermsBySeq, new Comparator<RuleActionXVocabTerm>() {
			public int compare(RuleActionXVocabTerm o1, RuleActionXVocabTerm o2) {
				int s1 = o1.getRuleAction().getRuleActionDisplaySeqNo().intValue();
				int s2 = o2.getRuleAction().getRuleActionDisplaySeqNo().intValue();
				return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
			}
		});
		int actiIdx = 0;
		for (RuleActionXVocabTerm term : actiTermsBySeq) {
			actiTermsSeq.set(actiIdx++,
					getVocabularyTermDTO(term.getVocabularyTerm(), true));
		}

		// The ordered term lists are built from the whole rule set, not per rule.
		rulesetDTO.setRulesforHori(rulesforHori);
		rulesetDTO.setCondTermsSeq(condTermsSeq);
		rulesetDTO.setActiTermsSeq(actiTermsSeq);

		return rulesetDTO;
	}

	/**
	 * Copies every matching property with no exclusions, then counts entities and sums their
	 * terms: two entities with 3 and 4 terms give 2 and 7.
	 */
	public static VocabListDTO getVocabListDTO(Vocabulary voc) {
		VocabListDTO vocabListDTO = new VocabListDTO();
		BeanUtils.copyProperties(voc, vocabListDTO);
		vocabListDTO.setVocabEntityCount(voc.getVocabularyEntities().size());

		int termcount = 0;
		for (VocabularyEntity vocabularyEntity : voc.getVocabularyEntities()) {
			termcount += vocabularyEntity.getVocabularyTerms().size();
		}
		vocabListDTO.setVocabTermCount(termcount);

		return vocabListDTO;
	}

	/**
	 * With allcopy false only simple properties are copied. Otherwise the flow's vocabulary comes
	 * from the rule flow service (ruleFlowVocabSk stays unset if it returns null), and nodes and
	 * group terms are rebuilt.
	 */
	public static RuleFlowDTO getRuleFlowDTO(RuleFlow rf, boolean allcopy) {
		RuleFlowDTO ruleFlowDTO = new RuleFlowDTO();
		BeanUtils.copyProperties(rf, ruleFlowDTO, new String[] { "deployments", "ruleFlowNodes", "groupTerms" });
		if (!allcopy) {
			return ruleFlowDTO;
		}
		Vocabulary voc = ServiceLocator.getRuleFlowService().getVocabularyForRuleFlow(rf.getRuleFlowSk());
		if (voc != null) {
			ruleFlowDTO.setRuleFlowVocabSk(voc.getVocabSk());
		}
		List<RuleFlowNode> ruleFlowNodeList = rf.getRuleFlowNodes();
		List<GroupTerm> groupTerms = rf.getGroupTerms();
		List<RuleFlowNodeDTO> ruleFlowNodeDTOList = new ArrayList<RuleFlowNodeDTO>();
		List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
		List<GroupTermDTO> groupTermDTOList = new ArrayList<GroupTermDTO>();
		for (RuleFlowNode ruleFlowNode : ruleFlowNodeList) {
			RuleFlowNodeDTO ruleFlowNodeDTO = new RuleFlowNodeDTO();
			BeanUtils.copyProperties(ruleFlowNode, ruleFlowNodeDTO, new String[] { "ruleFlow", "ruleFlowNodeLinkTo",
					"ruleFlowNodeLinkFrom", "ruleFlowOutNodeXTerms", "parameterValues" });
			List<VocabularyTerm> vocabTermList = new ArrayList<VocabularyTerm>();
			List<VocabularyTermDTO> vocabTermDTOList = new ArrayList<VocabularyTermDTO>();
			for (VocabularyTerm vocabTerm : vocabTermList) {
				VocabularyTermDTO vocabTermDTO = getVocabularyTermDTO(vocabTerm, false);
				vocabTermDTOList.add(vocabTermDTO);
			}
			ruleFlowNodeDTO.setOutputTerms(vocabTermDTOList);

			ruleFlowNodeDTO.setRuleFlow(ruleFlowDTO);
			// The uuid is the node's Sk as a decimal string (Sk 42 gives "42"), read from the DTO,
			// so it relies on copyProperties having copied ruleFlowNodeSk.
			ruleFlowNodeDTO.setUuid(""+ruleFlowNodeDTO.getRuleFlowNodeSk());
			ruleFlowNodeDTOList.add(ruleFlowNodeDTO);
		}
		for (GroupTerm groupTerm : groupTerms) {
			GroupTermDTO groupTermDTO = new GroupTermDTO();
			// getGroupTermDTO converts the group term's flow with allcopy false, which stops the
			// recursion after one level.
			groupTermDTO = getGroupTermDTO(groupTerm);
			groupTermDTOList.add(groupTermDTO);
		}
		ruleFlowDTO.setRuleFlowNodes(ruleFlowNodeDTOList);
		ruleFlowDTO.setGroupTerms(groupTermDTOList);
		return ruleFlowDTO;
	}

	private static GroupTermDTO getGroupTermDTO(GroupTerm groupTerm) {
		GroupTermDTO groupTermDTO = new GroupTermDTO();
		BeanUtils.copyProperties(groupTerm, groupTermDTO, new String[] { "vocabularyTerm", "ruleFlow" });

		VocabularyTermDTO vocabularyTermDTO = new VocabularyTermDTO();
		vocabularyTermDTO = getVocabularyTermDTO(groupTerm.getVocabularyTerm(), false);

		RuleFlowDTO ruleFlowDTO = new RuleFlowDTO();
		// This rule flow DTO is a separate shallow copy, not the enclosing ruleFlowDTO that
		// getRuleFlowDTO is building.
		ruleFlowDTO = getRuleFlowDTO(groupTerm.getRuleFlow(), false);
		
		groupTermDTO.setVocabularyTerm(vocabularyTermDTO);
		groupTermDTO.setRuleFlow(ruleFlowDTO);

		return groupTermDTO;
	}

	public static FolderDTO getFolderDTO(Folder folder) {

		FolderDTO folderDTO = new FolderDTO();
		// All matching properties are copied, with no exclusions.
		BeanUtils.copyProperties(folder, folderDTO);
		return folderDTO;
	}

	public static DeploymentDTO getDeploymentDTO(Deployment deployment, boolean copyusage, boolean copyexecution, boolean copyparameter) {
		DeploymentDTO deploymentDTO = new DeploymentDTO();
		// Only simple properties are copied; the engine, flow, usages, executions and parameters
		// are all excluded.
		BeanUtils.copyProperties(deployment, deploymentDTO, new String[] { "ruleEngine", "ruleFlow", "deploymentUsages",
				"deploymentExecutions", "deploymentXParameters"});
		
		return deploymentDTO;
	}
	
    /**
     * Converts both endpoints with getRuleFlowNodeDTO and gives each the same Sk-based uuid that
     * getRuleFlowDTO assigns, so endpoints can be matched to node DTOs by uuid even though each
     * call creates new endpoint objects.
     */
    public static RuleFlowNodeLinkDTO getRuleFlowNodeLinkDTO(RuleFlowNodeLink ruleFlowNodeLink){
    	
    	RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = new RuleFlowNodeLinkDTO();
    	BeanUtils.copyProperties(ruleFlowNodeLink, ruleFlowNodeLinkDTO, new String[] { "toRuleFlowNode", "fromRuleFlowNode"});
    	
		RuleFlowNode toRFNode = ruleFlowNodeLink.getToRuleFlowNode();
		RuleFlowNodeDTO toRFNodeDTO = new RuleFlowNodeDTO();
		toRFNodeDTO = getRuleFlowNodeDTO(toRFNode);
		toRFNodeDTO.setUuid(""+toRFNodeDTO.getRuleFlowNodeSk());
		ruleFlowNodeLinkDTO.setToRuleFlowNode(toRFNodeDTO);	
		

		RuleFlowNode fromRFNode1 = ruleFlowNodeLink.getFromRuleFlowNode();
		RuleFlowNodeDTO fromRFNodeDTO1 = new RuleFlowNodeDTO();
		fromRFNodeDTO1 = getRuleFlowNodeDTO(fromRFNode1);		
		fromRFNodeDTO1.setUuid(""+fromRFNodeDTO1.getRuleFlowNodeSk());
		ruleFlowNodeLinkDTO.setFromRuleFlowNode(fromRFNodeDTO1);   								
		
		
    	return ruleFlowNodeLinkDTO;    	
    }

	/**
	 * Same copy as the node loop in getRuleFlowDTO but without the rule flow back-reference or
	 * uuid; callers set the uuid themselves.
	 */
	private static RuleFlowNodeDTO getRuleFlowNodeDTO(RuleFlowNode ruleFlowNode) {
		RuleFlowNodeDTO ruleFlowNodeDTO = new RuleFlowNodeDTO();
		BeanUtils.copyProperties(ruleFlowNode, ruleFlowNodeDTO, new String[] { "ruleFlow", "ruleFlowNodeLinkTo",
				"ruleFlowNodeLinkFrom", "ruleFlowOutNodeXTerms", "parameterValues" });
		List<VocabularyTerm> vocabTermList = new ArrayList<VocabularyTerm>();
		List<VocabularyTermDTO> vocabTermDTOList = new ArrayList<VocabularyTermDTO>();
		for (VocabularyTerm vocabTerm : vocabTermList) {
			VocabularyTermDTO vocabTermDTO = getVocabularyTermDTO(vocabTerm, false);
			vocabTermDTOList.add(vocabTermDTO);
		}
		ruleFlowNodeDTO.setOutputTerms(vocabTermDTOList);
		
		return ruleFlowNodeDTO;
	}
}
