/*
 * Discovers business rules from a data source table and imports generated rules by building SAS
 * code, submitting it to a workspace server, and turning the SAS result table into a rule flow DTO
 * tree. Each public method finds the data source's library and workspace server, opens a
 * workspace, submits code through runSASStatement, and destroys the workspace in a finally block.
 * The methods share the workspace field, the log builder that gathers every submission's SAS log,
 * and the isExecuteSuccess flag, which is cleared when a log reports errors. Generation writes
 * into a directory named by the generation UUID under the configured temp path and assigns it as
 * tmpLib. importRules and removeTempDir reuse that UUID, so they need a handler built with the id
 * of an earlier generateRule run.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.ruleGeneration.RuleClauseDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleFlowLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleGenerateParameterDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleSetLogicDTO;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.exceptions.MutatedException;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.LogListSegment;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class RuleGenerateHandler {

	private static final Logger logger = Logger.getLogger(RuleGenerateHandler.class);
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");

	private String ruleflowName;
	/**
	 * Set to the rule flow name by the four-argument constructor when no vocabulary name is given.
	 */
	private String vocName;
	private String ruleflowDesc;
	private String parentFolder;
	private String vocabPath;

	/**
	 * Each public method starts from this id to look up the library, and generateRule also uses it
	 * for the table name.
	 */
	private String dataSourceId;

	private int maxRuleSize;
	/**
	 * For "rfm" and "market basket" the action terms are read by position as column names. For
	 * other techniques both lists become rows of the VARS table, with action terms as TARGET and
	 * condition terms as INPUT.
	 */
	private List<String> conditionTerms = new ArrayList<String>();
	private List<String> actionTerms = new ArrayList<String>();

	/**
	 * Set by generateRule and prefixed with the srcLib libref in runMakeRuleMacro.
	 */
	private String inputDatasetName;

	private String discoveryTechnique;

	/**
	 * The defaults 0 and 100 apply only to the two-constructor paths; the DTO constructor
	 * overwrites both.
	 */
	private int scLBSCorepoint = 0;

	private int scUBSCorepoint = 100;

	/**
	 * Names the temp directory. createPersistentLibrary and removeTempDir pass it through
	 * requireUuid, so it must be a canonical UUID string.
	 */
	private String generationID;

	/**
	 * Cleared at the start of generateRule and importRules, so the log they return covers only
	 * that call's submissions.
	 */
	private StringBuilder log = new StringBuilder();

	private String scorecardTargetCategory;

	private String rfmBinMethodType;

	private String rfmCustomerid;

	private String rfmTransactiondat;

	private String rfmTransactionamount;

	private String mktItem;

	private String mktCustomerid;

	/**
	 * Holds "Y" or "N" when built from the DTO. With the other constructors it stays null and
	 * reaches the macro as an empty value.
	 */
	private String outputflag;

	/**
	 * Starts true and is set to false by printSASLogWithSpecifiedCount when any submission logs an
	 * error. Only importRules sets it back.
	 */
	private boolean isExecuteSuccess = true;

	/**
	 * Created by initializeWorkspaceService and destroyed by releaseWorkspace. runSASStatement
	 * needs it set.
	 */
	private WorkspaceServiceInterface workspace = null;

	private static final String MACRO_GENERATE_RULE = "%brm_make_rules";

	/**
	 * runMakeRuleMacro writes the literal "srcLib." in front of the table name, so the two values
	 * have to agree.
	 */
	private static final String LIBNAME = "srcLib"; //$NON-NLS-1S$

	//this library is a persistent library
	private String persistentLibName = "tmpLib"; //$NON-NLS-1$

	private static String persistedCSVLoc = null;

	// SAS result table column name
	private static final String COLUMN_RULE_SET_NM = "RULE_SET_NM"; //$NON-NLS-1$

	private static final String COLUMN_RULE_NM = "RULE_NM"; //$NON-NLS-1$

	private static final String COLUMN_RULE_SEQ_NO = "RULE_SEQ_NO"; //$NON-NLS-1$

	private static final String COLUMN_CONDITIONAL_NM = "CONDITIONAL_NM"; //$NON-NLS-1$

	private static final String COLUMN_LHS_TERM = "LHS_TERM"; //$NON-NLS-1$

	private static final String COLUMN_EXPRESSION = "EXPRESSION"; //$NON-NLS-1$

	private static final String COLUMN_EXPRESSION_ORDER = "EXPRESSION_ORDER"; //$NON-NLS-1$

	private static final String COLUMN_EXPRESSION_TYPE = "EXPRESSION_TYPE"; //$NON-NLS-1$

	private static final String COLUMN_RULE_SET_SECTION_CODE = "RULE_SET_SECTION_CODE"; //$NON-NLS-1$

	private static final String COLUMN_RULE_SET_ORDER = "RULE_SET_ORDER"; //$NON-NLS-1$
	
	/**
	 * Column of Work.dup_term that holds the conflicting vocabulary term names.
	 */
	private static final String COLUMN_DUP_TERM_NAME = "VOCAB_TERM_NM";

	@Autowired
	private SasWorkspaceManagementService sasWorkspaceManagementService;

	/** The handler is made with new, not by Spring, so its creator hands the service on. */
	public void setSasWorkspaceManagementService(SasWorkspaceManagementService sasWorkspaceManagementService) {
		this.sasWorkspaceManagementService = sasWorkspaceManagementService;
	}

	/**
	 * When the vocabulary name is null, the rule flow name is used instead, so ("Flow1", null, id,
	 * u) gives vocName "Flow1".
	 */
	public RuleGenerateHandler(String ruleflowName, String vocabName, String dataSourceId, String uuid) {
		this.ruleflowName = ruleflowName;
		this.vocName = vocabName == null ? ruleflowName : vocabName;
		this.dataSourceId = dataSourceId;
		generationID = uuid;
	}

	/**
	 * Leaves every rule flow setting null. This is enough for removeTempDir and importRules, which
	 * use only the data source id and generation id.
	 */
	public RuleGenerateHandler(String dataSourceId, String uuid) {
		this.dataSourceId = dataSourceId;
		generationID = uuid;
	}

	/**
	 * Chains to the four-argument constructor and then takes the generation settings from the DTO.
	 * The boolean output flag becomes "Y" or "N" text for the macro call.
	 */
	public RuleGenerateHandler(RuleGenerateParameterDTO parameterDTO) {
		this(parameterDTO.getRuleflowName(), parameterDTO.getVocabNm(), parameterDTO.getDataSourceId(),
				parameterDTO.getUuid());

		this.ruleflowDesc = parameterDTO.getRuleflowDesc();
		this.parentFolder = parameterDTO.getFolderPath();

		this.vocabPath = parameterDTO.getVocabPath();
		this.maxRuleSize = parameterDTO.getMaxRuleSize();

		this.discoveryTechnique = parameterDTO.getDiscoveryTechnique();
		this.conditionTerms = parameterDTO.getConditionTerms();
		this.actionTerms = parameterDTO.getActionTerms();

		this.scLBSCorepoint = parameterDTO.getScorecardLbsCorepoint();
		this.scUBSCorepoint = parameterDTO.getScorecardUbsCorepoint();
		this.scorecardTargetCategory = parameterDTO.getScorecardTargetCategory();
		this.rfmBinMethodType = parameterDTO.getRfmBinMethodType();
		this.outputflag = parameterDTO.isOutputflag() ? "Y" : "N";
	}

	/**
	 * The order below matters: the workspace must exist before any submission, the source and
	 * tmpLib libraries must be assigned before the macro reads and writes them, and the result
	 * table must be read before the finally block destroys the workspace.
	 */
	public RuleFlowLogicDTO generateRule(UserContextInterface user) throws SASDecisionDataServiceException, Exception {
		// A blank id is replaced by a random UUID, so the temp directory always has a name and the
		// caller can read it back from the returned DTO.
		if (StringUtils.isBlank(generationID)) {
			generationID = UUID.randomUUID().toString();
		}
		try {
			log = new StringBuilder();

			String libId = SASServiceHandle.getLibraryId(dataSourceId, user);

			// A data source with no library stops the run with a message key and the data source
			// id as its argument.
			if (libId == null) {
				throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
						new String[]{dataSourceId}, -1);
			}

			inputDatasetName = SASServiceHandle.getSASTableName(dataSourceId, user);

			if (inputDatasetName == null) {
				throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.none.Message.fmt.txt",
						new String[]{dataSourceId}, -1);
			}

			// Get application server (which is also workspace server)
			String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, user);
			// With no server bound to the library, the qualified name of the default application
			// server is used.
			if (StringUtils.isBlank(workspaceServerName)) {
				workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			}

			// The returned text is submitted as SAS code below, so it carries the statement that
			// assigns the source library under LIBNAME.
			String libRef = SASServiceHandle.getLibraryRef(libId, LIBNAME, user);

			initializeWorkspaceService(workspaceServerName);

			runSASStatement(libRef);

			// Passing true creates the UUID directory before the libname points tmpLib at it.
			createPersistentLibrary(generationID, true);

			if (StringUtils.equalsIgnoreCase("rfm", discoveryTechnique)) {
				// Only a list of exactly three terms, in the order customer id, transaction date,
				// amount, fills these fields. Any other size leaves them null, and the macro then
				// receives empty values.
				if (actionTerms != null && actionTerms.size() == 3) {
					rfmCustomerid = actionTerms.get(0);
					rfmTransactiondat = actionTerms.get(1);
					rfmTransactionamount = actionTerms.get(2);
				}
			} else if (StringUtils.equalsIgnoreCase("market basket", discoveryTechnique)) {
				// Only exactly two terms, customer id then item, are taken.
				if (actionTerms != null && actionTerms.size() == 2) {
					mktCustomerid = actionTerms.get(0);
					mktItem = actionTerms.get(1);
				}
			} else {
				createVariableTable();
			}

			runMakeRuleMacro(user.getName());
			// Any failure while reading the table comes back as a DTO holding only an error
			// message, and the id and log are still set on it.
			RuleFlowLogicDTO ruleFlowLogic = getGenerateResult();
			ruleFlowLogic.setUuid(generationID);
			ruleFlowLogic.setLog(log.toString());
			return ruleFlowLogic;
		} finally {
			this.releaseWorkspace();
		}
	}

	/**
	 * Deletes the generation's temp directory with force=Y through %dcm_rmdir. The path is built
	 * the same way as in createPersistentLibrary.
	 */
	public void removeTempDir(UserContextInterface user) throws SASDecisionDataServiceException, Exception {
		try {
			String libId = SASServiceHandle.getLibraryId(dataSourceId, user);
			if (libId == null) {
				throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
						new String[]{dataSourceId}, -1);
			}

			// Get application server (which is also workspace server)
			String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, user);
			if (StringUtils.isBlank(workspaceServerName)) {
				workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			}

			initializeWorkspaceService(workspaceServerName);
			StringBuilder code = new StringBuilder();
			String persistenedLoc = StringUtils.trimToEmpty(SASServiceHandle.getRuleGenerateTempPath());
			// Adds a separator only to a non-empty path without one, so "/tmp/brm" becomes
			// "/tmp/brm/". An empty path leaves just the UUID as the directory.
			if (!persistenedLoc.isEmpty() && !(persistenedLoc.endsWith("/") || persistenedLoc.endsWith("\\"))) {
				persistenedLoc += "/";
			}
			// requireUuid throws before any code is submitted if the id is not a canonical UUID.
			code.append("%dcm_rmdir(path = %str(").append(persistenedLoc).append(requireUuid(generationID)) //$NON-NLS-1$
			.append("), force = Y); "); //$NON-NLS-1$
			runSASStatement(code.toString());
		} finally {
			this.releaseWorkspace();
		}
	}

	/**
	 * Returns a two-element list: a Boolean that is true when Work.imported_ruleflow has rows,
	 * followed by the collected SAS log text.
	 */
	public List<Object> importRules(UserContextInterface user, String userDisplayName)
			throws SASDecisionDataServiceException, Exception {
		boolean importResult = false;
		try {
			log = new StringBuilder();
			String libId = SASServiceHandle.getLibraryId(dataSourceId, user);

			if (libId == null) {
				throw new SASDecisionDataServiceException("Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
						new String[]{dataSourceId}, -1);
			}

			// Get application server (which is also workspace server)
			String workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, user);
			if (StringUtils.isBlank(workspaceServerName)) {
				workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			}

			initializeWorkspaceService(workspaceServerName);

			// Passing false only reassigns tmpLib to the existing UUID directory and does not
			// create it.
			createPersistentLibrary(generationID, false);

			//upload the rules using the import macro
			runImportRuleMacro(userDisplayName);

			// When the upload logged errors, a non-empty Work.dup_term means some terms clash with
			// the vocabulary. An empty or missing table clears the flag and the import check
			// continues.
			if (false == isExecuteSuccess) {
				List<Map<String, String>> tabelContent = SASServiceHandle.getDatasetContent("Work", "dup_term", workspace); //$NON-NLS-1$
				isExecuteSuccess = (tabelContent == null || tabelContent.isEmpty()) ? true : false;
				if (!isExecuteSuccess) {
					StringBuilder termNames = new StringBuilder();
					for (Map<String, String> content : tabelContent) {
						String termName = content.get(COLUMN_DUP_TERM_NAME);
						if (termNames != null) {
							termNames.append(termName).append(","); //$NON-NLS-1$
						}
					}
					// Rows "A" and "B" build "A,B,", and the trailing comma is cut to give "A,B"
					// for the message.
					String termNameStr = termNames.toString();
					if (termNameStr.indexOf(",") > 0) { //$NON-NLS-1$
						termNameStr = termNameStr.substring(0, termNameStr.length() - 1);
					}
					throw new SASDecisionDataServiceException(
							"RuleFlow.Generation.ImportError.VocabularyTermTypeMismatch.Message.fmt.txt", //NON-NLS$
							new String[]{termNameStr}, SASDecisionDataServiceException.RULE_GENERATION_EXCEPTION);
				}

			}

			List<Map<String, String>> tabelContent = SASServiceHandle.getDatasetContent("Work", "imported_ruleflow", workspace); //$NON-NLS-1$
			// Success is judged only by rows in Work.imported_ruleflow, whatever the flag held
			// before.
			isExecuteSuccess = (tabelContent == null || tabelContent.isEmpty()) ? false : true;

			importResult = isExecuteSuccess;

			List<Object> result = new ArrayList<Object>();

			result.add(importResult);
			result.add(log.toString());

			return result;
		} catch (Exception e) {
			// Logs the failure and rethrows it unchanged; the finally block still releases the
			// workspace.
			logger.error(e);
			throw e;
		} finally {
			this.releaseWorkspace();
		}
	}

	private void tempIncludeMacro(boolean isGenerageRule) throws Exception {
		StringBuilder code = new StringBuilder();
		if (isGenerageRule) {
			code.append("%include \"C:\\Alex\\brm_make_rules.sas\";\n"); //$NON-NLS-1$
			code.append("%include \"C:\\Alex\\brm_create_hpsplit_rule.sas\";\n"); //$NON-NLS-1$
			code.append("%include \"C:\\Alex\\brm_create_market_basket_rule.sas\";\n"); //$NON-NLS-1$
			code.append("%include \"C:\\Alex\\brm_create_rfm_rule.sas\";\n"); //$NON-NLS-1$
			code.append("%include \"C:\\Alex\\brm_create_scorecard_rule.sas\";\n"); //$NON-NLS-1$
			code.append("%include \"C:\\Alex\\brm_normalization_rules.sas\";\n"); //$NON-NLS-1$
		} else {
			code.append("%include \"C:\\Alex\\EDMBRM-1019\\brm_upload_rule.sas\";\n"); //$NON-NLS-1$
		}

		runSASStatement(code.toString());
	}

	private void initializeWorkspaceService(String workspaceServerName) throws Exception {
		// A missing factory is only logged, and execution goes on to the factory call below.
		if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()) {
			logger.error("getWorkspaceFactoryService() is null"); //$NON-NLS-1S$
		}
		// A null name takes the factory's default workspace, while a blank name is passed through
		// by logical name.
		if (null != workspaceServerName) {
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspaceByLogicalName(workspaceServerName);
		} else {
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspace();
			logger.debug("No pre-assigning workspace server is found. The default one is used."); //$NON-NLS-1S$
		}
	}

	/**
	 * Errors from destroy are logged and not thrown, so a failing cleanup in a finally block does
	 * not replace the exception already in flight.
	 */
	private void releaseWorkspace() {
		try {
			if (null != workspace) {
				workspace.destroy();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Writes the DATA step that builds work.VARS, with NAME up to 32 characters and ROLE up to 12,
	 * from inline card data. For example, action terms [Churn] and condition terms [Age, Income]
	 * give the lines "Churn TARGET", "Age INPUT" and "Income INPUT".
	 */
	private void createVariableTable() throws GeneralServiceExceptionHolder {
		StringBuilder code = new StringBuilder();
		code.append("DATA VARS ; \n") //$NON-NLS-1$
		.append("LENGTH NAME $32 ROLE $12;\n") //$NON-NLS-1$
		.append("INPUT NAME  ROLE  ;\n") //$NON-NLS-1$
		.append("CARDS ;\t\n"); //$NON-NLS-1$
		if (actionTerms != null) {
			for (String action : actionTerms) {
				// requireDataLine rejects semicolons and line breaks, which would end the card
				// data or split a row.
				code.append(requireDataLine(action)).append(" TARGET\n"); //$NON-NLS-1$
			}
		}
		if (conditionTerms != null) {
			for (String condition : conditionTerms) {
				code.append(requireDataLine(condition)).append(" INPUT\n"); //$NON-NLS-1$
			}
		}
		// The lone semicolon line ends the card data before run.
		code.append(";\n").append("run;\n"); //$NON-NLS-1$,//$NON-NLS-2$
		runSASStatement(code.toString());
	}

	/**
	 * Builds one %brm_make_rules call. Free-text values are escaped with quoteMacroText inside
	 * %str(), while numbers and option codes are appended as they are, with nulls turned into
	 * empty strings by trimToEmpty.
	 */
	private void runMakeRuleMacro(String username) throws GeneralServiceExceptionHolder {
		StringBuilder code = new StringBuilder();
		String inputDataSetPath = "srcLib." + inputDatasetName; //$NON-NLS-1$
		// A null or empty description is replaced by a single space.
		ruleflowDesc = ruleflowDesc != null && ruleflowDesc.length() != 0 ? ruleflowDesc : " "; //$NON-NLS-1$ ;
		// Only one discovery technique fills a customer field, so the RFM id is taken if set and
		// the market basket id otherwise.
		String customerid = rfmCustomerid != null ? rfmCustomerid : mktCustomerid;
		String discoveryMaxrowCount = SASServiceHandle.getRuleDiscoveryMaxRowCount(discoveryTechnique);

		code.append(MACRO_GENERATE_RULE).append("(data=%str(").append(inputDataSetPath).append("),vars=%str(work.VARS),folder=%str(") //$NON-NLS-1$ //$NON-NLS-2$
		.append(quoteMacroText(parentFolder)).append("),"); //$NON-NLS-1$

		code.append("name=%str(").append(quoteMacroText(ruleflowName)).append("),VocabName=%str(").append(quoteMacroText(vocName)) //$NON-NLS-1$ //$NON-NLS-2$
		.append("),VocabPath=%str(").append(quoteMacroText(vocabPath)).append("),desc=%str(").append(quoteMacroText(ruleflowDesc)) //$NON-NLS-1$ //$NON-NLS-2$
		.append("),model=%str(").append(quoteMacroText(discoveryTechnique)).append("),maxrules=").append(maxRuleSize); //$NON-NLS-1$ //$NON-NLS-2$

		//temp library for csv persist
		code.append(",rulelib=").append(this.persistentLibName); //$NON-NLS-1$

		code.append(",lbscorepoint=").append(scLBSCorepoint).append(",ubscorepoint=").append(scUBSCorepoint) //$NON-NLS-1S$
		.append(",scorelevel=").append(StringUtils.trimToEmpty(scorecardTargetCategory)) //$NON-NLS-1S$
		.append(",binmethod=").append(StringUtils.trimToEmpty(rfmBinMethodType)) //$NON-NLS-1S$
		.append(",customerid=").append(StringUtils.trimToEmpty(customerid)) //$NON-NLS-1S$
		.append(",transactiondate=").append(StringUtils.trimToEmpty(rfmTransactiondat)) //$NON-NLS-1S$
		.append(",transactionamount=").append(StringUtils.trimToEmpty(rfmTransactionamount)) //$NON-NLS-1S$
		.append(",obs=").append(discoveryMaxrowCount).append(",item=").append(StringUtils.trimToEmpty(mktItem)) //$NON-NLS-1S$
		.append(",outputflg=").append(StringUtils.trimToEmpty(outputflag)) //$NON-NLS-1S$
		.append(");"); //$NON-NLS-1S$
		runSASStatement(code.toString());
	}

	private void runImportRuleMacro(String username) throws GeneralServiceExceptionHolder {

		StringBuilder code = new StringBuilder();

		// The user name is escaped for %str(). The rule component is read from
		// tmpLib.rulecomponent, which a prior generation run wrote into the same UUID directory.
		code.append("%brm_upload_rule(").append("BRM_User = %str(").append(quoteMacroText(username)).append("), ") //$NON-NLS-1$ //$NON-NLS-2$	
		.append("RuleComponent = %str(").append(this.persistentLibName).append(".rulecomponent),") //$NON-NLS-1$ //$NON-NLS-2$		
		.append("CreateCSV = Y, ") //$NON-NLS-1$
		.append("UpLoadRule = Y, ") //$NON-NLS-1$
		.append("ByPassLock = N, ") //$NON-NLS-1$
		.append("Debug = N)  ; "); //$NON-NLS-1$
		runSASStatement(code.toString());
	}

	/**
	 * Each row of Work.Preview_rule becomes one clause, grouped by upper-cased section code, then
	 * rule set name, then rule name. Groups keep the order in which rows first name them.
	 */
	private RuleFlowLogicDTO getGenerateResult() throws Exception {
		RuleFlowLogicDTO ruleFlowLogic;
		try {
			String outputTableName = "Preview_rule"; //$NON-NLS-1$

			List<Map<String, String>> tabelContent = SASServiceHandle.getDatasetContent("Work", outputTableName, workspace); //$NON-NLS-1$
			Map<String, List<RuleSetLogicDTO>> ruleFlowMap = new HashMap<String, List<RuleSetLogicDTO>>();

			RuleSetLogicDTO ruleset = null;
			RuleLogicDTO rule = null;

			for (Map<String, String> row : tabelContent) {
				String expressionOrder = row.get(COLUMN_EXPRESSION_ORDER);
				String expressionType = row.get(COLUMN_EXPRESSION_TYPE);
				String conditionalNm = row.get(COLUMN_CONDITIONAL_NM);
				// Parsed through Float and truncated, so a value such as "2.0" gives 2.
				int order = new Float(expressionOrder).intValue();
				String caseName = getClauseCaseName(conditionalNm, expressionType, order);

				RuleClauseDTO clause = new RuleClauseDTO();
				clause.setCasename(caseName);
				clause.setLhsTermName(row.get(COLUMN_LHS_TERM));
				clause.setExpression(row.get(COLUMN_EXPRESSION));
				clause.setExpression_type(expressionType);
				clause.setOrder(order);

				String ruleNm = row.get(COLUMN_RULE_NM);
				String rulesetName = row.get(COLUMN_RULE_SET_NM);
				String ruleSeq = row.get(COLUMN_RULE_SEQ_NO);
				String rulesetSection = row.get(COLUMN_RULE_SET_SECTION_CODE);

				ruleset = getRuleSetFromRuleFlowMap(ruleFlowMap, rulesetName.trim(), rulesetSection.trim().toUpperCase());

				rule = getRuleFromRuleSetLogic(ruleset, ruleNm.trim(), ruleSeq);

				// Rows whose expression is null, empty or the SAS missing-value dot add no clause,
				// though their rule set and rule are still created.
				if (clause.getExpression() != null && !clause.getExpression().equals(".") //$NON-NLS-1$
						&& !clause.getExpression().equals("")) { //$NON-NLS-1$

					// For a rule's first kept clause, an action gets an empty IF clause placed in
					// front of it, while a condition takes its own upper-cased conditional name.
					// For example, a first condition with order 2 would otherwise read "AND".
					if (rule.getClauses().size() == 0) {
						if (clause.getExpression_type().equalsIgnoreCase("ACTION")) //$NON-NLS-1$
						{
							//always true condition         
							RuleClauseDTO alwaysTrueCondition = new RuleClauseDTO();
							alwaysTrueCondition.setCasename("IF"); //$NON-NLS-1$
							alwaysTrueCondition.setLhsTermName(""); //$NON-NLS-1$
							alwaysTrueCondition.setExpression(""); //$NON-NLS-1$
							rule.getClauses().add(alwaysTrueCondition);
						} else {
							//The first Condition
							clause.setCasename(conditionalNm.toUpperCase());
						}

					}
					//add Clause here                        

					rule.getClauses().add(clause);
				}
			}

			ruleFlowLogic = constructRuleFlowLogic(ruleFlowMap);
		} catch (Exception e) {
			ruleFlowLogic = new RuleFlowLogicDTO();
			ruleFlowLogic.setErrorMessage(Messages.getMessage("RuleFlow.Generation.GenerateError.Message.txt")); //$NON-NLS-1$
		}
		return ruleFlowLogic;
	}

	/**
	 * Scans the section's list for the name, and the last match wins. If none matches, it appends
	 * a new empty rule set. The list is put back into the map on every call, so a new section
	 * appears on first use.
	 */
	private RuleSetLogicDTO getRuleSetFromRuleFlowMap(Map<String, List<RuleSetLogicDTO>> ruleFlowMap, String rulesetName,
			String sectionName) {
		RuleSetLogicDTO returnRS = null;

		List<RuleSetLogicDTO> rulesetList = ruleFlowMap.get(sectionName);
		if (rulesetList == null) {
			rulesetList = new ArrayList<RuleSetLogicDTO>();
		}

		for (RuleSetLogicDTO rs : rulesetList) {
			if (rs.getName().equals(rulesetName)) {
				returnRS = rs;
			}
		}
		if (returnRS == null) {
			returnRS = new RuleSetLogicDTO();
			returnRS.setName(rulesetName.trim());
			returnRS.setRules(new ArrayList<RuleLogicDTO>());
			rulesetList.add(returnRS);
		}
		ruleFlowMap.put(sectionName, rulesetList);

		return returnRS;
	}

	/**
	 * Finds or appends a rule by name. The sequence number is taken only from the row that creates
	 * the rule.
	 */
	private RuleLogicDTO getRuleFromRuleSetLogic(RuleSetLogicDTO rs, String ruleName, String ruleSeq) {
		RuleLogicDTO returnR = null;
		for (RuleLogicDTO r : rs.getRules()) {
			if (r.getName().equals(ruleName)) {
				returnR = r;
			}
		}

		if (returnR == null) {
			returnR = new RuleLogicDTO();
			returnR.setName(ruleName);
			returnR.setClauses(new ArrayList<RuleClauseDTO>());
			returnR.setRuleSeq(ruleSeq);
			rs.getRules().add(returnR);
		}

		return returnR;
	}

	/**
	 * Only the MAIN, INIT, FINAL, GROUPSTART and GROUPEND codes are copied to the DTO. Rule sets
	 * under any other section code are left out.
	 */
	private RuleFlowLogicDTO constructRuleFlowLogic(Map<String, List<RuleSetLogicDTO>> ruleFlowMap) {

		RuleFlowLogicDTO ruleFlowLogic = new RuleFlowLogicDTO();

		if (ruleFlowMap.get("MAIN") != null) //$NON-NLS-1$
		{
			ruleFlowLogic.setMainSection(ruleFlowMap.get("MAIN")); //$NON-NLS-1$
		}

		if (ruleFlowMap.get("INIT") != null) //$NON-NLS-1$
		{
			ruleFlowLogic.setInitialSection(ruleFlowMap.get("INIT")); //$NON-NLS-1$
		}

		if (ruleFlowMap.get("FINAL") != null) //$NON-NLS-1$
		{
			ruleFlowLogic.setFinalSection(ruleFlowMap.get("FINAL")); //$NON-NLS-1$
		}

		if (ruleFlowMap.get("GROUPSTART") != null) { //$NON-NLS-1$
			ruleFlowLogic.setGroupStartSection(ruleFlowMap.get("GROUPSTART")); //$NON-NLS-1$
		}
		if (ruleFlowMap.get("GROUPEND") != null) { //$NON-NLS-1$
			ruleFlowLogic.setGroupEndSection(ruleFlowMap.get("GROUPEND")); //$NON-NLS-1$
		}

		return ruleFlowLogic;
	}

	/**
	 * Order above 1 gives "AND". Otherwise an ACTION row gives "THEN", and any other type gives
	 * the upper-cased conditional name, so order 1 with CONDITION "if" gives "IF".
	 */
	private static String getClauseCaseName(String conditionalNm, String expressionType, int order) {

		if (order > 1) {
			return "AND"; //$NON-NLS-1$
		}
		if (expressionType.equals("ACTION")) //$NON-NLS-1$
		{
			return "THEN"; //$NON-NLS-1$
		}

		return conditionalNm.toUpperCase();
	}

	//** Helper methods to run code on the workspace server **/
	private void runSASStatement(String sasCodes) throws GeneralServiceExceptionHolder {
		logger.debug("sasCodes to run:\n" + sasCodes);
		String logs = ""; //$NON-NLS-1$
		LanguageServiceInterface languageService = null;
		try {

			languageService = workspace.getLanguageService(null);

			SubmitType code = new SubmitType();
			code.setSourceLine(sasCodes);

			languageService.submit(code);
			logs = printSASLogWithSpecifiedCount(languageService);
			log.append(logs).append("\n"); //$NON-NLS-1$

		} catch (MutatedException e) {
			e.printStackTrace();
			throw new SASDecisionDataServiceException("Ruleflow.Test.content.encodingError.Message.txt", 23); //$NON-NLS-1$
		} catch (Exception ex) {
			throw new SASDecisionDataServiceException(ex);
		} finally {
			if (null != languageService) {
				languageService.destroy();
			}
		}
	}

	/**
	 * Collects the whole SAS log of the language service and records whether it contains errors.
	 */
	private String printSASLogWithSpecifiedCount(LanguageServiceInterface languageService)
			throws GeneralServiceExceptionHolder {

		StringBuilder logs = new StringBuilder();
		SubmitType code;
		code = new SubmitType();
		// The summary and log below are read after this extra lone semicolon is submitted.
		String sasCodes = ";"; //$NON-NLS-1$
		code.setSourceLine(sasCodes);
		languageService.submit(code);

		SASLogSummary sasLogSummary = languageService.getSASLogSummary();

		String taskID = sasLogSummary.getTaskID();

		List<LogLineItem> sasErrors = sasLogSummary.getSASErrors().getItems();
		// The flag is only ever cleared here, so one failing submission leaves it false for the
		// rest of this handler's use.
		if (sasErrors.size() > 0) {
			isExecuteSuccess = false;
		}

		int numLogLines = sasLogSummary.getNumLogLines();

		LogListSegment logListSegment = new LogListSegment();
		logListSegment.setTaskID(taskID);
		logListSegment.setLineCount(numLogLines);
		logListSegment.setStartLine(1);

		LogLineItemList logItemList = languageService.getSASLogSegment(logListSegment);
		List<LogLineItem> logItems = logItemList.getItems();

		for (LogLineItem logItem : logItems) {
			logs.append(logItem.getLine()).append("\r\n");
		}

		logger.debug("SAS Logs:" + logs);
		return logs.toString();
	}

	/**
	 * With a temp path "/data/tmp" and id u, this submits
	 * "%dcm_mkdir(path=%str(/data/tmp/),dir=u);" when mkdir is true, then "libname tmpLib
	 * "/data/tmp/u";".
	 */
	private void createPersistentLibrary(String uuid, boolean mkdir) throws GeneralServiceExceptionHolder {

		uuid = requireUuid(uuid);
		String persistenedLoc = StringUtils.trimToEmpty(SASServiceHandle.getRuleGenerateTempPath());
		StringBuilder libRef = new StringBuilder();
		if (!persistenedLoc.isEmpty() && !(persistenedLoc.endsWith("/") || persistenedLoc.endsWith("\\"))) {
			persistenedLoc += "/";
		}
		if (mkdir) {
			libRef.append("%dcm_mkdir(path=%str(").append(persistenedLoc).append("),dir=").append(uuid).append(");") //$NON-NLS-1$
					.append("\n"); //$NON-NLS-1$
		}
		libRef.append("libname ").append(persistentLibName).append(" \"").append(persistenedLoc).append(uuid) //$NON-NLS-1$
		.append("\";").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		runSASStatement(libRef.toString());

	}

	/**
	 * Accepts only strings that equal, ignoring case, the canonical form of their own parse.
	 * "1-2-3-4-5" parses but reads back differently, so it is rejected, and malformed text makes
	 * UUID.fromString throw its own IllegalArgumentException. Only hex digits and dashes therefore
	 * reach the generated path.
	 */
	private static String requireUuid(String uuid) {
		if (uuid == null || !UUID.fromString(uuid).toString().equalsIgnoreCase(uuid)) {
			throw new IllegalArgumentException("Invalid generation id: " + uuid); //$NON-NLS-1$
		}
		return uuid;
	}

	/**
	 * Null terms pass through. A term containing a semicolon, carriage return or line feed throws
	 * IllegalArgumentException.
	 */
	private static String requireDataLine(String term) {
		if (term != null && (term.indexOf(';') >= 0 || term.indexOf('\n') >= 0 || term.indexOf('\r') >= 0)) {
			throw new IllegalArgumentException("Invalid term name: " + term); //$NON-NLS-1$
		}
		return term;
	}

	/**
	 * Puts % before each parenthesis, quote and percent sign so that, inside %str(), they are read
	 * as text. For example, "a(b" becomes "a%(b". Null comes back as null.
	 */
	private static String quoteMacroText(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if ("()'\"%".indexOf(c) >= 0) { //$NON-NLS-1$
				sb.append('%');
			}
			sb.append(c);
		}
		return sb.toString();
	}

}
