package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.job.DCMJobInfo;
import com.ralnoro.brm.job.DCMJobStatusDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.Resource;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

/**
 * Service operations that delete rule flow test cases, move vocabularies, terms and entities,
 * rename folders and run SAS code as jobs; failures surface as SASDecisionDataServiceException
 * with a message key and a numeric code.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
	
	/* Class Variables */
	protected final static Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

	/* Spring-injected service */
	@Autowired
	private UserSessionFactory userSessionFactory;

	private BRMRelationshipService brmRelationshipService;

	@Autowired
	private AuditRecorderInterface auditRecorder;

	@Autowired
	private JobManagementService jobManagementService ;

	@Autowired
	private SasWorkspaceManagementService sasWorkspaceManagementService;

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
				throw new SASDecisionDataServiceException("RuleflowTestCase.DeleteError.Message.Simple.txt", 9);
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
					types.add(Long.valueOf(31L));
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
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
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
					throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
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
							throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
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
					throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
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
							throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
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
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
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
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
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
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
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
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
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
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
			}
			folder.setFolderModDttm(new Date());
			folder.setFolderModUserNm(this.getUserDisplayName());

			folderService.renameFolder(parentSk, folder, newName);

		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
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

}
