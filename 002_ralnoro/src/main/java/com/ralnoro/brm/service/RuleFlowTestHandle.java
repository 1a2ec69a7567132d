/*
 * Runs a rule-flow test against a SAS workspace server. It reads the input data set's columns with
 * proc contents, checks vocabulary terms against them, and builds a PROC SQL insert into
 * work.MAPPING describing the input, output and rule-fire tables. It then writes the generated
 * rule-flow code to a file and builds the macro call that runs it. After a run it reads the result
 * data sets back, turns SAS date values into text, and manages the per-rule-flow test directory
 * and metadata library. Instance fields carry state between calls: workspace must be opened first,
 * velocityGenerator exists only after initializeWorkspace, _validateInputDataset fills columnMap
 * for getInsertMappingDataset, and sasLog gathers log text until createSASLogFile writes it.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestInputMapDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.job.DCMJobStatusDTO;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.exceptions.MutatedException;
import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ColumnType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowDataType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.saslog.client.types.LineTypeEnum;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.LogListSegment;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.UnsupportedOperationExceptionHolder;
import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.DatasetServiceInterface;
import com.ralnoro.svcs.workspace.client.FilePermissionException;
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.FilerefServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FileOutputControlType;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.RenameFile;
import com.ralnoro.svcs.workspace.client.types.SASFile;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;
import com.ralnoro.text.SASDateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class contains utilities for testing a rule flow
 */
public class RuleFlowTestHandle {

	/**
	 * A bare newline, not the platform separator, so log text and generated code use the same line
	 * ends that createSASCodeFile produces when it turns CRLF into LF.
	 */
	protected static final String LINE_SEPARATOR = "\n";
	/**
	 * Column names of the proc contents output table read by getAllColumnMap and getAllColumnInfo;
	 * LEVEL and DataType are only read from the work.domain table in getColumnsWithDomainValue.
	 */
	protected static final String DATASET_COLUMN_NAME = "NAME";
	protected static final String DATASET_COLUMN_TYPE = "TYPE";
	protected static final String DATASET_COLUMN_LENGTH = "LENGTH";
	protected static final String DATASET_COLUMN_FORMAT = "FORMAT";
	protected static final String DATASET_COLUMN_INFORMAT = "INFORMAT";
	protected static final String DATASET_COLUMN_LEVEL = "LEVEL";
	protected static final String DATASET_COLUMN_LABEL = "LABEL";
	protected static final String DATASET_COLUMN_DATATYPE = "DataType";
	/**
	 * Librefs spliced into SAS code: lib4test prefixes the input data set in
	 * getInputDatasetReference and is never assigned by a LIBNAME in this class, while lib4Rst is
	 * the library that saved results are read from and that libRefOutputLocation assigns.
	 */
	protected static final String LIB_NAME_FOR_INPUT_DATASET = "lib4test";
	protected static final String LIB_NAME_FOR_RESULT_DATASET = "lib4Rst";
	
	// Class TableTermDescription represents a columns name/type of input
	// data set.
	class TableTermDescription {
		String name;
		String type;
		int length;
		String informat;
		String format;
	};
	
	/**
	 * Picks the name suffix in getRuleFireStoredDSName (_r, _e, _s); DCM_DEPLMT_EXEC_PARAMETER has
	 * no suffix case there, and getOneInsertStatement uses the constant's own name as its table
	 * name instead.
	 */
	enum RuleFiredDataset {
		DCM_RULE_ACTION_FIRE_DS, DCM_DEPLOYMENT_EXECUTION_DS, DCM_DEPLMT_EXEC_PARAMETER, DCM_RULE_FIRED_SUMMARY_DS
	};

	private static final Logger logger = Logger.getLogger(RuleFlowTestHandle.class);

	/**
	 * Target of the insert built by getInsertMappingDataset and the mapping= argument of the macro
	 * call in getRunMacroStatement, so both refer to the same work table.
	 */
	private static final String MAPPING_DATASET = "work.MAPPING";

	/**
	 * Fileref name used by the data step in getDeployGeneratedSASCode that writes the generated
	 * code to the _c.sas file.
	 */
	private static final String RULEFLOW_SAS_CODE = "RuleFlow";
	/**
	 * Compared with VocabularyTerm.getVocabTermDataTypeTxt(); getMappedType maps Boolean, Date,
	 * Datetime, Integer and Decimal to NUMERIC_TYPE and every other value, Datagrid included, to
	 * CHARACTER_TYPE.
	 */
	protected static final String BOOLEAN_TYPE = "Boolean";
	protected static final String DATE_TYPE = "Date";
	protected static final String DATETIME_TYPE = "Datetime";
	protected static final String INTEGER_TYPE = "Integer";
	protected static final String DECIMAL_TYPE = "Decimal";
	protected static final String DATAGRID_TYPE = "Datagrid";

	/**
	 * Type labels stored in TableTermDescription.type and in the column DTOs; proc contents TYPE 1
	 * becomes NUMERIC and TYPE 2 becomes CHARACTER.
	 */
	protected static final String CHARACTER_TYPE = "CHARACTER";
	protected static final String NUMERIC_TYPE   = "NUMERIC";

	/**
	 * SAS formats put into mapping rows for Date and Datetime terms, replacing whatever format the
	 * input column carried.
	 */
	protected static final String DATE_FORMAT = "nldate.";
	protected static final String DATETIME_FORMAT = "nldatm.";

	protected static final String INPUT = "input";
	protected static final String OUTPUT = "output";

	/**
	 * Ids passed to getOneInsertStatement, which uses them to choose the table name and also
	 * writes them as text into each mapping row: 1, 2 and 6 are the rule-fire tables, 3 the
	 * parameter table, 4 input and 5 output.
	 */
	protected static final int DATASET_ID_FOR_RULE_FIRED = 1;

	protected static final int DATASET_ID_FOR_DEPLOYMENT_EXEC = 2;

	protected static final int DATA_SET_ID_FOR_DEPLOYMENT_EXEC_PARAM = 3;

	protected static final int DATASET_ID_FOR_INPUT = 4;

	protected static final int DATASET_ID_FOR_OUTPUT = 5;

	protected static final int DATASET_ID_FOR_RULE_FIRED_SUMMARY = 6;

	/**
	 * Library prefix for result tables: work. when results are not saved, lib4Rst. when they are.
	 */
	private static final String DEFAULT_OUTPUT_PREFIX = "work.";

	private static final String SAVED_OUTPUT_PREFIX = "lib4Rst.";

	/**
	 * SimpleDateFormat patterns used by getOutputOrFiredTable to show converted SAS dates and
	 * datetimes.
	 */
	private static final String DATE_CONSTANT = "yyyy-MM-dd";

	private static final String DATETIME_CONSTANT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Tolerance for comparing the TYPE cell, parsed as a float, to 1 or 2, so content such as "1"
	 * or "1.0" both count as numeric.
	 */
	private static final float EPSILON = 0.0001f;

	/**
	 * An ordinary SAS name: a letter or underscore first, then letters, digits or underscores;
	 * "cust_01" matches, "01cust" does not. No length limit is checked.
	 */
	private static final Pattern SAS_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * A quoted SAS name literal ending in n or N: inside the quotes any character except a quote,
	 * & or %, or a doubled quote; 'my data'n and 'a''b'N match, 'a&b'n does not.
	 */
	private static final Pattern SAS_NAME_LITERAL = Pattern.compile("'(?:[^'&%]|'')+'[nN]");

	/**
	 * Set to a new random UUID name ending in .sas on each getRunMacroStatement call.
	 */
	private String debugCodeFile;
	/**
	 * Null until initializeWorkspace or initializeWorkspaceWithoutXML runs; every submit, data,
	 * and file call goes through it, and releaseWorkspace destroys it.
	 */
	private WorkspaceServiceInterface workspace = null;

	/**
	 * Created only in initializeWorkspace; getSASCode, getOneInsertStatement, createColumnMapping
	 * and createSASCode all need it.
	 */
	private SASVelocityCodeGenerator velocityGenerator = null;

	/**
	 * Not checked when stored; getInputDatasetReference checks it each time it is spliced into SAS
	 * code.
	 */
	private String inputDatasetName;

	/**
	 * May be null (two-argument and no-argument constructors); the table-name, path and
	 * library-name methods call longValue() or toString() on it, so they need it set.
	 */
	private Long ruleflowSk;
	
	/**
	 * When null or empty a default workspace server is opened, and messages show "System Default"
	 * for it.
	 */
	private String workspaceServerName;

	/**
	 * @return the workspaceServerName
	 */
	public String getWorkspaceServerName() {
		return workspaceServerName;
	}

	/**
	 * @param workspaceServerName the workspaceServerName to set
	 */
	public void setWorkspaceServerName(String workspaceServerName) {
		this.workspaceServerName = workspaceServerName;
	}

	private StringBuilder errorLogs = new StringBuilder();

	private boolean printErrorLog = false;
	
	/**
	 * Keeps track of the test result.
	 */
	private String testResult = "Ran successfully";
	
	/**
	 * Keeps track of the number of log statements retrieved
	 */
	private int logLineCounter = 0;

	/**
	 * Loaded when the class is initialized, so a missing bundle fails class loading itself rather
	 * than a later call.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
	/**
	 * Keyed by trimmed, upper-cased column name. getAllColumnMap adds to this same map and never
	 * clears it, so repeated validations on one instance keep older entries.
	 */
	private Map<String, TableTermDescription> columnMap = new HashMap<String, TableTermDescription>();

	/**
	 * Set by the five-argument constructor or by delete(); every method that derives a test file
	 * or table name reads its test name, so it must be set first.
	 */
	private RuleFlowTestCaseDTO testCase = null;
	/**
	 * Version selector passed to the rule-flow version lookup and the code generator; stays 0
	 * unless the five-argument constructor supplies it.
	 */
	private long historicHst = 0;
	private String ruleFlowNm = null;
	/**
	 * Becomes true once getTestOutputLocation or reuseRuleFlowTestLibrary finds the test library.
	 * It stops later lookups in getTestOutputLocation, is required by fillTestRunInfo, and makes
	 * createRuleFlowTestLibrary skip creation.
	 */
	private boolean isTestLibrayExist = false;
	/**
	 * Directory of the test files. By default it is the base directory followed by ruleflowSk;
	 * once a test library is found it is replaced by that library's physical path.
	 */
	private String testLibraryOutputLocation = null;
	private String testLibraryMetadataPath = null;
	private String testLibraryEngine = null;
	/**
	 * LIBNAME text returned by generateLibref(); fillTestRunInfo cuts the libref out of it.
	 */
	private String testLibraryLibref = null;
	private String testLibraryName = null;

	//holds the log results leading up to the SAS code execution run
	private StringBuilder sasLog = new StringBuilder();

	/**
	 * Parent directory used by createTestDirectory; set only by initializeWorkspaceWithoutXML when
	 * ruleflowSk is not null.
	 */
	private String testLibraryOutputLocationBaseDir = null;

	/**
	 * Returns the generator's current rule-flow code, so it works only after initializeWorkspace.
	 */
	public String getSASCode() throws Exception {
		return velocityGenerator.getGeneratedRuleFlowCode();
	}

	/**
	 * @return the two-level reference of the input data set in the input library
	 */
	private String getInputDatasetReference() {
		// Checks the name before it is pasted into proc contents, macro calls and insert rows:
		// "orders" gives "lib4test.orders", "'my data'n" gives "lib4test.'my data'n", and
		// "orders;run;" or null throws IllegalArgumentException.
		String name = this.inputDatasetName;
		if (name == null || !(SAS_NAME.matcher(name).matches() || SAS_NAME_LITERAL.matcher(name).matches())) {
			throw new IllegalArgumentException("Invalid input data set name: " + name);
		}
		return LIB_NAME_FOR_INPUT_DATASET + "." + name;
	}

	/**
	 * @return the testLibraryName
	 */
	public String getTestLibraryName() {
		return testLibraryName;
	}

	public String getErrorLogs() {
		return errorLogs.toString();
	}

	/**
	 * @return the testResult
	 */
	public String getTestResult() {
		return testResult;
	}

	/**
	 * @param testResult the testResult to set
	 */
	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}

	public void setPrintErrorLog(boolean printErrorLog) {
		this.printErrorLog = printErrorLog;
	}

	/**
	 * Only stores the arguments; no service is contacted until one of the initialize methods runs.
	 */
	public RuleFlowTestHandle(Long ruleflowSk, String inputDatasetName, String workspaceServerName) {
		this.inputDatasetName = inputDatasetName;
		this.ruleflowSk = ruleflowSk;
		this.workspaceServerName = workspaceServerName;
	}
	
	/**
	 * Leaves ruleflowSk null, so initializeWorkspaceWithoutXML skips the folder-configuration
	 * lookup and the test-location fields stay unset.
	 */
	public RuleFlowTestHandle(String inputDatasetName, String workspaceServerName) {
		this(null, inputDatasetName, workspaceServerName);
	}

	/**
	 * @param testCase
	 * @param historicHst
	 */
	public RuleFlowTestHandle(long ruleflowSk, String inputDatasetName, String workspaceServerName, RuleFlowTestCaseDTO testCase, long historicHst) {
		// testCase must be non-null because the rule-flow name is read from it right away.
		this(Long.valueOf(ruleflowSk), inputDatasetName, workspaceServerName);
		this.testCase = testCase;
		this.historicHst = historicHst;
		this.ruleFlowNm = testCase.getRuleFlow().getRuleFlowNm();
	}

	/**
	 * @param ruleflowSk
	 * @param ruleflowNm
	 * @param user
	 */
	public RuleFlowTestHandle(Long ruleflowSk, String ruleflowNm,
			UserContextInterface user) {
		// Looks up the existing test library during construction, so isTestLibrayExist and the
		// library fields are ready for fillTestRunInfo or createRuleFlowTestLibrary. No workspace
		// or input name is set here.
		this.ruleflowSk = ruleflowSk;
		this.ruleFlowNm = ruleflowNm;
		getTestOutputLocation(ruleflowNm, user);
	}
	
	/**
	 * Leaves every field at its default; delete() fills in ruleflowSk and testCase by itself, but
	 * a workspace must still be opened first.
	 */
	public RuleFlowTestHandle() {		
	}

	/** Initialize the work space and the velocity code generator for the rule flow */
	public void initializeWorkspace() throws Exception {
		// The workspace is opened first; then the rule-flow version is loaded and handed to a new
		// code generator that every code-producing method uses.
		initializeWorkspaceWithoutXML();
		// Load the rule flow version
		RuleFlowVersionService ruleFlowService = ServiceLocator.getRuleFlowVersionService();		
		RuleFlow ruleFlow = ruleFlowService.getRuleFlow(ruleflowSk, historicHst);
		// Get velocity code generator
		velocityGenerator = new SASVelocityCodeGenerator(ruleFlow, null, historicHst);
	}
	
	public void initializeWorkspaceWithoutXML() throws Exception {
		// A missing factory is only logged; execution goes on to the factory calls below.
		if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()){
			logger.error("getWorkspaceFactoryService() is null");
		}
			
		// A configured logical server name picks that server; otherwise the factory's default
		// workspace is used.
		if (!StringUtils.isEmpty(workspaceServerName)) {
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
				.newWorkspaceByLogicalName(workspaceServerName);
		} else {
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspace();
			logger.debug("No pre-assigning workspace server is found. The default one is used.");
		}
		// Folder configuration of the rule flow overrides the test metadata folder and data root;
		// without a rule-flow key none of the test-location fields are set here.
		if (this.ruleflowSk!=null) {
			RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(this.ruleflowSk);			
			FolderConfig folderConfig = ServiceLocator.getFolderConfigService().getConfigurations(rf);
			if (folderConfig!=null) {
				this.testLibraryMetadataPath 		  = folderConfig.getTestLibMetadataFolderTxt();
				// The key is appended with no separator, so the base directory must end with its
				// own: "/tests/" and 42 give "/tests/42".
				this.testLibraryOutputLocationBaseDir = SASServiceHandle.getFileDir(folderConfig.getTestDataRootDirPathTxt());
				this.testLibraryOutputLocation        = this.testLibraryOutputLocationBaseDir + this.ruleflowSk;
			}
			// use the default values
			if (StringUtils.isEmpty(this.testLibraryMetadataPath)) {
				this.testLibraryMetadataPath = SASServiceHandle.getOutputLibraryMetadataDir();
			}
			if (StringUtils.isEmpty(this.testLibraryOutputLocationBaseDir)) {
				this.testLibraryOutputLocationBaseDir = SASServiceHandle.getOutputLibraryBaseDir();
				this.testLibraryOutputLocation        = this.testLibraryOutputLocationBaseDir + this.ruleflowSk;
			}
		}
	}

	/** Release work space */
	public void releaseWorkspace() {
		// Errors from destroy are logged and not thrown, so calling this from a caller's cleanup
		// does not hide an earlier exception.
		try {
			if (null != workspace) {
				workspace.destroy();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Reads a finished batch job's log from its status object instead of a live language service.
	 * It marks testResult and appends at most the configured number of lines to sasLog;
	 * logLineCounter is neither read nor changed here.
	 */
	public void printJESSASLog(DCMJobStatusDTO brmStatus) {
		SASLogSummary sasLogSummary = brmStatus.getSasLogSum();
		
		// Number of log lines to fetch, 1000 by default
		List<LogLineItem> sasWarnings = sasLogSummary.getSASWarnings().getItems();
		if (sasWarnings.size() > 0) {
			// Has SAS Warnings
			this.testResult = "Run with Warning(s)";
		}
		List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
		// Checked after warnings, so a run with both ends as "Run with Error(s)".
		if (sasErrors.size() > 0) {
			// Has SAS Errors
			this.testResult = "Run with Error(s)";
		}
		int numLogLines = sasLogSummary.getNumLogLines();
		int maxLineCount = getTestLogLength();
		// Smaller of the log size and the limit: 2500 lines with the default 1000 keep the first
		// 1000, 300 lines keep all 300.
		int logSize = numLogLines > maxLineCount ? maxLineCount : numLogLines;
		
		// Retrieve logs
		List<String> logLines = brmStatus.getLogList();
		// Append logs into StringBuilder sasLog
		for (int i=0; i<logSize; i++) {
			sasLog.append(logLines.get(i)).append(LINE_SEPARATOR);
		}
	}
	
	/**
	 * Get SAS Log for last running
	 * 
	 * @param languageService
	 * @return SAS logs
	 * @throws GeneralServiceExceptionHolder
	 */
	private String printSASLogWithSpecifiedCount(
			LanguageServiceInterface languageService)
			throws GeneralServiceExceptionHolder {
		// Submits a lone semicolon, an empty SAS statement, then reads the task's log summary and
		// copies log lines into the returned text, marking testResult on warnings or errors.
		StringBuilder logs = new StringBuilder();
		SubmitType code = new SubmitType();
		String sasCodes = ";";
		code.setSourceLine(sasCodes);
		languageService.submit(code);
		// Get SAS Log Summary
		SASLogSummary sasLogSummary = languageService.getSASLogSummary();
		// Retrieve taskId
		String taskID = sasLogSummary.getTaskID();
		// Check of SAS warnings or errors
		List<LogLineItem> sasWarnings = sasLogSummary.getSASWarnings().getItems();
		if (sasWarnings.size() > 0) {
			// Has SAS Warnings
			this.testResult = "Run with Warning(s)";
		}
		List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
		if (sasErrors.size() > 0) {
			// Has SAS Errors
			this.testResult = "Run with Error(s)";
		}
		// Calculate number of logs need fetch, 1000 by default
		int numLogLines = sasLogSummary.getNumLogLines();
		int maxLineCount = getTestLogLength();
		// Retrieve logs from startLine (default to be 1 for brm log display) to the end
		LogListSegment logListSegment = new LogListSegment();
		logListSegment.setTaskID(taskID);		
		if(logLineCounter >= maxLineCount){
			return "";
		}
		// logLineCounter is a budget shared by all calls on this instance. With a limit of 1000, a
		// first call with 600 lines fetches 600 and a second with 700 fetches only 400, raising
		// the counter to 1000. Any later call returns "" at the check above, after the submit and
		// the testResult update have already happened.
		if(numLogLines + logLineCounter > maxLineCount){
			logListSegment.setLineCount(maxLineCount-logLineCounter);
			logLineCounter = maxLineCount;
		}else {
			logListSegment.setLineCount(numLogLines);
			logLineCounter += numLogLines;
		}
		logListSegment.setStartLine(1);
		LogLineItemList logItemList = languageService.getSASLogSegment(logListSegment);
		// Append logs into StringBuilder sasLog
		List<LogLineItem> logItems = logItemList.getItems();
		// TITLE lines are left out; all other line types are copied with a newline after each.
		for(LogLineItem logItem:logItems){
			// Filter out TITLE type log lines returned from SAS log
			if(!logItem.getLineType().equals(LineTypeEnum.TITLE)){
				logs.append(logItem.getLine()).append(LINE_SEPARATOR);
			}
		}
		
		logger.debug("SAS Logs:"+ logs);
		// Once the budget is used up, the call that reached it appends the truncation message
		// naming the workspace server.
		if(logLineCounter >= maxLineCount){
			String message = MessageFormat.format(Messages.getMessage("Ruleflow.Test.Log.Message.txt"), getCurrentWorkspaceServerName());
			logs.append(message).append(LINE_SEPARATOR);
		}
		return logs.toString();
	}
	
	/**
	 * Run SAS Statement via the WorkSpace server
	 * @param sasCodes, the codes to run
	 * @param isLogging, flag to turn on/off sas log, and append the logs into global variable "sasLog"
	 * @param throwSasError, flag to turn on/off sas error exception throwing
	 * @throws GeneralServiceExceptionHolder
	 */
	public void runSASStatement(String sasCodes, Boolean isLogging, Boolean throwSasError) throws GeneralServiceExceptionHolder {
		// Each call gets its own language service and destroys it in the finally block. Every
		// failure comes out as SASDecisionDataServiceException, including the RuntimeException
		// raised below for SAS errors and an unboxing failure when either Boolean flag is null.
		logger.debug("sasCodes to run:\n" + sasCodes);
		
		// preCode and endCode stay empty, so the submitted text is exactly sasCodes.
		StringBuilder preCode = new StringBuilder();
		StringBuilder endCode = new StringBuilder();
		LanguageServiceInterface languageService = null;
		try {
			languageService = workspace.getLanguageService(null);

			sasCodes = preCode.toString() + sasCodes + endCode.toString();
			SubmitType code = new SubmitType();
			code.setSourceLine(sasCodes);
			languageService.submit(code);
			// Append the SAS log if requested
			if(isLogging){
				sasLog.append(printSASLogWithSpecifiedCount(languageService));					
			}
			// If sas error in sas code, throw the exception back to upper level function
			if(throwSasError){
				SASLogSummary sasLogSummary = languageService.getSASLogSummary();
				List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
				if (sasErrors.size() > 0) {
					// Has SAS Errors
					throw new RuntimeException(sasErrors.toString());			
				}
			}
		}
		catch (MutatedException e) {
			e.printStackTrace();
			// MutatedException is reported with the encoding-error message key and code 23 rather
			// than wrapped like other failures.
			throw new SASDecisionDataServiceException("Ruleflow.Test.content.encodingError.Message.txt", 23);
		} catch (Exception ex) {
			
			throw new SASDecisionDataServiceException(ex);
		}
		finally {
			if (null != languageService) {
				languageService.destroy();
			}
		}
	}

	/**
	 * "Decimal" or "Date" give NUMERIC, "Datagrid" or any other text gives CHARACTER; a null type
	 * logs and returns "", which matches no column type, so validation reports that term as
	 * mismatched.
	 */
	private String getMappedType(VocabularyTerm term) throws Exception {
		String type = term.getVocabTermDataTypeTxt();
		if (null == type) {
			logger.error("The type of term should not be null. ");
			return "";
		}

		if (type.equals(DATETIME_TYPE) || type.equals(DATE_TYPE)
				|| type.equals(INTEGER_TYPE) || type.equals(DECIMAL_TYPE)
				|| type.equals(BOOLEAN_TYPE)) {
			return NUMERIC_TYPE;
		}
		else {
			return CHARACTER_TYPE;
		}
	}

	/**
	 * Runs proc contents on the input data set, builds a term-name-to-alias map from the test
	 * case, and returns one message per term with no matching column or a wrong column type; an
	 * empty list means every term matched. It also fills columnMap, which getInsertMappingDataset
	 * needs.
	 */
	public List<String> _validateInputDataset(Set<VocabularyTerm> inputTerms)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder, Exception {
		List<String> unqualifiedTermInfoList = new ArrayList<String>();
		columnMap = getAllColumnMap();
		List<String> columnNames = new ArrayList<String>(columnMap.keySet());
		List<RuleFlowTestInputMapDTO> inputmaps = this.testCase.getRuleFlowTestInputMap();
		Map<String, String> inputMap = new HashMap<String, String>();
		// If two mappings name the same term, the later one wins.
		for(RuleFlowTestInputMapDTO ruleFlowTestInputMapDTO:inputmaps){
			inputMap.put(ruleFlowTestInputMapDTO.getVocabularyTerm().getVocabTermNm(), ruleFlowTestInputMapDTO.getInputDataSourceVariableName());
		}
		// Store unqualified term information in {data set column name , data set column type} <--> {vocabulary term name , vocabulary term data type}
		// format in the list if existed
		for (VocabularyTerm term : inputTerms) {
			String message = validateOneTerm(columnNames, term, columnMap, inputMap);
			if (message != null) {
				unqualifiedTermInfoList.add(message);
			}
		}				
		
		return unqualifiedTermInfoList;
	}
	
	/**
	 * @param columnNames
	 * @param inputTerm
	 * @param columnMap
	 * @param inputMap 
	 * @return the unqualified term information, or null if the term matches a column
	 */
	private String validateOneTerm(List<String> columnNames, VocabularyTerm inputTerm,
			Map<String, TableTermDescription> columnMap, Map<String, String> inputMap) throws Exception {
		StringBuilder message = new StringBuilder();
		// taking into account the data source alias
		String termNameAlias = inputMap.get(inputTerm.getVocabTermNm());
		// Column names match the term name or its alias ignoring case; equalsIgnoreCase returns
		// false for a null alias. The first matching column decides the result at once, and
		// because the names come from a HashMap's key set that order is unspecified.
		for (String columnName : columnNames) {
			// The column names does not have to be case sensitive for comparison, but type has to be an exact match 
			if (columnName.equalsIgnoreCase(inputTerm.getVocabTermNm()) || 
				columnName.equalsIgnoreCase(termNameAlias)) {
				// Keys are already upper case, so the lookup finds the entry; the type must equal
				// exactly: a CHARACTER column for a Decimal term fails.
				if ( columnMap.get(columnName.toUpperCase())!=null && 
						columnMap.get(columnName.toUpperCase()).type.equals(getMappedType(inputTerm))) {
					return null;
	    		}
				else {
				    // Mismatch text such as "{orders , AMOUNT , CHARACTER} <--> {Amount ,
				    // Decimal}", with the string type name shown as Character.
				    message.append("{")
				    .append(inputDatasetName).append(" , ").append(columnName).append(" , ")
				    .append(columnMap.get(columnName.toUpperCase()).type).append("}")
				    .append(" <--> ")
				    .append("{")
				    .append(inputTerm.getVocabTermNm())
				    .append(" , ")
				    .append(inputTerm.getVocabTermDataTypeTxt().replace(
				    		VocabularyTerm.DATA_TYPE_STRING, "Character"))
				    .append("}");
					// Found a term but NOT type matches
					return message.toString();
				}
			}
		}
		// Reached only when no column matched by name or alias, e.g. "{null} <--> {Region ,
		// Character}".
		message.append("{null}").append(" <--> ")
	    .append("{").append(inputTerm.getVocabTermNm()).append(" , ")
	    .append(inputTerm.getVocabTermDataTypeTxt().replace(VocabularyTerm.DATA_TYPE_STRING, "Character"))
	    .append("}"); 
	    // Do not find any matches
		return message.toString();
	}

	/**
	 * Submits proc contents with logging on and SAS errors not raised, then reads work.metadata
	 * row by row; each row describes one input column. Results go into the columnMap field, which
	 * is also the returned map.
	 */
	private Map<String, TableTermDescription> getAllColumnMap()
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {
		StringBuilder sasCodes = new StringBuilder();
		String inputDataset = getInputDatasetReference();
		sasCodes.append("proc contents data=" + inputDataset
				+ " out=work.metadata noprint;run;");
		runSASStatement(sasCodes.toString(), true, false);

		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;
		try {
			dataService = workspace.getDataService(null);

			UseLibref useLibref = new UseLibref();
			// proc contents wrote its output to work.metadata, so that table is opened read-only
			// from the work library.
			useLibref.setLibrefName("work");
			useLibref.setListeningForEvents(false);

			libref = dataService.useLibref(useLibref);

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName("metadata");
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);

			dataset = libref.openDataset(openDataset);
			dataset.setViewByColumn(false);

			// Only one view of up to 10000 rows is read, so at most 10000 input columns are
			// described.
			dataset.setViewSize(BigInteger.valueOf(10000));
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger
					.valueOf(1));

			List<RowType> rows = rowView.getRows();
			TableTermDescription ttD;

			for (int i = 0; i < rows.size(); i++) {
				ttD = new TableTermDescription();
				RowType row = rows.get(i);
				BigInteger rowNumber = row.getRowNumber();
				logger.debug("Row number:" + rowNumber);

				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();

				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					String cellContent = cell.getContent();

					logger.debug("Column name:" + cell.getColumnName());
					logger.debug("Column value:" + cell.getContent());

					String columnName = cell.getColumnName();
					if (columnName != null) {
						if (columnName.equals(DATASET_COLUMN_NAME)) {
							// The entry enters the map as soon as its NAME cell is seen; later
							// cells change the same object, so cell order within the row does not
							// matter.
							ttD.name = cellContent;
							columnMap.put(ttD.name.trim().toUpperCase(), ttD);
						} else if (columnName.equals(DATASET_COLUMN_INFORMAT)) {
							ttD.informat = cell.getContent().trim();
						} else if (columnName.equals(DATASET_COLUMN_LENGTH)) {
							// LENGTH comes as numeric text; Double.valueOf then intValue keeps the
							// whole part, so "200" gives 200.
							ttD.length = (Double.valueOf(cell.getContent()))
									.intValue();
						} else if (columnName.equals(DATASET_COLUMN_FORMAT)) {
							ttD.format = cell.getContent().trim();
						} else if (columnName.equals(DATASET_COLUMN_TYPE)) {
							// A TYPE outside 1 and 2 leaves type null.
							float type = Float.parseFloat(cellContent);
							if (Math.abs(type - 1) < EPSILON) {
								ttD.type = NUMERIC_TYPE;
							}
							else if (Math.abs(type - 2) < EPSILON) {
								ttD.type = CHARACTER_TYPE;
							}
						}
					}
				}

			}
		} finally {
			// Released in reverse order of acquisition even when reading fails.
			if (null != dataset) {
				dataset.destroy();
			}
			if (null != libref) {
				libref.destroy();
			}
			if (null != dataService) {
				dataService.destroy();
			}
		}
		return columnMap;
	}

	/**
	 * 
	 * @param saveResults
	 * @return a string of the 3 fixed table statements for the input stored
	 *         datasets
	 * @throws Exception
	 */
	private String getData4ThreeFixedTables(boolean saveResults) throws Exception {

		// Builds the fixed mapping rows for the three rule-fire tables, ids 1, 2 and 6, 27 rows in
		// all; no row targets id 3. Each row has the same source and target name, the "output"
		// role, C or N type, a length, and a format and informat.
		StringBuilder insertSASStatement = new StringBuilder();

		// Rule action fire table, id 1: 13 columns, numeric ones 8 bytes and character ones 100,
		// except ENTITY_PRIMARY_KEY at 1024.
		String insertStatement = getOneInsertStatement("RULE_ACTION_FIRE_ID",
				"RULE_ACTION_FIRE_ID", "output",
				DATASET_ID_FOR_RULE_FIRED, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_SET_SK", "RULE_SET_SK",
				"output", DATASET_ID_FOR_RULE_FIRED, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_SET_NM", "RULE_SET_NM",
				"output", DATASET_ID_FOR_RULE_FIRED, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_SK", "RULE_SK", "output",
				DATASET_ID_FOR_RULE_FIRED, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_NM", "RULE_NM", "output",
				DATASET_ID_FOR_RULE_FIRED, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("DEPLMT_SK", "DEPLMT_SK",
				"output", DATASET_ID_FOR_RULE_FIRED, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_FLOW_SK",
				"RULE_FLOW_SK", "output", DATASET_ID_FOR_RULE_FIRED, "N", "8",
				"", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_FLOW_NM",
				"RULE_FLOW_NM", "output", DATASET_ID_FOR_RULE_FIRED, "C", "100",
				"", "", saveResults);
		insertSASStatement.append(insertStatement);

		// Carries nldatm. as format and informat so the column holds datetimes; TRANSACTION_DTTM
		// below does the same.
		insertStatement = getOneInsertStatement("RULE_FIRE_DTTM",
				"RULE_FIRE_DTTM", "output", DATASET_ID_FOR_RULE_FIRED, "N", "8",
				DATETIME_FORMAT, DATETIME_FORMAT, saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("DEPLMT_EXECUTION_ID",
				"DEPLMT_EXECUTION_ID", "output", DATASET_ID_FOR_RULE_FIRED,
				"C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("ENTITY_PRIMARY_KEY",
				"ENTITY_PRIMARY_KEY", "output", DATASET_ID_FOR_RULE_FIRED, "C",
				"1024", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("TRANSACTION_DTTM",
				"TRANSACTION_DTTM", "output", DATASET_ID_FOR_RULE_FIRED, "N",
				"8", DATETIME_FORMAT, DATETIME_FORMAT, saveResults);
		insertSASStatement.append(insertStatement);
		
		insertStatement = getOneInsertStatement("_RECORDSEQUENCEKEY",
				"_RECORDSEQUENCEKEY", "output", DATASET_ID_FOR_RULE_FIRED, "N",
				"8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		// Deployment execution table, id 2: 7 columns, with TEST_FLG a single character and
		// TRANSACTION_MODE_CD 20.
		insertStatement = getOneInsertStatement("DEPLMT_SK", "DEPLMT_SK",
				"output", DATASET_ID_FOR_DEPLOYMENT_EXEC, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("DEPLMT_NM", "DEPLMT_NM",
				"output", DATASET_ID_FOR_DEPLOYMENT_EXEC, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("TRANSACTION_MODE_CD",
				"TRANSACTION_MODE_CD", "output", DATASET_ID_FOR_DEPLOYMENT_EXEC,
				"C", "20", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RECORDS_PROCESSED_NO",
				"RECORDS_PROCESSED_NO", "output", DATASET_ID_FOR_DEPLOYMENT_EXEC,
				"N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("TEST_FLG",
				"TEST_FLG", "output", DATASET_ID_FOR_DEPLOYMENT_EXEC,
				"C", "1", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("START_DTTM", "START_DTTM",
				"output", DATASET_ID_FOR_DEPLOYMENT_EXEC, "N", "8",
				DATETIME_FORMAT, " " + DATETIME_FORMAT, saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("END_DTTM", "END_DTTM",
				"output", DATASET_ID_FOR_DEPLOYMENT_EXEC, "N", "8",
				DATETIME_FORMAT, DATETIME_FORMAT, saveResults);
		insertSASStatement.append(insertStatement);

		// Rule fired summary table, id 6: 7 columns ending with the numeric ruleFiredCount.
		insertStatement = getOneInsertStatement("RULE_SK", "RULE_SK", "output",
				DATASET_ID_FOR_RULE_FIRED_SUMMARY, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_NM", "RULE_NM", "output",
				DATASET_ID_FOR_RULE_FIRED_SUMMARY, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_SET_SK", "RULE_SET_SK",
				"output", DATASET_ID_FOR_RULE_FIRED_SUMMARY, "N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_SET_NM", "RULE_SET_NM",
				"output", DATASET_ID_FOR_RULE_FIRED_SUMMARY, "C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_FLOW_SK",
				"RULE_FLOW_SK", "output", DATASET_ID_FOR_RULE_FIRED_SUMMARY,
				"N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("RULE_FLOW_NM",
				"RULE_FLOW_NM", "output", DATASET_ID_FOR_RULE_FIRED_SUMMARY,
				"C", "100", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		insertStatement = getOneInsertStatement("ruleFiredCount",
				"ruleFiredCount", "output", DATASET_ID_FOR_RULE_FIRED_SUMMARY,
				"N", "8", "", "", saveResults);
		insertSASStatement.append(insertStatement);

		return insertSASStatement.toString();
	}

	/**
	 * Runs caller-supplied setup code with its log kept and SAS errors not raised; its log lines
	 * count against the same budget as later steps.
	 */
	public void insertPreCodes(String preCodes) throws GeneralServiceExceptionHolder {
		runSASStatement(preCodes, true, false);
	}

	/**
	 * 
	 * @param inputTermList
	 * @param outputTermList
	 * @param saveResults
	 * @return the insert SAS statements for all the mapping datasets
	 * @throws Exception
	 */
	public String getInsertMappingDataset(Set<VocabularyTerm> inputTermList,
			Set<VocabularyTerm> outputTermList, boolean saveResults) throws Exception {
		// Builds one "proc sql; insert into work.MAPPING" statement: fixed rule-fire rows first,
		// then a row per input term and a row per output term, each formatted by the generator,
		// closed by ";" and "quit;". It needs columnMap from _validateInputDataset and changes its
		// entries' format and informat in place.
		StringBuilder insertMappingSASStatement = new StringBuilder();
		insertMappingSASStatement.append("proc sql;\n");
		insertMappingSASStatement.append("insert into ").append(MAPPING_DATASET)
				.append("\n");
		String fixedTablesStatement = getData4ThreeFixedTables(saveResults);
		insertMappingSASStatement.append(fixedTablesStatement.toString());
		List<RuleFlowTestInputMapDTO> inputmaps = this.testCase.getRuleFlowTestInputMap();
		Map<String, String> inputMap = new HashMap<String, String>();
		for(RuleFlowTestInputMapDTO ruleFlowTestInputMapDTO:inputmaps){
			inputMap.put(ruleFlowTestInputMapDTO.getVocabularyTerm().getVocabTermNm(), ruleFlowTestInputMapDTO.getInputDataSourceVariableName());
		}

		for (VocabularyTerm inputTerm : inputTermList) {
			// taking into account the input data set alias
			String columnName = inputMap.get(inputTerm.getVocabTermNm());
			if (columnName==null) {
				columnName = inputTerm.getVocabTermNm();
			}
			// Every input term must already have passed validation, because a column not in
			// columnMap leaves this null.
			TableTermDescription tempInputTTD = columnMap.get(columnName.toUpperCase());
			// Date and Datetime terms get nldate. or nldatm. with the informat cleared; other
			// terms keep their informat but lose their format.
			if (DATE_TYPE.equals(inputTerm.getVocabTermDataTypeTxt())) {
				tempInputTTD.format = DATE_FORMAT;
				tempInputTTD.informat = "";
			}
			else if (DATETIME_TYPE.equals(inputTerm.getVocabTermDataTypeTxt())) {
				tempInputTTD.format = DATETIME_FORMAT;
				tempInputTTD.informat = "";
			}
			else {
				tempInputTTD.format = "";
			}

			// Source column name and target term name can differ; the type code is N only for
			// NUMERIC, and the length comes from proc contents.
			String insertStatement = getOneInsertStatement(
					columnName,                                        // Column name aliasing "XXXXXX" as YYYYY
					inputTerm.getVocabTermNm(), // Name (YYYY)
					"input",
					DATASET_ID_FOR_INPUT,
					(tempInputTTD.type.compareTo(NUMERIC_TYPE) == 0) ? "N" : "C",
					(Integer.valueOf(tempInputTTD.length)).toString(),
					tempInputTTD.format, tempInputTTD.informat, saveResults);
			insertMappingSASStatement.append(insertStatement);
		}

		// Retrieve character length configuration
		int characterLength = getCharacterLengthConfiguration();
		for (VocabularyTerm outputTerm : outputTermList) {
			TableTermDescription tempOutputTTD;
			/*  The column map doesn't necessarily contain a column with a name that matches outputTerm.
			 *  Use the outputTerm to fill in property information missing in columnMap.
			*/ 
			tempOutputTTD = (TableTermDescription) columnMap.get(outputTerm.getVocabTermNm().toUpperCase());
			// An output term with no column gets a new entry, kept in columnMap so a later call
			// reuses it. A Decimal term "score" becomes NUMERIC with length 8, a string term
			// "reason" CHARACTER with the configured length, 100 by default.
			if (tempOutputTTD==null) {
				tempOutputTTD = new TableTermDescription();
				tempOutputTTD.name = outputTerm.getVocabTermNm();
				columnMap.put(tempOutputTTD.name.toUpperCase(), tempOutputTTD);
				if (DATE_TYPE.equals(outputTerm.getVocabTermDataTypeTxt())) {
					tempOutputTTD.format = DATE_FORMAT;
				}
				else if (DATETIME_TYPE.equals(outputTerm.getVocabTermDataTypeTxt())) {
					tempOutputTTD.format = DATETIME_FORMAT;
				}
				else {
					tempOutputTTD.format = "";
				}
				tempOutputTTD.informat = "";
				tempOutputTTD.type     = getMappedType(outputTerm);
				tempOutputTTD.length = tempOutputTTD.type.equals(NUMERIC_TYPE) ? 8 : characterLength;
			}
			// Applied to new and existing entries alike, so an input column reused as an output
			// has its format replaced. A Datagrid term gets 32767, the largest SAS character
			// length, and keeps its format.
			if (DATE_TYPE.equals(outputTerm.getVocabTermDataTypeTxt())) {
				tempOutputTTD.format = DATE_FORMAT;
				tempOutputTTD.informat = "";
			}
			else if (DATETIME_TYPE.equals(outputTerm.getVocabTermDataTypeTxt())) {
				tempOutputTTD.format = DATETIME_FORMAT;
				tempOutputTTD.informat = "";
			}
			else if (DATAGRID_TYPE .equals(outputTerm.getVocabTermDataTypeTxt())){
				// Set the max charecter length for the Datagrid term type
				tempOutputTTD.length = 32767;
			}
			else {
				tempOutputTTD.format = "";
			}

			String insertStatement = getOneInsertStatement(
					outputTerm.getVocabTermNm(),        // Name
					outputTerm.getVocabTermNm(),        // Alias
					"output",
					DATASET_ID_FOR_OUTPUT,
					(tempOutputTTD.type.equals(NUMERIC_TYPE)) ? "N" : "C",
					Integer.valueOf(tempOutputTTD.length).toString(),
					tempOutputTTD.format,
					tempOutputTTD.informat, saveResults);
			insertMappingSASStatement.append(insertStatement);

		}
		insertMappingSASStatement.append(";");
		insertMappingSASStatement.append("quit;\n");
		
		// The whole statement is logged at info level.
		logger.info(insertMappingSASStatement.toString());

		return insertMappingSASStatement.toString();
	}

	private String getOneInsertStatement(String columnName, String termid,
			String type, int datasetId, String colType, String colLength,
			String colFormat, String colInformat, boolean saveResults) throws Exception {
		// With test name "T1" and saveResults true: id 1 gives "lib4Rst.T1_r", id 5 gives
		// "lib4Rst.t1_o", id 3 gives "lib4Rst.DCM_DEPLMT_EXEC_PARAMETER", and id 4 always gives
		// the lib4test input reference. An id outside 1 to 6 is only logged and a null table name
		// is passed on.
		String tableName = null;
		switch (datasetId) {
		case DATASET_ID_FOR_RULE_FIRED:
			tableName = (saveResults ? SAVED_OUTPUT_PREFIX : DEFAULT_OUTPUT_PREFIX)
					+ getRuleFireStoredDSName(this.ruleflowSk.longValue(),
					RuleFiredDataset.DCM_RULE_ACTION_FIRE_DS);
			break;
		case DATASET_ID_FOR_DEPLOYMENT_EXEC:
			tableName = (saveResults ? SAVED_OUTPUT_PREFIX : DEFAULT_OUTPUT_PREFIX)
					+ getRuleFireStoredDSName(this.ruleflowSk.longValue(),
					RuleFiredDataset.DCM_DEPLOYMENT_EXECUTION_DS);			
			break;
		case DATA_SET_ID_FOR_DEPLOYMENT_EXEC_PARAM:
			tableName = (saveResults ? SAVED_OUTPUT_PREFIX : DEFAULT_OUTPUT_PREFIX)
					+ RuleFiredDataset.DCM_DEPLMT_EXEC_PARAMETER;				

			break;
		case DATASET_ID_FOR_INPUT:
			// The input data set is read from the input library
			tableName = getInputDatasetReference();
			break;
		case DATASET_ID_FOR_OUTPUT:
			tableName = (saveResults ? SAVED_OUTPUT_PREFIX : DEFAULT_OUTPUT_PREFIX) + getOutputStoredDatasetName();
			break;
		case DATASET_ID_FOR_RULE_FIRED_SUMMARY:
			tableName = (saveResults ? SAVED_OUTPUT_PREFIX : DEFAULT_OUTPUT_PREFIX)
					+ getRuleFireStoredDSName(this.ruleflowSk.longValue(),
					RuleFiredDataset.DCM_RULE_FIRED_SUMMARY_DS);
			break;
		default:
			logger.debug("The datasetId is wrong in method getOneInsertStatement()");
			break;
		}

		// The generator formats the actual row text; the id is passed as its decimal string.
		String insertStatement = velocityGenerator.getTermMappingStatement(tableName,
				columnName, termid, type, (new Integer(datasetId)).toString(),
				colType, colLength, colFormat, colInformat);
		return insertStatement;
	}

	/**
	 * Returns the generator's column mapping text; needs initializeWorkspace.
	 */
	public String createColumnMapping() throws Exception {
		String columnMapping = velocityGenerator.getColumnMapping();
		return columnMapping;
	}

	/**
	 * Emits a data step that writes freshly generated code into the test's _c.sas file through the
	 * RuleFlow fileref. It uses utf-8 and LRECL 32767. The code is placed in a datalines4 block
	 * ended by ";;;;", so semicolons inside it are kept, but a code line made of exactly four
	 * semicolons would end the block.
	 */
	public String getDeployGeneratedSASCode() throws Exception {
		String encoding = "utf-8";
		logger.debug("SAS Session encoding:"+encoding);
		String code = createSASCode();
		String fileLocation = getSasCodeLocation();
		StringBuilder SASCodes = new StringBuilder();
		SASCodes.append("filename ").append(RULEFLOW_SAS_CODE).append(" \"")
				.append(fileLocation).append("\"")
				.append(" LRECL = 32767 encoding=\"").append(encoding).append("\";").append(LINE_SEPARATOR)
				.append("data _null_;").append(LINE_SEPARATOR).append("file ").append(RULEFLOW_SAS_CODE).append(";")
				.append(LINE_SEPARATOR).append("input;").append(LINE_SEPARATOR).append("put _infile_;")
				.append(LINE_SEPARATOR).append("datalines4;").append(LINE_SEPARATOR).append(code)
				.append(";;;;").append(LINE_SEPARATOR).append("run;").append(LINE_SEPARATOR);
		return SASCodes.toString();
	}

	// <test location>/<test name>_c.sas
	private String getSasCodeLocation() {
		// Keeps the test name's case, e.g. "/tests/42/T1_c.sas"; the _e.log path below is built
		// the same way.
		StringBuilder sb = new StringBuilder();
		sb.append(getTestCodeGenLocationPath()).append("/")
				.append(this.testCase.getRuleFlowTestNm()).append("_c.sas");
		return sb.toString();
	}

	// <test location>/<test name>_e.log
	private String getSasLogLocation() {
		StringBuilder sb = new StringBuilder();
		sb.append(getTestCodeGenLocationPath()).append("/")
				.append(this.testCase.getRuleFlowTestNm()).append("_e.log");
		return sb.toString();
	}

	private String createSASCode() throws Exception {
		// Asks the generator for new code on every call; both getDeployGeneratedSASCode and
		// createSASCodeFile come through here.
		String code = velocityGenerator.generateRuleFlowCode();
		logger.debug("createSASCode:" + code);
		return code;
	}

	private String getRuleFiredSummaryTableName() {
		StringBuilder sb = new StringBuilder();
		// Lower-cased as a whole: "T1" gives "t1_s", used as a lib4Rst table name and as a
		// .sas7bdat file name.
		sb.append(this.testCase.getRuleFlowTestNm()).append("_s");
		return sb.toString().toLowerCase();
	}

	public String getRunMacroStatement() throws GeneralServiceExceptionHolder,
			com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder, UnsupportedOperationExceptionHolder {
		// The input name is checked below before any code text is built, so a bad name throws
		// before anything is returned.
		this.debugCodeFile = UUID.randomUUID().toString() + ".sas";
		String inputTable = getInputDatasetReference();
		String mappingDataset = MAPPING_DATASET;
		String fileLocation = getSasCodeLocation();
		
		StringBuilder SASCodes = new StringBuilder();
		// Builds the code that points fileref brm at the saved code file, sets
		// BRM_MULTIPLY_BY_DEFAULT=Y and calls
		// %brm_rule_flow(inputtable=lib4test.orders,mapping=work.MAPPING,filelocation=brm,RuleFire=Y).
		// The code file and work.MAPPING must already exist in this workspace when it runs.
		SASCodes.append("filename brm \"").append(fileLocation).append("\"")
				.append(" encoding=\"utf-8\";\n")
				.append("%let BRM_MULTIPLY_BY_DEFAULT=Y;\n")
				.append("%brm_rule_flow(").append("inputtable=").append(inputTable + ",")
				.append("mapping=").append(mappingDataset + ",")
				.append("filelocation=").append("brm,")
				.append("RuleFire=Y")
				.append(");\n");

		return SASCodes.toString();
	}

	public String getTestCodeGenLocationPath() {
		// Falls back on the default base directory plus the key when neither folder configuration
		// nor a found library has set the location; the result is cached in the field.
		if (this.testLibraryOutputLocation==null) {
			this.testLibraryOutputLocation = SASServiceHandle.getOutputLibraryBaseDir() + this.ruleflowSk; 
		}
		logger.debug("debug --> getTestCodeGenLocationPath"+
				this.testLibraryOutputLocation);
		return this.testLibraryOutputLocation;
	}
	
	public String getTestLibraryMetadataPath() {
		return this.testLibraryMetadataPath;
	}

	/**
	 * @return the brm log line length
	 */
	private int getTestLogLength() {
		// Reads brm.loglinelength from the component settings; a missing or blank value gives
		// 1000, and text that is not a number, even with spaces around it, makes parseInt throw.
		int length = 1000; // default length
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String length_str = settings.getProperty("brm.loglinelength");
		logger.debug("brm.loglinelength:"+length_str);
		if (length_str==null || length_str.trim().length()<1) {
			return length;
		}
		return Integer.parseInt(length_str);
	}

	/**
	 * @return the brm testing character type length, which may be different than
	 *         the actual data set length
	 */
	private int getCharacterLengthConfiguration() {
		// Reads brm.testing.char.length.override; missing or blank gives 100, and text that is not
		// a number makes parseInt throw.
		int length = 100; // default length

		ConfigurationServiceInterface service = RuleStudioServiceUtil
				.getConfigService();

		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String length_str = settings.getProperty("brm.testing.char.length.override");
		
		logger.debug("brm.testing.char.length.override:"+length_str);

		if (length_str == null || length_str.trim().length() < 1) {
			return length;
		}

		return Integer.parseInt(length_str);
	}

	public List<DatasetColumnDTO> getRuleFireGraphicalSummaryData()
			throws ResultSetViewingServiceExceptionHolder,
			GeneralServiceExceptionHolder, IllegalArgumentExceptionHolder {
		// Reads lib4Rst.<test>_s into one DTO per column; when the table cannot be opened it
		// returns an empty list.
		List<DatasetColumnDTO> out = new ArrayList<DatasetColumnDTO>();

		DatasetServiceInterface dataset = null;
		try {
			dataset = getDataServiceInterface(LIB_NAME_FOR_RESULT_DATASET, getRuleFiredSummaryTableName());
			
			if (dataset==null) {
				return out;
			}
			
			BigInteger recordCount = dataset.getResultSetRowCount();
			logger.debug("Row count:" + recordCount);

			// A column-wise view is read first only to get the column names in order.
			dataset.setViewByColumn(true);

			ResultSetViewType  columnView = dataset.viewAbsolute(BigInteger.valueOf(1));
			List<ColumnType>   columns = columnView.getColumns();
			logger.debug("Column count:" + columns.size());
			DatasetColumnDTO   datasetColumn;
			for (int i = 0; i < columns.size(); i++) {
				ColumnType column = columns.get(i);
				String columnName = column.getColumnName();
				logger.debug("Column name:" + columnName);
				datasetColumn = new DatasetColumnDTO();
				datasetColumn.setColumnName(columnName);
				out.add(datasetColumn);
			}

			// Rows are then read without a setViewSize call, so their count follows the dataset
			// service's default view size.
			dataset.setViewByColumn(false);
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger.valueOf(1));
			List<RowType>     rows    = rowView.getRows();
			for (int i = 0; i < rows.size(); i++) {
				RowType row = rows.get(i);
				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();
				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					// Each cell goes to the column at the same position, so row cells must come in
					// the same order as the column view.
					out.get(j).getColumnValues().add(cell.getContent());
				}
			}
		} finally {
			if (dataset!=null) {
				dataset.destroy();
			}
		}

		return out;

	}
	
	public List<DatasetColumnDTO> getOutputOrFiredTable(Boolean isOutputDataset, Set<VocabularyTerm> outputTerms)
			throws GeneralServiceExceptionHolder, ResultSetViewingServiceExceptionHolder, IllegalArgumentExceptionHolder {
		// Reads lib4Rst.<test lower>_o when isOutputDataset is true, else lib4Rst.<test>_r, into
		// one DTO per column. Date-like values are turned into text and other values trimmed; when
		// the table cannot be opened it returns an empty list.
		List<DatasetColumnDTO> out = new ArrayList<DatasetColumnDTO>();
		DatasetServiceInterface dataset = null;
		try {
			// Swap out table
			String datasetName;
			if(isOutputDataset){
				datasetName = getOutputStoredDatasetName();
			}else {
				datasetName = getRuleFireStoredDSName(this.ruleflowSk, RuleFiredDataset.DCM_RULE_ACTION_FIRE_DS);
			}
			dataset = getDataServiceInterface(LIB_NAME_FOR_RESULT_DATASET, datasetName);

			if (dataset==null) {
				return out;
			}

			BigInteger recordCount = dataset.getResultSetRowCount();
			logger.debug("Row count:" + recordCount);

			dataset.setViewByColumn(true);

			ResultSetViewType  columnView = dataset.viewAbsolute(BigInteger.valueOf(1));
			List<ColumnType>   columns = columnView.getColumns();
			logger.debug("Column count:" + columns.size());
			DatasetColumnDTO   datasetColumn;
			for (int i = 0; i < columns.size(); i++) {
				ColumnType column = columns.get(i);
				String columnName = column.getColumnName();
				logger.debug("Column name:" + columnName);
				datasetColumn = new DatasetColumnDTO();
				datasetColumn.setColumnName(columnName);
				out.add(datasetColumn);
			}

			dataset.setViewByColumn(false);
			// Rows read are capped by the configured maximum: 50 rows with a limit of 1000 read
			// 50, 5000 rows read 1000.
			int maxRowCount = Math.min(recordCount.intValue(), SASServiceHandle.getBRMMaxRowCount());
			
			dataset.setViewSize(BigInteger.valueOf(maxRowCount));
			
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger.valueOf(1));
			List<RowType>     rows    = rowView.getRows();
			for (int i = 0; i < rows.size(); i++) {
				RowType row = rows.get(i);
				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();
				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					String columnName = cell.getColumnName();
					String cellContent = cell.getContent();
					
					// Workaround to convert the date time value using the default format to Java.
					if (!isOutputDataset && 
							null != cellContent && columnName != null &&
							(columnName.equalsIgnoreCase("RULE_FIRE_DTTM") ||	columnName.equalsIgnoreCase("TRANSACTION_DTTM"))) {
						// SAS datetimes count seconds and SAS dates count days from 1 January
						// 1960; after conversion to Java epoch milliseconds they are shown in the
						// JVM's default time zone.
						Double doubleContent = Double.parseDouble(cellContent);
						long javaDate = SASDateTimeFormat.SASDateTimeToJavaDate(doubleContent);
						Date d = new Date(javaDate);
						DateFormat dateFormat = new SimpleDateFormat(DATETIME_CONSTANT);
						String formatted = dateFormat.format(d);
						out.get(j).getColumnValues().add(formatted);
					}
					else if (isOutputDataset && null != cellContent) {
						// check to see if the vocabTerm is a date/datetime
						boolean termFound = false;
						// Every output term whose name matches the column ignoring case adds a
						// value, so conversion follows that term's data type.
						for (VocabularyTerm term : outputTerms) {
							// Conversion of output table
							if (term.getVocabTermNm().equalsIgnoreCase(columnName)) {
								termFound = true;
								String vocabTermDataType = term.getVocabTermDataTypeTxt();
								if (DATE_TYPE.equals(vocabTermDataType)) {
									Double doubleContent = Double.parseDouble(cellContent);
									long javaDate = SASDateTimeFormat.SASDateToJavaDate(doubleContent);
									Date d = new Date(javaDate);
									DateFormat dateFormat = new SimpleDateFormat(DATE_CONSTANT);
									String formatted = dateFormat.format(d);
									out.get(j).getColumnValues().add(formatted);
								}
								else if (DATETIME_TYPE.equals(vocabTermDataType)) {
									Double doubleContent = Double.parseDouble(cellContent);
									long javaDate = SASDateTimeFormat.SASDateTimeToJavaDate(doubleContent);
									Date d = new Date(javaDate);
									DateFormat dateFormat = new SimpleDateFormat(DATETIME_CONSTANT);
									String formatted = dateFormat.format(d);
									out.get(j).getColumnValues().add(formatted);
								}
								else {
									// Add the value in plain text format
									out.get(j).getColumnValues().add(cellContent.trim());		
								}
							}
						}
						// A column of no output term, such as a copied input column, keeps its plain value
						if (!termFound) {
							out.get(j).getColumnValues().add(cellContent.trim());
						}
					}
					else {
						// Add the value in plain text format
						out.get(j).getColumnValues().add((cellContent != null)? cellContent.trim() : cellContent);
					}
					
				}	
			}
		} finally {
			if (dataset!=null) {
				dataset.destroy();
			}
		}
		return out;
	}
	
	
	/**
	 * @return the name of the Output Stored Dataset
	 */
	private String getOutputStoredDatasetName() {
		// Lower-cased: test "Test_A" gives "test_a_o".
		return this.testCase.getRuleFlowTestNm().toLowerCase() + "_o";
	}
	
	/**
	 * @param libraryName
	 * @param datasetName
	 * @return the dataset interface
	 * @throws GeneralServiceExceptionHolder
	 * @throws ResultSetViewingServiceExceptionHolder
	 * @throws IllegalArgumentExceptionHolder
	 */
	private DatasetServiceInterface getDataServiceInterface(String libraryName, String datasetName)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {
		// Opens a data set read-only. A null data service or libref is logged and thrown, then
		// caught below so the method returns null; a null data set is logged and null is returned
		// as well. Callers treat null as no results.
		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;

		try {
			// create new data service for specified workspace
			dataService = workspace.getDataService(null);
			if (dataService == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to locate dataservice from workspace "
						+ currentWorkspace);
				throw new GeneralServiceExceptionHolder();
			}

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName(libraryName);
			useLibref.setListeningForEvents(false);

			libref = dataService.useLibref(useLibref);
			if (libref == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to locate library " + libraryName
						+ " from workspace " + currentWorkspace);
				throw new GeneralServiceExceptionHolder();
			}

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName(datasetName);
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);

			dataset = libref.openDataset(openDataset);
			if (dataset == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to dataset " + datasetName + " within library " 
						+ libraryName + " from workspace " + currentWorkspace);
			}
		} catch (GeneralServiceExceptionHolder e) {
			logger.error(e);
			return dataset;
		} finally {
			if (libref != null) {
				libref.destroy();
			}

			if (dataService != null) {
				dataService.destroy();
			}
		}

		return dataset;
	}
	
	/**
	 * @return current workspace server name
	 */
	private String getCurrentWorkspaceServerName() {
		String currentWorkspace = (this.workspaceServerName == null) ? "System Default"
				: this.workspaceServerName;
		return currentWorkspace;
	}

	private String getRuleFireStoredDSName(long ruleFlowSk,
			RuleFiredDataset type) {
		// Keeps the test name's case: "T1" gives "T1_r", "T1_s" or "T1_e"; any other type logs an
		// error and returns "".
		String ruleFireStoredDSName = "";

		switch (type) {
		case DCM_RULE_ACTION_FIRE_DS:
			ruleFireStoredDSName = this.testCase.getRuleFlowTestNm() + "_r";
			break;

		case DCM_RULE_FIRED_SUMMARY_DS:
			ruleFireStoredDSName =  this.testCase.getRuleFlowTestNm() + "_s";
			break;

		case DCM_DEPLOYMENT_EXECUTION_DS:
			ruleFireStoredDSName = this.testCase.getRuleFlowTestNm() + "_e";
			break;
		default:
			logger.error("Incorrect rule fired dataset type is specified");
			break;
		}
		return ruleFireStoredDSName;
	}
	
	/*
	 * This method will fetch the column metadata information of the input dataset.
	 */
	public List<DatasetColumnInfoDTO> getAllColumnInfo()
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {
		// Same proc contents pass as getAllColumnMap but builds trimmed DTOs, label included, and
		// leaves columnMap alone. The log is not kept and SAS errors are raised, so a missing
		// input data set arrives as SASDecisionDataServiceException.
		List<DatasetColumnInfoDTO> allColumnInfo = new ArrayList<DatasetColumnInfoDTO>();
		StringBuilder sasCodes = new StringBuilder();
		String inputDataset = getInputDatasetReference();
		//Generate and run SAS Code of "proc contents" on the input dataset and output to a metadata table
		sasCodes.append("proc contents data=" + inputDataset
				+ " out=work.metadata noprint;run;");
		//The "proc contents" output should not be written to the SAS log results,
		//		but any errors generated by the code are thrown
		runSASStatement(sasCodes.toString(), false, true);

		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;
		try {
			dataService = workspace.getDataService(null);

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName("work");
			useLibref.setListeningForEvents(false);

			libref = dataService.useLibref(useLibref);

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName("metadata");
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);

			dataset = libref.openDataset(openDataset);
			dataset.setViewByColumn(false);

			dataset.setViewSize(BigInteger.valueOf(10000));
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger
					.valueOf(1));

			List<RowType> rows = rowView.getRows();
			for (int i = 0; i < rows.size(); i++) {
				DatasetColumnInfoDTO datasetColumnInfoDTO = new DatasetColumnInfoDTO();
				// The DTO is added before its cells are read, so each metadata row gives exactly
				// one entry, even one with no recognized cells.
				allColumnInfo.add(datasetColumnInfoDTO);
				RowType row = rows.get(i);
				BigInteger rowNumber = row.getRowNumber();
				logger.debug("Row number:" + rowNumber);

				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();

				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					//trim content so that extra spaces were not added in the table views
					String cellContent = (cell.getContent() != null) ? cell.getContent().trim() : cell.getContent();

					logger.debug("Column name:" + cell.getColumnName());
					logger.debug("Column value:" + cellContent);

					String columnName = cell.getColumnName();
					if (columnName != null) {
						if (columnName.equals(DATASET_COLUMN_NAME)) {
							datasetColumnInfoDTO.setColumnName(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_LENGTH)) {
							// Parsed from the untrimmed content; Double.valueOf ignores
							// surrounding whitespace, so "  8" gives 8.
							datasetColumnInfoDTO.setColumnLength(
									(Double.valueOf(cell.getContent())).intValue());
						} else if (columnName.equals(DATASET_COLUMN_LABEL)) {
							datasetColumnInfoDTO.setColumnDescription(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_FORMAT)) {
							datasetColumnInfoDTO.setColumnFormat(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_INFORMAT)) {
							datasetColumnInfoDTO.setColumnInformat(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_TYPE)) {
							// Only the NUMERIC (1) and CHARACTER (2) type codes are mapped.
							float type = Float.parseFloat(cellContent);
							if (Math.abs(type - 1) < EPSILON) {
								datasetColumnInfoDTO.setColumnType(NUMERIC_TYPE);
							}
							else if (Math.abs(type - 2) < EPSILON) {
								datasetColumnInfoDTO.setColumnType(CHARACTER_TYPE);
							}
						}
					}
				}

			}
		} finally {
			if (null != dataset) {
				dataset.destroy();
			}
			if (null != libref) {
				libref.destroy();
			}
			if (null != dataService) {
				dataService.destroy();
			}
		}
		return allColumnInfo;
	}

	/**
	 * @param libRefStatement
	 * @return the column information of the input dataset including domain values
	 * @throws GeneralServiceExceptionHolder
	 * @throws ResultSetViewingServiceExceptionHolder
	 * @throws IllegalArgumentExceptionHolder
	 * @throws Exception
	 */
	public List<DatasetColumnInfoDTO> getColumnsWithDomainValue(String libRefStatement)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder, Exception {
		// Submits the caller's libname statement and the %brm_get_column_info macro for the input
		// data set, then reads work.domain, which also carries LEVEL, DataType and DOMAIN columns.
		// The log is not kept and SAS errors are raised.
		List<DatasetColumnInfoDTO> allColumnInfo = new ArrayList<DatasetColumnInfoDTO>();
		StringBuilder sasCodes = new StringBuilder();
		final String outputTableName = "domain"; 

		String dataPath = getInputDatasetReference();
		// Formulate the sas statements to create the metadata out table so that it contains a column for domain values.
		sasCodes.append(libRefStatement).append(";\n");
		sasCodes.append("%").append("brm_get_column_info(data=")
			           .append(dataPath).append(");\n");
		runSASStatement(sasCodes.toString(), false, true);

		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;
		try {
			dataService = workspace.getDataService(null);

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName("work");
			useLibref.setListeningForEvents(false);

			libref = dataService.useLibref(useLibref);

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName(outputTableName);
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);

			dataset = libref.openDataset(openDataset);
			dataset.setViewByColumn(false);

			dataset.setViewSize(BigInteger.valueOf(10000));
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger.valueOf(1));

			List<RowType> rows = rowView.getRows();
			for (int i = 0; i < rows.size(); i++) {
				DatasetColumnInfoDTO datasetColumnInfoDTO = new DatasetColumnInfoDTO();
				allColumnInfo.add(datasetColumnInfoDTO);
				RowType row = rows.get(i);
				BigInteger rowNumber = row.getRowNumber();
				logger.info("Row number:" + rowNumber);

				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();

				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					//Trim content so that extra spaces were not added in the table views
					String cellContent = (cell.getContent() != null) ? cell.getContent().trim() : cell.getContent();

					logger.debug("Column name:" + cell.getColumnName());
					logger.debug("Column value:" + cellContent);

					String columnName = cell.getColumnName();
					if (columnName != null) {
						if (columnName.equals(DATASET_COLUMN_NAME)) {
							datasetColumnInfoDTO.setColumnName(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_LENGTH)) {
							datasetColumnInfoDTO.setColumnLength(
									(Double.valueOf(cell.getContent())).intValue());
						} else if (columnName.equals(DATASET_COLUMN_LABEL)) {
							datasetColumnInfoDTO.setColumnDescription(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_FORMAT)) {
							datasetColumnInfoDTO.setColumnFormat(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_INFORMAT)) {
							datasetColumnInfoDTO.setColumnInformat(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_LEVEL)) {
							datasetColumnInfoDTO.setLevel(cellContent);
						} else if (columnName.equals(DATASET_COLUMN_DATATYPE)) {
							// DataType text is taken as the column type as is, unlike the 1 or 2
							// mapping used for proc contents output.
							datasetColumnInfoDTO.setColumnType(cellContent);
						} else if (columnName.equals("DOMAIN")) {
							// A null DOMAIN cell becomes "" so the DTO never holds null there.
							String domain = (cellContent == null) ? "" : cellContent.trim();
							datasetColumnInfoDTO.setColumnDomainValue(domain);
						}
					}
				}
			}
		} finally {
			if (null != dataset) {
				dataset.destroy();
			}
			if (null != libref) {
				libref.destroy();
			}
			if (null != dataService) {
				dataService.destroy();
			}
		}
		return allColumnInfo;
	}	

	public List<Map<String, String>> getFiredRulesForOutputRecord(String recordSequenceKey)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {
		// Copies rows of lib4Rst.<test>_r whose _recordCorrelationKey equals the given key into
		// work.<test>_tmp and returns that table's content; the two key columns become text with
		// put(...,32.).
		String tmpDSName = this.testCase.getRuleFlowTestNm() + "_tmp";
		getOutputStoredDatasetName();
		String ruleFiredDSName = getRuleFireStoredDSName(this.ruleflowSk, RuleFiredDataset.DCM_RULE_ACTION_FIRE_DS);
		StringBuilder sasCode = new StringBuilder();
		sasCode.append("proc sql noprint;\n")
		       .append("create table work.").append(tmpDSName)
		       .append(" as select ")
		       // used to convert the number to char strings: put( number ,32.))
		       .append("put(b.rule_set_sk, 32.) as RULE_SET_SK,")
		       .append(" put(b.rule_Sk, 32.) as RULE_SK,")
		       .append(" b._recordCorrelationKey, b.rule_set_nm, b.rule_nm from ")
		       .append(SAVED_OUTPUT_PREFIX + ruleFiredDSName).append(" as b where b._recordCorrelationKey=\"")
		       // double the quotes so the key stays inside the SAS string literal
		       .append(StringUtils.replace(recordSequenceKey, "\"", "\"\"")).append("\";\n")
		       .append("quit;");
                    
		// Run without keeping the log or raising SAS errors.
		runSASStatement(sasCode.toString(), false, false);

		return SASServiceHandle.getDatasetContent("work", tmpDSName, workspace);
	}

	public void initBrmLib(UserContextInterface user) throws GeneralServiceExceptionHolder {
		// Submits the lib4Rst LIBNAME built by libRefOutputLocation; the user argument is not
		// read.
		String code = libRefOutputLocation();
		runSASStatement(code, false, false);
	}
	
	public String libRefOutputLocation() {
		// DLCREATEDIR lets the LIBNAME create a missing directory and is switched off again right
		// after; "lib4Rst." loses its dot, giving e.g. LIBNAME lib4Rst "/tests/42";.
		StringBuilder sb = new StringBuilder().append("options DLCREATEDIR;")
				.append(LINE_SEPARATOR).append("LIBNAME ")
				.append(SAVED_OUTPUT_PREFIX.substring(0, SAVED_OUTPUT_PREFIX.length() -1)).append(" \"")
				.append(getTestCodeGenLocationPath()).append("\"").append(";\n")
				.append("options NODLCREATEDIR;").append(LINE_SEPARATOR);
		return sb.toString();
	}
	
	/**
	 * Writes the collected SAS log to the test log file using the WorkSpaceServer
	 */
	public void createSASLogFile() throws Exception {
		// Writes all of sasLog as UTF-8 in one write to the test's _e.log through a fileref
		// stream; failures are logged at debug and rethrown, and handles are released in reverse
		// order.
		FileServiceInterface fileService = null;
		FilerefServiceInterface aFile = null;
		BinaryStreamServiceInterface binaryStream = null;
		
		try {
			fileService = workspace.getFileService();
			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(getSasLogLocation());
			aFile = fileService.assignFileref(assignment);
			binaryStream = aFile.openBinaryStream(StreamOpenModeType.WRITE);
			binaryStream.writeBytes(sasLog.toString().getBytes("utf-8"));
		} catch (Exception ex) {
			logger.debug(ex);
			throw ex;
		} finally {
			if (binaryStream!=null) 
				binaryStream.destroy();
			if (aFile!=null) 
				aFile.destroy();
			if (fileService!=null)
				fileService.destroy();
		}
		
	}

	/**
	 * Creates the test directory of the rule flow under the test output base directory
	 * @throws GeneralServiceExceptionHolder
	 */
	public void createTestDirectory() throws GeneralServiceExceptionHolder {
		// Creates a directory named after ruleflowSk under the base directory from
		// initializeWorkspaceWithoutXML; a failure is logged and rethrown, while a failed destroy
		// is only logged.
		FileServiceInterface fileService = null;
		try {
			fileService = workspace.getFileService();
			MakeDirectory makeDirectory = new MakeDirectory();
			makeDirectory.setDirectoryName(String.valueOf(ruleflowSk));
			makeDirectory.setParentDirectory(this.testLibraryOutputLocationBaseDir);
			logger.debug("Parent Directory currently set to "+this.testLibraryOutputLocationBaseDir); 
			MakeDirectoryResponse response = fileService.makeDirectory(makeDirectory);
			logger.debug("new created test directory"+response.getFullPath());
		} catch (GeneralServiceExceptionHolder e) {
			logger.debug("", e);
			throw e; 
		} finally {
			if (fileService!=null) {
				try {
					fileService.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.debug(e);
				}
			}
		}
}

	/**
	 * Generates new code, turns CRLF into LF and writes it as UTF-8 to the test's _c.sas file;
	 * failures are logged and rethrown.
	 */
	public void createSASCodeFile() throws Exception {
		FileServiceInterface fileService = null;
		FilerefServiceInterface aFile = null;
		BinaryStreamServiceInterface binaryStream = null;
		try {
			fileService = workspace.getFileService();
			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(getSasCodeLocation());
			aFile = fileService.assignFileref(assignment);
			binaryStream = aFile.openBinaryStream(StreamOpenModeType.WRITE);
			// replace windows new line sign with unix one.
			byte[] bytes = createSASCode().replaceAll("\\r\\n", "\n").getBytes("utf-8");
			binaryStream.writeBytes(bytes);
			
		}catch(Exception e) {
			logger.debug(e);
			throw e;
		}finally {			
			if (binaryStream!=null) 
				binaryStream.destroy();
			if (aFile!=null) 
				aFile.destroy();
			if (fileService!=null)
				fileService.destroy();
		}
		
	}
	
	/**
	 * Reads a file in 1024-byte chunks into one buffer and decodes it as UTF-8 only at the end, so
	 * characters split across chunks come out whole. A workspace service error returns "", and
	 * cleanup errors are swallowed so they cannot replace the result.
	 */
	private String getFileContents(String filename) throws UnsupportedEncodingException,
			IOException, com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder {
		FileServiceInterface fileService = null;
		FilerefServiceInterface aFile = null;
		BinaryStreamServiceInterface binaryStream = null;

		ByteArrayOutputStream output = null;
		try {
			fileService = workspace.getFileService();
			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(filename);
			aFile = fileService.assignFileref(assignment);
			binaryStream = aFile.openBinaryStream(StreamOpenModeType.READ);
			ReadBytes contents = new ReadBytes();
			contents.setRequestedLength(1024);
			ReadBytesResponse response = binaryStream.readBytes(contents);
			output = new ByteArrayOutputStream();
			// A read that returns an empty array marks the end of the file.
			while (response.getBinaryData().length > 0) {
				output.write(response.getBinaryData());
				response = binaryStream.readBytes(contents);
			}
			return new String(output.toByteArray(), "utf-8");
		} catch (GeneralServiceExceptionHolder ex) {
			return "";
		} finally {
			try {
				if (binaryStream!=null) 
					binaryStream.destroy();
			} catch(Exception e) {				
			}
			try {
				if (output!=null) 
					output.close();
			} catch(Exception e) {
				
			}
			
			try {
				if (aFile!=null) 
					aFile.destroy();
			} catch (GeneralServiceExceptionHolder e) {
				
			}
			try {
				if (fileService!=null)
					fileService.destroy();
			} catch (GeneralServiceExceptionHolder e) {
			}
		}
	}
	
	/**
	 * Deletes one file through the file service; failures are only logged.
	 */
	private void deleteFile(String filename) {
		FileServiceInterface fileService = null;
		FilerefServiceInterface aFile = null;
		try {
			fileService = workspace.getFileService();
			DeleteFile dfile = new DeleteFile();
			dfile.setPath(filename);
			fileService.deleteFile(dfile);
		} catch (GeneralServiceExceptionHolder e) {
			logger.debug(e);
		} finally {
			if (aFile!=null) 
				try {
					aFile.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.debug(e);
				}
			if (fileService!=null)
				try {
					fileService.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.debug(e);					
				}
		}
	}
	

	/**
	 * @return the saved SAS code of the test case
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws GeneralServiceExceptionHolder
	 * @throws com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder
	 */
	public String getSASCodeSaved() throws UnsupportedEncodingException,
			IOException, GeneralServiceExceptionHolder,
			com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder {
		// Returns the saved _c.sas content, or "" on a workspace service error.
		return this.getFileContents(getSasCodeLocation());
	}

	/**
	 * Replaces the collected SAS log with the provided one
	 * @param sasLog the sasLog to set
	 */
	public void setSasLog(StringBuilder sasLog) {
		// Later log appends go into the caller's builder, since the reference is stored as is.
		this.sasLog = sasLog;
	}
	/**
	 * @return the saved SAS log of the test case
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws GeneralServiceExceptionHolder
	 * @throws com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder
	 */
	public String getSASLogsSaved() throws UnsupportedEncodingException,
			IOException, GeneralServiceExceptionHolder,
			com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder  {
		return this.getFileContents(getSasLogLocation());
	}

	public String genTestLibName(String ruleflowNm) {
		// Formats the library-name message with the rule-flow name and key; ruleflowSk must be
		// set.
		return MessageFormat.format(
				Messages.getMessage("Ruleflow.Test.LibraryName.fmt.txt"),
				ruleflowNm,
				this.ruleflowSk.toString());
	}
	
	/**
	 * Get the Test library physical path
	 * @param ruleflowNm
	 * @param user
	 */
	private void getTestOutputLocation(String ruleflowNm, UserContextInterface user) {
		// Once a library has been found, later calls return at once. Otherwise it looks up the
		// library by its generated name and on success fills libref text, physical path, engine,
		// metadata folder ("/" plus the parent path) and name. Any exception is swallowed, leaving
		// the fields as they were.
		if (isTestLibrayExist) return;
		
		// Get the library named ruleflowNm
		String libname = genTestLibName(ruleflowNm);
		logger.debug("libname=>"+libname);
		try { 
			SASLibraryInterface testLibrary = SASServiceHandle.getLibraryByName(libname,
					this.testLibraryMetadataPath, user);
			if (testLibrary!=null) {
				isTestLibrayExist = true;
				if (testLibrary.isPreassigned()) {
					this.testLibraryLibref = testLibrary.generateLibref(null, false, false, true);
				} else {
					this.testLibraryLibref = testLibrary.generateLibref();
				}
				this.testLibraryOutputLocation = SASServiceHandle.getLibraryPath(testLibrary); 

				this.testLibraryEngine         = testLibrary.getEngine();
				this.testLibraryMetadataPath   = "/"+testLibrary.getParent().getPath();
				this.testLibraryName           = libname;
				logger.debug("debug--> output in getTestOutputLocation"+this.testLibraryOutputLocation);				
			}
		} catch (Exception e) {
		}
	}
	
	public OMRSASLibrary createRuleFlowTestLibrary(String ruleflowNm, UserContextInterface user) throws Exception {
		// If no library has been loaded and none exists in metadata, one is created with libref
		// "RF" plus the key (RF42 for key 42) at the test directory and the fields are refreshed.
		// A library that exists but was never loaded is returned without refreshing the fields.
		String libname = genTestLibName(ruleflowNm);
		if (!isTestLibrayExist) {
			logger.debug("libname=>"+libname);
			String libRef = "RF"+this.ruleflowSk.toString();
			String testDirectory = getTestCodeGenLocationPath();
			logger.debug(libname+"|"+testDirectory);
			if (SASServiceHandle.findLibrary(libname, testLibraryMetadataPath, user)==null) {
				SASServiceHandle.createLibrary(libname, libRef, testDirectory, testLibraryMetadataPath);
				getTestOutputLocation(ruleflowNm, user);				
			} 
		}
		SASLibraryInterface testLibrary = SASServiceHandle.getLibraryByName(libname, this.testLibraryMetadataPath, user);
		return (OMRSASLibrary)testLibrary;
		
	}
	
	public void reuseRuleFlowTestLibrary(SASLibraryInterface testLibrary){
		// Fills the same library fields as getTestOutputLocation from a library the caller already
		// has, taking the name from the library; exceptions are swallowed.
		try {
			if (testLibrary!=null) {
				isTestLibrayExist = true;
				if (testLibrary.isPreassigned()) {
					this.testLibraryLibref = testLibrary.generateLibref(null, false, false, true);
				} else {
					this.testLibraryLibref = testLibrary.generateLibref();
				}
				this.testLibraryOutputLocation = SASServiceHandle.getLibraryPath(testLibrary); 
				logger.debug("debug==>reuseRuleFlowTestLibrary.testLibraryOutputLocation:" + this.testLibraryOutputLocation);
				this.testLibraryEngine		   = testLibrary.getEngine();
				this.testLibraryMetadataPath   = "/"+testLibrary.getParent().getPath();
				this.testLibraryName		   = testLibrary.getName();
				logger.debug("testLibraryName=>"+this.testLibraryName);
			}else {
				logger.debug("debug==>library is null");
			}
		} catch (Exception e) {		
		}
	}
	
	public String getRuleFlowTestLibraryId(String ruleflowNm, UserContextInterface user) throws RemoteException, ServiceException {
		// Returns the library's identifier, or "" when none matches the generated name.
		String libname = genTestLibName(ruleflowNm);
		logger.debug("libname=>"+libname);
		SASLibraryInterface testLibrary = SASServiceHandle.getLibraryByName(libname, this.testLibraryMetadataPath, user);
		return testLibrary!=null ? testLibrary.getIdentifier() : "";
	}
	
	public void delete(RuleFlowTestCaseDTO testCaseDTO) {
		// Takes key and test case from the DTO, so it works on a handle built with no arguments,
		// given an open workspace.
		this.ruleflowSk = testCaseDTO.getRuleFlow().getRuleFlowSk();
		this.testCase   = testCaseDTO;
		
		String sasCodeFileName = getSasCodeLocation();
		String sasLogFileName  = getSasLogLocation();
		// _s, _o, _r and _e table files use the lower-cased test name while _c.sas and _e.log keep
		// its case.
		String rfsFileName = getTestCodeGenLocationPath() + "/" + getRuleFiredSummaryTableName()+".sas7bdat";
		String rfoFileName = getTestCodeGenLocationPath() + "/" + getOutputStoredDatasetName()+".sas7bdat";
		String rfrFileName = getTestCodeGenLocationPath() + "/" + this.testCase.getRuleFlowTestNm().toLowerCase()+"_r.sas7bdat";
		String rfeFileName = getTestCodeGenLocationPath() + "/" + this.testCase.getRuleFlowTestNm().toLowerCase()+"_e.sas7bdat";

		FileServiceInterface fileService = null;
		try {
			List<String>  deleteFiles = new ArrayList<String>();
			// An error while checking existence stops further checks, but files already found are
			// still deleted.
			try {
				fileService = this.workspace.getFileService();
				if (fileService.doesFileExist(sasLogFileName)) {
					deleteFiles.add(sasLogFileName);
				}
				if (fileService.doesFileExist(sasCodeFileName)) {
					deleteFiles.add(sasCodeFileName);
				}
				if (fileService.doesFileExist(rfsFileName)) {
					deleteFiles.add(rfsFileName);
				}
				if (fileService.doesFileExist(rfoFileName)) {
					deleteFiles.add(rfoFileName);
				}
				if (fileService.doesFileExist(rfrFileName)) {
					deleteFiles.add(rfrFileName);
				}
				if (fileService.doesFileExist(rfeFileName)) {
					deleteFiles.add(rfeFileName);
				}				
			} catch (GeneralServiceExceptionHolder e) {
				e.printStackTrace();
			} catch (FilePermissionException e) {
				e.printStackTrace();
			}
			// One DeleteFile request is reused with its path reset; a failed delete is printed and
			// the loop goes on.
			if (fileService!=null && deleteFiles.size()>0) {
				DeleteFile dfile = new DeleteFile();
				for (String path:deleteFiles) {
					dfile.setPath(path);
					try {
						fileService.deleteFile(dfile);
					} catch (GeneralServiceExceptionHolder e) {
						e.printStackTrace();
					}
				}
			}
		} finally {			
			if (fileService!=null) 
				try {
					fileService.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.debug(e);					
				}
		}
	}

	public String deleteLib(String libName, UserContextInterface user) throws Exception {
		// Deletes the metadata library first, then every file listed in the test directory, then
		// the directory itself, and returns the library service's result.
		String libFileName = getTestCodeGenLocationPath();
		String result = "";
	    result = SASServiceHandle.deleteLibrary(libName, user);

		FileServiceInterface fileService = null;
		try {
			try {
				fileService = this.workspace.getFileService();
			} catch (GeneralServiceExceptionHolder e) {
				e.printStackTrace();
			}
			if (fileService != null) {
				FilesInPathType filesInPathType = new FilesInPathType();
				filesInPathType.setPath(libFileName);

				FileOutputControlType fileOutputControlType = new FileOutputControlType();
				filesInPathType.setOutputOptions(fileOutputControlType);
				fileOutputControlType.setNames(true);
				fileOutputControlType.setTypeCategories(true);
				fileOutputControlType.setEngines(false);
				fileOutputControlType.setModTimes(false);
				fileOutputControlType.setSizes(false);
				fileOutputControlType.setTypeNames(false);
				DeleteFile dfile = new DeleteFile();
				String filename = libFileName;
				try {
					ListFilesResponse listFilesInPath = null;
					try {
						listFilesInPath = fileService
								.listFilesInPath(filesInPathType);
					} catch (com.ralnoro.svcs.workspace.client.IllegalArgumentExceptionHolder e) {
						e.printStackTrace();
					}
					// A failed listing skips the file deletes but still tries the directory; a
					// failed file delete ends the remaining deletes because the catch is outside
					// the loop.
					if (listFilesInPath != null) {
						List<SASFile> files = listFilesInPath.getFiles();
						for (SASFile file : files) {
							filename = file.getFileName();
							dfile.setPath(libFileName + "/" + filename);
							fileService.deleteFile(dfile);
						}
					}
					filename = libFileName;
					dfile.setPath(filename);
					fileService.deleteFile(dfile);
				} catch (GeneralServiceExceptionHolder e) {
					e.printStackTrace();
				}
			}
		} finally {
			if (fileService!=null) 
				try {
					fileService.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.debug(e);					
				}
		}
		return result;
	}
	
	private void copyDataset(FilerefServiceInterface fromFileRef, FilerefServiceInterface toFileRef) throws
	GeneralServiceExceptionHolder, UnsupportedOperationExceptionHolder, com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder {

		// Copies a stream in 2048-byte requests, counting the requested size rather than the bytes
		// returned; the do-while reads at least once, and 5000 bytes take three reads (2048, 4096,
		// 6144).
		BinaryStreamServiceInterface readStream = null;
		BinaryStreamServiceInterface writeStream = null;
		try {
			readStream = fromFileRef.openBinaryStream(StreamOpenModeType.READ);
			writeStream = toFileRef.openBinaryStream(StreamOpenModeType.WRITE);
			BigInteger length  = readStream.getLength();
			logger.debug("copying dataset... size: " + length);
			long   totalCopied = 0;
			int    bucketSize  = 2 * 1024;
			do {
				ReadBytes readBytes         = new ReadBytes();
				readBytes.setRequestedLength(bucketSize);
				ReadBytesResponse readBytesResponse = readStream.readBytes(readBytes);
				writeStream.writeBytes(readBytesResponse.getBinaryData());
				totalCopied +=  bucketSize;
			} while(totalCopied < length.intValue());
		} finally {
			if (readStream !=null)  readStream.destroy();
			if (writeStream!=null) writeStream.destroy();
		}

	}
	
	/**
	 * Fills the engine, physical path and table names of the test run into the given result.
	 */
	public void fillTestRunInfo(RuleFlowTestResultDTO ruleFlowTestResultDTO) throws ServiceException, RemoteException {
		// Does nothing unless a test library was found. The libref is the text after the first
		// space up to the last semicolon, so "word name;" yields "name".
		if (!isTestLibrayExist) return;
		ruleFlowTestResultDTO.setPhysicalPath(this.testLibraryOutputLocation);
		ruleFlowTestResultDTO.setReferenceName(testLibraryName);
        ruleFlowTestResultDTO.setEngine(testLibraryEngine);
        ruleFlowTestResultDTO.setLibName(testLibraryLibref.substring(testLibraryLibref.indexOf(" ")+1, testLibraryLibref.lastIndexOf(";")));
        ruleFlowTestResultDTO.setOutputMetaLib(testLibraryMetadataPath);        
        FileServiceInterface fileService = null;
        try {
           fileService = this.workspace.getFileService();		      
           FilesInPathType filesInPathType = new FilesInPathType();
           filesInPathType.setPath(testLibraryOutputLocation);
		      
		   FileOutputControlType fileOutputControlType = new FileOutputControlType();
		   filesInPathType.setOutputOptions(fileOutputControlType);
		   fileOutputControlType.setNames(true);
		   fileOutputControlType.setTypeCategories(true);
		   fileOutputControlType.setEngines(false);
		   fileOutputControlType.setModTimes(false);
		   fileOutputControlType.setSizes(false);
		   fileOutputControlType.setTypeNames(false);
		      
		    String filename = null;
		    try {
		        ListFilesResponse listFilesInPath = null;
				try {
					listFilesInPath = fileService.listFilesInPath(filesInPathType);
				} catch (com.ralnoro.svcs.workspace.client.IllegalArgumentExceptionHolder e) {
					e.printStackTrace();
				}
		        // Each expected table file found, matched ignoring case, is reported under the
		        // computed name rather than the name on disk; any failure is only logged.
		        if (listFilesInPath!=null) {
			       List<SASFile>  files = listFilesInPath.getFiles();
			       String outputFile   = getOutputStoredDatasetName() + ".sas7bdat";
			       String rulefileFile = this.testCase.getRuleFlowTestNm() + "_r.sas7bdat";
			       String executionFile= this.testCase.getRuleFlowTestNm() + "_e.sas7bdat";
			       String summaryFile  = getRuleFiredSummaryTableName() + ".sas7bdat";
			       for (SASFile file:files) {
			    	   filename = file.getFileName();
				       if (filename.equalsIgnoreCase(outputFile)) {
				    	   ruleFlowTestResultDTO.setOutputTableName(outputFile);
				       }
					   if (filename.equalsIgnoreCase(rulefileFile)) {
					       ruleFlowTestResultDTO.setRuleFireTableName(rulefileFile);
					   }
					   if (filename.equalsIgnoreCase(executionFile)) {
					       ruleFlowTestResultDTO.setRuleFireExeTableName(executionFile);
					   }
					   if (filename.equalsIgnoreCase(summaryFile)) {
					       ruleFlowTestResultDTO.setRuleFireSummaryTableName(summaryFile);
					   }
		           }
			    }
			} catch (GeneralServiceExceptionHolder e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
			logger.error(e);
		} 
	}	

	/**
	 * check if the output, sas log files are in the test directory
	 */
	public boolean isTestSuccess() throws ServiceException, RemoteException {
        // True only when the listing holds both <test lower>_o.sas7bdat and <test>_e.log, matched
        // ignoring case; a listing failure or exception gives false.
        boolean success = false;
        FileServiceInterface fileService = null;
        try {
           fileService = this.workspace.getFileService();		      
           FilesInPathType filesInPathType = new FilesInPathType();
           filesInPathType.setPath(testLibraryOutputLocation);
		      
		   FileOutputControlType fileOutputControlType = new FileOutputControlType();
		   filesInPathType.setOutputOptions(fileOutputControlType);
		   fileOutputControlType.setNames(true);
		   fileOutputControlType.setTypeCategories(true);
		   fileOutputControlType.setEngines(false);
		   fileOutputControlType.setModTimes(false);
		   fileOutputControlType.setSizes(false);
		   fileOutputControlType.setTypeNames(false);
		      
		    String filename = null;
		    try {
		        ListFilesResponse listFilesInPath = null;
				try {
					listFilesInPath = fileService.listFilesInPath(filesInPathType);
				} catch (com.ralnoro.svcs.workspace.client.IllegalArgumentExceptionHolder e) {
					e.printStackTrace();
				}
		        if (listFilesInPath!=null) {
			       List<SASFile>  files = listFilesInPath.getFiles();
			       String outputFile   = getOutputStoredDatasetName() + ".sas7bdat";
			       String log          = this.testCase.getRuleFlowTestNm() + "_e.log";
			       boolean hasoutput = false;
			       boolean haslog    = false;
			       for (SASFile file:files) {
			    	   filename = file.getFileName();
			    	   logger.debug("hotfix=filename>"+filename);
				       if (filename.equalsIgnoreCase(outputFile)) {
				    	   hasoutput = true;
				       } else if (filename.equalsIgnoreCase(log)) {					   
					       haslog = true;
					   }
		           }
				   success = hasoutput && haslog;
			    }
			} catch (GeneralServiceExceptionHolder e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
			logger.error(e);
		} 
        return success;
	}	
	
	public void renameTestResult(String originalTestName, String newTestName){
		// All twelve paths use the given test names as passed, without lower-casing.
		String sasCodeFileName = getTestCodeGenLocationPath() + "/" + originalTestName +"_c.sas";
		String sasLogFileName  = getTestCodeGenLocationPath() + "/" + originalTestName + "_e.log";
		String rfsFileName = getTestCodeGenLocationPath() + "/" + originalTestName +"_s.sas7bdat";
		String rfoFileName = getTestCodeGenLocationPath() + "/" + originalTestName +"_o.sas7bdat";
		String rfrFileName = getTestCodeGenLocationPath() + "/" + originalTestName +"_r.sas7bdat";
		String rfeFileName = getTestCodeGenLocationPath() + "/" + originalTestName +"_e.sas7bdat";
		String sasCodeFileNameNew = getTestCodeGenLocationPath() + "/" + newTestName +"_c.sas";
		String sasLogFileNameNew  = getTestCodeGenLocationPath() + "/" + newTestName +"_e.log";
		String rfsFileNameNew = getTestCodeGenLocationPath() + "/" + newTestName +"_s.sas7bdat";
		String rfoFileNameNew = getTestCodeGenLocationPath() + "/" + newTestName +"_o.sas7bdat";
		String rfrFileNameNew = getTestCodeGenLocationPath() + "/" + newTestName +"_r.sas7bdat";
		String rfeFileNameNew = getTestCodeGenLocationPath() + "/" + newTestName +"_e.sas7bdat";
		FileServiceInterface fileService = null;
		try {
			try {
				fileService = this.workspace.getFileService();				
			} catch (GeneralServiceExceptionHolder e) {
				e.printStackTrace();
			}
			// Each rename is tried separately, so one failure does not stop the other five.
			if (fileService!=null) {
				renameFile(sasCodeFileName, sasCodeFileNameNew, fileService);
				renameFile(sasLogFileName, sasLogFileNameNew, fileService);
				renameFile(rfsFileName, rfsFileNameNew, fileService);
				renameFile(rfoFileName, rfoFileNameNew, fileService);
				renameFile(rfrFileName, rfrFileNameNew, fileService);
				renameFile(rfeFileName, rfeFileNameNew, fileService);
			}			
		} finally {
			if (fileService!=null) 
				try {
					fileService.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					logger.warn(e);
				}
		}
	}

	/**
	 * Logs a failed rename and returns, letting the caller go on.
	 */
	private void renameFile(String oldPath, String newPath, FileServiceInterface fileService){
		 RenameFile rnFile = new RenameFile();
		 try {
			rnFile.setOldPath(oldPath);
			rnFile.setNewPath(newPath);
			fileService.renameFile(rnFile);
		} catch (GeneralServiceExceptionHolder e1) {
			logger.error(e1);
		}
	}
	
}
