/*
 * Runs a rule-flow test on a SAS workspace server: it generates SAS code, submits it, and collects
 * logs, debug code and result rows. getWorkspaceService must run first, because it creates the
 * workspace and traverses the rule flow into the inputs, outputs and XML that later steps read.
 * The SAS session is then prepared in this order: the input library, the mapping dataset and its
 * rows, the macro variables, and the rule-flow XML fileref. After that, runBRMMacro invokes the
 * decision-flow macro, and getOutputOrFiredTable reads the resulting work datasets. Every
 * submission goes through runSASStatement. That method feeds the shared log buffers, the error
 * buffer, the pass/fail flag and a log-line counter that caps the total log kept across the
 * handle's whole life.
 */
package com.ralnoro.brm.service;

import com.ralnoro.Term;
import com.ralnoro.brm.dto.DatasetColumnDTO;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ColumnType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowDataType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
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
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.FilerefServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FlushLogResponse;
import com.ralnoro.svcs.workspace.client.types.FlushLogType;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;
import com.ralnoro.text.SASDateTimeFormat;

import java.math.BigInteger;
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
import java.util.UUID;

import org.apache.log4j.Logger;

public class RuleFlowTestHandle {
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Work-library dataset that createMappingDataset defines and insertMappingDataset fills;
	 * runBRMMacro passes it as the mapping= argument.
	 */
	private final String MAPPING_DATASET = "work.MAPPING_DATASET";

	/**
	 * Used as a fileref name, not a path: createXML4RuleFlow assigns it to a temporary file, and
	 * runBRMMacro passes it as filelocation=.
	 */
	private final String RULEFLOW_XML_FILE = "RuleFlow";

	/**
	 * Libref holding the input dataset; getAllColumns, getAllColumnMap, getOneInsertStatement (id
	 * 4) and runBRMMacro all read through it, so it must be assigned in the session before they
	 * run.
	 */
	public static final String LIB_NAME_FOR_INPUT_DATASET = "lib4test";

	public static final String LIB_NAME_FOR_RESULT_DATASET = "lib4Rst";

	private final String WORK_LIBRARY = "work";

	/**
	 * Compared case-sensitively against Term.getDataType(); any other value, including "String",
	 * is treated as character.
	 */
	private final String STRING_TYPE = "String";
	private final String BOOLEAN_TYPE = "Boolean";
	private final String DATE_TYPE = "Date";
	private final String DATETIME_TYPE = "Datetime";
	private final String INTEGER_TYPE = "Integer";
	private final String DECIMAL_TYPE = "Decimal";

	/**
	 * getMappedType returns these very objects, which is why getProperties can compare its result
	 * by reference.
	 */
	private final String CHARACTER_TYPE = "CHARACTER";
	private final String NUMERIC_TYPE = "NUMERIC";

	/**
	 * SAS format and informat names that getProperties writes into the column_properties of date
	 * and datetime output terms.
	 */
	private final String DATE_FORMAT = "nldate.";
	private final String DATE_INFORMAT = "nldate.";
	private final String DATETIME_FORMAT = "nldatm.";
	private final String DATETIME_INFORMAT = "nldatm.";

	private final String NO_FORMAT = "NOFORMAT";

	private final String INPUT = "input";
	private final String OUTPUT = "output";

	/**
	 * getOneInsertStatement maps id 4 to the input dataset in the input library and id 5 to
	 * OUTPUT5.
	 */
	private final int DATASET_ID_FOR_INPUT = 4;
	private final int DATASET_ID_FOR_OUTPUT = 5;

	/**
	 * Full work-library names for dataset ids 1, 2, 3 and 5; createMacroVars also publishes them
	 * as the OUTPUTn macro variables.
	 */
	private final String OUTPUT1 = "work.DCM_RULE_ACTION_FIRE";
	private final String OUTPUT2 = "work.DCM_DEPLOYMENT_EXECUTION";
	private final String OUTPUT3 = "work.DCM_DEPLMT_EXEC_PARAMETER";
	private final String OUTPUT5 = "work.OUTPUT_DATASET";
	/**
	 * Bare dataset names: createMacroVars4StoreResult prefixes the first two with another library,
	 * and getOutputOrFiredTable opens the last two in the work library.
	 */
	private final String OUTPUTDS1 = "DCM_RULE_ACTION_FIRE";
	private final String OUTPUTDS2 = "DCM_DEPLOYMENT_EXECUTION";
	private final String DCM_RULE_ACTION_FIRE = "DCM_RULE_ACTION_FIRE";
	private final String OUTPUT_DATASET = "OUTPUT_DATASET";
	/**
	 * SimpleDateFormat patterns for the text that getOutputOrFiredTable returns for converted SAS
	 * dates and datetimes.
	 */
	private final String DATE_CONSTANT = "yyyy-MM-dd";

	private final String DATETIME_CONSTANT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Random file name that runBRMMacro sets on each run; getBRMMacroDebuglog reads that file from
	 * the test code location and then deletes it.
	 */
	private String debugCodeFile;

	/**
	 * Both stay null until getWorkspaceService runs; every method that uses them depends on that
	 * call having happened first.
	 */
	private WorkspaceServiceInterface workspace = null;

	private DeploymentTraversal deploymentTraversal = null;

	private String inputDatasetName;

	private Long ruleflowSk;

	private String workspaceServerName;

	/**
	 * sasLogs collects the capped log of every call made with isLogging true; sasCode collects
	 * debug code from runBRMMacro; errorLogs collects distinct error lines, but only while
	 * printErrorLog is set.
	 */
	private StringBuffer sasLogs = new StringBuffer();
	private StringBuffer sasCode = new StringBuffer();
	private StringBuffer errorLogs = new StringBuffer();

	private boolean printErrorLog = false;
	/**
	 * Starts true and is set false by the first log summary that reports a SAS error; nothing sets
	 * it back to true.
	 */
	private boolean testResult = true;

	/**
	 * Running total of log lines fetched over all submissions; once it reaches getTestLogLength(),
	 * no more log lines are fetched.
	 */
	private int logLineCounter = 0;

	/**
	 * Loaded once at class initialisation; if the bundle is missing, getBundle throws and the
	 * class cannot be initialised.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.ralnoro.brm.service.PropertyBundle");

	public RuleFlowTestHandle(Long ruleflowSk, String inputDatasetName,
			String workspaceServerName) {
		this.inputDatasetName = inputDatasetName;
		this.ruleflowSk = ruleflowSk;
		this.workspaceServerName = workspaceServerName;
	}

	/*
	 * New a workspace service and traverse the rule flow for inputs and
	 * outputs.
	 */
	public void getWorkspaceService() throws Exception {

		// A missing factory is only logged here; execution continues into the calls below
		// regardless.
		if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()) {
			logger.error("getWorkspaceFactoryService() is null");
		}

		// A configured logical server name selects that server; with no name, the factory's
		// default workspace is used.
		if (null != this.workspaceServerName) {
			// Get workspace server by logical server name
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspaceByLogicalName(workspaceServerName);
		} else {
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspace();
			logger.debug("No pre-assigning workspace server is found. The default one is used.");
		}

		// The traversal is built only after the workspace exists; getTerms and createXMLObject
		// both read the result of traverse().
		RuleFlowService ruleFlowService = ServiceLocator
				.getRuleFlowService();
		RuleFlow ruleFlow = ruleFlowService.findBySk(ruleflowSk);
		deploymentTraversal = new DeploymentTraversal(ruleFlow);
		deploymentTraversal.traverse();

	}

	public void releaseWorkspaceService() {
		// Calling this before getWorkspaceService does nothing. Failures during destroy are logged
		// and not rethrown, so cleanup never throws.
		try {
			if (null != workspace)
				workspace.destroy();
		} catch (GeneralServiceExceptionHolder e) {
			logger.error(e);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/*
	 * Print SAS logs into string
	 */
	private String printSASLog(LanguageServiceInterface languageService)
			throws GeneralServiceExceptionHolder {
		// Returns an empty string when only error logs are wanted. Otherwise it submits a bare
		// statement and flushes up to 90,000,000 characters of the log buffer.
		if (this.printErrorLog) {
			return "";
		}
		String logs = "";
		SubmitType code = new SubmitType();

		String sasCodes = ";";
		code.setSourceLine(sasCodes);
		languageService.submit(code);

		FlushLogType flush = new FlushLogType();
		flush.setNumCharsRequested(BigInteger.valueOf((long) 90000000));
		FlushLogResponse logLines = languageService.flushLog(flush);
		logs = logLines.getLogBuffer();
		logger.debug("SAS Logs:" + logs);
		return logs;
	}

	/*
	 * Print SAS logs into string. Do not get more than specified Log lines.
	 */
	private String printSASLogWithSpecifiedCount(
			LanguageServiceInterface languageService)
			throws GeneralServiceExceptionHolder {
		StringBuffer logs = new StringBuffer();
		SubmitType code = new SubmitType();

		String sasCodes = ";";
		code.setSourceLine(sasCodes);
		languageService.submit(code);

		// The summary supplies the task id, the log line count and the SAS error list for the
		// statements just submitted on this language service.
		SASLogSummary sasLogSummary = languageService.getSASLogSummary();
		String taskID = sasLogSummary.getTaskID();
		List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
		// A single SAS error marks the whole test as failed, whether or not the log is logged.
		if (sasErrors.size() > 0) {
			this.testResult = false;
		}

		int numLogLines = sasLogSummary.getNumLogLines();
		int maxLineCount = getTestLogLength();
		LogListSegment logListSegment = new LogListSegment();
		logListSegment.setTaskID(taskID);
		// Caps the total log lines across calls. With a cap of 1000, a counter of 900 and 250 new
		// lines, only 100 lines are requested, the counter becomes 1000, the limit message is
		// appended, and later calls return an empty string.
		if (logLineCounter >= maxLineCount) {
			return "";
		}
		if (numLogLines + logLineCounter > maxLineCount) {
			logListSegment.setLineCount(maxLineCount - logLineCounter);
			logLineCounter = maxLineCount;
		} else {
			logListSegment.setLineCount(numLogLines);
			logLineCounter += numLogLines;

		}
		logListSegment.setStartLine(1);
		LogLineItemList logItemList = languageService
				.getSASLogSegment(logListSegment);
		List<LogLineItem> logItems = logItemList.getItems();
		for (LogLineItem logItem : logItems) {
			logs.append(logItem.getLine()).append("\n");
		}
		logger.debug("SAS Logs:" + logs);

		if (logLineCounter >= maxLineCount) {
			// The bundle message receives the server name, which is "System Default" when no
			// logical name was given.
			String message = MessageFormat.format(
					bundle.getString("Ruleflow.Test.Log.Message.txt"),
					new String[] { this.getCurrentWorkspaceServerName() });
			logs.append(message).append("\n");
		}
		return logs.toString();
	}

	/*
	 * Print only SAS error logs into string
	 */
	private void printErrorSASLog(LanguageServiceInterface languageService)
			throws GeneralServiceExceptionHolder {
		// Runs only in error-log mode; it gathers both SAS errors and application errors from the
		// summary.
		if (!this.printErrorLog) {
			return;
		}
		SASLogSummary sasLogSummary = languageService.getSASLogSummary();
		List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
		for (LogLineItem item : sasErrors) {
			// A line is added only if its text does not already occur anywhere in errorLogs, so
			// repeated errors across submissions appear once.
			if (errorLogs.toString().indexOf(item.getLine()) < 0) {
				errorLogs.append(item.getLine() + "\n");
			}
		}

		List<LogLineItem> applicationErrors = sasLogSummary
				.getApplicationErrors().getItems();
		for (LogLineItem item : applicationErrors) {
			if (errorLogs.toString().indexOf(item.getLine()) < 0) {
				errorLogs.append(item.getLine() + "\n");
			}
		}

	}

	/*
	 * Run SAS code statements
	 */
	public void runSASStatement(String sasCodes, Boolean isLogging)
			throws GeneralServiceExceptionHolder {

		logger.debug("sasCodes to run:\n" + sasCodes);
		String logs = "";

		LanguageServiceInterface languageService = null;
		try {
			// Each call opens its own language service and destroys it in the finally block, even
			// when submit or a log read throws.
			languageService = workspace.getLanguageService(null);
			SubmitType code = new SubmitType();

			code.setSourceLine(sasCodes);
			languageService.submit(code);
			// The log is read before the errors. Both reads use the summary of this submission,
			// and reading the log is also what updates testResult.
			logs = printSASLogWithSpecifiedCount(languageService);
			// isLogging is unboxed here, so passing null throws NullPointerException after the
			// code has already run.
			if (isLogging) {
				sasLogs.append(logs);
			}
			printErrorSASLog(languageService);
		} finally {
			if (languageService != null) {
				languageService.destroy();
			}
		}

	}

	/*
	 * Run library statement
	 */
	public void runLibraryStatement(String path, String libName)
			throws GeneralServiceExceptionHolder {

		// The path's single quotes are doubled, but libName is inserted as given. For example,
		// libName lib4test and path /d/it's give: libname lib4test '/d/it''s';
		String libNameStatement = "libname " + libName + " '"
				+ quoteLiteral(path) + "';\n";
		runSASStatement(libNameStatement, true);

	}

	/*
	 * Double the single quotes of a value placed inside a single-quoted SAS
	 * string literal.
	 */
	private String quoteLiteral(String value) {
		// A null value yields null, which StringBuffer.append then writes as the literal text
		// null.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/*
	 * Get the SAS mapped type
	 */
	private String getMappedType(com.ralnoro.Term term) {
		// getDataType() must be non-null. Date, Datetime, Integer, Decimal and Boolean map to
		// NUMERIC; every other type maps to CHARACTER.
		String type = term.getDataType();

		if (type.equals(DATETIME_TYPE) || type.equals(DATE_TYPE)
				|| type.equals(INTEGER_TYPE) || type.equals(DECIMAL_TYPE)
				|| type.equals(BOOLEAN_TYPE)) {
			return this.NUMERIC_TYPE;
		} else {
			return this.CHARACTER_TYPE;
		}
	}

	/*
	 * Get the properties of the term
	 */
	private String getProperties(com.ralnoro.Term term) {
		String termName = term.getName();
		StringBuffer properties = new StringBuffer();
		properties.append("length ").append(termName);
		// For example, a String term "name" gives "length name $100; ". A Decimal term "amt" gives
		// "length amt 8;". A Date term "dob" adds "format dob nldate.;informat dob nldate.;".
		if (this.getMappedType(term) == this.CHARACTER_TYPE) {
			properties.append(" $100; ");
		} else if (this.getMappedType(term) == this.NUMERIC_TYPE) {
			properties.append(" 8;");
			if (this.DATE_TYPE.equals(term.getDataType())) {
				properties.append("format ").append(termName).append(" ")
						.append(this.DATE_FORMAT).append(";");
				properties.append("informat ").append(termName).append(" ")
						.append(this.DATE_INFORMAT).append(";");
			} else if (this.DATETIME_TYPE.equals(term.getDataType())) {
				properties.append("format ").append(termName).append(" ")
						.append(this.DATETIME_FORMAT).append(";");
				properties.append("informat ").append(termName).append(" ")
						.append(this.DATETIME_INFORMAT).append(";");
			}
		}

		return properties.toString();
	}

	/*
	 * Validate input dataset against the input terms.
	 */
	public List<String> validateInputDataset(List<String> columnNames,
			List<com.ralnoro.Term> inputTerms)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {

		// The result holds the names of input terms that have no column with the same name
		// (ignoring case) and the same SAS type; an empty list means every term matched. Each call
		// reruns PROC CONTENTS.
		List<String> unqualifiedTermNameList = new ArrayList<String>();
		Map<String, String> columnMap = getAllColumnMap();

		for (com.ralnoro.Term term : inputTerms) {
			if (!validateOneTerm(columnNames, term, columnMap)) {
				unqualifiedTermNameList.add(term.getName());
			}

		}
		return unqualifiedTermNameList;
	}

	private Boolean validateOneTerm(List<String> columnNames,
			com.ralnoro.Term inputTerm, Map<String, String> columnMap) {
		for (String columnName : columnNames) {
			if (columnName.equalsIgnoreCase(inputTerm.getName())) {
				// columnMap keys are trimmed lower-case names, so columnNames must be lower case,
				// as getAllColumns returns them. A name missing from the map makes get return null
				// and equals throw.
				if (columnMap.get(columnName).equals(getMappedType(inputTerm))) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Retrieve the list of columns contained in the input dataset which is
	 * under the input library. Column names are changed to lower case
	 */
	public List<String> getAllColumns() throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {

		ArrayList<String> allColumns = new ArrayList<String>();
		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;

		try {
			dataService = workspace.getDataService(null);

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName(LIB_NAME_FOR_INPUT_DATASET);
			useLibref.setListeningForEvents(false);
			libref = dataService.useLibref(useLibref);

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName(inputDatasetName);
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);
			dataset = libref.openDataset(openDataset);

			// get columns at position 1
			dataset.setViewByColumn(true);
			// With column view on, viewing from position 1 returns one ColumnType per variable.
			// Only the names are kept, lower-cased; the cell data is only logged.
			ResultSetViewType columnView = dataset.viewAbsolute(BigInteger
					.valueOf((long) 1));

			columnView.getColumns();
			List<ColumnType> columns = columnView.getColumns();
			for (int i = 0; i < columns.size(); i++) {
				ColumnType column = columns.get(i);
				String columnName = column.getColumnName();
				logger.debug("Column name:" + columnName);
				logger.debug("Column value:" + column.getCellData());
				allColumns.add(columnName.toLowerCase());

			}

		} finally {
			if (dataset != null) {
				dataset.destroy();
			}
			if (libref != null) {
				libref.destroy();
			}
			if (dataService != null) {
				dataService.destroy();
			}
		}

		return allColumns;
	}

	private Map<String, String> getAllColumnMap()
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {

		Map<String, String> columnMap = new HashMap<String, String>();
		StringBuffer sasCodes = new StringBuffer();
		String inputDataset = LIB_NAME_FOR_INPUT_DATASET + "."
				+ inputDatasetName;
		// PROC CONTENTS writes one row per input variable, with NAME and TYPE among its columns,
		// into work.metadata; the rows are then read back through the data service.
		sasCodes.append("proc contents data=" + inputDataset
				+ " out=work.metadata" + " noprint;run;");

		runSASStatement(sasCodes.toString(), true);

		ArrayList<String> allColumnName = new ArrayList<String>();
		ArrayList<String> allColumnType = new ArrayList<String>();
		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;

		try {
			dataService = workspace.getDataService(null);

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName(WORK_LIBRARY);
			useLibref.setListeningForEvents(false);
			libref = dataService.useLibref(useLibref);

			OpenDatasetType openDataset = new OpenDatasetType();
			openDataset.setDatasetName("metadata");
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);
			dataset = libref.openDataset(openDataset);

			dataset.setViewByColumn(false);
			// At most 10,000 rows are fetched, so an input dataset with more variables than that
			// is only partly mapped.
			dataset.setViewSize(BigInteger.valueOf((long) 10000));
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger
					.valueOf((long) 1));
			List<RowType> rows = rowView.getRows();

			for (int i = 0; i < rows.size(); i++) {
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
					if (cell.getColumnName().equals("NAME")) {
						allColumnName.add(cellContent);
					} else if (cell.getColumnName().equals("TYPE")) {
						// TYPE is parsed as a float and truncated, so "1" and "1.0" both work.
						// Code 1 means numeric and 2 means character; any other code adds no
						// entry.
						float type = Float.parseFloat(cellContent);
						int typeCode = new Float(type).intValue();
						if (1 == typeCode) {
							allColumnType.add(this.NUMERIC_TYPE);
						} else if (2 == typeCode) {
							allColumnType.add(this.CHARACTER_TYPE);
						}
					}

				}

			}

			// Name i is paired with type i. This relies on every row yielding exactly one NAME and
			// one recognised TYPE; otherwise the lists go out of step or get throws.
			for (int i = 0; i < rows.size(); i++) {
				columnMap.put(allColumnName.get(i).trim().toLowerCase(),
						allColumnType.get(i));
			}

		} finally {
			if (dataset != null) {
				dataset.destroy();
			}
			if (libref != null) {
				libref.destroy();
			}
			if (dataService != null) {
				dataService.destroy();
			}
		}

		return columnMap;
	}

	/*
	 * Generate insert statements for inserting data into DCM_DEPLMT_EXEC_PARAM,
	 * DCM_DEPLOYMENT_EXECUTION, DCM_RULE_ACTION_FIRE table.
	 */
	private String getData4ThreeFixedTables() {

		// Produces the mapping rows for ids 3, 2 and 1, all typed "output". Each row carries the
		// column's SAS length and, for datetime columns, nldatm. format and informat statements.
		StringBuffer insertSASStatement = new StringBuffer();

		// Insert data into DCM_DEPLMT_EXEC_PARAMETER which has id=3
		String columnName = "DEPLMT_EXEC_PARAMETER_SK";
		String str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length DEPLMT_EXEC_PARAMETER_SK 8;");
		insertSASStatement.append(str);

		columnName = "DEPLMT_EXECUTION_ID";
		str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length DEPLMT_EXECUTION_ID $100;");
		insertSASStatement.append(str);

		columnName = "PARAMETER_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length PARAMETER_SK 8;");
		insertSASStatement.append(str);

		columnName = "PARAMETER_NM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length PARAMETER_NM $100;");
		insertSASStatement.append(str);

		columnName = "PARAMETER_AT_EXEC_VALUE";
		str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length PARAMETER_AT_EXEC_VALUE $1000;");
		insertSASStatement.append(str);

		columnName = "DEPLMT_EXECUTION_ID";
		str = getOneInsertStatement(columnName, this.OUTPUT, 3,
				"length DEPLMT_EXECUTION_ID $100;");
		insertSASStatement.append(str);

		// Insert data into DCM_DEPLOYMENT_EXECUTION which has id=2
		columnName = "DEPLMT_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length DEPLMT_SK 8;");
		insertSASStatement.append(str);

		columnName = "DEPLMT_NM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length DEPLMT_NM $100;");
		insertSASStatement.append(str);

		columnName = "TRANSACTION_MODE_CD";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length TRANSACTION_MODE_CD $20;");
		insertSASStatement.append(str);

		columnName = "RECORDS_PROCESSED_NO";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length RECORDS_PROCESSED_NO 8;");
		insertSASStatement.append(str);

		columnName = "TEST_FLG";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length TEST_FLG $1;");
		insertSASStatement.append(str);

		columnName = "START_DTTM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length START_DTTM 8; format START_DTTM nldatm.; informat START_DTTM nldatm.;");
		insertSASStatement.append(str);

		columnName = "END_DTTM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 2,
				"length END_DTTM 8; format END_DTTM nldatm.; informat END_DTTM nldatm.;");
		insertSASStatement.append(str);

		// Insert data into DCM_RULE_ACTION_FIRE which has id = 1
		columnName = "RULE_ACTION_FIRE_ID";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_ACTION_FIRE_ID $100;");
		insertSASStatement.append(str);

		columnName = "RULE_SET_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_SET_SK 8;");
		insertSASStatement.append(str);

		columnName = "RULE_SET_NM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_SET_NM $100;");
		insertSASStatement.append(str);

		columnName = "RULE_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_SK 8;");
		insertSASStatement.append(str);

		columnName = "RULE_NM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_NM $100;");
		insertSASStatement.append(str);

		columnName = "DEPLMT_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length DEPLMT_SK 8;");
		insertSASStatement.append(str);

		columnName = "RULE_FLOW_SK";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_FLOW_SK 8;");
		insertSASStatement.append(str);

		columnName = "RULE_FLOW_NM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_FLOW_NM $100;");
		insertSASStatement.append(str);

		columnName = "RULE_FIRE_DTTM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length RULE_FIRE_DTTM 8; format RULE_FIRE_DTTM nldatm.; informat RULE_FIRE_DTTM nldatm.;");
		insertSASStatement.append(str);

		columnName = "DEPLMT_EXECUTION_ID";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length DEPLMT_EXECUTION_ID $100;");
		insertSASStatement.append(str);

		columnName = "ENTITY_PRIMARY_KEY";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length ENTITY_PRIMARY_KEY $1024;");
		insertSASStatement.append(str);

		columnName = "TRANSACTION_DTTM";
		str = getOneInsertStatement(columnName, this.OUTPUT, 1,
				"length TRANSACTION_DTTM 8; format TRANSACTION_DTTM nldatm.; informat TRANSACTION_DTTM nldatm.;");
		insertSASStatement.append(str);

		return insertSASStatement.toString();
	}

	/*
	 * Run the SAS code given as pre-code, appending its log to the SAS logs.
	 */
	public void insertPreCodes(String preCodes)
			throws GeneralServiceExceptionHolder {
		// Uses the same path as every other submission, so pre-code errors also mark the test as
		// failed and consume the log-line budget.
		runSASStatement(preCodes, true);
	}

	/*
	 * Insert the columns of the three fixed tables and all terms into the
	 * mapping dataset.
	 */
	public void insertMappingDataset(List<com.ralnoro.Term> inputTermList,
			List<com.ralnoro.Term> outputTermList)
			throws GeneralServiceExceptionHolder {

		// The statements form one PROC SQL block closed by quit. createMappingDataset must already
		// have created the target dataset, or every insert fails.
		StringBuffer insertSASStatement = new StringBuffer();
		insertSASStatement.append("proc sql;\n");
		String tmp = getData4ThreeFixedTables();
		insertSASStatement.append(tmp.toString());

		// Input terms map to id 4 (the input dataset) with empty properties, since their columns
		// already exist there.
		for (com.ralnoro.Term inputTerm : inputTermList) {
			String name = inputTerm.getName();
			String str = getOneInsertStatement(name, INPUT,
					DATASET_ID_FOR_INPUT, "");
			insertSASStatement.append(str);
		}

		for (com.ralnoro.Term outputTerm : outputTermList) {
			// Output terms that are also input terms get no column properties.
			if (isContain(outputTerm, inputTermList)) {
				String name = outputTerm.getName();
				String str = getOneInsertStatement(name, OUTPUT,
						DATASET_ID_FOR_OUTPUT, "");
				insertSASStatement.append(str);
			} else {
				String properties = getProperties(outputTerm);
				String name = outputTerm.getName();
				String str = getOneInsertStatement(name, OUTPUT,
						DATASET_ID_FOR_OUTPUT, properties);
				insertSASStatement.append(str);
			}
		}
		insertSASStatement.append("quit;\n");
		runSASStatement(insertSASStatement.toString(), true);
	}

	private Boolean isContain(com.ralnoro.Term term, List<com.ralnoro.Term> termList) {
		// Returns true at the first element whose term key equals term's; an empty list gives
		// false.
		Boolean result = false;
		for (com.ralnoro.Term aTerm : termList) {
			if (aTerm.getTermSk() == term.getTermSk()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/*
	 * Generate insert statement for insert one term into mapping dataset.
	 */
	private String getOneInsertStatement(String columnName, String type,
			int datasetId, String properties) {
		String tableName = null;

		// Ids 1 to 5 pick the target dataset. Any other id is only logged and leaves tableName
		// null, which quoteLiteral passes through and the buffer writes as null.
		switch (datasetId) {
		case 1:
			tableName = this.OUTPUT1;
			break;
		case 2:
			tableName = this.OUTPUT2;
			break;
		case 3:
			tableName = this.OUTPUT3;
			break;
		case 4:
			tableName = LIB_NAME_FOR_INPUT_DATASET + "." + inputDatasetName;
			break;
		case 5:
			tableName = this.OUTPUT5;
			break;
		default:
			logger.debug("The datasetId is wrong in method getOneInsertStatement()");
		}

		StringBuffer oneInsertStatement = new StringBuffer();
		// The column name fills both the column and termid fields. For example, ("RULE_SK",
		// "output", 1, "length RULE_SK 8;") gives: insert into work.MAPPING_DATASET values
		// ('work.DCM_RULE_ACTION_FIRE' , 'RULE_SK' , 'RULE_SK' , 'output' , '1' , 'length RULE_SK
		// 8;');
		oneInsertStatement.append("insert into ").append(MAPPING_DATASET)
				.append(" values ('").append(quoteLiteral(tableName)).append("' , '")
				.append(quoteLiteral(columnName)).append("' , '").append(quoteLiteral(columnName))
				.append("' , '").append(quoteLiteral(type)).append("' , '")
				.append(datasetId).append("' , '").append(quoteLiteral(properties))
				.append("');\n");

		return oneInsertStatement.toString();
	}

	/*
	 * Create a mapping dataset under work library
	 */
	public void createMappingDataset() throws GeneralServiceExceptionHolder {
		StringBuffer SASCodes = new StringBuffer();

		// create MappingDataset
		SASCodes.append("data ").append(MAPPING_DATASET).append(";\n")
				.append("attrib table length = $100;\n")
				.append("attrib column length = $100;\n")
				.append("attrib termid length = $100;\n")
				.append("attrib type length = $100;\n")
				.append("attrib datasetid length = $100;\n")
				.append("attrib column_properties length = $400;\n")
				.append("call missing(of _all_);\n").append("stop;\n")
				.append("run;\n");

		logger.debug("createMappingDataset():" + SASCodes.toString());

		runSASStatement(SASCodes.toString(), true);
	}

	/*
	 * Get all the terms. If isInput is true, returns input terms; isOutput,
	 * returns output terms.
	 */
	public List<com.ralnoro.Term> getTerms(Boolean isInput) {
		List<com.ralnoro.Term> result = new ArrayList<com.ralnoro.Term>(0);
		// The returned list is whatever the traversal gives for the flag; the empty list created
		// above is discarded.
		result = deploymentTraversal.getTerms(isInput);
		return result;
	}

	/*
	 * Create the output and option macro variables.
	 */
	public void createMacroVars() throws GeneralServiceExceptionHolder {

		StringBuffer SASCodes = new StringBuffer();
		// Points the macro outputs at work datasets, with empty option strings; %nrquote() makes
		// INPUTTABLEOPTIONS a quoted empty value.
		SASCodes.append("%let OUTPUT1 = ").append(this.OUTPUT1).append(";\n")
				.append("%let OUTPUT2 = ").append(this.OUTPUT2).append(";\n")
				.append("%let OUTPUT3 = ").append(this.OUTPUT3).append(";\n")
				.append("%let OUTPUT5 = ").append(this.OUTPUT5).append(";\n")
				.append("%let OUTOPTIONS1 =;\n").append("%let OUTOPTIONS2 =;\n")
				.append("%let OUTOPTIONS3 =;\n").append("%let OUTOPTIONS5 =;\n")
				.append("%let INPUTTABLEOPTIONS = %nrquote();\n");

		runSASStatement(SASCodes.toString(), true);

	}

	/*
	 * Used to create macro variables for storing result using a new SAS library
	 * and a new Output_dataset name
	 */
	public void createMacroVars4StoreResult(String libraryName,
			String outputDatasetName) throws GeneralServiceExceptionHolder {

		StringBuffer SASCodes = new StringBuffer();
		// Redirects OUTPUT1, OUTPUT2 and OUTPUT5 to libraryName, with outputDatasetName as the
		// last; OUTPUT3 is not set here.
		SASCodes.append("%let OUTPUT1 = ")
				.append(libraryName + "." + OUTPUTDS1).append(";\n")
				.append("%let OUTPUT2 = ")
				.append(libraryName + "." + OUTPUTDS2).append(";\n")
				.append("%let OUTPUT5 = ")
				.append(libraryName + "." + outputDatasetName).append(";\n")
				.append("%let OUTOPTIONS1 =;\n")
				.append("%let OUTOPTIONS2 =;\n")
				.append("%let OUTOPTIONS3 =;\n")
				.append("%let OUTOPTIONS5 =;\n")
				.append("%let INPUTTABLEOPTIONS = %nrquote();\n");

		runSASStatement(SASCodes.toString(), true);
	}

	/*
	 * Write the rule flow XML into a temporary fileref.
	 */
	public void createXML4RuleFlow() throws GeneralServiceExceptionHolder {

		String xml = createXMLObject();

		StringBuffer SASCodes = new StringBuffer();
		// Assigns a temporary UTF-8 fileref and copies the XML into it line by line. datalines4
		// reads until a line of four semicolons, so XML lines holding semicolons pass through, and
		// each line is limited to 32767 bytes.
		SASCodes.append("filename ").append(RULEFLOW_XML_FILE)
				.append(" temp LRECL = 32767 encoding=\"utf-8\";\n")
				.append("data _null_;\n").append("file ")
				.append(RULEFLOW_XML_FILE).append(";\n").append("input;\n")
				.append("put _infile_;\n").append("datalines4;").append("\n")
				.append(xml).append("\n;;;;").append("\nrun;\n");

		runSASStatement(SASCodes.toString(), true);
	}

	/*
	 * Generate the XML of the rule flow definition
	 */
	private String createXMLObject() {
		String xml = deploymentTraversal.print();
		logger.debug("createXMLObject:" + xml);
		return xml;
	}

	private void generateDebugCodeFileName() {
		// A random UUID keeps each run's debug file name distinct, e.g. a 36-character id followed
		// by .sas.
		this.debugCodeFile = UUID.randomUUID().toString() + ".sas";
	}

	/*
	 * Invoke the brs_decision_flow macro.
	 */
	public void runBRMMacro() throws GeneralServiceExceptionHolder,
			com.ralnoro.svcs.streaming.client.GeneralServiceExceptionHolder,
			UnsupportedOperationExceptionHolder {
		this.generateDebugCodeFileName();

		String inputTable = LIB_NAME_FOR_INPUT_DATASET + "." + inputDatasetName;
		// Both configured locations are joined to file names with no separator added, so each must
		// end with a path separator.
		String macroPath = getBRMMacroPath();
		String mappingDataset = this.MAPPING_DATASET;
		String fileLocation = this.RULEFLOW_XML_FILE;

		StringBuffer SASCodes = new StringBuffer();

		// The debug code is written to the test code location plus the debug file name, and
		// logicCodeLoc is left empty. createXML4RuleFlow must have run so that the RuleFlow
		// fileref exists.
		SASCodes.append("%include '").append(quoteLiteral(macroPath))
				.append("brs_decision_flow.sas' ;\n")
				.append("%brs_decision_flow(").append("inputtable=")
				.append(inputTable).append(",").append("mapping=")
				.append(mappingDataset).append(",").append("filelocation=")
				.append(fileLocation).append(",").append("RuleFire=Y,")
				.append("debugcodeloc='").append(quoteLiteral(this.getTestCodeGenLocationPath())).append(debugCodeFile)
				.append("',").append("logicCodeLoc=").append(");\n");

		runSASStatement(SASCodes.toString(), true);

		// Get debug code
		String debugLogs = getBRMMacroDebuglog();
		sasCode.append(debugLogs);

	}

	/*
	 * Get the path of brs_decision_flow macro from the configuration service
	 */
	private String getBRMMacroPath() {
		ConfigurationServiceInterface service = RuleStudioServiceUtil
				.getConfigService();
		// All three settings come from the same configuration group. Each call queries the service
		// again; nothing is cached.
		Properties settings = service
				.getSettings("Business Rules Manager Web 1.2");
		String path = settings.getProperty("brm.macrolocation");
		logger.debug("brm.macrolocation:" + path);
		return path;
	}

	private String getTestCodeGenLocationPath() {
		ConfigurationServiceInterface service = RuleStudioServiceUtil
				.getConfigService();
		Properties settings = service
				.getSettings("Business Rules Manager Web 1.2");
		String path = settings.getProperty("brm.testcodegenlocation");
		logger.debug("brm.testcodegenlocation:" + path);
		return path;
	}

	private int getTestLogLength() {
		ConfigurationServiceInterface service = RuleStudioServiceUtil
				.getConfigService();
		Properties settings = service
				.getSettings("Business Rules Manager Web 1.2");
		String length = settings.getProperty("brm.loglinelength");
		logger.debug("brm.loglinelength:" + length);
		// A missing or blank setting gives 1000 lines; any other value must be an integer, or
		// parseInt throws NumberFormatException.
		if (length == null || length.trim().length() < 1) {
			return 1000;
		}
		return Integer.parseInt(length);
	}

	/*
	 * Get the debug log file location from brs_decision_flow macro, and
	 * retrieve the data content to string.Then remove the sas code generated
	 * from macro call from local.
	 */
	public String getBRMMacroDebuglog() {
		FileServiceInterface fileService = null;
		FilerefServiceInterface file = null;
		BinaryStreamServiceInterface binaryStream = null;
		try {
			StringBuffer log = new StringBuffer();
			// Reads, through the workspace file service, the debug file that the macro wrote at
			// the test code location.
			fileService = workspace.getFileService();
			AssignFileref assignment = new AssignFileref();
			assignment.setExternalFile(this.getTestCodeGenLocationPath() + debugCodeFile);
			file = fileService
					.assignFileref(assignment);
			binaryStream = file
					.openBinaryStream(StreamOpenModeType.READ);

			ReadBytes readBytes = new ReadBytes();
			readBytes.setRequestedLength(1024);
			ReadBytesResponse readBytesResponse = binaryStream
					.readBytes(readBytes);
			// Reads in chunks of up to 1024 bytes until a read returns an empty array. Each chunk
			// is decoded separately with the platform default charset.
			while (readBytesResponse.getBinaryData().length != 0) {
				byte[] buffer = readBytesResponse.getBinaryData();
				log.append(new String(buffer));
				readBytesResponse = binaryStream.readBytes(readBytes);
			}

			logger.debug("BRM Macro debug log:\n" + log.toString());
			return log.toString();
		} catch (Exception e) {
			logger.error(e);
			// Every failure is logged and turned into this message instead of an exception, so
			// runBRMMacro never fails at this step.
			return "Unable to generate or retrieve business rule code at " +
					this.getTestCodeGenLocationPath() + " for the following workspace server: " +
					getCurrentWorkspaceServerName() +
					". \nPlease contact your system administrator to verify file location is valid " +
					"and check application logs for more detail.";
		} finally {
			// The stream and fileref are released first; each cleanup step catches its own errors
			// so a failure does not skip the ones after it.
			try {
				if (binaryStream != null) {
					binaryStream.destroy();
				}
				if (file != null) {
					file.destroy();
				}
			} catch (Exception e) {
				logger.error(e);
			}
			if (fileService != null) {
				try {
					// delete debug log file from temp file system
					DeleteFile dfile = new DeleteFile();
					dfile.setPath(this.getTestCodeGenLocationPath() + debugCodeFile);
					fileService.deleteFile(dfile);
				} catch (Exception e) {
					logger.error(e);
				}
				try {
					fileService.destroy();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}

	}

	/*
	 * Get all the column contents for result verification. The parameter
	 * isOutputDataset: true for BRM output dataset.
	 */
	public List<DatasetColumnDTO> getOutputOrFiredTable(Boolean isOutputDataset, List<com.ralnoro.Term> outputTerms)
			throws GeneralServiceExceptionHolder,
			ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder {

		DataServiceInterface dataService = null;
		LibrefServiceInterface libref = null;
		DatasetServiceInterface dataset = null;
		List<DatasetColumnDTO> out = new ArrayList<DatasetColumnDTO>();

		try {
			dataService = workspace.getDataService(null);
			// A null service, libref or dataset ends the call early, returning the list built so
			// far (empty at these points) after the finally block releases whatever was opened.
			if (dataService == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to locate dataservice from workspace " +
						currentWorkspace);
				return out;
			}

			UseLibref useLibref = new UseLibref();
			useLibref.setLibrefName(WORK_LIBRARY);
			useLibref.setListeningForEvents(false);
			libref = dataService.useLibref(useLibref);

			if (libref == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to locate library " +
						WORK_LIBRARY + " from workspace " +
						currentWorkspace);
				return out;
			}

			OpenDatasetType openDataset = new OpenDatasetType();
			// true reads OUTPUT_DATASET, false reads DCM_RULE_ACTION_FIRE, both from the work
			// library where the default macro variables put them.
			String datasetName =
				isOutputDataset ? OUTPUT_DATASET : DCM_RULE_ACTION_FIRE;
			openDataset.setDatasetName(datasetName);
			openDataset.setIsReadonly(true);
			openDataset.setIsSequential(false);
			dataset = libref.openDataset(openDataset);

			if (dataset == null) {
				String currentWorkspace = getCurrentWorkspaceServerName();
				logger.warn("Unable to dataset " +
						datasetName + " within library " +
						WORK_LIBRARY + " from workspace " +
						currentWorkspace);
				return out;
			}

			BigInteger recordCount = dataset.getResultSetRowCount();
			logger.debug("Row count:" + recordCount);

			// get column name
			dataset.setViewByColumn(true);
			ResultSetViewType columnView = dataset.viewAbsolute(BigInteger
					.valueOf((long) 1));

			List<ColumnType> columns = columnView.getColumns();
			logger.debug("Column count:" + columns.size());
			// One DTO is created per column, in view order; the data loop below fills them by cell
			// position.
			for (int i = 0; i < columns.size(); i++) {
				ColumnType column = columns.get(i);
				String columnName = column.getColumnName();
				logger.debug("Column name:" + columnName);
				DatasetColumnDTO datasetColumn = new DatasetColumnDTO();
				datasetColumn.setColumnName(columnName);
				out.add(datasetColumn);
			}

			// get data
			dataset.setViewByColumn(false);
			// At most the smaller of the dataset's row count and the configured maximum is
			// fetched; an empty dataset gives a view size of zero.
			int maxRowCount = Math.min(recordCount.intValue(), SASServiceHandle.getBRMMaxRowCount());
			dataset.setViewSize(BigInteger.valueOf((long) maxRowCount));
			ResultSetViewType rowView = dataset.viewAbsolute(BigInteger
					.valueOf((long) 1));
			List<RowType> rows = rowView.getRows();

			for (int i = 0; i < rows.size(); i++) {
				RowType row = rows.get(i);
				row.getRowNumber();

				RowDataType rowDataType = row.getRowData();
				List<CellType> cells = rowDataType.getCells();
				// Cell j is added to DTO j, which assumes the row view lists cells in the same
				// order as the column view.
				for (int j = 0; j < cells.size(); j++) {
					CellType cell = cells.get(j);
					String columnName = cell.getColumnName();
					String cellContent = cell.getContent();
					// convert SAS datetime to java datetime
					if (!isOutputDataset && null != cellContent &&
							(columnName.equals("RULE_FIRE_DTTM") ||
							columnName.equals("TRANSACTION_DTTM"))) {
						Double doubleContent = Double.parseDouble(cellContent);
						long javaDate = SASDateTimeFormat
								.SASDateTimeToJavaDate(doubleContent);
						Date d = new Date(javaDate);

						DateFormat dateFormat = new SimpleDateFormat(
								this.DATETIME_CONSTANT);
						String str = dateFormat.format(d);

						out.get(j).getColumnValues().add(str);

					} else if (isOutputDataset && null != cellContent) {
						boolean termFound = false;
						// Each output term whose name matches the column (ignoring case) adds one
						// value: a SAS date number formatted as yyyy-MM-dd, a datetime as
						// yyyy-MM-dd HH:mm:ss, or otherwise the raw content.
						for (com.ralnoro.Term term : outputTerms) {
							if (term.getName().equalsIgnoreCase(columnName)) {
								termFound = true;
								if (term.getDataType().equals(this.DATE_TYPE)) {
									Double doubleContent = Double.parseDouble(cellContent);
									long javaDate = SASDateTimeFormat
											.SASDateToJavaDate(doubleContent);
									Date d = new Date(javaDate);

									DateFormat dateFormat = new SimpleDateFormat(
											this.DATE_CONSTANT);
									String str = dateFormat.format(d);

									out.get(j).getColumnValues().add(str);
								} else if (term.getDataType().equals(this
										.DATETIME_TYPE)) {
									Double doubleContent = Double
											.parseDouble(cellContent);
									long javaDate = SASDateTimeFormat
											.SASDateTimeToJavaDate(doubleContent);
									Date d = new Date(javaDate);

									DateFormat dateFormat = new SimpleDateFormat(
											this.DATETIME_CONSTANT);
									String str = dateFormat.format(d);

									out.get(j).getColumnValues().add(str);
								} else {
									out.get(j).getColumnValues()
											.add(cell.getContent());
								}
							}
						}
						// A column of no output term, such as a copied input column, keeps its value
						if (!termFound) {
							out.get(j).getColumnValues().add(cell.getContent());
						}
					} else {
						// Null cells, and unconverted columns of the fired table, are stored as
						// read.
						out.get(j).getColumnValues().add(cell.getContent());
					}
				}
			}

		} catch (GeneralServiceExceptionHolder e) {
			// A workspace service error is logged, and the partly filled list is returned after
			// cleanup; other exception types propagate to the caller.
			logger.error(e);
		} finally {
			if (dataset != null) {
				dataset.destroy();
			}
			if (libref != null) {
				libref.destroy();
			}
			if (dataService != null) {
				dataService.destroy();
			}
		}

		return out;
	}

	private String getCurrentWorkspaceServerName() {
		// Supplies the label used in warnings and messages when no logical server name was
		// configured.
		String currentWorkspace =
			this.workspaceServerName == null
				? "System Default"
				: this.workspaceServerName;
		return currentWorkspace;
	}

	public String getSASCode() {
		return sasCode.toString();
	}

	public String getSASLogs() {
		return sasLogs.toString();
	}

	public String getErrorLogs() {
		return errorLogs.toString();
	}

	/**
	 * Takes effect for later submissions only; while it is set, errors are collected and
	 * printSASLog returns an empty string.
	 */
	public void setPrintErrorLog(boolean printErrorLog) {
		this.printErrorLog = printErrorLog;
	}

	/**
	 * Reflects only SAS errors found in log summaries of submissions made so far.
	 */
	public boolean isSuccessful() {
		return this.testResult;
	}

}
