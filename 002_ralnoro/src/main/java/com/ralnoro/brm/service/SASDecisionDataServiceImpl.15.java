package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleFlowLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleGenerateParameterDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {

    protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);
    
    @Autowired
    private UserSessionFactory userSessionFactory;

    private BRMRelationshipService brmRelationshipService;

    @Autowired
    FolderConfigService folderConfigService;

    @Autowired
    private SasWorkspaceManagementService sasWorkspaceManagementService;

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
                    ServiceLocator.getRuleSetVersionsService().findBySk(Long.valueOf(ruleSetDTO.getCurrentVersionSk())), false) : null;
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
                throw new SASDecisionDataServiceException("RuleflowTestCase.DeleteError.Message.Simple.txt", 9);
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

            e.setErrorcode(27);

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

}
