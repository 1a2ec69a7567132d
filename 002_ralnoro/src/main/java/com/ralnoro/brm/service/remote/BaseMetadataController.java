/*
 * Shared helpers for controllers that serve the XML of a published business rule flow found by
 * metadata name. generateXmlResponseForMetadataObject finds the object with getMetadataObject,
 * using the local user from the injected session factory, then reads the requested version through
 * getVersionText. generateXmlResponse wraps text as an uncached text/xml 200 response.
 * generateErrorResponseEntity logs the failure and returns a plain-text 500.
 */
package com.ralnoro.brm.service.remote;

import com.ralnoro.brm.service.SmartObjectHandle;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * BaseMetadataController
 * 
 * 
 */
public class BaseMetadataController {

	private static final Logger log = Logger.getLogger(BaseMetadataController.class);

	protected static final String URL_PATH_SEPARATOR = "/";

	/**
	 * Field-injected, so getMetadataUser and every lookup through it need a Spring-managed
	 * instance.
	 */
	@Autowired
	UserSessionFactory userSessionFactory;

	protected BusinessRuleFlowInterface getMetadataObject(String metadataObjectName)
			throws RemoteException, ServiceException {

		SmartObjectHandle handle = new SmartObjectHandle();
		handle.setName(metadataObjectName);
		List<MetadataInterface> metadataList = handle.findMetadataNameMatches(this.getMetadataUser());

		BusinessRuleFlowInterface businessRuleFlow = null;

		// When several rule flows match, the loop keeps the last one and logs a warning. Matches
		// of other metadata types are ignored.
		if (metadataList != null) {
			for (MetadataInterface meta : metadataList) {
				if (meta instanceof BusinessRuleFlowInterface) {
					BusinessRuleFlowInterface smartObject = (BusinessRuleFlowInterface) meta;

					if (businessRuleFlow != null) {
						log.warn("Found two published rule flows within metadata named " + metadataObjectName
								+ " returning the last found object");
					}

					businessRuleFlow = smartObject;
				}
			}
		}

		// A null list, an empty list and a list without any rule flow all end here.
		if (businessRuleFlow == null) {
			throw new ServiceException("Unable to find BusinessRuleFlow public object in metadata named ["
					+ metadataObjectName + "]");
		}

		return businessRuleFlow;
	}

	protected String getVersionText(String version, BusinessRuleFlowInterface metadataObject)
			throws RemoteException, ServiceException {
		// A null version, null bytes or zero bytes all fall through to the ServiceException below.
		if (version != null) {
			byte[] contents = metadataObject.getXml(version);
			if (contents != null && contents.length > 0) {
				// Decodes the bytes with the platform default charset.
				String xml = new String(contents);
				return xml;
			}
		}

		throw new ServiceException("Unable to find version [" + version
				+ "] for BusinessRuleFlow public object in metadata named [" + metadataObject.getName() + "]");

	}

	/**
	 * Strips the last numberToRemove path segments. For example, /a/b/c with 2 becomes /a/b and
	 * then /a. Zero returns the uri unchanged.
	 */
	protected String removeTrailingUriContext(String uri, int numberToRemove) {
		String temp = uri;

		for (int i = 0; i < numberToRemove; i++) {
			temp = removeTrailingUriContext(temp);
		}

		return temp;
	}

	protected String removeTrailingUriContext(String uri) {

		// Keeps the text before the last separator. A uri with no separator makes lastIndexOf
		// return -1, and substring then throws StringIndexOutOfBoundsException.
		String restOfUri = uri.substring(0, uri.lastIndexOf(URL_PATH_SEPARATOR));
		return restOfUri;
	}

	/**
	 * publicize this method
	 * 
	 * @return the local metadata user
	 */

	public UserContextInterface getMetadataUser() {
		return userSessionFactory.getLocalUser();
	}

	protected String generateXmlResponseForMetadataObject(String metadataObjectName, String version,
			HttpServletRequest request) throws RemoteException, ServiceException {

		BusinessRuleFlowInterface metadataObject = getMetadataObject(metadataObjectName);

		String xml = getVersionText(version, metadataObject);

		return xml;

	}

	protected ResponseEntity<String> generateXmlResponse(String xmlBody) {

		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("Content-Type", "text/xml");
		// This header tells clients and proxies not to store or reuse the XML.
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

		return new ResponseEntity<String>(xmlBody, responseHeaders, HttpStatus.OK);
	}

	protected ResponseEntity<String> generateErrorResponseEntity(HttpServletRequest request, Exception e) {
		log.error("Unable process request for the following url " + request.getRequestURL().toString(), e);

		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("Content-Type", "text/plain");
		return new ResponseEntity<String>("ERROR: Unable process request see Business Rules Manager Application log",
				responseHeaders, HttpStatus.INTERNAL_SERVER_ERROR);
	}

}
