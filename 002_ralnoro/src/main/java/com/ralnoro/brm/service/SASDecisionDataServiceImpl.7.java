package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.dcm.workflow.client.WorkflowFacadeInterface;
import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditEntry;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService,
        ServletContextAware
{
    
    //logger instance
    protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

    @Autowired
    private UserSessionFactory userSessionFactory;
    
    private UserContext adminUser;
    
    private BRMRelationshipService brmRelationshipService;    
    
    @Autowired
    private ExtractedRuleFlowService extractedRuleFlowService;

    @Autowired
    private AuditRecorderInterface auditRecorder;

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
                throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
            }
            long vocabSk = vocabularyEntity.getVocabulary().getVocabSk();
            String termName = vocabTerm.getVocabTermNm();
            if (isReservedWord(termName))
            {
                throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] { termName },
                        23);
            }
            vocabTerm.setVocabTermModUserNm(getUserDisplayName());
            // An sk of 0 marks a new term. Term names must be unique within one vocabulary.
            if (vocabTerm.getVocabTermSk() == 0)
            {
                boolean existTerm = vocabTermService.existInVocab(vocabSk, termName);
                if (existTerm)
                {
                    logger.info("Vocabulary Term Name should be unique in one vocabulary.");
                    throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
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
                    throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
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
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        }
        catch (DataIntegrityViolationException je)
        {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof ConstraintViolationException)
            {
                logger.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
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
                throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", 9);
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
                throw new SASDecisionDataServiceException("Ruleflow.node.uuid.invaild.Message.txt", 23);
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
                throw new SASDecisionDataServiceException("Ruleflow.node.uuid.invaild.Message.txt", 23);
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
        if (groupTerms.size() > 0) {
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
                throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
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
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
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

}
