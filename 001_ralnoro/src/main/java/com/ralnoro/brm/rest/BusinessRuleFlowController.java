/*
 * Serves published rule flows over REST under /PublishedBusinessRuleFlow. The bare path answers
 * 400 with usage text, a name lists links to that flow's versions, and a name plus a version
 * returns that version's XML. Lookup and XML retrieval come from BaseMetadataController, which
 * resolves the name through metadata as the metadata user.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.rest.api.Links;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.svcs.web.data.Link;

import java.util.ArrayList;
import java.util.List;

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
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller allows for direct retrieval of published BusinessRuleFlow objects stored within metadata.
 * The versions of a BusinessRuleFlow are available from its metadata object.
 */
@Controller
@RequestMapping(value="/PublishedBusinessRuleFlow")
public class BusinessRuleFlowController extends BaseMetadataController {

	/**
	 * Path segment without slashes; RootController appends a slash to it when listing the entry
	 * points.
	 */
	public static final String PUBLISHED_BRF_PATH = "PublishedBusinessRuleFlow";
	static final Logger log = Logger.getLogger(BusinessRuleFlowController.class);
	/**
	 * Injected by Spring through the setter below.
	 */
	private DeploymentService deploymentService;
	public DeploymentService getDeploymentService() {
		return deploymentService;
	}

	@Autowired
	public void setDeploymentService(DeploymentService deploymentService) {
		this.deploymentService = deploymentService;
	}


	/**
	 * Handles the {path}/ references
	 * 
	 * 
	 * @param request
	 * @return - A ResponseEntity with a plain text bad request response
	 */
	@RequestMapping(value="/", method= RequestMethod.GET)
	public ResponseEntity<String> getRestEntryPointsCollection(HttpServletRequest request) {
		// Answers 400 with a plain-text hint built from the request URL, so a URL ending in
		// /PublishedBusinessRuleFlow/ yields a hint ending in
		// /PublishedBusinessRuleFlow/{BusinessRuleFlowName} ).
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("Content-Type","text/plain");
		return new ResponseEntity<String>("A BusinessRuleFlow Public Object name must be added to the URL context (i. e. " + request.getRequestURL().toString() + "{BusinessRuleFlowName} )", responseHeaders, HttpStatus.BAD_REQUEST);
	}

	

	/**
	 * Lists links to the versions of the published BusinessRuleFlow with the given name
	 *	/PublishedBusinessRuleFlow/{metadataObjectName}
	 */
	@RequestMapping(value="/{metadataObjectName}", method= RequestMethod.GET)
	@ResponseBody
	public Links getMetadataObjectVersions(@PathVariable("metadataObjectName") String metadataObjectName, HttpServletRequest request) {
		try {
			// Throws ServiceException when no BusinessRuleFlow matches the name; the catch below
			// turns that into a RuntimeException.
			BusinessRuleFlowInterface metadataObject = getMetadataObject(metadataObjectName);

			List<String> versions = metadataObject.getVersions();
 			List<Link> links = new ArrayList<Link>();
			StringBuffer url = request.getRequestURL();
			String uri = request.getRequestURI();
			// One link per version, in the order getVersions returns them; for a request URI of
			// /ctx/PublishedBusinessRuleFlow/F1 and version 3, the link path is
			// /ctx/PublishedBusinessRuleFlow/F1/3 and its href is the full request URL plus /3.
			for (String version : versions) {
				String endPoint = version;
				Link link = new Link("GET", endPoint, uri + "/" + endPoint);
				link.setHref(url.toString() + "/" + endPoint);
				links.add(link);
			}
			return new Links(links);
		} catch (Exception e) {
			// Any failure is logged with the request URL and rethrown unchecked, so no error body
			// is built here, unlike the version endpoint.
			log.error("Unable retrieve Platform rule flow data for the following url " + request.getRequestURL().toString(), e);
			throw new RuntimeException(e);
		}
	}

	


	@RequestMapping(value="/{metadataObjectName}/{version}", method= RequestMethod.GET)
	public ResponseEntity<String> getMetadataObjectVersion(@PathVariable("metadataObjectName") String metadataObjectName, @PathVariable("version") String version, HttpServletRequest request) {
		// Delegates to the base class, giving 200 text/xml with the version's XML, or a generic
		// 500 text/plain body for any failure, including an unknown name or version.
		return generateXmlResponseForMetadataObject(metadataObjectName, version, request);

	}

	

	
}
