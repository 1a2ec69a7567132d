package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.service.ServiceLocator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

/**
 * Service layer that maps DTOs to persistent objects and turns persistence failures into
 * SASDecisionDataServiceException with a message key and error code. Codes used here: 3 for a
 * concurrent modification, 7 for a constraint violation, 9 for a deleted object, and -1 in batch
 * results for any other exception.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService,
        ServletContextAware {
    protected static final Logger logger = Logger
            .getLogger(SASDecisionDataServiceImpl.class);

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
                    "Folder.DeleteError.Message.Simple.txt", 9);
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
                    if (vocabTerm.getVocabTermParentTermSk() == 0) {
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
                        "Vocabulary.DeleteError.Message.Simple.txt", 9);
            }
            vocabDTO = DTOMapper.getVocabularyDTO(voc, true, true);

            return vocabDTO;
        } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException(
                    "General.ModifyError.Message.txt", 3);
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
                throw new SASDecisionDataServiceException(warnMsgIndex, 7);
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
                    if (vocabTerm.getVocabTermParentTermSk() == 0) {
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
                    "General.ModifyError.Message.txt", 3);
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
                throw new SASDecisionDataServiceException(warnMsgIndex, 7);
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
                return (VocabularyTerm) list.get(0);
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
                        "Constraint.Error.Message.txt", 7);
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
                        "Ruleset.DeleteError.Message.Simple.txt", 9);
            }
            rulesetName = ruleset.getRuleSetNm();
            ruleSetService.deleteWithCheck(ruleset);

        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException(
                    "General.ModifyError.Message.txt", 3);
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
}
