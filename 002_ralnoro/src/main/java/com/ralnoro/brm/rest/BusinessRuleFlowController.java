/*
 * Serves read-only GET endpoints under /PublishedBusinessRuleFlow: a root that tells the caller a
 * flow name is required, a per-name list of version links, and a per-version XML document. The
 * first two endpoints first call TestingResponseGenerator and go on only when it returns null,
 * which happens in a testing environment. The version endpoint has no such gate. Data comes from
 * the injected SasBrmService, and the XML response is built by generateXmlResponse, inherited from
 * BaseMetadataController.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.web.TestAuditTrailRuleFlow;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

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

@RequestMapping(value = "/PublishedBusinessRuleFlow")
@Controller
public class BusinessRuleFlowController extends BaseMetadataController {

	final static Logger log = Logger.getLogger(BusinessRuleFlowController.class);

	@Autowired
	private SasBrmService sasBrmService;

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public ResponseEntity<String> getRestEntryPointsCollection(HttpServletRequest request) {
		// Outside a testing environment this is a body-less 404 and is returned as is; null means
		// the endpoint should proceed.
		ResponseEntity<String> nonTestingResponse = (new TestingResponseGenerator<String>()).generateNonTestingRequestResponse();
		if( nonTestingResponse != null ){
			return nonTestingResponse; 
		}else{
	        HttpHeaders responseHeaders = new HttpHeaders();
	        responseHeaders.set("Content-Type", "text/plain");
	        // Keeps clients and proxies from storing the hint, so it is never served from cache in
	        // place of a real response.
	        responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			// Status 400 with a hint built from the caller's own URL: the current request URL
			// followed by {BusinessRuleFlowName}.
			return new ResponseEntity<String>("A BusinessRuleFlow Public Object name must be added to the URL context "
					+ "(i. e. "+request.getRequestURL().toString()+"{BusinessRuleFlowName} )", responseHeaders, HttpStatus.BAD_REQUEST);
		}
	}
	
	@RequestMapping(value = "/{metadataObjectName}", method = RequestMethod.GET)
	public ResponseEntity<Links> getMetadataObjectVersions(@PathVariable("metadataObjectName") String metadataObjectName,
														   HttpServletRequest request) {
		ResponseEntity<Links> nonTestingResponse = (new TestingResponseGenerator<Links>()).generateNonTestingRequestResponse();
		if( nonTestingResponse != null ){
			return nonTestingResponse; 
		}else{
	        try {
	            // Any failure is logged with the request URL and rethrown wrapped in a
	            // RuntimeException, so the client gets the framework's handling of an uncaught
	            // exception.
	            List<Link> links = sasBrmService.getMetadataObjectVersions(metadataObjectName);
	            Links linksObject = new Links(links);
	            HttpHeaders responseHeaders = new HttpHeaders();
	            responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	            
	            return new ResponseEntity<Links>(linksObject, responseHeaders, HttpStatus.OK);
	        }catch (Exception e) {
	        	log.error("Unable retrieve Platform rule flow data for the following url "+request.getRequestURL().toString(), e);
				throw new RuntimeException(e);
	        }
		}
	}
	
	@RequestMapping(value = "/{metadataObjectName}/{version}", method = RequestMethod.GET)
	public ResponseEntity<String> getMetadataObjectVersion(@PathVariable("metadataObjectName") String metadataObjectName, 
														   @PathVariable("version") String version,
														   HttpServletRequest request) {

		// Not gated by TestingResponseGenerator and not wrapped in try/catch, so exceptions from
		// the service propagate directly.
		String xmlcontent = sasBrmService.getBRMObjectXMLContent(metadataObjectName, version);
		
        // Use the utility method to generate the response
        return generateXmlResponse(xmlcontent);
	}
	
	/**
	 * Generic so one gate can return a ResponseEntity whose type matches each endpoint's body;
	 * callers must read null as "continue" and non-null as the final response.
	 */
	public static class TestingResponseGenerator<T>{
		public ResponseEntity<T> generateNonTestingRequestResponse(){

			boolean isTestEnv = TestAuditTrailRuleFlow.isTestingEnvironment();
			if( isTestEnv ){
				return null;
			}else{
		        HttpHeaders responseHeaders = new HttpHeaders();
		        return new ResponseEntity<T>(null, responseHeaders, HttpStatus.NOT_FOUND);
			}
			
		}
	}
}
