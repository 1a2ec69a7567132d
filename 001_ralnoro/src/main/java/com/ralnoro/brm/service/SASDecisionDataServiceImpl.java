/*
 * Serves client requests for vocabularies, rule sets, rule flows, folders, lookups and
 * deployments. It reads entities through services obtained from ServiceLocator and converts them
 * to DTOs with DTOMapper; writes run the other way, turning DTOs into entities with POMapper,
 * saving or updating them, often reloading them, and mapping them back. Persistence failures
 * become SASDecisionDataServiceException carrying a message key and a numeric code:
 * optimistic-lock conflicts, constraint violations and objects already gone each get their own
 * key. Other methods parse rule expressions against a vocabulary to validate them or generate
 * code, and drive a workspace server to list datasets, test rule flows and publish deployments as
 * smart objects. The only instance state is the logger and the injected remote session service.
 */
package com.ralnoro.brm.service;

import com.ralnoro.Term;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FolderObjectAssocDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.LookupValueDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleActionXVocabTermDTO;
import com.ralnoro.brm.dto.RuleCondXVocabTermDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.RuleSetIdListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetListForSectionDTO;
import com.ralnoro.brm.dto.VocabListDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rulestudio.expression.ActionExpression;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.ConditionExpression;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermReference;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.model.FolderObjectAssoc;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import flex.messaging.io.ArrayCollection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Sort;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;

public class SASDecisionDataServiceImpl implements SASDecisionDataService {

	protected final Logger logger = Logger.getLogger(getClass());
	private static Pattern TERM_PATTERN = Pattern.compile("([\\w\\d_]+\\.[\\w\\d_]+)");
	/**
	 * Injected through the setter and used by updateSmartObject, deployRuleFlow and
	 * getRuleFlowPublishedPath to look up the current user's context from the session that the
	 * security context key identifies. Those three methods dereference it without a null check, so
	 * it must be set before any of them is called.
	 */
	private SessionServiceInterface remoteSessionService;

	public void setRemoteSessionService(SessionServiceInterface remoteSessionService) {
		this.remoteSessionService = remoteSessionService;
	}

	/**
	 * Returns one summary DTO per vocabulary, ordered by vocabulary name ascending; an empty store
	 * gives an empty list, not null. Any failure is logged and wrapped. The finally block logs the
	 * elapsed milliseconds and the whole seconds, computed by integer division, so 2750 ms is
	 * reported as 2 seconds. Every timed method in this class uses the same pattern, and because
	 * the log sits in finally it runs on both success and failure.
	 */
	@Override
	public List<VocabListDTO> getVocabularyList() throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<VocabListDTO> resultList = new ArrayList<VocabListDTO>();
			VocabService vocabService = ServiceLocator.getVocabService();
			Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.ASC, "vocabNm") });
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
			logger.debug(".........getVocabularyList........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Uses the same order and error handling as getVocabularyList. Each vocabulary is mapped with
	 * both DTOMapper flags set, which is the same mapping getVocabularyById and the folder tree
	 * use, so each element carries more than the summary DTO does.
	 */
	@Override
	public List<VocabularyDTO> getAllVocabulary() throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<VocabularyDTO> resultList = new ArrayList<VocabularyDTO>();
			VocabService vocabService = ServiceLocator.getVocabService();
			Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.ASC, "vocabNm") });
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
			logger.debug(".........getAllVocabulary........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * An unknown key is not treated as an error here: a null entity gives a null result.
	 * deleteVocabularyTerm and deleteVocabularyEntity return this method's result directly, so
	 * they pass that null on to their callers.
	 */
	@Override
	public VocabularyDTO getVocabularyById(long vocabSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		Vocabulary voc = null;
		try {
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			VocabService vocabService = ServiceLocator.getVocabService();
			voc = vocabService.findBySk(vocabSk);
			if (voc == null) {
				return null;
			}

			vocabularyDTO = DTOMapper.getVocabularyDTO(voc, true, true);

			return vocabularyDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Sorts by deployment key descending, so the highest key comes first; for example keys 3, 7
	 * and 5 are returned as 7, 5, 3. Every deployment is returned.
	 */
	@Override
	public List<DeploymentDTO> getDeploymentList(boolean currentOnly) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<DeploymentDTO> resultList = new ArrayList<DeploymentDTO>();
			DeploymentService deploymentService = ServiceLocator.getDeploymentService();
			Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.DESC, "deplmtSk") });
			List<Deployment> deployments = deploymentService.findAll(sort);
			for (Deployment deployment : deployments) {
				DeploymentDTO deploymentDTO = new DeploymentDTO();
				deploymentDTO = DTOMapper.getDeploymentDTO(deployment, false, false, true);
				resultList.add(deploymentDTO);
			}

			return resultList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getDeploymentList........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Maps the deployment found by key with the same DTOMapper flags as getDeploymentList, so
	 * single reads and list reads produce DTOs of the same shape.
	 */
	@Override
	public DeploymentDTO getDeploymentById(long deploymentId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			DeploymentDTO deploymentDTO = new DeploymentDTO();
			DeploymentService deploymentService = ServiceLocator.getDeploymentService();

			Deployment deployment = deploymentService.findBySk(deploymentId);
			deploymentDTO = DTOMapper.getDeploymentDTO(deployment, false, false, true);

			return deploymentDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getDeploymentById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Rule sets are sorted by name ascending and mapped with both mapper flags false.
	 * getRuleSetById passes true for both, so list entries carry less than a single read.
	 */
	@Override
	public List<RuleSetDTO> getRuleSetList() throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.ASC, "ruleSetNm") });
			List<RuleSet> rulesets = ruleSetService.findAll(sort);
			List<RuleSetDTO> retList = new ArrayList<RuleSetDTO>();
			RuleSetDTO rulesetDTO = null;
			for (RuleSet ruleset : rulesets) {
				rulesetDTO = DTOMapper.getRuleSetDTO(ruleset, false, false);
				retList.add(rulesetDTO);
			}
			return retList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetList........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Resolves each id against an in-memory map of all rule sets, so a single findAll serves the
	 * whole list, at the cost of loading every rule set. The output follows the order of the input
	 * ids. An id with no match is skipped with a warning, so the result can be shorter than the
	 * input, and a repeated id produces a repeated DTO.
	 */
	public List<RuleSetDTO> getRuleSetListElementsById(List ruleSetIds) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<RuleSetDTO> ruleSetList = new ArrayList<RuleSetDTO>();
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			List<RuleSet> ruleSets = ruleSetService.findAll();
			Map<Long, BaseEntity> ruleSetMap = createBaseEntityMap(ruleSets);
			for (int i = 0; i < ruleSetIds.size(); i++) {
				// Each element is concatenated into a string and then parsed, so Integer, Long or
				// numeric String ids all work; for example Integer 12 becomes "12" and then 12L. A
				// non-numeric element makes Long.valueOf throw NumberFormatException, which the
				// generic catch wraps.
				RuleSet ruleSet = (RuleSet) ruleSetMap.get(Long.valueOf("" + ruleSetIds.get(i)));
				if (ruleSet != null) {
					RuleSetDTO ruleSetDTO = DTOMapper.getRuleSetDTO(ruleSet, false, false);
					ruleSetList.add(ruleSetDTO);
				} else {
					logger.warn("Can not find the RuleSet with sk:" + ruleSetIds.get(i));
				}
			}
			return ruleSetList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetListElementsById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * A missing rule set raises the delete message with code 9 instead of returning null. The
	 * dedicated catch rethrows that exception unchanged, so the generic catch below does not wrap
	 * it and the message key reaches the caller intact.
	 */
	@Override
	public RuleSetDTO getRuleSetById(long ruleSetSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetDTO ruleSetDTO = new RuleSetDTO();
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			RuleSet rs = rulesetservice.findBySk(ruleSetSk);
			if (rs == null) {
				logger.warn("This object has been deleted by another user.rulesetsk:" + ruleSetSk);
				throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.txt", 9);
			}
			ruleSetDTO = DTOMapper.getRuleSetDTO(rs, true, true);
			return ruleSetDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Chooses between insert and update from the mapped entity's key, where 0 means new. On
	 * insert, the DTO is rebuilt from the saved entity so the caller receives the generated key;
	 * insertRuleSet relies on that key to reload the rule set. On update, the caller's DTO is
	 * returned exactly as it was passed in.
	 */
	@Override
	public RuleSetDTO saveRuleSet(RuleSetDTO ruleSetDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			RuleSet ruleSet = POMapper.getRuleSet(ruleSetDTO);
			RuleSet rs = null;
			// The key test is made on the mapped entity, not on the DTO, so the decision rests on
			// what POMapper produced.
			if (ruleSet.getRuleSetSk() == 0) {
				rs = rulesetservice.save(ruleSet);
				ruleSetDTO = DTOMapper.getRuleSetDTO(rs, false, false);
			} else {
				rulesetservice.update(ruleSet);
			}

			return ruleSetDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveRuleSet........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Deletes by key and maps each failure to a message key. An optimistic-lock conflict gives
	 * code 3. A missing vocabulary gives code 9. A constraint violation gives the in-use message
	 * with the vocabulary name and code 7. Every other failure is logged and wrapped.
	 */
	@Override
	public void deleteVocabulary(long vocabSk, boolean logicalDelete) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String vocabName = "";
		try {
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary voc = vocabService.findBySk(vocabSk);
			if (voc == null) {
				logger.warn("This object has been deleted by another user.vocabsk:" + vocabSk);
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			// The name is read before the delete so the in-use message can include it. If the
			// failure comes before this line, the message is given the empty string set at the
			// top.
			vocabName = voc.getVocabNm();
			vocabService.delete(voc);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("Vocabulary.UpdateByOtherError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			// Only a DataIntegrityViolationException whose direct cause is a Hibernate
			// ConstraintViolationException gets the specific message. Any other cause, or no cause
			// at all, falls through to the logged, generic wrapping below. The same two-level test
			// recurs in every write method of this class.
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Vocabulary.InuseDeleteError.Message.txt",
							new String[] { vocabName }, 7);
				}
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
			logger.debug(".........deleteVocabulary........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Saves the vocabulary first so it has a key, then looks up the target folder and appends the
	 * vocabulary to it. If the folder is not found, code 9 is thrown after saveWithCheck has
	 * already been called. The result is mapped with both flags false, so it is lighter than the
	 * DTO that getVocabularyById returns.
	 */
	@Override
	public VocabularyDTO insertVocabulary(long folderSk, VocabularyDTO vocabDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary voc = new Vocabulary();
			voc = POMapper.getVocabulary(vocabDTO, false, false);
			voc = vocabService.saveWithCheck(voc);

			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderSk);
			if (folder == null) {
				logger.warn("This object has been deleted by another user.foldersk:" + folderSk);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
			}
			folderService.appendItemToFolder(folder, voc);

			return DTOMapper.getVocabularyDTO(voc, false, false);
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					String warnMsgIndex = "";
					// The constraint name chooses the message. A name ending in VOCAB_NM_UX gets
					// the vocabulary unique-name message and any other name gets the general
					// constraint message, both with code 7; for example a constraint named
					// APP_VOCAB_NM_UX selects Vocabulary.UniqueError.Message.txt.
					if (((ConstraintViolationException) ta).getConstraintName().endsWith("VOCAB_NM_UX"))
						warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
					else
						warnMsgIndex = "Constraint.Error.Message.txt";
					throw new SASDecisionDataServiceException(warnMsgIndex, 7);
				}
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertVocabulary........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Maps the DTO including its entities and terms, normalizes parent keys, updates within the
	 * given folder, and then reloads by key so the returned DTO shows what was stored rather than
	 * what was sent. A vocabulary that is gone at reload time gives code 9. A lock conflict gives
	 * code 3. Constraint violations follow the same VOCAB_NM_UX rule as insertVocabulary, but the
	 * cause is not logged here.
	 */
	@Override
	public VocabularyDTO updateVocabulary(long folderId, VocabularyDTO vocabDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary voc = new Vocabulary();
			voc = POMapper.getVocabulary(vocabDTO, true, true);
			// Set the VocabularyterParentTermSK to null, if it is 0
			for (VocabularyEntity ve : voc.getVocabularyEntities()) {
				for (VocabularyTerm vocabTerm : ve.getVocabularyTerms()) {
					// The null check comes before the comparison so a null Long is never unboxed.
					// Only the value 0 is rewritten; any other parent key, and null, pass through
					// unchanged.
					if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0)
						vocabTerm.setVocabTermParentTermSk(null);
				}
			}
			vocabService.update(folderId, voc);
			// Reloading after the update means concurrent changes and values set by the service
			// appear in the result. The reload also detects a vocabulary deleted in the meantime.
			voc = vocabService.findBySk(voc.getVocabSk());
			if (voc == null) {
				logger.warn("This object has been deleted by another user.vocabsk:" + vocabDTO.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			vocabDTO = DTOMapper.getVocabularyDTO(voc, true, true);

			return vocabDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					String warnMsgIndex = "";
					if (((ConstraintViolationException) ta).getConstraintName().endsWith("VOCAB_NM_UX"))
						warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
					else
						warnMsgIndex = "Constraint.Error.Message.txt";
					throw new SASDecisionDataServiceException(warnMsgIndex, 7);
				}
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........updateVocabulary........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Works like updateVocabulary but without a folder. It goes through saveWithCheck and maps the
	 * entity that saveWithCheck returns, with no separate reload.
	 */
	@Override
	public VocabularyDTO saveVocabulary(VocabularyDTO vocabDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabService vocabService = ServiceLocator.getVocabService();
			Vocabulary voc = new Vocabulary();
			voc = POMapper.getVocabulary(vocabDTO, true, true);
			for (VocabularyEntity ve : voc.getVocabularyEntities()) {
				for (VocabularyTerm vocabTerm : ve.getVocabularyTerms()) {
					if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0)
						vocabTerm.setVocabTermParentTermSk(null);
				}
			}
			// Parent keys have already been normalized from 0 to null on every term of every
			// entity, so the save never receives a 0 parent key.
			voc = vocabService.saveWithCheck(voc);
			vocabDTO = DTOMapper.getVocabularyDTO(voc, true, true);

			return vocabDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					String warnMsgIndex = "";
					if (((ConstraintViolationException) ta).getConstraintName().endsWith("VOCAB_NM_UX"))
						warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
					else
						warnMsgIndex = "Constraint.Error.Message.txt";
					throw new SASDecisionDataServiceException(warnMsgIndex, 7);
				}
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveVocabulary........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	private String createVersionedFileName(String inFileName, float newVersion) throws Exception {

		String retStr = null;

		String[] versionFileStr = inFileName.split("_v[0-9].[0-9]");
		if (versionFileStr.length == 2) {
			retStr = versionFileStr[0] + "_v" + newVersion + versionFileStr[1];
		} else {

			// Look for last '.' before file extension, add version at end of
			// base file name
			int dotLoc = inFileName.lastIndexOf('.');
			String ext = inFileName.substring(dotLoc + 1);
			String preExt = inFileName.substring(0, dotLoc);

			retStr = preExt + "_v" + newVersion + "." + ext;

		}

		return retStr;

	}

	/**
	 * This method never throws. Null arguments, no match and any service error all return null,
	 * and an error is only logged. When the name lookup returns several terms, the first one in
	 * the service's order is used.
	 */
	@Override
	public VocabularyTerm findTerm(Vocabulary vocab, String entityName, String termName) {
		long start = System.currentTimeMillis();
		try {
			if (vocab == null || entityName == null || termName == null)
				return null;
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			List<VocabularyTerm> list = vocabTermService.getVocabTermListByName(vocab.getVocabNm(),
					entityName, termName);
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
			logger.debug(
					".........findTerm........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	private Set<String> findTermNames(String exp) {
		Set<String> termNames = new HashSet<String>();
		if (exp != null) {
			Matcher matcher = TERM_PATTERN.matcher(exp);
			while (matcher.find()) {
				termNames.add(matcher.group(1));
			}
		}

		return termNames;
	}

	/**
	 * Accepts only a new rule set with key 0. That check sits before the try block, so its
	 * exception is neither wrapped nor timed. The save goes through saveRuleSet, which takes its
	 * insert branch and returns a DTO carrying the new key. That key is used to reload the entity,
	 * which is then appended to the target folder after the folder is loaded with its content.
	 */
	@Override
	public RuleSetDTO insertRuleSet(long folderId, RuleSetDTO ruleSetDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		if (ruleSetDTO.getRuleSetSk() != 0) {
			logger.error("The id of the ruleset is not 0");
			throw new SASDecisionDataServiceException("Ruleset.IdError.Message.txt");
		}
		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			FolderService folderService = ServiceLocator.getFolderService();

			RuleSetDTO ruleSetDTONew = saveRuleSet(ruleSetDTO);
			RuleSet ruleset = ruleSetService.findBySk(ruleSetDTONew.getRuleSetSk());
			Folder folder = folderService.loadFolderWithContent(folderId);
			folderService.appendItemToFolder(folder, ruleset);

			return ruleSetDTONew;
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
			}

			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertRuleSet........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * The RuleSetForHoriDTO variant. It maps with the second POMapper flag set, saves through
	 * saveWithCheck with the folder key, appends the rule set to the folder, and returns the
	 * stored rule set with its full vocabulary attached. A vocabulary missing at that point raises
	 * code 9, which its own catch rethrows unchanged.
	 */
	@Override
	public RuleSetForHoriDTO insertRuleSet(long folderId, RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		if (ruleSetDTO.getRuleSetSk() != 0) {
			logger.error("The id of the ruleset is not 0");
			throw new SASDecisionDataServiceException("Ruleset.IdError.Message.txt");
		}
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			VocabService vocabService = ServiceLocator.getVocabService();
			RuleSet ruleSet = POMapper.getRuleSet(ruleSetDTO, true);
			// The entity that saveWithCheck returns replaces the mapped one, so the folder append
			// and the DTO below both use the stored instance and its key.
			ruleSet = rulesetservice.saveWithCheck(folderId, ruleSet);
			Folder folder = folderService.loadFolderWithContent(folderId);
			folderService.appendItemToFolder(folder, ruleSet);
			// The DTO is rebuilt from the saved entity. Its vocabulary key then selects the
			// vocabulary that is attached in full.
			ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(ruleSet);
			Vocabulary vocab = vocabService.findBySk(ruleSetDTO.getVocabSk());
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + ruleSetDTO.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
			ruleSetDTO.setVocabulary(vocabularyDTO);
			return ruleSetDTO;

		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
			}

			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		}catch(SASDecisionDataServiceException se){
			throw se;
		}catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertRuleSet........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * Follows the same scheme as deleteVocabulary: a missing rule set gives code 9, a lock
	 * conflict gives code 3, and a constraint violation gives the delete message naming the rule
	 * set with code 7. The name is captured before deleteWithCheck runs so it is available to that
	 * message.
	 */
	@Override
	public void deleteRuleSet(long ruleSetId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String rulesetName = "";
		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			RuleSet ruleset = ruleSetService.findBySk(ruleSetId);
			if (ruleset == null) {
				logger.info("This object has been deleted by another user.sk:" + ruleSetId);
				throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", 9);
			}
			rulesetName = ruleset.getRuleSetNm();
			ruleSetService.deleteWithCheck(ruleset);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.txt",
							new String[] { rulesetName }, 7);
				}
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
			logger.debug(".........deleteRuleSet........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Builds one key-to-entity map per object type, keyed by the FolderObjectType name string, so
	 * getFolderDTO can resolve each folder association with two map lookups instead of one query
	 * per item. Each call reads every rule set, rule flow, vocabulary, lookup and folder, so its
	 * cost grows with the whole repository rather than with the folder being shown. No map is
	 * built for deployments.
	 */
	private Map<String, Map<Long, BaseEntity>> loadAllEntities() {
		Map<String, Map<Long, BaseEntity>> results = new HashMap<String, Map<Long, BaseEntity>>();
		FolderService folderService = ServiceLocator.getFolderService();
		RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
		VocabService vocabService = ServiceLocator.getVocabService();
		RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
		LookupService lookupService = ServiceLocator.getLookupService();

		List<RuleSet> ruleSets = ruleSetService.findAll();
		results.put(FolderObjectAssoc.FolderObjectType.RULESET.toString(), createBaseEntityMap(ruleSets));

		// No sorting for the rule flows
		List<RuleFlow> ruleFlows = ruleFlowService.findAll();
		results.put(FolderObjectAssoc.FolderObjectType.RULEFLOW.toString(), createBaseEntityMap(ruleFlows));

		// No sorting for the vocabularies
		List<Vocabulary> vocabs = vocabService.findAll();
		results.put(FolderObjectAssoc.FolderObjectType.VOCABULARY.toString(), createBaseEntityMap(vocabs));

		List<Lookup> lookups = lookupService.findAll();
		results.put(FolderObjectAssoc.FolderObjectType.LOOKUP.toString(), createBaseEntityMap(lookups));

		// No sorting for the folder
		List<Folder> folders = folderService.findAll();
		results.put(FolderObjectAssoc.FolderObjectType.FOLDER.toString(), createBaseEntityMap(folders));

		return results;
	}

	/**
	 * Keys each entity by getPk(). If two entities share a key, the later one in list order
	 * replaces the earlier one. An empty list gives an empty map.
	 */
	private Map<Long, BaseEntity> createBaseEntityMap(List<? extends BaseEntity> entities) {
		Map<Long, BaseEntity> hashedEntities = new HashMap<Long, BaseEntity>();
		for (BaseEntity entity : entities) {
			hashedEntities.put(entity.getPk(), entity);
		}
		return hashedEntities;
	}

	/**
	 * Returns one tree per top-level folder. Non-top-level folders are skipped at this level
	 * because getFolderDTO reaches them recursively through their parents' associations. The
	 * entity maps are loaded once and shared by the whole recursion, so building the tree costs no
	 * further queries beyond the folder load.
	 */
	@Override
	public List<FolderDTO> getFolderList() throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			Map<String, Map<Long, BaseEntity>> objects = loadAllEntities();

			FolderService folderService = ServiceLocator.getFolderService();
			List<Folder> folders = folderService.loadAllFolderWithContent();

			List<FolderDTO> retList = new ArrayList<FolderDTO>();

			FolderDTO folderDTO = null;
			for (Folder folder : folders) {
				// Without this filter, each subfolder would appear both as its own root and inside
				// its parent.
				if (!folder.getTopLevelFolderFlg()) {
					continue;
				}
				folderDTO = getFolderDTO(folder, objects);
				retList.add(folderDTO);
			}

			return retList;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderList........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Copies the folder's own properties with BeanUtils, then turns each association into a
	 * FolderObjectAssocDTO holding the mapped object, recursing into subfolders with the same
	 * maps. An association is dropped whenever obj stays null: when its object is missing from the
	 * maps, when its type is DEPLOYMENT, or when its type code matches none of the branches. A
	 * null folder returns null, and a folder without associations returns only its own properties.
	 */
	private FolderDTO getFolderDTO(Folder folder, Map<String, Map<Long, BaseEntity>> folderObjects) {
		if (folder == null) {
			return null;
		}

		FolderDTO folderDTO = new FolderDTO();
		BeanUtils.copyProperties(folder, folderDTO);
		// relational association between folder and objects
		List<com.ralnoro.brm.model.FolderObjectAssoc> folderObjAssoc = folder.getFolderObjectAssocs();

		if (folderObjAssoc == null || folderObjAssoc.size() <= 0) {
			return folderDTO;
		}

		List<FolderObjectAssocDTO> folderObjList = new ArrayList<FolderObjectAssocDTO>();
		FolderObjectAssocDTO folderObjectAssocDTO = null;
		for (com.ralnoro.brm.model.FolderObjectAssoc foa : folderObjAssoc) {
			long sk = foa.getFolderObjectSk();
			Object obj = null;
			Map<Long, BaseEntity> typeObjects = folderObjects.get(foa.getFolderObjectTypeCd());
			// typeObjects is null for a type code that has no map, such as DEPLOYMENT. The lookup
			// is therefore guarded, and modelObject becomes null for such associations.
			BaseEntity modelObject = typeObjects == null ? null : typeObjects.get(sk);
			if (FolderObjectAssoc.FolderObjectType.FOLDER.toString().equals(foa.getFolderObjectTypeCd())) {
				// A subfolder missing from the map reaches getFolderDTO as null, which returns
				// null. That association is then dropped below without a warning, unlike missing
				// rule flows, vocabularies and lookups.
				FolderDTO afolderDTO = getFolderDTO((Folder) modelObject, folderObjects);
				obj = afolderDTO;
			} else if (FolderObjectAssoc.FolderObjectType.RULESET.toString().equals(foa.getFolderObjectTypeCd())) {
				if (modelObject == null) {
					continue;
				}
				RuleSetDTO rulesetDTO = DTOMapper.getRuleSetDTO((RuleSet) modelObject, false, false);
				obj = rulesetDTO;
			} else if (FolderObjectAssoc.FolderObjectType.RULEFLOW.toString().equals(foa.getFolderObjectTypeCd())) {
				if (modelObject == null) {
					logger.warn("The RuleFlow Object does not exist. SK:" + sk);
					continue;
				}
				RuleFlowDTO ruleFlowDTO = DTOMapper.getRuleFlowDTO((RuleFlow) modelObject, false);
				obj = ruleFlowDTO;
			} else if (FolderObjectAssoc.FolderObjectType.DEPLOYMENT.toString().equals(foa.getFolderObjectTypeCd())) {
			} else if (FolderObjectAssoc.FolderObjectType.VOCABULARY.toString().equals(foa.getFolderObjectTypeCd())) {
				if (modelObject == null) {
					logger.warn("The Vocabulary Object does not exist. SK:" + sk);
					continue;
				}
				VocabularyDTO vocabDTO = DTOMapper.getVocabularyDTO((Vocabulary) modelObject, true, true);
				obj = vocabDTO;
			} else if (FolderObjectAssoc.FolderObjectType.LOOKUP.toString().equals(foa.getFolderObjectTypeCd())) {
				try {
					if (modelObject == null) {
						logger.warn("The Lookup Object does not exist. SK:" + sk);
						continue;
					}
					LookupDTO lookupDTO = new LookupDTO();
					// The lookupLoads property is left out of the copy. insertLookup, saveLookup
					// and getAllLookups use the same exclusion, so lookup DTOs have the same shape
					// everywhere in this class.
					BeanUtils.copyProperties(modelObject, lookupDTO, new String[] { "lookupLoads" });
					obj = lookupDTO;
				} catch (SASDecisionDataServiceException e) {
					logger.warn("The Lookup Object does not exist. SK:" + sk);
				}
			}

			// Only associations with a resolved object reach the result. The association DTO is
			// built from foa itself and carries the mapped object in obj.
			if (obj != null) {
				folderObjectAssocDTO = DTOMapper.getFolderObjectAssocDTO(foa);
				folderObjectAssocDTO.setObj(obj);
				folderObjList.add(folderObjectAssocDTO);
			}
		}

		folderDTO.setFolderObjects(folderObjList);
		return folderDTO;
	}

	/**
	 * Loads every entity map even for a single folder, so this call costs as much as building the
	 * lookup tables for the whole tree. An unknown key leads to getFolderDTO(null) and a null
	 * result rather than an exception.
	 */
	@Override
	public FolderDTO getFolderById(long folderId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			FolderDTO folderDTO = new FolderDTO();
			Folder folder = folderService.findBySk(folderId);

			folderDTO = getFolderDTO(folder, loadAllEntities());
			return folderDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Creates the folder under parentfolderId through the folder service and returns the saved
	 * folder mapped back to a DTO. A constraint violation gives the general constraint message
	 * with code 7, and any other failure is logged and wrapped.
	 */
	@Override
	public FolderDTO saveFolder(long parentfolderId, FolderDTO folderDto, boolean logicalDelete)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDto, false);
			folder = folderService.save(parentfolderId, folder);

			return DTOMapper.getFolderDTO(folder);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(
					".........saveFolder........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Deletes only empty folders. Any association at all, whether to a subfolder or to another
	 * object, raises the not-empty message with code 23, and a missing folder raises code 9. The
	 * method returns true whenever the delete call completes and has no false result.
	 */
	@Override
	public boolean deleteFolder(long folderId, boolean logicalDelete, boolean isCascadeAll)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderId);

			if (folder == null) {
				logger.warn("This object has been deleted by another user.foldersk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
			} else if (folder.getFolderObjectAssocs() != null && folder.getFolderObjectAssocs().size() > 0) {
				logger.info("You cannot delete this folder because it is not empty.. sk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteEmptyError.Message.Simple.txt", 23);
			}
			folderService.delete(folder);
			return true;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteFolder........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Delegates entirely to getFolderById, so it returns the same full folder structure with
	 * resolved objects.
	 */
	@Override
	public FolderDTO getSimpleFolderById(long folderId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			return getFolderById(folderId);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getSimpleFolderById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Updates the folder under the given parent, then reloads it by the DTO's key so the returned
	 * DTO shows stored values. A lock conflict gives code 3 and a constraint violation gives code
	 * 7.
	 */
	@Override
	public FolderDTO updateFolder(long parentfolderId, FolderDTO folderDTO, boolean logicalDelete)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDTO, false);
			folderService.update(parentfolderId, folder);
			// The reload uses the key from the DTO the caller sent, because the update call's
			// result is not used.
			folder = folderService.findBySk(folderDTO.getFolderSk());
			folderDTO = DTOMapper.getFolderDTO(folder);

			return folderDTO;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(".........updateFolder........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Returns the full rule flow, mapped with detail, plus its links. The links are fetched in a
	 * separate query by flow key and attached as DTOs. A missing flow raises the delete message
	 * with code 9.
	 */
	@Override
	public RuleFlowDTO getRuleFlowById(long ruleFlowId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
			if (rf == null) {
				logger.info("This object has been deleted by another user.ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.txt", 9);
			}
			rfDTO = DTOMapper.getRuleFlowDTO(rf, true);
			List<RuleFlowNodeLink> ruleFlowNodeLinkList = ruleFlowService.getRuleFlowNodeLinksWithFlowSk(ruleFlowId);
			List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
			for (RuleFlowNodeLink ruleFlowNodeLink : ruleFlowNodeLinkList) {
				RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = DTOMapper.getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
				// Each link's uuid is set to its key as a string; for example key 15 gives uuid
				// "15". Every saved link therefore carries its key as its uuid. updateRuleFlow
				// sets uuids the same way.
				ruleFlowNodeLinkDTO.setUuid("" + ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
				ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
			}
			rfDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);

			return rfDTO;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleFlowById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * A lighter read: the flow is mapped with the detail flag false and no link list is loaded or
	 * attached.
	 */
	@Override
	public RuleFlowDTO getSimpleRuleFlowById(long ruleFlowId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
			if (rf == null) {
				logger.info("This object has been deleted by another user.ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 9);
			}
			rfDTO = DTOMapper.getRuleFlowDTO(rf, false);

			return rfDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getSimpleRuleFlowById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Delegates creation and folder placement to the rule flow service's insertRuleFlow with the
	 * parent folder key, then maps the result with detail. Unlike getRuleFlowById, no link list is
	 * attached here. The method's own exceptions are logged at info level and rethrown unchanged.
	 */
	@Override
	public RuleFlowDTO insertRuleFlow(long parentfolderId, RuleFlowDTO flowDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf = new RuleFlow();
			rf = POMapper.getRuleFlow(flowDTO, false);
			rf = ruleFlowService.insertRuleFlow(parentfolderId, rf);
			flowDTO = DTOMapper.getRuleFlowDTO(rf, true);

			return flowDTO;
		} catch (SASDecisionDataServiceException se) {
			logger.info(se);
			throw se;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertRuleFlow........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * The rule flow service performs the copy from source key fromSk, using flowDTO for the new
	 * flow's values and placing it in parentfolderId. The copy is returned mapped with detail and
	 * without a link list.
	 */
	@Override
	public RuleFlowDTO insertCopiedRuleFlow(long parentfolderId, RuleFlowDTO flowDTO, long fromSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf = ruleFlowService.copyRuleFlow(parentfolderId, fromSk, flowDTO);
			return DTOMapper.getRuleFlowDTO(rf, true);
		} catch (SASDecisionDataServiceException se) {
			logger.info(se);
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertCopyRuleFlow........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * Same scheme as deleteRuleSet: a missing flow gives code 9, a lock conflict gives code 3, and
	 * a constraint violation gives the delete message naming the flow with code 7. The name is
	 * captured before deleteWithCheck runs so the message can show it.
	 */
	@Override
	public void deleteRuleFlow(long ruleFlowId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String ruleFlowName = "";
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
			if (rf == null) {
				logger.info("This object has been deleted by another user.ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 9);
			}
			ruleFlowName = rf.getRuleFlowNm();
			ruleFlowService.deleteWithCheck(rf);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.txt",
							new String[] { ruleFlowName }, 7);
				}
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
			logger.debug(".........deleteRuleFlow........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * Lists the dataset names in a library. It finds the workspace server assigned to the library
	 * path, or falls back to a default workspace. It then submits a libname statement that assigns
	 * the fixed libref lib4test to the library's path, opens a data service on that libref and
	 * lists its datasets. The services are released on success, and the workspace is destroyed in
	 * finally so it is freed on every path.
	 */
	public List<String> getAllInputDatasets(String selectedItemPath) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		// A missing workspace factory is only logged, and execution continues. The later call on
		// the factory then fails inside the try, and that failure is reported as the generic test
		// error with code 23.
		if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()) {
			logger.error("getWorkspaceFactoryService() is null");
		}

		// Get a workspace from the workspace server
		WorkspaceServiceInterface workspace = null;
		LanguageServiceInterface languageService = null;
		ArrayList<String> allInputDatasets = new ArrayList<String>();
		try {
			// Find the repository where library is stored, as well as the path
			// of the library
			// Dependent on where files are, a different workspace server may be
			// used.
			SASServiceHandle serviceHandle = new SASServiceHandle();
			String workspaceServerName = serviceHandle.getWorkspaceServerForLibrary(selectedItemPath,
					RuleStudioServiceUtil.getMetadataUser());
			// Use a workspace from a specific server if this information can be
			// found in the repository.
			if (null != workspaceServerName) {
				workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
						.newWorkspaceByLogicalName(workspaceServerName);
			} else {
				workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspace();
				logger.warn("No pre-assigning workspace server is found. The default one is used.");
			}

			languageService = workspace.getLanguageService(null);
			String path = serviceHandle.getPathForLibrary(selectedItemPath, RuleStudioServiceUtil.getMetadataUser());

			// Construct a simple SAS statements - libname statement.
			String libNameStatement = "libname lib4test '" + path + "';";

			// The path is placed between single quotes; for example path /data/in gives the
			// statement libname lib4test '/data/in'; which is submitted as a single source line.
			SubmitType code = new SubmitType();
			StringBuffer sasCodes = new StringBuffer();
			sasCodes.append(libNameStatement);
			code.setSourceLine(sasCodes.toString());
			languageService.submit(code);

			// execute use statement here.
			DataServiceInterface dataService = workspace.getDataService(null);
			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName("lib4test");
			useLibref.setListeningForEvents(false);
			LibrefServiceInterface libref = dataService.useLibref(useLibref);
			DatasetList datasets = libref.listDatasets();
			// Dataset names are copied in the order the libref service lists them. An empty
			// library gives an empty list.
			for (String datasetName : datasets.getDatasetName()) {
				allInputDatasets.add(datasetName);
			}

			// Done with services
			libref.destroy();
			// These releases run only when every step above succeeds. On failure, only the
			// workspace destroy in finally runs.
			dataService.destroy();
			languageService.destroy();
		} catch (SASDecisionDataServiceException e) {
			logger.error(e);
			throw e;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException("Ruleflow.Test.RunRuleFlowTestError.Message.txt", 23);
		} finally {
			// Be sure session is destroyed even in error conditions
			try {
				if (null != workspace) {
					workspace.destroy();
				}
			} catch (GeneralServiceExceptionHolder e) {
				logger.error(e);
				// A failure while destroying the workspace throws from inside finally. That
				// exception replaces any exception already propagating and also replaces a normal
				// return.
				throw new SASDecisionDataServiceException("Ruleflow.Test.RunRuleFlowTestError.Message.txt", 23);
			}

			long end = System.currentTimeMillis();
			logger.debug(".........getAllInputDatasets........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

		return allInputDatasets;

	}

	/**
	 * Runs a rule flow against an input dataset on a workspace server and returns the output rows,
	 * the rule-fired rows, the log and the generated code. The handle calls follow a fixed order:
	 * acquire the workspace, assign lib4test, read the columns and the input and output terms,
	 * validate the columns against the input terms, insert the caller's preCodes, create and fill
	 * the mapping dataset, write the rule flow XML, set the macro variables, and run the macro.
	 * Results and logs are read before the workspace is released.
	 */
	public RuleFlowTestResultDTO testRuleFlow(Long ruleflowSk, String inputDatasetName, String selectedItemPath,
			String preCodes) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();

		List<DatasetColumnDTO> outputTableData = null;
		List<DatasetColumnDTO> ruleFiredTableData = null;
		RuleFlowTestResultDTO ruleFlowTestResultDTO = new RuleFlowTestResultDTO();
		String sasLogs = "";
		String sasCode = "";
		RuleFlowTestHandle ruleFlowTestHandle = null;
		try {
			// Find the repository where library is stored, as well as the path
			// of the library
			// Dependent on where files are, a different workspace server may be
			// used.
			SASServiceHandle serviceHandle = new SASServiceHandle();
			logger.debug("Before get a workspace server");
			String workspaceServerName = serviceHandle.getWorkspaceServerForLibrary(selectedItemPath,
					RuleStudioServiceUtil.getMetadataUser());
			String inputDatasetPath = serviceHandle.getPathForLibrary(selectedItemPath,
					RuleStudioServiceUtil.getMetadataUser());
			ruleFlowTestHandle = new RuleFlowTestHandle(ruleflowSk, inputDatasetName,
					workspaceServerName);
			ruleFlowTestHandle.getWorkspaceService();
			logger.debug("Before run a SAS libname statement");
			ruleFlowTestHandle.runLibraryStatement(inputDatasetPath, "lib4test");
			logger.debug("Before validate input datasets");
			List<String> columns = ruleFlowTestHandle.getAllColumns();
			List<Term> inputTerms = ruleFlowTestHandle.getTerms(true);
			// A flow with no input terms cannot be tested. It raises the no-condition message with
			// code 23 before any mapping or macro step runs.
			if (0 == inputTerms.size()) {
				throw new SASDecisionDataServiceException("Deploy.NoCondtionError.Message.txt", 23);
			}
			List<Term> outputTerms = ruleFlowTestHandle.getTerms(false);
			List<String> unqualifiedTermNameList = ruleFlowTestHandle.validateInputDataset(columns, inputTerms);
			// Each input term name the dataset cannot supply goes on its own line. For names A and
			// B the parameter becomes "\n- A\n- B\n", which is substituted into the validation
			// message sent with code 23.
			if (unqualifiedTermNameList.size() > 0) {
				StringBuffer param = new StringBuffer();
				for (String name : unqualifiedTermNameList) {
					param.append("\n- ").append(name);
				}
				param.append("\n");
				throw new SASDecisionDataServiceException("Ruleflow.Test.ValidateInputDatasetError.Message.txt",
						new String[] { param.toString() }, 23);
			}
			logger.debug("Before insert preCodes");
			ruleFlowTestHandle.insertPreCodes(preCodes);
			ruleFlowTestHandle.createMappingDataset();
			ruleFlowTestHandle.insertMappingDataset(inputTerms, outputTerms);
			ruleFlowTestHandle.createXML4RuleFlow();
			ruleFlowTestHandle.createMacroVars();
			logger.debug("Before run BRM macro");
			ruleFlowTestHandle.runBRMMacro();
			logger.debug("Before get data from output and rule fired tables");
			// The first parameter of getOutputOrFiredTable() indicates if the
			// data is from output table or not.
			outputTableData = ruleFlowTestHandle.getOutputOrFiredTable(true, outputTerms);
			ruleFiredTableData = ruleFlowTestHandle.getOutputOrFiredTable(false, outputTerms);
			logger.debug("Before get SAS logs and codes");
			sasLogs = ruleFlowTestHandle.getSASLogs();
			sasCode = ruleFlowTestHandle.getSASCode();
			ruleFlowTestHandle.releaseWorkspaceService();
			ruleFlowTestResultDTO.setSasLogs(sasLogs);
			ruleFlowTestResultDTO.setSasCodes(sasCode);
			ruleFlowTestResultDTO.setOutputTableData(outputTableData);
			ruleFlowTestResultDTO.setRuleFiredTableData(ruleFiredTableData);
			if (ruleFlowTestHandle.isSuccessful()) {
				ruleFlowTestResultDTO.setIsSuccessful(true);
			} else {
				ruleFlowTestResultDTO.setIsSuccessful(false);
			}
			// Setting the handle to null after a successful release tells releaseWorkspaceQuietly
			// in finally that nothing is left to release, so the workspace is not released twice.
			ruleFlowTestHandle = null;
		} catch (SASDecisionDataServiceException e) {
			logger.warn(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			ruleFlowTestResultDTO.setIsSuccessful(false);
		} finally {
			releaseWorkspaceQuietly(ruleFlowTestHandle);
		}

		// Timing is logged only when the method returns normally; it is outside the finally block.
		long end = System.currentTimeMillis();
		logger.debug(
				".........testRuleFlow........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		return ruleFlowTestResultDTO;
	}

	/**
	 * Follows the same sequence as testRuleFlow, except that the macro variables direct the result
	 * into a dataset named outputName in a library, and the method returns the handle's error log
	 * instead of rows. Failures other than this class's own exception become the generic test
	 * error with code 23, and the workspace is released in finally on every path.
	 */
	public String storeTestResult(Long ruleflowSk, String inputDatasetName, String selectedItemPath, String preCodes,
			String storedLibraryPath, String outputName) throws SASDecisionDataServiceException {
		RuleFlowTestHandle ruleFlowTestHandle = null;
		try {
			// Find the repository where library is stored, as well as the path
			// of the library
			// Dependent on where files are, a different workspace server may be
			// used.
			SASServiceHandle serviceHandle = new SASServiceHandle();
			String workspaceServerName = serviceHandle.getWorkspaceServerForLibrary(selectedItemPath,
					RuleStudioServiceUtil.getMetadataUser());
			String inputDatasetPath = serviceHandle.getPathForLibrary(selectedItemPath,
					RuleStudioServiceUtil.getMetadataUser());
			ruleFlowTestHandle = new RuleFlowTestHandle(ruleflowSk, inputDatasetName,
					workspaceServerName);
			ruleFlowTestHandle.getWorkspaceService();
			// Error-log printing is switched on before any statement runs, so getErrorLogs has the
			// log to return after the macro.
			ruleFlowTestHandle.setPrintErrorLog(true);
			ruleFlowTestHandle.runLibraryStatement(inputDatasetPath, "lib4test");
			String resultLibName = "lib4test";
			// When the results go to the same library as the input, lib4test is reused. Otherwise
			// a second libref, lib4Rst, is assigned to the target library's path and receives the
			// output. storedLibraryPath must not be null, because equals is called on it.
			if (!storedLibraryPath.equals(selectedItemPath)) {
				String resultDatasetPath = serviceHandle.getPathForLibrary(storedLibraryPath,
						RuleStudioServiceUtil.getMetadataUser());
				ruleFlowTestHandle.runLibraryStatement(resultDatasetPath, "lib4Rst");
				resultLibName = "lib4Rst";
			}
			List<String> columns = ruleFlowTestHandle.getAllColumns();
			List<Term> inputTerms = ruleFlowTestHandle.getTerms(true);
			if (0 == inputTerms.size()) {
				throw new SASDecisionDataServiceException("Deploy.NoCondtionError.Message.txt", 23);
			}
			List<Term> outputTerms = ruleFlowTestHandle.getTerms(false);
			List<String> unqualifiedTermNameList = ruleFlowTestHandle.validateInputDataset(columns, inputTerms);
			if (unqualifiedTermNameList.size() > 0) {
				StringBuffer param = new StringBuffer();
				for (String name : unqualifiedTermNameList) {
					param.append("\n- ").append(name);
				}
				param.append("\n");
				throw new SASDecisionDataServiceException("Ruleflow.Test.ValidateInputDatasetError.Message.txt",
						new String[] { param.toString() }, 23);
			}
			ruleFlowTestHandle.insertPreCodes(preCodes);
			ruleFlowTestHandle.createMappingDataset();
			ruleFlowTestHandle.insertMappingDataset(inputTerms, outputTerms);
			ruleFlowTestHandle.createXML4RuleFlow();
			ruleFlowTestHandle.createMacroVars4StoreResult(resultLibName, outputName);
			ruleFlowTestHandle.runBRMMacro();
			String errorLog = ruleFlowTestHandle.getErrorLogs();
			ruleFlowTestHandle.releaseWorkspaceService();
			// Set to null after the release for the same reason as in testRuleFlow: finally then
			// skips a second release.
			ruleFlowTestHandle = null;
			return errorLog;
		} catch (SASDecisionDataServiceException e) {
			logger.warn(e);
			throw e;
		} catch (Exception e) {
			logger.warn(e);
			throw new SASDecisionDataServiceException("Ruleflow.Test.RunRuleFlowTestError.Message.txt", 23);
		} finally {
			releaseWorkspaceQuietly(ruleFlowTestHandle);
		}

	}

	/**
	 * Releases the workspace of a handle that is still non-null when finally runs, which happens
	 * after an early exit or a failure. A release error is only logged, so it cannot replace the
	 * exception that caused the early exit.
	 */
	private void releaseWorkspaceQuietly(RuleFlowTestHandle ruleFlowTestHandle) {
		if (ruleFlowTestHandle == null) {
			return;
		}
		try {
			ruleFlowTestHandle.releaseWorkspaceService();
		} catch (Exception e) {
			logger.warn(e);
		}
	}

	/**
	 * Converts the client collection to Long keys and delegates to the rule flow service. Each
	 * element must be an Integer, because it is cast before widening. There is no try block, so a
	 * cast or service failure propagates unwrapped and no timing is logged.
	 */
	@Override
	public Map<Long, List<VocabularyTermDTO>> getTermsByRulesetIdArrayForRuleFlowSk(long ruleFlowSk,
			ArrayCollection ruleSetSkList, Boolean includeActions) throws SASDecisionDataServiceException {
		List<Long> ruleSetSksLong = new ArrayList<Long>();
		for (int i = 0; i < ruleSetSkList.size(); i++) {
			Integer ruleSetSk = (Integer) ruleSetSkList.get(i);
			ruleSetSksLong.add(ruleSetSk.longValue());
		}
		Map<Long, List<VocabularyTermDTO>> resultMap = ServiceLocator.getRuleFlowService()
				.getTermsByRulesetIdArrayForRuleFlowSk(ruleFlowSk, ruleSetSksLong, includeActions);
		return resultMap;
	}

	/**
	 * Returns the rule set in RuleSetForHoriDTO form with its full vocabulary attached; the
	 * vocabulary is found through the key carried in the mapped DTO. A missing rule set or a
	 * missing vocabulary each leads to the code 9 delete message.
	 */
	@Override
	public RuleSetForHoriDTO getRuleSetForHoriById(long ruleSetId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			VocabService vocabService = ServiceLocator.getVocabService();
			RuleSet ruleset = ruleSetService.findBySk(ruleSetId);
			if (ruleset == null) {
				logger.info("This object has been deleted by another user.rulesetsk:" + ruleSetId);
				throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", 9);
			}
			RuleSetForHoriDTO result = DTOMapper.getRuleSetForHoriDTO(ruleset);
			Vocabulary vocab = vocabService.findBySk(result.getVocabSk());
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + result.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
			result.setVocabulary(vocabularyDTO);

			return result;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetForHoriById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Works in two phases. First, fillRuleSetDTOWithRHS parses every condition and action and
	 * records term links and lookup keys on the DTO. Only after a clean parse is the DTO mapped,
	 * updated in the folder, and returned rebuilt from the stored entity with its vocabulary
	 * attached.
	 */
	@Override
	public RuleSetForHoriDTO saveRuleSetForHori(long folderid, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			fillRuleSetDTOWithRHS(ruleSetForHoriDTO);
		} catch (Exception fe) {
			// Any parse failure ends the method here: the input DTO comes back with validateFlag
			// -1 and nothing is saved. This return precedes the timed try, so no timing is logged
			// on this path.
			ruleSetForHoriDTO.setValidateFlag(-1);
			return ruleSetForHoriDTO;
		}

		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			VocabService vocabService = ServiceLocator.getVocabService();
			RuleSet ruleset = POMapper.getRuleSet(ruleSetForHoriDTO, true);
			ruleset = ruleSetService.update(folderid, ruleset);
			RuleSetForHoriDTO ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(ruleset);
			Vocabulary vocab = vocabService.findBySk(ruleSetDTO.getVocabSk());
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + ruleSetDTO.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
			ruleSetDTO.setVocabulary(vocabularyDTO);
			return ruleSetDTO;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(".........saveRuleSetForHori........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Resets the parse-error flag and message on every condition and action of every rule, so the
	 * results of an earlier validation do not survive into the next one.
	 */
	private void clearRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO) {
		List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
		for (RuleForHoriDTO ruleForHoriDTO : rules) {
			List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();

			for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
				RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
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

	/**
	 * Parses each condition and action with a parser tied to the rule set's vocabulary and records
	 * the errors on the DTO itself instead of throwing; the same DTO is returned. The term and
	 * lookup resolvers are built once and shared by every expression. Unexpected failures become
	 * an exception carrying the original message, code -1 and the third flag true.
	 */
	@Override
	public RuleSetForHoriDTO validateRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		// Clear all the parsing errors before
		clearRuleSet(ruleSetForHoriDTO);
		try {
			long vocabSk = ruleSetForHoriDTO.getVocabSk();
			TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
			LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
			List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
			for (RuleForHoriDTO ruleForHoriDTO : rules) {
				List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();

				for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
					RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
					// Parse all conditions
					RuleExpressionParser parser = null;
					// Catch the parsing error from constructor and throw
					// partial parsing error to the dto info
					try {
						// If the parser cannot even be constructed, that condition is marked with
						// the exception message and the method returns at once. The remaining
						// conditions and actions stay in the cleared state that clearRuleSet left
						// them in.
						parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver, lookupResolver,
								vocabSk);
					} catch (AstNodeProcessingException ane) {
						condition.setHasParsingError(true);
						String errorMessage = ane.getMessage();
						condition.setParsingError(errorMessage);
						return ruleSetForHoriDTO;
					}
					// Errors found during parsing are collected in getErrors() rather than thrown,
					// so a null result there means the condition parsed cleanly.
					parser.parseCondition();
					if (parser.getErrors() != null) {
						condition.setHasParsingError(true);
						String errorMessage = parser.getErrors().getMessage();
						// the number of errors listed in the message, at most nine
						int numChildren = parser.getErrors().getAlterableParsingExceptions().size();
						if (numChildren > 9)
							numChildren = 9;
						// With 12 reported problems, numChildren is capped at 9, the loop appends
						// 9 lines each prefixed with "\n- ", and the check below adds "There are 3
						// more potential problems.". With 4 problems, all 4 are listed and nothing
						// more is added.
						int listed = 0;
						for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
							if (listed >= numChildren)
								break;
							errorMessage += "\n- " + error.getMessage();
							listed++;
						}
						// if there are more than nine errors, add a message saying how many more errors there are
						if (parser.getErrors().getAlterableParsingExceptions().size() > numChildren) {
							int extras = parser.getErrors().getAlterableParsingExceptions().size() - numChildren;
							errorMessage += "\nThere are " + extras + " more potential problems.";
						}
						condition.setParsingError(errorMessage);
					} else {
						condition.setHasParsingError(false);
						condition.setParsingError("");
					}
				}
				List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
				for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
					RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
					// Parse all actions
					RuleExpressionParser parser = null;
					// Catch the parsing error from constructor and throw
					// partial parsing error to the dto info
					try {
						parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver, lookupResolver,
								vocabSk);
					} catch (AstNodeProcessingException ane) {
						action.setHasParsingError(true);
						String errorMessage = ane.getMessage();
						action.setParsingError(errorMessage);
						return ruleSetForHoriDTO;
					}
					parser.parseAction();

					if (parser.getErrors() != null) {
						action.setHasParsingError(true);
						String errorMessage = parser.getErrors().getMessage();
						// Action messages use the same cap of nine and the same remainder line,
						// but they separate entries with a bare newline and no "- " prefix, unlike
						// condition messages.
						int numChildren = parser.getErrors().getAlterableParsingExceptions().size();
						if (numChildren > 9)
							numChildren = 9;
						int listed = 0;
						for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
							if (listed >= numChildren)
								break;
							errorMessage += "\n" + error.getMessage();
							listed++;
						}

						// if there are more than nine errors, add a message saying how many more errors there are
						if (parser.getErrors().getAlterableParsingExceptions().size() > numChildren) {
							int extras = parser.getErrors().getAlterableParsingExceptions().size() - numChildren;
							errorMessage += "\nThere are " + extras + " more potential problems.";
						}
						action.setParsingError(errorMessage);
					} else {
						action.setHasParsingError(false);
						action.setParsingError("");
					}
				}
			}
			return ruleSetForHoriDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
	}

	/**
	 * Rewrites one rule's condition and action texts into generated code, in place on the DTOs. It
	 * then joins them, in the rule set's column order, into a two-element list: the condition
	 * string and the action string. Expressions that are empty, or equal to their column's term
	 * name, are left out of the joins.
	 */
	@Override
	public List<String> generateRuleExpression(RuleForHoriDTO ruleForHoriDTO, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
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
				// Parse all conditions
				RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver,
						lookupResolver, vocabSk);
				ConditionExpression parsedCondition = parser.parseCondition();
				String lhsTermName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
				StringBuffer code = new StringBuffer();
				parsedCondition.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true,
						lhsTermName, true), code);
				// The generated code replaces the expression text on the caller's DTO, so the rule
				// object is changed and the joins below read the generated text rather than the
				// text that was typed.
				condition.setRuleCondExprTxt(code.toString());
				ruleConditionForHoriDTO.setRuleCondition(condition);

			}

			List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
			for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
				RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
				// Parse all actions
				RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver,
						lookupResolver, vocabSk);
				ActionExpression parsedAction = parser.parseAction();
				String lhsTermName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
				StringBuffer code = new StringBuffer();
				parsedAction.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true,
						lhsTermName, true), code);
				action.setRuleActionExprTxt(code.toString());
				ruleActionForHoriDTO.setRuleAction(action);
			}

			// Conditions are ordered by condTermsSeq, not by the rule's list order, and for each
			// term the first condition whose left-hand term key matches is used. For example,
			// terms AGE and INCOME with generated texts "AGE > 18" and "INCOME" give " AND (AGE >
			// 18)", because INCOME equals its own term name and is skipped. The five-character
			// strip below then leaves "(AGE > 18)".
			for (VocabularyTermDTO term : ruleSetForHoriDTO.getCondTermsSeq()) {
				for (RuleConditionForHoriDTO ruleConditionForHori : ruleForHoriDTO.getConditions()) {
					if (term.getVocabTermSk() == ruleConditionForHori.getLhsVocabTerm().getVocabTermSk()) {
						String expr = ruleConditionForHori.getRuleCondition().getRuleCondExprTxt();
						if (null != expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim())) {
							conditionString += " AND (" + expr + ")";
						}
						break;
					}
				}
			}
			if (null != conditionString && conditionString.startsWith(" AND "))
				conditionString = conditionString.substring(5);

			// Actions are joined the same way, in actiTermsSeq order, with " ; " between them and
			// no parentheses. The leading separator is three characters long, so substring(3)
			// removes it; for example " ; A=1 ; B=2" becomes "A=1 ; B=2".
			for (VocabularyTermDTO term : ruleSetForHoriDTO.getActiTermsSeq()) {
				for (RuleActionForHoriDTO ruleActionForHori : ruleForHoriDTO.getActions()) {
					if (term.getVocabTermSk() == ruleActionForHori.getLhsVocabTerm().getVocabTermSk()) {
						String expr = ruleActionForHori.getRuleAction().getRuleActionExprTxt();
						if (null != expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim())) {
							actionString += " ; " + expr;
						}
						break;
					}
				}
			}
			if (null != actionString && actionString.startsWith(" ; "))
				actionString = actionString.substring(3);

			parsedExpression.add(conditionString);
			parsedExpression.add(actionString);

		} catch (AstNodeProcessingException ane) {
			// A parser exception is only logged. The method then returns whatever the list holds,
			// which is empty because both strings are added only at the end. Any DTO texts already
			// rewritten stay rewritten.
			logger.error(ane);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}

		return parsedExpression;

	}

	/**
	 * This private function parse the expression in RHS for a ruleSet and fill
	 * the value into ruleSet DTO
	 * 
	 * @param ruleSetForHoriDTO
	 *            the Ruleset will be parsed and filled out
	 * @throws SASDecisionDataServiceException
	 */
	private void fillRuleSetDTOWithRHS(RuleSetForHoriDTO ruleSetForHoriDTO) throws SASDecisionDataServiceException {
		// Stops at the first expression whose parse reports errors and throws that error's message
		// with code 23. Conditions and actions handled before it have already had their link DTOs
		// and lookup keys added, so the DTO can be partly filled when the exception leaves.
		try {
			long vocabSk = ruleSetForHoriDTO.getVocabSk();
			TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
			LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
			List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
			for (RuleForHoriDTO ruleForHoriDTO : rules) {
				List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
				for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
					RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
					// Parse all conditions
					RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver,
							lookupResolver, vocabSk);
					ConditionExpression parsedCondition = parser.parseCondition();

					if (parser.getErrors() != null) {
						throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), 23, true);
					}

					// Holds every term reference in the condition, and the same term can appear
					// more than once, for example when it is used on both sides of a comparison.
					@SuppressWarnings("rawtypes")
					List<TermReference> termReferences = parsedCondition.getAllTermReferences();

					// Only one lookup reference is read per expression. When it is present, its
					// key is stored on the condition after the links are added.
					Lookup lookup = (Lookup) parsedCondition.getLookupReference();
					// Creates set of unique term names from termReferences (1
					// per termName)

					Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>() {

						@Override
						public int compare(TermReference o1, TermReference o2) {
							// Two references count as equal when their term names match. Appending
							// "" turns a null name into the text "null", so compareTo never
							// receives null. Because equality is by name, the set keeps the first
							// reference seen for each name and orders them by name; for example
							// references to X, Y, X become X, Y.
							return (o1.getTerm().getVocabTermNm() + "").compareTo(o2.getTerm().getVocabTermNm() + "");
						}
					});
					for (TermReference termReference : termReferences) {
						if (!termReferencesunique.contains(termReference)) {
							termReferencesunique.add(termReference);
						}
					}
					// Set Ruleset & Vocabulary Terms in DTO for later use in
					// POMapper
					for (TermReference termReference : termReferencesunique) {
						VocabularyTerm term = termReference.getTerm();
						VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
						RuleCondXVocabTermDTO ruleCondXVocabTermDTO = new RuleCondXVocabTermDTO();
						// Each distinct term gets one link with the INPUT role and the left-hand
						// flag false. The links are appended to the condition's existing list, in
						// the name order produced by the set.
						ruleCondXVocabTermDTO.setLhsOperandFlg(false);
						ruleCondXVocabTermDTO.setRuleCondition(condition);
						ruleCondXVocabTermDTO.setVocabTermRoleCd("INPUT");
						ruleCondXVocabTermDTO.setVocabularyTerm(vocabularyTerm);
						condition.getRuleCondXVocabTerms().add(ruleCondXVocabTermDTO);
					}

					// save look up information
					if (lookup != null) {
						condition.setLookupSk(lookup.getLookupSk());
					}
				}
				List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
				for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
					RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
					// Parse all actions
					RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver,
							lookupResolver, vocabSk);
					ActionExpression parsedAction = parser.parseAction();

					if (parser.getErrors() != null) {
						throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), 23, true);
					}
					@SuppressWarnings("rawtypes")
					List<TermReference> termReferences = parsedAction.getAllTermReferences();

					Lookup lookup = (Lookup) parsedAction.getLookupReference();

					// Creates set of unique term names from termReferences (1
					// per termName)

					Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>() {

						@Override
						public int compare(TermReference o1, TermReference o2) {
							return (o1.getTerm().getVocabTermNm() + "").compareTo(o2.getTerm().getVocabTermNm() + "");
						}
					});
					for (TermReference termReference : termReferences) {
						if (!termReferencesunique.contains(termReference)) {
							termReferencesunique.add(termReference);
						}
					}
					// Set Ruleset & Vocabulary Terms in DTO for later use in
					// POMapper
					for (TermReference termReference : termReferencesunique) {
						VocabularyTerm term = termReference.getTerm();
						VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
						RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();
						ruleActionXVocabTermDTO.setLhsOperandFlg(false);
						ruleActionXVocabTermDTO.setRuleAction(action);
						// Actions follow the same steps as conditions, but their links carry the
						// OUTPUT role, which separates assigned terms from the terms that
						// conditions read.
						ruleActionXVocabTermDTO.setVocabTermRoleCd("OUTPUT");
						ruleActionXVocabTermDTO.setVocabularyTerm(vocabularyTerm);
						action.getRuleActionXVocabTerms().add(ruleActionXVocabTermDTO);
					}

					// save look up information
					if (lookup != null) {
						action.setLookupSk(lookup.getLookupSk());
					}
				}
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (AstNodeProcessingException ane) {
			// Parser exceptions thrown directly, rather than collected in getErrors(), also become
			// code 23 with their own message. Any other failure is logged and becomes code -1.
			throw new SASDecisionDataServiceException(ane.getMessage(), 23, true);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
	}

	/**
	 * Key 0 means a new entity and goes to saveWithCheck; any other key goes to updateWithCheck.
	 * Both calls receive the owning vocabulary's key. Terms get the same 0-to-null parent rule as
	 * in updateVocabulary, and the result is the stored entity mapped with detail.
	 */
	@Override
	public VocabularyEntityDTO saveOrUpdateVocabularyEntity(VocabularyEntityDTO entityDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();

		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity vocabEntity = POMapper.getVocabularyEntity(entityDTO, true);
			// Set the VocabularyTermParentTermSK to null, if it is 0
			for (VocabularyTerm vocabTerm : vocabEntity.getVocabularyTerms()) {
				if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0)
					vocabTerm.setVocabTermParentTermSk(null);
			}
			// The decision uses the DTO's key, while the write uses the mapped entity.
			if (entityDTO.getVocabEntitySk() == 0) {
				vocabEntity = vocabularyEntityService.saveWithCheck(vocabEntity, entityDTO.getVocabSk());
			} else {
				vocabEntity = vocabularyEntityService.updateWithCheck(vocabEntity, entityDTO.getVocabSk());
			}

			entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity, true);
			return entityDTO;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					String constraintName = ((ConstraintViolationException) ta).getConstraintName();
					// Here the constraint name is matched with contains rather than endsWith. A
					// name containing VOCAB_VOCAB_ENTITY_NM_UX gets the entity unique-name
					// message, and any other name gets the general constraint message, both with
					// code 7.
					if (constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
						throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
					} else {
						logger.info(ta);
						throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
					}
				}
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
			logger.debug(".........saveOrUpdateVocabularyEntity........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Enforces that a term name is unique within its vocabulary before writing. A new term with
	 * key 0 is rejected if any term in the vocabulary already has that name. An existing term is
	 * rejected only if the name belongs to a different term, so saving a term under its own name
	 * passes. For example, renaming term 7 to a name held by term 9 fails with code 7, while
	 * re-saving term 7 unchanged succeeds.
	 */
	@Override
	public VocabularyTermDTO saveOrUpdateVocabularyTerm(VocabularyTermDTO termDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();

		try {
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			VocabularyTerm vocabTerm = POMapper.getVocabularyTerm(termDTO);
			// Set the VocabularyTermParentTermSK to null, if it is 0
			if (vocabTerm.getVocabTermParentTermSk() != null && vocabTerm.getVocabTermParentTermSk() == 0)
				vocabTerm.setVocabTermParentTermSk(null);
			VocabularyEntity vocabularyEntity = vocabTerm.getVocabularyEntity();
			// A term whose mapped entity is missing cannot be placed in a vocabulary, so it is
			// reported with the vocabulary delete message and code 9 before any uniqueness check.
			if (vocabularyEntity == null) {
				logger.info("This object has been deleted by another user.vocabEntitysk:" + termDTO.getVocabEntitySk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			long vocabSk = vocabularyEntity.getVocabulary().getVocabSk();
			String termName = vocabTerm.getVocabTermNm();
			// The vocabulary key comes from the term's entity, so the uniqueness checks cover the
			// whole vocabulary and not just the entity.
			if (vocabTerm.getVocabTermSk() == 0) {
				boolean existTerm = vocabTermService.existInVocab(vocabSk, termName);
				if (existTerm) {
					logger.info("Vocabulary Term Name should be unique in one vocabulary.");
					throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
				} else {
					vocabTerm = vocabTermService.save(vocabTerm);
				}
			} else {
				// The name lookup runs before the update. A match with the same key is the term
				// itself, so it is accepted.
				VocabularyTerm aterm = vocabTermService.findTerm(vocabSk, termName);
				if (aterm != null) {
					if (aterm.getVocabTermSk() != vocabTerm.getVocabTermSk()) {
						throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
					}
				}
				vocabTerm = vocabTermService.updateWichCheck(vocabTerm);
			}

			termDTO = DTOMapper.getVocabularyTermDTO(vocabTerm, true);
			return termDTO;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(".........saveOrUpdateVocabularyTerm........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Loads the stored flow before updating so its old name is known. After the update, if the
	 * name has changed, the smart object of the published deployment is renamed. The flow is then
	 * reloaded and its links attached as in getRuleFlowById. A missing flow gives code 9, a lock
	 * conflict gives code 3, and a constraint violation gives code 7.
	 */
	@Override
	public RuleFlowDTO updateRuleFlow(long parentfolderId, RuleFlowDTO ruleFlowDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		boolean nameChanged = false;
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow ruleFlow = new RuleFlow();
			ruleFlow = POMapper.getRuleFlow(ruleFlowDTO, true);
			RuleFlow ruleFlowOld = ruleFlowService.findBySk(ruleFlowDTO.getRuleFlowSk());
			if (ruleFlowOld == null) {
				logger.info("This object has been deleted by another user.ruleflowsk:" + ruleFlowDTO.getRuleFlowSk());
				throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 9);
			}
			// The name is built as name(key); for example flow Pricing with key 42 gives
			// "Pricing(42)". This is the same form deployRuleFlow uses as its default deployment
			// name.
			String oldname = ruleFlowOld.getRuleFlowNm() + "(" + ruleFlowOld.getRuleFlowSk() + ")";
			// The comparison ignores case, so renaming "Score" to "SCORE" does not rename the
			// smart object.
			nameChanged = !ruleFlowOld.getRuleFlowNm().equalsIgnoreCase(ruleFlowDTO.getRuleFlowNm());
			ruleFlowService.update(parentfolderId, ruleFlow);
			if (nameChanged) { // updating the smart object
				// A smart object is renamed only if the service returns a published deployment. A
				// null deployment means there is nothing to rename.
				Deployment deployment = ruleFlowService.getOneDeploymentPublished(ruleFlowDTO.getRuleFlowSk());
				if (deployment != null) {
					updateSmartObject(deployment, oldname, ruleFlowDTO.getRuleFlowNm() + "("
							+ ruleFlowDTO.getRuleFlowSk() + ")");
				}
			}
			RuleFlow rf = ruleFlowService.findBySk(ruleFlowDTO.getRuleFlowSk());

			ruleFlowDTO = DTOMapper.getRuleFlowDTO(rf, true);
			List<RuleFlowNodeLink> ruleFlowNodeLinkList = ruleFlowService.getRuleFlowNodeLinksWithFlowSk(rf
					.getRuleFlowSk());
			List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
			for (RuleFlowNodeLink ruleFlowNodeLink : ruleFlowNodeLinkList) {
				RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = DTOMapper.getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
				ruleFlowNodeLinkDTO.setUuid("" + ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
				ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
			}
			ruleFlowDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);
			return ruleFlowDTO;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(
					".........updateRuleFlow........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * This function will set up the smart object renaming and calls the
	 * updateSmartObject method of SmartObjectHandle to do the actual work.
	 * 
	 * @param deployment
	 *            the published deployment of the rule flow
	 * @param formerName
	 *            the former smart object name
	 * @param newName
	 *            the new smart object name
	 * @throws IllegalStateException
	 * @throws RemoteException
	 * @throws SASDecisionDataServiceException
	 * @throws ServiceException
	 */
	private void updateSmartObject(Deployment deployment, String formerName, String newName)
			throws IllegalStateException, RemoteException, SASDecisionDataServiceException, ServiceException {
		// Sets the group-by and init/final flags from the deployed flow in the same way
		// deployRuleFlow sets them when it creates the smart object. The node loop stops at the
		// first node in an init or final section, since one such node is enough to set the flag.
		SmartObjectHandle soh = new SmartObjectHandle();
		RuleFlow rf = deployment.getRuleFlow();
		List<GroupTerm> groupTerms = rf.getGroupTerms();
		if (groupTerms.size() > 0) {
			soh.setGroupBy(true);
		}
		List<RuleFlowNode> ruleFlowNodes = rf.getRuleFlowNodes();
		for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
			if (RuleFlowNodeDTO.NODE_SECTION_CD_INIT.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())
					|| RuleFlowNodeDTO.NODE_SECTION_CD_FINAL.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())) {
				soh.setInitAndFinal(true);
				break;
			}
		}

		soh.setName(formerName);
		soh.setDesc(deployment.getRuleFlow().getRuleFlowShortDesc());
		// The user context comes from the remote session that the current security context key
		// identifies. The handle performs the rename as that user, given the package location and
		// the deployment name.
		UserContextInterface userContext = remoteSessionService.getSessionContext(
				SecurityContextHolder.getSecurityContext().getKey()).getUserContext();

		soh.updateSmartObject(deployment.getDeplmtPackageFileLocTxt(), userContext, deployment.getDeplmtNm(), newName);
	}

	/**
	 * Deletes a term and returns its whole vocabulary, reloaded through getVocabularyById, so the
	 * client receives the updated term set in one call. The entity key and the term name are read
	 * before the delete: the key is needed to reach the vocabulary afterwards, and the name is
	 * needed for the in-use message.
	 */
	@Override
	public VocabularyDTO deleteVocabularyTerm(long vocabTermId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String termName = "";
		try {
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyTerm vocabTerm = vocabTermService.findBySk(vocabTermId);
			if (vocabTerm == null) {
				logger.info("This object has been deleted by another user.vocabTermSk:" + vocabTermId);
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
			}
			// Read before the delete, because after the delete only this key is used to reach the
			// owning vocabulary through the entity service.
			long vocabEntitySk = vocabTerm.getVocabularyEntity().getVocabEntitySk();
			termName = vocabTerm.getVocabTermNm();
			vocabTermService.delete(vocabTerm);
			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(vocabEntitySk);
			long vocabularySk = vocabEntity.getVocabulary().getVocabSk();
			return getVocabularyById(vocabularySk);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("VocabularyTerm.InuseDeleteError.Message.txt",
							new String[] { termName }, 7);
				}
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
			logger.debug(".........deleteVocabularyTerm........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Uses the same approach as deleteVocabularyTerm. The vocabulary key and the entity name are
	 * captured before the delete: the key is used to reload and return the vocabulary, and the
	 * name goes into the in-use message with code 7.
	 */
	@Override
	public VocabularyDTO deleteVocabularyEntity(long vocabEntityId) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		String entityName = "";
		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(vocabEntityId);
			if (vocabEntity == null) {
				logger.info("This object has been deleted by another user.vocabEntitysk:" + vocabEntityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
			}
			long vocabularySk = vocabEntity.getVocabulary().getVocabSk();
			entityName = vocabEntity.getVocabEntityNm();
			vocabularyEntityService.delete(vocabEntity);
			return getVocabularyById(vocabularySk);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("VocabularyEntity.InuseDeleteError.Message.txt",
							new String[] { entityName }, 7);
				}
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
			logger.debug(".........deleteVocabularyEntity........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Publishes a rule flow in these steps: it checks for condition input terms, builds a
	 * Deployment and saves it inactive, generates the deployment XML with DeploymentTraversal, and
	 * creates a smart object from that XML. It then saves the deployment again with the smart
	 * object's version and the active flag set. The result is the saved deployment mapped to a DTO
	 * carrying the client's rule flow DTO.
	 */
	@Override
	public DeploymentDTO deployRuleFlow(DeploymentDTO deploymentDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			logger.info("A new deployment,ruleflow:" + deploymentDTO.getRuleFlow().getRuleFlowNm());
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			List<VocabularyTerm> inputs = ruleFlowService.getConditionInputTerms(deploymentDTO.getRuleFlow()
					.getRuleFlowSk());
			// A flow whose conditions reference no input terms cannot be deployed. It raises the
			// no-condition message with code 27 before anything is saved.
			if (inputs.size() == 0) {
				logger.info("You can not deploy the ruleflow without conditions,ruleflow:"
						+ deploymentDTO.getRuleFlow().getRuleFlowNm());
				throw new SASDecisionDataServiceException("Deploy.NoCondtionError.Message.txt", 27);
			}

			Deployment deployment = POMapper.getDeployment(deploymentDTO);

			// Saves the deployment if everything is fine to this
			// point
			DeploymentService deployServie = ServiceLocator.getDeploymentService();
			// An absent or empty name defaults to the flow name followed by its key in
			// parentheses; for example flow Pricing with key 42 becomes "Pricing(42)".
			// updateRuleFlow relies on the same form when it renames.
			if (deployment.getDeplmtNm() == null || "".equals(deployment.getDeplmtNm())) {
				deployment.setDeplmtNm(deployment.getRuleFlow().getRuleFlowNm() + "("
						+ deployment.getRuleFlow().getRuleFlowSk() + ")");
			}
			deployment.setDeplmtPackageFileTypeTxt("xml");

			// Fills in remaining fields (creation time, active flag)
			deployment.setDeplmtCreateDttm(new Date());
			deployment.setDeplmtActiveFlg(false);
			// The rule flow is reloaded by key, so the deployment references the stored entity
			// whose group terms and nodes are read below.
			deployment.setRuleFlow(ruleFlowService.findBySk(deploymentDTO.getRuleFlow().getRuleFlowSk()));
			if (deployment.getDeplmtPackageFileLocTxt() == null) {
				deployment.setDeplmtPackageFileLocTxt("Business Rule Flow");
			}
			// The first save records the deployment as inactive. DeploymentTraversal then receives
			// the saved instance.
			deployment = deployServie.save(deployment);

			// use the traverser to get the contents for the xml
			DeploymentTraversal deploymentTraversal = new DeploymentTraversal(deployment);

			// traverse must run before print, which returns the XML text. The text is encoded as
			// UTF-8 bytes for the smart object.
			deploymentTraversal.traverse();
			byte[] contents = deploymentTraversal.print().getBytes("utf-8");
			logger.info("XML is Generated Successfully,Deployment:" + deployment.getDeplmtNm());
			logger.debug(new String(contents));

			logger.info("Start to create a smart object,Deployment:" + deployment.getDeplmtNm());
			SmartObjectHandle soh = new SmartObjectHandle();

			RuleFlow rf = deployment.getRuleFlow();
			List<GroupTerm> groupTerms = rf.getGroupTerms();
			if (groupTerms.size() > 0) {
				soh.setGroupBy(true);
			}
			List<RuleFlowNode> ruleFlowNodes = rf.getRuleFlowNodes();
			for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
				if (RuleFlowNodeDTO.NODE_SECTION_CD_INIT.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())
						|| RuleFlowNodeDTO.NODE_SECTION_CD_FINAL.equalsIgnoreCase(ruleFlowNode.getNodeSectionCd())) {
					soh.setInitAndFinal(true);
					break;
				}
			}

			soh.setName(deployment.getDeplmtNm());

			soh.setXmlcontent(contents);
			soh.setDesc(deploymentDTO.getRuleFlow().getRuleFlowShortDesc());
			UserContextInterface user = remoteSessionService.getSessionContext(
					SecurityContextHolder.getSecurityContext().getKey()).getUserContext();
			// The smart object is created in the folder and location taken from the client DTO, as
			// the current session's user. Its version is then copied onto the deployment.
			soh.excute(deploymentDTO.getDeplmtFolderUid(), deploymentDTO.getDeplmtPackageFileLocTxt(), user);
			deployment.setDeplmtVersionNm(soh.getVersion());
			deployment.setDeplmtActiveFlg(true);

			logger.info("A smart object is created,Deployment:" + deployment.getDeplmtNm() + " Version:"
					+ soh.getVersion());
			deployment = deployServie.save(deployment);
			RuleFlowDTO rfDTO = deploymentDTO.getRuleFlow();
			// The result is mapped from the twice-saved deployment with the last flag false. The
			// client's original rule flow DTO is then set back on it.
			deploymentDTO = DTOMapper.getDeploymentDTO(deployment, false, false, false);
			deploymentDTO.setRuleFlow(rfDTO);
			return deploymentDTO;
		} catch (SASDecisionDataServiceException sde) {
			throw sde;
		} catch (ServiceException se) {
			// A ServiceException whose cause's cause is an MdException is reported as a permission
			// error with code 17. Every other ServiceException is logged and wrapped.
			Throwable ta = se.getCause();
			if (ta != null) {
				Throwable ta2 = ta.getCause();
				if (ta2 != null) {
					if (ta2 instanceof MdException) {
						logger.info(ta2);
						throw new SASDecisionDataServiceException("Permission.Error.Message.txt", 17);
					}
				}
			}

			logger.error(se);
			throw new SASDecisionDataServiceException(se);
		} catch (RemoteException re) {
			// A RemoteException is wrapped without being logged, unlike the other failure kinds.
			throw new SASDecisionDataServiceException(re);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deployRuleFlow........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
			// In addition to the debug log, the total elapsed milliseconds are printed to standard
			// output on every path.
			System.out.println("entire publish took: " + (new Long(System.currentTimeMillis() - start)).toString());
		}
	}

	/**
	 * A missing entity raises the entity delete message with code 9. Otherwise the entity is
	 * returned mapped with detail.
	 */
	@Override
	public VocabularyEntityDTO getVocabularyEntityById(long entityId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();

		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(entityId);
			if (vocabEntity == null) {
				logger.warn("This object has been deleted by another user.vocabEntitysk:" + entityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity, true);
			return entityDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyEntityById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * A missing term raises the term delete message with code 9. Otherwise the term is returned
	 * mapped with detail.
	 */
	@Override
	public VocabularyTermDTO getVocabularyTermById(long vocabTermId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();

		try {
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			VocabularyTerm vocabTerm = vocabTermService.findBySk(vocabTermId);
			if (vocabTerm == null) {
				logger.warn("This object has been deleted by another user.vocabTermsk:" + vocabTermId);
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyTermDTO termDTO = DTOMapper.getVocabularyTermDTO(vocabTerm, true);
			return termDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyTermById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Checks the name first, then parses the uploaded CSV bytes into values. Only a non-empty
	 * parse creates the lookup and files it in the folder. Null or empty parsed content returns
	 * null and creates nothing.
	 */
	@Override
	public LookupDTO insertLookup(long folderSk, LookupDTO lookupDTO, byte[] contents)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();
			// The name check runs before any parsing, so a duplicate name is reported even if the
			// content is valid.
			lookupService.duplicateNameCheck(lookupDTO.getLookupNm());
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents);
			// The lookup service creates the lookup together with its parsed values. Folder
			// placement follows, once the lookup exists.
			if (lookupValues != null && lookupValues.size() > 0) {
				Lookup lookup = lookupService.insertLookup(lookupDTO, lookupValues);
				FolderService folderService = ServiceLocator.getFolderService();
				Folder folder = folderService.loadFolderWithContent(folderSk);
				folderService.appendItemToFolder(folder, lookup);

				LookupDTO lDto = new LookupDTO();
				BeanUtils.copyProperties(lookup, lDto, new String[] { "lookupLoads" });
				return lDto;
			}
			return null;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........insertLookup........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Delegates the save to the lookup service and returns the stored lookup copied without
	 * lookupLoads, like the other lookup reads.
	 */
	@Override
	public LookupDTO saveLookup(LookupDTO lookupDTO) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();
			Lookup lookup = lookupService.saveLookup(lookupDTO);
			LookupDTO lDTO = new LookupDTO();
			BeanUtils.copyProperties(lookup, lDTO, new String[] { "lookupLoads" });
			return lDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(
					".........saveLookup........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Delegates with no try block or timing, so the service's result and exceptions pass through
	 * unchanged.
	 */
	@Override
	public LookupDTO getLookupBySK(long lookupSK) throws SASDecisionDataServiceException {
		LookupService lookupService = ServiceLocator.getLookupService();
		return lookupService.getLookupBySK(lookupSK);
	}

	/**
	 * Adds a new load of values to an existing lookup. Content that parses to null or to no values
	 * is ignored: no load is saved and no exception is raised.
	 */
	@Override
	public void uploadNewLookupLoad(LookupLoadDTO loadDTO, byte[] contents) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents);
			if (lookupValues != null && lookupValues.size() > 0) {
				LookupService lookupService = ServiceLocator.getLookupService();
				lookupService.saveNewLookupLoad(loadDTO, lookupValues);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........uploadNewLookupLoad........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * The name is read before the delete so the in-use message with code 7 can show it. If no
	 * lookup is found first, the name stays null for that message. A lock conflict gives the
	 * lookup-specific code 3 message.
	 */
	@Override
	public void deleteLookup(long lookupSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String lookupName = null;
		try {
			LookupService lookupService = ServiceLocator.getLookupService();
			Lookup existing = lookupService.findBySk(lookupSk);
			if (existing != null) {
				lookupName = existing.getLookupNm();
			}
			// The service returns the deleted lookup, and its name replaces the one read earlier.
			Lookup lookup = lookupService.deleteLookup(lookupSk);
			lookupName = lookup.getLookupNm();
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Lookup.InuseDeleteError.Message.txt",
							new String[] { lookupName }, 7);

				}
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
			logger.debug(".........deleteLookup........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * A null result from the service gives an empty list. Each lookup is copied without
	 * lookupLoads.
	 */
	@Override
	public List<LookupDTO> getAllLookups() throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();
			List<Lookup> lookups = lookupService.getAllLookups();
			List<LookupDTO> LookupDTOs = new ArrayList<LookupDTO>();
			if (lookups != null) {
				for (Lookup lookup : lookups) {
					LookupDTO lDTO = new LookupDTO();
					BeanUtils.copyProperties(lookup, lDTO, new String[] { "lookupLoads" });
					LookupDTOs.add(lDTO);
				}
			}
			return LookupDTOs;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(
					".........getAllLookup........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Each page is fixed at 100 values, and pageNum is passed through as given. The page's content
	 * is swapped from LookupValue entities to LookupValueDTOs, copied without lookupLoad, and the
	 * same PageDTO object is returned.
	 */
	@Override
	public PageDTO getActiveLookupValues(long lookupSk, int pageNum) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();

			// The content list holds LookupValue entities, which is why each element is cast in
			// the loop below.
			PageDTO page = lookupService.getActiveLookupValues(lookupSk, pageNum, 100);
			List lookupValueList = page.getContent();
			List<LookupValueDTO> lookupValueDTOList = new ArrayList<LookupValueDTO>();
			LookupValueDTO lookupValutDTO = null;

			if (lookupValueList != null && lookupValueList.size() > 0) {
				for (Object obj : lookupValueList) {
					LookupValue lookupValue = (LookupValue) obj;
					lookupValutDTO = new LookupValueDTO();
					BeanUtils.copyProperties(lookupValue, lookupValutDTO, new String[] { "lookupLoad" });
					lookupValueDTOList.add(lookupValutDTO);
				}
			}

			page.setContent(lookupValueDTOList);
			return page;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getActiveLookupValue........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}

	}

	/**
	 * The rule set service copies from source key fromSk using ruleSetDTO's values. The copy is
	 * appended to the folder and returned with its full vocabulary attached; a missing vocabulary
	 * gives code 9.
	 */
	@Override
	public RuleSetForHoriDTO insertCopiedRuleSet(long folderId, RuleSetForHoriDTO ruleSetDTO, long fromSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			RuleSetService rulesetservice = ServiceLocator.getRuleSetService();
			VocabService vocabService = ServiceLocator.getVocabService();

			RuleSet ruleSet = rulesetservice.copyRuleSet(folderId, fromSk, ruleSetDTO);
			Folder folder = folderService.loadFolderWithContent(folderId);
			folderService.appendItemToFolder(folder, ruleSet);
			ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(ruleSet);
			Vocabulary vocab = vocabService.findBySk(ruleSetDTO.getVocabSk());
			if (vocab == null) {
				logger.info("This object has been deleted by another user.vocabsk:" + ruleSetDTO.getVocabSk());
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyDTO vocabularyDTO = new VocabularyDTO();
			vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
			ruleSetDTO.setVocabulary(vocabularyDTO);
			return ruleSetDTO;
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Looks up the metadata path of the object named ruleFlowDeployNm, of type "Transformation",
	 * as the current session's user. No timing is logged, and only RemoteException and
	 * ServiceException are wrapped.
	 */
	public String getRuleFlowPublishedPath(String ruleFlowDeployNm) throws SASDecisionDataServiceException {
		String path = null;
		UserContextInterface user;

		try {
			user = remoteSessionService.getSessionContext(SecurityContextHolder.getSecurityContext().getKey())
					.getUserContext();
			path = SASServiceHandle.findMetadataPath(ruleFlowDeployNm, "Transformation", user);
		} catch (RemoteException e) {
			throw new SASDecisionDataServiceException(e);
		} catch (ServiceException e) {
			throw new SASDecisionDataServiceException(e);
		}
		return path;
	}

	/**
	 * A move is an update with the new folder key; the loaded entity is passed unchanged. A lock
	 * conflict gives code 3 and a constraint violation gives code 7.
	 */
	@Override
	public void moveRuleFlow(long sourceRuleFlowSK, long newFolderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow ruleFlow = ruleFlowService.findBySk(sourceRuleFlowSK);
			ruleFlowService.update(newFolderSk, ruleFlow);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
			}

			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(
					".........moveRuleFlow........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Moves the rule set the same way moveRuleFlow moves a flow, by updating the loaded entity
	 * with the new folder key.
	 */
	@Override
	public void moveRuleSet(long sourceRuleSetSK, long newFolderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
			RuleSet ruleset = ruleSetService.findBySk(sourceRuleSetSK);
			ruleset = ruleSetService.update(newFolderSk, ruleset);
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null) {
				if (ta instanceof ConstraintViolationException) {
					logger.info(ta);
					throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
				}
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
			logger.debug(
					".........moveRuleSet........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	/**
	 * Each id is parsed the same way as in getRuleSetListElementsById and fetched through
	 * getFolderById. Every id therefore reloads all the entity maps, and an unknown id contributes
	 * null to the list.
	 */
	@Override
	public List<FolderDTO> getFolderList(List folderIds) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List<FolderDTO> resultList = new ArrayList<FolderDTO>();
			for (int i = 0; i < folderIds.size(); i++) {
				// Results keep the order of the input ids, including any null entries.
				FolderDTO folderDTO = getFolderById(Long.valueOf("" + folderIds.get(i)));
				resultList.add(folderDTO);
			}

			return resultList;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderList........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}

	/**
	 * Resolves five id lists, one per section, through getRuleSetListElementsById(List). Each
	 * section loads all rule sets again, keeps its own order, and skips ids with no match.
	 */
	@Override
	public RuleSetListForSectionDTO getRuleSetListElementsById(RuleSetIdListForSectionDTO ruleSetIds)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			List initList = ruleSetIds.getInitRuleSetIds();
			List startList = ruleSetIds.getStartRuleSetIds();
			List mainList = ruleSetIds.getMainRuleSetIds();
			List endList = ruleSetIds.getEndRuleSetIds();
			List finalList = ruleSetIds.getFinalRuleSetIds();
			List<RuleSetDTO> initRuleSetList = getRuleSetListElementsById(initList);
			List<RuleSetDTO> startRuleSetList = getRuleSetListElementsById(startList);
			List<RuleSetDTO> mainRuleSetList = getRuleSetListElementsById(mainList);
			List<RuleSetDTO> endRuleSetList = getRuleSetListElementsById(endList);
			List<RuleSetDTO> finalRuleSetList = getRuleSetListElementsById(finalList);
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
			logger.debug(".........getRuleSetListElementsById........| Time:" + (end - start) + " |second:"
					+ ((end - start) / 1000));
		}
	}
	
	/**
	 * Get the input terms of rule flow 
	 * @param ruleFlowSk the rule flow id
	 * @param includeGroupTerms whether group terms are included
	 * @return the list of input terms
	 */
	public List<VocabularyTermDTO> getRuleFlowInputTerms(Long ruleFlowSk, Boolean includeGroupTerms)
	{
		// There is no try block: service exceptions propagate unwrapped and no timing is logged.
		// Terms are returned in the iteration order of the set the service returns, each mapped
		// without detail.
		List<VocabularyTermDTO> lstTerms = new ArrayList<VocabularyTermDTO>();

		Set<VocabularyTerm> vocabTerms = ServiceLocator.getRuleFlowService().getInputs(ruleFlowSk, includeGroupTerms);
		
		/* Create related data transferring object */
		for (VocabularyTerm vocabTerm : vocabTerms) {
			lstTerms.add(DTOMapper.getVocabularyTermDTO(vocabTerm, false));
		}
		
		return lstTerms;
	}
	


	/**
	 * Get the output terms
	 * @param ruleFlowSk the rule flow id
	 * @param includeInputTerms whether input terms are appended
	 * @return the list of output terms
	 */
	public List<VocabularyTermDTO> getRuleFlowOutputTerms(Long ruleFlowSk, Boolean includeInputTerms)
	{
		List<VocabularyTermDTO> lstTerms = new ArrayList<VocabularyTermDTO>();
		
		// includeInputTerms is unboxed, so it must not be null. When it is true, the inputs
		// including group terms, and then the input terms not referenced in conditions, are added
		// with addAll to the set the service returned, so terms already in that set are not added
		// again.
		Set<VocabularyTerm> vocabTerms = ServiceLocator.getRuleFlowService().getOutputs(ruleFlowSk);

		/* Determine whether appending input terms for output */
		if (includeInputTerms)
		{
			// Append input terms (including group by terms)
			vocabTerms.addAll(ServiceLocator.getRuleFlowService().getInputs(ruleFlowSk, true));
			
			// Append input terms that are not referenced in conditions
			vocabTerms.addAll(ServiceLocator.getRuleFlowService().getExcludedInputTermsFromConditionsForRuleFlow(ruleFlowSk));
		}
		
		/* Create related data transferring object */
		for (VocabularyTerm vocabTerm : vocabTerms) {
			lstTerms.add(DTOMapper.getVocabularyTermDTO(vocabTerm, false));
		}	
		
		return lstTerms;
	}
	
}
