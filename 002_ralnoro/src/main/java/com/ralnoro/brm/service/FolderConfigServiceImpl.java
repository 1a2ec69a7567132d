/*
 * Narrows rule flows, rule sets, rule set search results, vocabularies, lookups and folders down
 * to those the current user may see, using per-folder configurations that each name a metadata
 * group. Filtering applies only when a configuration setting enables it and the user lacks the
 * "BRMFolderConfigAdmin" capability. The list filters hand their entities to EntityFilter, which
 * asks findAllowedSksForType for allowed object keys. Those keys are association rows of the
 * matching type whose path begins with a top-level folder that getFilteredTopLevelFolders grants
 * to the user's groups. The single-entity overloads wrap one item in a list and return it or null.
 */
package com.ralnoro.brm.service;

import com.mysema.query.types.expr.BooleanExpression;
import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.FolderObjectAssoc.FolderObjectType;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderConfigRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.service.authorization.IdAuthorizedObject;
import com.ralnoro.brm.service.authorization.UserGroupCache;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("folderConfigService")
@Transactional
public class FolderConfigServiceImpl extends BaseServiceImpl<FolderConfig, Long> implements FolderConfigService {

	final static Logger log = Logger.getLogger(FolderConfigServiceImpl.class);

	/**
	 * Decides whether the current user is a folder-config admin, who bypasses all filtering.
	 */
	@Autowired
	private CapabilityService capabilityService;

	/**
	 * Holds the FolderConfig rows that map a folder sk to a metadata group; getRepository also
	 * hands it to the base service.
	 */
	@Autowired
	private FolderConfigRepository repository;

	@Autowired
	private FolderService folderService;

	/**
	 * Used only by getConfigurations to locate a rule flow's folder association.
	 */
	@Autowired
	private FolderObjectAssocRepository folderObjectAssocRepository;

	/**
	 * Supplies the local user from which each UserGroupCache is built.
	 */
	@Autowired
	private UserSessionFactory userSessionFactory;

	/**
	 * Source of the component settings that hold the enable flag.
	 */
	@Autowired
	private ConfigurationServiceInterface configService;

	public UserSessionFactory getUserSessionFactory() {
		return userSessionFactory;
	}

	public void setUserSessionFactory(UserSessionFactory userSessionFactory) {
		this.userSessionFactory = userSessionFactory;
	}

	/**
	 * Returns true only when "brm.folder.config.enabled" in the BRM component settings, trimmed,
	 * equals "true" in any case; a missing property trims to empty and gives false. Nothing is
	 * cached here, so the setting is read on every call.
	 */
	public boolean isAuthorizationEnabled() {
		Properties settings = configService.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String propertyValue = StringUtils.trimToEmpty(settings.getProperty("brm.folder.config.enabled"));
		if (StringUtils.equalsIgnoreCase(propertyValue, "true")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Generic class to help filtering different objects
	 *
	 * @param <T>
	 */
	private class EntityFilter<T extends IdAuthorizedObject> {
		/**
		 * To filter the different entities depending upon authorization set up of
		 * the folder config
		 *
		 * @param entities
		 * @param cache
		 * @param type
		 * @return
		 * @throws ServiceException
		 * @throws RemoteException
		 */
		public List<T> filterEntities(List<T> entities, UserGroupCache cache, FolderObjectType type)
				throws ServiceException , RemoteException{

			// Both flags are read once per call, so the whole list is judged under one setting.
			// The allowed key set is filled only when filtering applies and is empty otherwise.
			boolean authEnabled = isAuthorizationEnabled();
			boolean adminUser = isCurrentUserFolderConfigAdmin();
			Set<Long> allowedEntitySks = findAllowedSksForType(type,authEnabled, adminUser);
			List<T> filteredEntities = new ArrayList<T>();
			// Input order is kept. When filtering is off or the user is admin, every entity
			// passes; otherwise an entity passes only if its auth id is among the allowed keys. An
			// empty input gives an empty list.
			for (T baseEntity : entities) {
				// if folder configure option is enabled and user is not admin
				if (!(adminUser || !authEnabled)) {

					if (allowedEntitySks.contains(baseEntity.getAuthId())) {
						filteredEntities.add(baseEntity);
						log.debug("For Object type [" + type + "] sk [" + baseEntity.getAuthId()
								+ "] is allowed for the current user ");
					} else {
						log.debug("For Object type [" + type + "] sk [" + baseEntity.getAuthId()
								+ "] is filtered for the current user ");
					}
				} else {
					filteredEntities.add(baseEntity);
					log.debug("For Object type [" + type + "] sk [" + baseEntity.getAuthId()
							+ "] is allowed for the current user ");
				}
			}
			return filteredEntities;
		}
	}

	/**
	 * To find the entity sks which are allowed for the user depending upon the
	 * folder configurations
	 *
	 * @param type
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private Set<Long> findAllowedSksForType(FolderObjectType type,boolean authEnabled, boolean adminUser) throws ServiceException, RemoteException {
		Set<Long> allowedEntitySks = new HashSet<Long>();

		// Returns an empty set when filtering does not apply; filterEntities then ignores the set.
		if (authEnabled && !adminUser) {
			BooleanExpression predicate = QFolderObjectAssoc.folderObjectAssoc.folderObjectTypeCd.eq(type.toString());

			// To find all top level folders which the user has access to
			List<Folder> filteredTopLevelFolders = getFilteredTopLevelFolders();

			// With no accessible top-level folder the set stays empty and every entity is dropped.
			// Without this early return, likeClauses would still be null when it is combined
			// below.
			if (filteredTopLevelFolders.size() <= 0) {
				return allowedEntitySks;
			}

			// Creating the predicate depending upon the folder path
			int count = 0;
			BooleanExpression likeClauses = null;
			// ORs one LIKE per folder onto the type-code match. With folders 12 and 40 the
			// predicate becomes type = type AND (path LIKE '12/%' OR path LIKE '40/%'). The
			// trailing slash keeps folder 12 from matching a path such as "120/5".
			for (Folder topLevelFolder : filteredTopLevelFolders) {
				BooleanExpression likeClause = QFolderObjectAssoc.folderObjectAssoc.folderObjectPath
						.like(topLevelFolder.getFolderSk() + "/%");

				if (count == 0) {
					count++;
					likeClauses = likeClause;
				} else {
					likeClauses = likeClauses.or(likeClause);
				}

			}

			predicate = predicate.and(likeClauses);

			// Runs through the query helper inherited from the base service, so it joins the
			// surrounding transaction.
			List<FolderObjectAssoc> associatations = from(QFolderObjectAssoc.folderObjectAssoc).where(predicate)
					.list(QFolderObjectAssoc.folderObjectAssoc);

			// A set is used so that an object reached by several association rows counts once.
			for (FolderObjectAssoc folderObjectAssoc : associatations) {
				allowedEntitySks.add(folderObjectAssoc.getFolderObjectSk());

			}
		}
		return allowedEntitySks;
	}

	@Override
	public boolean isCurrentUserFolderConfigAdmin() {
		// Answers per call from the capability service; nothing is cached here.
		boolean hasCapability = capabilityService.hasCapability("BRMFolderConfigAdmin");
		return hasCapability;
	}

	/**
	 * If the user is configure object manager he can see all the top level
	 * folders. If the user is not a configure OM then he can see only those top
	 * level folders which he has access to.
	 *
	 * @throws RemoteException
	 */
	@Override
	public List<Folder> getFilteredTopLevelFolders() throws ServiceException, RemoteException {

		// A fresh group cache is built for the current local user on each call.
		UserGroupCache cache = getUserGroup();
		boolean authEnabled = isAuthorizationEnabled();

		List<Folder> topLevelFolders = folderService.getTopLevelFolders();
		// Admins and disabled filtering get the folder service's top-level list unchanged.
		if (authEnabled && !(isCurrentUserFolderConfigAdmin())) {
			// A folder is granted when the user belongs to the group named by any configuration
			// for that folder sk.
			List<FolderConfig> configs = repository.findAll();

			// find only the top level folders the user has access to
			Set<Long> accessibleFolderSks = new HashSet<Long>();
			for (FolderConfig folderConfig : configs) {
				if (cache.isCurrentUserPartOfGroup(folderConfig.getMetadataGroupNm())) {
					accessibleFolderSks.add(folderConfig.getFolderSk());
					log.debug("User [" + cache.getUserName() + "] has access to folder sk [" + folderConfig.getFolderSk()
							+ "]");
				} else {
					log.debug("User [" + cache.getUserName() + "] cannot access folder sk ["
							+ folderConfig.getFolderSk() + "]");
				}
			}

			List<Folder> accessibleFolderResults = new ArrayList<Folder>();
			// Keeps the folder service's order. A top-level folder with no configuration row is
			// never granted.
			for (Folder folder : topLevelFolders) {
				if (accessibleFolderSks.contains(folder.getFolderSk())) {
					accessibleFolderResults.add(folder);
					log.debug("User [" + cache.getUserName() + "] can access folder [" + folder.getFolderNm() + "] sk ["
							+ folder.getFolderSk() + "]");
				} else {
					log.debug("User [" + cache.getUserName() + "] cannot access folder [" + folder.getFolderNm()
							+ "] sk [" + folder.getFolderSk() + "]");

				}
			}
			return accessibleFolderResults;
		} else {
			return topLevelFolders;
		}

	}

	@Override
	public FolderConfig getConfigurations(RuleFlow flow) {
		// Looks the flow up by its primary key with the RULEFLOW type code. The logs report
		// getRuleFlowSk instead. No authorization check is made here.
		List<FolderObjectAssoc> results = folderObjectAssocRepository.findByFolderObjectSkAndFolderObjectTypeCd(flow.getPk(),
				FolderObjectType.RULEFLOW.toString());

		if (results.isEmpty()) {
			log.error("Unable to find rule flow in folders " + flow.getRuleFlowSk());
			return null;
		} else if (results.size() > 1) {
			// Several associations only log a warning, and the first row returned is used.
			log.warn("multiple folders found for " + flow.getRuleFlowSk());
		}

		// is there a FolderObjectAssoc for this ruleset/ruleflow?
		FolderObjectAssoc assoc = results.get(0);

		// can we find a top level folder?
		Long topLevelFolderSk = getTopLevelFolderSkFromPath(assoc.getFolderObjectPath());

		// top level folder can now have config?
		List<FolderConfig> configs = repository.findByFolderSk(topLevelFolderSk);
		// Returns null when the top-level folder has no configuration; with several, the first one
		// is used.
		if (configs.isEmpty()) {
			log.warn("No configuration inforamtion available for top level folder sk "+topLevelFolderSk);
			return null;
		} else if (configs.size() > 1) {
			log.error("Multiple configurations available for top level folder sk "+topLevelFolderSk);
		}

		// OK now we have the configuration for the entire project
		FolderConfig config = configs.get(0);

		return config;

	}

	/**
	 * Example: "12/40/7" gives 12; "12" with no slash gives 12 with a warning; null gives null. An
	 * empty or non-numeric first segment makes Long.parseLong throw NumberFormatException.
	 */
	protected Long getTopLevelFolderSkFromPath(String path) {
		if(path==null){
			log.warn("Path is not expected to be null ");
			return null;
		}
		int indexOfSlash = path.indexOf("/");
		String firstSection = null;
		if (indexOfSlash == -1) {
			log.warn("No Slash found in the path " + path);
			firstSection = path;
		}else {
			firstSection = path.substring(0, indexOfSlash);
		}

		Long sk = Long.parseLong(firstSection);
		return sk;
	}

	@Override
	public List<RuleFlow> filterRuleFlows(List<RuleFlow> flows) throws RemoteException, ServiceException {
		EntityFilter<RuleFlow> filter = new EntityFilter<RuleFlow>();
		// Each list filter passes the association type code that matches its entity kind.
		List<RuleFlow> results = filter.filterEntities(flows, getUserGroup(),FolderObjectType.RULEFLOW);
		return results;
	}
	@Override
	public List<Lookup> filterLookups(List<Lookup> lookups) throws ServiceException, RemoteException {
		EntityFilter<Lookup> filter = new EntityFilter<Lookup>();
		List<Lookup> results = filter.filterEntities(lookups, getUserGroup(),FolderObjectType.LOOKUP);
		return results;
	}

	@Override
	public List<RuleSet> filterRuleSets(List<RuleSet> ruleSets) throws ServiceException, RemoteException {
		EntityFilter<RuleSet> filter = new EntityFilter<RuleSet>();
		List<RuleSet> results = filter.filterEntities(ruleSets, getUserGroup(),FolderObjectType.RULESET);
		return results;
	}

	@Override
	public List<RuleSetSearchResultDTO> filterRuleSetSearchResults(List<RuleSetSearchResultDTO> ruleSets) throws ServiceException, RemoteException {
		EntityFilter<RuleSetSearchResultDTO> filter = new EntityFilter<RuleSetSearchResultDTO>();
		// Search result DTOs are matched against RULESET associations, the same as full rule sets.
		List<RuleSetSearchResultDTO> results = filter.filterEntities(ruleSets, getUserGroup(),FolderObjectType.RULESET);
		return results;
	}

	@Override
	public List<Vocabulary> filterVocabularies(List<Vocabulary> vocabs) throws ServiceException, RemoteException {
		EntityFilter<Vocabulary> filter = new EntityFilter<Vocabulary>();
		List<Vocabulary> results = filter.filterEntities(vocabs, getUserGroup(),FolderObjectType.VOCABULARY);
		return results;
	}

	@Override
	public RuleFlow filter(RuleFlow flow) throws ServiceException, RemoteException {
		// The entity goes through the list filter as a one-element list. The same instance is
		// returned if it survives, else null.
		List<RuleFlow> flows = new ArrayList<RuleFlow>();
		flows.add(flow);
		List<RuleFlow> results = filterRuleFlows(flows);
		if (results.isEmpty()) {
			return null;
		} else {
			return flow;
		}
	}

	@Override
	public Lookup filter(Lookup lookup) throws ServiceException, RemoteException {
		// Same one-element wrapping as the rule flow overload, using the LOOKUP type.
		List<Lookup> lookups = new ArrayList<Lookup>();
		lookups.add(lookup);
		List<Lookup> results = filterLookups(lookups);
		if (results.isEmpty()) {
			return null;
		} else {
			return lookup;
		}
	}

	@Override
	public RuleSet filter(RuleSet ruleSet) throws ServiceException, RemoteException {
		// Same one-element wrapping, using the RULESET type.
		List<RuleSet> ruleSets = new ArrayList<RuleSet>();
		ruleSets.add(ruleSet);
		List<RuleSet> results = filterRuleSets(ruleSets);
		if (results.isEmpty()) {
			return null;
		} else {
			return ruleSet;
		}
	}

	@Override
	public Vocabulary filter(Vocabulary vocab) throws ServiceException, RemoteException {
		// Same one-element wrapping, using the VOCABULARY type.
		List<Vocabulary> vocabs = new ArrayList<Vocabulary>();
		vocabs.add(vocab);
		List<Vocabulary> results = filterVocabularies(vocabs);
		if (results.isEmpty()) {
			return null;
		} else {
			return vocab;
		}
	}

	@Override
	public Folder filter(Folder folder) throws ServiceException, RemoteException {

		// A top-level folder is judged by membership in getFilteredTopLevelFolders, not by
		// association paths.
		if (folder.getTopLevelFolderFlg()) {
			List<Folder> filteredTopLevelFolders = getFilteredTopLevelFolders();
			for (Folder topFoler : filteredTopLevelFolders) {
				if (topFoler.getFolderSk() == folder.getFolderSk()) {
					return folder;
				}
			}
			return null;
		} else {
			// Any other folder needs a FOLDER association whose path lies under an accessible
			// top-level folder.
			List<Folder> folders = new ArrayList<Folder>();
			folders.add(folder);
			EntityFilter<Folder> filter = new EntityFilter<Folder>();

			List<Folder> results = filter.filterEntities(folders, getUserGroup(),FolderObjectType.FOLDER);
			if (results.isEmpty()) {
				return null;
			} else {
				return folder;
			}
		}

	}

	/**
	 * Not reused across calls; each filter request builds its own cache.
	 */
	private UserGroupCache getUserGroup() {
		return new UserGroupCache(getUserSessionFactory().getLocalUser());
	}

	@Override
	public BaseRepository<FolderConfig, Long> getRepository() {
		return repository;
	}

	/**
	 * Same lookup as the second half of getConfigurations: null when nothing is found, and the
	 * first row with an error log when there are several.
	 */
	@Override
	public FolderConfig findByFolderSk(long folderSk) throws ServiceException, RemoteException {
		List<FolderConfig> configs = repository.findByFolderSk(folderSk);
		if (configs.isEmpty()) {
			log.warn("No configuration inforamtion available for top level folder sk "+folderSk);
			return null;
		} else if (configs.size() > 1) {
			log.error("Multiple configurations available for top level folder sk "+folderSk);
		}

		// OK now we have the configuration for the entire project
		FolderConfig config = configs.get(0);

		return config;
	}



}
