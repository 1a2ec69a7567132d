package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.dcm.versions.client.SASVersionProvider;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditSearcher;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Sort;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

/**
 * Service facade over vocabularies, deployments, rule set versions and saved versions. Most
 * methods wrap any failure in SASDecisionDataServiceException and log their elapsed time at debug
 * level.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService,
		ServletContextAware {
	@Autowired
	private UserSessionFactory userSessionFactory;
	

	protected static final Logger logger = Logger
			.getLogger(SASDecisionDataServiceImpl.class);
	/**
	 * Static, so one provider is shared by every instance. saveVersion, getVersions, getVersion
	 * and canProvideForType all read it, so setBrmVersionService must run before any of them.
	 */
	private static SASVersionProvider brmVersionService;

	private ServletContext servletContext;
	private UserContext adminUser;
	private BRMRelationshipService brmRelationshipService;

	@Autowired
	private ExtractedRuleFlowService extractedRuleFlowService;
	@Autowired
	private AuditRecorderInterface auditRecorder;
	@Autowired
	private AuditSearcher auditSearcher;
	@Autowired
	private UserInfoServiceInterface userDetailService;
	@Autowired
	private JobManagementService jobManagementService;
	@Autowired
	private CapabilityService capabilityService;
	@Autowired
	FolderConfigService folderConfigService;
	@Autowired
	private SasWorkspaceManagementService sasWorkspaceManagementService;
	@Autowired
	IdentityInformationService identityInformationService;
	@Autowired
	private ConfigurationServiceInterface configService;
	@Autowired
	private RuleFlowDeployService ruleFlowDeployService;
	private static final long TYPE_LIBRARY = 31L;
	private static final String TYPE_LIBRARY_NAME = "SASLibrary";
	private static final String TYPE_CLASSIFIERMAP_NAME = "ClassifierMap";
	private static final String TYPE_TRANSFORMATION_NAME = "Transformation";

	private boolean isReservedWord(String name)
	{
		VocabService vocabService = ServiceLocator.getVocabService();

		return vocabService.isReservedWord(name);
	}
	

	public UserContext getAdminUser() {
		return adminUser;
	}

	public void setAdminUser(UserContext adminUser) {
		this.adminUser = adminUser;
	}



	public BRMRelationshipService getBrmRelationshipService() {
		return brmRelationshipService;
	}

	public void setBrmRelationshipService(
			BRMRelationshipService brmRelationshipService) {
		this.brmRelationshipService = brmRelationshipService;
	}

	

	private DirectiveServiceInterface directiveService;

	public void setDirectiveService(DirectiveServiceInterface directiveService) {
		this.directiveService = directiveService;
	}

	


	@Override
	public List<VocabListDTO> getVocabularyList()
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			List<VocabListDTO> resultList = new ArrayList<VocabListDTO>();
			VocabService vocabService = ServiceLocator.getVocabService();
			// Ascending by vocabNm, so the list comes back in name order.
			Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "vocabNm"));
			List<Vocabulary> list = vocabService.findAll(sort);

			for (Vocabulary voc : list) {
				VocabListDTO vocabListDTO = new VocabListDTO();
				vocabListDTO = DTOMapper.getVocabListDTO(voc);

				resultList.add(vocabListDTO);

			}

			return resultList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			// Logs milliseconds and whole seconds, with the seconds truncated: 2500 ms logs
			// "second:2".
			logger.debug(".........getVocabularyList........"
					+ "| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}


	
	/**
	 * Only "ruleset" (any case) selects the rule set check. Every other type, including unknown
	 * ones, gets the rule flow check. objectSk must be a Number, or the cast throws
	 * ClassCastException.
	 */
	private void checkPermissionsForVersion(Object objectSk, String objectType) {
		if (objectType.equalsIgnoreCase("ruleset")){
			checkPermissionsOnRuleSet(((Number)objectSk).longValue());
		}else{
			checkPermissionsOnRuleFlow(((Number)objectSk).longValue());
		
		}
	}

	@Override
	public VersionDTO saveVersion(VersionDTO versionDTO)
			throws DCMVersionsException {
		checkPermissionsForVersion(versionDTO.objectSK, versionDTO.objectType);
		return getBrmVersionService().saveVersion(versionDTO);
	}

	@Override
	public List<VersionDTO> getVersions(Object objectSk, String objectType) {
		checkPermissionsForVersion(objectSk, objectType);
		return getBrmVersionService().getVersions(objectSk, objectType);
	}

	@Override
	public VersionDTO getVersion(Object objectSk, String objectType) {
		// The version is fetched first so the permission check can use the objectSK it carries,
		// not the argument that was passed in.
		VersionDTO version = getBrmVersionService().getVersion(objectSk, objectType);
		checkPermissionsForVersion(version.objectSK, objectType);
		return version;
	}

	@Override
	public Boolean canProvideForType(String objectType) {
		return getBrmVersionService().canProvideForType(objectType);
	}

	public static SASVersionProvider getBrmVersionService() {
		return brmVersionService;
	}

	public static void setBrmVersionService(
			SASVersionProvider brmVersionService) {
		SASDecisionDataServiceImpl.brmVersionService = brmVersionService;
	}

	

	@Override
	public List<VocabularyDTO> getAllVocabulary()
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			List<VocabularyDTO> resultList = new ArrayList<VocabularyDTO>();
			VocabService vocabService = ServiceLocator.getVocabService();
			Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "vocabNm"));
			List<Vocabulary> list = vocabService.findAll(sort);

			for (Vocabulary voc : list) {
				VocabularyDTO vocabularyDTO = new VocabularyDTO();
				vocabularyDTO = DTOMapper.getVocabularyDTO(voc, true, true);
				resultList.add(vocabularyDTO);

			}

			return resultList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getAllVocabulary........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	@Override
	public VocabularyDTO getVocabularyById(long vocabSk)
			throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		Vocabulary voc = null;
		try {
			// Permission is checked before the lookup, so a denied caller gets an exception even
			// when the vocabulary does not exist.
			checkPermissionsOnVacabulary(vocabSk);
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			VocabService vocabService = ServiceLocator.getVocabService();

			voc = vocabService.findBySk(vocabSk);
			if (voc == null) {
				// A missing vocabulary gives null, not an exception.
				return null;
			}
			vocabularyDTO = DTOMapper.getVocabularyDTO(voc, true, true);
			return vocabularyDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyById........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));

		}

	}

	@Override
	public List<DeploymentDTO> getDeploymentList(boolean currentOnly)
			throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		try {

			List<DeploymentDTO> resultList = new ArrayList<DeploymentDTO>();
			DeploymentService deploymentService = ServiceLocator
					.getDeploymentService();
			// Descending by deplmtSk, so the highest key comes first.
			Sort sort = new Sort(new Sort.Order(Sort.Direction.DESC, "deplmtSk"));
			List<Deployment> deployments = deploymentService.findAll(sort);

			for (Deployment deployment : deployments) {
				DeploymentDTO deploymentDTO = new DeploymentDTO();

				deploymentDTO = DTOMapper.getDeploymentDTO(deployment);
				resultList.add(deploymentDTO);

			}
			return resultList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getDeploymentList........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));

		}
	}

	@Override
	public DeploymentDTO getDeploymentById(long deploymentId)
			throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();

		try {

			DeploymentDTO deploymentDTO = new DeploymentDTO();
			DeploymentService deploymentService = ServiceLocator
					.getDeploymentService();

			Deployment deployment = deploymentService.findBySk(deploymentId);
			deploymentDTO = DTOMapper.getDeploymentDTO(deployment);
			return deploymentDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getDeploymentById........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));

		}

	}

	public List<RuleSetDTO> getRuleSetListElementsById(
			List<Map<String, Integer>> ruleSetIdVersionSkMapList,
			Map<Long,Map<Long,RuleSetVersion>> ruleSetVersionsPerRuleset
			) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			List<RuleSetDTO> ruleSetList = new ArrayList<RuleSetDTO>();

			for (int i = 0; i< ruleSetIdVersionSkMapList.size(); i++) {
				Map<String, Integer> map = ruleSetIdVersionSkMapList.get(i);
				// A null map or a missing "ruleSetId" stops the loop. Entries collected so far are
				// returned and later entries are skipped.
				if (map == null || map.get("ruleSetId") == null) {
					return ruleSetList;
				}

				long ruleSetSk = map.get("ruleSetId").longValue();
				// A missing "ruleSetVersionId" is treated as 0, which means no specific version
				// was asked for.
				long versionSk = map.get("ruleSetVersionId") == null ? 0
						: map.get("ruleSetVersionId").longValue();
				// This map must contain every requested ruleSetSk. A null result makes keySet() or
				// get() throw, and the error is wrapped below.
				Map<Long,RuleSetVersion> versionMap = ruleSetVersionsPerRuleset.get(ruleSetSk); 
				RuleSetVersion rulesetVersion = null;
				if (versionSk==0) {
					// no version requested: take the highest version key
					Set<Long> keys = versionMap.keySet();
					// Only keys above 0 can win. With keys {3, 7, 5} this picks 7. An empty map
					// leaves highest at 0, get(0) returns null, and the entry is logged and
					// skipped.
					long highest = 0; 
					for (long l : keys) {
						if (l>highest) {
							highest=l;
						}
					}
					// highest is a long, so it is boxed to Long and matches the map's Long keys.
					// An Integer key would never match.
					rulesetVersion = versionMap.get(highest);					
				} else {
					// versionSk is a long, so it is boxed to Long to match the map keys.
					rulesetVersion = versionMap.get(versionSk);
				}

				if (rulesetVersion != null) {
					RuleSetDTO ruleSetDTO = DTOMapper.getRuleSetDTO(
							rulesetVersion,versionMap.values()
							);

					ruleSetList.add(ruleSetDTO);
				} else {
					// An unresolved version is skipped with a warning, so the result can be
					// shorter than the input.
					logger.warn("Can not find the RuleSet with sk:"
							+ ruleSetIdVersionSkMapList.get(i));
				}

			}
			return ruleSetList;

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetListElementsById........"
					+ "| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));

		}

	}

	@Override
	public List<RuleSetDTO> getRuleSetListElementsById(
			List<Map<String, Integer>> ruleSetIdVersionSkMapList)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			List<RuleSetDTO> ruleSetList = new ArrayList<RuleSetDTO>();

			for (int i = 0; i< ruleSetIdVersionSkMapList.size(); i++) {
				Map<String, Integer> map = ruleSetIdVersionSkMapList.get(i);
				// Same early stop as the map-based overload: a bad entry ends the loop and returns
				// what has been collected so far.
				if (map == null || map.get("ruleSetId") == null) {
					return ruleSetList;
				}

				long ruleSetSk = map.get("ruleSetId").longValue();
				long versionSk = map.get("ruleSetVersionId") == null ? 0
						: map.get("ruleSetVersionId").longValue();

				RuleSetVersion rulesetVersion = null;
				if (versionSk==0) {
					// With no version given, the service decides which version is the default. The
					// overload above picks the highest key itself.
					rulesetVersion = ServiceLocator.getRuleSetVersionsService().getDefaultRulesetVersion(ruleSetSk, false);	
				} else {
					rulesetVersion = ServiceLocator.getRuleSetVersionsService().findBySk(versionSk);
				}
								

				if (rulesetVersion != null) {
					List<RuleSetVersion> versions = ServiceLocator.getRuleSetVersionsService().getSortedRulesetVersions(ruleSetSk);
					RuleSetDTO ruleSetDTO = DTOMapper.getRuleSetDTO(
							rulesetVersion,versions
							);

					ruleSetList.add(ruleSetDTO);
				} else {
					logger.warn("Can not find the RuleSet with sk:"
							+ ruleSetIdVersionSkMapList.get(i));
				}

			}
			return ruleSetList;

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetListElementsById........"
					+ "| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));

		}

	}

	

	

	

	@Override
	public void deleteVocabulary(long vocabSk, boolean logicalDelete)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String vocabName = "";
		try {

			VocabService vocabService = ServiceLocator.getVocabService();
			// The lookup comes before the permission check so vocabName is set for the in-use
			// messages built in the catch below.
			Vocabulary voc = vocabService.findBySk(vocabSk);
			if (voc == null) {
				logger.warn("This object has been deleted by another user.vocabsk:"
						+ vocabSk);
				// Code 9 means the object is already gone. This is rethrown unchanged by the
				// SASDecisionDataServiceException catch below.
				throw new SASDecisionDataServiceException(
						"Vocabulary.DeleteError.Message.Simple.txt",
						9);
			}
			vocabName = voc.getVocabNm();
			checkPermissionsOnVacabulary(vocabSk);

			vocabService.deleteWithCheck(voc);
		} catch (HibernateOptimisticLockingFailureException lockEx) {
			logger.info(lockEx);
			throw new SASDecisionDataServiceException(
					"Vocabulary.UpdateByOtherError.Message.txt",
					3);
		} catch (DataIntegrityViolationException dataEx) {
			Throwable cause = dataEx.getCause();
			if (cause != null && cause instanceof ConstraintViolationException) {
				logger.info(cause);
				// A constraint name containing "decision" selects the decision-specific in-use
				// message. Any other constraint gets the generic in-use message. Both use code 7
				// and include the vocabulary name.
				if (((ConstraintViolationException) cause)
						.getConstraintName().contains("decision")) {
					throw new SASDecisionDataServiceException(
							"Vocabulary.DecisionInuseDeleteError.Message.fmt.txt",
							new String[] { vocabName },
							7);

				} else {
					throw new SASDecisionDataServiceException(
							"Vocabulary.InuseDeleteError.Message.fmt.txt",
							new String[] { vocabName },
							7);
				}

			} else {
				logger.error(dataEx);
				throw new SASDecisionDataServiceException(dataEx);
			}

		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteVocabulary........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));

		}

	}

	@Override
	public List<ResultInBatchDTO> deleteVocabularies(
			List<InputInBatchDTO> vocabularies)
			throws SASDecisionDataServiceException {

		List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
		// Each item is deleted on its own, so one failure never stops the rest of the batch. Every
		// input gets exactly one result, added in the finally block.
		for (InputInBatchDTO input : vocabularies) {
			int errorCode = 0;
			String failureReason = null;
			long folderSk;
			try {
				// skPath is echoed back as the outcome id. If it is null or not numeric, 0 is
				// used.
				folderSk = Long.parseLong(input.getSkPath());
			} catch (Exception e) {
				folderSk = 0;
			}

			try {
				// logicalDelete is always false here.
				deleteVocabulary(input.getId(), false);
			} catch (SASDecisionDataServiceException ex) {
				failureReason = ex.getMessage();
				errorCode = ex.getErrorcode();
				logger.error(ex);
			} catch (Exception ex) {
				failureReason = ex.getMessage();
				// Failures outside the service exception get code -1. Success keeps code 0 and a
				// null message.
				errorCode = -1;
				logger.error(ex);
			} finally {
				ResultInBatchDTO sr = new ResultInBatchDTO();
				sr.setOriginalId(input.getId());
				sr.setOutcomeId(folderSk);
				sr.setOriginalPath(input.getPath());
				sr.setReturnCode(errorCode);
				sr.setMessage(failureReason);
				result.add(sr);
			}

		}
		return result;
	}

	@Override
	public VocabularyDTO insertVocabulary(long folderSk, VocabularyDTO vocabDTO)
			throws SASDecisionDataServiceException {
		
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(folderSk);
		
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary voc = new Vocabulary();
			// Validation runs before mapping and saving, so a rejected name or description never
			// reaches the store.
			validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
			voc = POMapper.getVocabulary(vocabDTO, false, false);

			voc.setVocabCreateUserNm(getUserDisplayName());
			voc.setVocabModUserNm(getUserDisplayName());

			// The vocabulary is saved before the folder is looked up and linked.
			voc = vocabService.saveWithCheck(voc);

			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderSk);
			if (folder == null) {
				logger.warn("This object has been deleted by another user.foldersk:"
						+ folderSk);
				throw new SASDecisionDataServiceException(
						"Folder.DeleteError.Message.Simple.txt",
						9);
			}
			folderService.appendItemToFolder(folder, voc);
			return DTOMapper.getVocabularyDTO(voc, false, false);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (DataIntegrityViolationException dataEx) {
			Throwable cause = dataEx.getCause();
			if (cause != null && cause instanceof ConstraintViolationException) {
				logger.info(cause);
				String warnMsgIndex = "";
				if (((ConstraintViolationException) cause)
						.getConstraintName().endsWith("VOCAB_NM_UX")) {
					warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
				} else {
					warnMsgIndex = "Constraint.Error.Message.txt";

				}
				throw new SASDecisionDataServiceException(warnMsgIndex,
						7);

			} else {
				logger.error(dataEx);
				throw new SASDecisionDataServiceException(dataEx);
			}

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertVocabulary........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	@Override
	public VocabularyDTO insertCopiedVocabulary(long folderSk, VocabularyDTO vocabDTO,long fromSk)
			throws SASDecisionDataServiceException {
		
		long start = System.currentTimeMillis();
		try {
			// The caller needs permission on both the target folder and the source vocabulary.
			checkPermissionsOnFolder(folderSk);
			checkPermissionsOnVacabulary(fromSk);
		
			VocabService vocabService = ServiceLocator.getVocabService();
	
			// User names are set on the passed DTO before it goes to copyVocabulary. This changes
			// the caller's object.
			vocabDTO.setVocabCreateUserNm(getUserDisplayName());
			vocabDTO.setVocabModUserNm(getUserDisplayName());

			Vocabulary voc = vocabService.copyVocabulary(folderSk, fromSk, vocabDTO);
			
			return DTOMapper.getVocabularyDTO(voc, true, true);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (DataIntegrityViolationException dataEx) {
			Throwable cause = dataEx.getCause();
			if (cause != null && cause instanceof ConstraintViolationException) {
				logger.info(cause);
				String warnMsgIndex = "";
				// Same constraint mapping as insertVocabulary: a name ending in "VOCAB_NM_UX"
				// gives the duplicate-name message, and code 7 in both cases.
				if (((ConstraintViolationException) cause)
						.getConstraintName().endsWith("VOCAB_NM_UX")) {
					warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
				} else {
					warnMsgIndex = "Constraint.Error.Message.txt";

				}
				throw new SASDecisionDataServiceException(warnMsgIndex,
						7);

			} else {
				logger.error(dataEx);
				throw new SASDecisionDataServiceException(dataEx);
			}

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertVocabulary........" + "| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

}
