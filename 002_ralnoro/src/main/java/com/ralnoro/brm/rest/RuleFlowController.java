/*
 * Serves the rule flow REST endpoints under /ruleFlows: listing, creating and fetching flows,
 * listing and fetching deployed versions, building code-generation messages, and publishing. Every
 * handler first checks a named capability through sasBrmService. The JSON/XML read handlers then
 * run validateVersion on the Accept header, delegate to sasBrmService, and wrap the result in a
 * response marked no-cache. Creation instead goes through sASDecisionDataService and
 * folderService, and maps service exceptions to 400, 404 or 500. Publishing also checks the
 * workflow state of the flow's default version, using services fetched from ServiceLocator.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.rest.api.Deployment;
import com.ralnoro.brm.rest.api.DeploymentListings;
import com.ralnoro.brm.rest.api.RuleFlow;
import com.ralnoro.brm.rest.api.RuleFlowListing;
import com.ralnoro.brm.rest.api.RuleFlowListings;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASVelocityCodeGenerator;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.exceptions.http.ForbiddenException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.dcm.workflow.client.WorkflowFacadeInterface;
import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;
import com.ralnoro.dcm.workflow.dto.WorkflowObjectStateDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/ruleFlows")
@Controller
public class RuleFlowController extends BaseMetadataController {
    /**
     * Name of the media-type parameter that validateVersion reads from each Accept entry; it is
     * also used as a key in the listing handler's local map.
     */
    private static final String VERSION = "version";
    /**
     * Used only by createRuleFlow, to log service failures before they are turned into error
     * responses.
     */
    static final Logger log = Logger.getLogger(RuleFlowController.class);
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
    @Autowired
    private SasBrmService sasBrmService;

    @Autowired
    private SASDecisionDataService sASDecisionDataService;
    @Autowired
    private FolderService folderService;

    /**
     * Lists rule flows. The query parameter "start" is bound to offset, and the results come back
     * wrapped in a RuleFlowListings body with caching disabled.
     */
    @RequestMapping(value = {"/", ""}, method = RequestMethod.GET, produces = {"application/xml", "application/json",
	    "application/xaml+xml", "application/vnd.sas.businessrules.flows+json",
	    "application/vnd.sas.businessrules.flows+xml", "application/vnd.sas.businessrules.flows+json;version=1",
	    "application/vnd.sas.businessrules.flows+xml;version=1"})
    @ResponseBody
    public ResponseEntity<?> getRuleFlows(@RequestParam(value = "name", required = false) String name,
	    @RequestParam(value = "order", required = false) String order,
	    @RequestParam(value = "limit", required = false) Long limit,
	    @RequestParam(value = "start", required = false) Long offset,
	    @RequestParam(value = "simpleOnly", required = false) Boolean simpleOnly,
	    @RequestParam(value = "includeDataGrids", required = false) Boolean includeDataGrids,
	    @RequestHeader("Accept") HttpHeaders headers,
	    HttpServletRequest request) {

	// The capability check runs before the Accept version check, so a caller without the
	// capability gets 403 even if the requested version is also wrong.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	// A non-null return is the localized error text, sent back with 406. A null return means every
	// versioned Accept entry asked for version 1, or none carried a version.
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	// The defaults chain together: with neither flag given, simpleOnly becomes false and
	// includeDataGrids becomes true. With simpleOnly=true alone, includeDataGrids becomes false.
	// An explicit includeDataGrids is always kept as given.
	if (simpleOnly == null) {
	    simpleOnly = Boolean.FALSE;
	}
	if (includeDataGrids == null) {
	    if (simpleOnly) {
		includeDataGrids = Boolean.FALSE;
	    } else {
		includeDataGrids = Boolean.TRUE;
	    }
	}

	// The argument order differs from the request parameters: name is passed fifth, after
	// simpleOnly.
	List<RuleFlowListing> folderObjects = sasBrmService.getRuleFlows(order, limit, offset, simpleOnly,
		name, includeDataGrids);
	Map<String, Object> results = new HashMap<String, Object>();
	results.put("ruleflows", folderObjects);
	results.put(VERSION, new Integer(1));
	// The client receives this RuleFlowListings wrapper, not the local map.
	RuleFlowListings ruleflows = new RuleFlowListings();
	ruleflows.setRuleflows(folderObjects);
	HttpHeaders responseHeaders = new HttpHeaders();
	// Applied to every read response in this class, so clients and proxies refetch each time.
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(ruleflows, responseHeaders, HttpStatus.OK);
    }

    /**
     * Inserts the rule flow into the given folder, or into the default folder when none is given.
     *
     * @param ruleFlow,  the rule flow DTO model.
     * @param parentfolderId, the parent folder id.
     * @param headers header
     * @param request
     * @return ResponseEntity, the result of inserting the rule flow.
     */
    @RequestMapping(value = {"/", ""}, method = RequestMethod.POST,
	    consumes = {"application/vnd.sas.business.rulesflowdto+json"},
	    produces = {"application/vnd.sas.business.rulesflowdto+json"})
    @ResponseBody
    public ResponseEntity<?> createRuleFlow(@RequestBody RuleFlowDTO ruleFlow,
	    @RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
	    @RequestHeader("Accept") HttpHeaders headers,
	    HttpServletRequest request) {

	// Creating uses a separate capability from the read endpoints, so a caller who may read flows
	// can still get 403 here.
	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleFlow");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}
	try {
	    // Each node and group term is given a back-reference to the parent DTO before insertion.
	    // If either list is null, the for-each loop throws, and the generic catch below answers
	    // 500.
	    for (RuleFlowNodeDTO ruleFlowNodeDTO : ruleFlow.getRuleFlowNodes()) {
		ruleFlowNodeDTO.setRuleFlow(ruleFlow);
	    }
	    for (GroupTermDTO groupTermDTO : ruleFlow.getGroupTerms()) {
		groupTermDTO.setRuleFlow(ruleFlow);
	    }
	    // The default request value 0 means no folder was given. The default folder is then
	    // resolved from a Folder seeded with the current user's display name, and its key becomes
	    // the parent.
	    if (parentfolderId == 0) {
		Folder folder = new Folder();
		folder.setFolderCreateUserNm(sASDecisionDataService.getUserDisplayName());
		folder = folderService.getRestDefaultFolder(folder);
		parentfolderId = folder.getFolderSk();
	    }
	    // The DTO returned by the service replaces the request body. Its modification timestamp,
	    // in epoch milliseconds, becomes the Last-Modified header of the 201 response.
	    ruleFlow = sASDecisionDataService.insertRuleFlow(parentfolderId, ruleFlow);
	    long lastModifiedTime = ruleFlow.getRuleFlowModDttm().getTime();
	    HttpHeaders header = new HttpHeaders();
	    header.setLastModified(lastModifiedTime);
	    return new ResponseEntity(ruleFlow, header, HttpStatus.CREATED);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    // Only OBJECT_NOT_FOUND becomes 404; every other service error code becomes 400 with the
	    // exception's message.
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }
	    return ErrorResponseFactory.newResponseEntity(
		    httpstatus,
		    0,
		    e.getMessage(),
		    null, null, null, null);
	} catch (Exception e) {
	    // Any other failure, including a null list or a null timestamp above, returns a generic
	    // localized 500 message.
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.INTERNAL_SERVER_ERROR,
		    0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
		    null, null, null, null);
	}
    }

    /**
     * Builds a GET paging link typed with the flows collection media type. For example, count 10
     * and start 20 append "?count=10&start=20" to both the request URI and the request URL, each
     * with a trailing slash.
     */
    private Link buildLinkForPage(HttpServletRequest request, Long count, Long start, String rel) {
	String url = RootController.appendTrailingSlashToUrl(request);
	String uri = RootController.appendTrailingSlashToUri(request);
	String requestParams = "?count=" + count + "&start=" + start;

	Link link = new Link("GET", "first", uri + requestParams, url + requestParams);
	link.setType("application/vnd.sas.businessrules.flows");
	return link;
    }

    /**
     * Fetches one flow for the generic JSON/XML and versioned flow media types. getRuleFlowNew
     * serves the same path when the Accept header asks for the rulesflow media types.
     */
    @RequestMapping(value = "/{ruleFlowId}", method = RequestMethod.GET, produces = {"application/xml",
	    "application/json", "application/vnd.sas.businessrules.flow+json",
	    "application/vnd.sas.businessrules.flow+xml", "application/vnd.sas.businessrules.flow+json;version=1",
	    "application/vnd.sas.businessrules.flow+xml;version=1"})
    @ResponseBody
    public ResponseEntity<?> getRuleFlow(@PathVariable("ruleFlowId") Long ruleFlowId,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

	// Reading a single flow needs the same capability as listing, and the version check follows
	// it, in the same order as in getRuleFlows.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	// The flow is returned as loaded by the service; no Last-Modified header is set, unlike
	// createRuleFlow.
	RuleFlow ruleflow = sasBrmService.getRuleFlow(ruleFlowId);
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(ruleflow, responseHeaders, HttpStatus.OK);
    }

    /**
     * Gets the rule flow.
     *
     * @param ruleFlowId
     * @param headers the headers
     * @param request the request
     * @return the rule flow new
     */
    @RequestMapping(value = "/{ruleFlowId}", method = RequestMethod.GET, produces = {"application/vnd.sas.business.rulesflow+json",
	    "application/vnd.sas.business.rulesflow+xml"})
    @ResponseBody
    public ResponseEntity<?> getRuleFlowNew(@PathVariable("ruleFlowId") Long ruleFlowId,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

	// The produces list is the only difference from getRuleFlow's mapping, so Spring picks this
	// handler by the Accept header. Otherwise it differs only in calling getRuleFlowNew on the
	// service.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	RuleFlow ruleflow = sasBrmService.getRuleFlowNew(ruleFlowId);
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(ruleflow, responseHeaders, HttpStatus.OK);
    }

    /**
     * The paths contain a double slash between the flow id and "deployments", and both the
     * slash-terminated and bare forms are mapped.
     */
    @RequestMapping(value = {"/{ruleFlowId}//deployments/", "/{ruleFlowId}//deployments"}, method = RequestMethod.GET, produces = {"application/xml",
	    "application/json", "application/vnd.sas.businessrules.deployments+json",
	    "application/vnd.sas.businessrules.deployments+xml",
	    "application/vnd.sas.businessrules.deployments+json;version=1",
	    "application/vnd.sas.businessrules.deployments+xml;version=1"})
    @ResponseBody
    public ResponseEntity<?> getRuleFlowDeployments(@PathVariable("ruleFlowId") Long ruleFlowId,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	DeploymentListings deploymentListing = new DeploymentListings();
	List<Deployment> deployments = new ArrayList<Deployment>();
	// The service's list becomes the deployments of the response wrapper.
	deployments = sasBrmService.getRuleFlowDeployments(ruleFlowId);
	deploymentListing.setDeployments(deployments);
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(deploymentListing, responseHeaders, HttpStatus.OK);
    }

    /**
     * Returns one deployed version of a flow. The version segment is passed as a string, exactly
     * as it appears in the path.
     */
    @RequestMapping(value = "/{ruleFlowId}//deployments/{version}", method = RequestMethod.GET, produces = {"application/xml",
	    "application/json", "application/vnd.sas.businessrules.flow+json",
	    "application/vnd.sas.businessrules.flow+xml", "application/vnd.sas.businessrules.flow+json;version=1",
	    "application/vnd.sas.businessrules.flow+xml;version=1"})
    public ResponseEntity<?> getRuleFlowDeploymentsVersion(@PathVariable("ruleFlowId") Long ruleFlowId,
	    @PathVariable("version") String version,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	// The service receives both the flow id and the version string, so the flow is looked up
	// within that deployment.
	RuleFlow jsonFlow = sasBrmService.getRuleFlow(ruleFlowId, version);
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(jsonFlow, responseHeaders, HttpStatus.OK);
    }

    /**
     * Gets the rule flow deployments version new.
     *
     * @param ruleFlowId
     * @param version
     * @param headers the headers
     * @param request the request
     * @return the rule flow deployments version new
     */
    @RequestMapping(value = "/{ruleFlowId}//deployments/{version}", method = RequestMethod.GET, produces = {"application/vnd.sas.business.rulesflow+json",
	    "application/vnd.sas.business.rulesflow+xml"})
    public ResponseEntity<?> getRuleFlowDeploymentsVersionNew(@PathVariable("ruleFlowId") Long ruleFlowId,
	    @PathVariable("version") String version,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
	// Same path as getRuleFlowDeploymentsVersion, chosen by the rulesflow media types in Accept.
	// It calls getRuleFlowNew with the id and version.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.FORBIDDEN,
		    0,
		    Messages.getMessage("Permission.Error.Message.txt"),
		    null, null, null, null);
	}

	String accept = null;
	if ((accept = validateVersion(headers, "1")) != null) {
	    return ErrorResponseFactory.newResponseEntity(
		    HttpStatus.NOT_ACCEPTABLE,
		    0,
		    accept);
	}
	RuleFlow jsonFlow = sasBrmService.getRuleFlowNew(ruleFlowId, version);
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	return new ResponseEntity(jsonFlow, responseHeaders, HttpStatus.OK);
    }

    /**
     * Returns a message object that carries the flow id and the lookup and comment options, rather
     * than a ResponseEntity. Failures therefore surface as exceptions, not as built error
     * responses.
     */
    @RequestMapping(value = "/{ruleFlowId}//code", method = RequestMethod.GET, produces = {"text/vnd.sas.source.ds2", "*/*"})
    @ResponseBody
    public VelocityMessage getSASCodeDs2(@RequestParam(value = "useHashLookup", required = false, defaultValue = "true") Boolean useHashBasedLookups,
	    @RequestParam(value = "includeMetadataComments", required = false, defaultValue = "true") Boolean includeMetadataComments,
	    @RequestParam(value = "lookupMode", required = false, defaultValue = "") String lookupMode,
	    @PathVariable("ruleFlowId") Long ruleFlowId, HttpServletRequest request) {

	// Unlike the JSON handlers, a missing capability throws ForbiddenException, and no Accept
	// version check is made.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    throw new ForbiddenException();
	}

	// verify the ruleflow exists
	sasBrmService.getRuleFlow(ruleFlowId);

	// The version is left null here; getSASCodeVersionedDs2 fills it from the path.
	VelocityMessage message = new VelocityMessage();
	message.ruleFlowId = ruleFlowId;
	message.version = null;
	// lookupMode, compared case-insensitively, takes precedence over useHashLookup. "hash" gives
	// HASH, "Format" gives FORMAT, and any other non-empty text, such as "x", gives INLINE. If
	// lookupMode is empty, useHashLookup=true gives HASH and false gives FORMAT.
	SASVelocityCodeGenerator.LookupMode lMode = SASVelocityCodeGenerator.LookupMode.HASH;

	// The default value "" keeps lookupMode non-null, so only an omitted or empty parameter falls
	// through to useHashLookup.
	if (lookupMode.length() > 0) {
	    if (lookupMode.toUpperCase().compareTo("HASH") == 0) {
		lMode = SASVelocityCodeGenerator.LookupMode.HASH;
	    } else if (lookupMode.toUpperCase().compareTo("FORMAT") == 0) {
		lMode = SASVelocityCodeGenerator.LookupMode.FORMAT;
	    } else {
		lMode = SASVelocityCodeGenerator.LookupMode.INLINE;
	    }
	} else {
	    // useHashLookup defaults to "true", so with no parameters at all the mode is HASH.
	    lMode = useHashBasedLookups ? SASVelocityCodeGenerator.LookupMode.HASH : SASVelocityCodeGenerator.LookupMode.FORMAT;
	}

	message.lookupMode = lMode;
	// includeMetadataComments defaults to true when the parameter is omitted.
	message.includeMetadataComments = includeMetadataComments;
	return (message);
    }

    /**
     * Mirrors getSASCodeDs2, including the lookup-mode derivation, but also records the deployment
     * version taken from the path.
     */
    @RequestMapping(value = "/{ruleFlowId}//deployments/{version}//code", method = RequestMethod.GET, produces = {"text/vnd.sas.source.ds2", "*/*"})
    @ResponseBody
    public VelocityMessage getSASCodeVersionedDs2(@RequestParam(value = "useHashLookup", required = false, defaultValue = "true") Boolean useHashBasedLookups,
	    @RequestParam(value = "includeMetadataComments", required = false, defaultValue = "true") Boolean includeMetadataComments,
	    @RequestParam(value = "lookupMode", required = false, defaultValue = "") String lookupMode,
	    @PathVariable("ruleFlowId") Long ruleFlowId, @PathVariable("version") String version, HttpServletRequest request) {

	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    throw new ForbiddenException();
	}

	// verify the ruleflow exists
	sasBrmService.getRuleFlow(ruleFlowId);

	VelocityMessage message = new VelocityMessage();
	message.ruleFlowId = ruleFlowId;
	// The version string is copied from the path unchecked; only the flow id is verified above.
	message.version = version;

	SASVelocityCodeGenerator.LookupMode lMode = SASVelocityCodeGenerator.LookupMode.HASH;

	if (lookupMode.length() > 0) {
	    if (lookupMode.toUpperCase().compareTo("HASH") == 0) {
		lMode = SASVelocityCodeGenerator.LookupMode.HASH;
	    } else if (lookupMode.toUpperCase().compareTo("FORMAT") == 0) {
		lMode = SASVelocityCodeGenerator.LookupMode.FORMAT;
	    } else {
		lMode = SASVelocityCodeGenerator.LookupMode.INLINE;
	    }
	} else {
	    lMode = useHashBasedLookups ? SASVelocityCodeGenerator.LookupMode.HASH : SASVelocityCodeGenerator.LookupMode.FORMAT;
	}

	message.lookupMode = lMode;

	message.includeMetadataComments = includeMetadataComments;
	return (message);
    }

    /**
     * Builds a message with the flow id only and no lookup or comment options. The version stays
     * null, unlike the versioned fedcode endpoint.
     */
    @RequestMapping(value = "/{ruleFlowId}//fedcode", method = RequestMethod.GET, produces = {"text/vnd.sas.source.ds2", "*/*"})
    @ResponseBody
    public VelocityMessageFedPackage getSASCodeFedServerDs2(@PathVariable("ruleFlowId") Long ruleFlowId, HttpServletRequest request) {

	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    throw new ForbiddenException();
	}

	// verify the ruleflow exists
	sasBrmService.getRuleFlow(ruleFlowId);

	VelocityMessageFedPackage message = new VelocityMessageFedPackage();
	message.ruleFlowId = ruleFlowId;
	message.version = null;

	return (message);
    }

    /**
     * Same as getSASCodeFedServerDs2, but the message also carries the deployment version from the
     * path.
     */
    @RequestMapping(value = "/{ruleFlowId}//deployments/{version}//fedcode", method = RequestMethod.GET, produces = {"text/vnd.sas.source.ds2", "*/*"})
    @ResponseBody
    public VelocityMessageFedPackage getSASCodeFedServerVersionedDs2(@PathVariable("ruleFlowId") Long ruleFlowId, @PathVariable("version") String version, HttpServletRequest request) {

	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    throw new ForbiddenException();
	}

	// verify the ruleflow exists
	sasBrmService.getRuleFlow(ruleFlowId);

	VelocityMessageFedPackage message = new VelocityMessageFedPackage();
	message.ruleFlowId = ruleFlowId;
	message.version = version;

	return (message);
    }

	/**
	 * Publishes a flow to the folder path given in the request body. It answers 201 with a link to
	 * the new deployed version, plus a Location header holding that link's href.
	 */
	@RequestMapping(value = {"/{ruleFlowId}//deployments/", "/{ruleFlowId}//deployments"}, method = RequestMethod.POST,
			consumes = {"application/vnd.sas.businessrules.deployment+json", "application/vnd.sas.businessrules.deployment+xml"})
	public ResponseEntity<?> publishRuleFlow(@RequestBody Deployment deployment, @PathVariable("ruleFlowId") Long ruleFlowId,
											 HttpServletRequest request) {
		try {
			// These two services are obtained from ServiceLocator on each call instead of being
			// injected like the fields above.
			WorkflowFacadeInterface wFF = ServiceLocator.getWorkFlowFacade();
			RuleFlowVersionService rFVS = ServiceLocator.getRuleFlowVersionService();

			// The result is discarded; the call runs before the version lookup, as the
			// verification step does in the code endpoints.
			sasBrmService.getRuleFlow(ruleFlowId);
			// The workflow lookup is keyed by the flow id as text, the default version's surrogate
			// key as text, and the object type "BRM_RULEFLOW".
			RuleFlowVersion rFV = rFVS.getDefaultRuleFlowVersion(ruleFlowId);

			InstanceInformationDTO iIDTO = wFF.getActiveInstanceInformationForObjectVersion(ruleFlowId.toString(), Long.valueOf(rFV.getRuleFlowVersionSk()).toString(), "BRM_RULEFLOW");

			// an active workflow instance must have reached the approved state before publishing
			if (iIDTO != null) {
				// If the active instance has a null or empty state list, approved stays false and
				// publishing is refused with 403.
				List<WorkflowObjectStateDTO> states = iIDTO.getActiveStates();
				boolean approved = false;
				if (states != null && states.size() > 0) {
					for (WorkflowObjectStateDTO wFOSDTO : states) {
						// The match is exact and case-sensitive, so only a state of "APPROVED"
						// counts; the loop stops at the first match.
						if (wFOSDTO.getObjectState().compareTo("APPROVED") == 0) {
							approved = true;
							break;
						}
					}
				}

				// This gate applies only when an active workflow instance exists. A flow version
				// with no active instance skips it entirely.
				if (!approved) {
					return ErrorResponseFactory.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Ruleflow.PublishedError.Workflow.Message.txt"),
							null, null, null, null);
				}
			}

			// The publish capability is checked after the workflow gate, so an unapproved flow
			// reports the workflow message even to a caller who also lacks this capability.
			boolean hasCapability = sasBrmService.hasCapability("BRMPublishRuleFlow");
			if (!hasCapability) {
				return ErrorResponseFactory.newResponseEntity(
						HttpStatus.FORBIDDEN,
						0,
						Messages.getMessage("Ruleflow.PublishedError.Permmision.Message.txt"),
						null, null, null, null);
			}

			String folderpath = deployment.getSasfolderpath();

			// The service returns the new deployed version as a string, and that string becomes
			// the last path segment of the returned link.
			String version = sasBrmService.publishRuleFlow(ruleFlowId, folderpath);

			// The version is appended directly after the trailing-slash parent. For example, if
			// the parent URL ends "/deployments/" and the version is "3", the URL ends
			// "/deployments/3".
			String parentUrl = RootController.appendTrailingSlashToUrl(request);
			String parentUri = RestUtils.getUriWithTrailingSlash();
			String url = parentUrl + version;
			String uri = parentUri + version;
			Link link = new Link(RequestMethod.GET.toString(), "deployedVersion", uri.toString(), url.toString());
			HttpHeaders h = new HttpHeaders();
			h.add("Location", link.getHref());
			return new ResponseEntity(link, h, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.BAD_REQUEST,
					0,
					se.getMessage(),
					null, null, null, null);
		}
	}

    /**
     * Validate requested API version is acceptable.
     *
     * @param headers HTTP headers
     * @param requiredVersion version required
     * @return error message if invalid else null
     */
    private static String validateVersion(@Nonnull final HttpHeaders headers, @Nonnull final String requiredVersion) {
        // Every Accept entry is checked, and entries without a version parameter pass. For
        // example, "application/json" passes, while "...flows+json;version=2" returns a message
        // formatted with that media type and "2".
        List<MediaType> accept = headers.getAccept();
		// A null Accept list is treated as acceptable.
		if (accept == null) {
			return null;
		}
        for (MediaType mediaType : accept) {
            String v = mediaType.getParameter(VERSION);
            // Only the first entry whose version differs from requiredVersion is reported; any
            // later entries are not examined.
            if (v != null) {
                if (!requiredVersion.equals(v)) {
                    return MessageFormat.format(
						Messages.getMessage("RestService.VersionError.Message.fmt.txt"),
						mediaType.toString(), v);
                }
            }
        }
        return null;
    }
}
