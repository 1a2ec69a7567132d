package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.rest.RuleSetController;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.service.ServiceLocator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SasBrmServiceImpl extends BaseMetadataController implements
		SasBrmService {

	static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);

	@Autowired
	private RuleSetService ruleSetService;

	@Autowired
	private RulesetVersionService ruleSetVersionService;

	@Autowired
	private RuleService ruleService;

	@Autowired
	private VocabService vocabService;

	@Autowired
	private SASDecisionDataService sASDecisionDataService;

	@Autowired
	private FolderService folderService;

	@Autowired
	private FolderConfigService folderConfigService;

	@Override
	public ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> getRuleSets(Long start, Integer limit,
			boolean ascendingOrdering, Map<String, String> params)
			throws SASDecisionDataServiceException {
		// Filtering is skipped when authorization is disabled or the current user is a folder
		// config admin. Any failure in these checks is rethrown as
		// SASDecisionDataServiceException.
		boolean shouldFilter = false;
		try {
			shouldFilter = this.folderConfigService
					.isAuthorizationEnabled()
					&& !this.folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Integer originalLimit = limit;
		Long originalStart = start;
		List<RuleSet> ruleSetModels = new ArrayList<RuleSet>();
		int count = 0;
		if (!shouldFilter) {
			ruleSetModels = ruleSetService.getRuleSetsOrderedByName(start,
					limit, ascendingOrdering, params);
			// In the unfiltered path the total is the unfiltered count of all rule sets.
			count = getRuleSetCount().intValue();
		} else {
			// user may not have admin level of permission, filtering is needed.
			limit = ruleSetService.count().intValue();
			start = 0L;
			ruleSetModels = ruleSetService.getRuleSetsOrderedByName(start,
					limit, ascendingOrdering, params);
			try {
				ruleSetModels = folderConfigService
						.filterRuleSets(ruleSetModels);
				// In the filtered path the total is the number of visible rule sets, not the
				// stored count.
				count = ruleSetModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			// Filtered results are paged in memory with the caller's start and limit. Example:
			// start 10, limit 20 and 25 visible rule sets give subList(10, 25); start 30 gives an
			// empty page.
			if (originalLimit + originalStart <= ruleSetModels.size()) {
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(),
						originalLimit + originalStart.intValue());
			} else if (originalStart < ruleSetModels.size()) {
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(),
						ruleSetModels.size());
			} else {
				ruleSetModels = ruleSetModels.subList(0, 0);
			}
		}

		List<com.ralnoro.brm.rest.api.RuleSet> ruleSetRes = new ArrayList<com.ralnoro.brm.rest.api.RuleSet>();
		for (RuleSet rs : ruleSetModels) {
			ruleSetRes.add(convertRuleSet(rs));
		}
		// The caller's original start and limit are passed here, not the widened fetch values, so
		// the pagination links match the request.
		ResourceCollection<com.ralnoro.brm.rest.api.RuleSet> resources = new ResourceCollection<com.ralnoro.brm.rest.api.RuleSet>(
				ruleSetRes, originalStart, originalLimit, Long.valueOf(count),
				null, RuleSetController.RULESET_MEDIA_TYPES);
		String baseUri = "/ruleSets";
		RestUtils.addPaginationLinks(baseUri, resources,
				"application/vnd.sas.collection", null);

		return resources;
	}

	/**
	 * Validates first. Creation stamps are set only on create, while the modifier is always the
	 * current user. Null name or description leaves the stored value unchanged.
	 */
	private RuleSet convertRuleSet(com.ralnoro.brm.rest.api.RuleSet rs,
			boolean isUpdate, RuleSet ruleset) {

		validateRuleSet(rs);

		String user = sASDecisionDataService.getUserDisplayName();
		if (!isUpdate) {
			ruleset.setRuleSetCreateDttm(new Date());
			ruleset.setRuleSetCreateUserNm(user);
		}
		ruleset.setRuleSetModUserNm(user);

		if (null != rs.getName()) {
			ruleset.setRuleSetNm(rs.getName());
		}
		if (null != rs.getDescription()) {
			ruleset.setRuleSetVersionShortDesc(rs.getDescription());
		}

		// On update a non-numeric id throws NumberFormatException, and an id of 0 leaves the
		// stored SK unchanged.
		if (isUpdate && Long.parseLong(rs.getId()) != 0) {
			ruleset.setRuleSetSk(Long.parseLong(rs.getId()));
		}

		return ruleset;
	}

	/**
	 * Version numbers and the locked flag come from the default version, not the rule set row.
	 * Links are added only when the rule set has an SK.
	 */
	private com.ralnoro.brm.rest.api.RuleSet convertRuleSet(RuleSet rs) {
		com.ralnoro.brm.rest.api.RuleSet ret = new com.ralnoro.brm.rest.api.RuleSet();
		ret.setId(String.valueOf(rs.getRuleSetSk()));
		ret.setName(rs.getRuleSetNm());
		if (rs.getRuleSetVersionShortDesc() != null)
			ret.setDescription(rs.getRuleSetVersionShortDesc());
		ret.setCreatedBy(rs.getRuleSetCreateUserNm());
		ret.setCreationTimeStamp(RestUtils.getRestFormatedDate(rs
				.getRuleSetCreateDttm()));
		ret.setModifiedBy(rs.getRuleSetModUserNm());
		ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate(rs
				.getRuleSetModDttm()));

		RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(
				rs.getRuleSetSk(), false);
		ret.setMajorNumber((int) version.getRulesetVersionMajor());
		ret.setMinorNumber((int) version.getRulesetVersionMinor());

		AssociatedItem voc = new AssociatedItem();
		voc.setId(String.valueOf(rs.getVocabulary().getVocabSk()));
		voc.setName(rs.getVocabulary().getVocabNm());
		ret.setVocabulary(voc);

		ret.setLocked(version.getFinalizedFlg());

		// related links
		Long rsId = rs.getRuleSetSk();
		if (rsId != null) {
			List<Link> links = new ArrayList<Link>();

			// self
			String path = "/ruleSets/" + rsId;
			String url = RestUtils.getBaseURI() + path;
			Link self = new Link("GET", "self", path, url);
			self.setType("application/vnd.sas.brm.rule.set");
			links.add(self);

			// update rule set
			Link update = new Link("PUT", "update", path, url);
			update.setType("application/vnd.sas.brm.rule.set");
			links.add(update);

			// delete rule set
			Link del = new Link("DELETE", "delete", path, url);
			del.setType("application/vnd.sas.brm.rule.set");
			links.add(del);

			// rules
			Link rules = new Link("GET", "rules", path + "/rules", url
					+ "/rules");
			rules.setType("application/vnd.sas.collection");
			links.add(rules);

			// related vocabulary
			String vocPath = "/terms/" + voc.getId();
			Link vocabulary = new Link("GET", "vocabulary", vocPath,
					RestUtils.getBaseURI() + vocPath);
			vocabulary.setType("application/vnd.sas.businessdata.term");
			links.add(vocabulary);

			// revisions
			String revisionPath = path + "/revisions";
			Link revisions = new Link("GET", "revisions", revisionPath,
					RestUtils.getBaseURI() + revisionPath);
			revisions.setType("application/vnd.sas.collection");
			links.add(revisions);

			// create minor revision
			String createMinorPath = revisionPath + "?revisionType=minor";
			Link createMinorRevision = new Link("POST",
					"createMinorRevision", createMinorPath,
					RestUtils.getBaseURI() + createMinorPath);
			createMinorRevision.setType("application/vnd.sas.brm.rule.set");
			links.add(createMinorRevision);

			// create major revision
			String createMajorPath = revisionPath + "?revisionType=major";
			Link createMajorRevision = new Link("POST",
					"createMajorRevision", createMajorPath,
					RestUtils.getBaseURI() + createMajorPath);
			createMajorRevision.setType("application/vnd.sas.brm.rule.set");
			links.add(createMajorRevision);

			// up
			Link up = new Link("GET", "up", "/ruleSets", RestUtils.getBaseURI()
					+ "/ruleSets");
			up.setType("application/vnd.sas.collection");
			links.add(up);

			ret.setLinks(links);
		}

		return ret;
	}

	/**
	 * The returned id is the version SK, not the rule set SK, and the links point under
	 * /ruleSets/{ruleSetSk}/revisions/{versionSk}.
	 */
	private com.ralnoro.brm.rest.api.RuleSet convertRuleSet(RuleSet ruleset,
			RuleSetVersion rsv) {
		com.ralnoro.brm.rest.api.RuleSet ret = new com.ralnoro.brm.rest.api.RuleSet();
		ret.setId(String.valueOf(rsv.getRuleSetVersionSk()));
		ret.setName(ruleset.getRuleSetNm());
		ret.setLocked(rsv.getFinalizedFlg());

		ret.setDescription(rsv.getRuleSetVersionCommentTxt());

		ret.setCreatedBy(rsv.getRuleSetVersionCreateUserNm());
		ret.setCreationTimeStamp(RestUtils.getRestFormatedDate(rsv
				.getRuleSetVersionCreateDttm()));
		ret.setModifiedBy(rsv.getRuleSetVersionModUserNm());
		ret.setModifiedTimeStamp(RestUtils.getRestFormatedDate(rsv
				.getRuleSetVersionModDttm()));

		ret.setMajorNumber((int) rsv.getRulesetVersionMajor());
		ret.setMinorNumber((int) rsv.getRulesetVersionMinor());

		AssociatedItem voc = new AssociatedItem();
		voc.setId(String.valueOf(rsv.getVocabulary().getVocabSk()));
		voc.setName(rsv.getVocabulary().getVocabNm());
		ret.setVocabulary(voc);

		// related links
		Long rsId = ruleset.getRuleSetSk();
		if (rsId != null) {
			List<Link> links = new ArrayList<Link>();

			// self
			String path = new StringBuilder().append("/ruleSets/").append(rsId)
					.append("/revisions").append("/").append(ret.getId())
					.toString();
			String url = RestUtils.getBaseURI() + path;
			Link self = new Link("GET", "self", path, url);
			self.setType("application/vnd.sas.brm.rule.set");
			links.add(self);

			// rules
			Link rules = new Link("GET", "rules", path + "/rules", url
					+ "/rules");
			rules.setType("application/vnd.sas.collection");
			links.add(rules);

			// related vocabulary
			String vocPath = "/terms/" + voc.getId();
			Link vocabulary = new Link("GET", "vocabulary", vocPath,
					RestUtils.getBaseURI() + vocPath);
			vocabulary.setType("application/vnd.sas.businessdata.term");
			links.add(vocabulary);

			// up
			String pathUp = "/ruleSets/" + rsId + "/revisions";
			Link up = new Link("GET", "up", pathUp,
					RestUtils.getBaseURI() + pathUp);
			up.setType("application/vnd.sas.collection");
			links.add(up);

			ret.setLinks(links);
		}

		return ret;
	}

	@Override
	public Long getRuleSetCount() throws SASDecisionDataServiceException {
		return ruleSetService.count();
	}

	@Override
	public com.ralnoro.brm.rest.api.RuleSet createRuleSet(com.ralnoro.brm.rest.api.RuleSet rs)
			throws SASDecisionDataServiceException {

		// A vocabulary reference is required. Its id must match a stored vocabulary and its name
		// must equal that vocabulary's name.
		if (rs.getVocabulary() == null) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.Required.txt",
					23);
		}

		Folder folder = new Folder();
		folder
				.setFolderCreateUserNm(sASDecisionDataService
						.getUserDisplayName());
		// New rule sets go into the REST default folder, looked up with the current user's display
		// name.
		folder = folderService.getRestDefaultFolder(folder);
		Vocabulary voc = vocabService.findBySk(Long.parseLong(rs
				.getVocabulary().getId()));
		log.info("vocabulary id:" + rs.getVocabulary().getId() + ", name:"
				+ rs.getVocabulary().getName());
		if (voc == null) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.Required.txt",
					23);
		} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
			throw new SASDecisionDataServiceException(
					"Ruleset.VocabularyValidator.NotMatch.txt",
					23);
		}

		RuleSet ruleset = convertRuleSet(rs, false, new RuleSet());
		ruleset.setVocabulary(voc);
		// The rule set is saved with a check against its target folder before it is appended to
		// that folder.
		RuleSet savedRs = ruleSetService.saveWithCheck(folder.getFolderSk(),
				ruleset);
		folderService.appendItemToFolder(folder, savedRs);

		// fill in the default rulesetversion
		RuleSetVersion ruleSetVersion = ruleSetVersionService
				.getDefaultRulesetVersion(savedRs.getRuleSetSk(), false);
		// The default version copies the rule set's creation and modification stamps. It is locked
		// if the request asks for it.
		ruleSetVersion.setRuleSetVersionCreateDttm(savedRs
				.getRuleSetCreateDttm());
		ruleSetVersion.setRuleSetVersionCreateUserNm(savedRs
				.getRuleSetCreateUserNm());
		ruleSetVersion.setRuleSetVersionModUserNm(savedRs.getRuleSetModUserNm());
		ruleSetVersion.setFinalizedFlg(rs.isLocked());

		// create Default first Rule for new ruleset
		com.ralnoro.brm.model.Rule rule = new com.ralnoro.brm.model.Rule();
		rule.setRuleNm(Messages.getMessage(
				"Ruleset.CreateRule.DefaultRuleName.fmt.txt", Integer.valueOf(1)));
		rule.setConditionalName("if");

		rule.setRuleDesignSeqNo(1);
		rule.setRuleExecutionSeqNo(1);
		rule.setRuleTypeSk(10000L);
		rule.setIsRecordedFired(true);
		rule.setRuleCreateDttm(savedRs.getRuleSetCreateDttm());
		rule.setRuleCreateUserNm(savedRs.getRuleSetCreateUserNm());
		rule.setRuleModUserNm(savedRs.getRuleSetModUserNm());
		rule.setRuleSetVersion(ruleSetVersion);

		// The rule is attached to the version's list and saved together with the version.
		ruleSetVersion.getRules().add(rule);
		ruleSetVersion = ruleSetVersionService.save(ruleSetVersion);
		savedRs.setRuleSetVersions(new ArrayList<RuleSetVersion>());
		savedRs.getRuleSetVersions().add(ruleSetVersion);

		// The response's modification time is taken from the saved version.
		savedRs.setRuleSetModDttm(ruleSetVersion.getRuleSetVersionModDttm());

		return convertRuleSet(savedRs);
	}

	private void validateRuleSet(com.ralnoro.brm.rest.api.RuleSet rs)
			throws SASDecisionDataServiceException {
		// Name must be non-blank and at most 100 characters. Description may be null but is at
		// most 256 characters.
		String name = rs.getName();
		if (StringUtils.isBlank(name)) {
			throw new SASDecisionDataServiceException(
					"Ruleset.NameValidator.Required.txt",
					23);
		} else if (name.length() > 100) {
			throw new SASDecisionDataServiceException(
					"Ruleset.NameValidator.TooLong.fmt.txt",
					new String[] { String.valueOf(100) },
					23);
		}
		if (rs.getDescription() != null && rs.getDescription().length() > 256) {
			throw new SASDecisionDataServiceException(
					"Description.Validator.TooLong.fmt.txt",
					new String[] { String.valueOf(256) },
					23);
		}

	}

	@Override
	public void deleteRuleSet(long rsId) throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(rsId);
		// Permission on the rule set is checked before anything is deleted.
		checkPermissionsOnRuleSet(existingRS);
		sASDecisionDataService.deleteRuleSet(rsId);
	}

	@Override
	public void deleteRule(long rId) throws SASDecisionDataServiceException {
		com.ralnoro.brm.model.Rule rule = ruleService.findBySk(rId);
		if (rule == null) {
			throw new SASDecisionDataServiceException(
					"Object.NotExist.Message.Simple.fmt.txt",
					new String[] { rId + "" },
					9);
		}
		RuleSet rs = rule.getRuleSetVersion().getRuleSet();
		// Deleting a rule requires permission on the rule set that owns its version.
		checkPermissionsOnRuleSet(rs);
		ruleService.delete(rule);
	}

	@Override
	public com.ralnoro.brm.rest.api.RuleSet updateRuleSet(com.ralnoro.brm.rest.api.RuleSet rs,
			Date ifunmodifiedsincedate)
			throws SASDecisionDataServiceException {
		RuleSet existingRS = ruleSetService.getRuleSet(Long.parseLong(rs.getId()));
		checkPermissionsOnRuleSet(existingRS);

		RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(
				existingRS.getRuleSetSk(), false);

		// Updates are rejected once the default version is finalized (locked).
		if (current.getFinalizedFlg()) {// locked, update not allowed.
			throw new SASDecisionDataServiceException(
					"Ruleset.LatestVersion.VersionSKOutOfSync.txt",
					23);
		}

		// Name uniqueness is checked only when the name changes, and only within the folder that
		// holds this rule set. That folder is found by the upper-cased simple class name of the
		// rule set.
		if (!rs.getName().equals(existingRS.getRuleSetNm())) {

			FolderObjectAssoc foa = folderService.getFolderObjectAssoc(
					existingRS.getRuleSetSk(), existingRS.getClass()
							.getSimpleName().toUpperCase());
			ruleSetService.checkRulesetNameUniqueness(foa.getFolderSk(), rs
					.getName(), existingRS.getRuleSetSk());
		}

		if (rs.getVocabulary() != null) {
			long vocId = Long.parseLong(rs.getVocabulary().getId());
			log.info("vocabulary id:" + vocId + ", name:"
					+ rs.getVocabulary().getName());
			Vocabulary voc = vocabService.findBySk(vocId);
			if (voc == null) {
				throw new SASDecisionDataServiceException(
						"Ruleset.VocabularyValidator.Required.txt",
						23);
			} else if (!voc.getVocabNm().equals(rs.getVocabulary().getName())) {
				throw new SASDecisionDataServiceException(
						"Ruleset.VocabularyValidator.NotMatch.txt",
						23);
			}
			// The vocabulary can only be swapped while no version is locked and no terms are in
			// use. The default version gets the same vocabulary so the two stay in step.
			if (vocId != existingRS.getVocabulary().getVocabSk()) {
				// check if locked version exists
				List<RuleSetVersion> versions = existingRS.getRuleSetVersions();
				for (RuleSetVersion v : versions) {
					if (v.getFinalizedFlg()) {
						throw new SASDecisionDataServiceException(
								"RuleSet.Update.Error.HasLockedVersion.txt",
								23);
					}
				}
				// if locked version does not exist ,check if terms are existed
				if (ruleSetService.containsTerm(existingRS.getRuleSetSk())) {
					throw new SASDecisionDataServiceException(
							"RuleSet.Update.Error.TermAdded.txt",
							23);
				}
				// if none of locked version or term exists, replace vocabulary
				existingRS.setVocabulary(voc);
				// synchronize current version
				current.setVocabulary(voc);
			}
		}

		// Name and description are validated only here, after the lock, name and vocabulary checks
		// above.
		RuleSet ruleset = convertRuleSet(rs, true, existingRS);
		current.setFinalizedFlg(rs.isLocked());
		current.setRuleSetVersionModUserNm("");
		ruleSetVersionService.update(current);
		current.setRuleSetVersionModUserNm(ruleset.getRuleSetModUserNm());
		ruleSetService.update(ruleset);

		// The returned modification time comes from the saved default version, not from the rule
		// set row.
		ruleset.setRuleSetModDttm(current.getRuleSetVersionModDttm());
		return convertRuleSet(ruleset);
	}

	@Override
	public String[] getRuleExcutionOrder(Long ruleSetId)
			throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.getRuleSet(ruleSetId);
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion version = ruleSetVersionService.getDefaultRulesetVersion(
				rs.getRuleSetSk(), false);
		List<Long> ruleSKs = ruleSetService.getRuleExcutionOrder(version
				.getRuleSetVersionSk());
		String[] ruleSKArray = null;
		// Null from the service is returned as null. Otherwise the SKs are returned as strings in
		// execution order.
		if (ruleSKs != null) {
			ruleSKArray = new String[ruleSKs.size()];
			int i = 0;
			for (Long sk : ruleSKs) {
				ruleSKArray[i] = sk.toString();
				i++;
			}
		}
		return ruleSKArray;
	}

	@Override
	public RuleSetVersion updateRuleExcutionOrder(Long ruleSetId,
			String[] ruleSKArray) throws SASDecisionDataServiceException {
		RuleSet rs = ruleSetService.findBySk(ruleSetId);
		// A missing rule set yields null here rather than an error.
		if (rs == null) {
			return null;
		}
		checkPermissionsOnRuleSet(rs);
		RuleSetVersion rsV = ServiceLocator.getRuleSetVersionsService()
				.getDefaultRulesetVersion(ruleSetId, false);
		// The order of a finalized (locked) default version cannot be changed.
		if (rsV.getFinalizedFlg()) {
			// RuleSet version already locked, update not allowed.
			throw new SASDecisionDataServiceException(
					"Ruleset.LatestVersion.VersionSKOutOfSync.txt",
					23);
		}
		List<com.ralnoro.brm.model.Rule> rules = rsV.getRules();
		List<String> currentRuleSKs = new ArrayList<String>();
		List<String> uniqueInputRuleSKs = new ArrayList<String>();
		for (com.ralnoro.brm.model.Rule rule : rules) {
			currentRuleSKs.add(String.valueOf(rule.getRuleSk()));
		}
		// Every input SK must belong to the default version. After this loop, the distinct SKs
		// must cover all of its rules. Example: rules {5, 7, 9} accept [9, 5, 7] and reject [9, 5]
		// and [9, 5, 8].
		for (String rulesk : ruleSKArray) {
			if (!currentRuleSKs.contains(rulesk)) {
				throw new SASDecisionDataServiceException(
						"RuleSet.Order.Update.Error.InvalidateOrder.txt",
						23);
			}
			if (!uniqueInputRuleSKs.contains(rulesk)) {
				uniqueInputRuleSKs.add(rulesk);
			}
		}

		if (uniqueInputRuleSKs.size() != rules.size()) {
			throw new SASDecisionDataServiceException(
					"RuleSet.Order.Update.Error.InvalidateOrder.txt",
					23);
		}
		int index = 1;
		List<com.ralnoro.brm.model.Rule> newRuleList = new ArrayList<com.ralnoro.brm.model.Rule>();
		for (String rulesk : ruleSKArray) {
			for (com.ralnoro.brm.model.Rule rule : rules) {
				if (StringUtils.equals(rulesk, String.valueOf(rule.getRuleSk()))) {
					// The first rule in the new order must use the "if" conditional
					// (case-insensitive). createRuleSet creates its default first rule the same
					// way.
					if (index == 1
							&& !StringUtils.equalsIgnoreCase(rule
									.getConditionalName(), "if")) {
						throw new SASDecisionDataServiceException(
								"Ruleset.Order.Update.FirstRule.Conditional.Error.txt",
								23);

					}
					// Execution and design sequence numbers are both set to the 1-based position
					// in the input array.
					rule.setRuleExecutionSeqNo(new Integer(index));
					rule.setRuleDesignSeqNo(new Integer(index));
					newRuleList.add(rule);
					break;
				}
			}
			index += 1;
		}
		// a rule without a condition must be followed by an "if" rule
		int ruleIndex = 0;
		for (com.ralnoro.brm.model.Rule rule : newRuleList) {
			List<RuleCondition> conditions = rule.getRuleConditions();
			boolean validConditionPresent = false;
			for(RuleCondition cond :conditions){
				String conditionText = cond.getRuleCondExprTxt(); 
				// A condition counts only if its text is non-null and non-empty after spaces are
				// removed.
				if(conditionText != null ) {
					if(conditionText.replaceAll(" ", "").length()>0){
						validConditionPresent = true;
						break;
					}
				}
			}
			// A rule with no counted condition must be followed by an "if" rule. The last rule is
			// exempt.
			if (ruleIndex + 1 < newRuleList.size() && !validConditionPresent) {
				com.ralnoro.brm.model.Rule nextRule = newRuleList.get(ruleIndex + 1);
				if (!StringUtils.equalsIgnoreCase(nextRule.getConditionalName(),
						"if")) {
					throw new SASDecisionDataServiceException(
							"Ruleset.Order.Update.AlwaysTrue.LastRule.Error.fmt.txt",
							new String[] { String.valueOf(rule.getRuleSk()) },
							23);

				}
			}
			ruleIndex += 1;
		}

		// save the version with the rules' new execution and design sequence numbers
		ServiceLocator.getRuleSetVersionsService().save(rsV);
		// Sequence numbers were set on the version's own rule objects, so the saved version
		// carries the new order.
		return rsV;
	}
	
}
