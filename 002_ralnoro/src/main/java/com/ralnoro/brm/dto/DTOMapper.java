/*
 * Converts persistence model objects (vocabularies, entities, terms, rulesets and their versions,
 * rules, ruleflows, deployments, test cases and audit records) into DTO graphs. Most builders use
 * Spring BeanUtils.copyProperties with relationship properties excluded, then rebuild those
 * relations by hand as DTOs that point back to their parent DTO. Several builders come in pairs:
 * the plain form passes a null folderObjects map, so children are read through the model's own
 * getters. The "Hashed" form instead reads preloaded children from a map keyed first by
 * FolderObjectAssoc type or subtype name and then by parent pk. Some builders also call services
 * through ServiceLocator to load data, and getRuleFlowVersionDTO can save a version. Version lists
 * are sorted newest first by parsing their "major.minor" ids as numbers.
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
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowTestInputMap;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyEntityComparator;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.model.VocabularyTermComparator;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleFlowVersionServiceVersionedRulesets;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.svcs.audit.client.Audit;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.BeanUtils;

/**
 * Holds only static methods and one static logger and keeps no other state, so calls share nothing
 * except the services they reach through ServiceLocator.
 */
public class DTOMapper {

	private static Logger logger = Logger.getLogger(DTOMapper.class);

	/**
	 * Plain form with no preload map, so entities and terms, when requested, come from the
	 * vocabulary's own collections.
	 */
	public static VocabularyDTO getVocabularyDTO(Vocabulary vocabulary,
			boolean copyEntities, boolean copyTerms) {
		return getVocabularyDTOHashed(vocabulary, copyEntities, copyTerms, null);
	}
	
	/**
	 * Copies the vocabulary's simple properties, then optionally adds one DTO per entity in
	 * sequence order, each pointing back to this DTO. The same map is passed down, so preloaded
	 * terms are used for the entities as well.
	 */
	public static VocabularyDTO getVocabularyDTOHashed(Vocabulary vocabulary, 
			boolean copyEntities, boolean copyTerms, Map<String, Map<Long, ? > > folderObjects) {
		
		VocabularyDTO vocabDTO = new VocabularyDTO();
		
		// The entity list and the ruleset relation are left out of the bean copy; entities are
		// rebuilt as DTOs below, and rulesets are not carried at all.
		String[] excluded = {"vocabularyEntities", "ruleSets"};
		logger.debug("Start bean utils copy.");
		BeanUtils.copyProperties(vocabulary, vocabDTO, excluded);
		logger.debug("Done with Bean Utils copy for Vocabulary.");
		// Without entities the DTO holds only the copied properties, and copyTerms has no effect.
		if (!copyEntities) {
			return vocabDTO;
		}
		
		List<VocabularyEntity> entities = null;
		// With a preload map, entities come from the ENTITY subtype bucket keyed by the vocabulary
		// pk. The bucket itself must exist, or the second get throws NullPointerException; a pk
		// that is absent from the bucket only yields null and no entities.
		if(folderObjects == null){
			entities = vocabulary.getVocabularyEntities();
		}else{
			logger.debug("OPtimization for entity loading.");
			
			entities = (List<VocabularyEntity> )folderObjects.get(FolderObjectAssoc.FolderObjectSubTypes.ENTITY.toString()).get(vocabulary.getPk());
		}
		// A null list adds no entities, and the DTO keeps its initial entity list.
		if (entities != null) {
			// make sure entities are sorted by sequence number
			Collections.sort(entities, new VocabularyEntityComparator());
			// Collections.sort reorders the source list in place, so the model's list or the
			// cached list is left sorted as well.
			for (VocabularyEntity entity : entities) {
				// Each child DTO's vocabulary field points at this DTO while this DTO lists the
				// child, so the resulting graph is cyclic.
				VocabularyEntityDTO entityDTO = getVocabularyEntityDTOHashed(entity, copyTerms, folderObjects);
				entityDTO.setVocabulary(vocabDTO);
				vocabDTO.getVocabularyEntities().add(entityDTO);
			}
		}
		
		return vocabDTO;
	}

	/**
	 * Plain form: terms, when requested, come from entity.getVocabularyTerms().
	 */
	public static VocabularyEntityDTO getVocabularyEntityDTO(
			VocabularyEntity entity, boolean copyTerms) {
		return getVocabularyEntityDTOHashed(entity, copyTerms, null);
	}
	
	/**
	 * Copies the entity's properties, records its vocabulary key, and optionally adds its terms in
	 * sequence order, each term DTO pointing back to this entity DTO.
	 */
	public static VocabularyEntityDTO getVocabularyEntityDTOHashed(
			VocabularyEntity entity, boolean copyTerms, Map<String, Map<Long, ? > > folderObjects) {
		
		VocabularyEntityDTO entityDTO = new VocabularyEntityDTO();
		
		String[] excluded = {"vocabularyTerms", "vocabulary"};
		BeanUtils.copyProperties(entity, entityDTO, excluded);
		// The vocabulary is excluded from the copy, so only its key is kept;
		// entity.getVocabulary() must not be null.
		entityDTO.setVocabSk(entity.getVocabulary().getVocabSk());
		
		if (!copyTerms) {
			return entityDTO;
		}
		
		List<VocabularyTerm> terms = null;
		// Preloaded terms come from the TERM subtype bucket keyed by the entity pk, with the same
		// bucket rules as for entities.
		if(folderObjects == null){
			terms = entity.getVocabularyTerms();
		}else{
			logger.debug("OPtimization for term loading.");
			
			terms = (List<VocabularyTerm>) folderObjects.get(FolderObjectAssoc.FolderObjectSubTypes.TERM.toString()).get(entity.getPk());
		}
		if(terms != null){
			// make sure terms are sorted by sequence number
			Collections.sort(terms, new VocabularyTermComparator());
			for (VocabularyTerm term : terms) {
				// Terms are built with loadEntity false, so no service lookup happens per term;
				// the entity back-reference is set here instead.
				VocabularyTermDTO termDTO = getVocabularyTermDTO(term, false);
				termDTO.setVocabularyEntity(entityDTO);
				entityDTO.getVocabularyTerms().add(termDTO);
			}
		}

		return entityDTO;
	}

	/**
	 * Copies a term and records its entity key. With loadEntity true it also fetches the entity
	 * through the vocabulary entity service by that key and attaches a term-less entity DTO, which
	 * costs one service call for each term.
	 */
	public static VocabularyTermDTO getVocabularyTermDTO(
			VocabularyTerm term, boolean loadEntity) {
		VocabularyTermDTO termDTO = new VocabularyTermDTO();
		
		// The entity and the parent term are excluded from the copy; the entity DTO is attached
		// either by the caller or by the loadEntity branch.
		String[] excluded = {"vocabularyEntity", "parentVocabularyTerm"};
		BeanUtils.copyProperties(term, termDTO, excluded);
		termDTO.setVocabEntitySk(term.getVocabularyEntity().getVocabEntitySk());
		if (loadEntity) {
			VocabularyEntityDTO vocabularyEntityDTO = new VocabularyEntityDTO();
			long vocabEntitySk = term.getVocabularyEntity().getVocabEntitySk();
			VocabularyEntityService vocabularyEntityService = ServiceLocator
					.getVocabularyEntityService();
			VocabularyEntity vocabularyEntity = vocabularyEntityService
					.findBySk(vocabEntitySk);
			// With copyTerms false, the attached entity DTO carries no terms of its own.
			vocabularyEntityDTO = getVocabularyEntityDTO(vocabularyEntity,
					false);

			termDTO.setVocabularyEntity(vocabularyEntityDTO);

			VocabularyTermDTO parentVocabularyTermDTO = new VocabularyTermDTO();
		}

		return termDTO;
	}

	/**
	 * Copies an association with its folder excluded.
	 */
	public static FolderObjectAssocDTO getFolderObjectAssocDTO(FolderObjectAssoc foa) {
		FolderObjectAssocDTO folderObjectAssocDTO = new FolderObjectAssocDTO();
		String[] excluded = {"folder"};
		BeanUtils.copyProperties(foa, folderObjectAssocDTO, excluded);

		return folderObjectAssocDTO;
	}

	/**
	 * Returns the ruleset's versions as DTOs sorted newest first. Without a preload map it asks
	 * the ruleset version service. With a map it reads the RULESETVERSION bucket by ruleset key
	 * and builds DTOs in folder-load mode. In either path the list must not be null, since toArray
	 * is called on it.
	 */
	public static List<VersionDTO> getAllVersionsForRuleset (Number rulesetSk, 
			Map<String, Map<Long, ? > > folderObjects) {
		List<VersionDTO> allVersions = new ArrayList<VersionDTO>();
		RulesetVersionService rSVS = ServiceLocator.getRuleSetVersionsService();
		List<RuleSetVersion> versionObjList = null;
		
		if(folderObjects == null){
			versionObjList = rSVS.getAllVersions(rulesetSk.longValue());
		}else{
			// The cache is keyed by Long, so the Number is converted first; an Integer key would
			// never equal a Long key in the map.
			Long sk = rulesetSk.longValue();
			Map<Long, ? > cachedVersions =folderObjects.get(FolderObjectAssoc.FolderObjectSubTypes.RULESETVERSION.toString());
			versionObjList = (List<RuleSetVersion>)cachedVersions.get(sk);
		}
		
		// Passing folderObjects != null selects the rule-count shortcut in getRuleSetVersionDTO.
		return getSortedRSVersionDTOs(versionObjList.toArray(new RuleSetVersion[0]), folderObjects != null);
	}
	
	/**
	 * Overload for callers whose versions have their rules available, so numRules is the real
	 * count.
	 */
	private static List<VersionDTO> getSortedRSVersionDTOs(RuleSetVersion[] versionObjList){
		return getSortedRSVersionDTOs(versionObjList, false);
	}
	
	/**
	 * Maps each version to a DTO and sorts the list by major then minor number, both descending. A
	 * null array gives an empty list.
	 */
	private static List<VersionDTO> getSortedRSVersionDTOs(RuleSetVersion[] versionObjList, boolean folderLoad){
		List<VersionDTO> allVersions = new ArrayList<VersionDTO>();
		
		if(versionObjList != null){
			for (RuleSetVersion v : versionObjList) {
				allVersions.add(getRuleSetVersionDTO(v, folderLoad));
			}
		}
		
		// Ids have the form major.minor as built in getRuleSetVersionDTO, and both parts are
		// parsed as numbers. Example: ids 1.2, 2.0 and 1.10 sort as 2.0, 1.10, 1.2, because minor
		// 10 is greater than minor 2. An id without a dot makes substring throw.
		Collections.sort(allVersions, new Comparator<VersionDTO>() {

			@Override
			public int compare(VersionDTO o1, VersionDTO o2) {
				Float maj1 = Float.valueOf(o1.id.substring(0, o1.id.indexOf('.')));
				Float min1 = Float.valueOf(o1.id.substring(o1.id.indexOf('.') + 1));
				Float maj2 = Float.valueOf(o2.id.substring(0, o2.id.indexOf('.')));
				Float min2 = Float.valueOf(o2.id.substring(o2.id.indexOf('.') + 1));
				if(maj1 > maj2) return -1;
				if(maj1 < maj2) return 1;
				if(min1 > min2) return -1;
				if(min1 < min2) return 1;
				
				
				return 0;
			}
			
		});
		
		return allVersions;
	}

	/**
	 * Builds a RuleSetDTO from the given ruleset version.
	 * @param v the ruleset version
	 * @param rulesetVersionList all versions of the ruleset
	 * @return the ruleset DTO
	 */
	public static RuleSetDTO getRuleSetDTO(RuleSetVersion v, Collection<RuleSetVersion> rulesetVersionList) {
		// Fills the DTO by hand from the version and its ruleset, with no bean copy; the current
		// and the selected version are both the given version.
		RuleSetDTO rulesetDTO = new RuleSetDTO();
		rulesetDTO.setRuleSetSk(v.getRuleSet().getRuleSetSk());

		// The short description and the name come from the ruleset, while user names and dates
		// come from the version.
		rulesetDTO.setRuleSetShortDesc(v.getRuleSet().getRuleSetVersionShortDesc());
		rulesetDTO.setRuleSetCreateUserNm(v
				.getRuleSetVersionCreateUserNm());
		rulesetDTO.setRuleSetModUserNm(v.getRuleSetVersionModUserNm());
		rulesetDTO.setRuleSetModDttm(v.getRuleSetVersionModDttm());
		rulesetDTO.setRuleSetNm(v.getRuleSet().getRuleSetNm());
		rulesetDTO.setRuleSetCreateDttm(v.getRuleSetVersionCreateDttm());
		rulesetDTO.setCurrentVersionSk(v.getRuleSetVersionSk());
		// Uses the overload that counts rules, so each version's getRules() is read.
		rulesetDTO.setVersionList(getSortedRSVersionDTOs(rulesetVersionList.toArray(new RuleSetVersion[0])));
		rulesetDTO.setSelectedVersionSk(v.getRuleSetVersionSk());

		return rulesetDTO;
	}

	/**
	 * Plain form: versions come from the ruleset version service.
	 */
	public static RuleSetDTO getRuleSetDTO(RuleSet ruleset,
			boolean includeVersionInfo, Long versionSK) {
		return getRuleSetDTOHashed(ruleset, includeVersionInfo, versionSK, null);
	}
	
	/**
	 * Copies the ruleset without its rules, records its vocabulary key and attaches all of its
	 * versions sorted newest first. With includeVersionInfo set, a null or zero versionSK gives
	 * current version 0, and any other value is used as is. Without includeVersionInfo, the
	 * current version is not set here.
	 */
	public static RuleSetDTO getRuleSetDTOHashed(RuleSet ruleset,
			boolean includeVersionInfo, Long versionSK, Map<String, Map<Long, ? > > folderObjects) {
		RuleSetDTO rulesetDTO = new RuleSetDTO();
		String[] excluded = {"rules"};
		BeanUtils.copyProperties(ruleset, rulesetDTO, excluded);
		rulesetDTO.setVocabSk(ruleset.getVocabulary().getVocabSk());
		rulesetDTO.setRuleSetShortDesc(ruleset.getRuleSetVersionShortDesc());

		if (includeVersionInfo) {
			if ((versionSK == null) || (versionSK == 0)) {
				rulesetDTO.setCurrentVersionSk(0l);
			} else {
				rulesetDTO.setCurrentVersionSk(versionSK);
			}
		}

		rulesetDTO.setVersionList(getAllVersionsForRuleset (new Long (ruleset.getRuleSetSk()), folderObjects));
		// A null versionSK selects the first entry, which is the newest version; the list must
		// then be non-empty, or get(0) throws. A versionSK of 0 is kept as the selected value even
		// though the current version becomes 0.
		rulesetDTO.setSelectedVersionSk(versionSK != null ? versionSK
				: (Long) ((VersionDTO) rulesetDTO.getVersionList().get(0)).versionSk);
		return rulesetDTO;
	}

	/**
	 * Fills a generic VersionDTO from a ruleset version. The id is major.minor; for example, major
	 * 3 and minor 1 give "3.1". The custom attributes carry the rule count and the vocabulary name
	 * and id.
	 */
	public static VersionDTO getRuleSetVersionDTO(
			RuleSetVersion rSetVersion, boolean folderLoad) {
		VersionDTO vDTO = new VersionDTO();
		vDTO.createdBy = rSetVersion.getRuleSetVersionCreateUserNm();
		vDTO.createdDate = rSetVersion.getRuleSetVersionCreateDttm();
		vDTO.modifiedBy = rSetVersion.getRuleSetVersionModUserNm();
		vDTO.modifiedDate = rSetVersion.getRuleSetVersionModDttm();
		vDTO.description = rSetVersion.getRuleSetVersionCommentTxt();
		vDTO.id = rSetVersion.getRulesetVersionMajor() + "."
				+ rSetVersion.getRulesetVersionMinor();
		vDTO.objectSK = rSetVersion.getRuleSet().getRuleSetSk();
		vDTO.objectType = "Ruleset";
		vDTO.versionSk = rSetVersion.getRuleSetVersionSk();
		vDTO.finalized = rSetVersion.getFinalizedFlg();
		vDTO.customAttributes = new HashMap<String, Object>();
		
		// In folder-load mode numRules is set to -1 and getRules() is never called; otherwise it
		// holds the size of the rule list.
		if(folderLoad ){
			vDTO.customAttributes.put("numRules", -1L);
		}else{
			vDTO.customAttributes.put("numRules", (long) rSetVersion.getRules().size());
		}
		vDTO.customAttributes.put("vocabNm", rSetVersion.getVocabName());
		vDTO.customAttributes.put("vocabId", rSetVersion.getVocabID());

		return vDTO;
	}

	/**
	 * Copies a condition without its rule and its term links, and records the rule key. Each link
	 * is then rebuilt as a DTO holding a term DTO, the link's left-hand flag and a back-reference
	 * to this condition DTO.
	 */
	private static RuleConditionDTO getRuleConditionDTO(
			RuleCondition condition) {
		RuleConditionDTO ruleConditionDTO = new RuleConditionDTO();

		String[] excluded = { "rule", "ruleCondXVocabTerms" };
		BeanUtils.copyProperties(condition, ruleConditionDTO, excluded);

		List<RuleCondXVocabTerm> ruleCondXVocabTerms = null;
			ruleConditionDTO.setRuleSk(condition.getRule().getRuleSk());
			ruleCondXVocabTerms = condition.getRuleCondXVocabTerms();

			List<RuleCondXVocabTermDTO> ruleCondXVocabTermDTOs = new ArrayList<RuleCondXVocabTermDTO>();
			// The link list is iterated directly, so it must not be null.
			for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
				RuleCondXVocabTermDTO ruleCondXVocabTermDTO = new RuleCondXVocabTermDTO();

				excluded = new String[] { "vocabularyTerm", "ruleCondition" };
				BeanUtils.copyProperties(ruleCondXVocabTerm,
						ruleCondXVocabTermDTO, excluded);
				// The flag is read from the link's id object, and the bean copy only matches
				// top-level property names, so the flag is set by hand.
				ruleCondXVocabTermDTO.setLhsOperandFlg(ruleCondXVocabTerm
						.getId().getLhsOperandFlg());
				ruleCondXVocabTermDTO
						.setVocabularyTerm(getVocabularyTermDTO(
								ruleCondXVocabTerm.getVocabularyTerm(), false));
				ruleCondXVocabTermDTO.setRuleCondition(ruleConditionDTO);
				ruleCondXVocabTermDTOs.add(ruleCondXVocabTermDTO);
			}
			ruleConditionDTO.setRuleCondXVocabTerms(ruleCondXVocabTermDTOs);

		return ruleConditionDTO;
	}

	/**
	 * Same shape as getRuleConditionDTO but for an action: it copies the action without its rule
	 * and links, records the rule key, and rebuilds each term link with its term DTO, its flag and
	 * a back-reference.
	 */
	private static RuleActionDTO getRuleActionDTO(RuleAction action) {
		RuleActionDTO ruleActionDTO = new RuleActionDTO();

		String[] excluded = { "rule", "ruleActionXVocabTerms" };
		BeanUtils.copyProperties(action, ruleActionDTO, excluded);

		List<RuleActionXVocabTerm> actionXVocabTerms = null;

			ruleActionDTO.setRuleSk(action.getRule().getRuleSk());
			actionXVocabTerms = action.getRuleActionXVocabTerms();

			ruleActionDTO.setRuleSk(action.getRule().getRuleSk());

			List<RuleActionXVocabTermDTO> ruleActionXVocabTermDTOs = new ArrayList<RuleActionXVocabTermDTO>();
			for (RuleActionXVocabTerm ruleActionXVocabTerm : actionXVocabTerms) {
				RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();

				excluded = new String[] { "vocabularyTerm", "ruleAction" };
				BeanUtils.copyProperties(ruleActionXVocabTerm,
						ruleActionXVocabTermDTO, excluded);
				ruleActionXVocabTermDTO.setLhsOperandFlg(ruleActionXVocabTerm
						.getId().getLhsOperandFlg());
				ruleActionXVocabTermDTO
						.setVocabularyTerm(getVocabularyTermDTO(
								ruleActionXVocabTerm.getVocabularyTerm(), false));
				ruleActionXVocabTermDTO.setRuleAction(ruleActionDTO);
				ruleActionXVocabTermDTOs.add(ruleActionXVocabTermDTO);
			}
			ruleActionDTO.setRuleActionXVocabTerms(ruleActionXVocabTermDTOs);

		return ruleActionDTO;
	}

	/**
	 * Builds a RuleSetForHoriDTO for one ruleset version. It holds the ruleset's fields, the full
	 * vocabulary and one row DTO per rule with its conditions and actions. It also holds two lists
	 * of the distinct left-hand terms used by conditions and by actions, each placed by display
	 * sequence number.
	 */
	public static RuleSetForHoriDTO getRuleSetForHoriDTO(
			RuleSetVersion rulesetVersion) {

		RuleSetForHoriDTO rulesetDTO = new RuleSetForHoriDTO();
		rulesetDTO.setRuleSetSk(rulesetVersion.getRuleSet().getRuleSetSk());
		rulesetDTO.setRuleSetVersionSk(rulesetVersion.getRuleSetVersionSk());
		rulesetDTO.setCurrentVersionSk(rulesetVersion.getRuleSetVersionSk());
		String[] excluded = { "vocabulary", "rules" };
		BeanUtils.copyProperties(rulesetVersion, rulesetDTO, excluded);
		rulesetDTO.setVocabSk(rulesetVersion.getVocabulary().getVocabSk());
		// These ruleset fields are set after the bean copy, so they win over any version property
		// that has the same name.
		rulesetDTO.setRuleSetNm(rulesetVersion.getRuleSet().getRuleSetNm());
		rulesetDTO.setRuleSetVersionShortDesc(rulesetVersion.getRuleSet()
				.getRuleSetVersionShortDesc());
		rulesetDTO.setRuleSetModDttm(rulesetVersion.getRuleSet()
				.getRuleSetModDttm());
		rulesetDTO.setRuleSetModUserNm(rulesetVersion.getRuleSet()
				.getRuleSetModUserNm());
		rulesetDTO.setRuleSetCreateDttm(rulesetVersion.getRuleSet()
				.getRuleSetCreateDttm());
		rulesetDTO.setRuleSetCreateUserNm(rulesetVersion.getRuleSet()
				.getRuleSetCreateUserNm());

		// The vocabulary is reloaded through the vocabulary service by key. A missing vocabulary
		// is logged and raises OBJECT_NOT_FOUND with the delete message key.
		Vocabulary vocab = ServiceLocator.getVocabService().findBySk(
				rulesetVersion.getVocabulary().getVocabSk());
		if (vocab == null) {
			logger
					.info("This object has been deleted by another user.vocabsk:"
							+ rulesetDTO.getVocabSk());
			throw new SASDecisionDataServiceException(
					"Vocabulary.DeleteError.Message.Simple.txt",
					SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		VocabularyDTO vocabularyDTO = new VocabularyDTO();
		// Entities and terms are both copied with no preload map, so the full vocabulary tree is
		// built from the model.
		vocabularyDTO = getVocabularyDTO(vocab, true, true);
		rulesetDTO.setVocabulary(vocabularyDTO);

		List<Rule> rules = rulesetVersion.getRules();
		List<RuleForHoriDTO> rulesforHori = new ArrayList<RuleForHoriDTO>(0);
		// These sets keep one link per term key. The comparator compares the keys as decimal
		// strings, so two links to the same term count as equal, and the set order is textual; for
		// example, key 12 sorts before key 9.
		Set<RuleActionXVocabTerm> uniqueactiTerms = new TreeSet<RuleActionXVocabTerm>(
				new Comparator<RuleActionXVocabTerm>() {

					@Override
					public int compare(
							RuleActionXVocabTerm o1,
							RuleActionXVocabTerm o2) {
					    return (""+o1.getVocabularyTerm().getVocabTermSk()).compareTo(""+o2.getVocabularyTerm().getVocabTermSk());
					}
				});
		Set<RuleCondXVocabTerm> uniquecondTerms = new TreeSet<RuleCondXVocabTerm>(
				new Comparator<RuleCondXVocabTerm>() {

					@Override
					public int compare(
							RuleCondXVocabTerm o1,
							RuleCondXVocabTerm o2) {
					    return (""+o1.getVocabularyTerm().getVocabTermSk()).compareTo(""+o2.getVocabularyTerm().getVocabTermSk());
					}
				});
		// Each rule becomes a row DTO pointing back to the ruleset DTO. Each condition and action
		// in it is wrapped together with the first left-hand term found among its links.
		for (Rule rule : rules) {
			RuleForHoriDTO ruleforHoriDTO = new RuleForHoriDTO();

			excluded = new String[] { "ruleSet", "ruleType", "ruleConditions",
					"ruleActions" };
			BeanUtils.copyProperties(rule, ruleforHoriDTO, excluded);
			ruleforHoriDTO.setRuleSet(rulesetDTO);
			List<RuleConditionForHoriDTO> conditions = new ArrayList<RuleConditionForHoriDTO>(
					0);
			List<RuleActionForHoriDTO> actions = new ArrayList<RuleActionForHoriDTO>(
					0);
			List<RuleCondition> ruleconditions = rule.getRuleConditions();
			List<RuleAction> ruleactions = rule.getRuleActions();
			for (RuleCondition rulecondition : ruleconditions) {
				RuleConditionForHoriDTO ruleConditionForHoriDTO = new RuleConditionForHoriDTO();

				VocabularyTermDTO lhsVocabTerm = null;
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = rulecondition
						.getRuleCondXVocabTerms();
				// Only the first link flagged as left-hand is used, and the loop stops there; a
				// condition with no such link gets a null lhsVocabTerm.
				for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
					VocabularyTerm term = ruleCondXVocabTerm
							.getVocabularyTerm();
					if (ruleCondXVocabTerm.getId().getLhsOperandFlg()) {
						lhsVocabTerm = getVocabularyTermDTO(term, false);
						// TreeSet.add keeps only the first link seen for each term key, so later
						// links to the same term are dropped even when their condition has a
						// different display sequence number.
						if (!uniquecondTerms.contains(ruleCondXVocabTerm)) {
							uniquecondTerms.add(ruleCondXVocabTerm);
						}
						break;
					}
				}
				ruleConditionForHoriDTO
						.setRuleCondition(getRuleConditionDTO(rulecondition));
				ruleConditionForHoriDTO.setLhsVocabTerm(lhsVocabTerm);
				conditions.add(ruleConditionForHoriDTO);
			}
			for (RuleAction ruleaction : ruleactions) {
				RuleActionForHoriDTO ruleActionForHoriDTO = new RuleActionForHoriDTO();

				VocabularyTermDTO lhsVocabTerm = null;
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = ruleaction
						.getRuleActionXVocabTerms();
				for (RuleActionXVocabTerm ruleActionXVocabTerm : ruleActionXVocabTerms) {
					VocabularyTerm term = ruleActionXVocabTerm
							.getVocabularyTerm();
					if (ruleActionXVocabTerm.getId().getLhsOperandFlg()) {
						lhsVocabTerm = getVocabularyTermDTO(term, false);
						if (!uniqueactiTerms.contains(ruleActionXVocabTerm)) {
							uniqueactiTerms.add(ruleActionXVocabTerm);
						}
						break;
					}
				}
				ruleActionForHoriDTO
						.setRuleAction(getRuleActionDTO(ruleaction));

				ruleActionForHoriDTO.setLhsVocabTerm(lhsVocabTerm);
				actions.add(ruleActionForHoriDTO);
			}

			ruleforHoriDTO.setConditions(conditions);
			ruleforHoriDTO.setActions(actions);
			rulesforHori.add(ruleforHoriDTO);
		}
		// The sizes given here only set capacity; both lists start empty and are filled below.
		List<VocabularyTermDTO> condTermsSeq = new ArrayList<VocabularyTermDTO>(
				uniquecondTerms.size());
		List<VocabularyTermDTO> actiTermsSeq = new ArrayList<VocabularyTermDTO>(
				uniqueactiTerms.size());
		// The first pass appends one term DTO per distinct term in set order, each with its entity
		// fetched through a service call.
		for (RuleCondXVocabTerm term : uniquecondTerms) {
			condTermsSeq.add(getVocabularyTermDTO(term.getVocabularyTerm(),
					true));
		}
		// The second pass overwrites positions by each link's condition display sequence number,
		// which must lie between 0 and the number of distinct terms minus one, or set throws.
		// Example: links for terms 5 and 7 with sequence numbers 1 and 0 give [5, 7] after the
		// first pass and [7, 5] after the second. Each pass builds new DTOs, so every entity is
		// fetched twice.
		for (RuleCondXVocabTerm term : uniquecondTerms) {
			condTermsSeq.set(term.getRuleCondition()
					.getRuleCondDisplaySeqNo(), getVocabularyTermDTO(term
					.getVocabularyTerm(), true));
		}

		// The same two passes run for action terms, placed by the action's display sequence
		// number.
		for (RuleActionXVocabTerm term : uniqueactiTerms) {
			actiTermsSeq.add(getVocabularyTermDTO(term.getVocabularyTerm(),
					true));
		}
		for (RuleActionXVocabTerm term : uniqueactiTerms) {
			actiTermsSeq
					.set(term.getRuleAction().getRuleActionDisplaySeqNo(),
							getVocabularyTermDTO(term.getVocabularyTerm(),
									true));
		}
		rulesetDTO.setRulesforHori(rulesforHori);
		rulesetDTO.setCondTermsSeq(condTermsSeq);
		rulesetDTO.setActiTermsSeq(actiTermsSeq);
		rulesetDTO.setHistoric(false);
		return rulesetDTO;
	}

	/**
	 * Method to Map Ruleset Search Results
	 * @param searchResult
	 * @param folderList 
	 * @return RuleSetSearchResultDTO
	 */
	public static RuleSetSearchResultDTO getRuleSetSearchResultDTO(
			Object[] searchResult, List<Folder> folderList) {
		// Reads a positional result row with indexes 0 to 11, where index 4 holds the folder path.
		// Null cells become 0, an empty string or the current date. Numeric cells are parsed from
		// their text, so "12" works but "12.0" throws NumberFormatException. Non-null cells at 6
		// and 8 must be java.sql.Timestamp.
		RuleSetSearchResultDTO resultDTO = new RuleSetSearchResultDTO();
		resultDTO.setRuleSetSk(
				(searchResult[0] == null) ? 0L : Long.valueOf(
					searchResult[0].toString()).longValue());
		resultDTO.setRuleSetNm(((searchResult[1] == null) ? ""
				: searchResult[1].toString()));
		resultDTO
				.setVersionName(((searchResult[2] == null) ? "" : searchResult[2]
						.toString()));
		resultDTO.setVocabNm(((searchResult[3] == null) ? "" : searchResult[3]
				.toString()));
		resultDTO
				.setRuleSetCreateUserNm(((searchResult[5] == null) ? ""
						: searchResult[5].toString()));
		resultDTO.setRuleSetCreateDttm(((searchResult[6] == null) ? new Date()
				: new Date(((Timestamp) searchResult[6]).getTime())));
		resultDTO
				.setRuleSetModUserNm(((searchResult[7] == null) ? ""
						: searchResult[7].toString()));
		resultDTO.setRuleSetModDttm(((searchResult[8] == null) ? new Date()
				: new Date(((Timestamp) searchResult[8]).getTime())));
		resultDTO.setVocabTermSk(((searchResult[9] == null) ? 0L : Long
				.valueOf(searchResult[9].toString()).longValue()));

		resultDTO
				.setVocabTermNm((searchResult[10] == null) ? ""
						: searchResult[10].toString());
		resultDTO
		.setVersionSk(
			(searchResult[11] == null) ? 0L : Long.valueOf(
				searchResult[11].toString()).longValue());
		
		// The path is read as folder keys joined by '/', with its last segment dropped. Example:
		// "3/8/15", with folder 3 named A and folder 8 named B, gives the location "A/B/" followed
		// by the ruleset name.
		String path = (searchResult[4] == null) ? "" : searchResult[4].toString();
		int lastSlash = path.lastIndexOf("/");
		// a path without any folder maps to the ruleset name alone
		String[] folderSks = (lastSlash < 0) ? new String[0] : path.substring(0, lastSlash).split("/");
		StringBuilder mappedPath = new StringBuilder();
		// Each key is matched by a linear scan of folderList, and the first match wins; keys with
		// no matching folder are skipped without any message.
		for(String folderSk : folderSks){
			for(Folder folder : folderList){
				if(folderSk.equals(Long.toString(folder.getFolderSk()))){
					mappedPath.append(folder.getFolderNm()).append("/");
					break;
				}
			}
		}
		mappedPath.append(resultDTO.getRuleSetNm());
		resultDTO
				.setLocation(mappedPath.toString());
		return resultDTO;

	}

	/**
	 * Copies all vocabulary properties and adds two counts: the number of entities, and the number
	 * of terms summed over all entities. Example: two entities with 3 and 4 terms give counts 2
	 * and 7.
	 */
	public static VocabListDTO getVocabListDTO(Vocabulary voc) {
		VocabListDTO vocabListDTO = new VocabListDTO();
		BeanUtils.copyProperties(voc, vocabListDTO);
		vocabListDTO.setVocabEntityCount(voc.getVocabularyEntities().size());
		int termcount = 0;
		for (VocabularyEntity vocabularyEntity : voc.getVocabularyEntities()) {
			termcount = termcount + vocabularyEntity.getVocabularyTerms().size();
		}
		vocabListDTO.setVocabTermCount(termcount);
		return vocabListDTO;
	}

	/**
	 * Plain form: deployments come from rf.getDeployments().
	 */
	public static RuleFlowDTO getRuleFlowDTO(RuleFlow rf, boolean allcopy, long revisionNumber) {
		return getRuleFlowDTOHashed(rf, allcopy, revisionNumber, null);
	}
	
	/***
	 * Based on the allcopy parameter to build the ruleflowDTO with all the data required to populate 
	 * the diagram, it will take much more time than build a simple ruleflowDTO.
	 * @param rf
	 * @param allcopy whether to also copy the nodes, links, group terms and test cases
	 * @return
	 */
	public static RuleFlowDTO getRuleFlowDTOHashed(RuleFlow rf, boolean allcopy, long revisionNumber, Map<String, Map<Long, ? > > folderObjects) {
		// This service reads the vocabulary, nodes, links and group terms as of revisionNumber; it
		// is looked up even when allcopy is false.
		RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets(); 

		RuleFlowDTO ruleFlowDTO = new RuleFlowDTO();
		// The child collections are excluded from the copy and rebuilt below; when allcopy is
		// false, only the deployments are filled.
		String[] excluded = { "deployments", "ruleFlowNodes", "groupTerms", "testCases" };
		
		BeanUtils.copyProperties(rf, ruleFlowDTO, excluded);		
		
		List<Deployment> deployments = null;
				
		if (folderObjects == null) {
			deployments = rf.getDeployments();
			
		}else{			
			// Preloaded deployments sit under the DEPLOYMENT object type rather than a subtype,
			// keyed by the ruleflow pk; that bucket must exist in the map.
			deployments = (List<Deployment>) folderObjects.get(FolderObjectAssoc.FolderObjectType.DEPLOYMENT.toString()).get(rf.getPk());
					
		}	
		
		List<DeploymentDTO> deploymentDTOList = new ArrayList<DeploymentDTO>(); 
		if(deployments != null){
			for(Deployment deployment : deployments){
				DeploymentDTO deploymentDTO = new DeploymentDTO();
				deploymentDTO = getDeploymentDTO(deployment);
				deploymentDTOList.add(deploymentDTO);
			}
		}
		
		ruleFlowDTO.setDeployments(deploymentDTOList);		
		
		if(allcopy == false) {
			return ruleFlowDTO;
		}		
	
		// Get the current version for the ruleflow and set it as current version
		RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().getDefaultRuleFlowVersion(rf.getRuleFlowSk());
		// The current version comes from the ruleflow's default version, not from revisionNumber.
		ruleFlowDTO.setCurrentVersionSk(rfV.getRuleFlowVersionSk());
		
		// Get the vocabulary associated with the ruleflow
		Vocabulary voc = ruleFlowVersionServiceVersionedRulesets.getVocabularyForRuleFlow(rf.getRuleFlowSk(), revisionNumber);
		// When no vocabulary is found at that revision, the vocabulary key keeps whatever value it
		// already had.
		if(voc != null) {
			ruleFlowDTO.setRuleFlowVocabSk(voc.getVocabSk());
		}
		
		// Nodes, links and group terms are read as of revisionNumber, while the test cases come
		// straight from the ruleflow object passed in.
		List<RuleFlowNode> ruleFlowNodeList = ruleFlowVersionServiceVersionedRulesets.getRuleFlowNodes(rf.getRuleFlowSk(), revisionNumber);
		List<RuleFlowNodeLink> ruleFlowNodeLinkList = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getRuleFlowNodeLinks(rf.getRuleFlowSk(), revisionNumber, true);
		Map<GroupTerm, VocabularyTerm> groupTermMap = ruleFlowVersionServiceVersionedRulesets.getGroupTermToVocabTermMap(rf.getRuleFlowSk(), revisionNumber);
		List<RuleFlowTestCase> testCases = rf.getTestCases();
		
		List<RuleFlowNodeDTO> ruleFlowNodeDTOList = new ArrayList<RuleFlowNodeDTO>();
		List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
		List<GroupTermDTO> groupTermDTOList = new ArrayList<GroupTermDTO>();
		List<RuleFlowTestCaseDTO> testCaseDTOList = new ArrayList<RuleFlowTestCaseDTO>();
		
		for(RuleFlowNode ruleFlowNode : ruleFlowNodeList) {
			RuleFlowNodeDTO ruleFlowNodeDTO = new RuleFlowNodeDTO();
			// The node's ruleflow, links, out-term links and parameter values are excluded; the
			// ruleflow reference is then pointed at this DTO.
			String[] remove = { "ruleFlow", "ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom", "ruleFlowOutNodeXTerms", 
					"parameterValues" };	
			
			BeanUtils.copyProperties(ruleFlowNode, ruleFlowNodeDTO, remove);
			// Set the VocabularyTermDTO objects, to the RuleFlowNodeDTO
			List<VocabularyTerm> vocabTermList = new ArrayList<VocabularyTerm>();
			
			List<VocabularyTermDTO> vocabTermDTOList = new ArrayList<VocabularyTermDTO>();
			for(VocabularyTerm vocabTerm : vocabTermList) {
				VocabularyTermDTO vocabTermDTO = getVocabularyTermDTO(vocabTerm, false);
				vocabTermDTOList.add(vocabTermDTO);
			}
			ruleFlowNodeDTO.setOutputTerms(vocabTermDTOList);
			ruleFlowNodeDTO.setRuleFlow(ruleFlowDTO);
			// The uuid is the node key as text, so key 42 gives "42"; getRuleFlowNodeLinkDTO gives
			// link ends the same form, so a node and a link end with the same key share a uuid.
			ruleFlowNodeDTO.setUuid(""+ruleFlowNodeDTO.getRuleFlowNodeSk());
			ruleFlowNodeDTOList.add(ruleFlowNodeDTO);
		}
		
		for(RuleFlowNodeLink ruleFlowNodeLink : ruleFlowNodeLinkList) {
			// Each link DTO carries its own new copies of both end nodes, which are separate
			// objects from the node DTOs built above.
			RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
			ruleFlowNodeLinkDTO.setUuid(""+ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
			ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
		}
		
		// Each group term gets a shallow ruleflow DTO rebuilt from its own ruleflow, so group
		// terms do not point at this DTO.
		for(GroupTerm groupTerm : groupTermMap.keySet()) {
			GroupTermDTO groupTermDTO = new GroupTermDTO();
			groupTermDTO = getGroupTermDTO(groupTerm, groupTermMap.get(groupTerm), revisionNumber);
			groupTermDTOList.add(groupTermDTO);
		}
		
		// Each test case likewise gets its own shallow ruleflow DTO, built at the same revision.
		for(RuleFlowTestCase tc : testCases) {
			RuleFlowTestCaseDTO tcDTO = new RuleFlowTestCaseDTO();
			tcDTO = getRuleFlowTestCaseDTO(tc, revisionNumber);
			testCaseDTOList.add(tcDTO);
		}

		ruleFlowDTO.setRuleFlowNodes(ruleFlowNodeDTOList);
		ruleFlowDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);
		ruleFlowDTO.setGroupTerms(groupTermDTOList);
		ruleFlowDTO.setTestCases(testCaseDTOList);
		return ruleFlowDTO;
	}
	
	/**
	 * Copies a group term without its term and ruleflow. It then attaches the term DTO supplied by
	 * the revision lookup and a shallow ruleflow DTO that carries deployments only.
	 */
	private static GroupTermDTO getGroupTermDTO(GroupTerm groupTerm, VocabularyTerm vocabTerm, long revisionNumber) {
		GroupTermDTO groupTermDTO = new GroupTermDTO();

		String[] remove = { "vocabularyTerm", "ruleFlow" }; 
		BeanUtils.copyProperties(groupTerm, groupTermDTO, remove);
		VocabularyTermDTO vocabularyTermDTO = new VocabularyTermDTO();
		vocabularyTermDTO = getVocabularyTermDTO(vocabTerm, false);
		
		RuleFlowDTO ruleFlowDTO = getRuleFlowDTO(groupTerm.getRuleFlow(), false, revisionNumber);
		groupTermDTO.setVocabularyTerm(vocabularyTermDTO);
		groupTermDTO.setRuleFlow(ruleFlowDTO);

		return groupTermDTO;
	}

	public static FolderDTO getFolderDTO(Folder folder) {
		FolderDTO folderDTO = new FolderDTO();
		BeanUtils.copyProperties(folder, folderDTO);

		return folderDTO;
	}

	/**
	 * The ruleflow is excluded, so a deployment DTO never points back to a ruleflow.
	 */
	public static DeploymentDTO getDeploymentDTO(Deployment deployment) {
		DeploymentDTO deploymentDTO = new DeploymentDTO();
		String[] excluded = { "ruleFlow" };
		BeanUtils.copyProperties(deployment, deploymentDTO, excluded);

		return deploymentDTO;
	}

	/**
	 * Builds a link DTO whose two ends are new node DTOs, each with its key as its uuid.
	 */
	public static RuleFlowNodeLinkDTO getRuleFlowNodeLinkDTO(
			RuleFlowNodeLink ruleFlowNodeLink) {
		RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = new RuleFlowNodeLinkDTO();
		
		String [] remove = { "toRuleFlowNode", "fromRuleFlowNode" };
		BeanUtils.copyProperties(ruleFlowNodeLink, ruleFlowNodeLinkDTO, remove);
	
		RuleFlowNode toRFNode = ruleFlowNodeLink.getToRuleFlowNode();
		RuleFlowNodeDTO toRFNodeDTO = new RuleFlowNodeDTO();
		toRFNodeDTO = getRuleFlowNodeDTO(toRFNode);
		toRFNodeDTO.setUuid(""+toRFNodeDTO.getRuleFlowNodeSk());
		ruleFlowNodeLinkDTO.setToRuleFlowNode(toRFNodeDTO);
		
		RuleFlowNode fromRFNode = ruleFlowNodeLink.getFromRuleFlowNode();
		RuleFlowNodeDTO fromRFNodeDTO = new RuleFlowNodeDTO();
		fromRFNodeDTO = getRuleFlowNodeDTO(fromRFNode);
		fromRFNodeDTO.setUuid(""+fromRFNodeDTO.getRuleFlowNodeSk());
		ruleFlowNodeLinkDTO.setFromRuleFlowNode(fromRFNodeDTO);
		
		return ruleFlowNodeLinkDTO;
	}	

	/**
	 * Copies a node's own properties, dropping its ruleflow, links, out-term links and parameter
	 * values, so a node built here references no other DTO.
	 */
	private static RuleFlowNodeDTO getRuleFlowNodeDTO(RuleFlowNode ruleFlowNode) {
		RuleFlowNodeDTO ruleFlowNodeDTO = new RuleFlowNodeDTO();
		
		String [] remove = { "ruleFlow", "ruleFlowNodeLinkTo", "ruleFlowNodeLinkFrom", "ruleFlowOutNodeXTerms", 
				"parameterValues" };	
		BeanUtils.copyProperties(ruleFlowNode, ruleFlowNodeDTO, remove);
		
		// output terms are left empty
		List<VocabularyTerm> vocabTermList = new ArrayList<VocabularyTerm>();
		List<VocabularyTermDTO> vocabTermDTOList = new ArrayList<VocabularyTermDTO>();
		for(VocabularyTerm vocabTerm : vocabTermList) {
			VocabularyTermDTO vocabTermDTO = getVocabularyTermDTO(vocabTerm, false);
			vocabTermDTOList.add(vocabTermDTO);
		}
		ruleFlowNodeDTO.setOutputTerms(vocabTermDTOList);
		
		return ruleFlowNodeDTO;
	}	
	
	/**
	 * Builds a term DTO from a dataset column. The name comes from the column, and the types come
	 * from the column's type, format and length. The exclusion flags are the negated capabilities,
	 * so a true input capability gives excludedFromInput false. The derived and parameter flags
	 * are set to false. A null column returns null, and null capability Booleans throw on
	 * unboxing.
	 */
	public static VocabularyTermDTO constructTermFromDatasetColumn(
			DatasetColumnInfoDTO dsColumn, Boolean createInputTermCapability, Boolean createOutputTermCapability) {
		
		if(dsColumn == null)
			return null;
		
		VocabularyTermDTO term = new VocabularyTermDTO();
		term.setVocabTermNm(dsColumn.getColumnName());
		term = getDataTypeDomainTypeFromDatasetColumn(dsColumn, term);
		term.setVocabtermExcludedFromInput(!createInputTermCapability);
		term.setVocabtermExcludedFromOutput(!createOutputTermCapability);
		term.setVocabTermDerivedFlg(false);
		term.setVocabTermParmFlg(false);
		
		return term;
	}
	
	/**
	 * Picks the data and domain types. CHARACTER columns become string and discrete. For any other
	 * column, a length of 1 means boolean whatever the format; otherwise the format prefix decides
	 * between datetime, date and decimal, all discrete. The format must be non-null when the
	 * length is not 1.
	 */
	private static VocabularyTermDTO getDataTypeDomainTypeFromDatasetColumn(DatasetColumnInfoDTO column, VocabularyTermDTO term) {
		if(column==null || term==null)
			return null;
		
		String dataType = null;
		String domainType = null;
		if("CHARACTER".equals(column.getColumnType())) {
			dataType = VocabularyTerm.DATA_TYPE_STRING;
			domainType = VocabularyTerm.DOMAIN_TYPE_DISCRETE;
		} else {
			String format = column.getColumnFormat();
			int length = column.getColumnLength();
			// SAS formats are matched by their name prefix
			if (length==1) {
				dataType =  VocabularyTerm.DATA_TYPE_BOOLEAN;
				domainType =  VocabularyTerm.DOMAIN_TYPE_BOOLEAN;
			} else if (format.startsWith("DATETIME") || format.startsWith("B8601DT")
					|| format.startsWith("DTDATE") || format.startsWith("DTMONYY")
					|| format.startsWith("DTWKDATX") || format.startsWith("DTYEAR")
					|| format.startsWith("DTYYQC") || format.startsWith("E8601DN")
					|| format.startsWith("E8601DT") || format.startsWith("E8601DZ")
					|| format.startsWith("MDYAMPM") || format.startsWith("NLDATM")) {
				dataType =  VocabularyTerm.DATA_TYPE_DATETIME;
				domainType =  VocabularyTerm.DOMAIN_TYPE_DISCRETE;
			}else if(format.startsWith("DATE") || format.startsWith("B8601DA") || format.startsWith("B8601DN")
					|| format.startsWith("DAY") || format.startsWith("DDMMYY")
					|| format.startsWith("DOWNAME") || format.startsWith("E8601DA")
					|| format.startsWith("JULDAY") || format.startsWith("JULIAN")
					|| format.startsWith("MMDDYY") || format.startsWith("MMYY")
					|| format.startsWith("MONNAME") || format.startsWith("MONTH")
					|| format.startsWith("MONYY") || format.startsWith("QTR")
					|| format.startsWith("WEEKDA") || format.startsWith("WORDDAT")
					|| format.startsWith("YEAR") || format.startsWith("YYMM")
					|| format.startsWith("YYMON") || format.startsWith("YYQ")
					|| format.startsWith("NLDATE") || format.startsWith("HDATE")
					|| format.startsWith("HEBDATE")) {
				dataType =  VocabularyTerm.DATA_TYPE_DATE;
				domainType =  VocabularyTerm.DOMAIN_TYPE_DISCRETE;
			}else {
				dataType =  VocabularyTerm.DATA_TYPE_DECIMAL;
				domainType =  VocabularyTerm.DOMAIN_TYPE_DISCRETE;
			}			
		}
		
		term.setVocabTermDataTypeTxt(dataType);	
		term.setVocabTermDomainTypeTxt(domainType);
		
		return term;
	}	

	/**
	 * Copies a test case, sets its version label and rebuilds its input maps, each with a term DTO
	 * and a back-reference, then attaches a shallow ruleflow DTO that carries deployments only.
	 */
	public static RuleFlowTestCaseDTO getRuleFlowTestCaseDTO(RuleFlowTestCase testCase, long revisionNumber) {
		RuleFlowTestCaseDTO testCaseDTO = new RuleFlowTestCaseDTO();
		String [] remove = { "ruleFlow", "ruleFlowTestInputMap" };
		BeanUtils.copyProperties(testCase, testCaseDTO, remove);
		
		RuleFlowVersion ruleFlowVersion = testCase.getRuleFlowVersion();
		// A version with major 2 and minor 1 gets the label "2.1". Major 0 sets no label but still
		// records the version key. With no version but a run date, the label is "Current".
		if (ruleFlowVersion != null) {
			testCaseDTO.setRuleFlowVersionSk(ruleFlowVersion.getRuleFlowVersionSk());
	        if (ruleFlowVersion.getRuleFlowVersionMajor() != 0L) {
	        	testCaseDTO.setRuleFlowversion(ruleFlowVersion.getRuleFlowVersionMajor() + "." + 
	        			ruleFlowVersion.getRuleFlowVersionMinor());
			}
		} else if (testCase.getRuleFlowTestRunDttm() != null) {
			// This is a current version test case
			testCaseDTO.setRuleFlowversion("Current");
		}

		List<RuleFlowTestInputMap> ruleFlowTestInputMaps = testCase.getRuleFlowTestInputMap();
		List<RuleFlowTestInputMapDTO> ruleFlowTestInputMapDTOs = new ArrayList<RuleFlowTestInputMapDTO>();
		for(RuleFlowTestInputMap inputMap : ruleFlowTestInputMaps){
			RuleFlowTestInputMapDTO ruleFlowTestInputMapDTO = new RuleFlowTestInputMapDTO();
			
			remove = new String[]{ "ruleFlowTestCase", "vocabularyTerm" };
			BeanUtils.copyProperties(inputMap, ruleFlowTestInputMapDTO, remove);
			VocabularyTerm term = inputMap.getVocabularyTerm();
			ruleFlowTestInputMapDTO.setVocabularyTerm(getVocabularyTermDTO(term, false));
			ruleFlowTestInputMapDTO.setRuleFlowTestCase(testCaseDTO);
			ruleFlowTestInputMapDTOs.add(ruleFlowTestInputMapDTO);
		}
		testCaseDTO.setRuleFlowTestInputMap(ruleFlowTestInputMapDTOs);
		RuleFlow rf = testCase.getRuleFlow();
		testCaseDTO.setRuleFlow(getRuleFlowDTO(rf, false, revisionNumber));
		
		return testCaseDTO;
	}

	/**
	 * Lists ruleflow versions newest first, then relabels the version with id "0.0" as "Current"
	 * and moves it to the front. Example: ids 0.0, 1.0 and 2.1 sort as 2.1, 1.0, 0.0 and end as
	 * Current, 2.1, 1.0. Building each DTO can save legacy versions.
	 */
	public static List<VersionDTO> getAllVersionsForRuleflow(Number ruleflowSk) {
		List<VersionDTO> allVersions = new ArrayList<VersionDTO>();
		
			RuleFlowVersionService rfVS = ServiceLocator.getRuleFlowVersionService();
			List<RuleFlowVersion> versionObjList = rfVS.getAllVersions(ruleflowSk.longValue());
		
			for(RuleFlowVersion v:versionObjList){
				allVersions.add(getRuleFlowVersionDTO(v));
			}		
			
			Collections.sort(allVersions, new Comparator<VersionDTO>() {

				@Override
				public int compare(VersionDTO o1, VersionDTO o2) {
					Float maj1 = Float.valueOf(o1.id.substring(0, o1.id.indexOf('.')));
					Float min1 = Float.valueOf(o1.id.substring(o1.id.indexOf('.') + 1));
					Float maj2 = Float.valueOf(o2.id.substring(0, o2.id.indexOf('.')));
					Float min2 = Float.valueOf(o2.id.substring(o2.id.indexOf('.') + 1));
					if(maj1 > maj2) return -1;
					if(maj1 < maj2) return 1;
					if(min1 > min2) return -1;
					if(min1 < min2) return 1;
					
					
					return 0;
				}
				
			});
			
			VersionDTO currentVersion = null;
			int currentversiondtoindex = -1;
			// Only the first "0.0" found is relabelled; when it is already at index 0 it is not
			// moved.
			for(VersionDTO vDTO:allVersions)
			{		
				if(vDTO.id.equalsIgnoreCase("0.0"))
				{
					vDTO.id = "Current";
					currentVersion = vDTO;
					currentversiondtoindex = allVersions.indexOf(vDTO);
					break;
				}
			}	
			if(currentVersion != null && currentversiondtoindex > 0)
			{
				allVersions.remove(currentversiondtoindex);
				allVersions.add(0, currentVersion);
			}
		
		return allVersions;
	}

	/**
	 * Fills a VersionDTO from a ruleflow version, including its Envers revision key and its
	 * published, created and modified details as custom attributes. For a legacy version, it
	 * appends the localized legacy warning to the description, writes that back to the model and
	 * saves the version through the service. Building this DTO can therefore change stored data.
	 */
	public static VersionDTO getRuleFlowVersionDTO(RuleFlowVersion version)  {
		VersionDTO vDTO = new VersionDTO();		
		vDTO.createdBy = version.getRuleFlowVersionCreateUserNm();
		vDTO.createdDate = version.getRuleFlowVersionCreateDttm();		
		vDTO.description = version.getRuleFlowVersionCommentTxt();
		vDTO.enversHstSk = version.getEnversHstSk();		
		vDTO.id = version.getRuleFlowVersionMajor() + "." + version.getRuleFlowVersionMinor();
		vDTO.objectSK = version.getRuleFlowSk();
		vDTO.objectType = "Ruleflow";
		vDTO.versionSk = version.getRuleFlowVersionSk();
		vDTO.finalized = version.getFinalizedFlg();		
		vDTO.customAttributes = new HashMap<String, Object>();
		vDTO.customAttributes.put("numRuleSets", version.getNumberRuleSets());
		vDTO.customAttributes.put("publishedName", version.getPublishedName());
		vDTO.customAttributes.put("publishedPath", version.getPublishedPath());
		vDTO.customAttributes.put("publishedDate", version.getPublishedDate());
		vDTO.customAttributes.put("publishedUserName", version.getPublishedUsername());
		vDTO.customAttributes.put("createdDate", version.getCreatedDate());
		vDTO.customAttributes.put("createdUserName", version.getCreatedUserName());
		vDTO.customAttributes.put("modifiedDate", version.getModifiedDate());
		vDTO.customAttributes.put("modifiedUserName", version.getModifiedUserName());		
		vDTO.customAttributes.put("legacyVersion", version.getLegacyVersionFlg());	
		if(version.getLegacyVersionFlg()){
			String legacyDescription = Messages.getMessage("Versions.Ruleflow.LegacyVersion.Warning.txt"); 
			// The indexOf check stops the warning from being appended again on later calls. A null
			// description becomes the warning alone; otherwise the result is the description, a
			// space and the warning.
			if(vDTO.description == null || vDTO.description.indexOf(legacyDescription) == -1){
				vDTO.description = vDTO.description != null? vDTO.description + " " + legacyDescription:legacyDescription;
				version.setRuleFlowVersionCommentTxt(vDTO.description);
				ServiceLocator.getRuleFlowVersionService().save(version);				
			}
		}
		
		return vDTO;
	}

	/**
	 * Builds the ruleflow DTO for the given version. A version without an Envers
	 * revision is read at the current revision.
	 */
	public static RuleFlowDTO getRuleFlowDTOByIdAndTargetVersion(final Long ruleFlowId,
			final RuleFlowVersion ruleFlowVersion) {

		// The current revision is the Envers revision number for the present time, and a stored
		// revision key of 0 falls back to it.
		final Long currentHst = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		final Long historicHst = ruleFlowVersion.getEnversHstSk() != 0L ?
				ruleFlowVersion.getEnversHstSk() : currentHst.longValue();

		RuleFlowVersionService ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
	
		Map<Long, Date> activeContentRuleNodesModDttmMap = ruleFlowVersionService.getCurrentRuleNodesModDttmMap(ruleFlowId);

		RuleFlowDTO historicRuleFlowDTO = new RuleFlowDTO();
		RuleFlow historicRuleFlow = ruleFlowVersionService.getRuleFlowBySKandRFlowHstSk(ruleFlowId, historicHst);
		// Built with allcopy true at the historic revision, so nodes, links and group terms
		// reflect that revision.
		historicRuleFlowDTO = getRuleFlowDTO(historicRuleFlow, true, historicHst);
		// Historic nodes whose key is in the current map take the current modification date. Any
		// other node has its key set to 0 while its uuid keeps the old text; for example, node 17
		// missing from the map ends with key 0 and uuid "17".
		for (RuleFlowNodeDTO node : historicRuleFlowDTO.getRuleFlowNodes()) {
			Date activeContentRuleFlowNodeModDttm = activeContentRuleNodesModDttmMap
					.get(node.getRuleFlowNodeSk());
			if (activeContentRuleFlowNodeModDttm != null) {
				node.setRuleFlowNodeModDttm(
						activeContentRuleFlowNodeModDttm);
			} else {
				node.setRuleFlowNodeSk(0L);
			}
		}
		// The modification date comes from the current version and the creation date from the
		// target version. The current version key is reset to the target version, replacing the
		// default version set by getRuleFlowDTO.
		historicRuleFlowDTO.setRuleFlowModDttm(
				ruleFlowVersionService.getCurrentRuleflowVersionModDttm(ruleFlowId));
		historicRuleFlowDTO.setRuleFlowCreateDttm(ruleFlowVersion
				.getRuleFlowVersionCreateDttm());
		historicRuleFlowDTO.setCurrentVersionSk(ruleFlowVersion
				.getRuleFlowVersionSk());

		return historicRuleFlowDTO;
	}
	
	/**
	 * Constructs a simplified RuleFlowDTO object, the same as invoking
	 * "getRuleFlowDTO" with the second parameter set to false, without the deployments.
	 * @param rf the ruleflow to copy
	 */
	public static RuleFlowDTO getSimpleRuleFlowDTO(RuleFlow rf)
	{
		// Performs only the bean copy, with no service calls and no preload lookups.
		RuleFlowDTO ruleFlowDTO = new RuleFlowDTO();
		String [] remove = { "deployments", "ruleFlowNodes", "groupTerms", "testCases" };
		BeanUtils.copyProperties(rf, ruleFlowDTO, remove);
		return ruleFlowDTO;
	}
	/**
	 * Builds a publish history entry from an audit record. Date, type and user are copied. The
	 * published name is the text between the first '[' and the first ']' of the audit info.
	 * Version and location come from the JSON object that starts at the first '{'. Example: "x
	 * [Flow1] {"location":"a/b"}" gives the name Flow1 and the location "/a/b".
	 */
	public static RuleFlowPublishedHistoryDTO RuleFlowPublishedHistoryDTO(
		Audit audit) {
	      
		RuleFlowPublishedHistoryDTO rfPublishedHistoryDTO = new RuleFlowPublishedHistoryDTO();
		rfPublishedHistoryDTO.setAuditDate(audit.getTimestamp());
		rfPublishedHistoryDTO.setType(audit.getObjectType());	      
		rfPublishedHistoryDTO.setUserName(audit.getUserId());
		
		String auditInfo=audit.getAuditInfo();
		rfPublishedHistoryDTO.setPublishedName(auditInfo.substring(auditInfo.indexOf("[")+1,auditInfo.indexOf("]")));
		
		String jsString = auditInfo.substring(auditInfo.indexOf("{"));
	    ObjectMapper mapper = new ObjectMapper();
	    Map<?, ?> map = null;
		// A parse failure is printed and leaves map null, so the entry is returned with only the
		// fields set before this point.
		try {
			map = mapper.readValue(jsString, Map.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (map == null) {
			return rfPublishedHistoryDTO;
		}
		// The version is read only for BusinessRuleFlow records; other types keep no version.
		if(audit.getObjectType().equals("BusinessRuleFlow")){
			rfPublishedHistoryDTO.setVersion((String)map.get("version"));
		}
		// The location key must be present in the JSON, since startsWith is called on it. A
		// leading slash is added when missing, so "a/b" and "/a/b" both give "/a/b".
		String location = (String)map.get("location");
		if (location.startsWith("/")) {
			rfPublishedHistoryDTO.setLocation(location);
		} else {
			rfPublishedHistoryDTO.setLocation("/"+location);
		}
		return rfPublishedHistoryDTO;
	}
}
