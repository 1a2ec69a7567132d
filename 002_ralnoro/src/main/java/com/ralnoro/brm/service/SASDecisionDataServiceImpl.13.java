package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestInputMapDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.job.DCMJobStatusDTO;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowTestCase;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.Resource;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
    protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

    @Autowired
    private UserSessionFactory userSessionFactory;

    private BRMRelationshipService brmRelationshipService;

    @Autowired
    private AuditRecorderInterface auditRecorder;

    @Autowired
    private SasWorkspaceManagementService sasWorkspaceManagementService;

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
                        new String[] { testCase.getRuleFlowTestNm() }, 33);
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
                        "Ruleflow.Test.MappingTermsError.Message.txt", 37);
                throw (sASDecisionDataServiceException);
            } else
                for (RuleFlowTestInputMapDTO inputMap : testCase.getRuleFlowTestInputMap()) {
                    if (StringUtils.isEmpty(inputMap.getInputDataSourceVariableName())) {
                        SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
                                "Ruleflow.Test.MappingTermsError.Message.txt", 37);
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
                        new String[] { dataSourceId }, 13);
            }
            String inputDatasetName = SASServiceHandle.getSASTableName(dataSourceId, userSessionFactory.getLocalUser());
            if (inputDatasetName == null) {
                throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.none.Message.fmt.txt",
                        new String[] { dataSourceId }, 13);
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
            types.add(Long.valueOf(31L));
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
                            17);
                }
                OMRSASLibrary library;
                try {
                    library = ruleFlowTestHandle.createRuleFlowTestLibrary(ruleflowName, userSessionFactory.getLocalUser());
                } catch (Exception e) {
                    throw new SASDecisionDataServiceException("Ruleflow.Test.CreateLibrary.Message.fmt.txt", new String[] { ruleFlowTestHandle.getTestLibraryMetadataPath() },
                            17);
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

                Resource libRes = brmRelationshipService.getResource(31L, getLibResId(identifier));
                // The relationship is created only when the library resource is new. A library
                // resource that already exists is not linked again.
                if (null == libRes) {
                    libRes = brmRelationshipService.createResource(ruleFlowTestHandle.getTestLibraryName(),
                            31L, getLibResId(identifier));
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
                        17);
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
                        17);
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
            if (e.getErrorcode() != 33) {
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
        sb.append(identifier).append("/").append("SASLibrary");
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
                    Resource libRes = brmRelationshipService.getResource(31L,
                            getLibResId(identifier));
                    // Only flows whose library resource is missing are linked and counted. Running
                    // this again skips them.
                    if (null == libRes) {
                        libRes = brmRelationshipService.createResource(libname, 31L,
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
            types.add(Long.valueOf(31L));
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
}
