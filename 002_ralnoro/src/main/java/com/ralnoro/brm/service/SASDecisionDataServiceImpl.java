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
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import org.apache.commons.lang.StringUtils;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FolderObjectAssocDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import java.util.Date;
import org.hibernate.envers.exception.RevisionDoesNotExistException;
import org.springframework.beans.BeanUtils;
import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.Resource;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;
import org.springframework.transaction.annotation.Transactional;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import flex.messaging.io.ArrayCollection;
import java.lang.reflect.Field;
import com.ralnoro.brm.dto.RuleActionXVocabTermDTO;
import com.ralnoro.brm.dto.RuleCondXVocabTermDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.rulestudio.expression.ActionExpression;
import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.ConditionExpression;
import com.ralnoro.rulestudio.expression.TermReference;
import java.util.TreeSet;
import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.dcm.workflow.client.WorkflowFacadeInterface;
import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.audit.client.AuditEntry;
import java.rmi.RemoteException;
import com.ralnoro.brm.dto.FunctionDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.LookupValueDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.rulestudio.expression.Ds2FunctionValidator;
import com.ralnoro.rulestudio.expression.Function;
import com.ralnoro.brm.dto.RuleFlowPublishedHistoryDTO;
import com.ralnoro.svcs.audit.client.AuditSearchCriteria;
import com.ralnoro.svcs.audit.client.SearchResults;
import com.ralnoro.brm.dto.ErrorLogDTO;
import com.ralnoro.brm.dto.RuleSetIdListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetListForSectionDTO;
import org.springframework.security.access.AccessDeniedException;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.job.DCMJobInfo;
import com.ralnoro.brm.job.DCMJobStatusDTO;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.dto.RuleFlowTestInputMapDTO;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.brm.dto.RuleFiredInfoDTO;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleFlowLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleGenerateParameterDTO;
import au.com.bytecode.opencsv.CSVWriter;
import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.framework.commons.holders.SessionHolder;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.svcs.audit.client.ActionExecutor;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.validation.client.SASProduct;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
import com.ralnoro.commons.restsupport.query.QueryResult;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityQueryOptions;
import java.util.LinkedHashSet;
import java.util.Properties;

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
						SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			vocabName = voc.getVocabNm();
			checkPermissionsOnVacabulary(vocabSk);

			vocabService.deleteWithCheck(voc);
		} catch (HibernateOptimisticLockingFailureException lockEx) {
			logger.info(lockEx);
			throw new SASDecisionDataServiceException(
					"Vocabulary.UpdateByOtherError.Message.txt",
					SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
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
						SASDecisionDataServiceException.OBJECT_NOT_FOUND);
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
						SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);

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
						SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);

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
    public List<ResultInBatchDTO> duplicateVocabularies(
            List<InputInBatchDTO> vocabularies, long folderSk)
            throws SASDecisionDataServiceException {
        // The permission check and the folder existence check run once, before the loop. If either
        // fails, the whole batch is rejected and no per-item results are returned.
        checkPermissionsOnFolder(folderSk);
        FolderService folderService = ServiceLocator.getFolderService();
        Folder folder = folderService.findBySk(folderSk);
        if (null == folder) {
            logger.warn(
                    "The folder object has been deleted. foldersk:" + folderSk);
            throw new SASDecisionDataServiceException(
                    "Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        VocabService vocabService = ServiceLocator.getVocabService();
        List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
        // One DTO is reused for every copy. Only the name changes between iterations, so any other
        // field set on it would carry over to every copy.
        VocabularyDTO vocabularyDTO = new VocabularyDTO();
        // Each input produces exactly one result, in input order, whether or not its copy
        // succeeded.
        for (InputInBatchDTO input : vocabularies) {
            long fromSk = input.getId();
            // Stays 0 when the copy fails, so a failed item reports outcome id 0.
            long newId = 0;
            int errorCode = 0;
            String newName = (String) input.getData();
            String origPath = input.getPath();

            vocabularyDTO.setVocabNm(newName);
            String failureReason = null;
            try {
                checkPermissionsOnVacabulary(fromSk);
                newId = vocabService.copyVocabulary(folderSk, fromSk,
                        vocabularyDTO).getVocabSk();
            } catch (SASDecisionDataServiceException ex) {
                failureReason = ex.getMessage();
                errorCode = ex.getErrorcode();
                logger.error(ex);
            } catch (Exception ex) {
                failureReason = ex.getMessage();
                errorCode = -1;
                logger.error(ex);
            } finally {
                // Built in finally so a failure still records the original id, path and requested
                // name next to the error code and message.
                ResultInBatchDTO r = new ResultInBatchDTO();
                r.setOriginalId(fromSk);
                r.setOriginalPath(origPath);
                r.setOutcomeId(newId);
                r.setOutcomeName(newName);
                r.setReturnCode(errorCode);
                r.setMessage(failureReason);
                result.add(r);
            }
        }
        return result;
    }

    @Override
    public VocabularyDTO updateVocabulary(long folderId,
            VocabularyDTO vocabDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            VocabService vocabService = ServiceLocator.getVocabService();
            // Validation runs before mapping, so an invalid name or description never reaches the
            // database.
            validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
            Vocabulary voc = new Vocabulary();
            voc = POMapper.getVocabulary(vocabDTO, true, true);
            // A parent term key of 0 means the term has no parent. It is stored as null rather
            // than as key 0.
            for (VocabularyEntity ve : voc.getVocabularyEntities()) {
                for (VocabularyTerm vocabTerm : ve.getVocabularyTerms()) {
                    if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0) {
                        vocabTerm.setVocabTermParentTermSk(null);
                    }
                }
            }
            voc.setVocabModUserNm(getUserDisplayName());
            vocabService.update(folderId, voc);

            // Re-read after the update so the returned DTO reflects what was stored. A null here
            // means another user deleted the vocabulary, which is reported with code 9.
            voc = vocabService.findBySk(voc.getVocabSk());
            if (voc == null) {
                logger.warn(
                        "This object has been deleted by another user.vocabsk:"
                                + vocabDTO.getVocabSk());
                throw new SASDecisionDataServiceException(
                        "Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            vocabDTO = DTOMapper.getVocabularyDTO(voc, true, true);

            return vocabDTO;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException(
                    "General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null
                    && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                String warnMsgIndex = "";
                // A constraint whose name ends in VOCAB_NM_UX is the unique vocabulary name. Any
                // other constraint gets the generic message. Both use code 7.
                if (((org.hibernate.exception.ConstraintViolationException) ta)
                        .getConstraintName().endsWith("VOCAB_NM_UX")) {
                    warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
                } else {
                    warnMsgIndex = "Constraint.Error.Message.txt";
                }
                throw new SASDecisionDataServiceException(warnMsgIndex, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }
            logger.error(je);
            throw new SASDecisionDataServiceException(je);
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            // Logs elapsed milliseconds and whole seconds, for example 2500 ms gives second:2.
            long end = System.currentTimeMillis();
            logger.debug(".........updateVocabulary........| Time:"
                    + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    @Override
    public VocabularyDTO saveVocabulary(VocabularyDTO vocabDTO)
            throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
            VocabService vocabService = ServiceLocator.getVocabService();
            Vocabulary voc = new Vocabulary();
            voc = POMapper.getVocabulary(vocabDTO, true, true);
            for (VocabularyEntity ve : voc.getVocabularyEntities()) {
                for (VocabularyTerm vocabTerm : ve.getVocabularyTerms()) {
                    // Same rule as in updateVocabulary: a parent key of 0 is stored as null.
                    if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0) {
                        vocabTerm.setVocabTermParentTermSk(null);
                    }
                }
            }

            voc.setVocabModUserNm(getUserDisplayName());
            // The saved object, not the mapped one, is converted back, so the returned DTO carries
            // any values assigned on save.
            voc = vocabService.saveWithCheck(voc);
            vocabDTO = DTOMapper.getVocabularyDTO(voc, true, true);

            return vocabDTO;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException(
                    "General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null
                    && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                logger.info(ta);
                String warnMsgIndex = "";
                if (((org.hibernate.exception.ConstraintViolationException) ta)
                        .getConstraintName().endsWith("VOCAB_NM_UX")) {
                    warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
                } else {
                    warnMsgIndex = "Constraint.Error.Message.txt";
                }
                throw new SASDecisionDataServiceException(warnMsgIndex, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }
            logger.error(je);
            throw new SASDecisionDataServiceException(je);
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........saveVocabulary........| Time:"
                    + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    /**
     * Returns null when any argument is null, when nothing matches, or when the lookup throws.
     * Callers cannot tell these cases apart. When several terms match, only the first is returned.
     */
    public VocabularyTerm findTerm(Vocabulary vocab, String entityName,
            String termName) {

        long start = System.currentTimeMillis();
        try {
            if (vocab == null || entityName == null || termName == null) {
                return null;
            }
            VocabTermService vocabTermService = ServiceLocator
                    .getVocabTermService();
            List<VocabularyTerm> list = vocabTermService
                    .getVocabTermListByName(vocab.getVocabNm(), entityName,
                            termName);
            if (list.size() <= 0) {
                return null;
            } else {
                return list.get(0);
            }
        } catch (Exception e) {
            logger.error(e);
            return null;
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........findTerm........| Time:" + (end - start)
                    + " |second:" + (end - start) / 1000);
        }
    }

    @Override
    public RuleSetForHoriDTO insertRuleSet(long folderId,
            RuleSetForHoriDTO ruleSetDTO)
            throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        // Only a new rule set, with id 0, may be inserted. This check sits outside the try block,
        // so its exception is thrown directly and is not timed.
        if (ruleSetDTO.getRuleSetSk() != 0) {
            logger.error("The id of the ruleset is not 0");
            throw new SASDecisionDataServiceException(
                    "Ruleset.IdError.Message.txt");
        }
        try {

            FolderService folderService = ServiceLocator.getFolderService();
            RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
            // Name and description are validated before the folder permission check.
            validateRuleSetNameDesc(ruleSetDTO.getRuleSetNm(),
                    ruleSetDTO.getRuleSetVersionShortDesc());
            checkPermissionsOnFolder(folderId);

            Folder folder = folderService.loadFolderWithContent(folderId);
            // Must run before mapping so that the rule set and its rules, conditions and actions
            // carry the audit user names.
            fixupRulesetVersionCreationNameAndDate(ruleSetDTO);
            RuleSet ruleSet = POMapper.getRuleSet(ruleSetDTO);
            // The rule set's audit fields and descriptions are copied from the version fields of
            // the DTO.
            ruleSet.setRuleSetModUserNm(ruleSetDTO.getRuleSetVersionModUserNm());
            ruleSet.setRuleSetCreateUserNm(
                    ruleSetDTO.getRuleSetVersionCreateUserNm());
            ruleSet.setRuleSetCreateDttm(
                    ruleSetDTO.getRuleSetVersionCreateDttm());
            ruleSet.setRuleSetVersionShortDesc(
                    ruleSetDTO.getRuleSetVersionShortDesc());
            ruleSet.setRuleSetVersionLongDesc(
                    ruleSetDTO.getRuleSetVersionLongDesc());
            // Saved before it is appended to the folder, so the folder link uses the persisted
            // rule set.
            ruleSet = rulesetservice.saveWithCheck(folderId, ruleSet);
            folderService.appendItemToFolder(folder, ruleSet);
            // Set before the version is mapped, so the version is built from a DTO that holds the
            // new rule set's key.
            ruleSetDTO.setRuleSetSk(ruleSet.getRuleSetSk());

            RulesetVersionService rulesetVersionService = ServiceLocator
                    .getRuleSetVersionsService();
            RuleSetVersion ruleSetVersion = POMapper
                    .getRuleSetVersion(ruleSetDTO);

            // The returned DTO is built from the version before it is saved. The two keys assigned
            // on save are copied in afterwards.
            ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(ruleSetVersion);
            ruleSetVersion = rulesetVersionService.save(ruleSetVersion);
            ruleSetDTO.setCurrentVersionSk(ruleSetVersion.getRuleSetVersionSk());
            ruleSetDTO.setRuleSetVersionSk(ruleSetVersion.getRuleSetVersionSk());
            return ruleSetDTO;
        } catch (DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null
                    && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                logger.info(ta);
                throw new SASDecisionDataServiceException(
                        "Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }
            logger.error(je);
            throw new SASDecisionDataServiceException(je);
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........insertRuleSet........| Time:"
                    + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    /**
     * A create user name is filled in only where none is set, so existing creators are kept. The
     * modify user name is always overwritten with the current user, at every level of the rule
     * set.
     */
    private void fixupRulesetVersionCreationNameAndDate(
            RuleSetForHoriDTO ruleSetDTO) throws Exception {
        String username = getUserDisplayName();
        if (StringUtils.isEmpty(ruleSetDTO.getRuleSetVersionCreateUserNm())) {
            ruleSetDTO.setRuleSetVersionCreateUserNm(username);
        }

        ruleSetDTO.setRuleSetVersionModUserNm(username);
        List<RuleForHoriDTO> rules = ruleSetDTO.getRulesforHori();
        for (RuleForHoriDTO rule : rules) {
            if (StringUtils.isEmpty(rule.getRuleCreateUserNm())) {
                rule.setRuleCreateUserNm(username);
            }
            rule.setRuleModUserNm(username);

            List<RuleConditionForHoriDTO> conditons = rule.getConditions();
            List<RuleActionForHoriDTO> actions = rule.getActions();
            for (RuleConditionForHoriDTO condition : conditons) {
                if (StringUtils.isEmpty(condition.getRuleCondition()
                        .getRuleCondCreateUserNm())) {
                    condition.getRuleCondition()
                            .setRuleCondCreateUserNm(username);
                }
                condition.getRuleCondition().setRuleCondModUserNm(username);
            }
            for (RuleActionForHoriDTO action : actions) {
                if (StringUtils.isEmpty(action.getRuleAction()
                        .getRuleActionCreateUserNm())) {
                    action.getRuleAction()
                            .setRuleActionCreateUserNm(username);
                }
                action.getRuleAction().setRuleActionModUserNm(username);
            }
        }

    }

    @Override
    public void deleteRuleSet(long ruleSetId)
            throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        // Captured before the delete so a constraint failure can name the rule set in its message.
        // It stays empty if the lookup itself throws.
        String rulesetName = "";
        try {
            RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
            RuleSet ruleset = ruleSetService.findBySk(ruleSetId);
            // A rule set that is already gone is reported with code 9 instead of being treated as
            // a successful delete.
            if (ruleset == null) {
                logger.info("This object has been deleted by another user.sk:"
                        + ruleSetId);
                throw new SASDecisionDataServiceException(
                        "Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            rulesetName = ruleset.getRuleSetNm();
            checkPermissionsOnRuleSet(ruleSetId);
            ruleSetService.deleteWithCheck(ruleset);

        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException(
                    "General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null
                    && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                logger.info(ta);
                // A constraint violation on delete means other data still refers to this rule set.
                // It is reported with the rule set name and code 7.
                throw new SASDecisionDataServiceException(
                        "Ruleset.DeleteError.Message.fmt.txt",
                        new String[] { rulesetName }, 7);
            }
            logger.error(je);
            throw new SASDecisionDataServiceException(je);
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........deleteRuleSet........| Time:"
                    + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    /**
     * Each rule set is deleted independently. A failure is recorded in that entry's result and
     * does not stop the remaining deletes.
     */
    @Override
    public List<ResultInBatchDTO> deleteRuleSets(List<InputInBatchDTO> rulesets)
            throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            Iterator<InputInBatchDTO> entryItr = rulesets.iterator();
            List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
            while (entryItr.hasNext()) {
                InputInBatchDTO rsEntry = entryItr.next();
                int errorCode = 0;
                String failureReason = null;
                try {
                    deleteRuleSet(rsEntry.getId());
                } catch (SASDecisionDataServiceException ex) {
                    failureReason = ex.getMessage();
                    errorCode = ex.getErrorcode();
                    logger.error(ex);
                } catch (Exception ex) {
                    failureReason = ex.getMessage();
                    errorCode = -1;
                    logger.error(ex);
                } finally {
                    // Exactly one result per input entry, in input order. Return code 0 with a
                    // null message means the delete succeeded.
                    ResultInBatchDTO sr = new ResultInBatchDTO();
                    sr.setOriginalId(rsEntry.getId());
                    sr.setOriginalPath(rsEntry.getPath());
                    sr.setReturnCode(errorCode);
                    sr.setMessage(failureReason);
                    result.add(sr);
                }
            }
            return result;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........deleteRuleSetMultiple........| Time:"
                    + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    /**
     * Returns maps keyed by the object type or subtype name. The timer is reset before each step,
     * so each debug line shows only that step's duration.
     */
    private Map<String, Map<Long, ?>> loadAllEntities() {
        Map<String, Map<Long, ?>> results = new HashMap<String, Map<Long, ?>>();
        FolderService folderService = ServiceLocator.getFolderService();
        RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
        VocabService vocabService = ServiceLocator.getVocabService();
        ServiceLocator.getVocabTermService();
        RulesetVersionService rSVS = ServiceLocator
                .getRuleSetVersionsService();
        DeploymentService deploymentService = ServiceLocator
                .getDeploymentService();
        VocabularyEntityService vocabEntityService = ServiceLocator
                .getVocabularyEntityService();
        RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
        LookupService lookupService = ServiceLocator.getLookupService();

        long start = System.currentTimeMillis();

        List<RuleSet> ruleSets = ruleSetService.findAll();
        logger.debug(".........rule sets Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectType.RULESET.toString(),
                createBaseEntityMap(ruleSets));
        start = System.currentTimeMillis();
        List<RuleFlow> ruleFlows = ruleFlowService.findAll();
        logger.debug(".........rule flows Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectType.RULEFLOW.toString(),
                createBaseEntityMap(ruleFlows));
        start = System.currentTimeMillis();
        List<Vocabulary> vocabs = vocabService.findAll();
        logger.debug(".........Vocabs Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectType.VOCABULARY.toString(),
                createBaseEntityMap(vocabs));
        start = System.currentTimeMillis();
        // Lookups are loaded here, but their map is added only after deployments.
        List<Lookup> lookups = lookupService.findAll();
        logger.debug(".........Lookups Time:"
                + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        List<VocabularyEntity> entities = vocabEntityService.findAll();
        logger.debug(".........Entities Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectSubTypes.ENTITY.toString(),
                createVocabEntityMap(entities));

        start = System.currentTimeMillis();
        // Terms are taken from the entities already loaded, so no separate term query is made.
        results.put(FolderObjectAssoc.FolderObjectSubTypes.TERM.toString(),
                createVocabTermMap(entities));
        logger.debug(".........Terms Time:"
                + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();

        List<Deployment> deployments = deploymentService.findAll();
        logger.debug(".........Deployments Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectType.DEPLOYMENT.toString(),
                createDeploymentMap(deployments));

        results.put(FolderObjectAssoc.FolderObjectType.LOOKUP.toString(),
                createBaseEntityMap(lookups));

        start = System.currentTimeMillis();
        List<Folder> folders = folderService.findAll();
        logger.debug(".........Folders Time:"
                + (System.currentTimeMillis() - start));
        results.put(FolderObjectAssoc.FolderObjectType.FOLDER.toString(),
                createBaseEntityMap(folders));

        start = System.currentTimeMillis();

        List<RuleSetVersion> versionObjList = rSVS.findAll();
        results.put(FolderObjectAssoc.FolderObjectSubTypes.RULESETVERSION.toString(),
                createRuleSetVersionMap(versionObjList));
        logger.debug(".........Rule Set Version Time:"
                + (System.currentTimeMillis() - start));
        return results;
    }

    /**
     * Groups versions by the primary key of their rule set. Within each list, versions keep the
     * order of the input list.
     */
    private Map<Long, List<RuleSetVersion>> createRuleSetVersionMap(
            List<RuleSetVersion> versions) {
        Map<Long, List<RuleSetVersion>> hashedEntities = new HashMap<Long, List<RuleSetVersion>>();
        for (RuleSetVersion version : versions) {
            List<RuleSetVersion> existingEntities = hashedEntities
                    .get(version.getRuleSet().getPk());
            if (existingEntities == null) {
                existingEntities = new ArrayList<RuleSetVersion>();
                hashedEntities.put(version.getRuleSet().getPk(),
                        existingEntities);
            }
            existingEntities.add(version);
        }

        return hashedEntities;
    }

    private Map<Long, List<Deployment>> createDeploymentMap(
            List<Deployment> deployments) {
        // Newest deployments first
        Collections.sort(deployments, new Comparator<Deployment>() {
            @Override
            public int compare(Deployment o1, Deployment o2) {
                // A deployment with no create time is logged and compared as equal to any other.
                if (o1.getDeplmtCreateDttm() == null) {
                    logger.error("Deployment with invalid create time "
                            + o1.getPk());
                    return 0;
                }
                if (o2.getDeplmtCreateDttm() == null) {
                    logger.error("Deployment with invalid create time "
                            + o2.getPk());
                    return 0;
                }
                // Negating the comparison gives descending order, so a later create time sorts
                // first.
                return -1 * o1.getDeplmtCreateDttm()
                        .compareTo(o2.getDeplmtCreateDttm());
            }
        });
        Map<Long, List<Deployment>> hashedEntities = new HashMap<Long, List<Deployment>>();
        // Groups deployments by the key of their rule flow.
        for (Deployment deployment : deployments) {
            List<Deployment> existingEntities = hashedEntities
                    .get(deployment.getRuleFlow().getRuleFlowSk());
            if (existingEntities == null) {
                existingEntities = new ArrayList<Deployment>();
                hashedEntities.put(
                        deployment.getRuleFlow().getRuleFlowSk(),
                        existingEntities);
            }
            existingEntities.add(deployment);
        }
        return hashedEntities;
    }

    /**
     * Groups vocabulary entities by the primary key of their vocabulary, keeping input order
     * within each list.
     */
    private Map<Long, List<VocabularyEntity>> createVocabEntityMap(
            List<VocabularyEntity> entities) {
        Map<Long, List<VocabularyEntity>> hashedEntities = new HashMap<Long, List<VocabularyEntity>>();
        for (VocabularyEntity entity : entities) {
            List<VocabularyEntity> existingEntities = hashedEntities
                    .get(entity.getVocabulary().getPk());
            if (existingEntities == null) {
                existingEntities = new ArrayList<VocabularyEntity>();
                hashedEntities
                        .put(entity.getVocabulary().getPk(),
                                existingEntities);
            }
            existingEntities.add(entity);
        }

        return hashedEntities;
    }

	/**
	 * Keys each entity's term list by its pk. Entities with a duplicate pk keep only the last
	 * list.
	 */
	private Map<Long, List<VocabularyTerm>> createVocabTermMap(List<VocabularyEntity> entities){
		Map<Long, List<VocabularyTerm>> hashedEntities = new HashMap<Long, List<VocabularyTerm>>();
		for(VocabularyEntity entity : entities){
			List<VocabularyTerm> terms = entity.getVocabularyTerms();
			hashedEntities.put(entity.getPk(), terms);
		}
		return hashedEntities;
	}
	
	/**
	 * Indexes entities by pk. Entities with a duplicate pk keep only the last one seen.
	 */
	private Map<Long, BaseEntity> createBaseEntityMap(List<? extends BaseEntity> entities){
		Map<Long, BaseEntity> hashedEntities = new HashMap<Long, BaseEntity>();
		for(BaseEntity entity : entities){
			hashedEntities.put(entity.getPk(), entity);
		}
		return hashedEntities;
	}

	@Override
	public List<String> getReservedWords()
	{
		VocabService vocService = ServiceLocator.getVocabService();
		return vocService.getReservedWords();
	}

	@Override
	public List<FolderDTO> getFolderList() throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		Long revisionNumber;
		try
		{
			// A null revision is kept deliberately. getFolderDTO then lists only subfolders and
			// lookups and leaves out rulesets, ruleflows and vocabularies.
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		}
		catch (RevisionDoesNotExistException e1)
		{
			revisionNumber = null;
		}
		try
		{
			Map<String, Map<Long, ?>> objects = loadAllEntities();
			List<Folder> topLevelFolders = folderConfigService.getFilteredTopLevelFolders();
			List<FolderDTO> retList = new ArrayList<FolderDTO>();
			FolderDTO folderDTO = null;
			Boolean folderConfigEnabled = false;
			// The config fields (test data path, test library folder, metadata group) are only
			// filled in when authorization is on and the current user is a folder-config admin.
			if (isAuthorizationEnabled() && folderConfigService.isCurrentUserFolderConfigAdmin()) {
				folderConfigEnabled = true;
			}
			for (Folder folder : topLevelFolders)
			{
				folderDTO = getFolderDTO(folder, objects, revisionNumber);
				if (folderConfigEnabled){
					FolderConfig folderConfig = folderConfigService.findByFolderSk(folder.getFolderSk());
					if (folderConfig != null){
						folderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
						folderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
						folderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
					}
				}
				retList.add(folderDTO);
			}
			return retList;
		}
		catch (Exception e)
		{
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderList........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}
	
	/**
	 * Builds the DTO tree recursively from the preloaded maps, not per-object queries. A null
	 * folder yields null. Children are listed only when they map to a non-null object.
	 */
	private FolderDTO getFolderDTO(Folder folder, Map<String, Map<Long, ?>> folderObjects, Long revisionNumber)
	{
		if (folder == null)
			return null;
		FolderDTO folderDTO = new FolderDTO();
		BeanUtils.copyProperties(folder, folderDTO);

		List<FolderObjectAssoc> folderObjAssoc = folder.getFolderObjectAssocs();
		if (folderObjAssoc == null || folderObjAssoc.size() <= 0)
			return folderDTO;

		List<FolderObjectAssocDTO> folderObjList = new ArrayList<FolderObjectAssocDTO>();
		FolderObjectAssocDTO folderObjectAssocDTO = null;
		for(FolderObjectAssoc foa: folderObjAssoc){
			long sk = foa.getFolderObjectSk();
			Object obj = null;
			// Requires a map for every type code that occurs in the associations. The sk lookup
			// itself may return null, which the branches below handle.
			Object modelObject = folderObjects.get(foa.getFolderObjectTypeCd()).get(sk);
			if(FolderObjectAssoc.FolderObjectType.FOLDER.toString().equals(foa.getFolderObjectTypeCd())){
				// A missing subfolder yields a null DTO, so its association is dropped at the obj
				// check below.
				FolderDTO afolderDTO = getFolderDTO((Folder)modelObject, folderObjects, revisionNumber);
				obj = afolderDTO;
			}
			else if(FolderObjectAssoc.FolderObjectType.LOOKUP.toString().equals(foa.getFolderObjectTypeCd())){
				try{
					LookupDTO lookupDTO = new LookupDTO();
					// lookupLoads is excluded from the copy, so the listing never carries lookup
					// load data.
					BeanUtils.copyProperties(modelObject, lookupDTO, new String[] {"lookupLoads"});
					obj = lookupDTO;
				}catch(IllegalArgumentException e){
					logger.warn("The Lookup Object does not exist. SK:"+sk);
				}
			}
			else if (revisionNumber != null)
			{
				if(FolderObjectAssoc.FolderObjectType.RULESET.toString().equals(foa.getFolderObjectTypeCd()))
				{
					// Rulesets that are missing are skipped without a log entry, unlike ruleflows
					// and vocabularies.
					if (modelObject == null)
						continue;
					long start2 = System.currentTimeMillis();
					// Rulesets are mapped without the revision number, while ruleflows below
					// receive it.
					RuleSetDTO rulesetDTO = DTOMapper.getRuleSetDTOHashed((RuleSet)modelObject, false, null, folderObjects);
					logger.debug(".......Rule Set DTO timing "+(System.currentTimeMillis()-start2));
					obj = rulesetDTO;
				}
				else if(FolderObjectAssoc.FolderObjectType.RULEFLOW.toString().equals(foa.getFolderObjectTypeCd()))
				{
					if (modelObject == null){
						logger.warn(	"The RuleFlow Object does not exist. SK:" + sk	);
						continue;
					}
					long start2 = System.currentTimeMillis();
					RuleFlowDTO ruleFlowDTO = DTOMapper.getRuleFlowDTOHashed((RuleFlow) modelObject, false, revisionNumber, folderObjects);
					logger.debug(".......Rule Flow DTO timing "+(System.currentTimeMillis()-start2));
					obj= ruleFlowDTO;
				}
				else if(FolderObjectAssoc.FolderObjectType.DEPLOYMENT.toString().equals(foa.getFolderObjectTypeCd()))
				{
					// deployments are not listed in the folder contents
				}
				else if(FolderObjectAssoc.FolderObjectType.VOCABULARY.toString().equals(foa.getFolderObjectTypeCd()))
				{
					if (modelObject == null){
						logger.warn(	"The Vocabulary Object does not exist. SK:" + sk	);
						continue;
					}
					long start2 = System.currentTimeMillis();						
					VocabularyDTO vocabDTO = DTOMapper.getVocabularyDTOHashed((Vocabulary) modelObject, true, true, folderObjects);
					logger.debug(".......Vocab DTO timing "+(System.currentTimeMillis()-start2));
					obj= vocabDTO;
				}
			}
			
			// Only associations that resolved to an object are returned. A null order number
			// becomes 0 so the listing always has a position.
			if (obj != null)
			{
				folderObjectAssocDTO = DTOMapper.getFolderObjectAssocDTO(foa);
				if(folderObjectAssocDTO.getFolderObjectOrderNo() == null){
					folderObjectAssocDTO.setFolderObjectOrderNo(0);
				}
				folderObjectAssocDTO.setObj(obj);
				folderObjList.add(folderObjectAssocDTO);
			}
				
		}
		folderDTO.setFolderObjects(folderObjList);
		return folderDTO;
	}
	
	@Override
	public FolderDTO getFolderById(long folderId) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		Long revisionNumber;
		try
		{
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		}
		catch (RevisionDoesNotExistException e1)
		{
			revisionNumber = null;
		}
		try
		{
			// The permission check runs before the whole entity set is loaded.
			checkPermissionsOnFolder(folderId);
			FolderService folderService = ServiceLocator.getFolderService();
			FolderDTO folderDTO = new FolderDTO();
			Folder folder = folderService.findBySk(folderId);
			folderDTO = getFolderDTO(folder, loadAllEntities(), revisionNumber);
			Boolean folderConfigEnabled = false;
			if (isAuthorizationEnabled() && folderConfigService.isCurrentUserFolderConfigAdmin()) {
				folderConfigEnabled = true;
			}
			if (folderConfigEnabled && folderDTO.getTopLevelFolderFlg()) {
				FolderConfig folderConfig= folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				if (folderConfig != null){
					folderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
					folderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
					folderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				}
			}
			return folderDTO;
		}catch (RevisionDoesNotExistException e)
		{
			return null;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderById........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO saveFolder(long parentfolderId, FolderDTO folderDto, boolean logicalDelete) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(parentfolderId);
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDto, false);
			validateFolder(folder.getFolderNm(), folder.getFolderDesc());
			// Keeps an existing creator name. The modifying user is always the current user.
			if(StringUtils.isEmpty(folder.getFolderCreateUserNm())) {
				folder.setFolderCreateUserNm(getUserDisplayName());
			}
			folder.setFolderModUserNm(getUserDisplayName());
			folder = folderService.save(parentfolderId, folder);
			FolderDTO returnFolderDTO = DTOMapper.getFolderDTO(folder);
			// A folder config is created only when a metadata group name is given. Blank path
			// values stay unset.
			if (folderDto.getMetadataGroupNm() != null && !"".equals(folderDto.getMetadataGroupNm())) {
				FolderConfig folderConfig = new FolderConfig();
				folderConfig.setFolderSk(returnFolderDTO.getFolderSk());
				folderConfig.setMetadataGroupNm(folderDto.getMetadataGroupNm());
				if (folderDto.getTestDataRootDirPathTxt() != null && !"".equals(folderDto.getTestDataRootDirPathTxt())) {
					folderConfig.setTestDataRootDirPathTxt(folderDto.getTestDataRootDirPathTxt());
				}
				if (folderDto.getTestLibMetadataFolderTxt() != null && !"".equals(folderDto.getTestLibMetadataFolderTxt())) {
					folderConfig.setTestLibMetadataFolderTxt(folderDto.getTestLibMetadataFolderTxt());
				}
				folderConfig.setCreateUserNm(getUserDisplayName());
				folderConfig.setModUserNm(getUserDisplayName());
				folderConfig.setCreateDttm(new Date());
				folderConfig = folderConfigService.save(folderConfig);
				returnFolderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				returnFolderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
				returnFolderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
			}
			return returnFolderDTO;
		}
		catch (DataIntegrityViolationException je)
		{
			// Constraint violations become message key code 7. Other integrity errors are wrapped
			// as generic failures.
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException)
			{
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public boolean deleteFolder(long folderId, boolean logicalDelete, boolean isCascadeAll) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(folderId);	
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderId);
			// Code 9 when the folder is already gone, code 23 when it still has contents. Only
			// empty folders are ever deleted.
			if (folder == null)
			{
				logger.warn("This object has been deleted by another user." + "foldersk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			if (folder.getFolderObjectAssocs() != null && folder.getFolderObjectAssocs().size() > 0)
			{
				logger.info("You cannot delete this folder because it is not empty.. sk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteEmptyError.Message.Simple.txt", 23);
			}
			// The folder's config is removed before the folder itself.
			FolderConfig config = folderConfigService.findBySk(folder.getFolderSk());
			if (config != null) {
				folderConfigService.delete(config);
			}
			folderService.delete(folder);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
		return true;
	}

	@Override
	public List<ResultInBatchDTO> deleteFolders(List<InputInBatchDTO> folders) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			FolderService folderService = ServiceLocator.getFolderService();
			// Input is indexed by id, so duplicate ids share one entry, the last one given.
			Map<Long, InputInBatchDTO> map = new HashMap<Long, InputInBatchDTO>();
			List<Long> folderSks = new ArrayList<Long>();
			for (InputInBatchDTO input : folders)
			{
				folderSks.add(Long.valueOf(input.getId()));
				map.put(input.getId(), input);
			}
			// deepest folders first, so children go before their parents
			folderSks = folderService.descSortObjectByPath(folderSks,FolderObjectAssoc.FolderObjectType.FOLDER.name());
			int errorCode = 0;
			String failureReason = null;
			for (long folderSk : folderSks)
			{
				// Reset for every folder, so a success after a failure reports code 0 with no
				// message.
				errorCode = 0;
				failureReason = null;
				InputInBatchDTO input = map.get(folderSk);
				long parentFolderSk =0;
				// skPath must parse as one number. A non-numeric value throws outside the
				// per-folder try and fails the whole batch. Without a path the parent sk reported
				// is 0.
				if(input.getSkPath()!=null){
					parentFolderSk = Long.parseLong(input.getSkPath());
				}
				try
				{
					// Each folder is deleted on its own. A failure is recorded and the loop
					// carries on. Unexpected errors get code -1.
					deleteFolder(folderSk, true, false);
				}
				catch (SASDecisionDataServiceException ex)
				{
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				}catch(Exception ex){
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);
				}finally{
					// Exactly one result per processed sk, added in the sorted order rather than
					// the input order.
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(folderSk);
					sr.setOriginalPath(input.getPath());
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					sr.setOutcomeId(parentFolderSk);
					result.add(sr);					
				}
			}
			return result;
		}catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteRuleSetMultiple........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO getSimpleFolderById(long folderId) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			// Same full load as getFolderById. Its exceptions get wrapped a second time here.
			return getFolderById(folderId);
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getSimpleFolderById........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO updateFolder(long parentfolderId, FolderDTO folderDTO, boolean logicalDelete) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(parentfolderId);
			// The user needs permission on both the target parent and the folder being moved or
			// renamed.
			checkPermissionsOnFolder(folderDTO.getFolderSk());
			validateFolder(folderDTO.getFolderNm(), folderDTO.getFolderDesc());
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDTO, false);
			folder.setFolderModUserNm(getUserDisplayName());
			folderService.update(parentfolderId, folder);
			folder = folderService.findBySk(folderDTO.getFolderSk());
			FolderDTO returnFolderDTO = DTOMapper.getFolderDTO(folder);
			// Without a metadata group name, any existing config is left untouched.
			if (folderDTO.getMetadataGroupNm() != null	&& !"".equals(folderDTO.getMetadataGroupNm())) {
				FolderConfig folderConfig = folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				if (folderConfig != null) {
					folderConfig.setMetadataGroupNm(folderDTO.getMetadataGroupNm());
					if (folderDTO.getTestDataRootDirPathTxt() != null && !"".equals(folderDTO.getTestDataRootDirPathTxt())) {
						folderConfig.setTestDataRootDirPathTxt(folderDTO.getTestDataRootDirPathTxt());
					}else {
						// Unlike saveFolder, a blank value here clears the stored path.
						folderConfig.setTestDataRootDirPathTxt(null);
					}
					if (folderDTO.getTestLibMetadataFolderTxt() != null && !"".equals(folderDTO.getTestLibMetadataFolderTxt())) {
						folderConfig.setTestLibMetadataFolderTxt(folderDTO.getTestLibMetadataFolderTxt());
					}else {
						folderConfig.setTestLibMetadataFolderTxt(null);
					}
					folderConfig.setModUserNm(getUserDisplayName());
					folderConfigService.update(folderConfig);
				}
				else {
					folderConfig = new FolderConfig();
					folderConfig.setFolderSk(returnFolderDTO.getFolderSk());
					folderConfig.setMetadataGroupNm(folderDTO.getMetadataGroupNm());
					if (folderDTO.getTestDataRootDirPathTxt() != null && !"".equals(folderDTO.getTestDataRootDirPathTxt())) {
						folderConfig.setTestDataRootDirPathTxt(folderDTO.getTestDataRootDirPathTxt());
					}
					if (folderDTO.getTestLibMetadataFolderTxt() != null && !"".equals(folderDTO.getTestLibMetadataFolderTxt())) {
						folderConfig.setTestLibMetadataFolderTxt(folderDTO.getTestLibMetadataFolderTxt());
					}
					folderConfig.setCreateDttm(new Date());
					folderConfig.setCreateUserNm(getUserDisplayName());
					folderConfig.setModUserNm(getUserDisplayName());
					folderConfigService.save(folderConfig);
				}
				// Re-read after save or update so the returned fields match what was stored.
				folderConfig = folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				returnFolderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				returnFolderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
				returnFolderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
			}
			return returnFolderDTO;
		}
		catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		}
		catch (DataIntegrityViolationException je)
		{
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException)
			{
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........updateFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public RuleFlowDTO getRuleFlowById(long ruleFlowId) 
			throws SASDecisionDataServiceException 
	{
		final long start=System.currentTimeMillis();
		// The revision is taken at call time, before the try, so links are read as they stood when
		// the call began.
		Number revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
		try{
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			// The permission check runs before the lookup, so a caller without rights fails even
			// for a ruleflow that no longer exists.
			checkPermissionsOnRuleFlow(ruleFlowId);

			RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
	        RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleFlowId);
	        // Code 9 tells the caller the ruleflow was deleted concurrently.
	        if(rf == null){
	        	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException(
						"Ruleflow.DeleteError.Message.Simple.txt",	SASDecisionDataServiceException.OBJECT_NOT_FOUND);
	        }

	        RuleFlowVersionService ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
	        RuleFlowVersion ruleFlowVersion = ruleFlowVersionService.getDefaultRuleFlowVersion(ruleFlowId);
	        rfDTO = DTOMapper.getRuleFlowDTOByIdAndTargetVersion(ruleFlowId, ruleFlowVersion);
			
			List<RuleFlowNodeLink> ruleFlowNodeLinkList = ruleFlowVersionServiceVersionedRulesets.getRuleFlowNodeLinks(ruleFlowId, revisionNumber, true);
			List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
			for(RuleFlowNodeLink ruleFlowNodeLink: ruleFlowNodeLinkList){
				RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = DTOMapper.getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
				// The link key doubles as its uuid. A link with key 42 gets uuid "42".
				ruleFlowNodeLinkDTO.setUuid("" + ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
				ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
			}
			rfDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);
			// Each test case's input data source id is resolved to a physical path for the current
			// local user.
			for(RuleFlowTestCaseDTO testcase : rfDTO.getTestCases()) {
				String datapath = 
					SASServiceHandle.getPhysicalTablePath(testcase.getInputDataSourceId(), 
										userSessionFactory.getLocalUser());
				testcase.setInputDataSourcePath(datapath);
			}
	
			return rfDTO;
		}catch(SASDecisionDataServiceException se){
			throw se;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			final long end=System.currentTimeMillis();
			// Whole seconds come from integer division. 1999 ms logs as second:1.
			logger.debug(".........getRuleFlowById........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}
	
	
	@Override
	public RuleFlowDTO getSimpleRuleFlowById(long ruleFlowId) 
			throws SASDecisionDataServiceException 
	{
		long start=System.currentTimeMillis();
		long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		
		try{
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			
	        RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
	        RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
	        if(rf == null){
	        	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException(
						"Ruleflow.DeleteError.Message.Simple.txt",	SASDecisionDataServiceException.OBJECT_NOT_FOUND);
	        
	        }
	    	rfDTO = DTOMapper.getRuleFlowDTO(rf, false, revisionNumber);

			return rfDTO;
		}catch(SASDecisionDataServiceException se){
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			final long end=System.currentTimeMillis();
			logger.debug(".........getSimpleRuleFlowById........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}

	/**
	 * Validates the ruleflow and inserts it into the given folder.
	 * 
	 * @param parentfolderId long
	 * @param flowDTO RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@Override
	public RuleFlowDTO insertRuleFlow(long parentfolderId, RuleFlowDTO flowDTO) 
			throws SASDecisionDataServiceException  {
		long start=System.currentTimeMillis();
		try{
			// Folder rights are checked before validation, so no validation or insert happens in a
			// folder the user cannot write to.
			checkPermissionsOnFolder(parentfolderId);
		
	    	// The revision is taken before the insert and is used when mapping the stored ruleflow
	    	// back to a DTO.
	    	long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            validateRuleFlow(flowDTO.getRuleFlowNm(), flowDTO.getRuleFlowShortDesc());
	    	checkRuleFlow(flowDTO);
			RuleFlow rf = new RuleFlow();
			rf = POMapper.getRuleFlow(flowDTO, false);
			rf = ruleFlowService.insertRuleFlow(parentfolderId, rf);
			flowDTO = DTOMapper.getRuleFlowDTO(rf, true, revisionNumber);
			return flowDTO;
	    }catch (RevisionDoesNotExistException re) {
	    	throw new SASDecisionDataServiceException("Ruleflow.insert.no.content.Message.txt",
					SASDecisionDataServiceException.NO_CONTENT_EXCEPTION);
		}catch(SASDecisionDataServiceException se){
			logger.info(se);
			throw se;
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			long end=System.currentTimeMillis();
			logger.debug(".........insertRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}


	@Override
	public RuleFlowDTO insertCopiedRuleFlow(long parentfolderId, RuleFlowDTO flowDTO, long fromSk) 
			throws SASDecisionDataServiceException {
		long start=System.currentTimeMillis();
		long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		try{

			// Copying needs rights on both the target folder and the source ruleflow.
			checkPermissionsOnFolder(parentfolderId);
			checkPermissionsOnRuleFlow(fromSk);
			
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
	    	checkRuleFlow(flowDTO);
			RuleFlow rf = ruleFlowService.copyRuleFlow(parentfolderId, fromSk, flowDTO, true);
			return DTOMapper.getRuleFlowDTO(rf, true, revisionNumber);
		}catch(SASDecisionDataServiceException se){
			logger.info(se);
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			long end=System.currentTimeMillis();
			logger.debug(".........insertCopyRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}	
		
	

	/**
	 * delete test libraries links along with the ruleflow object.
	 */
	@Override
	@Transactional
	public List<String> deleteRuleFlow(long ruleFlowId) 
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String ruleFlowName = "";
		RuleFlowTestHandle testHandle = null;
		List<String> metaDataErrors = new ArrayList<String>();
		try {

			checkPermissionsOnRuleFlow(ruleFlowId);
			
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
            if(rf == null){
            	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
			    throw new SASDecisionDataServiceException(
					            "Ruleflow.DeleteError.Message.Simple.txt",
					            SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            
            ruleFlowService.validateRuleFlowNoWorkflow(rf);
    		
            ruleFlowName = rf.getRuleFlowNm();
            
            // Versions are removed before the ruleflow itself, within this transactional method.
            ServiceLocator.getRuleFlowVersionService().deleteVersionsForRuleFlow(ruleFlowId);

            String workspaceLogcalServerName = 
            	sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            
            // testHandle is assigned before any later step can fail, so the finally block always
            // releases the workspace it opens.
            testHandle = new RuleFlowTestHandle(Long.valueOf(ruleFlowId), ruleFlowName, userSessionFactory.getLocalUser());
            testHandle.setWorkspaceServerName(workspaceLogcalServerName);
            testHandle.initializeWorkspaceWithoutXML();                    
            String testLibName = testHandle.genTestLibName(ruleFlowName);
            
    
            // Test library checks run before the ruleflow is deleted, so a failure here stops the
            // delete before deleteWithCheck.
            checkTestLib(rf.getRuleFlowSk(), testHandle, testLibName);

            // The extracted ruleflows are looked up under the key "name(sk)" before
            // deleteWithCheck removes the ruleflow. For a flow named Credit with key 42 the lookup
            // key is "Credit(42)". A null result is allowed and skips the loop.
            List<ExtractedRuleFlow> extractedRuleFlows = extractedRuleFlowService.findByBusinessRuleFlowNm(rf.getRuleFlowNm() + "(" + rf.getRuleFlowSk() + ")");
    		ruleFlowService.deleteWithCheck(rf);
    		if(extractedRuleFlows != null) {
    			for(ExtractedRuleFlow extractedRuleFlow:extractedRuleFlows) {
    				extractedRuleFlowService.delete(extractedRuleFlow);
    			}
    		}
            Resource rfRes = null;
            // Resources related to the ruleflow are handled by object type and then each is
            // deleted. The ruleflow's own resource loses its relationships and is deleted last,
            // after all of its related resources. Nothing here runs when no resource is found for
            // the ruleflow.
            rfRes = brmRelationshipService.getResource(814101l, getRuleflowResId(ruleFlowId));
            if(null != rfRes){
            	List<Relationship> rels = new ArrayList<Relationship>();
	            RelationshipModel rModel = brmRelationshipService.getRelationships(rfRes);
                rels = rModel.getRelationships();
                for(Relationship rel : rels){
                	Resource res = rel.getResource();
                	if(res.getObjectType()==31l) {
            			// Type 31 resources go through deleteLib. An audit record is written only
            			// when deleteLib returns a non-empty id. Any audit failure, even an Error,
            			// is only logged, so auditing never stops the delete.
            			String libId = testHandle.deleteLib(getLibIdByResourceId(res.getId()), userSessionFactory.getLocalUser());
            			if(!StringUtils.isEmpty(libId)){
            				try{
            		        	Audit audit = getAudit(AuditableAction.DELETE.toString(), "Library", libId, "A library [" + res.getLabel() + "] is deleted sucessfully.");
            		        	auditRecorder.log(audit);
            		        }catch(Throwable t){
            		        	logger.warn(t);
            		        }
            			}
                	}
                	if(res.getObjectType()==814107l) {
                		brmRelationshipService.removeAllRelationships(res);
                	}
                	if(188L== res.getObjectType() || 52L == res.getObjectType()){
                		UserContextInterface user = userSessionFactory.getLocalUser();
                        ServerInterface serverInterface = user.getAuthServer();
                        MetadataInterface metaInterface = serverInterface.fetch(res.getId());
                        if(metaInterface != null) {
                        	// A failing metadata delete does not abort the ruleflow delete. The
                        	// label is collected and returned so the caller can report a partial
                        	// success.
                        	try{
	                            metaInterface.delete();
	                        } catch (Exception ex) {
	                        	logger.warn("delete metadata object("+res.getLabel()+") fail with the exctpion:" + ex);
	                        	metaDataErrors.add(res.getLabel());
	                        }
                        }	
                	}
                	brmRelationshipService.deleteResource(res);
                }
                brmRelationshipService.removeAllRelationships(rfRes);
                brmRelationshipService.deleteResource(rfRes);
            }
    	}catch(HibernateOptimisticLockingFailureException oe){
    		// A concurrent modification is reported as code 3.
    		logger.info(oe);
		    throw new SASDecisionDataServiceException(
				            "General.ModifyError.Message.txt",
		                     SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    	}catch(DataIntegrityViolationException je) {
    		// Only a ConstraintViolationException cause maps to code 7 with the ruleflow name.
    		// Every other integrity failure, including one with no cause, is wrapped as it is.
    		Throwable ta = je.getCause();
    		if(ta != null) {
    			if(ta instanceof ConstraintViolationException) {
    				logger.info(ta);
    				throw new SASDecisionDataServiceException(
    						"Ruleflow.DeleteError.ObjectAssociated.Message.fmt.txt",
    						new String[] {ruleFlowName},
    						7);
    			}
    		}
    		logger.error(je);
    		throw new SASDecisionDataServiceException(je);
    	} catch(SASDecisionDataServiceException se) {
    		throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			// Released on every path, including failures, so a workspace opened for test libraries
			// is not left behind.
			if(testHandle!= null) {                   
                testHandle.releaseWorkspace();	
    		}
			long end = System.currentTimeMillis();
			logger.debug(".........deleteRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
		return metaDataErrors;
	}
	
	@Override
    public List<ResultInBatchDTO> deleteRuleFlows(List<InputInBatchDTO> ruleflows) 
    		throws SASDecisionDataServiceException {
        long start=System.currentTimeMillis();
        SASDecisionDataServiceException sde = null;
        try{
            Iterator<InputInBatchDTO> entryItr = ruleflows.iterator();
       		List<ResultInBatchDTO> result= new ArrayList<ResultInBatchDTO>();
       		while (entryItr.hasNext()){
                InputInBatchDTO rsEntry=entryItr.next();
           	
           		// Result codes per entry: 0 means deleted, 94 means deleted with metadata errors,
           		// -1 means an unexpected exception, and any other value is the code carried by a
           		// SASDecisionDataServiceException.
           		int errorCode=0;                    
            String failureReason=null;
            // A failure on one entry is recorded and the loop goes on, so one bad ruleflow does
            // not stop the rest of the batch.
            try{
            	List<String> metaDataErrors = deleteRuleFlow(rsEntry.getId());
                if(metaDataErrors.size() != 0) {
                	errorCode = 94;
                	String errors = "";
                	// Labels are joined with commas. The labels A and B become "A,B".
                	for(int i=0; i < metaDataErrors.size(); i++) {
                		if(i == 0) errors = metaDataErrors.get(0);
                		else {
                			errors = errors + "," + metaDataErrors.get(i);
                		}
                	}
                	failureReason = Messages.getMessage("Ruleflow.Delete.MetaError.Message.txt", new String[] {errors});
                }
            }catch (SASDecisionDataServiceException ex) {
            	failureReason=ex.getMessage();
            	errorCode=ex.getErrorcode();
            	logger.error(ex);
            }catch(Exception ex){
            	failureReason=ex.getMessage();
            	errorCode=-1;
            	logger.error(ex);
            } finally {
            	// Exactly one result is added per input entry, in input order, whatever the
            	// outcome.
            	ResultInBatchDTO sr = new ResultInBatchDTO();
            	sr.setOriginalId(rsEntry.getId());
            	sr.setOriginalPath(rsEntry.getPath());
            	sr.setReturnCode(errorCode);
            	sr.setMessage(failureReason);
            	result.add(sr);
            }	
            }
            return result;
        }catch(SASDecisionDataServiceException se) {
            throw se;
        }catch(Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }finally{
            long end=System.currentTimeMillis();
            logger.debug(".........deleteRuleFlows........| Time:"+(end-start)+" |second:"+(end-start)/1000);
        }
	}

    @Override
	public List<String> getAllInputDatasets(String selectedItemPath) throws SASDecisionDataServiceException {
        final long start=System.currentTimeMillis();
        if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()) {
        	logger.error("getWorkspaceFactoryService() is null");
        }

        WorkspaceServiceInterface workspace = null;
        ArrayList<String> allInputDatasets = new ArrayList<String>();
    
        try{
            //get a workspace server
            String workspaceServerName = null;
            // Workspace server choice: the library's own server first, then the default
            // application server. A plain default workspace is used only when both give null.
            workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(selectedItemPath, userSessionFactory.getLocalUser());
    
            if (StringUtils.isBlank(workspaceServerName)) {
                workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            }

            if(null!=workspaceServerName){
            	workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspaceByLogicalName(workspaceServerName);                
            } else {
            	workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspace();                
                logger.warn("No pre-assigning workspace server is found. The default one is used.");
            }
            
            //use workspace to list the datasets of the library
            LanguageServiceInterface languageService = workspace.getLanguageService(null);
        	
            //assign the library path to a temporary libref; quotes in the path are doubled for the SAS literal
            String path = SASServiceHandle.getPathForLibrary(selectedItemPath, userSessionFactory.getLocalUser());
            String libNameStatement = "libname lib4test '"+ StringUtils.replace(path, "'", "''") + "';";
    
            SubmitType code = new SubmitType();
            StringBuilder sasCodes = new StringBuilder();
            sasCodes.append(libNameStatement);
            code.setSourceLine(sasCodes.toString());
            languageService.submit(code);
    
            DataServiceInterface dataService = workspace.getDataService(null);
            UseLibref useLibref = new UseLibref();
            // This name must match the libref assigned in the libname statement above.
            useLibref.setLibrefName("lib4test");
            useLibref.setListeningForEvents(false);
            LibrefServiceInterface libref = dataService.useLibref(useLibref);
            DatasetList datasets = libref.listDatasets();
            for (String datasetName : datasets.getDatasetName()) {
            	allInputDatasets.add(datasetName);
            }        
    
            // Child services are destroyed before the workspace, which the finally block destroys
            // on every path.
            libref.destroy();
            dataService.destroy();
            languageService.destroy();

    	}catch(SASDecisionDataServiceException e){
    		logger.error(e);
            throw e;
        }catch(Exception e){
        	logger.error(e);
        	throw new SASDecisionDataServiceException(
        			"Ruleflow.Test.RunRuleFlowTestError.Message.txt", 
        			23);
        }finally {
		    // Failing to destroy the workspace surfaces as code 23, even after the datasets were
		    // listed.
		    try {
				if(null!=workspace) {
					workspace.destroy();
				}
			}catch(GeneralServiceExceptionHolder e){
				 logger.error(e);
				 throw new SASDecisionDataServiceException(
				    	 "Ruleflow.Test.RunRuleFlowTestError.Message.txt",
				         23);
			}
			
		    final long end = System.currentTimeMillis();
		    logger.debug(".........getAllInputDatasets........| Time:"+(end-start)+" |second:"+(end-start)/1000);
        }

		return allInputDatasets;
	}


	@Override
	public List<DatasetColumnInfoDTO> getAllColumnInfo(String dataSourceId) throws SASDecisionDataServiceException {
		long start=System.currentTimeMillis();
        List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList<DatasetColumnInfoDTO>();
        RuleFlowTestHandle ruleFlowTestHandle = null;
      
        try{
        	String libId = SASServiceHandle.getLibraryId(dataSourceId, userSessionFactory.getLocalUser());
			// A data source whose library cannot be resolved is reported with code 13, naming the
			// data source id.
			if(libId == null){
				throw new SASDecisionDataServiceException(
		        "Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
		        new String[] {dataSourceId},
		        SASDecisionDataServiceException.INVALID_PHYSICAL_TABLE);
			}
            String inputTableName = SASServiceHandle.getSASTableName(dataSourceId, userSessionFactory.getLocalUser());
            logger.debug("Before get a workspace server");
            String workspaceLogcalServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
	        logger.debug("workspaceLogcalServerName=>" + workspaceLogcalServerName);
            // Same fallback as the library listing: the library's workspace server, else the
            // default application server.
            if (StringUtils.isBlank(workspaceLogcalServerName)) {
                workspaceLogcalServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
                logger.debug("workspaceLogcalServerName2=>" + workspaceLogcalServerName);
            }
            String libRef = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
        
            ruleFlowTestHandle = new RuleFlowTestHandle(inputTableName, workspaceLogcalServerName);
            ruleFlowTestHandle.initializeWorkspaceWithoutXML();
            ruleFlowTestHandle.runSASStatement(libRef, false, true);
            datasetColumnInfo = ruleFlowTestHandle.getAllColumnInfo();
		}catch(SASDecisionDataServiceException e) {
			logger.warn(e.getMessage(), e);
			throw e;
		}catch(Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			// The test handle's workspace is released even when reading column info fails.
			if(ruleFlowTestHandle != null) {                   
                ruleFlowTestHandle.releaseWorkspace();	
			}	
			final long end=System.currentTimeMillis();
			logger.debug(".........getAllColumnInfo........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
        return datasetColumnInfo;
	}

	private void validateInputDataset(RuleFlowTestHandle ruleFlowTestHandle, Set<VocabularyTerm> inputTerms)
			throws GeneralServiceExceptionHolder, ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder, Exception {

        // An empty term set fails before the handle is asked to check anything.
        if (0 == inputTerms.size()) {
        	SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
					"Deploy.NoCondtionError.Message.txt", 23);
			throw sASDecisionDataServiceException;
        }

		List<String> unqualifiedTermInfoList = ruleFlowTestHandle._validateInputDataset(inputTerms);

		// A single term that does not qualify fails the whole dataset.
		if (unqualifiedTermInfoList.size() > 0) {
			SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
					"Ruleflow.Test.MappingTermsError.Message.txt", SASDecisionDataServiceException.INPUT_MAPPING_EXCEPTION);
			throw sASDecisionDataServiceException;
		}
	}

	@Override
	public List<VocabularyTermDTO> getAllTermsForRulesetIdAndVersionSk(long ruleSetSk,
			long versionSk) {
		
		// Permission is checked before any terms are loaded.
		checkPermissionsOnRuleSet(ruleSetSk);
		
		List<VocabularyTerm> vTerms = ServiceLocator.getRuleSetVersionsService().getTermsByRulesetIdAndVersionSk(
				ruleSetSk, versionSk, true);

		List<VocabularyTermDTO> retList = new ArrayList<VocabularyTermDTO>();
		for (Iterator<VocabularyTerm> iterator = vTerms.iterator(); iterator.hasNext();) {
			VocabularyTerm term = iterator.next();
			retList.add(DTOMapper.getVocabularyTermDTO(term, false));
		}

		return retList;
	}

	private RuleSetForHoriDTO getRuleSetForHori(RuleSetVersion ruleSetVersion) {
		// get rule dtos from the rules list in the ruleset version
		RuleSetForHoriDTO result = DTOMapper.getRuleSetForHoriDTO(ruleSetVersion);
		return result;
	}


	@Override
	public RuleSetForHoriDTO getRuleSetForHoriByIdAndVersion(Long ruleSetId, Long versionId) {

		long start = System.currentTimeMillis();
		try {

			checkPermissionsOnRuleSet(ruleSetId);

			RuleSetVersion rsV = null;

			// A null or 0 version loads the default version and the result is not historic; any
			// other value loads that version and marks it historic.
			if (versionId != null && versionId != 0) {
				rsV = ServiceLocator.getRuleSetVersionsService().findBySk(
						versionId);
			} else {
				rsV = ServiceLocator.getRuleSetVersionsService()
						.getDefaultRulesetVersion(ruleSetId, false);
			}

			if (null == rsV) {
				throw new SASDecisionDataServiceException(
						"Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}

			// a version without a key is saved first
			if (rsV.getRuleSetVersionSk() == 0) {
				rsV = ServiceLocator.getRuleSetVersionsService().save(rsV);
			}

			RuleSetForHoriDTO histVer = getRuleSetForHori(rsV);
			histVer.setHistoric(versionId != null && versionId != 0);

			return histVer;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetForHoriByIdAndVersion........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}

	}


	@Override
	public RuleSetForHoriDTO validateRulesetPreSave(long folderId,
			RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {

		// Validation runs first; if it throws, the name check is never reached.
		ruleSetForHoriDTO = validateRuleSet(ruleSetForHoriDTO);

		ServiceLocator.getRuleSetService().checkRulesetNameUniqueness(folderId,
				ruleSetForHoriDTO.getRuleSetNm(),
				ruleSetForHoriDTO.getRuleSetSk());

		return ruleSetForHoriDTO;
	}

	@Override
	public RuleSetForHoriDTO saveRuleSetProperties(RuleSetForHoriDTO ruleSetForHoriDTO, long folderId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService ruleSetService = ServiceLocator
					.getRuleSetService();
	
			RuleSet rs = ruleSetService.findBySk(ruleSetForHoriDTO.getRuleSetSk());
			
			if (null == rs) {
				throw new SASDecisionDataServiceException(
						"Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			
			//make sure ruleset is in the same folder
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(ruleSetForHoriDTO.getRuleSetSk(), "RULESET");
			long realFolderId = folderObjectAssoc.getFolderSk();
			// Rejects the update when the ruleset has moved to another folder since the client
			// loaded it.
			if(folderId != realFolderId) {
				throw new SASDecisionDataServiceException("RuleSet.UpdateError.HasBeenMoved.Message.txt",
		                23);
			}		

			validateRuleSetNameDesc(ruleSetForHoriDTO.getRuleSetNm(),
					ruleSetForHoriDTO.getRuleSetVersionShortDesc());

			rs.setRuleSetNm(ruleSetForHoriDTO.getRuleSetNm());
			rs.setRuleSetVersionShortDesc(ruleSetForHoriDTO.getRuleSetVersionShortDesc());
			rs.setRuleSetModUserNm(getUserDisplayName());
			ruleSetService.update(folderId, rs);
			
			ruleSetForHoriDTO.setRuleSetModDttm(rs.getRuleSetModDttm());
			ruleSetForHoriDTO.setRuleSetModUserNm(rs.getRuleSetModUserNm());

			return ruleSetForHoriDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveRuleSetProperties........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}	



	@Override
	public RuleSetForHoriDTO saveRuleSetVersionForHori(long folderId, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		RulesetVersionService ruleSetVersionService = ServiceLocator
				.getRuleSetVersionsService();
		RuleSetService ruleSetService = ServiceLocator
				.getRuleSetService();
		VocabService vocabService = ServiceLocator.getVocabService();

		validateRuleSetNameDesc(ruleSetForHoriDTO.getRuleSetNm(),
				ruleSetForHoriDTO.getRuleSetVersionShortDesc());
		
		try {
			fillRuleSetDTOWithRHS(ruleSetForHoriDTO);
		} catch(SASDecisionDataServiceException.InvalidComplexIfBlockException icibe) {
			ruleSetForHoriDTO.setValidateFlag(-2);
			return ruleSetForHoriDTO;
		} catch (SASDecisionDataServiceException fe) {
			ruleSetForHoriDTO.setValidateFlag(-1);
			return ruleSetForHoriDTO;
		}
		
		try {
		checkPermissionsOnRuleSet(ruleSetForHoriDTO.getRuleSetSk());
		
		fixupRulesetVersionCreationNameAndDate(ruleSetForHoriDTO);

		// A ruleset key of 0 or less gives no default version and ends in the error below.
		RuleSetVersion defaultVersion = ((ruleSetForHoriDTO.getRuleSetSk() > 0) ? ruleSetVersionService
				.getDefaultRulesetVersion(ruleSetForHoriDTO.getRuleSetSk(), false)
				: null);
		
		if(defaultVersion == null) {
			throw new SASDecisionDataServiceException("unable to determine default version for ruleset "+ruleSetForHoriDTO.getRuleSetNm());
		}
		
		// A finalized default version cannot take edits, so the save is refused as out of sync.
		if(defaultVersion.getFinalizedFlg()) {
			SASDecisionDataServiceException e = new SASDecisionDataServiceException("RulesetVersion.VersionSKOutOfSync.txt", SASDecisionDataServiceException.MISMATCHED_VERSION_SK);
			logger.error(e);
			throw e;
		}

		
		RuleSet ruleset = ruleSetService.findBySk(ruleSetForHoriDTO.getRuleSetSk());
			
		
		// Create date, vocabulary and rules are excluded; the vocabulary is set from a fresh
		// lookup below.
		BeanUtils.copyProperties(ruleSetForHoriDTO, ruleset, new String[] { "ruleSetCreateDttm", "vocabulary", "rules" });
		ruleset.setRuleSetModDttm(new Date());
		ruleset.setRuleSetModUserNm(getUserDisplayName());
		
		Vocabulary vocab = vocabService.findBySk(ruleSetForHoriDTO.getVocabSk());
		if (vocab == null) {
			logger.info("This object has been deleted by another user."+"vocabsk:"+ruleSetForHoriDTO.getVocabSk());
			throw new SASDecisionDataServiceException(
					"Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		VocabularyDTO vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
		ruleset.setVocabulary(vocab);
		
		// Checked again because the copy above may have replaced the name and description on the
		// entity.
		validateRuleSetNameDesc(ruleset.getRuleSetNm(),
				ruleset.getRuleSetVersionShortDesc());
		
		ruleSetService.update(folderId, ruleset);
		
		
		
		// A different current version key means the client edited an older version. A historic
		// edit overwrites the default version; a non-historic one means the client is out of date
		// and is rejected.
		if(defaultVersion.getRuleSetVersionSk() != ruleSetForHoriDTO.getCurrentVersionSk() && (ruleSetForHoriDTO.getHistoric()) ) {
	
			return overWriteRulesetVersion(ruleSetForHoriDTO, defaultVersion ,vocabularyDTO);
			
		} else if(defaultVersion.getRuleSetVersionSk() != ruleSetForHoriDTO.getCurrentVersionSk() && !(ruleSetForHoriDTO.getHistoric()) ) {
			throw new SASDecisionDataServiceException("RulesetVersion.VersionSKOutOfSync.txt", SASDecisionDataServiceException.MISMATCHED_VERSION_SK);
		
		} else  {
			return _saveRuleSetForHoriDTO(ruleSetForHoriDTO, vocabularyDTO);
		}
		
		
		} catch(org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException(
					"General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (org.springframework.dao.DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			// Only a constraint violation as the direct cause gets the constraint message; any
			// other integrity error is wrapped as is.
			if(ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException(
						"Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveRuleSetForHori........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	private RuleSetForHoriDTO overWriteRulesetVersion(RuleSetForHoriDTO ruleSetForHoriDTO, RuleSetVersion defaultVersion, VocabularyDTO vocabularyDTO) {
			
		// keys that keep their value when a historic version overwrites the default one
		ArrayList<String>ignoredSks = new ArrayList<String>();
		ignoredSks.add("RULESETSK");
		ignoredSks.add("VOCABSK");
		ignoredSks.add("VOCABTERMSK");
		ignoredSks.add("VOCABENTITYSK");
		ignoredSks.add("VOCABTERMPARENTTERMSK");
		ignoredSks.add("RULETYPESK");
		ignoredSks.add("LOOKUPSK");
		
		// Every other key in the DTO tree becomes 0. Keys of the ruleset, vocabulary, terms,
		// entities, rule types and lookups stay as they are, so the copy still points at those
		// objects.
		stripSKsFromDTO(ruleSetForHoriDTO, ignoredSks, null);
		
		// Both version keys now name the default version, so the save below writes the historic
		// content over it.
		ruleSetForHoriDTO.setRuleSetVersionSk(defaultVersion.getRuleSetVersionSk());
		ruleSetForHoriDTO.setCurrentVersionSk(defaultVersion.getRuleSetVersionSk());
		
		return _saveRuleSetForHoriDTO(ruleSetForHoriDTO, vocabularyDTO);
		
	}

	private RuleSetForHoriDTO _saveRuleSetForHoriDTO(
			RuleSetForHoriDTO ruleSetForHoriDTO, VocabularyDTO vocabularyDTO) {
		RulesetVersionService ruleSetVersionService = ServiceLocator.getRuleSetVersionsService();
		RuleSetVersion rulesetVersion = POMapper.getRuleSetVersion(ruleSetForHoriDTO);
		rulesetVersion.setRuleSetVersionModUserNm(getUserDisplayName());
		
		rulesetVersion = ruleSetVersionService.save(rulesetVersion);
		
		
		
		RuleSetForHoriDTO ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(rulesetVersion);
		ruleSetDTO.setVocabulary(vocabularyDTO);
		// The returned DTO carries the key assigned by the save, so a later save sends it back as
		// its current version.
		ruleSetDTO.setCurrentVersionSk(rulesetVersion.getRuleSetVersionSk());
		
		return ruleSetDTO;
	}

	// recursively sets every field whose name ends in "SK" to 0, except the ignored ones
	private void stripSKsFromDTO(Object dtoObject, ArrayList<String> ignoredSks, ArrayList<Object> containmentList) {
		if(containmentList == null) {
			containmentList = new ArrayList<Object>();
		}
		
		if(containmentList.contains(dtoObject)) {
			return;
		}
		containmentList.add(dtoObject);
		Field[] fields = dtoObject.getClass().getDeclaredFields();
		for(Field field: fields)  {
			try {
				field.setAccessible(true);
				Object fieldValue = field.get(dtoObject);
				String fieldName = field.getName();
				// Lists are checked before the name test, so a list field whose name ends in "SK"
				// is walked into, not zeroed.
				if(fieldValue instanceof flex.messaging.io.ArrayCollection) {
					ArrayCollection collection = (ArrayCollection)fieldValue;
					for(Object o: collection) {
						stripSKsFromDTO(o, ignoredSks, containmentList);
					}
				} else if(fieldValue instanceof java.util.ArrayList) {
					ArrayList collection = (ArrayList)fieldValue;
					for(Object o: collection) {
						stripSKsFromDTO(o, ignoredSks, containmentList);
					}
				} else if(fieldName.toUpperCase().endsWith("SK") && !ignoredSks.contains(fieldName.toUpperCase())) {
					field.set(dtoObject, 0L);
				} else if(fieldValue instanceof java.util.Date || fieldValue instanceof Boolean || fieldValue instanceof Number || fieldValue instanceof String || fieldValue == null) {
					// do nothing
				} else {
					stripSKsFromDTO(fieldValue, ignoredSks, containmentList);
				}
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		containmentList.remove(dtoObject);

	}

	@Override
	public RuleSetForHoriDTO saveRuleSetForHori(long folderid, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		return saveRuleSetVersionForHori(folderid, ruleSetForHoriDTO);
		
	}
	

	/**
	 * Rules have their error set to null, while conditions and actions get an empty string and the
	 * flag false.
	 */
	private void clearRuleSetParsingErrors(RuleSetForHoriDTO ruleSetForHoriDTO) {
		List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
		for (RuleForHoriDTO ruleForHoriDTO : rules) {
			ruleForHoriDTO.setParsingError(null);

			List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO
					.getConditions();
			for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
				RuleConditionDTO condition = ruleConditionForHoriDTO
						.getRuleCondition();
				condition.setHasParsingError(false);
				condition.setParsingError("");
			}

			List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
			for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
				RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
				action.setHasParsingError(false);
				action.setParsingError("");
			}
		}
	}

	@Override
	public RuleSetForHoriDTO validateRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		// clear any pre-existing errors

		clearRuleSetParsingErrors(ruleSetForHoriDTO);
		
		try {
			long vocabSk = ruleSetForHoriDTO.getVocabSk();
			TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(),
					vocabSk);
	
			LookupResolver lookupResolver = new LookupResolverImpl(
					ServiceLocator.getLookupService());
	
			List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
			int ruleIndex = 0;
			String inheritedErrorMessage = null;
			for (RuleForHoriDTO ruleForHoriDTO : rules) {
				List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO
						.getConditions();
				
				// Messages carried over from an empty-condition rule last until the next rule
				// named "if", in any case.
				if(ruleForHoriDTO.getConditionalName().compareToIgnoreCase("if") == 0) {
					//reset at the start of each if block
					inheritedErrorMessage = null;
				}
				
				boolean validConditionPresent = false;
				for (RuleConditionForHoriDTO rc: conditions) {
					String conditionText = rc.getRuleCondition().getRuleCondExprTxt();
					
					// Only spaces are removed, so a condition holding only other whitespace still
					// counts as present.
					if(conditionText != null && conditionText.replaceAll(" ", "").length()>0) {
						validConditionPresent = true;
						break;
					}
					
				}
				// A rule with no usable condition is an error only when a next rule exists and is
				// not named exactly "if"; this test is case-sensitive, unlike the reset above. The
				// last rule never fails it.
				if(!validConditionPresent && ((rules.size() > ruleIndex+1) && (rules.get(ruleIndex+1).getConditionalName().compareTo("if") != 0))) {
					ruleForHoriDTO.setParsingError("Validation failed. In a complex if block, any rule with no conditions cannot be followed by another rule.");
					
					inheritedErrorMessage = Messages.getMessage("RuleSet.validate.too.many.empty.condition.rules.txt");
				}
				ruleIndex++;
				for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
					RuleConditionDTO condition = ruleConditionForHoriDTO
							.getRuleCondition();
		
					RuleExpressionParser parser = null;
					try {
						String termName = ruleConditionForHoriDTO.getLhsVocabTerm()
								.getVocabTermNm();
		
						parser = new RuleExpressionParser(condition.getRuleCondExprTxt(),
								resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
		
						parser.parseCondition();
		
						if (parser.hasErrors()) {
							condition.setHasParsingError(true);
		
							String errorMessage = parser.generateUserErrorMessage();
							condition.setParsingError(errorMessage);
						} else if(inheritedErrorMessage != null) {
							condition.setHasParsingError(true);
							condition.setParsingError(inheritedErrorMessage);
						}
						else {
							condition.setHasParsingError(false);
							condition.setParsingError("");
						}
					} catch(AstNodeProcessingException ane) {
						condition.setHasParsingError(true);
		
						String errorMessage = ane.getMessage();
						condition.setParsingError(errorMessage);
					}
				}
				

				List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
				for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
					RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
					
					RuleExpressionParser parser = null;
					try {
						String termName = ruleActionForHoriDTO.getLhsVocabTerm()
								.getVocabTermNm();
		
						parser = new RuleExpressionParser(
								action.getRuleActionExprTxt(), resolver,
								lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
						parser.parseAction();
		
						if (parser.getErrors() != null) {
							action.setHasParsingError(true);
		
							String errorMessage = parser.getErrors().getMessage();
		
							int numChildren = parser.getErrors()
									.getAlterableParsingExceptions().size();
							if (numChildren > 9) {
								numChildren = 9;
							}
		
							// Each child exception, up to numChildren, adds a line starting with
							// "- " under the main message.
							int shown = 0;
							for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
								if (shown++ >= numChildren) {
									break;
								}
								errorMessage = errorMessage + "\n" + "- "
										+ error.getMessage();
							}
		
							if (parser.getErrors().getAlterableParsingExceptions().size() > numChildren) {
								int extras = parser.getErrors()
										.getAlterableParsingExceptions().size()
										- numChildren;
								logger.error("There are " + extras
										+ " more potential problems.");
							}
		
							action.setParsingError(errorMessage);
						} else if(inheritedErrorMessage != null) {
							action.setHasParsingError(true);
							action.setParsingError(inheritedErrorMessage);
						}
						else {
							action.setHasParsingError(false);
							action.setParsingError("");
						}
					} catch(AstNodeProcessingException ane) {
						action.setHasParsingError(true);
		
						String errorMessage = ane.getMessage();
						action.setParsingError(errorMessage);
					}
					
				}
			}
	
			return ruleSetForHoriDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
	}

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralnoro.brm.service.SASDecisionDataService#generateRuleExpression
   * (com.ralnoro.brm.dto.RuleForHoriDTO, com.ralnoro.brm.dto.RuleSetForHoriDTO)
   */
  @Override
  public List<String> generateRuleExpression(RuleForHoriDTO ruleForHoriDTO, RuleSetForHoriDTO ruleSetForHoriDTO) throws SASDecisionDataServiceException {
		// Index 0 holds the condition text and index 1 the action text. The list stays empty when
		// parsing throws AstNodeProcessingException, because that case is only logged.
		List<String> parsedExpression = new ArrayList<String>(2);
		String conditionString = "";
		String actionString = "";
    try {
      long vocabSk = ruleSetForHoriDTO.getVocabSk();
      TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
      LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
      List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
      
      for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
        RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
        String termName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
        ConditionExpression parsedCondition = parser.parseCondition();
        
        if (ruleConditionForHoriDTO.getLhsVocabTerm() == null)
        	continue;
        
        String lhsTermName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        StringBuilder code = new StringBuilder();
        parsedCondition.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true, lhsTermName, true), code);
        condition.setMappedRuleConprTxt(code.toString());
        ruleConditionForHoriDTO.setRuleCondition(condition);
      }
      
      // Code for OR rule type, in which actions will be shown only once.
      List<RuleActionForHoriDTO> lastNonOrRuleActions = null;
      // Rules whose conditional name is "or" (any case) show no actions of their own. They share
      // the actions of the nearest earlier rule that is not "or".
      List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
      if (rules != null) {

    	  for (RuleForHoriDTO rule : rules) {
    		  List<RuleActionForHoriDTO> actions =  rule.getActions();
    		  if (rule.getConditionalName().equalsIgnoreCase("or")) {
    			  actions = lastNonOrRuleActions;
    		  } else {
    			  lastNonOrRuleActions = actions;
    		  }
    		  
    		  // Rule names are matched with StringUtils.equals, so two null names also count as a
    		  // match. The target rule gets the shared actions of its block, and the scan stops
    		  // there.
    		  if (StringUtils.equals(rule.getRuleNm(), ruleForHoriDTO.getRuleNm())) {
    			  ruleForHoriDTO.setActions(lastNonOrRuleActions);
    			  break;
      		  }
    	  }
    	  
      }
      
      List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
      for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
        RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
        String termName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
        ActionExpression parsedAction = parser.parseAction();
        
        String lhsTermName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        StringBuilder code = new StringBuilder();
        parsedAction.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true, lhsTermName, true), code);
        action.setMappedRuleActionExprTxt(code.toString());
        ruleActionForHoriDTO.setRuleAction(action);
      }
      
      // Output follows the order of condTermsSeq, not the order of the rule's conditions. For each
      // term, only the first condition whose LHS term SK matches is used.
      List<VocabularyTermDTO> terms = ruleSetForHoriDTO.getCondTermsSeq();
      for (VocabularyTermDTO term : terms) {
        for (RuleConditionForHoriDTO ruleConditionForHori : ruleForHoriDTO.getConditions()) {
          if (term.getVocabTermSk() == ruleConditionForHori.getLhsVocabTerm().getVocabTermSk()) {
        	String expr = ruleConditionForHori.getRuleCondition().getMappedRuleConprTxt();
        	// Empty text is skipped, and so is text that is only the bare term name once trimmed.
        	if(null!=expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim()))
        		conditionString = conditionString + " AND (" + expr + ")";
        	break;
          }
        }
      }
      // Strips the leading " AND " (5 chars). For example, " AND (a > 1) AND (b = 2)" becomes "(a
      // > 1) AND (b = 2)".
      if(null != conditionString && conditionString.startsWith(" AND "))
    	  conditionString = conditionString.substring(5);
      
      // Actions follow the same rules as conditions, ordered by actiTermsSeq and joined with " ;
      // ".
      terms = ruleSetForHoriDTO.getActiTermsSeq();
      for (VocabularyTermDTO term : terms) {
        for (RuleActionForHoriDTO ruleActionForHori : ruleForHoriDTO.getActions()) {
          if (term.getVocabTermSk() == ruleActionForHori.getLhsVocabTerm().getVocabTermSk()) {
        	String expr = ruleActionForHori.getRuleAction().getMappedRuleActionExprTxt();
        	if(null!=expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim()))
        		actionString = actionString + " ; " + expr;
        	break;
          }
        }
      }
      // Strips the leading " ; " (3 chars). For example, " ; x = 1 ; y = 2" becomes "x = 1 ; y =
      // 2".
      if(null != actionString && actionString.startsWith(" ; "))
    	  actionString = actionString.substring(3);
      
      parsedExpression.add(conditionString);
      parsedExpression.add(actionString);
    } catch (AstNodeProcessingException ane) {
    	logger.error(ane);
		} catch (Exception e) {
			// Any other failure is logged and rethrown with code -1.
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
    return parsedExpression;
  }
  
  /**
   * Fill the Rule Set data with all RHS term data mapped into the Rule Set
   * Object passed.
   * 
   * @param ruleSetForHoriDTO
   *            RuleSetForHoriDTO that needs to be filled with the RHS Vocab Terms
   *            links.
   * @throws SASDecisionDataServiceException 
   */
  private void fillRuleSetDTOWithRHS(RuleSetForHoriDTO ruleSetForHoriDTO) throws SASDecisionDataServiceException {
	  
      try {
    	long vocabSk = ruleSetForHoriDTO.getVocabSk();
        TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
        LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
        List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
        int ruleIndex = 0;
        for (RuleForHoriDTO ruleForHoriDTO : rules) {
          List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
          boolean validConditionPresent = false;
          for(RuleConditionForHoriDTO rc : conditions) {
              String conditionText = rc.getRuleCondition().getRuleCondExprTxt();
              // Only space characters are removed, so text made only of tabs still counts as a
              // condition.
              if(conditionText != null && conditionText.replaceAll(" ", "").length() > 0){
                  validConditionPresent = true;
                  break;
              }
          }
          // A rule with no non-blank condition text may only be followed by a rule named exactly
          // "if". This comparison is case-sensitive. For example, a blank rule followed by
          // "elseif" throws code 23. The last rule is never checked.
          if (!validConditionPresent && rules.size() > ruleIndex + 1 && rules.get(ruleIndex + 1).getConditionalName().compareTo("if") != 0) {
              throw new SASDecisionDataServiceException.InvalidComplexIfBlockException("", SASDecisionDataServiceException.VALIDATION_EXCEPTION, true);
          }
          ruleIndex ++;
          for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
            RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
            String termName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
            RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            ConditionExpression parsedCondition = parser.parseCondition();
            if (parser.hasErrors()) {
              throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), SASDecisionDataServiceException.VALIDATION_EXCEPTION, true);
            }
            List<TermReference> termReferences = parsedCondition.getAllTermReferences();
            Lookup lookup = (Lookup) parsedCondition.getLookupReference();
            // Term references are deduplicated by term name, not by object. The "" + prefix turns
            // a null name into the string "null".
            Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>(){
				@Override
				public int compare(TermReference o1, TermReference o2) {
					return (""+o1.getTerm().getVocabTermNm()).compareTo(""+o2.getTerm().getVocabTermNm());
				}
            });
            for (TermReference termReference: termReferences) {
            	if (!termReferencesunique.contains(termReference)) {
            		termReferencesunique.add(termReference);
            	}
            }
            for (TermReference termReference: termReferencesunique) {
            	VocabularyTerm term = termReference.getTerm();
            	VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
            	RuleCondXVocabTermDTO ruleCondXVocabTermDTO = new RuleCondXVocabTermDTO();
        		ruleCondXVocabTermDTO.setLhsOperandFlg(false); // Hardcoded
        		ruleCondXVocabTermDTO.setRuleCondition(condition);
        		ruleCondXVocabTermDTO.setVocabTermRoleCd("INPUT");
        		ruleCondXVocabTermDTO.setVocabularyTerm(vocabularyTerm);
        		// Duplicate check 
        		boolean preExistingVTermFound = false;
        		// The link is skipped when the condition already has a non-LHS INPUT link to the
        		// same term SK. This keeps a repeated fill from adding the same link twice.
        		for (RuleCondXVocabTermDTO rCVT:condition.getRuleCondXVocabTerms()) {
        			if (rCVT.getVocabularyTerm().getVocabTermSk() == term.getVocabTermSk() &&
        					rCVT.getLhsOperandFlg() == false	&& rCVT.getVocabTermRoleCd().compareTo("INPUT") == 0) {
        				preExistingVTermFound = true;
        				break;
        			}
        		}
        		if (!preExistingVTermFound) {
        			condition.getRuleCondXVocabTerms().add(ruleCondXVocabTermDTO);	
        		}
        		
            }
            // The lookup SK is always overwritten. It becomes 0 when the expression no longer
            // references a lookup, so an old value does not remain.
            if (lookup != null) {
              condition.setLookupSk(lookup.getLookupSk());
            }
            if (lookup == null) {
              condition.setLookupSk(0L);
            }
          }
          List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
          for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
            RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
            String termName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
            RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            ActionExpression parsedAction = parser.parseAction();
            // The actions pass mirrors the conditions pass, but its links use the OUTPUT role.
            if (parser.getErrors() != null) {
              throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), SASDecisionDataServiceException.VALIDATION_EXCEPTION, true);
            }
            List<TermReference> termReferences = parsedAction.getAllTermReferences();
            Lookup lookup = (Lookup) parsedAction.getLookupReference();
            Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>(){
    			@Override
    			public int compare(TermReference o1, TermReference o2) {
    				return (""+o1.getTerm().getVocabTermNm()).compareTo(""+o2.getTerm().getVocabTermNm());
    			}
                });
            for (TermReference termReference: termReferences) {
            	if (!termReferencesunique.contains(termReference)) {
            		termReferencesunique.add(termReference);
            	}
            }
            for (TermReference termReference: termReferencesunique) {
            	VocabularyTerm term = termReference.getTerm();
            	VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
            	RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();
        		ruleActionXVocabTermDTO.setLhsOperandFlg(false); // Hardcoded
        		ruleActionXVocabTermDTO.setRuleAction(action);
        		ruleActionXVocabTermDTO.setVocabTermRoleCd("OUTPUT");
        		ruleActionXVocabTermDTO.setVocabularyTerm(vocabularyTerm); 
        		// Duplicate check 
        		boolean preExistingVTermFound = false;
        		// The link is skipped when the action already has a non-LHS OUTPUT link to the
        		// same term SK.
        		for (RuleActionXVocabTermDTO rAVT:action.getRuleActionXVocabTerms()) {
        			if (rAVT.getVocabularyTerm().getVocabTermSk() == term.getVocabTermSk() &&
        					rAVT.getLhsOperandFlg() == false	&& rAVT.getVocabTermRoleCd().compareTo("OUTPUT") == 0) {
        				preExistingVTermFound = true;
        				break;
        			}
        		}
        		if (!preExistingVTermFound) {
                    action.getRuleActionXVocabTerms().add(ruleActionXVocabTermDTO);
        		}
            }
            // As with conditions, the lookup SK is reset to 0 when the action has no lookup.
            if (lookup != null) {
              action.setLookupSk(lookup.getLookupSk());
            }
            if (lookup == null) {
              action.setLookupSk(0L);
            }
          }
        }
      } catch (SASDecisionDataServiceException se) {
        // Exceptions from this service pass through unchanged. AST processing errors become code
        // 23, and all other failures become code -1.
        throw se;
      } catch (AstNodeProcessingException ane) {
        throw new SASDecisionDataServiceException(ane.getMessage(), 23, true);
      } catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
      }
  }
  
  /* (non-Javadoc)
 * @see com.ralnoro.brm.service.SASDecisionDataService#insertCopyVocabularyEntity(com.ralnoro.brm.dto.VocabularyEntityDTO, long)
 */
  @Override
  public VocabularyEntityDTO insertCopyVocabularyEntity(VocabularyEntityDTO entityDTO, long fromSk) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
	  // Permissions are checked on the source entity before any input is validated or loaded.
	  checkPermissionsOnVacabEntity(fromSk);
      validateInputEntity(entityDTO);
      Date createDate = null;
      // A create date from the caller takes priority. Otherwise the current time is used, and that
      // date is also stamped on every copied term.
      if (entityDTO.getVocabEntityCreateDttm() != null)
        createDate = entityDTO.getVocabEntityCreateDttm();
      else
        createDate = new Date();

      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabularyEntity entityTo = POMapper.getVocabularyEntity(entityDTO, false);
      entityTo.setVocabEntityCreateDttm(createDate);
      entityTo.setVocabEntityModUserNm(getUserDisplayName());
      entityTo.setVocabEntityCreateUserNm(getUserDisplayName());

      long vocSk = entityDTO.vocabSk;
      Vocabulary voc = ServiceLocator.getVocabService().findBySk(vocSk);
      
      entityTo.setVocabulary(voc);
      VocabTermService termService = ServiceLocator.getVocabTermService();
      VocabularyEntity entityFrom = vocabularyEntityService.findBySk(fromSk);
      
      // The source may have been deleted since the caller read it. In that case the copy fails
      // with code 9.
      if (entityFrom == null) {
        logger.info("This object has been deleted by another user.vocabEntitysk:" + fromSk);
        throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
      }
      List<VocabularyTerm> termsTo = new ArrayList<VocabularyTerm>(0);
      // copy list of terms
      for (VocabularyTerm term : entityFrom.getVocabularyTerms()) {
        VocabularyTerm termTo = new VocabularyTerm();
        // The SK and owning entity are excluded so each copy gets a new identity and belongs to
        // the new entity rather than the source.
        BeanUtils.copyProperties(term, termTo, new String[] { "vocabTermSk", "vocabularyEntity" });
        termTo.setVocabularyEntity(entityTo);
        termTo.setVocabTermCreateDttm(createDate);
        termTo.setVocabTermCreateUserNm(entityTo.getVocabEntityCreateUserNm());
        termTo.setVocabTermModUserNm(entityTo.getVocabEntityCreateUserNm());

        // the copy terms should be unique inside the vocabulary
        int nameSeq = 0;
        String tempNm;
        do {
          tempNm = termTo.getVocabTermNm() + "_" + nameSeq++;
        } while (termService.existInVocab(vocSk,tempNm));
        
        termTo.setVocabTermNm(tempNm);

        termsTo.add(termTo);
      }
      entityTo.setVocabularyTerms(termsTo);

      // The entity and its copied terms are saved in one call to saveWithCheck.
      entityTo =  vocabularyEntityService.saveWithCheck(entityTo,vocSk);
      entityDTO = DTOMapper.getVocabularyEntityDTO(entityTo, true);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      // A violation of VOCAB_VOCAB_ENTITY_NM_UX means the entity name is already used in the
      // vocabulary. Any other constraint gives the generic constraint message. Both use code 7.
      if (ta != null && ta instanceof ConstraintViolationException) {
        String constraintName = ((ConstraintViolationException) ta).getConstraintName();
        if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      // Logs the elapsed time in milliseconds and in whole seconds. For example, 2500 ms logs
      // "Time:2500 |second:2".
      logger.debug(".........saveOrUpdateVocabularyEntity........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
    }

    return entityDTO;
  }

  /* (non-Javadoc)
 * @see com.ralnoro.brm.service.SASDecisionDataService#saveOrUpdateVocabularyEntity(com.ralnoro.brm.dto.VocabularyEntityDTO)
 */
  @Override
  public VocabularyEntityDTO saveOrUpdateVocabularyEntity(VocabularyEntityDTO entityDTO) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();

    try {
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());

      VocabularyEntity vocabEntity = POMapper.getVocabularyEntity(entityDTO, true);
      //do this for every term within the vocabulary
      for (VocabularyTerm vocabTerm : vocabEntity.getVocabularyTerms()) {
        // A parent SK of 0 means the term has no parent, and it is stored as null.
        if(vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk().longValue() == 0){
        	vocabTerm.setVocabTermParentTermSk(null);
        }
      }
      vocabEntity.setVocabEntityModUserNm(getUserDisplayName());
      // An SK of 0 marks a new entity. Only inserts set the create user. Updates set only the
      // modifying user.
      if (entityDTO.getVocabEntitySk() == 0) {
        vocabEntity.setVocabEntityCreateUserNm(getUserDisplayName());
        vocabEntity = vocabularyEntityService.saveWithCheck(vocabEntity, entityDTO.getVocabSk());
      } else {
        vocabEntity = vocabularyEntityService.updateWithCheck(vocabEntity, entityDTO.getVocabSk());
      }
      entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity, true);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (DataIntegrityViolationException je) {
      // Constraint failures are mapped the same way as in insertCopyVocabularyEntity.
      Throwable ta = je.getCause();
      if (ta != null && ta instanceof ConstraintViolationException) {
        String constraintName = ((ConstraintViolationException) ta).getConstraintName();
        if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      // Service exceptions are rethrown as they are, so their message key and code are kept.
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveOrUpdateVocabularyEntity........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
    }

    return entityDTO;
  }

    @Override
    public VocabularyTermDTO saveOrUpdateVocabularyTerm(VocabularyTermDTO termDTO) throws SASDecisionDataServiceException
    {
        long start = System.currentTimeMillis();
        try
        {
            VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
            validateInputTerm(termDTO);
            VocabularyTerm vocabTerm = POMapper.getVocabularyTerm(termDTO);
            // A parent sk of 0 means the term has no parent, so it is stored as null.
            if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0)
            {
                vocabTerm.setVocabTermParentTermSk(null);
            }
            VocabularyEntity vocabularyEntity = vocabTerm.getVocabularyEntity();
            // A missing entity means the vocabulary entity was deleted concurrently, which is
            // reported with error code 9.
            if (vocabularyEntity == null)
            {
                logger.info("This object has been deleted by another user." + "vocabEntitysk:" + termDTO.getVocabEntitySk());
                throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            long vocabSk = vocabularyEntity.getVocabulary().getVocabSk();
            String termName = vocabTerm.getVocabTermNm();
            if (isReservedWord(termName))
            {
                throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] { termName },
                        SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
            vocabTerm.setVocabTermModUserNm(getUserDisplayName());
            // An sk of 0 marks a new term. Term names must be unique within one vocabulary.
            if (vocabTerm.getVocabTermSk() == 0)
            {
                boolean existTerm = vocabTermService.existInVocab(vocabSk, termName);
                if (existTerm)
                {
                    logger.info("Vocabulary Term Name should be unique in one vocabulary.");
                    throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
                vocabTerm.setVocabTermCreateUserNm(getUserDisplayName());
                vocabTerm = vocabTermService.save(vocabTerm);
            }
            else
            {
                VocabularyTerm aterm = vocabTermService.findTerm(vocabSk, termName);
                // A term found under the same name is accepted only if it is this same term, so an
                // update that keeps its own name passes.
                if (aterm != null && aterm.getVocabTermSk() != vocabTerm.getVocabTermSk())
                {
                    throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
                else
                {
                    vocabTerm = vocabTermService.updateWichCheck(vocabTerm);
                }
            }
            
            termDTO = DTOMapper.getVocabularyTermDTO(vocabTerm, true);
            return termDTO;
        }
        catch (HibernateOptimisticLockingFailureException oe)
        {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        }
        catch (DataIntegrityViolationException je)
        {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof ConstraintViolationException)
            {
                logger.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }
            else
            {
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        catch (SASDecisionDataServiceException se)
        {
            throw se;
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }
        finally
        {
            long end = System.currentTimeMillis();
            // The seconds value uses integer division, so 2500 ms logs "second:2".
            logger.debug(".........saveOrUpdateVocabularyTerm........|" + " Time:" + (end - start) + " |second:" + (end - start) / 1000);
        }
    }
    
    @Override
    public boolean currentRuleflowVersionUnderWorkflow(Long ruleFlowId) {
    	WorkflowFacadeInterface wFF = ServiceLocator.getWorkFlowFacade();
    	RuleFlowVersionService rFVS = ServiceLocator.getRuleFlowVersionService();
    	RuleFlowVersion rFV = rFVS.getDefaultRuleFlowVersion(ruleFlowId);
    	InstanceInformationDTO iIDTO = wFF.getActiveInstanceInformationForObjectVersion(ruleFlowId.toString(), Long.valueOf(rFV.getRuleFlowVersionSk()).toString(), "BRM_RULEFLOW");
    	if(iIDTO!=null) {
    		return true;
    	}
    	return false;
    }
    
    @Override
    public RuleFlowDTO updateRuleFlow(long parentfolderId, RuleFlowDTO ruleFlowDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        boolean nameChanged = false;
        SASDecisionDataServiceException relationshipException = null;
        try {
            checkPermissionsOnFolder(parentfolderId);
            checkPermissionsOnRuleFlow(ruleFlowDTO.getRuleFlowSk());
            RuleFlowVersionServiceVersionedRulesets ruleFlowService = ServiceLocator
                    .getRuleFlowVersionServiceVersionedRulesets();
            validateRuleFlow(ruleFlowDTO.getRuleFlowNm(), ruleFlowDTO.getRuleFlowShortDesc());
            RuleFlow ruleFlow = new RuleFlow();
            checkRuleFlow(ruleFlowDTO);
            ruleFlow = POMapper.getRuleFlow(ruleFlowDTO, true);

            RuleFlow ruleFlowOld = ServiceLocator.getRuleFlowService().findBySk(ruleFlowDTO.getRuleFlowSk());
            if (ruleFlowOld == null) {
                logger.info("This object has been deleted by another user." + "ruleflowSK:" + ruleFlowDTO.getRuleFlowSk());
                throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }

            // determine if ruleflow name was updated
            String oldname = ruleFlowOld.getRuleFlowNm() + "(" + ruleFlowOld.getRuleFlowSk() + ")";
            // The comparison ignores case, so "loans" to "Loans" does not count as a rename and
            // leaves deployments and extracted ruleflows untouched.
            nameChanged = !ruleFlowOld.getRuleFlowNm().equalsIgnoreCase(ruleFlowDTO.getRuleFlowNm());

            // The ruleflow is saved before the revision number for the current date is taken, so
            // the DTO and links returned below show the saved state.
            ServiceLocator.getRuleFlowService().update(parentfolderId, ruleFlow);
            // If ruleflow name was updated, update smart object, relationships and deployments
            // and extracted ruleflows.
            if (nameChanged) {

                String identifier = null;
                Deployment deployment = ServiceLocator.getRuleFlowService().getOneDeploymentPublished(ruleFlowDTO.getRuleFlowSk());
                if (deployment != null) {
                    identifier = updateSmartObject(deployment, oldname,
                            ruleFlowDTO.getRuleFlowNm() + "(" + ruleFlowDTO.getRuleFlowSk() + ")");
                }
                try {
                    brmRelationshipService.updateRuleflowRelationships(ruleFlow, identifier,
                            ruleFlowDTO.getRuleFlowNm() + "(" + ruleFlowDTO.getRuleFlowSk() + ")");
                } catch (SASDecisionDataServiceException se) {
                    // The relationship failure is held back, not rethrown, so that deployments and
                    // extracted ruleflows below are still renamed. It is thrown from the finally
                    // block instead.
                    relationshipException = se;
                }

                DeploymentService deploymentService = ServiceLocator.getDeploymentService();
                List<Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByName(oldname);
                if (deployments != null) {
                    for (Deployment deploy : deployments) {
                        deploy.setDeplmtNm(ruleFlowDTO.getRuleFlowNm() + "(" + ruleFlowDTO.getRuleFlowSk() + ")");
                        deploymentService.update(deploy);
                    }
                }

                List<ExtractedRuleFlow> extractedRuleFlows = extractedRuleFlowService.findByBusinessRuleFlowNm(oldname);
                if (extractedRuleFlows != null) {
                    for (ExtractedRuleFlow extractedRuleFlow : extractedRuleFlows) {
                        extractedRuleFlow.setRuleFlowNm(ruleFlowDTO.getRuleFlowNm() + "(" + ruleFlowDTO.getRuleFlowSk() + ")");
                        extractedRuleFlowService.update(extractedRuleFlow);
                    }
                }
            }

            Number revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
            RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleFlowDTO.getRuleFlowSk());
            ruleFlowDTO = DTOMapper.getRuleFlowDTO(rf, true, revisionNumber.longValue());
            List<RuleFlowNodeLink> ruleFlowNodeLinkList = ruleFlowService.getRuleFlowNodeLinks(rf.getRuleFlowSk(), revisionNumber,
                    true);
            List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
            for (RuleFlowNodeLink ruleFlowNodeLink : ruleFlowNodeLinkList) {
                RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = DTOMapper.getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
                // The link uuid is replaced by its sk as a string, so sk 17 gives "17".
                ruleFlowNodeLinkDTO.setUuid("" + ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
                ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
            }

            ruleFlowDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);
            // Each test case's input path is resolved for the local user session.
            for (RuleFlowTestCaseDTO testcase : ruleFlowDTO.getTestCases()) {
                String datapath = SASServiceHandle.getPhysicalTablePath(testcase.getInputDataSourceId(),
                        userSessionFactory.getLocalUser());
                testcase.setInputDataSourcePath(datapath);
            }
            return ruleFlowDTO;
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof ConstraintViolationException) {
                logger.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            } else {
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        } catch (SASDecisionDataServiceException se) {
            logger.info(se);
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            // Throwing from finally replaces both the return value and any exception already
            // leaving the try block. A relationship failure therefore reaches the caller even when
            // the rename, deployments and extracted ruleflows were all updated.
            if (null != relationshipException) {
                logger.error(relationshipException);
                throw relationshipException;
            }
            long end = System.currentTimeMillis();
            logger.debug(".........updateRuleFlow........|" + " Time:" + (end - start) + " |second:" + (end - start) / 1000);

        }
    }

    private String updateSmartObject(Deployment deployment, String formerName, String newName)
            throws IllegalStateException, RemoteException, SASDecisionDataServiceException, ServiceException {
        SmartObjectHandle soh = new SmartObjectHandle();

        RuleFlow rf = deployment.getRuleFlow();
        List<GroupTerm> groupTerms = rf.getGroupTerms();
        // A ruleflow with any group term is deployed as group-by.
        if (groupTerms.size() > 0)
            soh.setGroupBy(true);

        // if the ruleflow has an init or final node, set this flag to true
        List<RuleFlowNode> ruleFlowNodes = rf.getRuleFlowNodes();
        for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
            if (RuleFlowNodeDTO.NODE_SECTION_CD_INIT.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())
                    || RuleFlowNodeDTO.NODE_SECTION_CD_FINAL.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())) {
                soh.setInitAndFinal(true);
                break;
            }
        }

        // set the name and description
        soh.setName(formerName);
        soh.setDesc(deployment.getRuleFlow().getRuleFlowShortDesc());
        UserContextInterface userContext = userSessionFactory.getLocalUser();

        String identifier = soh.updateSmartObject(deployment.getDeplmtPackageFileLocTxt(), adminUser, userContext, deployment.getDeplmtNm(),
                newName);

        try {
            Audit audit = getAudit(AuditableAction.UPDATE.toString(), "BusinessRuleFlow", identifier,
                    "A business ruleflow's name changed from '" + formerName + "' to '" + newName + "'.");
            List<AuditEntry> entries = new ArrayList<AuditEntry>();
            AuditEntry entry = new AuditEntry("name", formerName, newName);
            entries.add(entry);

            audit.setAuditEntries(entries);

            auditRecorder.log(audit);
        } catch (Throwable t) {
            logger.warn(t);
        }

        return identifier;
    }

    /**
     * Fills in the create and modify user names on the ruleflow, its nodes, links and group terms.
     * It also rejects node or link uuids that are null or longer than 64 characters, rulesets
     * whose version is gone, and rulesets that do not share one vocabulary.
     */
    private void checkRuleFlow(RuleFlowDTO ruleFlowDTO) throws SASDecisionDataServiceException, Exception {
        String username = getUserDisplayName();

        //check the nodes of ruleflow to set the create/modify user names, and ensure the vocabulary shared by the rulesets in ruleflow is the same
        List<RuleFlowNodeDTO> nodes = ruleFlowDTO.getRuleFlowNodes();
        Vocabulary voc = null;
        RulesetVersionService ruleSetService = ServiceLocator.getRuleSetVersionsService();

        // The creator is filled in only when empty, so an existing creator is kept. The modifier
        // is always overwritten with the current user.
        if (StringUtils.isEmpty(ruleFlowDTO.getRuleFlowCreateUserNm())) {
            ruleFlowDTO.setRuleFlowCreateUserNm(username);
        }
        ruleFlowDTO.setRuleFlowModUserNm(username);

        for (RuleFlowNodeDTO node : nodes) {
            String nodeUUID = node.getUuid();
            if (nodeUUID == null || nodeUUID.length() > 64) {
                throw new SASDecisionDataServiceException("Ruleflow.node.uuid.invaild.Message.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }

            if ("RULESET".equalsIgnoreCase(node.getNodeTypeCd())) {
                Long rulesetsk = node.getNodeObjectSk();
                Long ruleSetVersionSk = node.getNodeObjectVersionSk();

                // A version sk of 0 selects the ruleset's default version. The sk must not be
                // null, because comparing the Long to 0 unboxes it.
                if (ruleSetVersionSk == 0) {
                    ruleSetVersionSk = ruleSetService.getDefaultRulesetVersion(rulesetsk, false).getRuleSetVersionSk();
                }
                RuleSetVersion rulesetVersion = ruleSetService.findBySk(ruleSetVersionSk);
                if (rulesetVersion == null) {
                    throw new SASDecisionDataServiceException("Ruleflow.update.deleted.ruleset.txt", 7);
                }

                // check vocabulary
                if (voc == null)
                    voc = rulesetVersion.getVocabulary();
                else if (!voc.equals(rulesetVersion.getVocabulary())) {
                    throw new SASDecisionDataServiceException("Ruleflow.update.multi.vocabulary.txt", 7);
                }

            }

            // set the username for created/updated fields to the user who is editing the ruleflow.
            if (StringUtils.isEmpty(node.getRuleFlowNodeCreateUserNm())) {
                node.setRuleFlowNodeCreateUserNm(username);
            }
            node.setRuleFlowNodeModUserNm(username);
        }

        List<RuleFlowNodeLinkDTO> nodeLinks = ruleFlowDTO.getRuleFlowLinks();

        //check the links of ruleflow
        for (RuleFlowNodeLinkDTO link : nodeLinks) {
            String nodeUUID = link.getUuid();
            if (nodeUUID == null || nodeUUID.length() > 64) {
                throw new SASDecisionDataServiceException("Ruleflow.node.uuid.invaild.Message.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }

            // set the username for created/updated fields to the user who is editing the ruleflow.
            if (StringUtils.isEmpty(link.getRuleFlowNodeLinkCreateUserNm())) {
                link.setRuleFlowNodeLinkCreateUserNm(username);
            }
            link.setRuleFlowNodeLinkModUserNm(username);
        }

        //check group terms of ruleflow
        List<GroupTermDTO> groupTerms = ruleFlowDTO.getGroupTerms();
        // Group terms must belong to the vocabulary of the rulesets. voc is set only when at least
        // one ruleset node exists.
        if (groupTerms.size() > 0 && voc != null) {
            if (ruleFlowDTO.getRuleFlowVocabSk() != voc.getVocabSk()) {
                throw new SASDecisionDataServiceException("Ruleflow.update.bygroup.multi.vocabulary.txt", 7);
            }
        }

        for (GroupTermDTO groupTerm : groupTerms) {
            // set the username for created/updated fields to the user who is editing the ruleflow.
            if (StringUtils.isEmpty(groupTerm.getCreateUserName())) {
                groupTerm.setCreateUserName(username);
            }
            groupTerm.setModUserName(username);
        }

    }

    @Override
    public VocabularyDTO deleteVocabularyTerm(long vocabTermId) throws SASDecisionDataServiceException
    {
        long start = System.currentTimeMillis();
        // termName starts as "" so the in-use message below can still be built if lookup fails
        // before the name is read.
        String termName = "";
        try
        {
            VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
            ServiceLocator.getVocabularyEntityService();
            VocabularyTerm vocabTerm = vocabTermService.findBySk(vocabTermId);
            if (vocabTerm == null)
            {
                logger.info("This object has been deleted by another user." + "vocabTermSk:" + vocabTermId);
                throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }

            termName = vocabTerm.getVocabTermNm();
            // The term is removed from its entity's collection before deletion so that the
            // in-memory collection no longer holds it.
            vocabTerm.getVocabularyEntity().getVocabularyTerms().remove(vocabTerm);
            vocabTermService.deleteWichCheck(vocabTerm);
            // The vocabulary is read from the in-memory term after deletion, and then the
            // refreshed vocabulary is returned.
            long vocabularySk = vocabTerm.getVocabularyEntity().getVocabulary().getVocabSk();
            return getVocabularyById(vocabularySk);
        }
        catch (HibernateOptimisticLockingFailureException oe)
        {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        }
        catch (DataIntegrityViolationException je)
        {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof ConstraintViolationException)
            {
                logger.info(ta);
                throw new SASDecisionDataServiceException("VocabularyTerm.InuseDeleteError.Message.fmt.txt", new String[] { termName },
                        7);
            }
            else
            {
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        catch (SASDecisionDataServiceException se)
        {
            throw se;
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }
        finally
        {
            long end = System.currentTimeMillis();
            logger.debug(".........deleteVocabularyTerm........|" + " Time:" + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

    @Override
    public List<Object> deleteVocTerms(List<InputInBatchDTO> terms) throws SASDecisionDataServiceException
    {
        long start = System.currentTimeMillis();
        try
        {
            Iterator<InputInBatchDTO> entryItr = terms.iterator();
            List<Object> result = new ArrayList<Object>();
            List<VocabularyDTO> vocList = new ArrayList<VocabularyDTO>();
            while (entryItr.hasNext())
            {
                InputInBatchDTO rsEntry = entryItr.next();
                int errorCode = 0;
                // A return code of 0 means the term was deleted. A failure records its code and
                // message for this entry, and the loop goes on with the next term.
                String failureReason = null;

                try
                {
                    VocabularyDTO voc = deleteVocabularyTerm(rsEntry.getId());
                    // Only one DTO per vocabulary is kept, and the newest one replaces the older
                    // one because it reflects every deletion so far. The loop breaks right after
                    // remove so that the iterator is not advanced over the modified list.
                    for (VocabularyDTO v : vocList)
                    {
                        if (v.getVocabSk() == voc.getVocabSk())
                        {
                            vocList.remove(v);
                            break;
                        }
                    }
                    vocList.add(voc);
                }
                catch (SASDecisionDataServiceException ex)
                {
                    failureReason = ex.getMessage();
                    errorCode = ex.getErrorcode();
                    logger.error(ex);
                }
                catch (Exception ex)
                {

                    failureReason = ex.getMessage();
                    // -1 marks a failure that was not a SASDecisionDataServiceException.
                    errorCode = -1;
                    logger.error(ex);
                }
                finally
                {
                    ResultInBatchDTO sr = new ResultInBatchDTO();
                    sr.setOriginalId(rsEntry.getId());
                    sr.setOriginalPath(rsEntry.getPath());
                    sr.setReturnCode(errorCode);
                    sr.setMessage(failureReason);

                    result.add(sr);
                }

            }
            // The result holds one ResultInBatchDTO per input term in input order, followed by the
            // vocabulary DTOs. For example, terms in vocabularies A, B, A give three results
            // followed by B and then A.
            result.addAll(vocList);
            return result;
        }
        catch (SASDecisionDataServiceException se)
        {
            throw se;
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }
        finally
        {
            long end = System.currentTimeMillis();
            logger.debug(".........deleteVocTerms........|" + " Time:" + (end - start) + " |second:" + (end - start) / 1000);
        }
    }

	@Override
	public VocabularyDTO deleteVocabularyEntity(long vocabEntityId) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		String entityName = "";
		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();

			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(vocabEntityId);
			if(vocabEntity == null){
				logger.info("This object has been deleted by another user.vocabEntitysk:"+vocabEntityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			// The owning vocabulary key and the name are read before the delete. The entity is not
			// read again after removal, and the name is needed for the in-use message.
			long vocabularySk = vocabEntity.getVocabulary().getVocabSk();
			entityName = vocabEntity.getVocabEntityNm();
			vocabularyEntityService.delete(vocabEntity);

			// Returns the vocabulary as it stands after the delete so the caller can refresh its
			// view.
			return getVocabularyById(vocabularySk);
		} catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je){
			Throwable cause = je.getCause();
			// Only a constraint violation is reported as "in use" (code 7). Other integrity errors
			// are wrapped as general failures.
			if ((cause != null) && (cause instanceof ConstraintViolationException)) {
				logger.info(cause);
				throw new SASDecisionDataServiceException("VocabularyEntity.InuseDeleteError.Message.fmt.txt", new String[]{entityName}, 7);
			}
			logger.error(je);			
			throw new SASDecisionDataServiceException(je);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			// The seconds value uses integer division. For example, 2500 ms is logged as 2.
			logger.debug(".........deleteVocabularyEntity........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}

	}

	@Override
	public DeploymentDTO deployRuleFlow(DeploymentDTO deploymentDTO) throws SASDecisionDataServiceException {
    	// need to lock the ruleset that is included in by the deploment as well.
    	
    	//validate rulesets
        try {
        	logger.info("A new deployment,ruleflow:"+deploymentDTO.getRuleFlow().getRuleFlowNm());
			RuleFlowVersionServiceVersionedRulesets ruleFlowVersionService = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            RuleFlow rfInDB = ruleFlowService.find(RuleFlow.class, deploymentDTO.getRuleFlow().getRuleFlowSk());
    		// The stale-copy and input checks run before any ruleset is finalized. A rejected
    		// deployment therefore leaves ruleset versions unchanged.
    		isRuleFlowChanged(deploymentDTO.getRuleFlow(),rfInDB);
            validateInputs(deploymentDTO.getRuleFlow().getRuleFlowSk(), ruleFlowVersionService);
            validateAndLockRulesets(deploymentDTO);
        } catch (SASDecisionDataServiceException sde) {
            throw sde;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } 
        
   		// Runs only after every check and lock above has passed. It receives the DTO that
   		// validateAndLockRulesets may have replaced.
   		return ruleFlowDeployService.deployRuleFlowInTransaction(deploymentDTO);
			
	}

	/**
	 * Uses the modification timestamp as a version check. If the caller's copy differs from the
	 * stored one by even a millisecond, the deploy fails with code 87.
	 */
	private void isRuleFlowChanged(RuleFlowDTO ruleFlow,RuleFlow rfInDB){
			if(ruleFlow.getRuleFlowModDttm().getTime()!=rfInDB.getRuleFlowModDttm().getTime()){
			throw new SASDecisionDataServiceException("RuleFlow.deployment.changed.error.txt", SASDecisionDataServiceException.OBJECT_CHANGED);
		}
	}
	
    /**
     * Resolves unset ruleset versions to the default version and finalizes each included ruleset
     * version so the deployed content cannot change afterwards. Any failure here, including the
     * service's own exceptions, is rethrown as the lock error with code 27.
     */
    private void validateAndLockRulesets(DeploymentDTO deploymentDTO){

    	Boolean updateRF = false;
    	try {						

    		RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf =ruleFlowService.findBySk(deploymentDTO.getRuleFlow().getRuleFlowSk());
			
    		RulesetVersionService ruleSetVersionService = ServiceLocator.getRuleSetVersionsService();
			for (RuleFlowNode node : rf.getRuleFlowNodes()){
				if ("RULESET".equalsIgnoreCase(node.getNodeTypeCd())){
					Long ruleSetVersionSk = node.getNodeObjectVersionSk();
						// if the version is not set, set it to the default
					if(ruleSetVersionSk==0){
						ruleSetVersionSk = ruleSetVersionService.getDefaultRulesetVersion(node.getNodeObjectSk(), false).getRuleSetVersionSk();
						// Only the first DTO node for the same ruleset gets the resolved version.
						// The entity node is updated in the same step so both sides stay in step.
						for (RuleFlowNodeDTO nodeDto : deploymentDTO.getRuleFlow().getRuleFlowNodes()){
							if ("RULESET".equalsIgnoreCase(nodeDto.getNodeTypeCd()) && (nodeDto.getNodeObjectSk().equals(node.getNodeObjectSk()))){
								nodeDto.setNodeObjectVersionSk(ruleSetVersionSk);
								node.setNodeObjectVersionSk(ruleSetVersionSk);
								updateRF = true;
								break;
							}
						}
					}
					RuleSetVersion rulesetVersion = ruleSetVersionService.findBySk(ruleSetVersionSk);
					// Versions that are already finalized, or whose node is not included, are left
					// untouched. This way no extra save or modification stamp is written for them.
					if (!rulesetVersion.getFinalizedFlg()  && (node.getIncluded())){
						rulesetVersion.setFinalizedFlg(true);
						rulesetVersion.setRuleSetVersionModDttm(new Date());
						rulesetVersion.setRuleSetVersionModUserNm(getUserDisplayName());
						ruleSetVersionService.save(rulesetVersion);
					}
				}
			}
			// Persists the resolved version keys and swaps the refreshed DTO into the deployment.
			// The in-transaction deploy then sees pinned versions instead of 0.
			if (updateRF){
					 // we need to update the rule flow with rulesets ids
					RuleFlowDTO dto = updateRuleFlow(0L, deploymentDTO.getRuleFlow());
					deploymentDTO.setRuleFlow(dto);
            }
		} catch (Exception ex){
			SASDecisionDataServiceException e = new SASDecisionDataServiceException("RuleFlow.Deployment.LockRuleset.Error.txt", ex);
			e.setErrorcode(SASDecisionDataServiceException.DEPLOY_EXCEPTION);
			throw e;
		}        
    }

    /**
     * A rule flow with no input terms cannot be deployed. The empty set is reported with code 27,
     * the same code as the ruleset lock failure.
     */
    private void validateInputs(Long ruleFlowSk, RuleFlowVersionServiceVersionedRulesets ruleFlowService) {
        Set<VocabularyTerm> inputs = ruleFlowService.getInputs(ruleFlowSk,
                null, true, false);
        if (inputs.size() == 0) {
        	throw new SASDecisionDataServiceException("Deploy.NoCondtionError.Message.txt",SASDecisionDataServiceException.DEPLOY_EXCEPTION);
        }    	
    }
	
	private void validateFolder(String folderName, String desc) throws SASDecisionDataServiceException{
		if (StringUtils.isBlank(folderName)){
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		if (folderName.length() > 100) {
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.TooLong.fmt.txt", new String[]{String.valueOf(100)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}

		if (folderName.indexOf("/") != -1) {
			throw new SASDecisionDataServiceException("Folder.NameError.InvalidCharacter.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		if (desc != null && desc.length() > 256){
			throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt", new String[]{String.valueOf(256)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
	}

	@Override
	public VocabularyEntityDTO getVocabularyEntityById(long entityId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();

			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(entityId);
			if(vocabEntity == null){
				logger.warn("This object has been deleted by another user.vocabEntitysk:"+entityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity,true);
			return entityDTO;
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyEntityById........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public VocabularyTermDTO getVocabularyTermById(long vocabTermId) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		try {
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();

			VocabularyTerm vocabTerm = vocabTermService.findBySk(vocabTermId);
			if(vocabTerm == null){
				logger.warn("This object has been deleted by another user.vocabTermsk:"+vocabTermId);
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			VocabularyTermDTO termDTO = DTOMapper.getVocabularyTermDTO(vocabTerm, true);
			return termDTO;
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyTermById........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public LookupDTO insertLookup(long folderSk, LookupDTO lookupDTO,
			byte[] contents) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis(); 
		try{	
			// The folder permission check and the duplicate-name check run before the CSV is
			// parsed. A rejected insert therefore does no parsing work.
			checkPermissionsOnFolder(folderSk);
			LookupService lookupService = ServiceLocator.getLookupService();
 		
			lookupService.duplicateNameCheck(lookupDTO.getLookupNm());
			
			validateLookup(lookupDTO.getLookupNm(),lookupDTO.getLookupDesc());	
			
			// A one-element array used as an out-parameter. The parser writes its load summary
			// into slot 0, which is passed back as the result message.
			String[] loadsResult = new String[1];
			
			String encodeString = getEncodeString();
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents, loadsResult, encodeString);
			// If the CSV yields no values, nothing is inserted and null is returned instead of a
			// DTO.
			if(lookupValues!=null&&lookupValues.size()>0){
				lookupDTO.setLookupCreateUserNm(getUserDisplayName());
				lookupDTO.setLookupModUserNm(getUserDisplayName());
				Lookup lookup = lookupService.insertLookup(lookupDTO, lookupValues,folderSk);
				LookupDTO lDto = new LookupDTO(); 
				// lookupLoads is excluded from the copy, so the returned DTO carries only the
				// lookup's own fields.
				BeanUtils.copyProperties(lookup, lDto,new String[]{"lookupLoads"});
				lDto.setLoadsResultMsg(loadsResult[0]);
				return lDto; 
			}else{
				return null;
			}	
		} catch(SASDecisionDataServiceException se){
			throw se;
		}
		catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........insertLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public LookupDTO saveLookup(LookupDTO lookupDTO, long folderId)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();			

			// The modifying user is stamped before validation. A failed validation still leaves
			// this value set on the caller's DTO.
			lookupDTO.setLookupModUserNm(getUserDisplayName());
			validateLookup(lookupDTO.getLookupNm(),lookupDTO.getLookupDesc());		 
			Lookup lookup = lookupService.saveLookup(lookupDTO,folderId);
			LookupDTO lDTO = new LookupDTO(); 
			BeanUtils.copyProperties(lookup, lDTO,new String[]{"lookupLoads"});
			return lDTO;
		}  catch (SASDecisionDataServiceException se){
			throw se;
		}
		catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........saveLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}


	@Override
	public LookupDTO getLookupBySK(long lookupSK) throws SASDecisionDataServiceException {
		LookupService lookupService = ServiceLocator.getLookupService();
		return lookupService.getLookupBySK(lookupSK);
		
	}

	@Override
	public LookupDTO uploadNewLookupLoad(LookupLoadDTO loadDTO, byte[] contents) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try{ 
			String[] loadsResult = new String[1];
			
			String encodeString = getEncodeString();
			
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents, loadsResult, encodeString);
			
			// An empty or unparseable file creates no load and returns null. A non-null result
			// carries only the load summary message.
			if(lookupValues!=null&&lookupValues.size()>0){
				LookupService lookupService = ServiceLocator.getLookupService();
				loadDTO.setLookupLoadCreateUserNm(getUserDisplayName());
				loadDTO.setLookupLoadModUserNm(getUserDisplayName());
				lookupService.saveNewLookupLoad(loadDTO,lookupValues);
				LookupDTO lDto = new LookupDTO(); 
				lDto.setLoadsResultMsg(loadsResult[0]);
				return lDto; 
			}else{
				return null;
			}
					
		} catch(SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........uploadNewLookupLoad........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public void deleteLookup(long lookupSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String lookupName = null;
		try {
			LookupService lookupService = ServiceLocator.getLookupService();			 
			// The name is read before the delete so the in-use error message can show it.
			Lookup existing = lookupService.findBySk(lookupSk);
			if (existing != null) {
				lookupName = existing.getLookupNm();
			}
			Lookup lookup = lookupService.deleteLookup(lookupSk);
			lookupName = lookup.getLookupNm();
		} catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je){
			Throwable cause = je.getCause();
			if ((cause != null) && (cause instanceof ConstraintViolationException)) {
				logger.info(cause);
				throw new SASDecisionDataServiceException("Lookup.InuseDeleteError.Message.fmt.txt", new String[]{lookupName}, 7);
			}
			logger.error(je);			
			throw new SASDecisionDataServiceException(je);
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally{
			long end = System.currentTimeMillis();
			logger.debug(".........deleteLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	/**
	 * Deletes each lookup on its own, so one failure does not stop the rest. There is one result
	 * per input, in input order.
	 */
	@Override
	public List<ResultInBatchDTO> deleteLookups(List<InputInBatchDTO> lookups) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		try{ 
			try {
				Iterator<InputInBatchDTO> entryItr = lookups.iterator();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				while (entryItr.hasNext()) {
					InputInBatchDTO rsEntry = entryItr.next();
					// Return code 0 means deleted. Otherwise it holds the service error code, or
					// -1 for any other exception.
					int errorCode = 0; 
					String failureReason = null; 
				    	try { 
				    		deleteLookup(rsEntry.getId());
				    	} catch (SASDecisionDataServiceException ex){
				    		failureReason = ex.getMessage();
				    		errorCode = ex.getErrorcode();
				    		logger.error(ex);
			    		} catch (Exception ex) { 
			    			failureReason = ex.getMessage(); 
			    			errorCode = -1; 
			    			logger.error(ex);
			    		} finally { 
			    			ResultInBatchDTO sr = new ResultInBatchDTO();  
			    			sr.setOriginalId(rsEntry.getId());  
			    			sr.setOriginalPath(rsEntry.getPath()); 
			    			sr.setReturnCode(errorCode);  
			    			sr.setMessage(failureReason); 
			    			result.add(sr); 
				    	} 
				}
				return result;
			} catch(SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);			
			   throw new SASDecisionDataServiceException(e);
			} 	} finally{  
				long end = System.currentTimeMillis();  
				logger.debug(".........deleteLookups........| Time:"+(end-start)+" |second:"+((end-start)/1000)); 
			} 
	}

    
	@Override
	public List<FunctionDTO> getFunctionList()
    {
		// The validator must be the DS2 implementation, or the cast fails. The returned list
		// depends on whether data grid support is enabled.
		return ((Ds2FunctionValidator)Function.getFunctionValidator()).getFunctionList(isDatagridEnabled());
    }

	@Override
	public List<LookupDTO> getAllLookups() throws SASDecisionDataServiceException {
		   long start = System.currentTimeMillis();
		   try{
			   LookupService lookupService = ServiceLocator.getLookupService();
			   List<Lookup> lookups = lookupService.getAllLookups();
			   // get lookups only in selection
			   lookups = folderConfigService.filterLookups(lookups);
			   List<LookupDTO> LookupDTOs = new ArrayList<LookupDTO>();
			   if (lookups != null) { 
				   for(Lookup lookup:lookups){
					   LookupDTO lDTO = new LookupDTO(); 
					   BeanUtils.copyProperties(lookup, lDTO,new String[]{"lookupLoads"});
					   LookupDTOs.add(lDTO);
				   }
			   }
			   return LookupDTOs;
		   } catch (Exception e) {
			   logger.error(e);			
			   throw new SASDecisionDataServiceException(e);
		   } finally {
			   long end = System.currentTimeMillis();
			   logger.debug(".........getAllLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		   }
	}
	
	@Override
	public PageDTO getActiveLookupValues(long lookupSk, int pageNum) throws SASDecisionDataServiceException {
		   long start = System.currentTimeMillis();
		   try{
			   LookupService lookupService = ServiceLocator.getLookupService();
			   // Pages are fetched 100 values at a time.
			   PageDTO page = lookupService.getActiveLookupValues(lookupSk,pageNum,100);
			   
			   List<Object> lookupValueList = page.getContent(); 
			   List<LookupValueDTO> lookupValueDTOList = new ArrayList<LookupValueDTO>(); 
			   LookupValueDTO lookupValutDTO = null;
			   if (lookupValueList != null && lookupValueList.size() > 0) {
				   for (Object obj : lookupValueList) { 
					   LookupValue lookupValue = (LookupValue)obj; 
					   lookupValutDTO = new LookupValueDTO(); 
					   BeanUtils.copyProperties(lookupValue, lookupValutDTO,new String[]{"lookupLoad"});
					   lookupValueDTOList.add(lookupValutDTO); 
				   } 
			   }
			   // The page's raw entities are replaced with DTOs in place. The load back-reference
			   // is left out, and an empty page yields an empty list.
			   page.setContent(lookupValueDTOList);
			   return page;
		   }catch(SASDecisionDataServiceException se) {
			   throw se;
		   }
		   catch (Exception e) {
			   logger.error(e.getMessage(), e);			
			   throw new SASDecisionDataServiceException(e);
		   } finally {
			   long end = System.currentTimeMillis();
			   logger.debug(".........getActiveLookupValue........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		   }
	}

	@Override
	public RuleSetForHoriDTO insertCopiedRuleSet(long folderId, RuleSetForHoriDTO ruleSetDTO, long fromSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(folderId);
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			RulesetVersionService ruleSetVersionsService = ServiceLocator.getRuleSetVersionsService();
			ruleSetDTO.setRuleSetVersionCreateUserNm(getUserDisplayName());
			ruleSetDTO.setRuleSetVersionModUserNm(getUserDisplayName());
			RuleSet ruleSet = rulesetservice.copyRuleSet(folderId, fromSk, ruleSetDTO, true);
			ruleSetDTO.setRuleSetSk(ruleSet.getRuleSetSk());
			RuleSetVersion rsV = ruleSetVersionsService.copyRuleSetVersion(Long.valueOf(ruleSetDTO.getCurrentVersionSk()));
			rsV.setRuleSet(ruleSet);
			rsV.setRulesetVersionMajor(1L);
			rsV.setRulesetVersionMinor(1L);
			rsV.setFinalizedFlg(false);
			Vocabulary vocab = rsV.getVocabulary();
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + ruleSetDTO.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			ruleSetVersionsService.save(rsV);
			ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(rsV);
			return ruleSetDTO;
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertCopiedRuleSet........| Time:" + (end - start) + " |second:"
					+ (((end - start) / 1000)));
		}
	}
	
	


	private long copyRuleSet(long folderId, long fromSk, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnRuleSet(fromSk);
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			RulesetVersionService ruleSetVersionsService = ServiceLocator.getRuleSetVersionsService();
			RuleSetForHoriDTO fakeDTO = new RuleSetForHoriDTO();
			fakeDTO.setRuleSetNm(newName);
			fakeDTO.setRuleSetVersionCreateUserNm(getUserDisplayName());
			fakeDTO.setRuleSetVersionModUserNm(getUserDisplayName());
			RuleSet ruleSet = rulesetservice.copyRuleSet(folderId, fromSk, fakeDTO, false);
			long fromVersionSk = ruleSetVersionsService.getDefaultRulesetVersion(fromSk, false).getRuleSetVersionSk();
			RuleSetVersion rsV = ruleSetVersionsService.copyRuleSetVersion(Long.valueOf(fromVersionSk));
			rsV.setRuleSet(ruleSet);
			rsV.setRulesetVersionMajor(1L);
			rsV.setRulesetVersionMinor(1L);
			rsV.setFinalizedFlg(false);
			Vocabulary vocab = rsV.getVocabulary();
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + ruleSet.getVocabulary().getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			ruleSetVersionsService.save(rsV);
			return ruleSet.getRuleSetSk();
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........copyRuleSet........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
	}



	@Override
	public String getRuleFlowPublishedPath(String ruleFlowDeployNm) throws SASDecisionDataServiceException {
		String path = null;
		try {
			UserContextInterface user = userSessionFactory.getLocalUser();
			path = SASServiceHandle.findMetadataPath(ruleFlowDeployNm, SASServiceHandle.METADATA_TYPE_TRANSFORMATION, user);

			return path;
		} catch (RemoteException e) {
			throw new SASDecisionDataServiceException(e);
		} catch (ServiceException e) {
			throw new SASDecisionDataServiceException(e);
		}

	}



	@Override
	public List<RuleFlowPublishedHistoryDTO> getRuleFlowPublishedHishtory(long ruleflowSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnRuleFlow(ruleflowSk);
			List<Audit> auditList = new ArrayList<Audit>();
			AuditSearchCriteria auditSearchCriteria = AuditSearchCriteria.search();
			auditSearchCriteria.withObjectType("StoredProcess");
			SearchResults stpResults = auditSearcher.searchAndCount(auditSearchCriteria, null);
			auditSearchCriteria.withObjectType("BusinessRuleFlow");
			SearchResults publishedResults = auditSearcher.searchAndCount(auditSearchCriteria, null);
			auditList.addAll(stpResults.getItems());
			auditList.addAll(publishedResults.getItems());
			return filterAndTransformAuditResult(auditList, ruleflowSk);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleFlowPublishedHishtory........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));

		}
	}

	private List<RuleFlowPublishedHistoryDTO> filterAndTransformAuditResult(List<Audit> auditList, long ruleflowSk) {
		List<RuleFlowPublishedHistoryDTO> result = new ArrayList<RuleFlowPublishedHistoryDTO>();
		Map<String, String> userCache = new HashMap<String, String>();
		for (Audit audit : auditList) {
			if (null != audit.getCorrelationId() && Long.parseLong(audit.getCorrelationId()) == ruleflowSk) {
				if (!userCache.containsKey(audit.getUserId())) {
					try {
						userCache.put(audit.getUserId(), userDetailService.getDetails(audit.getUserId()).getName());
					} catch (Exception e) {
						userCache.put(audit.getUserId(),
								Messages.getMessage("RuleFlow.History.NameNotFound.txt", new String[]{audit.getUserId()}));
					}
				}
				audit.setUserId(userCache.get(audit.getUserId()));
				result.add(DTOMapper.RuleFlowPublishedHistoryDTO(audit));
			}
		}

		return result;
	}



	@Override
	public List<ResultInBatchDTO> moveRuleFlows(List<InputInBatchDTO> sourceRuleFlows, long folderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(folderSk);
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			FolderService folderService = ServiceLocator.getFolderService();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			Folder folder = folderService.findBySk(folderSk);
			if(folder == null){
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION);
			}
			for(InputInBatchDTO inputdto : sourceRuleFlows){
				int errorCode = 0;
				String failureReason = null;
				try{
				checkPermissionsOnRuleFlow(inputdto.getId());
				ruleFlowService.move(folder, inputdto.getId(), inputdto.getSkPath(), getUserDisplayName());
				}catch (HibernateOptimisticLockingFailureException oe) {
					logger.info(oe);
					failureReason = Messages.getMessage("General.ModifyError.Message.txt");
					errorCode = 3;
				}catch (DataIntegrityViolationException je) {
					Throwable ta = je.getCause();
					if (null != ta && ta instanceof ConstraintViolationException) {
						logger.info(ta);
						failureReason = Messages.getMessage("Constraint.Error.Message.txt");
						errorCode = 7;
						
					}else{
						failureReason = je.getMessage();
						errorCode = -1;
						logger.error(je);
					}
					
				}catch (SASDecisionDataServiceException ex){
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				}catch (Exception ex){
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);
				}
				finally{
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(inputdto.getId());
					sr.setOriginalPath(inputdto.getPath());
					sr.setOutcomeId(inputdto.getId());
					sr.setOutcomeName((String) inputdto.getData());
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					result.add(sr);

				}
			}
			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveRuleFlows........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
		
	}



	@Override
	public List<ResultInBatchDTO> moveRuleSets(List<InputInBatchDTO> sourceRuleSets, long newFolderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(newFolderSk);
			List<ResultInBatchDTO> result = ServiceLocator.getRuleSetService().moveRuleSets(sourceRuleSets, newFolderSk, getUserDisplayName());
			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveRuleSet........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
	}



	@Override
	public void renameRuleSet(long folderId, long rulesetSK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			RuleSet ruleset = ruleSetService.findBySk(rulesetSK);
			if (ruleset == null) {
				logger.info("This object has been deleted by another user.rulesetSK:" + rulesetSK);
				throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			checkPermissionsOnRuleSet(rulesetSK);
			ruleset.setRuleSetModUserNm(getUserDisplayName());
			validateRuleSetNameDesc(newName, null);
			ruleSetService.rename(folderId, ruleset, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameRuleSet........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
	}



	@Override
	@Transactional
	public void renameRuleflow(long folderId, long ruleflowSK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow ruleflow = ruleFlowService.findBySk(ruleflowSK);
			if (ruleflow == null) {
				logger.info("This object has been deleted by another user.ruleflowSK:" + ruleflowSK);
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			checkPermissionsOnRuleFlow(ruleflowSK);
			String oldname = ruleflow.getRuleFlowNm() + "(" + ruleflow.getRuleFlowSk() + ")";
			boolean nameChanged = !ruleflow.getRuleFlowNm().equalsIgnoreCase(newName);
			ruleflow.setRuleFlowModUserNm(getUserDisplayName());
			ruleflow.setRuleFlowModDttm(new Date());
			validateRuleFlow(newName, null);
			ruleFlowService.rename(folderId, ruleflow, newName);
			if (nameChanged) {
				String identifier = null;
				Deployment deployment = ServiceLocator.getRuleFlowService().getOneDeploymentPublished(ruleflowSK);
				if (deployment != null) {
					identifier = updateSmartObject(deployment, oldname, newName + "(" + ruleflowSK + ")");
				}
				brmRelationshipService.updateRuleflowRelationships(ruleflow, identifier, newName + "(" + ruleflowSK + ")");
				DeploymentService deploymentService = ServiceLocator.getDeploymentService();
				List<Deployment> deployments = deploymentService.getDeploymentsForRuleFlowByName(oldname);
				if (deployments != null) {
					for (Deployment deploy : deployments) {
						deploy.setDeplmtNm(newName + "(" + ruleflowSK + ")");
						deploymentService.update(deploy);
					}
				}
				List<ExtractedRuleFlow> extractedRuleFlows = extractedRuleFlowService.findByBusinessRuleFlowNm(oldname);
				if (extractedRuleFlows != null) {
					for (ExtractedRuleFlow extractedRuleFlow : extractedRuleFlows) {
						extractedRuleFlow.setRuleFlowNm(newName + "(" + ruleflowSK + ")");
						extractedRuleFlowService.update(extractedRuleFlow);
					}
				}
			}
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameRuleflow........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}

	}



	@Override
	public void renameVocabulary(long folderId, long vocSK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary vocabulary = vocabService.findBySk(vocSK);
			if (vocabulary == null) {
				logger.info("This object has been deleted by another user.vocSK:" + vocSK);
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			validateVoc(newName, null);
			vocabulary.setVocabModUserNm(getUserDisplayName());
			vocabService.rename(folderId, vocabulary, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameVocabulary........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
	}



	@Override
	public void renameEntity(long vocSk, long entitySK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabularyEntityService entityService = ServiceLocator.getVocabularyEntityService();
			validateVocabEntity(newName, null);
			VocabularyEntity entity = entityService.findBySk(entitySK);
			if (entity == null) {
				logger.info("This object has been deleted by another user.entitySK:" + entitySK);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			entity.setVocabEntityModUserNm(getUserDisplayName());
			entity.setVocabEntityModDttm(new Date());
			entityService.rename(vocSk, entity, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameEntity........| Time:" + (end - start) + " |second:" + (((end - start) / 1000)));
		}
	}

    @Override
    public void renameTerm(long vocSk,long termSk, String newName) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        
        try {
            validateInputTermName(newName);
            // Check Reserved Words
            if(isReservedWord(newName)){
                throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt",new String[] {newName},SASDecisionDataServiceException.VALIDATION_EXCEPTION);
            }
            
            VocabTermService termService = ServiceLocator.getVocabTermService();
            VocabularyTerm term=termService.findBySk(termSk);
            if (term == null) {
                logger.info("This object has been deleted by another user.termSk:"+ termSk);
                throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            term.setVocabTermModUserNm(this.getUserDisplayName());
            term.setVocabTermModDttm(new Date());
            termService.rename(vocSk,term, newName);
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                logger.info(cause);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
                logger.error(e);
                throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........renameTerm........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }             
    }


	@Override
	public List<ResultInBatchDTO> moveFolders(List<InputInBatchDTO> sourceFolders, long newFolderSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(newFolderSk);
			FolderService folderService = ServiceLocator.getFolderService();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			Folder folder = folderService.findBySk(newFolderSk);
			if (folder == null) {
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION);
			}
			List<String> sourceFolderPathList = new ArrayList();
			List folderSkList = new ArrayList();
			for (InputInBatchDTO inputdto : sourceFolders) {
				folderSkList.add(inputdto.getId());
			}
			sourceFolderPathList = folderService.getFolderPathList(folderSkList);
			for (InputInBatchDTO inputdto : sourceFolders) {
				int errorCode = 0;
				String failureReason = null;
				try {
					checkPermissionsOnFolder(inputdto.getId());
					folderService.move(folder, sourceFolderPathList, inputdto.getId(), inputdto.getSkPath(),
							(String) inputdto.getData(), this.getUserDisplayName());
				} catch (HibernateOptimisticLockingFailureException oe) {
					logger.info(oe);
					failureReason = Messages.getMessage("General.ModifyError.Message.txt");
					errorCode = 3;
				} catch (DataIntegrityViolationException je) {
					Throwable cause = je.getCause();
					if (cause != null && cause instanceof ConstraintViolationException) {
						logger.info(cause);
						failureReason = Messages.getMessage("Constraint.Error.Message.txt");
						errorCode = 7;
					} else {
						failureReason = je.getMessage();
						errorCode = -1;
						logger.error(je);
					}
				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				} catch (Exception ex) {
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);
				} finally {
					if (errorCode != 0) {
						try {
							folder = folderService.findBySk(newFolderSk);
						} catch (Exception e) {
							throw new SASDecisionDataServiceException(e);
						}
					}
					if (errorCode != 110) {
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(inputdto.getId());
						sr.setOriginalPath(inputdto.getPath());
						sr.setOutcomeId(inputdto.getId());
						sr.setOutcomeName((String) inputdto.getData());
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}
			}
			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(
					".........moveFolders........" + "| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}


    @Override
    public List<FolderDTO> getFolderList(List<Object> folderIds) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            List<FolderDTO> resultList = new ArrayList<FolderDTO>();
            for(int i = 0; i < folderIds.size(); i++){
                FolderDTO folderDTO = this.getFolderById(Long.valueOf(""+folderIds.get(i)));
                resultList.add(folderDTO);
            }
            return resultList;
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }finally{
            long end = System.currentTimeMillis();
            logger.debug(".........getFolderList........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }
        
    }


    /**
     * Get list of RuleSets for sections from the ruleset Ids and the rule set versions of the rule flow
     * Input: RuleSetIdListForSectionDTO
     * Output: RuleSetListForSectionDTO
     * 
     */
	@Override
	public RuleSetListForSectionDTO getRuleSetListElementsById(RuleSetIdListForSectionDTO ruleSetIds) throws SASDecisionDataServiceException {
		RuleFlowVersionService rfVS = ServiceLocator.getRuleFlowVersionService();
		// Get RuleFlowVersion from SK
		RuleFlowVersion rfV = rfVS.findBySk(ruleSetIds.getRuleFlowVersionSk().longValue());

		// Use the stored revision, or the current revision when none is stored
		long enversHst = (Long) (rfV.getEnversHstSk() > 0L ? Long.valueOf(rfV.getEnversHstSk())
				: EnversServiceUtil.getRevisionNumberForDate(new Date()));

		// Get all rule set versions for the rule flow at that revision
		Map<Long, Map<Long, RuleSetVersion>> allRSVersionsMapForFlow = rfVS
				.getAllRuleSetVersionsMapForRuleFlowVersion(ruleSetIds.getRuleFlowSk().longValue(), enversHst);

		long start = System.currentTimeMillis();
		try {
			List<Map<String, Integer>> initList = ruleSetIds.getInitRuleSetIds();
			List<Map<String, Integer>> startList = ruleSetIds.getStartRuleSetIds();
			List<Map<String, Integer>> mainList = ruleSetIds.getMainRuleSetIds();
			List<Map<String, Integer>> endList = ruleSetIds.getEndRuleSetIds();
			List<Map<String, Integer>> finalList = ruleSetIds.getFinalRuleSetIds();

			List<RuleSetDTO> initRuleSetList = getRuleSetListElementsById(initList, allRSVersionsMapForFlow);
			List<RuleSetDTO> startRuleSetList = getRuleSetListElementsById(startList, allRSVersionsMapForFlow);
			List<RuleSetDTO> mainRuleSetList = getRuleSetListElementsById(mainList, allRSVersionsMapForFlow);
			List<RuleSetDTO> endRuleSetList = getRuleSetListElementsById(endList, allRSVersionsMapForFlow);
			List<RuleSetDTO> finalRuleSetList = getRuleSetListElementsById(finalList, allRSVersionsMapForFlow);

			RuleSetListForSectionDTO ruleSetListForSectionDTO = new RuleSetListForSectionDTO();
			ruleSetListForSectionDTO.setInitRuleSets(initRuleSetList);
			ruleSetListForSectionDTO.setStartRuleSets(startRuleSetList);
			ruleSetListForSectionDTO.setMainRuleSets(mainRuleSetList);
			ruleSetListForSectionDTO.setEndRuleSets(endRuleSetList);
			ruleSetListForSectionDTO.setFinalRuleSets(finalRuleSetList);
			return ruleSetListForSectionDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger
					.debug(".........getRuleSetListElementsById........" + "| Time:" + (end - start) + " |second:"
							+ (end - start) / 1000);
		}
	}
    
    @Override
    public List<VocabularyTermDTO> getRuleFlowInputTerms(Long ruleFlowSk, Boolean includeGroupTerms, Long versionId){
		try {
			checkPermissionsOnRuleFlow(ruleFlowSk);
			List<VocabularyTermDTO> termsList = new ArrayList<VocabularyTermDTO>();
			RuleFlowVersion rfVersion = ServiceLocator.getRuleFlowVersionService().findBySk(versionId);
			Long revisionNumber = rfVersion.getEnversHstSk();
			if (revisionNumber == 0) {
				revisionNumber = null;
			}
			Set<VocabularyTerm> terms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getInputs(ruleFlowSk, revisionNumber, includeGroupTerms, false);
			for (VocabularyTerm term : terms) {
				termsList.add(DTOMapper.getVocabularyTermDTO(term, false));
			}
			return termsList;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
    }
    
    @Override
    public List<VocabularyTermDTO> getRuleFlowOutputTerms(Long ruleFlowSk, Boolean includeInputTerms, Long versionId){
		try {
			checkPermissionsOnRuleFlow(ruleFlowSk);
			List<VocabularyTermDTO> termsList = new ArrayList<VocabularyTermDTO>();
			RuleFlowVersion rfVersion = ServiceLocator.getRuleFlowVersionService().findBySk(versionId);
			Long revisionNumber = rfVersion.getEnversHstSk();
			if (revisionNumber == 0) {
				revisionNumber = null;
			}
			Set<VocabularyTerm> terms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getOutputs(ruleFlowSk, revisionNumber, false, includeInputTerms);
			for (VocabularyTerm term : terms) {
				termsList.add(DTOMapper.getVocabularyTermDTO(term, false));
			}
			return termsList;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
    }
    
    
    @Override
    public boolean isUsedInRuleflows(Long rulesetSk){
        RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
        try {
            ruleSetService.doUsedInRuleFlowCheck(rulesetSk, null);
            return false;
        } catch (SASDecisionDataServiceException e) {
            return true;
        }
    }


    
    @Override
    public String getUserDisplayName(){
        try {
            String userDisplayName = userSessionFactory.getLocalUser().getPerson() != null ? userSessionFactory.getLocalUser().getPerson().getDisplayName() : "anonymous user";
            //No display name, fall back to the user's name
            if (StringUtils.isEmpty(userDisplayName)) {
                userDisplayName = userSessionFactory.getLocalUser().getName();
            }
            return userDisplayName;
        } catch (AccessDeniedException e) {
            logger.error(e);
            return null;
        } catch (RemoteException e) {
            logger.error(e);
            return null;
        } catch (ServiceException e) {
            logger.error(e);
            return null;
        }

    }

    @Override
    public VocabularyDTO insertVocAndRelatedEntityTerms(long folderSk,VocabularyDTO vocabDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
            VocabService vocabService = ServiceLocator.getVocabService();
            Vocabulary thisVoc = new Vocabulary();
            
            //map DTO to vocpo
            thisVoc = POMapper.getVocabulary(vocabDTO, true, true);

            thisVoc = POMapper.completeConstructVocabulary(thisVoc, getUserDisplayName());
            
            List<ErrorLogDTO> errors = vocabService.saveVocabValidation(thisVoc);

            thisVoc = vocabService.save(thisVoc);
            
            VocabularyDTO vocDTO = DTOMapper.getVocabularyDTO(thisVoc, true, true);
            vocDTO.setErrorLogs(errors);
            
            FolderService folderService = ServiceLocator.getFolderService();

            Folder folder = folderService.findBySk(folderSk);
            if (folder == null) {
                logger.warn("This object has been deleted by another user.foldersk:"+ folderSk);
                throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            
            folderService.appendItemToFolder(folder, thisVoc);
            
            return vocDTO;
               
         } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                logger.info(cause);
                String warnMsgIndex = "";
                if(((ConstraintViolationException) cause).getConstraintName().endsWith("VOCAB_NM_UX")){
                    warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
                }else{
                    warnMsgIndex = "Constraint.Error.Message.txt";
                }
                throw new SASDecisionDataServiceException(warnMsgIndex, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........insertVocAndRelatedEntityTerms........" + "| Time:" + (end - start) + " |second:" + (end - start) / 1000);
        }
    }


    @Override
    public RuleConditionForHoriDTO validateRuleCondition(RuleConditionForHoriDTO condition, Long vocabSk) throws SASDecisionDataServiceException{
        String errorMessage = "";
        RuleConditionDTO _condition = condition.getRuleCondition();
        try {
            // This is to check the current condition
            final TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
            final LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
            String termName = condition.getLhsVocabTerm().getVocabTermNm();
            
            final RuleExpressionParser parser = new RuleExpressionParser(_condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            
            parser.parseCondition();
            if (parser.hasErrors()) {
                _condition.setHasParsingError(true);
                errorMessage = parser.generateUserErrorMessage();
                _condition.setParsingError(errorMessage);
            }else{
                _condition.setHasParsingError(false);
                _condition.setParsingError("");
            }
            return condition;
        }catch (AstNodeProcessingException ae) {
            _condition.setHasParsingError(true);
            errorMessage = ae.getMessage();
            _condition.setParsingError(errorMessage);
            return condition;
        }catch (Exception ex) {
            logger.error(ex);
            throw new SASDecisionDataServiceException(ex.getMessage(), -1, true);
        } 
        
    }


    @Override
    public RuleActionForHoriDTO validateRuleAction(RuleActionForHoriDTO action, Long vocabSk) throws SASDecisionDataServiceException{
        String errorMessage = "";
        RuleActionDTO _action = action.getRuleAction();
        try {
            // This is to check the current action
            final TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
            final LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
            String termName = action.getLhsVocabTerm().getVocabTermNm();
            
            final RuleExpressionParser parser = new RuleExpressionParser(_action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            
            parser.parseAction();
            if (parser.hasErrors()) {
                _action.setHasParsingError(true);
                errorMessage = parser.generateUserErrorMessage();
                _action.setParsingError(errorMessage);
            }else{
                _action.setHasParsingError(false);
                _action.setParsingError("");
            }
            return action;
        }catch (AstNodeProcessingException ae) {
            _action.setHasParsingError(true);
            errorMessage = ae.getMessage();
            _action.setParsingError(errorMessage);
            return action;
        }catch (Exception ex) {
            logger.error(ex);
            throw new SASDecisionDataServiceException(ex.getMessage(), -1, true);
        } 
        
    }


    @Override
    public VocabularyEntityDTO insertEntityAndTerms(VocabularyEntityDTO entityDTO) throws SASDecisionDataServiceException{
        long start = System.currentTimeMillis();
        
        try {
        	checkPermissionsOnVacabulary(entityDTO.getVocabSk());
            validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());
            
            VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
            VocabularyEntity entity = POMapper.getVocabularyEntity(entityDTO, true);
            
            VocabService vocabService = ServiceLocator.getVocabService();
            entity = POMapper.completeConstructEntity(entity, getUserDisplayName());
            
            List<ErrorLogDTO> errors = vocabService.saveEntityValidation(entity, entityDTO.getVocabSk());

            entity = vocabularyEntityService.save(entity);
            
            entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
            entityDTO.setErrorLogs(errors);
                        
            return entityDTO;
            
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                String constraintName = ((ConstraintViolationException)cause).getConstraintName();
                if(constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")){
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }else{
                    logger.info(cause);
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
                logger.error(e);
                throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........insertEntityAndTerms........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }             
    }

  public VocabularyDTO saveVocAndImportTerms(VocabularyDTO vocabDTO, String entityName, String dataSourceName, String dsLibName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
      VocabService vocabService = ServiceLocator.getVocabService();
      Vocabulary thisVoc = null;
      // Both capabilities are read once and passed for every column. A null term means that column
      // is skipped.
      Boolean createInputTermCapability = hasCapability("BRMCreateInputTerm");
      Boolean createOutputTermCapability = hasCapability("BRMCreateOutputTerm");
      List<DatasetColumnInfoDTO> dsColumns = getColumnsWithDomainValue(dsLibName, dataSourceName);
      // A null or empty column list leaves the vocabulary's entities untouched, and the vocabulary
      // is still saved.
      if ((dsColumns != null) && (dsColumns.size() > 0)) {
        Vocabulary voc = vocabService.findBySk(vocabDTO.getVocabSk());

        VocabularyEntityDTO importEntity = null;
        for (VocabularyEntity entity : voc.getVocabularyEntities()) {
          // The name match ignores case, so "Customer" and "CUSTOMER" select the same stored
          // entity. The first match wins.
          if (entity.getVocabEntityNm().toLowerCase().equals(entityName.toLowerCase())) {
            importEntity = DTOMapper.getVocabularyEntityDTO(entity, true);
            break;
          }
        }
        // With no stored entity of that name, a new entity DTO carrying only the name receives the
        // imported terms.
        if (importEntity == null) {
          importEntity = new VocabularyEntityDTO();
          importEntity.setVocabEntityNm(entityName);
        }
        VocabularyTermDTO term = null;
        for (DatasetColumnInfoDTO dsColumn : dsColumns) {
          term = DTOMapper.constructTermFromDatasetColumn(dsColumn, createInputTermCapability, createOutputTermCapability);
          if (term != null) {
            importEntity.getVocabularyTerms().add(term);
          }
        }
        vocabDTO.getVocabularyEntities().add(importEntity);
      }
      // The order matters: map, fill in user details, validate, then save. The save runs whatever
      // the validation list holds, and the list travels back on the returned DTO.
      thisVoc = POMapper.getVocabulary(vocabDTO, true, true);
      thisVoc = POMapper.completeConstructVocabulary(thisVoc, getUserDisplayName());
      List<ErrorLogDTO> errors = vocabService.saveVocabValidation(thisVoc);
      thisVoc = vocabService.save(thisVoc);
      VocabularyDTO vocDTO = DTOMapper.getVocabularyDTO(thisVoc, true, true);
      vocDTO.setErrorLogs(errors);
      return vocDTO;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe.getMessage(), oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
      }
      logger.error(je.getMessage(), je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      logger.error(se.getMessage(), se);
      throw se;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      // Elapsed time is logged in milliseconds and in whole seconds, so 2500 ms logs second:2.
      long end = System.currentTimeMillis();
      logger.debug(".........saveVocAndImportTerms1........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  /**
   * Imported terms are appended to the caller's entityDTO. The vocabulary SK for validation also
   * comes from it.
   */
  public VocabularyEntityDTO saveEntityAndImportTerms(VocabularyEntityDTO entityDTO, String dataSourceName, String dsLibName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabService vocabService = ServiceLocator.getVocabService();
      Boolean createInputTermCapability = hasCapability("BRMCreateInputTerm");
      Boolean createOutputTermCapability = hasCapability("BRMCreateOutputTerm");
      List<DatasetColumnInfoDTO> dsColumns = getColumnsWithDomainValue(dsLibName, dataSourceName);
      if ((dsColumns != null) && (dsColumns.size() > 0)) {
        VocabularyTermDTO term = null;
        for (DatasetColumnInfoDTO dsColumn : dsColumns) {
          term = DTOMapper.constructTermFromDatasetColumn(dsColumn, createInputTermCapability, createOutputTermCapability);
          if (term != null) {
            entityDTO.getVocabularyTerms().add(term);
          }
        }
      }
      VocabularyEntity entity = POMapper.getVocabularyEntity(entityDTO, true);
      entity = POMapper.completeConstructEntity(entity, getUserDisplayName());
      List<ErrorLogDTO> errors = vocabService.saveEntityValidation(entity, entityDTO.getVocabSk());
      entity = vocabularyEntityService.save(entity);
      // entityDTO now refers to the saved entity's mapping, which is returned after the finally
      // block.
      entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
      entityDTO.setErrorLogs(errors);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveEntityAndImportTerms........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return entityDTO;
  }
  
  /**
   * updatedTermsDTO must be non-null, while a null deletedTermsDTO counts as no deletions. Only
   * updated terms are validated, and one invalid term aborts before anything is saved.
   */
  public VocabularyEntityDTO saveTerms(List<VocabularyTermDTO> updatedTermsDTO, List<VocabularyTermDTO> deletedTermsDTO, long entitySk) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
      checkPermissionsOnVacabEntity(entitySk);
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabService vocabService = ServiceLocator.getVocabService();
      List<VocabularyTerm> updatedTerms = new ArrayList();
      List<VocabularyTerm> deletedTerms = new ArrayList();
      VocabularyTerm term = null;
      for (VocabularyTermDTO termDTO : updatedTermsDTO) {
        validateInputTerm(termDTO);
        term = POMapper.getVocabularyTerm(termDTO);
        term = POMapper.completeConstructTerm(term, getUserDisplayName());
        updatedTerms.add(term);
      }
      if (deletedTermsDTO != null) {
        for (VocabularyTermDTO termDTO : deletedTermsDTO) {
          term = POMapper.getVocabularyTerm(termDTO);
          term = POMapper.completeConstructTerm(term, getUserDisplayName());
          deletedTerms.add(term);
        }
      }
      // If validation throws, saveTerms never runs. The entity is reloaded afterwards so the
      // result reflects what was stored.
      vocabService.saveTermsValidation(updatedTerms, deletedTerms, entitySk);
      vocabService.saveTerms(updatedTerms, deletedTerms, entitySk);
      VocabularyEntity entity = vocabularyEntityService.findBySk(entitySk);
      VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
      return entityDTO;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      if ((ta != null) && (ta instanceof ConstraintViolationException)) {
        String constraintName = ((ConstraintViolationException)ta).getConstraintName();
        if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
      }
      logger.error(je.getMessage(), je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      logger.error(se);
      throw se;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveEntityAndImportTerms........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  public void setServletContext(ServletContext sc) {
    this.servletContext = sc;
  }
  
  public boolean hasCapability(String capabilityId) throws SASDecisionDataServiceException {
    return this.capabilityService.hasCapability(capabilityId);
  }
  
  /**
   * Returns a list that holds at most one relationship error message, then the saved test case DTO
   * as the last element. Name validation runs before the try block, so its exception is neither
   * logged nor timed here.
   */
  public List<Object> saveOrUpdateRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException {
    validateRuleFlowTest(ruleFlowTestCase.getRuleFlowTestNm(), ruleFlowTestCase.getRuleFlowTestDesc());
    long start = System.currentTimeMillis();
    RuleFlowTestHandle testHandle = null;
    String relException = "";
    List<Object> result = new ArrayList();
    try {
      // The revision number is taken for the current time before the save and is only used to
      // build the returned DTO.
      long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
      // A reserved name is rejected with code 23, and the name is passed as the format argument.
      if (isReservedWord(ruleFlowTestCase.getRuleFlowTestNm())) {
        throw new SASDecisionDataServiceException("RuleFlow.Test.ReservedCharacterError.fmt.txt", new String[] { ruleFlowTestCase
          .getRuleFlowTestNm() }, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
      }
      RuleFlowTestCase testCase = POMapper.getRuleFlowTestCase(ruleFlowTestCase);
      if (testCase.getRuleFlowTestCreateUserNm() == null) {
        testCase.setRuleFlowTestCreateUserNm(getUserDisplayName());
      }
      RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
      // Status is set to "Saved" on both insert and update.
      testCase.setRuleFlowTestStutus("Saved");
      // An SK of 0 means the test case has not been stored yet.
      if (testCase.getRuleFlowTestSk() == 0L) {
        testCase = ruleFlowTestCaseService.saveWithCheck(testCase);
        // Relationship failures are reported in the result instead of aborting the save.
        try {
          this.brmRelationshipService.addTestCaseRelationShips(testCase);
        } catch (SASDecisionDataServiceException se) {
          relException = se.getMessage();
          result.add(relException);
        }
      } else {
        if (testCase.getRuleFlowTestModUserNm() == null) {
          testCase.setRuleFlowTestModUserNm(getUserDisplayName());
        }
        // The stored row is read before updateWithCheck so the old name and data source id are
        // still available for the rename and relationship update below.
        RuleFlowTestCase origTestCase = ruleFlowTestCaseService.findBySk(testCase.getRuleFlowTestSk());
        String origTestName = origTestCase.getRuleFlowTestNm();
        String origDataSourceId = origTestCase.getInputDataSourceId();
        testCase = ruleFlowTestCaseService.updateWithCheck(testCase);

        // Stored test results are renamed only when the name changed. A non-null testHandle is
        // what makes the finally block release the workspace.
        if (!origTestName.equals(testCase.getRuleFlowTestNm())) {
          testHandle = new RuleFlowTestHandle(
            Long.valueOf(testCase.getRuleFlow().getRuleFlowSk()), 
            testCase.getRuleFlow().getRuleFlowNm(), userSessionFactory.getLocalUser());
          testHandle.initializeWorkspaceWithoutXML();
          String testLibName = testHandle.genTestLibName(
            testCase.getRuleFlow().getRuleFlowNm());
          checkTestLib(testCase.getRuleFlow().getRuleFlowSk(), testHandle, testLibName);
          testHandle.renameTestResult(origTestName, testCase.getRuleFlowTestNm());
        }
        try {
          this.brmRelationshipService.updateTestCaseRelationships(testCase, origTestName, origDataSourceId);
        } catch (SASDecisionDataServiceException se) {
          relException = se.getMessage();
          result.add(relException);
        }
      }
      ruleFlowTestCase = DTOMapper.getRuleFlowTestCaseDTO(testCase, revisionNumber);
      // The physical path is resolved for the current local user, both here and for copies.
      String datapath = SASServiceHandle.getPhysicalTablePath(ruleFlowTestCase.getInputDataSourceId(), userSessionFactory.getLocalUser());
      ruleFlowTestCase.setInputDataSourcePath(datapath);
      result.add(ruleFlowTestCase);
      return result;
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      if (testHandle != null) {
        testHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........saveOrUpdateRuleFlowTestCase........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
  }
  
  /**
   * Unlike saveOrUpdateRuleFlowTestCase, the copied test case DTO comes first here, and any
   * relationship error message follows it.
   */
  public List<Object> insertCopiedRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException {
    List<Object> result = new ArrayList();
    try {
      long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
      
      RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
      // A copy is credited to the current user as both creator and modifier, whatever the DTO
      // held.
      ruleFlowTestCase.setRuleFlowTestCreateUserNm(getUserDisplayName());
      ruleFlowTestCase.setRuleFlowTestModUserNm(getUserDisplayName());
      RuleFlowTestCase testCase = ruleFlowTestCaseService.copyRuleFlowTestCase(ruleFlowTestCase);
      ruleFlowTestCase = DTOMapper.getRuleFlowTestCaseDTO(testCase, revisionNumber);
      String datapath = SASServiceHandle.getPhysicalTablePath(ruleFlowTestCase.getInputDataSourceId(), userSessionFactory.getLocalUser());
      ruleFlowTestCase.setInputDataSourcePath(datapath);
      result.add(ruleFlowTestCase);
      try {
        this.brmRelationshipService.addTestCaseRelationShips(testCase);
      } catch (SASDecisionDataServiceException se) {
        result.add(se.getMessage());
      }
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    }
    return result;
  }
  
  public List<DatasetColumnInfoDTO> getColumnsWithDomainValue(String libId, String inputDatasetName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    // Dataset names longer than 32 characters are rejected before any workspace is opened, so a
    // 33-character name fails with code 23.
    if (inputDatasetName.length() > 32) {
      throw new SASDecisionDataServiceException("RuleSet.inputDatasetName.Validator.TooLong.fmt.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
    }
    List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList();
    RuleFlowTestHandle ruleFlowTestHandle = null;
    try {
      // The library's own workspace server is preferred. When it is blank, the default application
      // server's qualified name is used.
      String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
      if (StringUtils.isBlank(workspaceServerName)) {
        workspaceServerName = this.sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
      }
      String libRefStatement = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
      ruleFlowTestHandle = new RuleFlowTestHandle(inputDatasetName, workspaceServerName);
      ruleFlowTestHandle.initializeWorkspaceWithoutXML();

      datasetColumnInfo = ruleFlowTestHandle.getColumnsWithDomainValue(libRefStatement);
      ruleFlowTestHandle.releaseWorkspace();
    } catch (SASDecisionDataServiceException e) {
      logger.warn(e.getMessage(), e);
      throw e;
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      // Releasing here also covers failures that happen after the workspace was initialized.
      if (ruleFlowTestHandle != null) {
        ruleFlowTestHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........getColumnsWithDomainValue........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return datasetColumnInfo;
  }
  
  public List<DatasetColumnInfoDTO> getAllColumnInfo(String libId, String inputTableName) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList();
    RuleFlowTestHandle ruleFlowTestHandle = null;
    try {
      String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
      if (StringUtils.isBlank(workspaceServerName)) {
        workspaceServerName = this.sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
      }
      String libRef = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
      ruleFlowTestHandle = new RuleFlowTestHandle(inputTableName, workspaceServerName);
      ruleFlowTestHandle.initializeWorkspaceWithoutXML();
      // The library reference statement runs first so the table can be read by getAllColumnInfo.
      ruleFlowTestHandle.runSASStatement(libRef, false, true);
      datasetColumnInfo = ruleFlowTestHandle.getAllColumnInfo();
    } catch (SASDecisionDataServiceException e) {
      logger.warn(e.getMessage(), e);
      throw e;
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      if (ruleFlowTestHandle != null) {
        ruleFlowTestHandle.releaseWorkspace();
      }
      long end = System.currentTimeMillis();
      logger.debug(".........getAllColumnInfo........| Time:" + (end - start) + " |second:" + (end - start) / 1000L);
    }
    return datasetColumnInfo;
  }

	/* Class Methods */
	/**
	 * Delete a rule flow test case by given ruleflow test case ID
	 * @param ruleFlowTestCaseSk - ruleflow test case ID
	 * @return none
	 */
	@Override
	public void deleteRuleFlowTestCase(long ruleFlowTestCaseSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		RuleFlowTestHandle testHandle = null;
		try {
			RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
			RuleFlowTestCase rft = ruleFlowTestCaseService.findBySk(ruleFlowTestCaseSk);

			// Error code 9 marks an object that is already gone; code 3 marks a concurrent
			// modification, code 7 a constraint violation.
			if (rft == null) {
				logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowTestCaseSk);
				throw new SASDecisionDataServiceException("RuleflowTestCase.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			// bean conversion
			long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
			// The test case is mapped at the revision current at this moment.
			RuleFlowTestCaseDTO testCaseDTO = DTOMapper.getRuleFlowTestCaseDTO(rft, revisionNumber);
			RuleFlowDTO rf = testCaseDTO.getRuleFlow();
			// check permission
			this.checkPermissionsOnRuleFlow(rf.getRuleFlowSk());
			// create test handle
			String dataSourceId = testCaseDTO.getInputDataSourceId();
			String libraryId = SASServiceHandle.getLibraryId(dataSourceId, userSessionFactory.getLocalUser());

			String workspaceLogcalServerName = SASServiceHandle.getWorkspaceServerForLibrary(libraryId, userSessionFactory
					.getLocalUser());
			// With no workspace server configured for the input data's library, the qualified name
			// of the default application server's workspace server is used instead.
			if (StringUtils.isBlank(workspaceLogcalServerName)) {
				workspaceLogcalServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle
						.getDefaultApplicationServer());
			}

			// The handle is assigned before the workspace is initialized, so the finally block
			// still releases the workspace if initialization or any later step throws.
			testHandle = new RuleFlowTestHandle(Long.valueOf(rf.getRuleFlowSk()), rf.getRuleFlowNm(),
					userSessionFactory.getLocalUser());
			testHandle.setWorkspaceServerName(workspaceLogcalServerName);
			testHandle.initializeWorkspaceWithoutXML();
			String testLibName = testHandle.genTestLibName(rf.getRuleFlowNm());

			// The test library is checked before the test case is deleted through the handle.
			this.checkTestLib(rf.getRuleFlowSk(), testHandle, testLibName);
			// delete the test case through the test handle
			testHandle.delete(testCaseDTO);

			// The resource id is the test case key plus a fixed suffix, e.g. key 42 gives
			// "42/RuleFlowTest"; a null result means no resource exists and the relationship
			// cleanup is skipped.
			Resource tcRes = brmRelationshipService.getResource(814107L, ruleFlowTestCaseSk
					+ "/" + "RuleFlowTest");
			// Relationships are removed before the resource itself is deleted, and both happen
			// before the database row is deleted.
			if (null != tcRes) {
				// to remove ruleflow test case
				brmRelationshipService.removeAllRelationships(tcRes);
				brmRelationshipService.deleteResource(tcRes);
			}
			// The database row is deleted only after the handle delete and the relationship
			// cleanup have succeeded.
			ruleFlowTestCaseService.delete(rft);

			// Test libraries are removed only when the deleted case was the last test case left
			// for this rule flow; otherwise they stay for the remaining cases.
			if (ruleFlowTestCaseService.findByRuleflowSk(rf.getRuleFlowSk()).isEmpty()) {
				Resource rfRes = brmRelationshipService.getResource(814101L, getRuleflowResId(rf
						.getRuleFlowSk()));
				if (null != rfRes) {
					// remove the test libraries
					ArrayList<String> rTypes = new ArrayList<String>();
					rTypes.add("A");
					ArrayList<Long> types = new ArrayList<Long>();
					types.add(Long.valueOf(TYPE_LIBRARY));
					List<Relationship> rels = brmRelationshipService.getRelationships(rfRes, rTypes,
							RelationshipDirection.TO, types);
					// The library resources are collected so their relationships to the rule flow
					// can be removed in one call after the loop.
					ArrayList<Resource> libs = new ArrayList<Resource>();
					for (Relationship rel : rels) {
						final Resource res = rel.getResource();
						libs.add(res);
						String libId = testHandle.deleteLib(this.getLibIdByResourceId(res.getId()), userSessionFactory
								.getLocalUser());
						brmRelationshipService.deleteResource(res);

						// A library is audited only when deleteLib returns a non-empty id, but its
						// resource is deleted either way.
						if (!StringUtils.isEmpty(libId)) {
							// Audit failures, including Errors, are caught and logged so that one
							// failed audit neither stops the loop over the remaining libraries nor
							// fails the delete.
							try {
								final Audit audit = this.getAudit(AuditableAction.DELETE.toString(),
										"Library", libId, "A library [" + res.getLabel()
												+ "] is deleted sucessfully.");
								this.auditRecorder.log(audit);
							} catch (Throwable t) {
								// any audit recorder exception should not break
								// the main flow
								logger.warn(t);
							}
						}
					}
					// remove relationship to ruleflow
					brmRelationshipService.removeRelationships(rfRes, "A", libs);
				}
			}
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (SASDecisionDataServiceException se) {
			// Service exceptions are rethrown unchanged so their message key and code are not
			// wrapped by the generic handler below.
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			// The handle is null when the failure happened before it was created.
			if (testHandle != null) {
				testHandle.releaseWorkspace();
			}
			long end = System.currentTimeMillis();
			// The first figure is milliseconds; the second is whole seconds by integer division,
			// e.g. 2500 ms logs as 2.
			logger.debug(".........deleteRuleFlowTestCase........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}
		return;
	}
	/**
	 * Move a list of vocabulary to the given folder 
	 * @param sourceVocs List<InputInBatchDTO> - original vocabularies to be moved
	 * @param newFolderSk - target folder ID  
	 * @return List<ResultInBatchDTO>  
	 *  		List of ResultInBatchDTO with the outcome of each vocabulary move
	 */
	@Override
	public List<ResultInBatchDTO> moveVocabularies(List<InputInBatchDTO> sourceVocs, long newFolderSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// The inner try converts failures into service exceptions; the outer finally logs the
			// timing on every path, including the early throws.
			try {
				// The target folder's permission and existence are checked once, before the loop;
				// a failure here throws and returns no per-item results.
				checkPermissionsOnFolder(newFolderSk);

				FolderService folderService = ServiceLocator.getFolderService();
				Folder folder = folderService.findBySk(newFolderSk);
				if (null == folder) {
					logger.warn("The folder object has been deleted. " + "foldersk:" + newFolderSk);
					throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
				}

				VocabService vocabService = ServiceLocator.getVocabService();

				// collect the outcome of each vocabulary move
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				// Exactly one result is added per input, in input order, whether the move succeeds
				// or fails; return code 0 means success, and an empty input gives an empty list.
				for (InputInBatchDTO inputdto : sourceVocs) {
					String origPath = inputdto.getPath();
					long sourceVocabSK = inputdto.getId();
					int errorCode = 0;
					// The data must be a String; this cast sits outside the per-item try, so any
					// other type ends the whole batch with an exception instead of a per-item
					// result.
					String vocName = (String) inputdto.getData();
					String failureReason = null;
					try {
						Vocabulary vocabulary = vocabService.findBySk(sourceVocabSK);
						if (vocabulary == null) {
							logger.warn("This object has been deleted by another user." + "vocabsk:" + sourceVocabSK);
							throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
						}

						checkPermissionsOnVacabulary(sourceVocabSK);
						vocabulary.setVocabModUserNm(this.getUserDisplayName());

						// To move vocabulary to the given new folder
						vocabService.move(newFolderSk, vocabulary);

					} catch (HibernateOptimisticLockingFailureException oe) {
						logger.error(oe);
						failureReason = (Messages.getMessage("General.ModifyError.Message.txt"));
						errorCode = 3;
					} catch (DataIntegrityViolationException je) {
						Throwable ta = je.getCause();
						if (ta != null && ta instanceof ConstraintViolationException) {
							logger.error(ta);
							failureReason = (Messages.getMessage("Constraint.Error.Message.txt"));
							errorCode = 7;
						} else {
							failureReason = je.getMessage();
							errorCode = -1;
							logger.error(je);
						}
					} catch (SASDecisionDataServiceException se) {
						failureReason = se.getMessage();
						errorCode = se.getErrorcode();
						logger.error(se);
					} catch (Exception e) {
						failureReason = e.getMessage();
						errorCode = -1;
						logger.error(e);
					} finally {
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(sourceVocabSK);
						sr.setOriginalPath(origPath);
						sr.setOutcomeId(sourceVocabSK);
						sr.setOutcomeName(vocName);
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}
				return result;

			} catch (SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveVocabularies........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}
	}

	/**
	 * Move a list of vocabulary terms to the given vocabulary entity 
	 * @param sourceTerms List<InputInBatchDTO> - list of terms to be moved
	 * @param newEntitySk - target vocabulary entity ID  
	 * @return List<ResultInBatchDTO>  
	 *         List of ResultInBatchDTO with the outcome of each term move
	 */
	@Override
	public List<ResultInBatchDTO> moveTerms(List<InputInBatchDTO> sourceTerms, long newEntitySk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			try {
				checkPermissionsOnVacabEntity(newEntitySk);

				VocabTermService termService = ServiceLocator.getVocabTermService();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();

				VocabularyEntityService entityService = ServiceLocator.getVocabularyEntityService();

				VocabularyEntity entity = entityService.findBySk(newEntitySk);
				if (entity == null) {
					logger.warn("This entity has been deleted by another user." + "foldersk:" + newEntitySk);
					throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
				}
				// newName keeps its value from one item to the next and is reassigned only when
				// the data is a VocabularyTermDTO or a String; it starts as an empty string.
				String newName = "";
				for (InputInBatchDTO inputdto : sourceTerms) {
					String origPath = inputdto.getPath();
					// The item data may be a full term DTO or just the new name.
					if (inputdto.getData() instanceof VocabularyTermDTO) {
						VocabularyTermDTO termDTO = (VocabularyTermDTO) inputdto.getData();
						newName = termDTO.getVocabTermNm();
					} else if (inputdto.getData() instanceof String) {
						newName = (String) inputdto.getData();
					}

					long fromSk = inputdto.getId();
					int errorCode = 0;
					String failureReason = null;
					try {
						// The name is validated before the lookup, so an invalid name is reported
						// for that item alone and the rest of the batch continues.
						this.validateInputTermName(newName);
						VocabularyTerm term = termService.findBySk(fromSk);
						if (term == null) {
							logger.info("This object has been deleted by another user." + "vocabTermSk:" + fromSk);
							throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
						}

						checkPermissionsOnVacabTerm(fromSk);
						termService.move(entity, term, inputdto.getSkPath(), newName, this.getUserDisplayName());

					} catch (HibernateOptimisticLockingFailureException oe) {
						logger.error(oe);
						failureReason = (Messages.getMessage("General.ModifyError.Message.txt"));
						errorCode = 3;
					} catch (DataIntegrityViolationException je) {
						Throwable ta = je.getCause();
						if (ta != null && ta instanceof ConstraintViolationException) {
							logger.error(ta);
							failureReason = (Messages.getMessage("Constraint.Error.Message.txt"));
							errorCode = 7;
						} else {
							failureReason = je.getMessage();
							errorCode = -1;
							logger.error(je);
						}
					} catch (SASDecisionDataServiceException ex) {
						failureReason = ex.getMessage();
						errorCode = ex.getErrorcode();
						logger.error(ex);
					} catch (Exception ex) {
						failureReason = ex.getMessage();
						errorCode = -1;
						logger.error(ex);
					} finally {
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(fromSk);
						sr.setOriginalPath(origPath);
						sr.setOutcomeId(fromSk);
						sr.setOutcomeName(newName);
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}
				return result;

			} catch (SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveVocTerms........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}
	}

	/**
	 * Move a vocabulary term to the given vocabulary entity 
	 * @param sourceTermSK - term to be moved
	 * @param newEntitySk - target vocabulary entity ID  
	 * @return None
	 */
	@Override
	public void moveTerm(long sourceTermSK, long newEntitySk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnVacabEntity(newEntitySk);
			VocabTermService termService = ServiceLocator.getVocabTermService();

			VocabularyEntityService entityService = ServiceLocator.getVocabularyEntityService();

			VocabularyEntity entity = entityService.findBySk(newEntitySk);
			VocabularyTerm term = termService.findBySk(sourceTermSK);
			if (term == null) {
				logger.info("This object has been deleted by another user." + "vocabTermSk:" + sourceTermSK);
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			checkPermissionsOnVacabTerm(sourceTermSK);

			// The rule set and duplicate-name checks apply only when the term leaves its
			// vocabulary; a move between entities of the same vocabulary skips both.
			Boolean withinVoc = entity.getVocabulary().getVocabSk() == term.getVocabularyEntity().getVocabulary()
					.getVocabSk();
			if (!withinVoc) {
				if (termService.isUsedByRuleset(sourceTermSK)) {
					logger.info("You cannot move the term because it is used in a rule set... ");
					// Both move refusals use code 23, and the term is not changed.
					throw new SASDecisionDataServiceException("VocTerm.MoveError.InRuleset.Message.txt", 23);
				}
				if (termService.existInVocab(entity.getVocabulary().getVocabSk(), term.getVocabTermNm())) {
					logger.info("You cannot move the term because there is a term with the same name in the target.");
					throw new SASDecisionDataServiceException("VocTerm.MoveError.SameNameInTarget.Message.txt", 23);
				}
			}

			// The modification date and user are set before the update so that they are saved with
			// the new entity.
			term.setVocabTermModDttm(new Date());
			term.setVocabTermModUserNm(this.getUserDisplayName());
			term.setVocabularyEntity(entity);
			termService.updateWichCheck(term);

		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveRuleFlow........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}

	}

	/**
	 * Move an vocabulary entity to the given vocabulary 
	 * @param sourceEntitySK - entity to be moved
	 * @param newVocSk - target vocabulary ID  
	 * @return None
	 */
	@Override
	public void moveEntity(long sourceEntitySK, long newVocSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions are checked on both the target vocabulary and the source entity before
			// the entity is loaded.
			checkPermissionsOnVacabulary(newVocSk);
			checkPermissionsOnVacabEntity(sourceEntitySK);
			VocabTermService termService = ServiceLocator.getVocabTermService();

			VocabularyEntityService entityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity entity = entityService.findBySk(sourceEntitySK);
			if (entity == null) {
				logger.info("This object has been deleted by another user." + "vocabEntitysk:" + sourceEntitySK);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}

			List<VocabularyTerm> terms = entity.getVocabularyTerms();

			// Every term of the entity is checked first; the first term that is used in a rule set
			// or whose name already exists in the target vocabulary aborts the move with code 23
			// before anything is changed.
			for (VocabularyTerm term : terms) {
				if (termService.isUsedByRuleset(term.getVocabTermSk())) {
					logger.info("You cannot move the entity because it's term is used in a rule set.... ");
					throw new SASDecisionDataServiceException("VocEntity.MoveError.InRuleset.Message.txt", 23);
				}
				if (termService.existInVocab(newVocSk, term.getVocabTermNm())) {
					logger
							.info("You cannot move the entity because there is a term with the same name in the target.");
					throw new SASDecisionDataServiceException("VocEntity.MoveError.SameNameInTarget.Message.txt", 23);
				}
			}
			entity.setVocabEntityModDttm(new Date());
			entity.setVocabEntityModUserNm(this.getUserDisplayName());
			// The target vocabulary is passed to updateWithCheck rather than set on the entity
			// here.
			entityService.updateWithCheck(entity, newVocSk);

		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveRuleFlow........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}

	}

	/**
	 * Rename folder with the given folder name
	 * @param parentSk - parent folder ID of the folder to be renamed
	 * @param itemSk - folder ID to be renamed
	 * @param newName - new name of folder
	 * @return None
	 */
	@Override
	public void renameFolder(long parentSk, long itemSk, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// The new name is validated before the folder is loaded, so an invalid name fails
			// without touching the database.
			validateFolder(newName, null);
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(itemSk);
			if (folder == null) {
				logger.info("This object has been deleted by another user." + "itemSk:" + itemSk);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			folder.setFolderModDttm(new Date());
			folder.setFolderModUserNm(this.getUserDisplayName());

			folderService.renameFolder(parentSk, folder, newName);

		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveRuleFlow........" + "| Time:" + (end - start) / 1 + " |second:"
					+ (end - start) / 1000);
		}
	}
	/**
	 * Test a rule flow with the given test case, using rule flow version 0
	 * @param testCase - RuleFlowTestCaseDTO with required information
	 * @return RuleFlowTestResultDTO
	 *     	rule flow test result of the given test case
	 */
	@Override
	public RuleFlowTestResultDTO testRuleFlow(RuleFlowTestCaseDTO testCase) throws SASDecisionDataServiceException {
		// Delegates with version 0 of the rule flow.
		return this.testRuleFlow(testCase, 0L);
	}	
	/**
	 * Run given SAS code in the given workspace in job
	 * 
	 * @param jobName
	 *            Name of the job
	 * @param code
	 *            SAS code to run in the job
	 * @param worksparceServerName
	 *            WorkspaceServerName
	 * @return com.ralnoro.brm.job.DCMJobStatusDTO
	 *            The job status and the SAS log, or null if the job could not be deployed
	 */
	public DCMJobStatusDTO runSascodeInJob(String jobName, String code, String worksparceServerName) {
		long startTime = System.currentTimeMillis();
		DCMJobInfo jobInfo = new DCMJobInfo();
		// The job id is left empty for the job service to fill in.
		jobInfo.setJobId("");
		jobInfo.setJobName(jobName);
		jobInfo.getSasCodes().add(code);
		DCMJobStatusDTO jobStatus = null;
		try {
			// A deployment failure is printed and swallowed, so jobStatus stays null and the
			// caller receives null instead of an exception.
			jobStatus = this.jobManagementService.deployJobImmediateWait(jobInfo, worksparceServerName);
		} catch (SASDecisionDataServiceException e) {
			e.printStackTrace();
		}
		// Elapsed time in milliseconds, logged together with the submitted code and, when present,
		// the SAS log.
		logger.info(" Job execution took " + Long.valueOf(System.currentTimeMillis() - startTime).toString());
		logger.info(code);
		logger.info("========================");
		if (jobStatus != null) {
			logger.info(jobStatus.getSaslog());
		}
		logger.info("========================");

		return jobStatus;
	}

    /*
     * Runs a rule flow test: prepares the test library and workspace, builds the
     * SAS job code, runs it as a job and collects logs, code and rule-fired data.
     */
    @Override
    public RuleFlowTestResultDTO testRuleFlow(RuleFlowTestCaseDTO testCase, long ruleFlowVersionSk)
            throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();

        List<DatasetColumnDTO> outputTableData = null;
        List<DatasetColumnDTO> ruleFiredTableData = null;
        List<DatasetColumnDTO> ruleFiredBarchartData = null;

        RuleFlowTestResultDTO ruleFlowTestResultDTO = new RuleFlowTestResultDTO();
        ruleFlowTestResultDTO.setTestCase(testCase);
        ruleFlowTestResultDTO.setTestCaseSk(testCase.getRuleFlowTestSk());
        String sasLogs = "";
        String sasCode = "";

        String datapath = testCase.getInputDataSourcePath();

        RuleFlowTestCaseService testCaseService = ServiceLocator.getRuleFlowTestCaseService();
        RuleFlowVersionService ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
        RuleFlowTestCase _testCase = testCaseService.findBySk(testCase.getRuleFlowTestSk());

        RuleFlowTestHandle ruleFlowTestHandle = null;

        try {
            RuleFlowVersion ruleFlowVersion = ruleFlowVersionService.findBySk(ruleFlowVersionSk);
            // A missing version and a version whose major number is 0 are handled the same way:
            // the test case is stored without a version.
            if (ruleFlowVersion == null || ruleFlowVersion.getRuleFlowVersionMajor() == 0) {
                _testCase.setRuleFlowVersion(null);
            } else {
                _testCase.setRuleFlowVersion(ruleFlowVersion);
            }
            // if the rule flow test is running ,throw an SAS Decision Data
            // Service Exception.
            if ("Running".endsWith((_testCase.getRuleFlowTestStutus()))) {
                throw new SASDecisionDataServiceException("RuleflowTestCase.Running.Message.fmt.txt",
                        new String[] { testCase.getRuleFlowTestNm() }, SASDecisionDataServiceException.CASE_IN_RUNNING);
            }
            long ruleflowSk = testCase.getRuleFlow().getRuleFlowSk();

            // The flow is read as of a revision. Normally this is the revision for the current
            // time. If the chosen version records a non-zero Envers revision, that revision is
            // used instead, so inputs and nodes match the version being tested.
            Long currentHst = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
            Long historicHst = currentHst;
            if (ruleFlowVersion != null) {
                historicHst = ruleFlowVersion.getEnversHstSk() != 0 ? ruleFlowVersion.getEnversHstSk() : currentHst;
            }

            Set<VocabularyTerm> inputTerms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getInputs(
                    ruleflowSk, historicHst, true, false);
            // There must be at least as many mappings as input terms, and every mapping must name
            // a source variable. A null mapping list always fails. An empty list passes only when
            // the flow has no input terms.
            if ((testCase.getRuleFlowTestInputMap() == null) || (testCase.getRuleFlowTestInputMap().size() < inputTerms.size())) {
                SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
                        "Ruleflow.Test.MappingTermsError.Message.txt", SASDecisionDataServiceException.INPUT_MAPPING_EXCEPTION);
                throw (sASDecisionDataServiceException);
            } else
                for (RuleFlowTestInputMapDTO inputMap : testCase.getRuleFlowTestInputMap()) {
                    if (StringUtils.isEmpty(inputMap.getInputDataSourceVariableName())) {
                        SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
                                "Ruleflow.Test.MappingTermsError.Message.txt", SASDecisionDataServiceException.INPUT_MAPPING_EXCEPTION);
                        throw (sASDecisionDataServiceException);
                    }
                }
            // step 1: Create a new rule flow test transaction
            _testCase.setRuleFlowTestRunDttm(new Date());
            _testCase.setRuleFlowTestRunUserNm(getUserDisplayName());
            _testCase.setRuleFlowTestStutus("Running");
            testCaseService.save(_testCase);

            String dataSourceId = testCase.getInputDataSourceId();
            String ruleflowName = testCase.getRuleFlow().getRuleFlowNm();
            String preCodes = testCase.getRuleFlowTestPrecode();

            // step 2: create rule flow test session
            // step 2.1: get SAS library data for input data source Id, and
            // initialize libref
            String libId = SASServiceHandle.getLibraryId(dataSourceId, userSessionFactory.getLocalUser());
            if (libId == null) {
                throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
                        new String[] { dataSourceId }, SASDecisionDataServiceException.INVALID_PHYSICAL_TABLE);
            }
            String inputDatasetName = SASServiceHandle.getSASTableName(dataSourceId, userSessionFactory.getLocalUser());
            if (inputDatasetName == null) {
                throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.none.Message.fmt.txt",
                        new String[] { dataSourceId }, SASDecisionDataServiceException.INVALID_PHYSICAL_TABLE);
            }

            List<RuleFlowNode> nodes = ServiceLocator.getRuleFlowVersionService().getOrderedNodes(ruleflowSk, historicHst);
            // A flow with no nodes is reported as a success without opening a workspace. The
            // handle is still null at this point, so the finally block releases nothing.
            if (0 == nodes.size()) {
                logger.warn("The rule flow being tested does not contain any rule sets.");

                ruleFlowTestResultDTO.setSasLogs(Messages.getMessage("Ruleflow.Test.NoRuleSet.Log.Message.txt"));
                ruleFlowTestResultDTO.setTestResult("Ran successfully");
                _testCase.setRuleFlowTestStutus("Ran successfully");
                testCaseService.save(_testCase);

                long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
                RuleFlowTestCaseDTO testCaseDTO = DTOMapper.getRuleFlowTestCaseDTO(_testCase, revisionNumber);
                testCaseDTO.setInputDataSourcePath(datapath);
                ruleFlowTestResultDTO.setTestCase(testCaseDTO);

                return ruleFlowTestResultDTO;
            } // end of if (0 == nodes.size())

            // step 2.2: get rule flow test session handle
            logger.debug("Before get a workspace server");
            String workspaceLogcalServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
            logger.debug("workspaceLogcalServerName=>" + workspaceLogcalServerName);
            // If the library has no workspace server of its own, the workspace server of the
            // default application server is used.
            if (StringUtils.isBlank(workspaceLogcalServerName)) {
                workspaceLogcalServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle
                        .getDefaultApplicationServer());
                logger.debug("workspaceLogcalServerName2=>" + workspaceLogcalServerName);
            }
            String libRef = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());

            StringBuilder jobCode = new StringBuilder();

            ruleFlowTestHandle = new RuleFlowTestHandle(ruleflowSk, inputDatasetName, workspaceLogcalServerName, testCase,
                    historicHst);
            // Once the handle exists, the finally block always releases its workspace, whatever
            // happens after this point.
            ruleFlowTestHandle.initializeWorkspace();

            // step3: checking test library if exists or not
            String testLibName = ruleFlowTestHandle.genTestLibName(ruleflowName);
            checkTestLib(ruleflowSk, ruleFlowTestHandle, testLibName);
            // step4: delete test result table
            ruleFlowTestHandle.delete(testCase);

            jobCode.append("options fullstimer;").append("\n");
            // step 4.1: check ruleflow test library if exists or not
            Resource rfRes = brmRelationshipService.getResource(814101L, getRuleflowResId(ruleflowSk));
            if (null == rfRes) {
                rfRes = brmRelationshipService.createResource(testCase.getRuleFlow().getRuleFlowNm(),
                        814101L, getRuleflowResId(ruleflowSk));
            }
            ArrayList<String> rTypes = new ArrayList<String>();
            rTypes.add("A");
            ArrayList<Long> types = new ArrayList<Long>();
            types.add(Long.valueOf(TYPE_LIBRARY));
            List<Relationship> rels = brmRelationshipService.getRelationships(rfRes, rTypes, RelationshipDirection.TO, types);
            // With no relationship yet, the test directory is created first and then the test
            // library.
            if (rels.isEmpty()) {
                // create the test directory before the test library
                try {
                    ruleFlowTestHandle.createTestDirectory();
                } catch (Exception e) {
                    logger.error(e);
                    throw new SASDecisionDataServiceException("Ruleflow.Test.CreateDirectory.PermissionDeny.Message.fmt.txt",
                            new String[] { ruleFlowTestHandle.getTestCodeGenLocationPath() },
                            SASDecisionDataServiceException.NO_PERMISSION);
                }
                OMRSASLibrary library;
                try {
                    library = ruleFlowTestHandle.createRuleFlowTestLibrary(ruleflowName, userSessionFactory.getLocalUser());
                } catch (Exception e) {
                    throw new SASDecisionDataServiceException("Ruleflow.Test.CreateLibrary.Message.fmt.txt", new String[] { ruleFlowTestHandle.getTestLibraryMetadataPath() },
                            SASDecisionDataServiceException.NO_PERMISSION);
                }
                String identifier = library.getIdentifier();

                // Audit failures, including Errors, are logged and ignored, so they never stop the
                // test run.
                try {
                    Audit audit = getAudit(AuditableAction.CREATE.toString(), "Library", identifier, "A library ["
                            + library.getName() + "] is created sucessfully.");
                    auditRecorder.log(audit);
                } catch (Throwable t) {
                    logger.warn(t);
                }

                Resource libRes = brmRelationshipService.getResource(TYPE_LIBRARY, getLibResId(identifier));
                // The relationship is created only when the library resource is new. A library
                // resource that already exists is not linked again.
                if (null == libRes) {
                    libRes = brmRelationshipService.createResource(ruleFlowTestHandle.getTestLibraryName(),
                            TYPE_LIBRARY, getLibResId(identifier));
                    brmRelationshipService.createRelationship(rfRes, libRes, "A");
                }
            } else {
                // Only the first linked library is used, even if several relationships exist.
                Resource libRes = rels.get(0).getResource();
                SASLibraryInterface testLibrary = SASServiceHandle.getLibraryById(getLibIdByResourceId(libRes.getId()),
                        userSessionFactory.getLocalUser());
                ruleFlowTestHandle.reuseRuleFlowTestLibrary(testLibrary);

            } // end of if (rels.isEmpty())

            // step 4.2: Run SAS libname statement
            logger.debug("Before run a SAS libname statement");
            // The libname statements go into the job code. The libref is also run directly in the
            // workspace, before the input datasets are validated below.
            jobCode.append(ruleFlowTestHandle.libRefOutputLocation()).append("\n");
            jobCode.append(libRef).append("\n");
            ruleFlowTestHandle.runSASStatement(libRef, false,
                    false);

            // step 5: validate input datasets
            logger.debug("Before validate input datasets");
            validateInputDataset(ruleFlowTestHandle, inputTerms);

            // step 6: get input and output variables' data type
            Set<VocabularyTerm> outputTerms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getOutputs(
                    ruleflowSk, historicHst, false, true);

            // step 6.1: insert PreCode for Test into Job model
            logger.debug("Before insert preCodes");
            // Pre-code is placed ahead of the column mapping and the macro call, so anything it
            // defines is available to them.
            if (preCodes != null) {
                jobCode.append(preCodes).append("\n");
            }
            jobCode.append(ruleFlowTestHandle.createColumnMapping()).append("\n");
            jobCode.append(ruleFlowTestHandle.getInsertMappingDataset(inputTerms, outputTerms, true)).append("\n");
            try {
                ruleFlowTestHandle.createSASCodeFile();
            } catch (Exception e) {
                throw new SASDecisionDataServiceException("Ruleflow.Test.CreateCodeFile.PermissionDeny.Message.fmt.txt",
                        new String[] { ruleFlowTestHandle.getTestCodeGenLocationPath() },
                        SASDecisionDataServiceException.NO_PERMISSION);
            }

            // step 6.2: append the BRM macro call
            logger.debug("Before run BRM macro");
            jobCode.append(ruleFlowTestHandle.getRunMacroStatement());

            // step7: run the generated code as a job
            DCMJobStatusDTO jobStatus = runSascodeInJob(testCase.getRuleFlowTestNm(), jobCode.toString(),
                    workspaceLogcalServerName);

            // step 8: fetch the job's SAS log and save it to a file
            ruleFlowTestHandle.printJESSASLog(jobStatus);
            try {
                ruleFlowTestHandle.createSASLogFile();
            } catch (Exception e) {
                throw new SASDecisionDataServiceException("Ruleflow.Test.CreateLogFile.PermissionDeny.Message.fmt.txt",
                        new String[] { ruleFlowTestHandle.getTestCodeGenLocationPath() },
                        SASDecisionDataServiceException.NO_PERMISSION);
            }

            // step 9: Get data for display
            logger.debug("Before get data from output and rule fired tables");
            ruleFiredBarchartData = ruleFlowTestHandle.getRuleFireGraphicalSummaryData();

            // step 10: Get SAS logs and codes run
            if (!ruleFlowTestHandle.isTestSuccess()) {
                logger.debug("hotfix: test failed");
                throw new SASDecisionDataServiceException("Ruleflow.Test.NoOutputGenerated.Message.fmt.txt",
                        new String[] { testCase.getRuleFlowTestNm() }, 53);
            }
            logger.debug("hotfix: test successfully");

            logger.debug("Before get SAS logs and codes");
            sasLogs = ruleFlowTestHandle.getSASLogsSaved();
            sasCode = ruleFlowTestHandle.getSASCode();
            ruleFlowTestResultDTO.setSasLogs(sasLogs);
            ruleFlowTestResultDTO.setSasCodes(sasCode);

            ruleFlowTestResultDTO.setOutputTableData(outputTableData);
            ruleFlowTestResultDTO.setRuleFiredTableData(ruleFiredTableData);
            ruleFlowTestResultDTO.setRuleFiredBarchartData(ruleFiredBarchartData);

            ruleFlowTestResultDTO.setTestResult(ruleFlowTestHandle.getTestResult());

            _testCase.setRuleFlowTestStutus(ruleFlowTestHandle.getTestResult());

        } catch (SASDecisionDataServiceException e) {
            logger.warn(e.getMessage(), e);
            // Code 33 marks a refusal because another run is active. Every other error code flags
            // the stored test case as "Run with Error(s)" before the exception is rethrown.
            if (e.getErrorcode() != SASDecisionDataServiceException.CASE_IN_RUNNING) {
                _testCase.setRuleFlowTestStutus("Run with Error(s)");
            }

            throw e;
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            ruleFlowTestResultDTO.setTestResult("Run with Error(s)");
            _testCase.setRuleFlowTestStutus("Run with Error(s)");

        } finally {
            // release JESWorkspace
            if (ruleFlowTestHandle != null) {
                ruleFlowTestHandle.releaseWorkspace();
            }
            // The finally block runs on every exit: the early return for an empty flow, a rethrown
            // exception, and normal completion. Each of these stamps the run time again and saves,
            // so the stored status is whatever was set last.
            _testCase.setRuleFlowTestRunDttm(new Date());
            testCaseService.save(_testCase);

            long end = System.currentTimeMillis();
            // The elapsed time is logged both in milliseconds and in whole seconds, for example
            // 2500 ms is logged as 2.
            logger.debug(".........testRuleFlow........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }

        // The returned test case DTO is built after the save in the finally block, using the
        // revision for the current time.
        long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
        RuleFlowTestCaseDTO testCaseDTO = DTOMapper.getRuleFlowTestCaseDTO(_testCase, revisionNumber);
        testCaseDTO.setInputDataSourcePath(datapath);
        ruleFlowTestResultDTO.setTestCase(testCaseDTO);

        return ruleFlowTestResultDTO;
    }

    /**
     * For example, rule flow sk 42 becomes "42/RuleFlow".
     */
    private String getRuleflowResId(long ruleflowSk) {
        StringBuilder sb = new StringBuilder();
        sb.append(ruleflowSk).append("/").append("RuleFlow");
        return sb.toString();
    }

    /**
     * For example, identifier "X" becomes "X/SASLibrary".
     */
    private String getLibResId(String identifier) {
        StringBuilder sb = new StringBuilder();
        sb.append(identifier).append("/").append(TYPE_LIBRARY_NAME);
        return sb.toString();
    }

    // a library resource id has the form <library identifier>/SASLibrary
    private String getLibIdByResourceId(String resourceId) {
        // This keeps the text before the first "/". An id without any "/" makes substring throw
        // StringIndexOutOfBoundsException. A null id is returned as null.
        if (resourceId != null) {
            return resourceId.substring(0, resourceId.indexOf("/"));
        } else {
            return resourceId;
        }
    }

    @Override
    public String registerRuleflowTestLibRelation() throws SASDecisionDataServiceException {
        // Links every rule flow whose test library exists in metadata but has no library resource
        // yet, and returns how many were linked. The first exception ends the loop, and the count
        // reached so far is still returned.
        int numRuleflow = 0;
        long start = System.currentTimeMillis();
        RuleFlowService rfService = ServiceLocator.getRuleFlowService();
        try {
            List<RuleFlow> flows = rfService.findAll();
            for (RuleFlow flow : flows) {
                // The test library name is the flow name followed by "Test(<sk>)", for example
                // "LoanTest(7)".
                String libname = flow.getRuleFlowNm() + "Test(" + flow.getRuleFlowSk() + ")";
                String outputLibraryMetadataDir = "";

                FolderConfig folderConfig = ServiceLocator.getFolderConfigService().getConfigurations(flow);
                if (folderConfig != null) {
                    outputLibraryMetadataDir = folderConfig.getTestLibMetadataFolderTxt();
                }
                // A null folder configuration and an empty test library folder both fall back to
                // the default output library metadata folder.
                if (StringUtils.isEmpty(outputLibraryMetadataDir)) {
                    outputLibraryMetadataDir = SASServiceHandle.getOutputLibraryMetadataDir();
                }

                SASLibraryInterface lib = SASServiceHandle.findLibrary(libname, outputLibraryMetadataDir,
                        userSessionFactory.getLocalUser());
                if (null != lib) {
                    String identifier = lib.getIdentifier();
                    Resource libRes = brmRelationshipService.getResource(TYPE_LIBRARY,
                            getLibResId(identifier));
                    // Only flows whose library resource is missing are linked and counted. Running
                    // this again skips them.
                    if (null == libRes) {
                        libRes = brmRelationshipService.createResource(libname, TYPE_LIBRARY,
                                getLibResId(identifier));

                        Resource rfRes = brmRelationshipService.getResource(814101L,
                                getRuleflowResId(flow.getRuleFlowSk()));
                        if (null == rfRes) {
                            rfRes = brmRelationshipService.createResource(flow.getRuleFlowNm(),
                                    814101L, getRuleflowResId(flow.getRuleFlowSk()));
                        }
                        brmRelationshipService.createRelationship(rfRes, libRes,
                                "A");
                        numRuleflow++;
                    }
                } // end of if (null != lib)
            } // end of for (RuleFlow flow : flows)
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........registerRuleflowTestLibRelation........| Time:" + (end - start) + " |second:"
                    + ((end - start) / 1000));
        }
        return String.valueOf(numRuleflow);

    }

    @Override
    public Map<String, String> getTableVOForInputDataSource(String dataSourceId) throws SASDecisionDataServiceException {
        // Returns null if the lookup throws. The error is only logged.
        Map<String, String> tableVO = null;
        try {
            tableVO = SASServiceHandle.getTableVO(dataSourceId, userSessionFactory.getLocalUser());
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
        return tableVO;
    }

    /**
     * Points the handle at the flow's test library, preferring the library reached through the "A"
     * relationship. If there is no rule flow resource or no relationship, the library is looked up
     * by its generated name instead.
     */
    private void checkTestLib(long ruleflowSk, RuleFlowTestHandle ruleFlowTestHandle, String testLibName)
            throws RelationshipException, RemoteException, ServiceException {
        Resource rfRes = brmRelationshipService.getResource(814101L, getRuleflowResId(ruleflowSk));
        boolean retry = true;
        if (null != rfRes) {
            ArrayList<String> rTypes = new ArrayList<String>();
            rTypes.add("A");
            ArrayList<Long> types = new ArrayList<Long>();
            types.add(Long.valueOf(TYPE_LIBRARY));
            List<Relationship> rels = brmRelationshipService.getRelationships(rfRes, rTypes, RelationshipDirection.TO, types);
            if (!rels.isEmpty()) {
                Resource libRes = rels.get(0).getResource();
                logger.debug("debug==>libRes.getId():" + libRes.getId());
                SASLibraryInterface testLibrary = SASServiceHandle.getLibraryById(getLibIdByResourceId(libRes.getId()),
                        userSessionFactory.getLocalUser());
                ruleFlowTestHandle.reuseRuleFlowTestLibrary(testLibrary);
                retry = false;
            }
        }

        // if the library can't be found through the relationship, look it up by name
        if (retry) {
            SASLibraryInterface testLibrary = SASServiceHandle.getLibraryByName(testLibName, "",
                    userSessionFactory.getLocalUser());
            ruleFlowTestHandle.reuseRuleFlowTestLibrary(testLibrary);
        }
    }

	@Override
	@SuppressWarnings("rawtypes")
	public List<RuleFiredInfoDTO> getFiredRuleDetails(RuleFlowTestCaseDTO testCase, String recordSequenceKey)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		List<RuleFiredInfoDTO> ruleDetails = new ArrayList<RuleFiredInfoDTO>();
		RuleFlowTestHandle ruleFlowTestHandle = null;
		List<Map<String, String>> firedRulesDS = null;

		String versionLiterary = Messages.getMessage("Version.txt");
		String currentLiterary = Messages.getMessage("RuleFlow.Version.Current.Message.txt");
		// The "Current" marker gets the localized current-version label. Any other value is shown
		// as "Version <value>".
		String rfVersion = "Current".equals(testCase.getRuleFlowversion()) ? currentLiterary + " " + versionLiterary
				: versionLiterary + " " + testCase.getRuleFlowversion();
		long rfSk = testCase.getRuleFlow().getRuleFlowSk();
		long rfVSk = testCase.getRuleFlowVersionSk();
		RuleFlowDTO ruleflow = null;
		Date rfModDttm = null;
		// A rule flow version key of 0 means the current version, so the live rule flow and its
		// own modification date are used.
		if (rfVSk == 0L)// current version
		{
			ruleflow = this.getRuleFlowById(rfSk);
			rfModDttm = ruleflow.getRuleFlowModDttm();
		} else {
			RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().getVersion(rfSk, rfVSk);
			ruleflow = DTOMapper.getRuleFlowDTOByIdAndTargetVersion(rfSk, rfV);
			rfModDttm = rfV.getModifiedDate();
		}
		// Results are only valid if the rule flow was last modified no later than the test run. A
		// newer flow fails with code 53 and the version label built above.
		if (rfModDttm.after(testCase.getRuleFlowTestRunDttm())) {
			throw (new SASDecisionDataServiceException("RuleFlow.Test.InvalidResult.Message.fmt.txt",
					new String[] { rfVersion }, SASDecisionDataServiceException.TEST_RESULT_INVALID_EXCEPTION));
		}
		// walk the rule flow from the input node to the output node
		RuleFlowNodeDTO inputNode = null;
		for (RuleFlowNodeDTO node : ruleflow.getRuleFlowNodes()) {
			if (node.getNodeTypeCd().equals("INPUT")) {
				inputNode = node;
				break;
			}
		}

		RuleFlowNodeLinkDTO inputLink = null;

		for (RuleFlowNodeLinkDTO link : ruleflow.getRuleFlowLinks()) {
			// The loop does not break, so when several links leave the input node, the last one in
			// the list is followed.
			if ((null != inputNode) && (link.getFromRuleFlowNode().getRuleFlowNodeSk() == inputNode.getRuleFlowNodeSk())) {
				inputLink = link;
			}
		}

		List<RuleFlowNodeDTO> allNodes = new ArrayList<RuleFlowNodeDTO>();

		// Follows one outgoing link per node from the input node until it reaches the OUTPUT node.
		// Every node passed on the way, but neither end, is collected in flow order into allNodes.
		while (null != inputNode) {
			inputNode = inputLink.getToRuleFlowNode();
			if (inputNode.getNodeTypeCd().equals("OUTPUT")) {
				inputNode = null;
				break;
			} else {
				allNodes.add(inputNode);
			}
			for (RuleFlowNodeLinkDTO link : ruleflow.getRuleFlowLinks()) {
				if ((null != inputNode) && (link.getFromRuleFlowNode().getRuleFlowNodeSk() == inputNode.getRuleFlowNodeSk())) {
					inputLink = link;
				}
			}
		}

		try {
			ruleFlowTestHandle = new RuleFlowTestHandle(rfSk, null, null, testCase, 0L);
			ruleFlowTestHandle.initializeWorkspaceWithoutXML();
			String testLibName = ruleFlowTestHandle.genTestLibName(testCase.getRuleFlow().getRuleFlowNm());
			// check test library validity
			checkTestLib(ruleflow.getRuleFlowSk(), ruleFlowTestHandle, testLibName);
			ruleFlowTestHandle.initBrmLib(userSessionFactory.getLocalUser());
			firedRulesDS = ruleFlowTestHandle.getFiredRulesForOutputRecord(recordSequenceKey);
			if (firedRulesDS != null) {
				// This map is shared by every node. A miss caches every rule scanned up to the
				// match, so later rows for those rules are found without rescanning the rule set.
				Map<Long, RuleForHoriDTO> ruleMap = new HashMap<Long, RuleForHoriDTO>();
				for (RuleFlowNodeDTO node : allNodes) {
					Long rulesetSk = 0L;
					Long rulesetVersionSk = null;
					String detailExpr = null;
					boolean isFound = false;
					List<RuleForHoriDTO> firedRules = new ArrayList<RuleForHoriDTO>();
					RuleSetForHoriDTO ruleSet = null;
					for (Map row1 : firedRulesDS) {
						rulesetSk = Long.valueOf((String) row1.get("RULE_SET_SK"));
						if (node.getNodeObjectSk().equals(rulesetSk)) {
							// The rule set is loaded only once per node, on the first fired row
							// whose RULE_SET_SK equals the node's object key.
							if (null == ruleSet) {
								rulesetVersionSk = node.getNodeObjectVersionSk();
								// A node version key of 0 means the latest active version, which
								// is requested by passing null.
								if (rulesetVersionSk.longValue() == 0L) {
									/* latest currently active version; use current main version */
									ruleSet = getRuleSetForHoriByIdAndVersion(rulesetSk, null);
								} else {
									ruleSet = getRuleSetForHoriByIdAndVersion(rulesetSk, rulesetVersionSk);
								}
								// the rule set must exist and be older than the test run
								if (ruleSet == null
										|| (!ruleSet.getRuleSetVersionModDttm().before(testCase.getRuleFlowTestRunDttm()))) {
									throw (new SASDecisionDataServiceException(
											"RuleFlow.Test.InvalidResult.Message.fmt.txt", new String[] { rfVersion }, SASDecisionDataServiceException.TEST_RESULT_INVALID_EXCEPTION));
								}
							}
							isFound = true;
							Long ruleSk = Long.valueOf((String) row1.get("RULE_SK"));
							RuleForHoriDTO rule = null;
							List<RuleForHoriDTO> rules = ruleSet.getRulesforHori();

							if (!ruleMap.containsKey(ruleSk)) {
								for (RuleForHoriDTO r : rules) {
									Long rSk = r.getRuleSk();
									ruleMap.put(rSk, r);
									if (rSk.equals(ruleSk)) {
										rule = r;
										break;
									}
								}
							} else {
								rule = ruleMap.get(ruleSk);
							}
							firedRules.add(rule);
						}
					}
					// Nodes with no fired rows contribute nothing to the result.
					if (!isFound) {
						continue;
					}

					if (rulesetVersionSk == null) {
						throw (new SASDecisionDataServiceException("RuleFlow.Test.InvalidResult.Message.fmt.txt",
								new String[] { rfVersion }, SASDecisionDataServiceException.TEST_RESULT_INVALID_EXCEPTION));
					}

					String rsVerTxt = null;
					if (rulesetVersionSk.longValue() == 0) {
						// always latest active version
						rsVerTxt = Messages.getMessage("RuleSet.Version.Latest.Message.txt");
					} else {
						RuleSetVersion relatedRSVer = ServiceLocator.getRuleSetVersionsService().findBySk(
								rulesetVersionSk);
						VersionDTO relatedVersion = DTOMapper.getRuleSetVersionDTO(relatedRSVer, false);
						if (relatedVersion != null) {
							rsVerTxt = relatedVersion.id;
						}
					}

					ruleSet.getRulesforHori();
					// sort by design sequence number
					Collections.sort(firedRules, new Comparator<RuleForHoriDTO>() {
						@Override
						public int compare(RuleForHoriDTO r1, RuleForHoriDTO r2) {
							return r1.getRuleDesignSeqNo().compareTo(r2.getRuleDesignSeqNo());
						}
					});

					for (RuleForHoriDTO rule : firedRules) {
						if (ruleSet != null && rule != null) {
							List<String> ruleExprs = generateRuleExpression(rule, ruleSet);
							// Index 0 of the generated expression is used as the condition and
							// index 1 as the action. For example, "<conditional name> <condition>,
							// then <action>".
							detailExpr = rule.getConditionalName() + " " + ruleExprs.get(0) + ", then "
									+ ruleExprs.get(1);
						}

						RuleFiredInfoDTO ruleDetail = new RuleFiredInfoDTO();
						ruleDetail.setRecordSequenceKey(recordSequenceKey);
						ruleDetail.setRuleName(rule.getRuleNm());
						ruleDetail.setRuleSetName(ruleSet.getRuleSetNm());
						ruleDetail.setRuleSk(rule.getRuleSk());
						ruleDetail.setRuleSetSk(rulesetSk);
						ruleDetail.setRuleSetVersionSk(rulesetVersionSk);
						ruleDetail.setRuleExpression(detailExpr);
						ruleDetail.setRuleSetVersionTxt(rsVerTxt);
						ruleDetails.add(ruleDetail);
					}

				}
			}
		} catch (SASDecisionDataServiceException e) {
			logger.warn(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			// The test workspace is released whether the lookup succeeded or failed.
			if (ruleFlowTestHandle != null) {
				ruleFlowTestHandle.releaseWorkspace();
			}
			long end = System.currentTimeMillis();
			// Elapsed time is logged in milliseconds, with whole seconds from integer division
			// (2500 ms gives 2).
			logger.debug(".........getFiredRuleDetails........| Time:" + (end - start) + " |second:" + (end - start)
					/ 1000);
		}
		return ruleDetails;
	}

	/**
	 * Update Rule Details.
	 * 
	 * @param ruleDetail the fired rule details to fill in
	 */
	private void updateRuleDetail(RuleFiredInfoDTO ruleDetail) {
		RuleSetForHoriDTO ruleSet = null;
		// get rule name/ruleset name
		long rsVerSk = ruleDetail.getRuleSetVersionSk();
		if (rsVerSk == 0L) {
			// latest
			ruleSet = getRuleSetForHoriByIdAndVersion(ruleDetail.getRuleSetSk(), null);
			ruleDetail.setRuleSetVersionTxt(Messages.getMessage("RuleSet.Version.Latest.Message.txt"));
		} else {
			ruleSet = getRuleSetForHoriByIdAndVersion(ruleDetail.getRuleSetSk(), rsVerSk);
			RuleSetVersion relatedRSVer = ServiceLocator.getRuleSetVersionsService().findBySk(rsVerSk);
			VersionDTO relatedVersion = DTOMapper.getRuleSetVersionDTO(relatedRSVer, false);
			if (relatedVersion == null) {
				// When the stored version key does not map to a version, this falls back to the
				// rule set's current version. A current key of 0 leaves it null.
				relatedVersion = ruleSet.getCurrentVersionSk() != 0L ? DTOMapper
						.getRuleSetVersionDTO(ServiceLocator.getRuleSetVersionsService().findBySk(
								ruleSet.getCurrentVersionSk()), false) : null;
			}
			ruleDetail.setRuleSetVersionTxt(relatedVersion.id);
		}

		List<RuleForHoriDTO> rules = ruleSet.getRulesforHori();
		for (RuleForHoriDTO rule : rules) {
			if (rule.getRuleSk() == ruleDetail.getRuleSk()) {
				List<String> ruleExprs = generateRuleExpression(rule, ruleSet);
				// Unlike the fired-rule listing, this expression always starts with "If".
				String detailExpr = "If " + ruleExprs.get(0) + ", then " + ruleExprs.get(1);
				ruleDetail.setRuleExpression(detailExpr);
				break;
			}
		}

	}

	@Override
	public LookupDTO insertCopiedLookup(long folderSk, LookupDTO lookupDTO, long fromSK)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permission on both the target folder and the source lookup is checked before
			// anything is read or written.
			checkPermissionsOnFolder(folderSk);
			checkPermissionsOnLookup(fromSK);

			LookupService lookupService = ServiceLocator.getLookupService();

			// The new name is checked for duplicates before the source is loaded.
			lookupService.duplicateNameCheck(lookupDTO.getLookupNm());

			Lookup fromLookup = lookupService.findBySk(fromSK);
			// A missing source is reported with code 9.
			if (fromLookup == null) {
				logger.warn("This object has been deleted by another user.lookupSk:" + fromSK);
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			// A source with no loads, or an empty first load, yields null and inserts nothing.
			if (fromLookup.getLookupLoads() == null || fromLookup.getLookupLoads().size() <= 0) {
				return null;
			}

			// The values of the selected load are copied, or of the first load when none is selected.
			List<LookupValue> fromLookupValues = ((LookupLoad) fromLookup.getLookupLoads().get(0)).getLookupValues();
			for (LookupLoad load : fromLookup.getLookupLoads()) {
				if (Boolean.TRUE.equals(load.getSelectedLoadFlg())) {
					fromLookupValues = load.getLookupValues();
					break;
				}
			}
			if (fromLookupValues == null || fromLookupValues.size() <= 0) {
				return null;
			}

			List<LookupValue> toLookupValues = new ArrayList<LookupValue>();

			for (int i = 0; i < fromLookupValues.size(); i++) {
				// Only the key name and value are carried over into fresh value objects, so the
				// copy does not share the source's value entities.
				LookupValue toLookupValue = new LookupValue();
				LookupValue fromLookupValue = fromLookupValues.get(i);
				toLookupValue.setLookupKeyNameTxt(fromLookupValue.getLookupKeyNameTxt());
				toLookupValue.setLookupValue(fromLookupValue.getLookupValue());
				toLookupValues.add(toLookupValue);

			}

			// The copy is attributed to the current user as both creator and last modifier.
			lookupDTO.setLookupCreateUserNm(getUserDisplayName());
			lookupDTO.setLookupModUserNm(getUserDisplayName());

			Lookup lookup = lookupService.insertLookup(lookupDTO, toLookupValues, folderSk);

			LookupDTO lDto = new LookupDTO();
			// Loads are excluded from the returned DTO and the load result message is cleared.
			BeanUtils.copyProperties(lookup, lDto, new String[] { "lookupLoads" });
			lDto.setLoadsResultMsg(null);

			return lDto;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........copyLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

	@Override
	public List<ResultInBatchDTO> duplicateLookups(long folderSk, List<InputInBatchDTO> lookupsMeta)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			try {
				checkPermissionsOnFolder(folderSk);
				LookupService lookupService = ServiceLocator.getLookupService();

				Iterator<InputInBatchDTO> entryItr = lookupsMeta.iterator();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				while (entryItr.hasNext()) {
					InputInBatchDTO lookupEntry = entryItr.next();
					String origPath = lookupEntry.getPath();
					long fromSk = lookupEntry.getId();
					long newId = 0;
					String newName = (String) lookupEntry.getData();
					int errorCode = 0;
					String failureReason = null;
					try {
						checkPermissionsOnLookup(fromSk);
						Lookup toLooup = lookupService.copyLookup(fromSk, newName, folderSk);
						newId = toLooup.getLookupSk();
						newName = toLooup.getLookupNm();
						errorCode = 0;
					} catch (SASDecisionDataServiceException ex) {
						// Code 97 aborts the whole batch. Every other failure is recorded for this
						// item only, and the loop goes on.
						if (ex.getErrorcode() == SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION) {
							throw ex;
						}
						failureReason = ex.getMessage();
						errorCode = ex.getErrorcode();
						logger.error(ex);

					} catch (Exception ex) {
						failureReason = ex.getMessage();
						// Unexpected exceptions are reported with return code -1.
						errorCode = -1;
						logger.error(ex);
					} finally {

						// A result is added for every input item. On failure the outcome id stays
						// 0 and the name stays the requested one.
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(fromSk);
						sr.setOriginalPath(origPath);
						sr.setOutcomeId(newId);
						sr.setOutcomeName(newName);
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}// end of try/finally
				}
				return result;
			}// end of try
			catch (SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........duplicateLooups........| Time:" + (end - start) + " |second:" + (end - start)
					/ 1000);
		}
	}

	@Override
	public List<ResultInBatchDTO> moveLookups(List<InputInBatchDTO> lookupMetaList, long newFolderSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			try {
				checkPermissionsOnFolder(newFolderSk);
				LookupService lookupService = ServiceLocator.getLookupService();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				for (InputInBatchDTO lookupMeta : lookupMetaList) {
					int errorCode = 0;
					String failureReason = null;
					long sourceReferSK = lookupMeta.getId();
					String oriFolderPathSk = lookupMeta.getSkPath();
					try {
						checkPermissionsOnLookup(sourceReferSK);

						lookupService.update(newFolderSk, sourceReferSK, oriFolderPathSk);

					} catch (org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
						failureReason = Messages.getMessage("General.ModifyError.Message.txt");
						errorCode = 3;
						logger.info(oe);

						// Continuing from a catch block still runs the finally block, so an item
						// that fails with a stale version (code 3) or a constraint violation (code
						// 7) still gets its result entry before the loop moves on.
						continue; // do the next one
					} catch (org.springframework.dao.DataIntegrityViolationException je) {
						Throwable ta = je.getCause();
						// Only a constraint violation cause maps to code 7. Any other integrity
						// failure is recorded as -1 with its raw message.
						if (ta != null && ta instanceof ConstraintViolationException) {
							failureReason = Messages.getMessage("Constraint.Error.Message.txt");
							errorCode = 7;
							logger.info(ta);
							continue; // do the next one
						} else {
							failureReason = je.getMessage();
							errorCode = -1;
							logger.info(je);
						}
					} catch (SASDecisionDataServiceException ex) {
						// As with duplication, code 97 stops the batch instead of being recorded
						// per item.
						if (ex.getErrorcode() == SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION) {
							throw ex;
						}
						failureReason = ex.getMessage();
						errorCode = ex.getErrorcode();
						logger.error(ex);

					} catch (Exception e) {
						failureReason = e.getMessage();
						errorCode = -1;
						logger.error(e);
					} finally {

						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(sourceReferSK);
						sr.setOriginalPath(lookupMeta.getPath());
						// A move keeps the lookup's key, so the outcome id equals the original id.
						sr.setOutcomeId(lookupMeta.getId());
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}

				return result;
			} catch (SASDecisionDataServiceException se) {
				logger.error(se);
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

	@Override
	public void renameLookup(long lookupSK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			LookupService lookupService = ServiceLocator.getLookupService();
			Lookup lookup = lookupService.findBySk(lookupSK);

			// Existence is checked before permissions, so a deleted lookup fails with code 9
			// rather than a permission error.
			if (lookup == null) {
				logger.info("This object has been deleted by another user.lookupSK:" + lookupSK);
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}

			checkPermissionsOnLookup(lookupSK);

			validateLookup(newName, "");

			// Modifier and modification time are set on the entity before rename persists it.
			lookup.setLookupModUserNm(this.getUserDisplayName());
			lookup.setLookupModDttm(new Date());

			lookupService.rename(lookup, newName);
		} catch (org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (org.springframework.dao.DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

    @Override
    public RuleFlowTestResultDTO getRuleFlowTestResult(RuleFlowTestCaseDTO testCase) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        List<DatasetColumnDTO> ruleFiredBarchartData = null;
        RuleFlowTestResultDTO ruleFlowTestResultDTO = new RuleFlowTestResultDTO();
        
        ruleFlowTestResultDTO.setTestCaseSk(testCase.getRuleFlowTestSk());

        String sasLogs = "";
        String sasCode = "";
        //find test case status
        RuleFlowTestCaseService testCaseService = ServiceLocator.getRuleFlowTestCaseService();
        RuleFlowTestCase _testCase = testCaseService.findBySk(testCase.getRuleFlowTestSk());
        RuleFlowTestHandle ruleFlowTestHandle = null;
        try {
            long ruleflowSk = testCase.getRuleFlow().getRuleFlowSk();
            String dataSourceId = testCase.getInputDataSourceId();
            String libId = SASServiceHandle.getLibraryId(dataSourceId, userSessionFactory.getLocalUser());
            if (libId == null) {
                throw new SASDecisionDataServiceException("Can't get the library id by the datasource id:" + dataSourceId, -1, true);
            }
            String inputDatasetName = SASServiceHandle.getSASTableName(dataSourceId,userSessionFactory.getLocalUser());
            if (inputDatasetName == null) {
                throw new SASDecisionDataServiceException("Can't get the datasource name by the datasource id:" + dataSourceId, -1, true);
            }

            String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
            if (StringUtils.isBlank(workspaceServerName)) {
                workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            }
            
            ruleFlowTestHandle = new RuleFlowTestHandle(ruleflowSk, inputDatasetName, workspaceServerName, testCase, 0L);
            ruleFlowTestHandle.initializeWorkspaceWithoutXML();
            String testLibName = ruleFlowTestHandle.genTestLibName(testCase.getRuleFlow().getRuleFlowNm());
            checkTestLib(ruleflowSk, ruleFlowTestHandle, testLibName);
            ruleFlowTestHandle.initBrmLib(userSessionFactory.getLocalUser());
            ruleFiredBarchartData = ruleFlowTestHandle.getRuleFireGraphicalSummaryData();
            sasCode = ruleFlowTestHandle.getSASCodeSaved();
            sasLogs = ruleFlowTestHandle.getSASLogsSaved();
            ruleFlowTestResultDTO.setSasLogs(sasLogs);
            ruleFlowTestResultDTO.setSasCodes(sasCode);
            ruleFlowTestResultDTO.setRuleFiredBarchartData(ruleFiredBarchartData);
            ruleFlowTestResultDTO.setTestResult(_testCase.getRuleFlowTestStutus());
            ruleFlowTestHandle.fillTestRunInfo(ruleFlowTestResultDTO);
        } catch (SASDecisionDataServiceException e) {
            logger.warn(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            if (ruleFlowTestHandle != null)
                ruleFlowTestHandle.releaseWorkspace();
            long end = System.currentTimeMillis();
            logger.debug(".........getRuleFlowTestResult........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
        return ruleFlowTestResultDTO;
    }

    /**
     * This method returns list of ruleflows used by the current or latest
     * version of a ruleset. The method expects the ruleset sk and the
     * current version sk of the ruleset, which are used to find the
     * required ruleflows
     * 
     * @param ruleSetDTO
     * @return list of RuleflowDTO objects
     */
    @Override
    public List<RuleFlowDTO> getRuleFlowsUsedByRuleset(RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            // Finding if this is the latest ruleSet version or not.
            boolean isLatestVersion = true;
            List<RuleSetVersion> versions = ServiceLocator.getRuleSetVersionsService().getAllVersions(ruleSetDTO.getRuleSetSk());
            VersionDTO currentVersion = ruleSetDTO.getCurrentVersionSk() != 0 ? DTOMapper.getRuleSetVersionDTO(
                    ServiceLocator.getRuleSetVersionsService().findBySk(Long.valueOf(ruleSetDTO.getCurrentVersionSk())), false)
                    : DTOMapper.getRuleSetVersionDTO(ServiceLocator.getRuleSetVersionsService().getDefaultRulesetVersion(ruleSetDTO.getRuleSetSk(), false), false);
            for (RuleSetVersion thisVersion : versions) {
                if (thisVersion.getRuleSetVersionSk() > ((Number) currentVersion.versionSk).longValue()) {
                    isLatestVersion = false;
                    break;
                }
            }
            // This call returns list of ruleflows.
            List<RuleFlowDTO> ruleFlows = ServiceLocator.getRuleSetVersionsService().getRuleFlowsUsedByRuleset(ruleSetDTO.getRuleSetSk(), ((Number) currentVersion.versionSk).longValue(),
                    isLatestVersion);
            return ruleFlows;
        } catch (SASDecisionDataServiceException e) {
            logger.warn(e.getMessage(), e);
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........getRuleFlowsUsedByRuleset........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
    }

    /**
     * This method returns ruleflows and lookups of a ruleset
     * 
     * @param ruleSetDTO
     * @return list of Object RuleflowDTO and Lookup
     */
    @Override
    public List<List> getObjectsUsedByRuleset(RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        List<List> results = new ArrayList<List>();
        try {
            List<RuleFlowDTO> flowResult = getRuleFlowsUsedByRuleset(ruleSetDTO);
            results.add(flowResult);
            List<Long> lookupSKs = new ArrayList<Long>();

            // Collect the lookups referenced by the rule conditions and actions

            List<RuleForHoriDTO> rules = ruleSetDTO.getRulesforHori();
            for (RuleForHoriDTO rule : rules) {
                List<RuleConditionForHoriDTO> conds = rule.getConditions();
                List<RuleActionForHoriDTO> actions = rule.getActions();
                for (RuleConditionForHoriDTO cond : conds) {
                    long lookupSK = cond.getRuleCondition().getLookupSk();
                    if (lookupSK != 0 && lookupSKs.contains(new Long(lookupSK)) == false) {
                        lookupSKs.add(new Long(lookupSK));
                    }
                }

                for (RuleActionForHoriDTO act : actions) {
                    long lookupSK = act.getRuleAction().getLookupSk();
                    if (lookupSK != 0 && lookupSKs.contains(new Long(lookupSK)) == false) {
                        lookupSKs.add(new Long(lookupSK));
                    }
                }

            }

            if (lookupSKs.size() > 0) {
                List<LookupDTO> lookupDTOs = new ArrayList<LookupDTO>();
                List<Lookup> lookups = ServiceLocator.getLookupService().getLookupHeaderBySks(lookupSKs);

                for (int i = 0; i < lookups.size(); i++) {
                    LookupDTO lDTO = new LookupDTO();
                    // Fill in all properties but lookupLoads
                    BeanUtils.copyProperties(lookups.get(i), lDTO, new String[] { "lookupLoads" });
                    lookupDTOs.add(lDTO);
                }

                results.add(lookupDTOs);
            }

        } catch (SASDecisionDataServiceException e) {
            logger.warn(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........getObjectsUsedByRuleset........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
        return results;
    }

    @Override
    public RuleFlowLogicDTO generateRule(RuleGenerateParameterDTO paraDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        RuleFlowLogicDTO ruleFlowLogic = null;
        try {
            RuleGenerateHandler ruleGenerateHandler = new RuleGenerateHandler(paraDTO);
            ruleGenerateHandler.setSasWorkspaceManagementService(sasWorkspaceManagementService);
            ruleFlowLogic = ruleGenerateHandler.generateRule(userSessionFactory.getLocalUser());
        } catch (SASDecisionDataServiceException e) {
            logger.warn(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
        }
        long end = System.currentTimeMillis();
        logger.debug(".........generateRule........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        return ruleFlowLogic;
    }

    @Override
    public void removeTempDir(String dataSourceId, String uuid) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            RuleGenerateHandler ruleGenerateHandler = new RuleGenerateHandler(dataSourceId, uuid);
            ruleGenerateHandler.setSasWorkspaceManagementService(sasWorkspaceManagementService);
            ruleGenerateHandler.removeTempDir(userSessionFactory.getLocalUser());
        } catch (SASDecisionDataServiceException e) {
            logger.warn("", e);
            throw e;
        } catch (Exception e) {
            logger.warn("", e);
            throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
        }
        long end = System.currentTimeMillis();
        logger.debug(".........importRules........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
    }

    @Override
    public List<Object> importRules(RuleGenerateParameterDTO importParams) throws SASDecisionDataServiceException {
        List<Object> result = new ArrayList<Object>(3);
        long start = System.currentTimeMillis();
        try {
            RuleGenerateHandler ruleGenerateHandler = new RuleGenerateHandler(importParams.getRuleflowName(), importParams.getVocabNm(), importParams.getDataSourceId(),
                    importParams.getUuid());
            ruleGenerateHandler.setSasWorkspaceManagementService(sasWorkspaceManagementService);
            result = ruleGenerateHandler.importRules(userSessionFactory.getLocalUser(), getUserDisplayName());

            if (((Boolean) result.get(0)).booleanValue()) {
                long ruleflowSk = ServiceLocator.getRuleFlowService().getRuleflowSkByNameAndFolderId(importParams.getParentFolderId(), importParams.getRuleflowName());
                result.add(Long.valueOf(ruleflowSk));
                RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleflowSk);
                brmRelationshipService.addRuleGenerationRelationships(rf, importParams.getDataSourceId());
            } else {
                result.add(0);
            }
        } catch (SASDecisionDataServiceException e) {
            logger.warn("", e);
            throw e;
        } catch (Exception e) {
            logger.warn("", e);
            throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
        }
        long end = System.currentTimeMillis();
        logger.debug(".........importRules........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));

        return result;
    }

    @Override
    public RuleFlowDTO getRuleFlowByIdAndVersion(Long ruleFlowId, Long versionId) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            checkPermissionsOnRuleFlow(ruleFlowId);

            RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().getVersion(ruleFlowId, versionId);
            RuleFlowDTO ruleFlowDTO = DTOMapper.getRuleFlowDTOByIdAndTargetVersion(ruleFlowId, rfV);
            return ruleFlowDTO;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........getRuleFlowByIdAndVersion........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
    }

    /**
     * Generates the mapped expressions for the rules of ruleSetForHoriDTO,
     * starting from the rule at index start and covering at most limit rules.
     * A limit of 0 is treated as 100000.
     *
     * @param ruleSetForHoriDTO
     *            all the information needed to generate the rules expression.
     * @return ruleSetForHoriDTO
     * @throws SASDecisionDataServiceException
     */
    @Override
    public RuleSetForHoriDTO generateMappedRuleLogicExp(RuleSetForHoriDTO ruleSetForHoriDTO, Long start, Long limit) throws SASDecisionDataServiceException {
        long startTime = System.currentTimeMillis();
        limit = limit == 0 ? 100000 : limit;

        try {

            List<RuleForHoriDTO> rulesList = ruleSetForHoriDTO.getRulesforHori();
            int count = 0;

            String debugCount = "";
            for (RuleForHoriDTO rule : rulesList) {
                if (count >= start && count < (start + limit)) {
                    rule.setMappedExpressions(this.generateRuleExpression(rule, ruleSetForHoriDTO));
                    debugCount += count + ",";
                }
                count++;
            }

            logger.debug(".........debugCount........| " + debugCount);
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........generateMappedRuleLogicExp........| Time:" + (end - startTime) + " |second:" + ((end - startTime) / 1000));
        }
        return ruleSetForHoriDTO;
    }

    @Override
    public List<RuleSetSearchResultDTO> searchRuleSetsByTerm(String termName, String condition, String vocName) throws SASDecisionDataServiceException {
        List<Object[]> queryList = ServiceLocator.getRuleSetService().searchRuleSetVersionsByTerm(termName, condition);

        List<RuleSetSearchResultDTO> resultList = new ArrayList<RuleSetSearchResultDTO>();
        List<Folder> folderList = ServiceLocator.getFolderService().findAll();
        for (Object[] searchResult : queryList) {
            resultList.add(DTOMapper.getRuleSetSearchResultDTO(searchResult, folderList));
        }

        try {
            return folderConfigService.filterRuleSetSearchResults(resultList);
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }
    }

    @Override
    public RuleFlowTestCaseDTO getRuleFlowTestCase(long ruleFlowTestCaseSk) throws SASDecisionDataServiceException {
        try {
            long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
            RuleFlowTestCaseService ruleFlowTestCaseService = ServiceLocator.getRuleFlowTestCaseService();
            RuleFlowTestCase testCase = ruleFlowTestCaseService.findBySk(ruleFlowTestCaseSk);
            if (testCase == null) {
                logger.info("This object has been deleted by another user." + "ruleflowTestCasesk:" + ruleFlowTestCaseSk);
                throw new SASDecisionDataServiceException("RuleflowTestCase.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }
            checkPermissionsOnRuleFlow(testCase.getRuleFlow().getRuleFlowSk());

            RuleFlowTestCaseDTO ruleFlowTestCase = DTOMapper.getRuleFlowTestCaseDTO(testCase, revisionNumber);

            String datapath = SASServiceHandle.getPhysicalTablePath(ruleFlowTestCase.getInputDataSourceId(),userSessionFactory.getLocalUser());
            ruleFlowTestCase.setInputDataSourcePath(datapath);

            return ruleFlowTestCase;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new SASDecisionDataServiceException(e);
        }
    }

    /**
     * Sets the isFinalized flag to true on all the ruleset versions used by the
     * ruleflow. This method should be called prior to deployment of the
     * ruleflow
     * 
     * @param rf
     */
    private void validateAndLockRulesets(RuleFlow rf) {
        try {
            RulesetVersionService ruleSetVersionService = ServiceLocator.getRuleSetVersionsService();

            for (RuleFlowNode node : rf.getRuleFlowNodes()) {
                if ("RULESET".equalsIgnoreCase(node.getNodeTypeCd())) {
                    Long ruleSetVersionSk = node.getNodeObjectVersionSk();
                    if (ruleSetVersionSk.longValue() == 0) {
                        // Get the default ruleset version
                        ruleSetVersionSk = ruleSetVersionService.getDefaultRulesetVersion(node.getNodeObjectSk(), false).getRuleSetVersionSk();
                    }

                    RuleSetVersion rulesetVersion = ruleSetVersionService.findBySk(ruleSetVersionSk);

                    // Check if ruleset is Finalized or Not?
                    // If the ruleset is a part of ruleflow logic and is not
                    // finalized, then mark it as finalized.
                    if (!rulesetVersion.getFinalizedFlg() && node.getIncluded()) {
                        rulesetVersion.setFinalizedFlg(true);
                        rulesetVersion.setRuleSetVersionModDttm(new Date());
                        rulesetVersion.setRuleSetVersionModUserNm(getUserDisplayName());
                        ruleSetVersionService.save(rulesetVersion);
                    }
                }
            } // end of for

        } catch (Exception ex) {
            SASDecisionDataServiceException e = new SASDecisionDataServiceException("RuleFlow.Deployment.LockRuleset.Error.txt", ex);

            e.setErrorcode(SASDecisionDataServiceException.DEPLOY_EXCEPTION);

            throw e;
        }
    }

    /**
     * This method deploys the given ruleflow version as a stored process. The
     * rulesets of a version that is not finalized are locked first; writeOver
     * is passed on to the stored process factory.
     * 
     * @return
     * @throws SASDecisionDataServiceException
     */
    @Override
    public RuleFlowStoredProcessDTO deployRuleFlowAsStoredProcess(RuleFlowStoredProcessDTO rfStoredProcessDTO, boolean writeOver) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().getVersion(rfStoredProcessDTO.getRuleFlow().getRuleFlowSk(),
                    rfStoredProcessDTO.getRuleFlowVersionSk());
            Long currentHst = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
            Long historicHst = rfV.getEnversHstSk() != 0 ? rfV.getEnversHstSk() : currentHst.longValue();

            RuleFlowVersionService ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
            RuleFlow ruleFlow = ruleFlowVersionService.getRuleFlowBySKandRFlowHstSk(rfStoredProcessDTO.getRuleFlow().getRuleFlowSk(), historicHst);

            if (!rfV.getFinalizedFlg()) {
                validateAndLockRulesets(ruleFlow);
            }

            String ruleFlowVersion = "Current";

            if (rfV != null) {
                if (rfV.getRuleFlowVersionMajor() != 0) {
                    ruleFlowVersion = rfV.getRuleFlowVersionMajor() + "." + rfV.getRuleFlowVersionMinor();

                } else {
                    RuleFlow rfInDB = ServiceLocator.getRuleFlowService().find(RuleFlow.class, rfStoredProcessDTO.getRuleFlow().getRuleFlowSk());
                    isRuleFlowChanged(rfStoredProcessDTO.getRuleFlow(), rfInDB);
                }

            }

            validateInputs(rfStoredProcessDTO.getRuleFlow().getRuleFlowSk(), ServiceLocator.getRuleFlowVersionServiceVersionedRulesets());

            // Stored process name: <ruleflow name>_<version>_sp
            String ruleFlowStoredProcessName = new StringBuffer().append(ruleFlow.getRuleFlowNm()).append("_").append(ruleFlowVersion).append("_sp").toString();
            rfStoredProcessDTO.setStoredProcessName(ruleFlowStoredProcessName);
            // create the stored process
            String identifier = ServiceLocator.getStoredProcessFactory().createTestStoredProcess(userSessionFactory.getLocalUser(), rfStoredProcessDTO, ruleFlow, historicHst, writeOver);
            brmRelationshipService.addStoredProcessRelationships(identifier, ruleFlowStoredProcessName, ruleFlow);
            return rfStoredProcessDTO;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........deployRuleFlowAsStoredProcess........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
    }

    @Override
    public List<FolderDTO> getTopFolderList() throws SASDecisionDataServiceException{
        long start = System.currentTimeMillis();
        try {
            List<Folder> folders = folderConfigService.getFilteredTopLevelFolders();
            List<FolderDTO> retList = new ArrayList<FolderDTO>();
            for (Folder folder : folders) {
                retList.add(DTOMapper.getFolderDTO(folder));
                logger.debug("folder name:" + folder.getFolderNm());
            }
            
            return retList;
        } catch (Exception e) {
            logger.error("", e);
            throw new SASDecisionDataServiceException(e);
        } finally{
        	long end = System.currentTimeMillis();
        	// Elapsed time is logged in ms and whole seconds. Integer division makes 2500 ms log
        	// as 2 seconds.
        	logger.debug(".........getTopFolderList........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
    }

	@Override
	public FolderDTO getParent(long sk, String objectTypeCD) throws SASDecisionDataServiceException{
		FolderDTO result = null;
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(sk, objectTypeCD);
			// No association gives a null result, and no permission check is made.
			if (folderObjectAssoc != null){
				result = DTOMapper.getFolderDTO(folderObjectAssoc.getFolder());
				// Permissions check
				checkPermissionsOnFolder(result.getFolderSk());
			}
		} catch (SASDecisionDataServiceException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}
		
		return result;
	}

	@Override
	public String getObjectPath(long sk, String objectTypeCD) throws SASDecisionDataServiceException{
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(sk, objectTypeCD);
			if (folderObjectAssoc != null){
				// Permissions check
				checkPermissionsOnFolder(folderObjectAssoc.getFolderSk());
			}
			
			// With no association the path is "" rather than null.
			return (folderObjectAssoc != null ? folderObjectAssoc.getFolderObjectPath() : "");
		} catch (SASDecisionDataServiceException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public List<ResultInBatchDTO> duplicateTerms(List<InputInBatchDTO> sourceTerms, long entitySk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnVacabEntity(entitySk);
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			Iterator<InputInBatchDTO> entryItr = sourceTerms.iterator();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity vocabularyEntity = vocabularyEntityService.findBySk(entitySk);
			if (vocabularyEntity ==null){
				logger.info("This object has been deleted by another user.vocabEntitysk:"+entitySk);
				// A deleted target entity aborts the whole batch with code 9 before any term is
				// copied.
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			// One ResultInBatchDTO is added per input, in input order. It is added in finally, so
			// a failed term still gets an entry with outcome id 0, its error code and the message.
			while (entryItr.hasNext()) {
				InputInBatchDTO termEntry = entryItr.next();
				String origPath = termEntry.getPath();
				String newName = "";
				// Initialization of new name; will eventually hold the name
				// of the added term. Start out with the name given in the input.
				if(termEntry.getData() instanceof VocabularyTermDTO){
					VocabularyTermDTO termDTO = (VocabularyTermDTO) termEntry.getData();
					newName = termDTO.getVocabTermNm();
				}else if (termEntry.getData() instanceof String){
					newName = (String) termEntry.getData();
				}

				long newId = 0;
				int errorCode = 0;
				String failureReason = null;
				long fromSk = termEntry.getId(); // sk of the source term
				try {
					VocabularyTerm from = vocabTermService.findBySk(fromSk);
					if (null== from){
						throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
					}
					// Permissions check
					checkPermissionsOnVacabTerm(fromSk);
					VocabularyTerm to = new VocabularyTerm();
					// Key, parent, owning entity, name and audit fields are left out of the copy.
					// The copy then gets its own name, creator and entity and never inherits the
					// source's identity.
					BeanUtils.copyProperties(from, to, new String[] { "vocabTermSk", "vocabTermParentTermSk","vocabularyEntity","vocabTermNm","vocabTermCreateDttm","vocabTermCreateUserNm",  "vocabTermModDttm", "vocabTermModUserNm"});
					to.setVocabTermNm(newName);
					to.setVocabTermCreateDttm(new Date());
					to.setVocabTermCreateUserNm(getUserDisplayName());
					to.setVocabTermModUserNm(getUserDisplayName());
					to.setVocabularyEntity(vocabularyEntity);
					// Zeroing the key means the copy never carries the source term's sk into the
					// save.
					to.setVocabTermSk(0L);
					// Save the New Vocabulary Object to DB
					VocabularyTermDTO toDto = DTOMapper.getVocabularyTermDTO(to, true);
					toDto  = this.saveOrUpdateVocabularyTerm(toDto);
					newId = toDto.getVocabTermSk();
					// On success the saved name replaces the requested one. On failure the outcome
					// name stays as requested, or "" when the input data was neither a
					// VocabularyTermDTO nor a String.
					newName = toDto.getVocabTermNm();
					errorCode = 0;
				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				} catch (Exception ex) {
					failureReason = ex.getMessage();
					// -1 marks any failure that did not come with its own service error code.
					errorCode = -1;
					logger.error(ex);
				} finally {
					// Save results for this terms
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(fromSk);
					sr.setOriginalPath(origPath);
					sr.setOutcomeId(newId);
					sr.setOutcomeName(newName);
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					result.add(sr);
				}

			}

			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........duplicateTerms........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		
		}

	}	
	
	@Override
	public VocabularyTermDTO insertCopiedVocabularyTerm(VocabularyTermDTO termDTO, long fromSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnVacabTerm(fromSk);
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			VocabularyTerm vocabularyTerm = vocabTermService.findBySk(fromSk);
			if (vocabularyTerm ==null){
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}		
			// fromSk is only checked for permission and existence. The data saved is the termDTO
			// passed in.
			return saveOrUpdateVocabularyTerm(termDTO);	
				
		}catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
		} catch (DataIntegrityViolationException je) {
		   	Throwable ta = je.getCause();
	    	if (ta!=null && ta instanceof ConstraintViolationException){
		    	logger.info(ta);
		    	throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		    }else{
		    	logger.error(je);		
		    	throw new SASDecisionDataServiceException(je);
		    }
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........insertCopiedVocabularyTerm........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}

	}	

	@Override
	public List<ResultInBatchDTO> duplicateRuleSets(List<InputInBatchDTO> rulesets, long newFolderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		// Permissions check
		checkPermissionsOnFolder(newFolderSk);
		Folder targetFolder = ServiceLocator.getFolderService().findBySk(newFolderSk);
		if (targetFolder ==null){
			logger.info("This object has been deleted by another user. folderSk:"+newFolderSk);
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
		
		for (InputInBatchDTO input : rulesets) {
			long fromSk = input.getId();
			String origPath = input.getPath();
			long newId = 0;
			// A non-String data value fails this cast outside the per-item try, which ends the
			// whole call.
			String newName = (String)input.getData();
			int returnCode = 0;
			String failureReason = null;
			try {
				newId = this.copyRuleSet(newFolderSk ,fromSk ,newName);

			} catch (SASDecisionDataServiceException ex) {
				failureReason = ex.getMessage();
				returnCode = ex.getErrorcode();
				logger.error(ex);

			} finally {
				// Save results
				ResultInBatchDTO r = new ResultInBatchDTO();
				r.setOriginalId(fromSk);
				r.setOriginalPath(origPath);
				r.setOutcomeId(newId);
				r.setOutcomeName(newName);
				r.setReturnCode(returnCode);
				r.setMessage(failureReason);
				result.add(r);
			}
		}
		long end = System.currentTimeMillis();
		logger.debug(".........duplicateRuleSets........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		return result;
	}

	@Override
	public List<ResultInBatchDTO> duplicateRuleFlows(List<InputInBatchDTO> sourceRuleFlows, long folderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnFolder(folderSk);
			RuleFlowService ruleflowService = ServiceLocator.getRuleFlowService();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderSk);
			if (folder ==null){
				logger.warn("This object has been deleted by another user.foldersk:"+folderSk);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
			}
			for (InputInBatchDTO inputdto : sourceRuleFlows) {
				RuleFlowDTO checkRF = (RuleFlowDTO) inputdto.getData();
				long newId = 0;
				String newName = checkRF.getRuleFlowNm();
				// The caller's DTO is changed here, before the try. Its sk is zeroed even when the
				// copy later fails.
				checkRF.setRuleFlowSk(0L);
				int errorCode = 0;
				String failureReason = null;
				try {
					// Permissions check
					checkPermissionsOnRuleFlow(inputdto.getId());
					
					checkRF.setRuleFlowCreateDttm(new Date());
					checkRF.setRuleFlowCreateUserNm(getUserDisplayName());
					checkRF.setRuleFlowModUserNm(getUserDisplayName());
					RuleFlow rf = ruleflowService.copyRuleFlow(folderSk, inputdto.getId(), checkRF, false);
					newId = rf.getRuleFlowSk();

				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);

				} catch (Exception ex) {
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);

				} finally {
					// Save results
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(inputdto.getId());
					sr.setOriginalPath(inputdto.getPath());
					sr.setOutcomeId(newId);
					sr.setOutcomeName(newName);
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					result.add(sr);
				}
			}

			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........duplicateRuleFlows........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	
	private Audit getAudit(String actionType, String objectType, String objectId,String auditInfo){
		Audit audit = new Audit();
		
		String sessionID=SessionHolder.get();
		SecurityContext sc = SecurityContextHolder.getContext();
	    Authentication authentication = sc.getAuthentication(); 
	    String client=ClientApplicationNameHolder.get();
	    String type="SAS Application";
	    ActionExecutor ae = new ActionExecutor();
	    ae.setExecutorName(client);
	    ae.setExecutorType(type);
		audit.setActionType(actionType);
		audit.setObjectType(objectType);
		audit.setTimestamp(new Date());
		audit.setActionExecutor(ae);
		// The action is always recorded as succeeded. The user id comes from the current Spring
		// Security authentication, which must not be null.
		audit.setActionSucceeded(true);
		audit.setObjectId(objectId);
		audit.setSessionId(sessionID);
		audit.setUserId(authentication.getName());
		audit.setAuditInfo(auditInfo);
		return audit;
	}
	
	@Override
	public byte[] getRuleSetVersionRevisionHistory(Long ruleSetVersionSk,String fileType) {
		long start = System.currentTimeMillis();
		RulesetVersionService  rvService = ServiceLocator.getRuleSetVersionsService();
		List<String[]> rulesetVersionRivisionList = rvService.getRuleSetVersionRevisionHistory(ruleSetVersionSk);
		// The configured separator character is passed to CSVWriter as the field delimiter.
		char propertyValue = SASServiceHandle.getBRMCSVSeparatorConfig();	    

 
		ByteArrayOutputStream bos = null;
		BufferedInputStream in = null;
		CSVWriter writer = null;
		FileWriter fw = null;
		File f = null;
		try	{    
		    
			 // write the history to a temporary CSV file, then read it back as bytes
				
		    String fileName = UUID.randomUUID().toString()+".csv";
		    f = new File( fileName );
		    fw = new FileWriter(f);
		    
		    writer = new CSVWriter(fw,propertyValue);
		 
  		    writer.writeAll(rulesetVersionRivisionList);
		    // The writer is closed before the file is read back, so buffered rows are on disk
		    // first.
		    writer.close();
		     bos = new ByteArrayOutputStream();
		    in = new BufferedInputStream(new FileInputStream(f));
		    byte[] buffer = new byte[1024];
		    int len = 0;
		    // read returns -1 at end of file. Only len bytes of each 1024-byte chunk are copied.
		    while(-1 != (len = in.read(buffer, 0, buffer.length))){
		       bos.write(buffer, 0, len);

		    }	      
		    return bos.toByteArray();

		} catch (IOException ioe) {
			logger.error(ioe);
			throw new SASDecisionDataServiceException(ioe);
		}
		catch(Exception ex)
		{
			logger.error(ex);
			throw new SASDecisionDataServiceException(ex);
			
		}finally{
			if (in != null) {
				try{
					in.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (bos != null) {
				try{
					bos.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (writer != null) {
				try{
					writer.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (f != null) {
				try{
					 f.delete();
				}catch(Exception e){
					logger.error(e);
				}
			}
			long end = System.currentTimeMillis();
        	logger.debug(".........getRuleSetVersionRevisionHistory........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
		
	}

	@Override
	public boolean isLineageAvailable(long ruleFlowSk)
			throws SASDecisionDataServiceException {

		try {
			// lineage is only available when the SASLineage directive exists
			List<Directive> list = directiveService.find("SASLineage");
			if (list != null && list.size() > 0) {
				RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleFlowSk);
				Resource res = brmRelationshipService.getResource(814101L, ruleFlowSk+"/"+"RuleFlow");
				if (null == res) {
					return false;
				}
				
				RelationshipModel rModel = brmRelationshipService.getRelationships(res);
				if (null == rModel) {
					return false;
				}
				
				// True only when a resource and a relationship model exist and the model holds at
				// least one relationship.
				if (rModel.getRelationships().size() > 0) {
					return true;
				} else {
					return false;
				}
				
			} else {
				return false;
			}
			
		} catch (Exception ex) {
			logger.error(ex);
			// on error, lineage is reported as available
			return true;
		}
		
	}

	private MetadataServerInterface getMetadataServer(UserContextInterface user) throws SASDecisionDataServiceException {
		try {
			List servers = user.getServers();

			Iterator i = servers.iterator();
			ServerInterface server;
			while (i.hasNext()) {
				server = (ServerInterface) i.next();

				// The first server of type MetadataServerInterface is returned. Any later ones are
				// ignored.
				if (server instanceof MetadataServerInterface) {
					return (MetadataServerInterface) server;
				}
			}

			// This exception is itself caught below and wrapped again.
			throw new SASDecisionDataServiceException("No Metadata Server Found");
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public boolean isInternalUser() throws SASDecisionDataServiceException {
		try {
			UserContextInterface uci = userSessionFactory.getLocalUser();

			// Get the user id
			String userid = uci.getResolvedUserId();

			// Get the domain
			String domain = userid.substring(userid.indexOf("@") + 1);

			MetadataServerInterface msi = getMetadataServer(uci);

			// The user counts as internal only when the domain exactly matches the metadata
			// server's internal domain (case-sensitive).
			if (!domain.equals(msi.getInternalDomain())) {
				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public List<String> getLicensedModels() throws SASDecisionDataServiceException {
		
		// add each model whose product is licensed to the list
		SystemValidationServiceInterface validationService = RuleStudioServiceUtil.getValidationService();

		List<String> licensedModels = new ArrayList<String>();
		// always support rule flows
		licensedModels.add("rfm");
		String productNumSASSTAT = "1";
		String productNumEnterpriseMiner="50";
		// get the product information from metadata layer.
		SASProduct product = validationService.getProductInformation(productNumSASSTAT);

		boolean licensed = false;
		// A product missing from the metadata counts as unlicensed.
		if (product != null) {
			licensed = product.isLicensed();
		}
		
		if (licensed) {
			licensedModels.add("decision tree");
		}
		
		SASProduct productEnterPriseMiner = validationService.getProductInformation(productNumEnterpriseMiner);
		boolean emlicensed = false;
		if (productEnterPriseMiner != null) {
			emlicensed = productEnterPriseMiner.isLicensed();
		}
		if (emlicensed) {
			licensedModels.add("market basket");
		}
		
		// Scorecard is offered only when both products are licensed. The list order is always rfm,
		// decision tree, market basket, scorecard.
		if (licensed && emlicensed) {		
			licensedModels.add("scorecard");
		}
		
		
		return licensedModels;
	}
	
	@Override
	public void validateRuleFlowNameForGeneration(String ruleFlowNm, String vocNm, long folderSk) throws SASDecisionDataServiceException{
		long start = System.currentTimeMillis();
		try{					
			//check vocabulary name uniqueness
			VocabService vocService = ServiceLocator.getVocabService();
			// With no vocabulary name, the rule flow name doubles as the vocabulary name and must
			// not exist yet. With a name given, that vocabulary must already exist.
			List<Vocabulary> vocs = vocService.findByVocabNm(vocNm==null?ruleFlowNm:vocNm);
			if(vocs.size()>0 &&  vocNm==null){
				throw new SASDecisionDataServiceException("RuleFlow.Generation.RuleFlowNameError.Message.fmt.txt",new String[]{ruleFlowNm},SASDecisionDataServiceException.RULE_GENERATION_EXCEPTION);		
			}
			if(vocs.size()==0 &&  vocNm!=null){
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt",47);		
			}	
			//check ruleflow name uniqueness
			RuleFlowService rfService = ServiceLocator.getRuleFlowService();
			// The rule flow name must also be unused in the target folder. All three name checks
			// fail with code 47.
			if(rfService.isRuleFlowExists(ruleFlowNm,folderSk)){
				throw new SASDecisionDataServiceException("RuleFlow.Generation.RuleFlowNameError.Message.fmt.txt",new String[]{ruleFlowNm},SASDecisionDataServiceException.RULE_GENERATION_EXCEPTION);		
			}
		}catch (SASDecisionDataServiceException se) {
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",-1);
		}finally{
			long end = System.currentTimeMillis();
			logger.debug(".........validateRuleFlowNameForGeneration........| Time:"+(end -start) + " |second:"+((end-start)/1000));
		}
		
	}   

    /**
     * Both remote and service failures are logged and rethrown wrapped in the same exception type.
     */
    @Override
    public boolean isAuthorizationEnabled() throws SASDecisionDataServiceException{
        try {
            return folderConfigService.isAuthorizationEnabled();
        } catch (ServiceException e) {
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        } catch (RemoteException e) {
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        }
    }

    @Override
    public List<String> getAllGroups() throws SASDecisionDataServiceException{
    	try{
            IdentityQueryOptions options = new IdentityQueryOptions();
            options.setDescriptorBased(false);
            QueryResult<Group> result = identityInformationService.getAllGroups( options );
            // The LinkedHashSet drops groups that are equal to one another but keeps the order of
            // the query result. Group ids are returned; display names are only logged.
            Set<Group> groups = new LinkedHashSet<Group>(result.getResultList());
            List<String> groupNames = new ArrayList<String>();
            for(Iterator<Group> it = groups.iterator(); it.hasNext();){
                Group group=it.next();
            	groupNames.add(group.getId());
            	logger.info("display name:" + group.getDisplayName());
            }
            return groupNames;
    	}catch(Exception e){
    		logger.error( e );
            throw new SASDecisionDataServiceException(e);
    	}
    }

    @Override
    public String getDefaultWorkspaceServerName() throws SASDecisionDataServiceException{
        try{
            // A null server name is passed on to the caller rather than treated as an error.
            String logicServername=  sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            if(logicServername==null){
                return null;
            }else{
                return logicServername;
            }

        }catch (Exception e){
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        }
    }
    
	
	private String getEncodeString() {
		Properties settings = configService.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		// trimToEmpty turns a missing property into "", so a missing or blank setting falls back
		// to utf-8. For example, "  ISO-8859-1 " becomes "ISO-8859-1", and "   " becomes "utf-8".
		String propertyValue= StringUtils.trimToEmpty(settings.getProperty("brm.lookup.file.upload.encoding"));
		if(propertyValue!=null && propertyValue.length()>0){
			return  propertyValue;
		}else{
			return "utf-8";
		}
	}

    private boolean isDatagridEnabled() {
        Properties settings = configService.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
        if(settings!=null){
            String enabledDatagrid = settings.getProperty("brm.datagrid.type.enabled");
            // Only a value that Boolean.parseBoolean reads as false turns the data grid off. For
            // example, "yes" and "0" disable it, while a missing property or missing settings
            // leave it on.
            if(enabledDatagrid!=null && ! Boolean.parseBoolean(enabledDatagrid)){
                return false;
            }else{
                return true;
            }
        }
        return true;
    }

    private void validateRuleSetNameDesc(String name, String desc) throws SASDecisionDataServiceException {

        // name is required, size is between 1 and 100
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if (name.length() > 100) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(100) },
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Description.Validator.TooLong.fmt.txt", new String[] { String
                            .valueOf(256) },
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
    }

    /**
     * The first rule broken decides the message. A name such as "1abc" passes the character check
     * and then fails the start-character check. A description error uses code 29, while name
     * errors use 23.
     */
    private void validateLookup(String name, String desc) throws SASDecisionDataServiceException {
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.Required.Message.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if(name.length() > 32) {
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.TooLong.Message.fmt.txt",new String[] {String.valueOf(32)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if(! RestUtils.isAlphanumericWithUnderScore(name)){
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.InvalidCharacter.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if(RestUtils.isStartCharNumeric(name)){
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.InvalidStartCharacter.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        if(StringUtils.isNotEmpty(desc) && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Lookup.DescriptionError.TooLong.Message.fmt.txt",new String[] {"256"},
                    SASDecisionDataServiceException.LOOKUP_VALIDATEION_EXCEPTION);
        }
    }
    
    private void validateRuleFlow(String name, String desc) throws SASDecisionDataServiceException{   
             
        // name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if (name.length() > 32) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(32) },
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }else {
            // Names containing any of these six characters are rejected, even when they meet the
            // length limit.
            String[] badArr={"?","/","\\","{","}",":"};
            for (String key : badArr) {
                if(name.contains(key)){
                    throw new SASDecisionDataServiceException("RuleFlow.NameValidator.InvalidCharacter.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
                }
            }
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Description.Validator.TooLong.fmt.txt", new String[] { String
                            .valueOf(256) },
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
    }
    
    private void validateVoc(String name, String desc) throws SASDecisionDataServiceException{
    	        
        // name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(name)){
        	throw new SASDecisionDataServiceException("Vocabulary.NameValidator.VocNameContainSpaces.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("Vocabulary.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);                
        }
    }
    
    private void validateVocabEntity(String name, String desc)throws SASDecisionDataServiceException{
    	// name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(name)){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);                
        }
    }
    
    /**
     * These are the same name rules as in validateInputTerm, without the description and type
     * checks.
     */
    private void validateInputTermName(String name)throws SASDecisionDataServiceException{
    	
    	// name is required, size is between 1 and 32        
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
                      
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // validate SAS_naming_rule here as well
        if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt",
                                                      SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
    }
    
    private void validateInputTerm(VocabularyTermDTO term)throws SASDecisionDataServiceException{  
        
        // name is required, size is between 1 and 32
    	String name= term.getVocabTermNm();
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
                      
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // validate SAS_naming_rule here as well
        if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt",
                                                      SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // description length
        if (term.getVocabTermShortDesc() != null && term.getVocabTermShortDesc().length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);                
        }
        
        // The checks run in a fixed order: name, description, domain text of at most 2048
        // characters, data type, domain type, then their pairing. The first rule broken is the
        // only one reported.
        String datatype = term.getVocabTermDataTypeTxt();
        String domainType = term.getVocabTermDomainTypeTxt();
        String domaintxt = term.getVocabTermDomainTxt();

        if(domaintxt!=null && domaintxt.length()> 2048){
            throw new SASDecisionDataServiceException(
                    "VocTerm.termDomainTxtValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(2048)}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }

        //check datatype
        if (StringUtils.isEmpty(datatype)) {
            throw new SASDecisionDataServiceException("VocTerm.DataType.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }else if(! (StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATE) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATETIME) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DECIMAL) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_INTEGER) ||
                    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATAGRID) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_STRING)) ){ 
        	            throw new SASDecisionDataServiceException("VocTerm.DataType.invalidate.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        //check domain type
        if (StringUtils.isEmpty(domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }else if(! (StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) ||
        		    StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS) ||
        		    StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_DISCRETE)
        		   )
        		){
                throw new SASDecisionDataServiceException("VocTerm.DomainType.invalidate.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        //datatype and domain type must be compatible
        if(!isTermDataTypeDomainTypeMatched(datatype,domainType)){
        	throw new SASDecisionDataServiceException("VocTerm.DatatypeDomainType.invalidate.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
    }
    
    /**
     * Only three pairings are refused: a boolean domain with a non-boolean type, a string with a
     * continuous domain, and a boolean type with a non-boolean domain. Any other valid pair
     * passes, such as integer with discrete or date with continuous. The second parameter receives
     * the domain type, not the domain text.
     */
    private boolean isTermDataTypeDomainTypeMatched (String datatype, String domainTxt){
    	//domaintype boolean ==> datatype boolean
		if(StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) && !StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN)){
			return false;
		}
		//datatype string ==> domaintype not equal to continuous
		else if(StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_STRING) && StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS)){
			return false;
		}
		//datatype boolean ==> domaintype boolean
		else if(StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN) && !StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_BOOLEAN)){
			return false;
		}
    	
    	return true;
    }
    
    /**
     * Names are limited to 30 characters here, not 32. The name must also be a valid SAS name
     * before the reserved-word check runs.
     */
    private void validateRuleFlowTest(String name,String desc) throws SASDecisionDataServiceException{
        // name is required, size is between 1 and 30
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
            		"Ruleset.NameValidator.Required.txt", SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        } else if (name.length() > 30) {
            throw new SASDecisionDataServiceException(
            		"Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(30) },
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }else if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException(
              "VocTerm.NameValidator.InvalidSASName.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
          }
                
    	//check if reserved word
    	if(isReservedWord(name)){
    		throw new SASDecisionDataServiceException(
    			 "VocTerm.ReservedWordError.Message.fmt.txt",new String[]{name},SASDecisionDataServiceException.VALIDATION_EXCEPTION);
    	}
    	
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",new String[] {String.valueOf(256)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);                
        }        
    }

    // Rest Service permissions check
    private void checkPermissionsOnRuleSet(Long rsId) {
        // An id that finds no rule set passes without error. Only an existing rule set that the
        // filter hides is rejected, with code 17. This method has no throws clause, so
        // SASDecisionDataServiceException is unchecked and reaches the caller directly.
        RuleSet rs = ServiceLocator.getRuleSetService().getRuleSet(rsId);

        if (rs != null) {
            try {

                rs = folderConfigService.filter( rs );
                // the filter returns null when the user has no access rights for the rs
                if (rs == null) {
                    // This is thrown inside the try, but it is neither a RemoteException nor a
                    // ServiceException, so it passes through unchanged rather than being turned
                    // into the generic message.
                    throw new SASDecisionDataServiceException("Ruleset.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(rsId)}, SASDecisionDataServiceException.NO_PERMISSION);
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }
    private void checkPermissionsOnLookup(long lookupId) {
        Lookup lookup = ServiceLocator.getLookupService().findBySk(lookupId);

        if (lookup != null) {
            try {
                lookup = folderConfigService.filter( lookup );
                // the filter returns null when the user has no access rights for the lookup
                if (lookup == null) {
                    throw new SASDecisionDataServiceException("Lookup.Rest.Permission.Error.fmt.txt", new String[] { String.valueOf(lookupId ) }, SASDecisionDataServiceException.NO_PERMISSION );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }
    private void checkPermissionsOnRuleFlow(long ruleFlowId ) {
        RuleFlow ruleFlow = ServiceLocator.getRuleFlowService().findBySk( ruleFlowId );

        if (ruleFlow!= null) {
            try {
                // The id is read before the filter replaces ruleFlow, because a denied flow leaves
                // ruleFlow null and the message still needs the id.
                long rc=ruleFlow.getRuleFlowSk();
                ruleFlow = folderConfigService.filter( ruleFlow );
                // the filter returns null when the user has no access rights for the ruleFlow
                if (ruleFlow == null) {
                    // Rule flows and folders report denial as AccessDeniedException, not as the
                    // coded service exception the other checks use. Callers that catch only one of
                    // the two types will miss the other.
                    throw new AccessDeniedException( "Current user does not have access to rule flow with id -> " + rc );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Unexpected Remote Exception See log for details.");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Unexpected Service Exception See log for details.");
            }
        }
    }
    private void checkPermissionsOnVacabulary(long vocabId ) {
    	Vocabulary vocabulary = ServiceLocator.getVocabService().findBySk(vocabId);

    	if (vocabulary!= null) {
            try {
            	vocabulary = folderConfigService.filter( vocabulary );
                // the filter returns null when the user has no access rights for the vocab
                if (vocabulary == null) {
                	throw new SASDecisionDataServiceException("Vocab.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(vocabId)}, SASDecisionDataServiceException.NO_PERMISSION);
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    private void checkPermissionsOnVacabEntity(long entityId) {
    	VocabularyEntity entity = ServiceLocator.getVocabularyEntityService().findBySk(entityId);

    	if (entity!= null) {
            try {
            	// Access to an entity is decided by its owning vocabulary, so a user who can see
            	// the vocabulary can reach all of its entities.
            	Vocabulary voc= entity.getVocabulary();
            	voc = folderConfigService.filter( voc );
                // the filter returns null when the user has no access rights for the entity's vocab
                if (voc == null) {
                	throw new SASDecisionDataServiceException("Entity.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(entityId)}, SASDecisionDataServiceException.NO_PERMISSION);
                }            	
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    private void checkPermissionsOnFolder(long folderId) {
        Folder folder = ServiceLocator.getFolderService().findBySk( folderId );

        if (folder!= null) {
            try {

                folder = folderConfigService.filter( folder );
                // the filter returns null when the user has no access rights for the folder
                if (folder == null) {
                    throw new AccessDeniedException( "Current user does not have access to folder with id -> "
                            + folderId );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Unexpected Remote Exception See log for details.");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Unexpected Service Exception See log for details.");
            }
        }
    }
    
    private void checkPermissionsOnVacabTerm(long termId) {
    	VocabularyTerm vocabularyTerm = ServiceLocator.getVocabTermService().findBySk(termId);

    	if (vocabularyTerm!= null) {
            try {
            	// A term is checked two levels up, through its entity to the vocabulary, and is
            	// allowed whenever that vocabulary passes the filter.
            	Vocabulary voc= vocabularyTerm.getVocabularyEntity().getVocabulary();
            	voc = folderConfigService.filter( voc );
                // the filter returns null when the user has no access rights for the term's vocab
                if (voc == null) {
                	throw new SASDecisionDataServiceException("Term.Rest.Permission.Error.fmt.txt",new String[] {String.valueOf(termId)}, SASDecisionDataServiceException.NO_PERMISSION);
                }            	
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    
    /**
     * These are the same rules as validateVocabEntity, applied to the name and short description
     * held in the DTO.
     */
    private void validateInputEntity(VocabularyEntityDTO entity) throws SASDecisionDataServiceException{
    	// name is required, size is between 1 and 32        
        if (StringUtils.isBlank(entity.getVocabEntityNm())) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(entity.getVocabEntityNm())){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        if(entity.getVocabEntityNm().length() > 32){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);
        }
        
        // description length
        if (entity.getVocabEntityShortDesc() != null && entity.getVocabEntityShortDesc().length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);                
        }
    	
    }
    
    /**
     * The permission check runs before any history is produced, so a rule set hidden from the user
     * fails before its revision content is read.
     */
    @Override
    public byte[] getRuleSetVersionRevisionHistory(Long ruleSetId, Long revId,
            String fileType) throws SASDecisionDataServiceException {
		checkPermissionsOnRuleSet(ruleSetId);
		return getRuleSetVersionRevisionHistory(revId, fileType);
	}

}
