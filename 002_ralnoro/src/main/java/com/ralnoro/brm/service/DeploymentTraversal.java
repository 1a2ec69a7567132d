/*
 * Turns a stored rule flow, optionally tied to a deployment, into an XmlBeans DecisionFlowDocument
 * and serializes it as XML text. traverse() must run before print() or getTerms(). It creates the
 * document sections, adds three fixed rule-fire data sets with their terms, loads the rule flow's
 * vocabulary, rules, conditions, actions and lookups into maps through RuleFlowService, and then
 * walks the ordered nodes. For each rule set node it writes the rules, parses each condition and
 * action expression into two generated code forms, and registers the vocabulary terms they use as
 * rule-set inputs or outputs and as global terms. The instance fields carry the traversal position
 * (current node, rule set and rule), the name sets that keep term ids unique across the document,
 * and per-type id counters.
 */
package com.ralnoro.brm.service;

import com.ralnoro.ByTermReference;
import com.ralnoro.ByTerms;
import com.ralnoro.DataSets;
import com.ralnoro.DecisionFlowDocument;
import com.ralnoro.Expression;
import com.ralnoro.Input;
import com.ralnoro.Node;
import com.ralnoro.Nodes;
import com.ralnoro.RuleExpression;
import com.ralnoro.RuleSetDocument;
import com.ralnoro.RuleSetNode;
import com.ralnoro.RuleSets;
import com.ralnoro.Term;
import com.ralnoro.TermReference;
import com.ralnoro.Terms;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.impl.NodeImpl;
import com.ralnoro.rulestudio.expression.ActionExpression;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.ConditionExpression;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.UtilFunc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Term-name sets, alias maps and id counters live on the instance and are never cleared in this
 * class, so a second traverse() on the same object continues with the old counters and name sets.
 */
public class DeploymentTraversal {
  protected final Logger logger = Logger.getLogger(getClass());

  private DecisionFlowDocument doc;
  private Terms terms;
  private Nodes nodes;
  /**
   * These hold the last node added and the one before it; traverseRuleFlowNodes uses them to set
   * each rule set node's next-node id, and the OUTPUT handling relies on currentNode still
   * pointing at the last rule set node.
   */
  private Node currentNode;
  private Node prevNode;
  private RuleSets ruleSets;
  /**
   * These point at the rule set and rule elements being written, so the condition, action, lookup
   * and term helpers add to them without taking them as parameters.
   */
  private RuleSetDocument.RuleSet.Rule currentRule;
  private RuleSetDocument.RuleSet currentRuleSet;
  private RuleSetDocument.RuleSet.Inputs currentRuleSetInputs;
  private RuleSetDocument.RuleSet.Outputs currentRuleSetOutputs;
  private DataSets dataSets;
  private Input input;
  /**
   * Both are created once, by the first rule-set node, and shared by every later rule set, so
   * these two data sets accumulate the union of all rule sets' term ids.
   */
  private DataSets.DataSet inputDataSet;
  private DataSets.DataSet currentOutputDataSet;
  /**
   * Holds the lookup sks referenced by the current rule set's conditions and actions; it is reset
   * per rule set in traverseRuleSet and turned into LookupReferences once that rule set's rules
   * are done.
   */
  private List<Long> lookupList;
  private RuleSetDocument.RuleSet.LookupReferences lookupsNode;
  private RuleSetDocument.RuleSet.LookupReferences.Lookup lookupNode;
  
  /**
   * Every term id handed out so far, input or output, across all rule sets; a name already here
   * forces either reuse of the same term or a numeric suffix.
   */
  private Set<String> uniqueTermNames = new HashSet<String>();

  /**
   * Holds only the ids created through addUniqueInputTerm's new-term paths; traverse() checks it
   * to see whether a group term is already an input.
   */
  private Set<String> uniqueInputTermNames = new HashSet<String>();
  
  /**
   * Holds the first Term element created for each vocabulary term, keyed 'entitySk-termSk' (for
   * example '7-11'), so a repeat of the same term copies this element instead of getting a new id.
   */
  private HashMap<String, Term> uniqueTerms = new HashMap<String, Term>();

  // caches to optimize lookups from the database.
  private Map<Long, List<RuleCondition>> ruleConditionPerRuleSkListCache = null;

  private Map<Long, List<RuleAction>> ruleActionPerRuleSkListCache = null;

  private Map<Long, List<Rule>> rulesPerRulesetSkListCache = null;

  private Map<Long, RuleSet> ruleSetPerRuleFlowNodeObjectSkCache = null;

  private Map<Long, List<RuleCondXVocabTerm>> ruleConditionXVocabTermPerRuleConditionSkCache = null;

  private Map<Long, List<RuleActionXVocabTerm>> ruleActionXVocabTermCache = null;
  
  /**
   * Entities of the rule flow's vocabulary; the parser's TermResolver scans them to map a term's
   * entity sk to an entity name.
   */
  private List<VocabularyEntity> availableEntities;
  private Vocabulary ruleFlowVocab;
  
  /**
   * Lookups of the rule flow keyed by exact lookup name, handed to the expression parser through
   * LookupResolver.
   */
  private Map<String, Lookup> ruleFlowLookups = null;


  /**
   * Maps a vocabulary term sk to the suffixed id it got when its name collided with another
   * entity's term; only addUniqueInputTerm fills it.
   */
  private HashMap<Long, String> termAlisases = new HashMap<Long, String>();
  private ByTerms byTerms;

  /**
   * Services
   */
  private RuleFlowService ruleFlowService;

  private RuleSetService ruleSetService;

  private LookupService lookupService;
  
  public static enum ObjectType {
    NODE, RULESET, TERM, CONDITION, ACTION, DATASET
  }
  
  public static enum NodeType {
    RULESET, COMPLETE, INPUT
  }


  /**
   * Per object-type counters behind createUniqueId, keyed by the enum name string.
   */
  private Map<String, Integer> uniqueSet = new HashMap<String, Integer>();

  /**
   * Rule flow input and output terms by sk, and the same terms by upper-cased name so the parser's
   * name lookup ignores case; the output maps also hold the input terms that buildCaches gets as
   * excluded from conditions.
   */
  private Map<Long, VocabularyTerm> inputVocabTermsCache = new HashMap<Long, VocabularyTerm>();

  private Map<Long, VocabularyTerm> outputVocabTermsCache = new HashMap<Long, VocabularyTerm>();
  
  private Map<String, VocabularyTerm> inputVocabTermsByNameCache = new HashMap<String, VocabularyTerm>();

  private Map<String, VocabularyTerm> outputVocabTermsByNameCache = new HashMap<String, VocabularyTerm>();

  private Deployment deployment;

  private RuleFlow ruleFlow;


  /**
   * Pattern for every date written into the document; dates are always formatted with the US
   * locale so month abbreviations do not vary with the default locale.
   */
  private static String DATE_FORMAT_STRING = "ddMMMyyyy:HH:mm:ss";

  private static final Locale enlocal = Locale.US;

  /**
   * Deployment mode: traverse() takes the header ids and names from the deployment, and the
   * deployment's rule flow must be non-null or the delegated constructor throws.
   */
  public DeploymentTraversal(Deployment deployment) {
    this(deployment.getRuleFlow());
    this.deployment = deployment;
  }
  
  /**
   * Live mode when called directly; the three services are taken from ServiceLocator here so
   * buildCaches and traverseLookup can query them later.
   */
  public DeploymentTraversal(RuleFlow ruleFlow) {
    this.ruleFlow = ruleFlow;
    if (this.ruleFlow == null) {
      throw new RuntimeException("FATAL DEPLOYMENT MISSING RULEFLOW");
    }

    ruleFlowService = ServiceLocator.getRuleFlowService();
    ruleSetService = ServiceLocator.getRuleSetService();
    lookupService = ServiceLocator.getLookupService();
  }

  /**
   * Pre-populate some caches to make it faster to work with the rule flow. This method is invoked
   * from the traverse method.
   */
  private void buildCaches() {
    // Runs once per traverse(), after the document skeleton exists and before any node is visited,
    // because every traversal helper reads these maps instead of querying per rule.
    long startTime = System.currentTimeMillis();
    Set<VocabularyTerm> inputTerms = ruleFlowService.getInputs(ruleFlow.getRuleFlowSk(), false);
    for (VocabularyTerm term : inputTerms) {
      inputVocabTermsCache.put(term.getVocabTermSk(), term);
      // Keys are upper-cased so createRuleParser's findTerm matches names regardless of case; a
      // later term with the same sk or name replaces the earlier entry.
      inputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term);
    }
    
    Set<VocabularyTerm> outputTerms = ruleFlowService.getOutputs(ruleFlow.getRuleFlowSk());
    // The excluded input terms are merged into the returned output set, so traverseAction can find
    // such terms in the output maps, and so can the parser's name lookup when the name is not also
    // an input.
    outputTerms.addAll(ruleFlowService.getExcludedInputTermsFromConditionsForRuleFlow(ruleFlow.getRuleFlowSk()));
    for (VocabularyTerm term : outputTerms) {
      outputVocabTermsCache.put(term.getVocabTermSk(), term);
      outputVocabTermsByNameCache.put(term.getVocabTermNm().toUpperCase(), term);
    }
    ruleFlowVocab = ruleFlowService.getVocabularyForRuleFlow(ruleFlow.getRuleFlowSk());
    
    availableEntities = ruleFlowVocab.getVocabularyEntities();
    List<Lookup> lookups = ruleFlowService.getLookups(ruleFlow.getRuleFlowSk());
    ruleFlowLookups = new HashMap<String, Lookup>();
    for (Lookup lookup : lookups) {
      // When two lookups share a name, only the last one stays in the map.
      ruleFlowLookups.put(lookup.getLookupNm(), lookup);
    }
    ruleActionPerRuleSkListCache = ruleFlowService.getRuleActionsMappedByRuleSk(ruleFlow.getRuleFlowSk());
    ruleConditionPerRuleSkListCache = ruleFlowService.getRuleConditionsMappedByRuleSk(ruleFlow.getRuleFlowSk());
    rulesPerRulesetSkListCache = ruleFlowService.getRulesMappedByRuleSetSk(ruleFlow.getRuleFlowSk());
    ruleSetPerRuleFlowNodeObjectSkCache =
        ruleFlowService.getRuleSetMappedByRuleFlowNodeObjectSk(ruleFlow.getRuleFlowSk());
    ruleConditionXVocabTermPerRuleConditionSkCache =
        ruleFlowService.getRuleConditionXVocabTermMappedByRuleConditionSkCache(ruleFlow.getRuleFlowSk());
    ruleActionXVocabTermCache =
        ruleFlowService.getRuleActionXVocabTermMappedByRuleActionSkCache(ruleFlow.getRuleFlowSk());
    System.out.println("cache build took: " + (Long.valueOf(System.currentTimeMillis() - startTime).toString()));
  }

  /**
   * Replaces doc with a fresh document on each call; only the header values differ between
   * deployment mode and live mode, and every later step is the same for both.
   */
  public void traverse() throws Exception {
    long startTime = System.currentTimeMillis();
    logger.debug("Ready to traverse the rule flow for xml generation.");

    // setup the initial elements for the xml doc.
    this.doc = DecisionFlowDocument.Factory.newInstance();
    DecisionFlowDocument.DecisionFlow flow = doc.addNewDecisionFlow();
    
    // we can be in one of two modes when performing traversal:
    // 
    // live mode. there wont be an active deployment. we would simply draw on the 
    // saved rule flow in this case.
    if (deployment != null) {
      // tested mode. in this case use an active deployment to setup the xml doc.
      flow.setDeploymentSk(deployment.getDeplmtSk() + "");
      flow.setDeploymentName(deployment.getDeplmtNm());
      flow.setDescription(ruleFlow != null ? ruleFlow.getRuleFlowShortDesc() : "");
      flow.setRuleFlowSk(deployment.getRuleFlow().getRuleFlowSk() + "");
      flow.setRuleFlowName(deployment.getRuleFlow().getRuleFlowNm());
  
      this.ruleFlow = deployment.getRuleFlow();      
    } else {
      if (ruleFlow != null) {
        flow.setDeploymentSk("");
        // Live mode has no deployment sk; the display name is the rule flow name plus the current
        // date and time, so it differs on every run.
        flow.setDeploymentName(ruleFlow.getRuleFlowNm() + " (Live " + new Date() + ")");
        flow.setDescription(ruleFlow.getRuleFlowShortDesc());
        flow.setRuleFlowSk(ruleFlow.getRuleFlowSk() + "");
        flow.setRuleFlowName(ruleFlow.getRuleFlowNm());          
      }
    }
    // These sections must exist before createRuleFire and the node walk, which append to them
    // through the fields.
    terms = flow.addNewTerms();
    nodes = flow.addNewNodes();
    ruleSets = flow.addNewRuleSets();
    dataSets = flow.addNewDataSets();
    input = flow.addNewInput();
    
    // The three rule-fire data sets get data-set ids 1, 2 and 3 and sit at indexes 0 to 2; the
    // OUTPUT handling and getTerms start scanning at index 3 on that basis, and the input and
    // output data sets created later become ids 4 and 5.
    createRuleFire();
    
    buildCaches();  //makes traversal faster.

    // get nodes from deployment rule flow.
    traverseRuleFlowNodes(ruleFlow.getOrderedNodes());
    
    List<GroupTerm> groupTerms = ruleFlow.getGroupTerms();

    // Group (by) terms are written with their order number and must also appear in the data sets.
    // This runs after all rule sets so it can see which names they already registered, and it
    // writes into the last rule set's input or output section.
    if (groupTerms != null && groupTerms.size() > 0) {
      byTerms = flow.addNewByTerms();
      for (GroupTerm groupTerm : groupTerms) {
        VocabularyTerm vocabTerm = groupTerm.getVocabularyTerm();
        ByTermReference termReference = byTerms.addNewTermReference();
        termReference.setTermId(vocabTerm.getVocabTermNm());
        termReference.setBySeqPos(new BigInteger(String.valueOf(groupTerm.getTermOrderNo())));

        // There are three cases: a name already in the input set is left alone; a name known only
        // as an output is added as an input and to the input data set; an unseen name is added to
        // both. For example, group term REGION, used by no rule, gets an input Term and an
        // input-data-set reference; addUniqueOutputTerm then finds its key in uniqueTerms, copies
        // it into the outputs, and an output-data-set reference is added.
        boolean containedInInput = uniqueInputTermNames.contains(vocabTerm.getVocabTermNm());
        boolean containedInOutput = !containedInInput && uniqueTermNames.contains(vocabTerm.getVocabTermNm());
        if (!containedInInput) {
          addUniqueInputTerm(vocabTerm);
          TermReference tref = inputDataSet.addNewTermReference();
          tref.setTermId(vocabTerm.getVocabTermNm());
        }
        if (!containedInOutput && !containedInInput) {
          addUniqueOutputTerm(vocabTerm);
          TermReference tref = currentOutputDataSet.addNewTermReference();
          tref.setTermId(vocabTerm.getVocabTermNm());
        }
      }
    }
    System.out.println("traverse took: " + (Long.valueOf(System.currentTimeMillis() - startTime).toString()));
  }

  /**
   * Adds three fixed data sets with 12, 8 and 5 term references, then one Term per distinct id, 22
   * in all; ids shared between sets, such as DEPLMT_EXECUTION_ID and DEPLMT_SK, get a single Term.
   */
  private void createRuleFire(){
    logger.debug("start to create rule fire elements.");
    DataSets.DataSet rule_action_fire = dataSets.addNewDataSet();
    String id = this.createUniqueId(ObjectType.DATASET.toString());
    rule_action_fire.setId(id);
    rule_action_fire.setName("DCM_RULE_ACTION_FIRE");
    
    TermReference RULE_ACTION_FIRE_SK = rule_action_fire.addNewTermReference();
    RULE_ACTION_FIRE_SK.setTermId("RULE_ACTION_FIRE_ID");
    
    TermReference RULE_SET_SK = rule_action_fire.addNewTermReference();
    RULE_SET_SK.setTermId("RULE_SET_SK");
    
    TermReference RULE_SET_NM = rule_action_fire.addNewTermReference();
    RULE_SET_NM.setTermId("RULE_SET_NM");
    
    TermReference RULE_SK = rule_action_fire.addNewTermReference();
    RULE_SK.setTermId("RULE_SK");
    
    TermReference RULE_NM = rule_action_fire.addNewTermReference();
    RULE_NM.setTermId("RULE_NM");
    
    TermReference DEPLMT_SK = rule_action_fire.addNewTermReference();
    DEPLMT_SK.setTermId("DEPLMT_SK");
    
    TermReference RULE_FLOW_SK = rule_action_fire.addNewTermReference();
    RULE_FLOW_SK.setTermId("RULE_FLOW_SK");
    
    TermReference RULE_FLOW_NM = rule_action_fire.addNewTermReference();
    RULE_FLOW_NM.setTermId("RULE_FLOW_NM");
    
    TermReference RULE_FIRE_DTTM = rule_action_fire.addNewTermReference();
    RULE_FIRE_DTTM.setTermId("RULE_FIRE_DTTM");
    
    TermReference DEPLMT_EXECUTION_SK = rule_action_fire.addNewTermReference();
    DEPLMT_EXECUTION_SK.setTermId("DEPLMT_EXECUTION_ID");
    
    TermReference ENTITY_PRIMARY_KEY = rule_action_fire.addNewTermReference();
    ENTITY_PRIMARY_KEY.setTermId("ENTITY_PRIMARY_KEY");
    
    TermReference TRANSACTION_DTTM = rule_action_fire.addNewTermReference();
    TRANSACTION_DTTM.setTermId("TRANSACTION_DTTM");
    
    
    // DCM_DEPLOYMENT_EXECUTION
    DataSets.DataSet deployment_execution = dataSets.addNewDataSet();
    id = this.createUniqueId(ObjectType.DATASET.toString());
    deployment_execution.setId(id);
    deployment_execution.setName("DCM_DEPLOYMENT_EXECUTION");
    
    TermReference DEPLMT_EXECUTION_SK_ = deployment_execution.addNewTermReference();
    DEPLMT_EXECUTION_SK_.setTermId("DEPLMT_EXECUTION_ID");
    
    TermReference DEPLMT_SK_ = deployment_execution.addNewTermReference();
    DEPLMT_SK_.setTermId("DEPLMT_SK");
    
    TermReference DEPLMT_NM_ = deployment_execution.addNewTermReference();
    DEPLMT_NM_.setTermId("DEPLMT_NM");
    
    TermReference TRANSACTION_MODE_CD  = deployment_execution.addNewTermReference();
    TRANSACTION_MODE_CD.setTermId("TRANSACTION_MODE_CD");
    
    TermReference RECORDS_PROCESSED_NO = deployment_execution.addNewTermReference();
    RECORDS_PROCESSED_NO.setTermId("RECORDS_PROCESSED_NO");
    
    TermReference TEST_FLG = deployment_execution.addNewTermReference();
    TEST_FLG.setTermId("TEST_FLG");
    
    TermReference START_DTTM = deployment_execution.addNewTermReference();
    START_DTTM.setTermId("START_DTTM");
    
    TermReference END_DTTM = deployment_execution.addNewTermReference();
    END_DTTM.setTermId("END_DTTM");
    
    
    //DCM_DEPLMT_EXEC_PARAMETER
    DataSets.DataSet deplmt_exec_parameter = dataSets.addNewDataSet();
    id = this.createUniqueId(ObjectType.DATASET.toString());
    deplmt_exec_parameter.setId(id);
    deplmt_exec_parameter.setName("DCM_DEPLMT_EXEC_PARAMETER");
    
    TermReference DCM_DEPLMT_EXEC_PARAMETER = deplmt_exec_parameter.addNewTermReference();
    DCM_DEPLMT_EXEC_PARAMETER.setTermId("DEPLMT_EXEC_PARAMETER_SK");
    
    TermReference DEPLMT_EXECUTION_SK__ = deplmt_exec_parameter.addNewTermReference();
    DEPLMT_EXECUTION_SK__.setTermId("DEPLMT_EXECUTION_ID");
    
    TermReference PARAMETER_SK = deplmt_exec_parameter.addNewTermReference();
    PARAMETER_SK.setTermId("PARAMETER_SK");
    
    TermReference PARAMETER_NM = deplmt_exec_parameter.addNewTermReference();
    PARAMETER_NM.setTermId("PARAMETER_NM");
    
    TermReference PARAMETER_AT_EXEC_VALUE = deplmt_exec_parameter.addNewTermReference();
    PARAMETER_AT_EXEC_VALUE.setTermId("PARAMETER_AT_EXEC_VALUE");
    
    //type of RULE_ACTION_FIRE data set
    Term  RULE_ACTION_FIRE_SK_term = terms.addNewTerm();
    this.creeatTerm(RULE_ACTION_FIRE_SK_term, "RULE_ACTION_FIRE_ID", "String");
    
    Term  RULE_SET_SK_term = terms.addNewTerm();
    this.creeatTerm(RULE_SET_SK_term, "RULE_SET_SK", "Integer");
    
    Term  RULE_SET_NM_term = terms.addNewTerm();
    this.creeatTerm(RULE_SET_NM_term, "RULE_SET_NM", "String");
    
    Term RULE_SK_term = terms.addNewTerm(); 
    this.creeatTerm(RULE_SK_term, "RULE_SK", "Integer");
    
    Term RULE_NM_term = terms.addNewTerm(); 
    this.creeatTerm(RULE_NM_term, "RULE_NM", "String");
    
    Term DEPLMT_SK_term = terms.addNewTerm(); 
    this.creeatTerm(DEPLMT_SK_term, "DEPLMT_SK", "Integer");
    
    Term RULE_FLOW_SK_term = terms.addNewTerm(); 
    this.creeatTerm(RULE_FLOW_SK_term, "RULE_FLOW_SK", "Integer");
    
    Term RULE_FLOW_NM_term = terms.addNewTerm(); 
    this.creeatTerm(RULE_FLOW_NM_term, "RULE_FLOW_NM", "String");
    
    Term RULE_FIRE_DTTM_term = terms.addNewTerm(); 
    this.creeatTerm(RULE_FIRE_DTTM_term, "RULE_FIRE_DTTM", "Datetime");
    
    Term DEPLMT_EXECUTION_SK_term = terms.addNewTerm(); 
    this.creeatTerm(DEPLMT_EXECUTION_SK_term, "DEPLMT_EXECUTION_ID", "String");
    
    Term ENTITY_PRIMARY_KEY_term = terms.addNewTerm(); 
    this.creeatTerm(ENTITY_PRIMARY_KEY_term, "ENTITY_PRIMARY_KEY", "String");
    
    Term TRANSACTION_DTTM_term = terms.addNewTerm(); 
    this.creeatTerm(TRANSACTION_DTTM_term, "TRANSACTION_DTTM", "Datetime");
    
    //type of DCM_DEPLOYMENT_EXECUTION data set
    Term DEPLMT_NM_term = terms.addNewTerm(); 
    this.creeatTerm(DEPLMT_NM_term, "DEPLMT_NM", "String");
    
    Term TRANSACTION_MODE_CD_term = terms.addNewTerm(); 
    this.creeatTerm(TRANSACTION_MODE_CD_term, "TRANSACTION_MODE_CD", "String");
    
    Term RECORDS_PROCESSED_NO_term = terms.addNewTerm(); 
    this.creeatTerm(RECORDS_PROCESSED_NO_term, "RECORDS_PROCESSED_NO", "Integer");
    
    Term TEST_FLG_term = terms.addNewTerm(); 
    this.creeatTerm(TEST_FLG_term, "TEST_FLG", "String");
    
    Term START_DTTM_term = terms.addNewTerm(); 
    this.creeatTerm(START_DTTM_term, "START_DTTM", "Datetime");
    
    Term END_DTTM_term = terms.addNewTerm(); 
    this.creeatTerm(END_DTTM_term, "END_DTTM", "Datetime");
    
    //type of DCM_DEPLMT_EXEC_PARAMETER data set
    Term DEPLMT_EXEC_PARAMETER_SK_term = terms.addNewTerm(); 
    this.creeatTerm(DEPLMT_EXEC_PARAMETER_SK_term, "DEPLMT_EXEC_PARAMETER_SK", "Integer");
    
    Term PARAMETER_SK_term = terms.addNewTerm(); 
    this.creeatTerm(PARAMETER_SK_term, "PARAMETER_SK", "Integer");
    
    Term PARAMETER_NM_term = terms.addNewTerm(); 
    this.creeatTerm(PARAMETER_NM_term, "PARAMETER_NM", "String");
    
    Term PARAMETER_AT_EXEC_VALUE_term = terms.addNewTerm(); 
    this.creeatTerm(PARAMETER_AT_EXEC_VALUE_term, "PARAMETER_AT_EXEC_VALUE", "String");
  }
  
  /**
   * Fills a rule-fire Term because it comes from no vocabulary term: it is flagged as rule-fire,
   * its id and name are equal, its sk and dates are empty, and its user is a fixed placeholder.
   */
  private void creeatTerm(Term aterm,String id,String datatype){
    aterm.setRuleFireTerm(true);
    
    aterm.setId(id);
    aterm.setTermSk("");
    aterm.setName(id);
    aterm.setDataType(datatype);
    aterm.setShortDesc("Rule Fire Term");
    aterm.setLongDesc("");
    aterm.setCreateDttm("");
    aterm.setModDttm("");
    aterm.setCreateUser("N/A");
  }
  
  /**
   * Walks the nodes in the given order. INPUT nodes produce nothing, an OUTPUT node becomes a
   * completion node, and any other type becomes a new node linked from the previous one and filled
   * by traverseRuleFlowNode. Example: RULESET A, RULESET B, OUTPUT gives node ids 1, 2 and 3, with
   * start node 1, 1 pointing to 2 and 2 pointing to 3.
   */
  private void traverseRuleFlowNodes(List<RuleFlowNode> ruleFlowNodes) throws Exception {
    logger.debug("Start to traverse rule flow nodes.");
    for (RuleFlowNode ruleFlowNode : ruleFlowNodes) {
      if (ruleFlowNode.getNodeTypeCd().equalsIgnoreCase(NodeType.INPUT.toString())) {
        continue;
      }
      if (ruleFlowNode.getNodeTypeCd().equalsIgnoreCase("OUTPUT")) {
          // The completion node draws its id from the same RULESET counter as the other nodes, so
          // ids stay distinct. It is linked from currentNode's RuleSetNode, so the node before
          // OUTPUT has to be a rule set node.
          Node completeNode = nodes.addNewNode();
          Node.DecisionFlowComplete decisionFlowComplete = completeNode.addNewDecisionFlowComplete();
          completeNode.setId(createUniqueId(ObjectType.RULESET.toString()));
          completeNode.setType(NodeType.COMPLETE.toString());
          currentNode.getRuleSetNode().setNextNodeId(completeNode.getId());
          
          // pick the first dataset after the rule fire datasets that is not the input
          DataSets.DataSet[] sets = dataSets.getDataSetArray();
          // Index 3 skips the rule-fire data sets; with one input and one output data set this
          // picks the output, id 5. If no candidate is found, the check below aborts the traversal
          // with a RuntimeException.
          for (int i=3;i<sets.length; i++) {
            if (!sets[i].getId().equals(input.getDataSetId())) {
              decisionFlowComplete.setDataSetOutputId(sets[i].getId());
              break;
            }
          }
          if (decisionFlowComplete.getDataSetOutputId() == null) {
            throw new RuntimeException("Unable to identify a valid output dataset id for completion node.");
          }
        continue;
      }
      // prevNode is null only for the first node, which becomes the start node instead.
      prevNode = currentNode;
      currentNode = nodes.addNewNode();
      currentNode.setId(createUniqueId(ObjectType.RULESET.toString()));
      // A size of 1 means this is the first node element of the document, counted after the add
      // above.
      if (nodes.sizeOfNodeArray() == 1) {
        nodes.setStartNodeId(currentNode.getId());
      }
      if (prevNode != null) {
        // Assumes the previous node has a RuleSetNode child, which only rule set nodes get.
        prevNode.getRuleSetNode().setNextNodeId(currentNode.getId());
      }
      currentNode.setName(ruleFlowNode.getNodeContentTxt());   

      traverseRuleFlowNode(ruleFlowNode);
    }
  }

  /**
   * Node type codes are matched case-sensitively here, unlike the INPUT and OUTPUT checks in the
   * caller. A rule set node references its rule set by node object sk, and the matching RuleSet
   * element uses the same value as its id.
   */
  private void traverseRuleFlowNode(RuleFlowNode ruleFlowNode) throws Exception {
    if (ruleFlowNode.getNodeTypeCd().equals(NodeType.RULESET.toString())) {
      currentNode.setType(NodeType.RULESET.toString());
      currentNode.setSection(ruleFlowNode.getNodeSectionCd());
      
      RuleSetNode currentRuleSetNode = currentNode.addNewRuleSetNode();
      currentRuleSetNode.setRuleSetId((ruleFlowNode.getNodeObjectSk() + ""));

      currentRuleSet = ruleSets.addNewRuleSet();
      currentRuleSet.setId(ruleFlowNode.getNodeObjectSk() + "");

      // Null when the cache has no rule set for this node; the RuleSet element then keeps only its
      // id.
      RuleSet ruleSet = ruleSetPerRuleFlowNodeObjectSkCache.get(ruleFlowNode.getNodeObjectSk());

      // the first node creates the input and output datasets
      if (nodes.sizeOfNodeArray() == 1) {
        inputDataSet = dataSets.addNewDataSet();
        String id = this.createUniqueId(ObjectType.DATASET.toString());
        input.setDataSetId(id);
        inputDataSet.setId(id);
        currentOutputDataSet = dataSets.addNewDataSet();
        id = this.createUniqueId(ObjectType.DATASET.toString());
        currentOutputDataSet.setId(id);
      }
      if (ruleSet != null) {
        this.traverseRuleSet(ruleSet);
      }
    } else if (ruleFlowNode.getNodeTypeCd().equals(NodeType.COMPLETE.toString())) {
      //handle the complete node: marks the end of the decisionflow.
      Node.DecisionFlowComplete decisionFlowComplete = currentNode.addNewDecisionFlowComplete();
      decisionFlowComplete.setDataSetOutputId(currentOutputDataSet.getId());
    } else if (ruleFlowNode.getNodeTypeCd().equals("Some other node type...")) {
    }
  }

  /**
   * Traverse a ruleset.
   * 
   * @param ruleSet
   * @throws Exception
   */
  private void traverseRuleSet(RuleSet ruleSet) throws Exception {
    // Fills the current RuleSet element, writes its rules in cache order, then its lookup
    // references, and finally copies the rule set's input and output term ids into the shared data
    // sets.
    currentRuleSet.setName(ruleSet.getRuleSetNm());
    currentRuleSet.setShortDesc(ruleSet.getRuleSetShortDesc());
    currentRuleSet.setLongDesc(ruleSet.getRuleSetLongDesc());
    currentRuleSet.setCreateDttm(UtilFunc.getDateString(
        ruleSet.getRuleSetCreateDttm(), DATE_FORMAT_STRING, enlocal));
    // The modification date and user are optional and are written only when present.
    if (ruleSet.getRuleSetModDttm() != null) {
      currentRuleSet.setModDttm(UtilFunc.getDateString(ruleSet.getRuleSetModDttm(),
          DATE_FORMAT_STRING, enlocal));
    }
    currentRuleSet.setCreateUser(ruleSet.getRuleSetCreateUserNm());
    if (ruleSet.getRuleSetModUserNm() != null) {
      currentRuleSet.setModUser(ruleSet.getRuleSetModUserNm());
    }

    // Each rule set gets fresh Inputs, Outputs and lookup list; the term and lookup helpers write
    // into these fields.
    currentRuleSetInputs = currentRuleSet.addNewInputs();
    currentRuleSetOutputs = currentRuleSet.addNewOutputs();
    lookupList = new ArrayList<Long>();

    // All rules for a ruleset.
    List<Rule> rules = this.rulesPerRulesetSkListCache.get(ruleSet.getRuleSetSk());
    // A rule joined by 'or' reuses the actions of the most recent non-'or' rule, even if that rule
    // is skipped for having no conditions. Example: R1 (and, actions a1), R2 (or) and R3 (or) all
    // write a1. An 'or' rule with no earlier non-'or' rule gets null, which is replaced by an
    // empty list.
    List<RuleAction> lastNonOrRuleActions = null;
    if (rules != null) {
      for (Rule rule : rules) {
        // All rule actions for the rule.
        List<RuleAction> actions = this.ruleActionPerRuleSkListCache.get(rule.getRuleSk());

        if (rule.getConditionalName().equalsIgnoreCase("or")) {
          actions = lastNonOrRuleActions;
        } else {
          lastNonOrRuleActions = actions;
        }
        this.traverseRule(rule, (actions != null ? actions : new ArrayList<RuleAction>()));
      }
    }
    // Runs after all rules because conditions and actions add the lookup sks while they are
    // traversed.
    this.traverseLookup(lookupList);

    // sync up the inputs terms in the datasets and the ruleset section
    Term[] termArray = currentRuleSetInputs.getTermArray();
    Set<TermReference> inputTerms = new TreeSet<TermReference>(new Comparator<TermReference>() {
      public int compare(TermReference o1, TermReference o2) {
        return o1.getTermId().compareTo(o2.getTermId());
      }});
    inputTerms.addAll(Arrays.asList(inputDataSet.getTermReferenceArray()));
    for (int i = 0; i < termArray.length; i++) {
      TermReference lookup = TermReference.Factory.newInstance();
      lookup.setTermId(termArray[i].getId());
      if (!inputTerms.contains(lookup)) {
        TermReference tref = inputDataSet.addNewTermReference();
        tref.setTermId(termArray[i].getId());
      }
    }
    // input terms are also carried into the output data set.
    Set<TermReference> outputTerms = new TreeSet<TermReference>(new Comparator<TermReference>() {
      public int compare(TermReference o1, TermReference o2) {
        return o1.getTermId().compareTo(o2.getTermId());
      }});
    outputTerms.addAll(Arrays.asList(currentOutputDataSet.getTermReferenceArray()));
    for (int i = 0; i < termArray.length; i++) {
      TermReference lookup = TermReference.Factory.newInstance();
      lookup.setTermId(termArray[i].getId());
      if (!outputTerms.contains(lookup)) {
        TermReference tref = currentOutputDataSet.addNewTermReference();
        tref.setTermId(termArray[i].getId());
        outputTerms.add(tref);
      }
    }

    // sync up the output terms in the datasets and the ruleset section
    termArray = currentRuleSetOutputs.getTermArray();
    for (int i = 0; i < termArray.length; i++) {
      TermReference lookup = TermReference.Factory.newInstance();
      lookup.setTermId(termArray[i].getId());
      if (!outputTerms.contains(lookup)) {
        TermReference tref = currentOutputDataSet.addNewTermReference();
        tref.setTermId(termArray[i].getId());
      }
    }    
  }

  /**
   * Traverse a rule. NOTE: Business Rules Manager allows developers to create rules with no
   * conditions. Ignore rules with no conditions and only actions.
   * 
   * @param rule
   * @param actions
   * 
   * @throws Exception
   */
  private void traverseRule(Rule rule, List<RuleAction> actions) throws Exception {
    // Rules with no conditions, or whose condition texts are all null or empty, produce no rule
    // element at all, and their actions are dropped with them.
    List<RuleCondition> conditions =
        this.ruleConditionPerRuleSkListCache.get(rule.getRuleSk());
    if (conditions == null || conditions.size() < 1) {
      return;
    }
    boolean ifNullCondition = true;
    for (RuleCondition condition : conditions) {
      // "".endsWith(text) is true only for an empty text, so any non-null, non-empty condition
      // text keeps the rule.
      if (condition.getRuleCondExprTxt() != null && !"".endsWith(condition.getRuleCondExprTxt())) {
        ifNullCondition = false;
        break;
      }
    }
    if (ifNullCondition) {
      return;
    }
    currentRule = currentRuleSet.addNewRule();
    currentRule.setId(rule.getRuleSk() + "");
    currentRule.setName(rule.getRuleNm());
    currentRule.setShortDesc(rule.getRuleShortDesc());
    currentRule.setLongDesc(rule.getRuleLongDesc());
    // The rule's conditional name is written as the join operator, for example 'or' for rules that
    // share the previous rule's actions.
    currentRule.setRuleJoinOperator(rule.getConditionalName());

    currentRule.setExecutionSeqNbr(new BigInteger(rule.getRuleExecutionSeqNo() + ""));

    RuleExpression ruleCondition = currentRule.addNewCondition();
    ruleCondition.setId(rule.getRuleSk() + "");

    XmlObject expression = ruleCondition.addNewExpression();
    XmlObject editorExpression = ruleCondition.addNewEditorExpression();

    // Collects the combined text of all conditions under the keys 'expr' (XML code) and
    // 'expr_editor' (editor code); writeExpression creates the entries on the first condition and
    // appends to them afterwards.
    Map<String, StringBuffer> exprMap = new HashMap<String, StringBuffer>();
    for (RuleCondition condition : conditions) {
      traverseCondition(condition, exprMap);
    }
    // Both entries exist only if at least one condition had term associations and text, because
    // traverseCondition calls writeExpression only then.
    editorExpression.newCursor()
        .setTextValue(exprMap.get("expr_editor").toString());
    expression.newCursor().setTextValue(exprMap.get("expr").toString());

    // Actions are written after the condition, under the same rule element; actions without
    // expression text are skipped.
    for (RuleAction action : actions) {
      // ignore the rule action if there is no action expression defined.
      if (StringUtils.isEmpty(action.getRuleActionExprTxt())) {
        continue;
      }
      traverseAction(action);
    }
  }


  /**
   * Traverse a condition.
   * 
   * @param condition
   * @throws Exception
   */
  private void traverseCondition(RuleCondition condition, Map<String, StringBuffer> exprMap)
      throws Exception {
    // Registers the condition's terms that are rule flow inputs, collects its lookup, and then
    // adds its expression; a condition with no term associations contributes no terms, no lookup
    // and no expression text.
    List<RuleCondXVocabTerm> vocabTermsAssocList =
        ruleConditionXVocabTermPerRuleConditionSkCache
            .get(condition.getRuleCondSk());

    if (vocabTermsAssocList != null) {
      for (RuleCondXVocabTerm vocabTermsAssoc : vocabTermsAssocList) {
        VocabularyTerm vocabTerm =
            inputVocabTermsCache.get(vocabTermsAssoc.getVocabularyTerm().getVocabTermSk());
        // Terms outside the input cache, such as outputs read by a condition, are not registered
        // here, but the parser can still resolve them by name.
        if (vocabTerm == null) {
          // skip terms that are not rule flow inputs
          continue;
        }
        addUniqueInputTerm(vocabTerm);
      }
      // condition lookup
      collectRulesetLookups(condition.getLookupSk());

      writeExpression(condition, exprMap, vocabTermsAssocList);
    }
    
  }

  /**
   * This method MUTATES the 'exprMap' map to add the extra map entries of 'expr' and 
   * 'expr_editor'
   * 
   * @param condition
   * @param exprMap
   * @param ruleCondXVocabTerms
   * @throws Exception
   */
  private void writeExpression(RuleCondition condition, Map<String, StringBuffer> exprMap,
      List<RuleCondXVocabTerm> ruleCondXVocabTerms) throws Exception {
    // Parses the condition text once and generates code twice, as XML code and in the editor (BRM)
    // form, both given the left-hand operand name. The left-hand operand is the first association
    // with the LHS flag; getVocabTermNm is called on it, so a condition with text needs such an
    // association.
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
      
      StringBuffer code4xml = new StringBuffer();
      parsedCondition.generateCode(new CodeGenerationOptions.SasXmlCodeGenerationOptions(lhsOperandVocabTerm.getVocabTermNm()), code4xml);
        
      StringBuffer code4brm = new StringBuffer();
      parsedCondition.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(parser.getTermResolver(), true, lhsOperandVocabTerm.getVocabTermNm()),
            code4brm);

       
      StringBuffer expr_editor = exprMap.get("expr_editor");
      StringBuffer expr = exprMap.get("expr");
      
      // Joining works like this: the first condition gives '(' + code + '\n)', and each later one
      // appends ' AND (' + code + ')\n'. Example: conditions A and B give '(A\n) AND (B)\n' in
      // both entries.
      if (expr_editor != null) {
        expr_editor.append(" AND (");
        expr_editor.append(code4brm.toString())
            .append(")\n");
        
      } else {
        expr_editor = new StringBuffer();
        expr_editor.append("(").append(code4brm.toString())
            .append("\n").append(")");
      }
      
      if (expr != null) {
        expr.append(" AND (");
        expr.append(code4xml.toString())
            .append(")\n");
        
      } else {
        expr = new StringBuffer();
        expr.append("(").append(code4xml.append("\n").toString()).append(")");
      }
      // The map is written back so the first condition's new buffers are stored; later appends
      // change those same buffers.
      exprMap.put("expr_editor", expr_editor);
      exprMap.put("expr", expr);
    }
  }
  

  /**
   * Builds a parser bound to this traversal's caches: entity names come from availableEntities,
   * terms and lookups come from the name maps built in buildCaches, and the parser also gets the
   * rule flow vocabulary sk.
   */
  private RuleExpressionParser createRuleParser(String expression) throws AstNodeProcessingException {
        
    TermResolver resolver = new TermResolver() {
      // Scans linearly by entity sk and returns null when the entity is not in the rule flow's
      // vocabulary.
      public String findVocabularyEntityName(VocabularyTerm term) {
        long sk = term.getVocabularyEntity().getVocabEntitySk();        
        for (VocabularyEntity entity : availableEntities) {
          if(entity.getVocabEntitySk() == sk) {
            return entity.getVocabEntityNm();
          }
        }
        return null;
      }
      
      // The vocabulary sk is not consulted; an input term wins over an output term with the same
      // upper-cased name.
      public VocabularyTerm findTerm(long vocabSk, String termName) {
        if (termName == null) {
          return null;
        }
        VocabularyTerm term = inputVocabTermsByNameCache.get(termName.toUpperCase());
        if (term == null) {
          term = outputVocabTermsByNameCache.get(termName.toUpperCase());
        }
        return term;
      }
    };

    LookupResolver lookupResolver = new LookupResolver() {
      
      // Matches the exact name against ruleFlowLookups and returns null when it is absent.
      public Lookup findLookupByName(String name) {
              
        return ruleFlowLookups.get(name);
      }
    };
    
    RuleExpressionParser parser = new RuleExpressionParser(expression, 
        resolver, lookupResolver, ruleFlowVocab.getVocabSk(), true);
    return parser;
  }
    
  /**
   * Traverse a rule action.
   * 
   * @param action
   * @throws Exception
   */
  private void traverseAction(RuleAction action) throws Exception {
    // Each associated term is registered as an output when it is a rule flow output and as an
    // input when it is a rule flow input, so one term can land in both sections. An action element
    // is then added under the current rule with its lookup and generated expressions.
    List<RuleActionXVocabTerm> ruleActionXVocabTerms =
        ruleActionXVocabTermCache.get(action.getRuleActionSk());
    for (RuleActionXVocabTerm vocabTermsAssoc : ruleActionXVocabTerms) {
      VocabularyTerm outputVocabTerm =
          outputVocabTermsCache.get(vocabTermsAssoc
              .getVocabularyTerm().getVocabTermSk());
      if (outputVocabTerm != null) {
        this.addUniqueOutputTerm(outputVocabTerm);
      }
      // NOTE: this is the case where an input term is also a valid output
      // term
      VocabularyTerm inputVocabTerm =
          inputVocabTermsCache.get(vocabTermsAssoc.getVocabularyTerm()
              .getVocabTermSk());
      if (inputVocabTerm != null) {
        this.addUniqueInputTerm(inputVocabTerm);
      }

      VocabularyTerm vocabTerm = (outputVocabTerm != null ? outputVocabTerm : inputVocabTerm);
    }
    // The action element is added even when no association matched either cache.
    RuleSetDocument.RuleSet.Rule.RuleAction ruleAction = currentRule.addNewRuleAction();
    ruleAction.setId(action.getRuleActionSk() + "");
    Expression actionExpression = ruleAction.addNewActionExpression();
    XmlObject expression = actionExpression.addNewExpression();
    XmlObject editorExpression = actionExpression.addNewEditorExpression();
            
    this.collectRulesetLookups(action.getLookupSk());
    this.writeExpression(action, expression, editorExpression, ruleActionXVocabTerms);
    
  }
  
  /**
   * Uses the same left-hand-operand rule and double code generation as for conditions, but an
   * action has one expression, so each text is written directly with a trailing newline instead of
   * being joined.
   */
  private void writeExpression(RuleAction action, XmlObject expression, XmlObject editorExpression,
      List<RuleActionXVocabTerm> ruleActionXVocabTerms) throws Exception {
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
        
      StringBuffer code4xml = new StringBuffer();
      parsedAction.generateCode(new CodeGenerationOptions.SasXmlCodeGenerationOptions(lhsOperandVocabTerm.getVocabTermNm()), code4xml);
        
      StringBuffer code4brm = new StringBuffer();
      parsedAction.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(parser.getTermResolver(), true, lhsOperandVocabTerm.getVocabTermNm()),
            code4brm);
       
      String expr_editor = code4brm.append("\n").toString();
      String expr = code4xml.append("\n").toString();
      
      editorExpression.newCursor().setTextValue(expr_editor);
      expression.newCursor().setTextValue(expr);
    }
  }
  /**
   * Add an unique term node to the Input variable list.
   * 
   * @param vocabTerm
   */
  private void addUniqueInputTerm(VocabularyTerm vocabTerm) {
    // Adds a term to the current rule set's inputs and chooses its id. A new name is used as is. A
    // known name from a different vocabulary term gets the first free suffix: AMOUNT from entity 7
    // term 11 takes AMOUNT, then entity 8 term 12 named AMOUNT takes AMOUNT_1, and a third takes
    // AMOUNT_2. The same vocabulary term seen again, in any rule set or as an output, is copied
    // into this rule set's inputs unless its id is already there.
    boolean termNameExist = uniqueTermNames.contains(vocabTerm.getVocabTermNm());
    if (!termNameExist) {
      Term term = currentRuleSetInputs.addNewTerm();
      uniqueTermNames.add(vocabTerm.getVocabTermNm());
      uniqueInputTermNames.add(vocabTerm.getVocabTermNm());
      uniqueTerms.put(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
          vocabTerm.getVocabTermSk(), term);
      this.popualteTerm(term, vocabTerm, null);
      // Only newly named terms get a global Term, so the global terms hold one element per id.
      Term globalTerm = terms.addNewTerm();
      this.copyTerm(term, globalTerm);
    } else {
      // It is possible that the term has the same name as other term in another entity.
      //but we cant assume uniqueness based on that
      Term term = uniqueTerms.get(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
          vocabTerm.getVocabTermSk());
      
      int i = 1;
      if (term == null) {
        boolean termExists = false;
        // termExists never changes; the loop ends through break once a free suffix is found,
        // trying _1, _2 and so on.
        while (!termExists){
          String uniqueTermId = vocabTerm.getVocabTermNm() + "_" + i;
          boolean termNameExists = uniqueTermNames.contains(uniqueTermId);
          if (!termNameExists) {
            term = currentRuleSetInputs.addNewTerm();
            uniqueTermNames.add(uniqueTermId);
            uniqueInputTermNames.add(uniqueTermId);
            uniqueTerms.put(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
                vocabTerm.getVocabTermSk(), term);
            this.termAlisases.put(vocabTerm.getVocabTermSk(), uniqueTermId);
            this.popualteTerm(term, vocabTerm, uniqueTermId);                    
            Term globalTerm = terms.addNewTerm();
            this.copyTerm(term, globalTerm);                    
            break;
        }
          i++;                    
        }
      } else {        
        //check if this term has already been added.
        for(int j = 0; j<currentRuleSetInputs.getTermArray().length; j++) {
          if(currentRuleSetInputs.getTermArray()[j].getId().equals(term.getId()))
            return; //term already added.
        }
        Term newTerm = currentRuleSetInputs.addNewTerm();
        this.copyTerm(term, newTerm);
      }
    }
  }

  /**
   * Add an unique term node to the Output variable list.
   * 
   * @param vocabTerm
   */
  private void addUniqueOutputTerm(VocabularyTerm vocabTerm) {
    // Mirrors addUniqueInputTerm for the current rule set's outputs, with the same suffixing and
    // copy rules, but records nothing in uniqueInputTermNames or termAlisases.
    boolean termNameExist = uniqueTermNames.contains(vocabTerm.getVocabTermNm());
    if (!termNameExist) {
      Term term = currentRuleSetOutputs.addNewTerm();
      uniqueTermNames.add(vocabTerm.getVocabTermNm());
      uniqueTerms.put(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
          vocabTerm.getVocabTermSk(), term);
      this.popualteTerm(term, vocabTerm, null);
      Term globalTerm = terms.addNewTerm();
      this.copyTerm(term, globalTerm);
    } else {
      // It is possible that the term has the same name as other term in another entity.
      //but we cant assume uniqueness based on that
      Term term = uniqueTerms.get(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
          vocabTerm.getVocabTermSk());
      int i = 1;
      if (term == null) {
        boolean termExists = false;
        while (!termExists){
          String uniqueTermId = vocabTerm.getVocabTermNm() + "_" + i;
          boolean termNameExists = uniqueTermNames.contains(uniqueTermId);
          if (!termNameExists) {
            term = currentRuleSetOutputs.addNewTerm();
            uniqueTermNames.add(uniqueTermId);
            uniqueTerms.put(vocabTerm.getVocabularyEntity().getVocabEntitySk()+"-"+
                vocabTerm.getVocabTermSk(), term);
            this.popualteTerm(term, vocabTerm, uniqueTermId);                    
            Term globalTerm = terms.addNewTerm();
            this.copyTerm(term, globalTerm);                   
            break;
        }
          i++;                    
        }
      } else {
        for(int j = 0; j<currentRuleSetOutputs.getTermArray().length; j++) {
          if(currentRuleSetOutputs.getTermArray()[j].getId().equals(term.getId()))
            return; //term already added.
        }
        Term newTerm = currentRuleSetOutputs.addNewTerm();
        this.copyTerm(term, newTerm);
      }
    }

  }

  /**
   * Copies a vocabulary term into an XML Term. The id is the suffixed alias when one is given and
   * the vocabulary name otherwise, while the name is always the vocabulary name, so AMOUNT_1 keeps
   * the name AMOUNT. Domain and modification fields are written only when present, and the
   * modification fields need both a user and a date.
   */
  private void popualteTerm(Term term, VocabularyTerm vocabTerm, String uniqueTermId) {
    if (uniqueTermId != null) {
      term.setId(uniqueTermId);
    } else {
      String termName = vocabTerm.getVocabTermNm();
      term.setId(termName);
    }
    term.setEntityName(vocabTerm.getVocabularyEntity().getVocabEntityNm());
    term.setVocabularyName(vocabTerm.getVocabularyEntity().getVocabulary().getVocabNm());
    term.setTermSk(vocabTerm.getVocabTermSk() + "");
    term.setName(vocabTerm.getVocabTermNm());
    term.setDataType(vocabTerm.getVocabTermDataTypeTxt());
    term.setDomainType(vocabTerm.getVocabTermDomainTypeTxt());
    if (vocabTerm.getVocabTermDomainTxt() != null) {
      term.setDomain(vocabTerm.getVocabTermDomainTxt());
    }
    term.setShortDesc(vocabTerm.getVocabTermShortDesc());
    term.setLongDesc(vocabTerm.getVocabTermLongDesc());
    term.setCreateDttm(UtilFunc.getDateString(vocabTerm.getVocabTermCreateDttm(),
        DATE_FORMAT_STRING, enlocal));
    term.setCreateUser(vocabTerm.getVocabTermCreateUserNm());
    if (vocabTerm.getVocabTermModUserNm() != null && vocabTerm.getVocabTermModDttm() != null) {
      term.setModUser(vocabTerm.getVocabTermModUserNm());
      term.setModDttm(UtilFunc.getDateString(vocabTerm.getVocabTermModDttm(),
          DATE_FORMAT_STRING, enlocal));
    }
  }

  /**
   * Copies field by field between Term elements, used for the global section and for repeats in
   * other rule sets; the modification date is copied only together with a modification user, and
   * the rule-fire flag is not copied.
   */
  private void copyTerm(Term source, Term target) {
    target.setId(source.getId());
    target.setEntityName(source.getEntityName());
    target.setVocabularyName(source.getVocabularyName());
    target.setTermSk(source.getTermSk());
    target.setName(source.getName());
    target.setDataType(source.getDataType());
    target.setDomainType(source.getDomainType());
    target.setDomain(source.getDomain());
    target.setShortDesc(source.getShortDesc());
    target.setLongDesc(source.getLongDesc());
    target.setCreateDttm(source.getCreateDttm());
    target.setCreateUser(source.getCreateUser());
    if (source.getModUser() != null) {
      target.setModUser(source.getModUser());
      target.setModDttm(source.getModDttm());
    }
  }

  /**
   * Create an Unique Id for a rule flow node object. 1. Node 2. Ruleset Note: it assumes that
   * the ruleflow node objects may not include others (no hierarchy dependencies.)
   * 
   * @param objectType
   * @return Unique Id for a rule flow node object
   */
  public String createUniqueId(String objectType) {
    // Keeps a separate counter per object type, starting at 1: the first two DATASET calls give
    // '1' and '2' while the first RULESET call still gives '1', so ids are unique only within a
    // type.
    Integer uniqueId = this.uniqueSet.get(objectType);
    if (uniqueId == null) {
      uniqueId = 1;
      this.uniqueSet.put(objectType, 1);
    } else {
      uniqueId = uniqueId.intValue() + 1;
      this.uniqueSet.put(objectType, uniqueId);
    }
    return uniqueId.toString();
  }

  /**
   * @return XML content String.
   */
  public String print() {
    // Serializes the document built by traverse(), which must have run first. The output is
    // pretty-printed with a 4-space indent, in UTF-8, with no XML declaration, and with zero CDATA
    // thresholds so text such as generated expressions can be saved as CDATA instead of escaped.
    XmlOptions options = new XmlOptions();
    options.setCharacterEncoding("utf-8");
    options.setSaveCDataEntityCountThreshold(0);
    options.setSaveCDataLengthThreshold(0);
    options.setUseDefaultNamespace();
    options.setSavePrettyPrint();
    options.setSavePrettyPrintIndent(4);
    options.setSaveNoXmlDecl();
    options.setSaveNamespacesFirst();
    logger.debug("return the xml string.");
    return doc.xmlText(options);
  }

  /**
   * Writes one LookupReferences element for the current rule set with one Lookup per found sk,
   * named by lookup name. No element is written when the list is empty or the service finds
   * nothing, and null entries are skipped.
   */
  private void traverseLookup(List<Long> ls) throws Exception {
    if (ls == null || ls.size() == 0) {
      return;
    }
    List<Lookup> lookups = this.lookupService.findLookupBySks(ls);
    if (lookups != null && lookups.size() > 0) {
      this.lookupsNode = this.currentRuleSet.addNewLookupReferences();
      for (Lookup lookup : lookups) {
        if (lookup == null)
          continue;
        lookupNode = this.lookupsNode.addNewLookup();
        lookupNode.setId(lookup.getLookupNm());
      }
    }
  }

  private void collectRulesetLookups(long lookupSK) {
    // An sk of 0 means no lookup; a null list before any rule set and repeated sks are ignored, so
    // each lookup is listed once, in first-seen order.
    if (lookupSK == 0 || lookupList == null || lookupList.contains(lookupSK))
      return;
    lookupList.add(lookupSK);
  }

  /**
   * Reads back the built document: it maps global Term ids to elements, then returns the Terms
   * referenced by the input data set or by the output data set, in reference order. A reference
   * without a matching Term adds null, and any exception is logged with whatever was collected so
   * far returned.
   */
  public List<Term> getTerms(boolean isInput){
    logger.debug("Start to get terms from rule flow xml document.");
    List<Term> result = new ArrayList<Term>(0);
    try{
      DecisionFlowDocument.DecisionFlow decisionFlow = doc.getDecisionFlow();
      Input input = decisionFlow.getInput();
      String inputDataSetId = input.getDataSetId();
      Terms terms = decisionFlow.getTerms();
      Term[] termArray = terms.getTermArray();
      Map<String,Term> termsMap = new HashMap<String, Term>();
      for(Term term: termArray){
        // A later Term with the same id replaces the earlier one in the map.
        termsMap.put(term.getId(), term);
      }
      
      DataSets dataSets = decisionFlow.getDataSets();
      DataSets.DataSet[] dataSetArray = dataSets.getDataSetArray();
      DataSets.DataSet inputDataSet = null;
      DataSets.DataSet outputDataSet = null;
      // Index 3 skips the rule-fire data sets; the data set with the input id is the input, and
      // the last other one is taken as the output.
      for(int i=3;i<dataSetArray.length;i++){
        if(dataSetArray[i].getId().equalsIgnoreCase(inputDataSetId)){
          inputDataSet = dataSetArray[i];
        }else{
          outputDataSet = dataSetArray[i];
        }
      }
      if(isInput){
        if(inputDataSet!=null){
          TermReference[] inputterms = inputDataSet.getTermReferenceArray();
          for(TermReference termReference: inputterms){
            result.add(termsMap.get(termReference.getTermId()));
          }
        }
      }else{
        if(outputDataSet!=null){
          TermReference[] outputterms = outputDataSet.getTermReferenceArray();
          for(TermReference termReference: outputterms){
            result.add(termsMap.get(termReference.getTermId()));
          }
        }
      }
    } catch (Exception ex){
      logger.error(ex);
    }
    return result;
  }
}
