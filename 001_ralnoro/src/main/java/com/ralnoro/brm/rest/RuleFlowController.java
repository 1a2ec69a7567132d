/*
 * Spring MVC controller under /RuleFlow that reads rule flows through injected services and
 * returns JSON views or XML text. The listing endpoint turns stored flows into folder entries with
 * links, and the detail endpoint assembles group-by terms, ordered rule set nodes, inputs, outputs
 * and lookups, plus links to the deployment, live XML and macro-reference endpoints. The
 * macro-reference endpoint parses every action and condition expression with resolvers bound to
 * the flow's vocabulary. The deployment endpoints list versioned deployments or serve one
 * version's XML through inherited helpers, and the live XML endpoint traverses the current flow.
 * All services arrive by setter injection and must be set before any handler runs.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.api.Deployment;
import com.ralnoro.brm.rest.api.FolderObject;
import com.ralnoro.brm.rest.api.RuleSetNode;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.DeploymentTraversal;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.rulestudio.expression.AstNode;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.MacroVariableReference;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.svcs.web.data.Link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every handler path below is relative to /RuleFlow, and the path constants are combined into both
 * the mappings and the links the handlers return.
 */
@Controller
@RequestMapping(value = "/RuleFlow")
public class RuleFlowController extends BaseMetadataController  {

	/**
	 * Relative path representing rule flows.
	 */
	public static final String RULEFLOW_PATH = "RuleFlow";

	/**
	 * Relative path representing deployments of a rule flow.
	 */
	public static final String DEPLOYMENT_PATH = "deployment";
	
	/**
	 * Relative path representing live XML of a rule flow.
	 */
	public static final String LIVE_XML_PATH = "livexml";
	
	/**
	 * Relative path representing the macro references of a rule flow.
	 */
	public static final String MACROREF_PATH = "macroref";
	
	
	/**
	 * Relative path representing the count of rule flow objects.
	 */
	public static final String COUNT_PATH = "count";

	/**
	 * Shared by all requests; records missing flows, missing vocabularies, parse failures and
	 * deployments without a version.
	 */
	final static Logger log = Logger.getLogger(RuleFlowController.class);

	private RuleFlowService ruleFlowService;

	public RuleFlowService getRuleFlowService() {
		return ruleFlowService;
	}

	@Autowired
	public void setRuleFlowService(RuleFlowService ruleFlowService) {
		this.ruleFlowService = ruleFlowService;
	}
	
	private RuleSetService ruleSetService;

	public RuleSetService getRuleSetService() {
		return ruleSetService;
	}

	@Autowired
	public void setRuleSetService(RuleSetService ruleSetService) {
		this.ruleSetService = ruleSetService;
	}
	
	private VocabTermService vocabTermService;
	
	public VocabTermService getVocabTermService() {
		return vocabTermService;
	}
	
	@Autowired
	public void setVocabTermService(VocabTermService vocabTermService) {
		this.vocabTermService = vocabTermService;
	}
	
	private LookupService lookupService;

	public LookupService getLookupService() {
		return lookupService;
	}

	@Autowired
	public void setLookupService(LookupService lookupService) {
		this.lookupService = lookupService;
	}

	private DeploymentService deploymentService;

	public DeploymentService getDeploymentService() {
		return deploymentService;
	}

	@Autowired
	public void setDeploymentService(DeploymentService deploymentService) {
		this.deploymentService = deploymentService;
	}
	
	/**
	 * Lists flows sorted by name and paged by limit and offset, which are passed to the service
	 * unchanged even when absent.
	 */
	@RequestMapping(value = { "/" }, method = RequestMethod.GET)
	public @ResponseBody Map<String, List<FolderObject>> getRuleFlows(
    		@RequestParam(value = "order", required = false) String order,
			@RequestParam(value = "limit", required = false) Long limit,
			@RequestParam(value = "offset", required = false) Long offset,
			HttpServletRequest request) {
		// Sorting is ascending only when an order is given and is not "desc" in any case, so a
		// missing order gives descending; for example order=asc sorts ascending, while order=DESC
		// or no order sorts descending.
		boolean ascendingSort = true;
		if ( order == null || order.equalsIgnoreCase("desc") ) {
			ascendingSort = false;
		}

		List<RuleFlow> flows = getRuleFlowService().getRuleFlowsOrderedByName(limit, offset, ascendingSort);
		List<FolderObject> folderObjects = new ArrayList<FolderObject>();
		// The mapped path ends in a slash, so appending the key straight onto the request URL and
		// URI forms a child path, for example /RuleFlow/ plus 42 gives /RuleFlow/42.
		StringBuffer originalUrl = request.getRequestURL();
		String originalUri = request.getRequestURI();
		for ( RuleFlow flow : flows ) {
			FolderObject folderObject = new FolderObject();
			folderObject.setSk(flow.getRuleFlowSk());
			folderObject.setName(flow.getRuleFlowNm());
			String rel = String.valueOf(flow.getRuleFlowSk());
			String uri = originalUri + flow.getRuleFlowSk();
			String href = originalUrl.toString() + flow.getRuleFlowSk();
			Link link = new Link("GET", rel, uri);
			link.setHref(href);
			folderObject.setLink(link);
			folderObjects.add(folderObject);
		}
		// The list is wrapped under the single key "ruleflows" so the JSON body is an object
		// rather than a bare array.
		Map<String, List<FolderObject>> results = new HashMap<String, List<FolderObject>>();
		results.put("ruleflows", folderObjects);
		return results;
	}
	
	@RequestMapping(value = { "/" + COUNT_PATH }, method = RequestMethod.GET)
	public @ResponseBody String getRuleFlowCount(HttpServletRequest request) {
		// String.valueOf on the Long yields "null" if the service returns no count.
		Long count = getRuleFlowService().count();
		return String.valueOf(count);
	}
	
	@RequestMapping(value = { "/{ruleFlowId}" }, method = RequestMethod.GET)
	public @ResponseBody
	com.ralnoro.brm.rest.api.RuleFlow getRuleFlow(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			HttpServletRequest request) {
		// An unknown key produces a null body rather than an error status.
		RuleFlow flow = getRuleFlowService().findBySk(ruleFlowId);
		if ( flow == null ) {
			log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
			return null;
		}
		com.ralnoro.brm.rest.api.RuleFlow jsonFlow = new com.ralnoro.brm.rest.api.RuleFlow();
		jsonFlow.setSk(ruleFlowId);
		jsonFlow.setName(flow.getRuleFlowNm());

		// process byterms
		List<GroupTerm> terms = flow.getGroupTerms();
		List<String> groupByTerms = new ArrayList<String>();
		// Group terms with no vocabulary term are skipped, so byterms can be shorter than the
		// group term list.
		for ( GroupTerm groupTerm : terms ) {
			VocabularyTerm term = groupTerm.getVocabularyTerm();
			if ( term != null ) {
				groupByTerms.add(term.getVocabTermNm());
			}
		}
		jsonFlow.setByterms(groupByTerms);

		// process rule sets
		List<RuleSetNode> setNodes = new ArrayList<RuleSetNode>();
		List<RuleFlowNode> nodes = flow.getOrderedNodes();
		// Numbers only the rule set nodes, starting at 1, in the order getOrderedNodes returns;
		// for example INPUT, set A, set B, OUTPUT gives A order 1 and B order 2.
		int order = 0;
		// The flow is complex as soon as it has any group-by term, and the loop can only turn this
		// on, never off.
		boolean complex = !jsonFlow.getByterms().isEmpty();
		for ( RuleFlowNode ruleFlowNode : nodes ) {
			// Only process the rule set nodes, skipping input and output nodes
			if ( ruleFlowNode.getNodeTypeCd() != null && 
				!ruleFlowNode.getNodeTypeCd().equals("INPUT") && 
				!ruleFlowNode.getNodeTypeCd().equals("OUTPUT") ) {
				order++;
				RuleSetNode jsonNode = new RuleSetNode();
				RuleSet set = getRuleSetService().findBySk(ruleFlowNode.getNodeObjectSk());
				jsonNode.setName(set.getRuleSetNm());
				jsonNode.setOrder(order);
				jsonNode.setSk(set.getRuleSetSk());
				jsonNode.setSection( ruleFlowNode.getNodeSectionCd() );
				// Any section other than MAIN, compared without case, marks the flow as complex.
				if ( ! ruleFlowNode.getNodeSectionCd().equalsIgnoreCase("MAIN") ) {
					complex = true;
				}
				setNodes.add(jsonNode);
			}
		}
		jsonFlow.setRuleSets(setNodes);
		jsonFlow.setComplex(complex);

		// process in puts
		Set<VocabularyTerm> inputTerms = getRuleFlowService().getInputs(ruleFlowId, false);
		List<Map<String, String>> inputs = new ArrayList<Map<String, String>>();
		// Each input becomes a small map with name and datatype keys; the order follows the
		// iteration order of the returned set.
		for ( VocabularyTerm vocabularyTerm : inputTerms ) {
			Map<String, String> term = new HashMap<String, String>();
			term.put("name", vocabularyTerm.getVocabTermNm());
			term.put("datatype", vocabularyTerm.getVocabTermDataTypeTxt());
			inputs.add(term);
		}
		jsonFlow.setInputs(inputs);

		// process out puts
		Set<VocabularyTerm> outputTerms = getRuleFlowService().getOutputs(ruleFlowId);
		List<Map<String, String>> outputs = new ArrayList<Map<String, String>>();
		for ( VocabularyTerm vocabularyTerm : outputTerms ) {
			Map<String, String> term = new HashMap<String, String>();
			term.put("name", vocabularyTerm.getVocabTermNm());
			term.put("datatype", vocabularyTerm.getVocabTermDataTypeTxt());
			outputs.add(term);
		}
		jsonFlow.setOutputs(outputs);

		// process the lookups
		List<Lookup> lookups = getRuleFlowService().getLookups(ruleFlowId);
		List<String> jsonLookups = new ArrayList<String>();
		// A null lookup list from the service is treated as empty, so lookups is always a list in
		// the response.
		if ( lookups != null ) {
			for ( Lookup lookup : lookups ) {
				jsonLookups.add(lookup.getLookupNm());
			}
		}
		jsonFlow.setLookups(jsonLookups);
		
		StringBuffer originalUrl = request.getRequestURL();
		String originalUri = request.getRequestURI();
		
		// The deployment link keeps a trailing slash to match that endpoint's mapping, for example
		// /RuleFlow/42 gives /RuleFlow/42/deployment/; the deployment listing then appends version
		// names directly onto that URL.
		String deploymentPath = DEPLOYMENT_PATH + "/";
		String rel = deploymentPath;
		String uri = originalUri + "/" + deploymentPath;
		String href = originalUrl.toString() + "/" + deploymentPath;
		Link link = new Link("GET", rel, uri);
		link.setHref(href);
		jsonFlow.setDeployments(link);
		
		// Links reuse the rel, uri and href variables, each built from the current request so they
		// carry the same host and context path.
		String livexmlPath = LIVE_XML_PATH;
		rel = livexmlPath;
		uri = originalUri + "/" + livexmlPath;
		href = originalUrl.toString() + "/" + livexmlPath;
		link = new Link("GET", rel, uri);
		link.setHref(href);
		jsonFlow.setLivexml(link);
		
		String marcoPath = MACROREF_PATH;
		rel = marcoPath;
		uri = originalUri + "/" + marcoPath;
		href = originalUrl.toString() + "/" + marcoPath;
		link = new Link("GET", rel, uri);
		link.setHref(href);
		jsonFlow.setMacrorefs(link);
		
		return jsonFlow;
	}

	@RequestMapping(value = { "/{ruleFlowId}/" + MACROREF_PATH }, method = RequestMethod.GET)
	public @ResponseBody
	Map<String, List<String>> getRuleFlowMarcoReferences(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			HttpServletRequest request) {
		// Collects every action and condition expression text of the flow; both must be parsed
		// against the flow's vocabulary.
		Set<String> actionText = getRuleFlowService().getActionExpressions(
				ruleFlowId);
		Set<String> conditionText = getRuleFlowService()
				.getConditionExpressions(ruleFlowId);
		Vocabulary vocab = getRuleFlowService().getVocabularyForRuleFlow(
				ruleFlowId);
		// Without a vocabulary terms cannot be resolved, so an empty list is returned under the
		// same key instead of parsing.
		if ( vocab == null ) {
			log.warn("Unable to find vocabulary for rule flow with id [" + ruleFlowId + "]");
			Map<String, List<String>> emptyResults = new HashMap<String, List<String>>();
			emptyResults.put("macroReferences", new ArrayList<String>());
			return emptyResults;
		}
		long vocabSk = vocab.getVocabSk();
		// Both resolvers are built once and shared by every expression parsed below.
		TermResolver resolver = new TermResolverImpl(getVocabTermService(), vocabSk);
		LookupResolver lookupResolver = new LookupResolverImpl(getLookupService());
		List<String> macroReferences = new ArrayList<String>();
		
		// process conditions and actions
		for ( String expression : actionText ) {
			List<String> refs = parseExpression(ruleFlowId, vocabSk,
					resolver, lookupResolver, expression,true);
			macroReferences.addAll(refs);
		}
		for ( String expression : conditionText ) {
			List<String> refs = parseExpression(ruleFlowId, vocabSk,
					resolver, lookupResolver, expression,false);
			macroReferences.addAll(refs);
		}
		Map<String, List<String>> results = new HashMap<String, List<String>>();
		results.put("macroReferences",macroReferences);
		return results;
		
	}

	/**
	 * Parses one expression as an action or a condition and returns the text form of each macro
	 * variable reference it holds; a parse failure or a null tree yields an empty list, so one bad
	 * expression never fails the whole response.
	 */
	private List<String> parseExpression(Long ruleFlowId, long vocabSk,
			TermResolver resolver, LookupResolver lookupResolver,
			String expression,boolean action) {
		try {
			RuleExpressionParser parser = new RuleExpressionParser(expression, resolver, lookupResolver, vocabSk);
			AstNode node = null;
			if ( action ) {
				node = parser.parseAction();
			} else {
				node = parser.parseCondition();
			}
			if ( node != null ) {
				List<MacroVariableReference> refs = node.getMacroVariableReferences();

				List<String> stringRefs = new ArrayList<String>();
				for ( MacroVariableReference macroVariableReference : refs ) {
					stringRefs.add(macroVariableReference.getRef().toString());
				}
				return stringRefs;
			}
		} catch (AstNodeProcessingException e) {
			// The failure is logged with the expression, flow key and vocabulary key, then falls
			// through to the empty result.
			log.warn("Unable to parse expression [" + expression + "] for rule flow [" + ruleFlowId + "] and vocab [" + vocabSk + "]", e);

		}
		return new ArrayList<String>();
	}

	@RequestMapping(value = { "/{ruleFlowId}/" + DEPLOYMENT_PATH + "/" }, method = RequestMethod.GET)
	public @ResponseBody
	Map<String, List<Deployment>> getRuleFlowDeployments(
			@PathVariable("ruleFlowId") Long ruleFlowId, HttpServletRequest request) {
		// An unknown flow key produces a null body, as in the detail endpoint.
		RuleFlow flow = getRuleFlowService().findBySk(ruleFlowId);
		if ( flow == null ) {
			log.warn("Unable to find rule flow with id [" + ruleFlowId + "]");
			return null;
		}

		List<Deployment> deployments = new ArrayList<Deployment>();
		StringBuffer originalUrl = request.getRequestURL();
		String originalUri = request.getRequestURI();
		for ( com.ralnoro.brm.model.Deployment deployment : flow.getDeployments() ) {
			Deployment jsonDeployment = new Deployment();
			// String.valueOf turns a missing creation time into the text "null" rather than
			// failing.
			jsonDeployment.setDate(String.valueOf(deployment
					.getDeplmtCreateDttm()));
			String version = deployment.getDeplmtVersionNm();
			// A deployment without a version cannot form a link, so it is logged and left out of
			// the list.
			if ( version != null ) {
				jsonDeployment
						.setVersion(version);
				jsonDeployment.setUserName(deployment.getDeplmtUserName());
				String encodedVersion = version;
				String rel = encodedVersion;
				// The request URL ends with deployment/ per the mapping, so appending the version,
				// say v2, yields .../deployment/v2, the path served by the next handler.
				String uri = originalUri + encodedVersion;
				String href = originalUrl.toString() + encodedVersion;
				Link link = new Link("GET", rel, uri);
				link.setHref(href);
				jsonDeployment.setLink(link);
				deployments.add(jsonDeployment);
			} else {
				log.info("Deployment sk [" + deployment.getDeplmtSk() + "] without populated version number");
			}
		}
		Map<String, List<Deployment>> results = new HashMap<String, List<Deployment>>();
		results.put("deployments", deployments);
		return results;
	}

	/**
	 * Resolves one deployed version of a flow to its stored XML, answering with an error entity on
	 * any exception.
	 */
	@RequestMapping(value = {"/{ruleFlowId}/" + DEPLOYMENT_PATH + "/{version}" }, method = RequestMethod.GET)
	public ResponseEntity<String> getRuleFlowDeploymentsVersion(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("version") String version, HttpServletRequest request) {
		try {
			List<com.ralnoro.brm.model.Deployment> deployments = getDeploymentService()
					.getDeploymentsForRuleFlowByVersion(ruleFlowId, version);
			
			// does the deployment exist
			if ( deployments == null || deployments.isEmpty() ) {
				String message = "No deployment found at the following url "
						+ request.getRequestURL().toString();
				log.error(message);
				HttpHeaders responseHeaders = new HttpHeaders();
				responseHeaders.set("Content-Type", "text/plain");
				return new ResponseEntity<String>(
						"ERROR: No Deployment found", responseHeaders,
						HttpStatus.INTERNAL_SERVER_ERROR);
			}

			if ( deployments.size() > 1 ) {
				log.warn("Found more than one deployment for the following service url "
						+ request.getRequestURL().toString()
						+ " using the first one in result set");
			}
			// When several deployments share the version, the first in the service's result order
			// is used.
			com.ralnoro.brm.model.Deployment deployment = deployments.get(0);
			String metadataObjectName = deployment
					.getDeplmtNm();
			// The deployment name together with the requested version selects the stored document,
			// rendered by the inherited helper.
			return generateXmlResponseForMetadataObject(metadataObjectName, version, request);
			
		} catch (Exception e ) {
			return generateErrorResponseEntity(request, e);
		}
	}

	/**
	 * Builds XML from the flow as it is stored now, rather than from any deployment.
	 */
	@RequestMapping(value = {"/{ruleFlowId}/" + LIVE_XML_PATH }, method = RequestMethod.GET)
	public ResponseEntity<String> getRuleFlowLiveXml(
			@PathVariable("ruleFlowId") Long ruleFlowId, HttpServletRequest request) {
		try {
			RuleFlow ruleFlow = getRuleFlowService().findBySk(ruleFlowId);
			DeploymentTraversal deploymentTraversal = new DeploymentTraversal(ruleFlow);
			// traverse runs before print, and the printed text becomes the XML response body; any
			// exception, including from an unknown key, goes to the shared error response.
			deploymentTraversal.traverse();
			return generateXmlResponse(deploymentTraversal.print());
		} catch (Exception e) {
			return generateErrorResponseEntity(request, e);
		}
	}

}
