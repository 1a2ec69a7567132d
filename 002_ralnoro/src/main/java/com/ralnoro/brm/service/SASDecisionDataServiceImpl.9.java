package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowPublishedHistoryDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditSearchCriteria;
import com.ralnoro.svcs.audit.client.AuditSearcher;
import com.ralnoro.svcs.audit.client.SearchResults;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);
	@Autowired
	private UserSessionFactory userSessionFactory;
	private BRMRelationshipService brmRelationshipService;
	@Autowired
	private ExtractedRuleFlowService extractedRuleFlowService;
	@Autowired
	private AuditSearcher auditSearcher;
	@Autowired
	private UserInfoServiceInterface userDetailService;
	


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
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			ruleSetVersionsService.save(rsV);
			ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(rsV);
			return ruleSetDTO;
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			ruleSetVersionsService.save(rsV);
			return ruleSet.getRuleSetSk();
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
			path = SASServiceHandle.findMetadataPath(ruleFlowDeployNm, "Transformation", user);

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
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 97);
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
				throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", 9);
			}
			ruleset.setRuleSetModUserNm(getUserDisplayName());
			validateRuleSetNameDesc(newName, null);
			ruleSetService.rename(folderId, ruleset, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 9);
			}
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
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			validateVoc(newName, null);
			vocabulary.setVocabModUserNm(getUserDisplayName());
			vocabService.rename(folderId, vocabulary, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
			}
			entity.setVocabEntityModUserNm(getUserDisplayName());
			entity.setVocabEntityModDttm(new Date());
			entityService.rename(vocSk, entity, newName);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (null != ta && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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

}
