/*
 * Generates SAS code for one rule flow at one revision by loading its vocabulary terms, lookups,
 * rule sets, rules, conditions and actions from the versioned rule flow services and feeding them
 * to Apache Velocity templates. Every constructor runs buildCaches, which fills the maps and lists
 * below, sorts rules by execution sequence and finishes with categorizeRulesAndTerms; that step
 * sorts rules into sections and parses each remaining condition and action into a SAS snippet.
 * initVelocityContext then places the results into one VelocityContext that the generation methods
 * share. Each generation call merges a template, evaluates the merged text a second time through
 * Velocity and strips tab characters.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
import com.ralnoro.brm.dto.MappingItemDescription;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.expression.ActionExpression;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.ConditionExpression;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.util.StringComparator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Holds the loaded data for a single rule flow and revision; the caches and the shared context are
 * filled once, in the constructor, and are read by every later generation call on the same
 * instance.
 */
public class SASVelocityCodeGenerator {

	/**
	 * Template that generateRuleFlowCode merges unless the Deployment constructor or
	 * changeTemplate picks another one.
	 */
	public static final String RULE_FLOW_DS2_VM = "RuleFlowDS2.vm";

	public static final String RULE_FLOW_DS2_FED_VM = "RuleFlowDS2Fed.vm";
	/**
	 * Template that generateRuleFlowStoredProcessCode always merges, whatever changeTemplate has
	 * set.
	 */
	public static final String RULE_FLOW_STORE_PROCESS = "RuleFlowStoredProcess.vm";

	/**
	 * Static, so it is shared by every instance in the JVM; once initVelocityContext has
	 * configured and initialized the Velocity singleton, later instances skip that setup.
	 */
	public static boolean velocityInitFlag = false;
	private RuleFlow ruleFlow;
	private RuleFlowVersionService ruleFlowVersionService;
	private RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets;

	/**
	 * Answers template questions about the terms whose data type text is "datagrid", compared
	 * ignoring case. Each method walks the wrapped collection again on every call, and a null
	 * exclusion flag on a term counts as false.
	 */
	public class DataGridTerms {
		private Collection<VocabularyTerm> vocabularyTerms = null;

		public DataGridTerms(Collection<VocabularyTerm> vocabularyTerms) {
			this.vocabularyTerms = vocabularyTerms;
		}

		/**
		 * Counts matching terms one by one, while get returns their names in a set, so the two
		 * results differ only if two datagrid terms share a name.
		 */
		public int size() {
			int dataGridTermCount = 0;
			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
					dataGridTermCount++;      
				}   
			}

			return dataGridTermCount;
		}

		public Set<String> get() {
			Set<String> terms = new HashSet<String>();

			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
					terms.add(vocabularyTerm.getVocabTermNm());  
				}   
			}

			return terms;
		}

		/**
		 * Keeps datagrid terms whose excluded-from-input flag equals the argument; for example
		 * getInput(false) returns a term whose flag is null, because null is read as false.
		 */
		public Set<String> getInput(boolean excludedFromInput) {
			Set<String> terms = new HashSet<String>();

			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				boolean termExcludedFromInput = false;

				if (vocabularyTerm.getVocabtermExcludedFromInput() != null) {
					termExcludedFromInput = vocabularyTerm.getVocabtermExcludedFromInput();
				}

				if (excludedFromInput == termExcludedFromInput)
				{
					if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
						terms.add(vocabularyTerm.getVocabTermNm());  
					}   
				}   
			}

			return terms;
		}

		/**
		 * Same filter as getInput but on the excluded-from-output flag; getOutput(true) returns
		 * only datagrid terms explicitly marked as excluded from output.
		 */
		public Set<String> getOutput(boolean excludedFromOutput) {
			Set<String> terms = new HashSet<String>();

			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				boolean termExcludedFromOutput = false;

				if (vocabularyTerm.getVocabtermExcludedFromOutput() != null) {
					termExcludedFromOutput = vocabularyTerm.getVocabtermExcludedFromOutput();
				}

				if (excludedFromOutput == termExcludedFromOutput)
				{
					if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
						terms.add(vocabularyTerm.getVocabTermNm());  
					}   
				}   
			}

			return terms;
		}

		/**
		 * Both flags must match; getAnd(false, true) returns datagrid terms that stay in the input
		 * but are excluded from the output.
		 */
		public Set<String> getAnd(boolean excludedFromInput, boolean excludedFromOutput) {
			Set<String> terms = new HashSet<String>();

			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				boolean termExcludedFromInput = false;
				if (vocabularyTerm.getVocabtermExcludedFromInput() != null) {
					termExcludedFromInput = vocabularyTerm.getVocabtermExcludedFromInput();
				}

				boolean termExcludedFromOutput = false;
				if (vocabularyTerm.getVocabtermExcludedFromOutput() != null) {
					termExcludedFromOutput = vocabularyTerm.getVocabtermExcludedFromOutput();
				}

				if (excludedFromInput == termExcludedFromInput && excludedFromOutput == termExcludedFromOutput)
				{
					if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
						terms.add(vocabularyTerm.getVocabTermNm());  
					}   
				}   
			}

			return terms;
		}

		/**
		 * Either flag may match; getOr(true, true) returns datagrid terms excluded from the input,
		 * from the output, or from both.
		 */
		public Set<String> getOr(boolean excludedFromInput, boolean excludedFromOutput) {
			Set<String> terms = new HashSet<String>();

			Iterator<VocabularyTerm> it = vocabularyTerms.iterator();
			while (it.hasNext()) {
				VocabularyTerm vocabularyTerm = it.next();

				boolean termExcludedFromInput = false;
				if (vocabularyTerm.getVocabtermExcludedFromInput() != null) {
					termExcludedFromInput = vocabularyTerm.getVocabtermExcludedFromInput();
				}

				boolean termExcludedFromOutput = false;
				if (vocabularyTerm.getVocabtermExcludedFromOutput() != null) {
					termExcludedFromOutput = vocabularyTerm.getVocabtermExcludedFromOutput();
				}

				if (excludedFromInput == termExcludedFromInput || excludedFromOutput == termExcludedFromOutput)
				{
					if ("datagrid".equalsIgnoreCase(vocabularyTerm.getVocabTermDataTypeTxt())) {
						terms.add(vocabularyTerm.getVocabTermNm());  
					}   
				}   
			}

			return terms;
		}

	}

	/**
	 * Flat string view of a vocabulary term for the templates. The string fields start as empty
	 * strings, so a template prints nothing rather than null when a field is not filled.
	 */
	public class Term {	
		public String id = "";
		public String sk = "";
		public String name = "";
		public String datatype = "";
		public String shortDescription = "";
		public String longDescription = "";
		public String creationDttm = "";
		public String modDttm = "";
		public String createUserNm = "";
		public String vocabNm = "";
		public String entityNm = "";
		public String domainType = "";
		
		/**
		 * Starts null, unlike the string fields above, and changes only through setSubstitution.
		 */
		public String substitution = null;

		/**
		 * Instances are made only through this.new Term() in getTermWrapper and
		 * createRuleFireTerm.
		 */
		protected Term() {}

		public String getId() {
			return id;
		}
		public String getSk() {
			return sk;
		}
		public String getName() {
			return name;
		}
		/**
		 * Appends "_out" to the name unchanged; for a term named "AMOUNT" this gives "AMOUNT_out".
		 */
		public String getFedServerOutputName() {
			return name + "_out";
		}
		public String getShortDescription() {
			return shortDescription;
		}
		public String getLongDescription() {
			return longDescription;
		}
		public String getCreationDttm() {
			return creationDttm;
		}
		public String getModDttm() {
			return modDttm;
		}
		public String getCreateUserNm() {
			return createUserNm;
		}
		public String getDatatype() {
			return datatype;
		}
		/**
		 * Upper-cases the datatype text and maps it onto DataType: "Datetime" becomes DATETIME and
		 * yields "N", while STRING and DATAGRID fall to the default and yield "C". Text that names
		 * no DataType constant makes valueOf throw IllegalArgumentException, and the same holds
		 * for the four getters below.
		 */
		public String getSASTypeCategory() {
			switch (DataType.valueOf(this.getDatatype().toUpperCase())) {
			case DATE: case DATETIME: case INTEGER: case DECIMAL: case BOOLEAN:
				return "N";
			default:
				return "C";
			}
		}
		/**
		 * Returns the first type column of the matching DataType; for example "Integer" yields
		 * "double".
		 */
		public String getSASDataType() {
			return DataType.valueOf(this.getDatatype().toUpperCase()).sasType;
		}
		/**
		 * Returns the second type column; for example "Integer" yields "bigint" and "Date" yields
		 * "package tap_datetime".
		 */
		public String getSASFedServerDataType() {
			return DataType.valueOf(this.getDatatype().toUpperCase()).sasFedServerType;
		}
		/**
		 * Returns the type text up to its first "("; none of the current DataType values contains
		 * "(", so this equals getSASDataType.
		 */
		public String getSASDataOutputType() {
			return DataType.valueOf(this.getDatatype().toUpperCase()).outputTypeString;
		}
		public String getSASFedServerDataOutputType() {
			return DataType.valueOf(this.getDatatype().toUpperCase()).outputTypeStringFed;
		}

		public String getVocabNm() {
			return vocabNm;
		}
		public String getEntityNm() {
			return entityNm;
		}

		public String getDomainType() {
			return domainType;
		}
		
		public String getSubstitution() {
			return substitution;
		}
		
		public void setSubstitution(String substitution) {
			this.substitution = substitution;
		}		
	}
	
	/**
	 * Section codes of rule flow nodes; categorizeRulesAndTerms upper-cases each node's section
	 * code and resolves it here, so an unknown code throws IllegalArgumentException.
	 */
	private enum Sections{
		INIT,
		GROUPSTART,
		MAIN,
		GROUPEND,
		FINAL;
	}

	/**
	 * Each constant pairs a type for the default SAS output with a type for the federated server
	 * output, used by the Term getters through the constant's upper-cased name.
	 */
	private enum DataType {
		BOOLEAN ("double", "integer"),
		STRING ("varchar", "varchar"),
		INTEGER ("double", "bigint"),
		DECIMAL ("double", "double"),
		DATE ("double", "package tap_datetime"),
		DATETIME ("double", "package tap_datetime"),
		DATAGRID ("datagrid", "datagrid");

		private final String sasType;
		private final String sasFedServerType;
		private final String outputTypeString;
		private final String outputTypeStringFed;

		private DataType(String sasType, String sasFedServerType){	  
			this.sasType = sasType;
			this.sasFedServerType = sasFedServerType;
			// Both output strings drop everything from the first "(" onward; a value such as
			// "varchar(100)" would become "varchar", and a value without "(" is kept whole.
			this.outputTypeString = sasType.indexOf("(") == -1 ? sasType : sasType.substring(0, sasType.indexOf("("));
			this.outputTypeStringFed = sasFedServerType.indexOf("(") == -1 ? sasFedServerType : sasFedServerType.substring(0, sasFedServerType.indexOf("("));
		}

	}

	public enum NodeType {RULESET, COMPLETE, INPUT, OUTPUT}
	
	/**
	 * Passed to the templates by name, as "FORMAT", "HASH" or "INLINE", under the key lookupMode;
	 * the shorter constructors choose FORMAT.
	 */
	public enum LookupMode {FORMAT, HASH, INLINE}

	/**
	 * Conditions per rule SK, as returned by the service; categorizeRulesAndTerms and
	 * createCodeSnippets remove blank entries from these lists in place, so the templates see the
	 * trimmed lists through conditionCacheMap.
	 */
	private Map<Long, List<RuleCondition>> ruleConditionPerRuleSkListCache = null;
	/**
	 * Actions per rule SK; trimmed in place like the condition lists and exposed as
	 * actionCacheMap.
	 */
	private Map<Long, List<RuleAction>> ruleActionPerRuleSkListCache = null;
	/**
	 * Rules per rule set version SK; buildCaches sorts each list by execution sequence number, and
	 * categorizeRulesAndTerms removes empty rules from it.
	 */
	private Map<Long, List<Rule>> rulesPerRulesetVersionSkListCache = null;
	/**
	 * Rule set version for each flow node's object SK; a flow node whose object SK is missing here
	 * makes categorizeRulesAndTerms throw.
	 */
	private Map<Long, RuleSetVersion> ruleSetVersionsPerRuleFlowNodeObjectSkCache = null;
	private Map<Long, List<RuleCondXVocabTerm>> ruleConditionXVocabTermPerRuleConditionSkCache = null;
	private Map<Long, List<RuleActionXVocabTerm>> ruleActionXVocabTermPerRuleActionSkCache = null;
	/**
	 * All input terms keyed by upper-cased name, including those that are also outputs; findTerm
	 * in createRuleParser searches this map first.
	 */
	private Map<String, VocabularyTerm> allInputVocabTermsByNameCache = new HashMap<String, VocabularyTerm>();
	private Set<VocabularyTerm> excludedFromInputVocabularyTerms = null;
	/**
	 * Output terms keyed by upper-cased name; findTerm falls back to this map when a name is not
	 * an input.
	 */
	private Map<String, VocabularyTerm> pureOutputVocabTermsByNameCache = new HashMap<String, VocabularyTerm>();
	/**
	 * Output terms plus every input term that is not also an output, all keyed by upper-cased
	 * name.
	 */
	private Map<String, VocabularyTerm> allOutputVocabTermsByNameCache = new HashMap<String, VocabularyTerm>();
	private Set<VocabularyTerm> excludedFromOutputVocabularyTerms = null;
	private DataGridTerms dataGridTerms;

	private Map<Long, RuleSetVersion> ruleSkToRuleSetVersionMap = new HashMap<Long, RuleSetVersion>(); // to retrieve RuleSetVersion from Rule
	private Vocabulary ruleFlowVocab;
	private List<VocabularyEntity> availableEntities;
	private Map<String,  Lookup> ruleFlowLookupMap = null;
	protected final static Logger logger = Logger.getLogger(SASVelocityCodeGenerator.class);
	/**
	 * Name of the last by-term; it stays empty when the flow has no by-terms, and
	 * initVelocityContext only adds it to the context when it is not empty.
	 */
	private String lastByTermName = "";

	/**
	 * Names assigned by actions in INIT nodes.
	 */
	private Set<String> retainedTermsInInit;
	/**
	 * Names assigned by actions in GROUPSTART nodes that were not already retained by an earlier
	 * INIT node.
	 */
	private Set<String> retainedTermsInGroupStart;
	private Set<String> allRetainedTerms;

	private List<RuleFlowNode> ruleFlowNodes;
	private List<Rule> rulesInInit;
	private List<Rule> rulesInGroupStart;
	private List<Rule> rulesInMain;
	private List<Rule> rulesInGroupEnd;
	private List<Rule> rulesInFinal;
	private List<Rule> allSingleExecutionRules;
	
	/**
	 * Parsed SAS snippet for each condition SK, filled by createCodeSnippets and handed to the
	 * templates as this same map object.
	 */
	private Map<Long, String> snippetPerConditionSKMap = new HashMap<Long, String>();
	private Map<Long, String> snippetPerActionSKMap = new HashMap<Long, String>();
	
	/**
	 * Terms on the left-hand side of actions, per rule set version SK; categorizeRulesAndTerms
	 * turns them into the retained-term sets.
	 */
	private Map<Long, List<VocabularyTerm>> lhsTermsInActionMappedByRulesetVersionId = new HashMap<Long, List<VocabularyTerm>>();

	//The uniqueSet map will have the object name as key and an Integer representing associated unique number as the value.
	//	This is used to retrieve a number for the object name specified through method createUniqueId(String objectName).
	private Map<String, Integer> uniqueSet = new HashMap<String, Integer>();

	private List<GroupTerm> groupTerms = new ArrayList<GroupTerm>();
	private List<VocabularyTerm> byTerms = null;

	private Deployment deployment = null;
	private Set<Lookup> lookups;
	private Map<String, Map<String, String>> lookupMap = new HashMap<String, Map<String,String>>();

	/**
	 * Wrapped input terms that are not also outputs, in the iteration order of the set they came
	 * from; exposed as alphaSortedInputTerms.
	 */
	private List<Term> sortedInputTerms;	
	/**
	 * Wrapped output terms in the iteration order of the set returned by getOutputs; exposed as
	 * alphaSortedOutputTerms.
	 */
	private List<Term> sortedOutputTerms;

	/**
	 * One Term wrapper per exact term name, shared by every wrapper conversion in this instance,
	 * so all context entries for a given name hold the same object.
	 */
	Map<String, Term> masterTermMap =new HashMap<String, Term>();

	/**
	 * The Deployment constructor replaces this with "RuleFlowXML.vm", and changeTemplate can
	 * replace it at any time.
	 */
	private String velocityTemplateFileName = RULE_FLOW_DS2_VM;

	/**
	 * Last output of generateRuleFlowCode; getGeneratedRuleFlowCode returns it instead of
	 * generating again.
	 */
	private String generatedRuleFlowCode = null;
	
	private String generatedRuleFlowStoredProcessCode = null;

	/**
	 * Built once at the end of the main constructor; generateRuleFlowCode, getColumnMapping,
	 * getTermMappingStatement and generateRuleFlowStoredProcessCode all merge against it.
	 */
	private VelocityContext context;
	
	/**
	 * Each call to generateRuleFlowStoredProcessCode appends one item per mapping input and output
	 * term, and nothing in this class clears the list.
	 */
	private List<MappingItemDescription> mappingTermList = new ArrayList<MappingItemDescription>();
	
	private Set<VocabularyTerm> outputVocabularyTerms4Mapping = null;
	
	private Set<VocabularyTerm> inputVocabularyTerms4Mapping = null;
	
	/**
	 * Null until getMacroSupport first asks SASServiceHandle; after that the stored answer is
	 * reused for every parser this instance creates.
	 */
	Boolean macroSupportForInstance;

	/**
	 * Uses the revision in effect at the current date, FORMAT lookups and metadata comments.
	 */
	public SASVelocityCodeGenerator(RuleFlow ruleFlow) throws Exception {
		this(ruleFlow, null, null, LookupMode.FORMAT, true);
	}
	
	public SASVelocityCodeGenerator(RuleFlow ruleFlow, LookupMode lookupMode, boolean includeMetadataComments) throws Exception {
		this(ruleFlow, null, null, lookupMode, includeMetadataComments);
	}

	/**
	 * Runs the main constructor, which already stores the deployment and builds the context with
	 * its SK and name, then switches the template to the XML one.
	 */
	public SASVelocityCodeGenerator(Deployment deployment) throws Exception {
		this(deployment.getRuleFlow(), deployment, null, LookupMode.FORMAT, true);
		velocityTemplateFileName = "RuleFlowXML.vm";
		this.deployment = deployment;
	}

	public SASVelocityCodeGenerator(RuleFlow ruleFlow, Deployment deployment, Number revisionNumber) throws Exception {
		this(ruleFlow, deployment, revisionNumber, LookupMode.FORMAT, true);
	}

	/**
	 * Order matters: services are fetched first, the flow and deployment are stored, the caches
	 * are built, and only then is the context built, because initVelocityContext reads all of
	 * those. A null revision number is replaced by the revision that EnversServiceUtil reports for
	 * the current date.
	 */
	public SASVelocityCodeGenerator(RuleFlow ruleFlow, Deployment deployment, Number revisionNumber, 
			LookupMode lookupMode, boolean includeMetadataComments) throws Exception {

		ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
		ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();

		this.ruleFlow = ruleFlow;
		this.deployment = deployment;

		if (revisionNumber != null) {
			buildCaches(revisionNumber);
		} else {
			buildCaches(EnversServiceUtil.getRevisionNumberForDate(new Date()));
		}
		context = initVelocityContext(lookupMode, includeMetadataComments);
	}

	/**
	 * Affects only generateRuleFlowCode; it does not clear generatedRuleFlowCode, so
	 * getGeneratedRuleFlowCode keeps returning output already generated with the earlier template.
	 */
	public void changeTemplate(String velocityTemplateFileName) {
		this.velocityTemplateFileName = velocityTemplateFileName;
	}

	/**
	 * Two passes: the template is merged with the context, then the merged text is evaluated again
	 * with the same context, so directives produced by the first pass are resolved by the second.
	 * Tabs are removed and the result is stored for getGeneratedRuleFlowCode.
	 */
	public String generateRuleFlowCode() throws Exception {
		StringWriter w = new StringWriter();
		long tempTime = System.currentTimeMillis();
		Velocity.mergeTemplate(velocityTemplateFileName, "utf-8", context, w);
		logger.info("Velocity.mergeTemplate took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		StringWriter w2 = new StringWriter();
		tempTime = System.currentTimeMillis();
		// The string argument is the log tag that Velocity reports with errors raised while
		// evaluating the merged text.
		org.apache.velocity.app.Velocity.evaluate(context, w2, "BusinessRulesManagerCodeGeneration", w.toString());
		logger.info("Velocity.evaluate took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		generatedRuleFlowCode = w2.toString();
		// Remove tab characters from the generated code
		generatedRuleFlowCode = generatedRuleFlowCode.replaceAll("\t", "");
		// Every tab character has been removed at this point, including any that appear inside
		// literal text in the templates.
		return generatedRuleFlowCode;
	}

	/**
	 * Fills a fresh context with flow metadata, term wrappers, sorted names, rules per section,
	 * snippets and lookups. Velocity itself is configured only once per JVM, with a named resource
	 * loader class reading from "/WEB-INF/velocity".
	 */
	private VelocityContext initVelocityContext(LookupMode lookupMode, boolean includeMetadataComments) throws Exception {
		// Initialize Velocity.
		if (!velocityInitFlag) {

			Velocity.setProperty(Velocity.RESOURCE_LOADER, "BRMVelocityResourceLoader");
			Velocity.setProperty("BRMVelocityResourceLoader." + Velocity.RESOURCE_LOADER + ".class", "com.ralnoro.brm.service.VelocityResourceLoader");
			Velocity.setProperty("BRMVelocityResourceLoader." + Velocity.RESOURCE_LOADER + ".path", "/WEB-INF/velocity");
			Velocity.init();
			velocityInitFlag = true;
		}
		VelocityContext context = new VelocityContext();

		// Gives templates a literal double-quote character.
		context.put("DblQuote", "\"");
		// With a deployment its SK is put as a String; without one the SK is the Long zero and the
		// name falls back to the rule flow's name.
		if (deployment != null) {
			context.put("deploymentSk", Long.valueOf(deployment.getDeplmtSk()).toString());
			context.put("deploymentName", deployment.getDeplmtNm());
		} else {
			context.put("deploymentSk",0L);	
			context.put("deploymentName", ruleFlow.getRuleFlowNm());
		}
		// Reads the federated server lookup table setting, or an empty string when none is set.
		context.put("lookupTableRef", getLookupFedServerReference());
		context.put("liveTime", new Date(System.currentTimeMillis()).toString());
		context.put("ruleFlowSk", Long.valueOf(ruleFlow.getRuleFlowSk()).toString());
		context.put("ruleFlowName", ruleFlow.getRuleFlowNm());
		context.put("ruleFireTerms", createRuleFireTerms());
		// A null rule-fired flag counts as false and yields "N".
		context.put("onlyOutputRowsWithRulesFired", 
				(ruleFlow.getRuleFiredOutputFlg() != null && ruleFlow.getRuleFiredOutputFlg()) ? "Y" : "N");
		context.put("rulesetsInFlow", ruleSetVersionsPerRuleFlowNodeObjectSkCache.values());
		context.put("showRuleFiredColumns", SASServiceHandle.showRulefiredColunmInPublish());

		// Shared by the four map conversions below so that one term name always maps to one
		// wrapper across them.
		HashMap<String, Term> termWrapperMap = new HashMap<String, Term>();
		List<String> sortedOutputNames = new ArrayList<String>();
		// Keys are upper-cased names, so the sorted list holds upper-case names ordered by
		// StringComparator.
		sortedOutputNames.addAll(pureOutputVocabTermsByNameCache.keySet()); 
		Collections.sort(sortedOutputNames, new StringComparator(true, true));
		context.put("sortedPureOutputNames", sortedOutputNames);

		context.put("pureOutputTermsByNameMap", createTermWrapperMapFromMap(pureOutputVocabTermsByNameCache, termWrapperMap));
		context.put("allOutputTermsByNameMap", createTermWrapperMapFromMap(allOutputVocabTermsByNameCache, termWrapperMap));

		List<String> sortedInputNames = new ArrayList<String>();
		sortedInputNames.addAll(allInputVocabTermsByNameCache.keySet()); 
		Collections.sort(sortedInputNames, new StringComparator(true, true));
		context.put("sortedPureInputNames", sortedInputNames);      

		// Both input map keys are filled from the same cache, so they hold the same entries,
		// including inputs that are also outputs.
		context.put("pureInputTermsByNameMap", createTermWrapperMapFromMap(allInputVocabTermsByNameCache, termWrapperMap));
		context.put("allInputTermsByNameMap", createTermWrapperMapFromMap(allInputVocabTermsByNameCache, termWrapperMap));

		// The key is only set when by-terms exist, so templates can test for its presence.
		if (byTerms != null && byTerms.size() > 0) {
			context.put("byTerms", createTermWrapperListFromList(byTerms, null));
		}

		context.put("retainedInInit", retainedTermsInInit);
		context.put("retainedInGroupStart", retainedTermsInGroupStart);
		context.put("allRetainedTerms", allRetainedTerms);

		context.put("alphaSortedOutputTerms", sortedOutputTerms);
		context.put("alphaSortedInputTerms", sortedInputTerms);

		context.put("conditionCacheMap", ruleConditionPerRuleSkListCache);
		context.put("actionCacheMap", ruleActionPerRuleSkListCache);

		// Shared by the two excluded-term lists so a term excluded from both maps to one wrapper
		// in each.
		Map<String, Term> masterExcludeMap = new HashMap<String, Term>();

		context.put("excludedFromOutputTerms", createTermWrapperListFromList(excludedFromOutputVocabularyTerms, masterExcludeMap));

		context.put("excludedFromInputTerms", createTermWrapperListFromList(excludedFromInputVocabularyTerms, masterExcludeMap));

		context.put("dataGridTerms", dataGridTerms);

		context.put("allSingleExecutionRules", allSingleExecutionRules);

		context.put("initRules", rulesInInit);
		context.put("groupStartRules", rulesInGroupStart);
		context.put("mainRules", rulesInMain);
		context.put("lookupMode", lookupMode.toString());
		context.put("includeMetadataComments", includeMetadataComments);
		context.put("groupEndRules", rulesInGroupEnd);
		context.put("finalRules", rulesInFinal);

		// Set only when by-terms exist; see lastByTermName.
		if (lastByTermName.length() > 0) {
			context.put("lastByTermName", lastByTermName);
		}

		// SAS code snippets are cached in a map with <k= conditionSK, v= sascode>
		context.put("snippetPerConditionSKMap", snippetPerConditionSKMap);   
		// SAS code snippets are cached in a map with <k= actionSK, v= sascode>
		context.put("snippetPerActionSKMap", snippetPerActionSKMap);   

		// Lookups and their key-value map are only set when the flow has at least one lookup.
		if (lookups != null && lookups.size() > 0) {
			context.put("lookups", lookups);
			context.put("lookupMap", lookupMap);   
		}
		context.put("mappingTermList", mappingTermList);

		return context;

	}

	/**
	 * Wraps the configured path in single quotes, so a setting of "lib.table" becomes
	 * "'lib.table'"; a missing setting yields an empty string.
	 */
	private String getLookupFedServerReference() {
		logger.debug("Before getLookupFedServerReference()");
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
		final Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String path = settings.getProperty("brm.fedserver.lookuptable");
		logger.debug("brm.fedserver.lookuptable:" + path);
		if (path != null) {
			path =  "'" + path + "'";
		} else {
			path = "";	
		}
		return path;
	}

	//Sort the rules of each included flow node into its section and collect retained terms and single execution rules
	private void categorizeRulesAndTerms() throws AstNodeProcessingException {
		// Every set and list is recreated here, so each run replaces the previous categorization
		// instead of adding to it.
		retainedTermsInInit = new HashSet<String>();
		retainedTermsInGroupStart = new HashSet<String>();
		allRetainedTerms = new HashSet<String>();

		rulesInInit = new ArrayList<Rule>();
		rulesInGroupStart = new ArrayList<Rule>();
		rulesInMain = new ArrayList<Rule>();
		rulesInGroupEnd = new ArrayList<Rule>();
		rulesInFinal = new ArrayList<Rule>();
		allSingleExecutionRules = new ArrayList<Rule>();


		// Nodes arrive in the order given by getOrderedNodes, and each node's rules are appended
		// in their execution-sequence order, so a section list follows node order first and
		// sequence second.
		for(RuleFlowNode flowNode :  ruleFlowNodes) {
			// A null included flag counts as included.
			if (flowNode.getIncluded() == null || flowNode.getIncluded()) {

				RuleSetVersion ruleSetVersion = ruleSetVersionsPerRuleFlowNodeObjectSkCache.get(flowNode.getNodeObjectSk());
				if (ruleSetVersion != null) {
					List<Rule> rules = rulesPerRulesetVersionSkListCache.get(ruleSetVersion.getRuleSetVersionSk());
					// A rule set version with no rule list is skipped entirely, including its
					// retained-term handling.
					if (rules == null) {
						continue;
					}
					List<Rule> emptyRules = new ArrayList<Rule>();
					for(Rule rule : rules) {
						List<RuleAction> actionsForRule = ruleActionPerRuleSkListCache.get(rule.getRuleSk());
						List<RuleCondition> conditionsForRule = ruleConditionPerRuleSkListCache.get(rule.getRuleSk());
						// Blank entries must be stripped first, otherwise a rule holding only
						// blank expressions would count as non-empty below.
						stripEmptyActionsAndConditions(actionsForRule, conditionsForRule);
						// A rule is kept when at least one action or condition survives; only kept
						// rules get a rule set version entry and parsed snippets.
						if ((actionsForRule != null && actionsForRule.size() > 0) || 
								(conditionsForRule != null && conditionsForRule.size() > 0)) {
							ruleSkToRuleSetVersionMap.put(rule.getRuleSk(), ruleSetVersion);
							createCodeSnippets(rule);
						} else {
							emptyRules.add(rule);
						}
						
						// Single execution rules need a condition or the conditional name
						// "elseif", plus the recorded-fired flag, and either no by-terms or a node
						// outside MAIN. For example, with by-terms defined, a recorded conditional
						// rule in a FINAL node qualifies, while the same rule in a MAIN node does
						// not.
						if ((conditionsForRule != null && conditionsForRule.size() > 0 || 
								rule.getConditionalName().equalsIgnoreCase("elseif")) && rule.getIsRecordedFired()  &&
								(byTerms == null  || byTerms.size() <= 0 ||
								//If by processing is being used, then rules in main section are not "single execution rules"
								Sections.valueOf(flowNode.getNodeSectionCd().toUpperCase()) != Sections.MAIN  
								)){
							//Auto process only Single Execution Rules
							allSingleExecutionRules.add(rule);
						}
					}
					//Remove the empty rules
					rules.removeAll(emptyRules);
					// Routes this node's remaining rules to the list of its section.
					switch (Sections.valueOf(flowNode.getNodeSectionCd().toUpperCase())) {
					case INIT:  rulesInInit.addAll(rules);
					break;
					case GROUPSTART:  rulesInGroupStart.addAll(rules);
					break;
					case MAIN: rulesInMain.addAll(rules);
					break;
					case GROUPEND:  rulesInGroupEnd.addAll(rules);
					break;
					case FINAL:  rulesInFinal.addAll(rules);
					break;
					}
					// INIT terms join the init set and the full set; GROUPSTART terms join the
					// group start set only if an earlier INIT node has not retained them, and
					// always join the full set. For example, with an INIT node before a GROUPSTART
					// node that both assign X, X ends up in the init set and the full set only.
					List<VocabularyTerm> lhsTermsInAction = lhsTermsInActionMappedByRulesetVersionId.get(ruleSetVersion.getRuleSetVersionSk());
					if (lhsTermsInAction != null) {
						for(VocabularyTerm term : lhsTermsInAction) {
							String termName = term.getVocabTermNm();
							switch (Sections.valueOf(flowNode.getNodeSectionCd().toUpperCase())) {
							case INIT: 
								retainedTermsInInit.add(termName);	
								allRetainedTerms.add(termName);	
								break;
							case GROUPSTART:
								if (!retainedTermsInInit.contains(termName)) {  
									retainedTermsInGroupStart.add(termName);	
								}
								allRetainedTerms.add(termName);	
								break;
								//Only init and group start sections retain terms
							}
						}
					}
				} else{
					// Every included node must resolve to a rule set version; a missing one stops
					// generation with this exception.
					throw new RuntimeException("Unable to find version for rule set " + flowNode.getNodeObjectSk() + " in rule flow node " + flowNode.getRuleFlowNodeSk());  
				}
			}
		}
		//sort by rule sk
		Collections.sort(allSingleExecutionRules, new Comparator(){public int compare(Object o1,     
			Object o2) {                      
				// Ascending by rule SK; comparing the long values directly avoids converting a
				// long difference into an int result.
				long x1 = ((Rule) o1).getRuleSk();   
				long x2 = ((Rule) o2).getRuleSk();   
				if (x1 > x2) {    
					return 1;
				}   
				if (x1 < x2) {    
					return -1;
				}  
				return 0;                  
			}                 
		});
	}

	//Remove actions and conditions whose expression text is missing or blank
	private void stripEmptyActionsAndConditions(List<RuleAction> actionsForRule,
			List<RuleCondition> conditionsForRule) {
		// Walks each list backwards, so removing an element never shifts the positions still to be
		// visited. Only spaces are removed before the length test: "   " counts as blank, but a
		// tab alone does not.
		if (actionsForRule != null) {
			for (int counter = actionsForRule.size() - 1; counter >= 0 ; counter--) {
				RuleAction ruleAction = actionsForRule.get(counter);
				if (ruleAction.getRuleActionExprTxt() == null || ruleAction.getRuleActionExprTxt().replaceAll(" ", "").length() == 0) {
					actionsForRule.remove(ruleAction);  
				}
			}
		}
		if (conditionsForRule != null) {
			for (int counter = conditionsForRule.size() - 1; counter >= 0 ; counter--) {
				RuleCondition ruleCondition = conditionsForRule.get(counter);
				if (ruleCondition.getRuleCondExprTxt() == null || ruleCondition.getRuleCondExprTxt().replaceAll(" ", "").length() == 0) {
					conditionsForRule.remove(ruleCondition);  
				}
			}
		}
	}

	/**
	 * Parses each condition and each action of the rule into a SAS snippet stored under its SK;
	 * entries with null text are dropped from the cached list instead. The backward loop lets
	 * remove(counter) run without skipping elements.
	 */
	private void createCodeSnippets(Rule rule) throws AstNodeProcessingException {
		List<RuleCondition> conditions = ruleConditionPerRuleSkListCache.get(rule.getRuleSk());
		if (conditions != null) {
			for (int counter = conditions.size() - 1; counter >= 0; counter--) {
				RuleCondition condition = conditions.get(counter);
				if (condition.getRuleCondExprTxt() == null) {
					conditions.remove(counter);
				} else {
					String snippet = deriveExpression(condition);
					if ( snippet != null) {
						snippetPerConditionSKMap.put(condition.getRuleCondSk(), snippet);   
					}          
				}
			}
		}   
		List<RuleAction> actions = ruleActionPerRuleSkListCache.get(rule.getRuleSk());
		if (actions != null) {
			for (int counter = actions.size() - 1; counter >= 0; counter--) {
				RuleAction action = actions.get(counter);
				if (action.getRuleActionExprTxt() == null) {
					actions.remove(counter);
				} else {
					String snippet = deriveExpression(action);
					if ( snippet != null) {
						snippetPerActionSKMap.put(action.getRuleActionSk(), snippet);   
					}          
				}
			}
		}
	}

	/**
	 * Loads everything for the flow at this revision and must complete before categorization,
	 * because categorizeRulesAndTerms reads every cache filled here. The term caches built in the
	 * first part are added to, not cleared, so a second call merges its terms with those already
	 * present.
	 */
	public void buildCaches(Number revision) throws AstNodeProcessingException {
		long startTime = System.currentTimeMillis();

		long tempTime = 0;    

		this.ruleFlowVocab = this.ruleFlowVersionServiceVersionedRulesets.getVocabularyForRuleFlow(this.ruleFlow.getRuleFlowSk(), revision);
		tempTime = System.currentTimeMillis();      
		excludedFromInputVocabularyTerms = this.ruleFlowVersionServiceVersionedRulesets.getExcludedFromInputTerms(this.ruleFlow.getRuleFlowSk(), revision);
		logger.info( " ruleFlowVersionServiceVersionedRulesets.getExcludedFromInputTerms took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		tempTime = System.currentTimeMillis();      
		excludedFromOutputVocabularyTerms = this.ruleFlowVersionServiceVersionedRulesets.getExcludedFromOutputTerms(this.ruleFlow.getRuleFlowSk(), revision);
		logger.info( " ruleFlowVersionServiceVersionedRulesets.getExcludedFromOutputTerms took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		tempTime = System.currentTimeMillis();      
		Set<VocabularyTerm> outputTerms = this.ruleFlowVersionServiceVersionedRulesets.getOutputs(this.ruleFlow.getRuleFlowSk(), revision, true, false);  
		logger.info( " ruleFlowVersionService.getOutputs took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		tempTime = System.currentTimeMillis();      
		Set<VocabularyTerm> inputTerms = this.ruleFlowVersionServiceVersionedRulesets.getInputs(this.ruleFlow.getRuleFlowSk(), revision, true, true);
		logger.info("ruleFlowVersionService.getInputs took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		Map<String, VocabularyTerm> allVocabTermsByName = new HashMap<String, VocabularyTerm>();

		// Cache all the input terms by upper case name
		for (VocabularyTerm term : inputTerms) {
				// Names are upper-cased, so two terms that differ only in case keep just the later
				// one.
				allInputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term); 
				allVocabTermsByName.put(term.getVocabTermNm().toUpperCase(), term); 
		}

		//remove all the input terms that exist in the Output term collection
		inputTerms.removeAll(outputTerms);
		// After removeAll, this set holds only inputs that are not outputs, and they are added to
		// the all-outputs cache.
		for (VocabularyTerm term : inputTerms) {
			//Pure input terms are added to the output collection as well
			allOutputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term);
		}
		// Output terms overwrite any input entry with the same upper-cased name in the all-terms
		// maps.
		for (VocabularyTerm term : outputTerms) {
			pureOutputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term);
			allOutputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term);
			allVocabTermsByName.put(term.getVocabTermNm().toUpperCase(), term);
		}

		// The datagrid queries see the union of inputs and outputs, one entry per upper-cased
		// name.
		dataGridTerms = new DataGridTerms(allVocabTermsByName.values());

		// One entry per term, so an entity appears once for each of its terms;
		// findVocabularyEntityName scans this list.
		availableEntities = new ArrayList<VocabularyEntity>();
		for (VocabularyTerm term : allVocabTermsByName.values()) {
			availableEntities.add(term.getVocabularyEntity());
		}

		// Fetched with flag arguments that differ from the calls above; these sets feed only
		// insertdynamicMappingItem.
		inputVocabularyTerms4Mapping = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getInputs(ruleFlow.getRuleFlowSk(), revision, true, false);
		outputVocabularyTerms4Mapping = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getOutputs(ruleFlow.getRuleFlowSk(), revision, false, true);

		// Contains only inputs that are not outputs, since removeAll has already run.
		List<VocabularyTerm> sortedInputVTerms = new ArrayList<VocabularyTerm>();
		sortedInputVTerms.addAll(inputTerms);

		List<VocabularyTerm> sortedOutputVTerms = new ArrayList<VocabularyTerm>();
		sortedOutputVTerms.addAll(outputTerms);

		Map<String, Term> termWrapperMap = new HashMap<String, Term>();
		sortedOutputTerms = createTermWrapperListFromList(sortedOutputVTerms, termWrapperMap);

		sortedInputTerms = createTermWrapperListFromList(sortedInputVTerms, termWrapperMap);

		tempTime = System.currentTimeMillis();

		lookups = ruleFlowVersionServiceVersionedRulesets.getLookups(this.ruleFlow.getRuleFlowSk(), revision);

		// For each lookup, collects key-value pairs from its selected loads only; if several loads
		// are selected, a later value replaces an earlier one under the same key.
		for (Lookup lookup : lookups) {
			Map<String, String> valueMap = new HashMap<String, String>();
			lookupMap.put(lookup.getLookupNm(), valueMap);
			for (LookupLoad lookupLoad : lookup.getLookupLoads()) {
				if (lookupLoad.getSelectedLoadFlg()) {
					for (LookupValue lookupValue : lookupLoad.getLookupValues()) {
						valueMap.put(lookupValue.getLookupKeyNameTxt(), lookupValue.getLookupValue());
					}
				}
			}
		}

		logger.info("ruleFlowVersionService.getLookups took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		// Lookups by exact name, used by the LookupResolver that createRuleParser builds.
		ruleFlowLookupMap = new HashMap<String, Lookup>();
		for (Lookup lookup : lookups) {
			ruleFlowLookupMap.put(lookup.getLookupNm(), lookup);
		}

		tempTime = System.currentTimeMillis();

		ruleFlowNodes = this.ruleFlowVersionService.getOrderedNodes(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getOrderedNodes took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		tempTime = System.currentTimeMillis();

		ruleActionPerRuleSkListCache = this.ruleFlowVersionServiceVersionedRulesets.getRuleActionsMappedByRuleSk(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRuleActionsMappedByRuleSk took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		tempTime = System.currentTimeMillis();

		ruleConditionPerRuleSkListCache = this.ruleFlowVersionServiceVersionedRulesets.getRuleConditionsMappedByRuleSk(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRuleConditionsMappedByRuleSk took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		tempTime = System.currentTimeMillis();

		rulesPerRulesetVersionSkListCache = this.ruleFlowVersionServiceVersionedRulesets.getRulesMappedByRuleSetVersionSk(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRulesMappedByRuleSetSk took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());


		tempTime = System.currentTimeMillis();

		ruleSetVersionsPerRuleFlowNodeObjectSkCache = this.ruleFlowVersionServiceVersionedRulesets.getRuleSetVersionMappedByRuleFlowNodeObjectSk(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRuleSetMappedByRuleFlowNodeObjectSk took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());      

		tempTime = System.currentTimeMillis();

		ruleConditionXVocabTermPerRuleConditionSkCache = this.ruleFlowVersionServiceVersionedRulesets.getRuleConditionXVocabTermMappedByRuleConditionSkCache(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRuleConditionXVocabTermMappedByRuleConditionSkCache took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		tempTime = System.currentTimeMillis();

		ruleActionXVocabTermPerRuleActionSkCache = this.ruleFlowVersionServiceVersionedRulesets.getRuleActionXVocabTermMappedByRuleActionSkCache(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getRuleActionXVocabTermMappedByRuleActionSkCache took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());      

		tempTime = System.currentTimeMillis();

		lhsTermsInActionMappedByRulesetVersionId = this.ruleFlowVersionServiceVersionedRulesets.getLHSTermsInActionMappedByRuleSetVersionSk(ruleFlow.getRuleFlowSk(), revision);
		logger.info("ruleFlowVersionService.getLHSTermsInActionMappedByRuleSetSk took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());


		// Orders each rule set version's rules by ascending execution sequence number;
		// Collections.sort is stable, so rules with equal numbers keep the order the service gave
		// them.
		for(Long rulesetversionkey : rulesPerRulesetVersionSkListCache.keySet()) {
			Collections.sort(rulesPerRulesetVersionSkListCache.get(rulesetversionkey), new Comparator<Rule>(){
				public int compare(Rule o1, Rule o2) {
					Integer exeseqnbr1 = o1.getRuleExecutionSeqNo();
					Integer exeseqnbr2 = o2.getRuleExecutionSeqNo();
					if (exeseqnbr1 > exeseqnbr2) {
						return 1;
					} else if (exeseqnbr1 < exeseqnbr2) {
						return -1;
					} else {
						return 0;
					}
				}  
			});
		}

		tempTime = System.currentTimeMillis();
		// The last element's name becomes lastByTermName, so the order returned here decides which
		// by-term is treated as last.
		byTerms = ruleFlowVersionServiceVersionedRulesets.getByTermVocabTermsForRuleFlow(ruleFlow.getRuleFlowSk(), revision);
		if (byTerms != null && byTerms.size() > 0) {
			lastByTermName = byTerms.get(byTerms.size() - 1).getVocabTermNm();
		}
		logger.info("ruleFlowVersionService.getByTermsForRuleFlow took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());

		tempTime = System.currentTimeMillis();      
		// Runs last because it reads nodes, rules, actions, conditions, cross references and
		// left-hand-side terms loaded above.
		categorizeRulesAndTerms();
		logger.info("categorizeRulesAndTerms took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());    

		logger.info("cache build took: " + Long.valueOf((System.currentTimeMillis() - startTime)).toString());
	}

	/**
	 * Takes the first cross reference flagged as left-hand operand and passes that term's name to
	 * the SAS code options. The action SK must have a cross-reference list containing such an
	 * entry; otherwise the loop or the getVocabTermNm call throws NullPointerException.
	 */
	private String deriveExpression(RuleAction action) 
	throws AstNodeProcessingException {
		List<RuleActionXVocabTerm>  ruleActionXVocabTerms = ruleActionXVocabTermPerRuleActionSkCache.get(action.getRuleActionSk());
		VocabularyTerm lhsOperandVocabTerm = null;
		String exprString = action.getRuleActionExprTxt();
		for (RuleActionXVocabTerm ruleActionXVocabTerm : ruleActionXVocabTerms) {
			VocabularyTerm term = ruleActionXVocabTerm.getVocabularyTerm();
			if (ruleActionXVocabTerm.getId().getLhsOperandFlg()) {
				lhsOperandVocabTerm = term; 
				break;
			}
		}
		if (exprString != null) {
			RuleExpressionParser parser = createRuleParser(exprString);
			ActionExpression parsedAction = parser.parseAction();
			StringBuilder codeSnippet = new StringBuilder();
			parsedAction.generateCode(new CodeGenerationOptions.SasVelocityCodeGenerationOptions(lhsOperandVocabTerm.getVocabTermNm()), codeSnippet);
			return codeSnippet.toString();
		}
		return null;
	}

	/**
	 * Same steps as the action overload, using the condition's cross references and
	 * parseCondition.
	 */
	private String deriveExpression(RuleCondition condition) 
	throws AstNodeProcessingException {
		List<RuleCondXVocabTerm>  ruleCondXVocabTerms = ruleConditionXVocabTermPerRuleConditionSkCache.get(condition.getRuleCondSk());
		VocabularyTerm lhsOperandVocabTerm = null;
		String exprString = condition.getRuleCondExprTxt();
		for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
			VocabularyTerm term = ruleCondXVocabTerm.getVocabularyTerm();
			if (ruleCondXVocabTerm.getId().getLhsOperandFlg()) {
				lhsOperandVocabTerm = term; 
				break;
			}
		}
		if (exprString != null) {
			RuleExpressionParser parser = createRuleParser(exprString);
			ConditionExpression parsedCondition = parser.parseCondition();
			StringBuilder codeSnippet = new StringBuilder();
			parsedCondition.generateCode(new CodeGenerationOptions.SasVelocityCodeGenerationOptions(lhsOperandVocabTerm.getVocabTermNm()), codeSnippet);
			return codeSnippet.toString();
		}
		return null;
	}

	/**
	 * Builds a parser whose term and lookup resolution uses only this instance's caches. findTerm
	 * ignores vocabSk and matches upper-cased names against inputs, then pure outputs;
	 * findVocabularyEntityName returns the first entity with the term's entity SK, or null.
	 */
	private RuleExpressionParser createRuleParser(String expression) throws AstNodeProcessingException {
		TermResolver resolver = new TermResolver() {
			public String findVocabularyEntityName(VocabularyTerm term)
			{
				long sk = term.getVocabularyEntity().getVocabEntitySk();
				for (VocabularyEntity entity : availableEntities) {
					if (entity.getVocabEntitySk() == sk) { return entity.getVocabEntityNm(); }
				}
				return null;
			}

			public VocabularyTerm findTerm(long vocabSk, String termName) {
				if (termName == null) {return null;}
				VocabularyTerm term = allInputVocabTermsByNameCache.get(termName.toUpperCase());
				if (term == null) {     
					term = pureOutputVocabTermsByNameCache.get(termName.toUpperCase());
				}
				return term;
			}
		};

		LookupResolver lookupResolver = new LookupResolver() {
			@Override
			public Lookup findLookupByName(String name) {
				return ruleFlowLookupMap.get(name);
			}
		};


		// Receives the rule flow vocabulary's SK and the cached macro-support setting for this
		// instance.
		RuleExpressionParser parser = new RuleExpressionParser(
				expression, 
				resolver,
				lookupResolver,				
				this.ruleFlowVocab.getVocabSk(),
				true,
				getMacroSupport()
		);     
		return parser;
	}
	
	/**
	 * Asks SASServiceHandle once per instance and reuses the answer afterwards.
	 */
	public boolean getMacroSupport(){
		if (macroSupportForInstance == null) {
			macroSupportForInstance = SASServiceHandle.getBRMIsMacroSupportable();
	    }
	    return this.macroSupportForInstance;
	}

	/**
	 * Builds a fixed list of 24 rule-fire terms, plus a 25th when rule-fired columns are shown.
	 * Their datatype strings match DataType names once upper-cased, so the SAS type getters work
	 * on them.
	 */
	private List<Term> createRuleFireTerms() {

		List<Term> terms = new ArrayList<Term>();
		terms.add(createRuleFireTerm("RULE_ACTION_FIRE_ID", "String"));
		terms.add(createRuleFireTerm("RULE_SET_SK", "Integer"));
		terms.add(createRuleFireTerm("RULE_SET_NM", "String"));
		terms.add(createRuleFireTerm("RULE_SK", "Integer"));
		terms.add(createRuleFireTerm("RULE_NM", "String"));
		terms.add(createRuleFireTerm("ENTITY_PRIMARY_KEY", "String"));
		terms.add(createRuleFireTerm("TRANSACTION_DTTM", "Datetime"));
		terms.add(createRuleFireTerm("_recordCorrelationKey", "String"));
		terms.add(createRuleFireTerm("RULE_FLOW_SK", "Integer"));
		terms.add(createRuleFireTerm("RULE_FLOW_NM", "String"));
		terms.add(createRuleFireTerm("DEPLMT_SK", "Integer"));
		terms.add(createRuleFireTerm("DEPLMT_NM", "String"));
		terms.add(createRuleFireTerm("DEPLMT_EXECUTION_ID", "String"));
		terms.add(createRuleFireTerm("TRANSACTION_MODE_CD", "String"));
		terms.add(createRuleFireTerm("TEST_FLG", "String"));
		terms.add(createRuleFireTerm("START_DTTM", "Datetime"));
		terms.add(createRuleFireTerm("END_DTTM", "Datetime"));
		terms.add(createRuleFireTerm("RECORDS_PROCESSED_NO", "Integer"));
		terms.add(createRuleFireTerm("RULE_FIRE_DTTM", "Datetime"));
		terms.add(createRuleFireTerm("DEPLMT_EXEC_PARAMETER_SK", "Integer"));
		terms.add(createRuleFireTerm("PARAMETER_SK", "Integer"));
		terms.add(createRuleFireTerm("PARAMETER_NM", "String"));
		terms.add(createRuleFireTerm("PARAMETER_AT_EXEC_VALUE", "String"));
		terms.add(createRuleFireTerm("ruleFiredCount", "Integer"));
		if (SASServiceHandle.showRulefiredColunmInPublish()) {
			terms.add(createRuleFireTerm("rulesfiredforrecordcount", "Integer"));
		}
		return terms;
	}

	/**
	 * Keeps the collection's iteration order; termMap may be null, in which case only
	 * masterTermMap is consulted.
	 */
	private List<Term> createTermWrapperListFromList(Collection<VocabularyTerm> termList, Map<String, Term> termMap) {
		List<Term> terms = new ArrayList<Term>();

		VocabularyTerm term;

		for(Iterator iterator = termList.iterator(); iterator.hasNext(); ) {
			term = (VocabularyTerm)iterator.next();
			terms.add(createTermWrapperFromVTerm(term, termMap));
		}
		return terms;
	}

	/**
	 * Keeps the original keys, which are the upper-cased names from the caches, while the wrappers
	 * are looked up by exact name.
	 */
	private Map<String, Term> createTermWrapperMapFromMap(Map<String, VocabularyTerm> termMap, Map<String, Term> termWrapperMap) {
		Map<String, Term> terms = new HashMap<String, Term>();

		for(String key : termMap.keySet()) {
			terms.put(key, createTermWrapperFromVTerm(termMap.get(key), termWrapperMap));
		}
		return terms;
	}

	/**
	 * The first VocabularyTerm seen with a given exact name defines the wrapper; later terms with
	 * that name reuse it unchanged. Null descriptions become empty strings, and the creation date
	 * is turned to text with toString, so it must not be null.
	 */
	private Term getTermWrapper(VocabularyTerm vTerm) {
		Term term = masterTermMap.get(vTerm.getVocabTermNm());
		if (term == null) {
			term = this.new Term();
			term.createUserNm = vTerm.getVocabTermCreateUserNm();
			term.creationDttm = vTerm.getVocabTermCreateDttm().toString();
			term.datatype = vTerm.getVocabTermDataTypeTxt();
			term.id = vTerm.getVocabTermNm();
			term.longDescription = vTerm.getVocabTermLongDesc();
			if (term.longDescription == null) {
				term.longDescription = ""; 
			}
			term.modDttm = vTerm.getVocabTermLongDesc();
			if (term.modDttm == null) {
				term.modDttm = ""; 
			}
			term.name = vTerm.getVocabTermNm();
			term.shortDescription = vTerm.getVocabTermShortDesc();
			if (term.shortDescription == null) {
				term.shortDescription = ""; 
			}
			term.sk = Long.valueOf(vTerm.getVocabTermSk()).toString();
			term.entityNm = vTerm.getVocabularyEntity().getVocabEntityNm();
			// Taken from the rule flow's vocabulary, not from the term itself.
			term.vocabNm = ruleFlowVocab.getVocabNm();
			term.domainType = vTerm.getVocabTermDomainTypeTxt();
			masterTermMap.put(vTerm.getVocabTermNm(), term);
		}

		return term;
	}

	/**
	 * Checks the caller's map first, then masterTermMap through getTermWrapper, and records the
	 * result in the caller's map so later lookups there return the same object.
	 */
	private Term createTermWrapperFromVTerm(VocabularyTerm vTerm, Map<String, Term> termMap) {
		Term term = termMap != null ? termMap.get(vTerm.getVocabTermNm()) : null;
		if (term == null) {
			term = getTermWrapper(vTerm); 
			if (termMap != null) {
				termMap.put(vTerm.getVocabTermNm(), term);
			}
		}

		return term;
	}

	/**
	 * Creates a new wrapper on every call and never stores it in masterTermMap; vocabulary, entity
	 * and domain type stay empty strings.
	 */
	private Term createRuleFireTerm(String id, String datatype) {
		Term aterm = this.new Term();
		aterm.id = id;
		aterm.sk = "";
		aterm.name = id;
		aterm.datatype = datatype;
		aterm.shortDescription = "Rule Fire Term";
		aterm.longDescription = "";
		aterm.creationDttm = "";
		aterm.modDttm = "";
		aterm.createUserNm = "N/A";
		return aterm;
	}

	/**
	 * Method will place an object name as key to the Map and associated
	 * unique number as the value object.
	 * 
	 * @param objectType -
	 *            object name.
	 * @return String - Represents unique number.
	 * 
	 */
	public String createUniqueId(String objectType) {
		// Counters are kept per object type and start at 1: two calls with "rule" return "1" then
		// "2", and a later call with "lookup" returns "1".
		Integer uniqueId = (Integer)uniqueSet.get(objectType);
		if (uniqueId == null) {
			uniqueId = 1;
			uniqueSet.put(objectType, 1);
		} else {
			uniqueId = Integer.valueOf(uniqueId.intValue() + 1);
			uniqueSet.put(objectType, uniqueId);
		}      

		return uniqueId.toString();
	}  

	/**
	 * Generates only when nothing has been generated yet.
	 */
	public String getGeneratedRuleFlowCode() throws Exception {
		return generatedRuleFlowCode != null ? generatedRuleFlowCode : generateRuleFlowCode();
	}

	/**
	 * Uses the same two-pass merge and tab stripping as generateRuleFlowCode, but with
	 * ColumnMap.vm, and stores nothing.
	 */
	public String getColumnMapping() throws Exception {
		StringWriter w = new StringWriter();

		org.apache.velocity.app.Velocity.mergeTemplate("ColumnMap.vm", "utf-8", context, w);

		StringWriter w2 = new StringWriter();

		org.apache.velocity.app.Velocity.evaluate(context, w2, "BusinessRulesManagerCodeGeneration", w.toString());

		String mapping = w2.toString();
		mapping = mapping.replaceAll("\t", "");

		return mapping;
	}

	/**
	 * Writes its arguments into the shared context, where they stay for later merges until the
	 * next call overwrites them.
	 */
	public String getTermMappingStatement(String tableName,
			String columnName, String termid, String type, String datasetId,
			String colType, String colLength, String colFormat,
			String colInformat) throws Exception {
		context.put("tableName", tableName);
		context.put("columnName", columnName);
		context.put("termid", termid);
		context.put("type", type);
		context.put("datasetId", datasetId);
		context.put("colType", colType);
		context.put("colLength", colLength);
		context.put("colFormat", colFormat);
		context.put("colInformat", colInformat);

		StringWriter w = new StringWriter();

		org.apache.velocity.app.Velocity.mergeTemplate("TestTermEntry.vm", "utf-8", context, w);

		StringWriter w2 = new StringWriter();

		org.apache.velocity.app.Velocity.evaluate(context, w2, "BusinessRulesManagerCodeGeneration", w.toString());

		String entry = w2.toString();
		entry = entry.replaceAll("\t", "");

		return entry;
	}

	/**
	 * Uses a fresh context holding only these four values, so the template cannot reach any rule
	 * flow data.
	 */
	public String generateColumnInfoCode(String librefStatement,
			String inputLibName, String inputTablename, String outputTableName)
	throws Exception {
		VelocityContext thisContext = new VelocityContext();
		thisContext.put("librefStatement", librefStatement);
		thisContext.put("inputLibName", inputLibName);
		thisContext.put("inputTablename", inputTablename);
		thisContext.put("outputTableName", outputTableName);
		StringWriter w = new StringWriter();
		org.apache.velocity.app.Velocity.mergeTemplate("ColumnInfo.vm", "utf-8", thisContext, w);
		StringWriter w2 = new StringWriter();
		org.apache.velocity.app.Velocity.evaluate(thisContext, w2, "BusinessRulesManagerCodeGeneration", w.toString());
		String code=w2.toString();
		// Remove tab characters from the generated code
		code = code.replaceAll("\t", "");
		return code;

	}

	

	/**
	 * Appends the dynamic mapping items first, because the template reads mappingTermList from the
	 * context, which holds this same list.
	 */
	public String generateRuleFlowStoredProcessCode() throws Exception {
		insertdynamicMappingItem();
		StringWriter w = new StringWriter();
		long tempTime = System.currentTimeMillis();
		Velocity.mergeTemplate(RULE_FLOW_STORE_PROCESS, "utf-8", context, w);
		logger.info("Velocity.mergeTemplate took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		StringWriter w2 = new StringWriter();
		tempTime = System.currentTimeMillis();
		org.apache.velocity.app.Velocity.evaluate(context, w2, "BusinessRulesManagerCodeGeneration", w.toString());
		logger.info("Velocity.evaluate took "+ Long.valueOf((System.currentTimeMillis() - tempTime)).toString());
		generatedRuleFlowStoredProcessCode = w2.toString();
		// Remove tab characters from the generated code
		generatedRuleFlowStoredProcessCode = generatedRuleFlowStoredProcessCode.replaceAll("\t", "");
		return generatedRuleFlowStoredProcessCode;
	}
	
	/**
	 * Adds one item per mapping input term, going to work.TEMPLIB with dataset id 4, and one per
	 * mapping output term, going to work.RESULTS with dataset id 5. Column type and length come
	 * from the datatype.
	 */
	private void insertdynamicMappingItem() {
		
		for(VocabularyTerm inputTerm : inputVocabularyTerms4Mapping){
			MappingItemDescription item = new MappingItemDescription();
			item.setColumnName(inputTerm.getVocabTermNm());
			item.setTermName(inputTerm.getVocabTermNm());
			item.setType("input");
			item.setTableName("work.TEMPLIB");
			item.setDatasetId(4);
			
			// Compared ignoring case: datagrid gives C with length 32767, string gives C with
			// length 100, and anything else gives N with length 8.
			if(inputTerm.getVocabTermDataTypeTxt().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID))
			{
				item.setColType("C");
				item.setColLength(32767);
			}
			else if(inputTerm.getVocabTermDataTypeTxt().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING))
			{
				item.setColType("C");
				item.setColLength(100);
			}
			else
			{
				item.setColType("N");
				item.setColLength(8);
			}
			
			
		  	// This test is case sensitive, so "DATE" gets the numeric type above but no format;
		  	// the informat is set only in the two date branches.
		  	if("Date".equals(inputTerm.getVocabTermDataTypeTxt()))
		  	{
		  		item.setColFormat("nldate.");
		  		item.setColInformat("");
		  	}
		  	else if("Datetime".equals(inputTerm.getVocabTermDataTypeTxt()))
		  	{
		  		item.setColFormat("nldatm.");
		  		item.setColInformat("");
		  	}
		  	else
		  	{
		  		item.setColFormat("");
		  	}
		  	mappingTermList.add(item);
		}

		for(VocabularyTerm outputTerm : outputVocabularyTerms4Mapping){
			MappingItemDescription item = new MappingItemDescription();
			item.setColumnName(outputTerm.getVocabTermNm());
			item.setTermName(outputTerm.getVocabTermNm());
			item.setType("output");
			item.setTableName("work.RESULTS");
			item.setDatasetId(5);

			// Output items have no datagrid branch, so any non-string output, datagrid included,
			// becomes N with length 8.
			if(outputTerm.getVocabTermDataTypeTxt().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING))
			{
				item.setColType("C");
				item.setColLength(100);
			}
			else
			{
				item.setColType("N");
				item.setColLength(8);
			}
			
		  	// Same case-sensitive format choice as for the input items.
		  	if("Date".equals(outputTerm.getVocabTermDataTypeTxt()))
		  	{
		  		item.setColFormat("nldate.");
		  		item.setColInformat("");
		   	}
		  	else if("Datetime".equals(outputTerm.getVocabTermDataTypeTxt()))
		  	{
		  		item.setColFormat("nldatm.");
		  		item.setColInformat("");
		  	}
		  	else
		  	{
		  		item.setColFormat("");
		  	}
		  	mappingTermList.add(item);
		}
	}
	
	/**
	 * Appends fixed mapping items: seven work.DEPLOY columns with dataset id 2, then thirteen
	 * work.RULEFIRE columns with dataset id 1.
	 */
	@SuppressWarnings("unused")
	private void insertStaticMappingItem() {
		// Numeric columns use length 8 and character columns use their own widths, such as 100 for
		// names and 1 for TEST_FLG.
		MappingItemDescription item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("DEPLMT_SK");
		item.setTermName("DEPLMT_SK");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("DEPLMT_NM");
		item.setTermName("DEPLMT_NM");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("TRANSACTION_MODE_CD");
		item.setTermName("TRANSACTION_MODE_CD");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("C");
		item.setColLength(20);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("RECORDS_PROCESSED_NO");
		item.setTermName("RECORDS_PROCESSED_NO");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("TEST_FLG");
		item.setTermName("TEST_FLG");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("C");
		item.setColLength(1);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		// The two date-time columns set both format and informat, unlike the dynamic items, which
		// set informat to empty.
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("START_DTTM");
		item.setTermName("START_DTTM");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("nldatm.");
		item.setColInformat("nldatm.");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.DEPLOY");
		item.setColumnName("END_DTTM");
		item.setTermName("END_DTTM");
		item.setType("output");
		item.setDatasetId(2);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("nldatm.");
		item.setColInformat("nldatm.");
		mappingTermList.add(item);
		
		// Rule-fire columns start here; they are tied to dataset id 1 rather than 2.
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_ACTION_FIRE_ID");
		item.setTermName("RULE_ACTION_FIRE_ID");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_SET_SK");
		item.setTermName("RULE_SET_SK");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_SET_NM");
		item.setTermName("RULE_SET_NM");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_SK");
		item.setTermName("RULE_SK");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_NM");
		item.setTermName("RULE_NM");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("DEPLMT_SK");
		item.setTermName("DEPLMT_SK");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_FLOW_NM");
		item.setTermName("RULE_FLOW_NM");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_FLOW_SK");
		item.setTermName("RULE_FLOW_SK");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("RULE_FIRE_DTTM");
		item.setTermName("RULE_FIRE_DTTM");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("nldatm.");
		item.setColInformat("nldatm.");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("DEPLMT_EXECUTION_ID");
		item.setTermName("DEPLMT_EXECUTION_ID");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(100);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("TRANSACTION_DTTM");
		item.setTermName("TRANSACTION_DTTM");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("nldatm.");
		item.setColInformat("nldatm.");
		mappingTermList.add(item);
		
		// The widest character column in this group, at 1024.
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("ENTITY_PRIMARY_KEY");
		item.setTermName("ENTITY_PRIMARY_KEY");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("C");
		item.setColLength(1024);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);
		
		item = new MappingItemDescription();
		item.setTableName("work.RULEFIRE");
		item.setColumnName("_RECORDSEQUENCEKEY");
		item.setTermName("_RECORDSEQUENCEKEY");
		item.setType("output");
		item.setDatasetId(1);
		item.setColType("N");
		item.setColLength(8);
		item.setColFormat("");
		item.setColInformat("");
		mappingTermList.add(item);		
	}
}
