/*
 * Shared helpers for the metadata controllers: resolving a published rule flow by name, reading
 * one version's XML, and wrapping results as HTTP responses. generateXmlResponseForMetadataObject
 * chains these steps, lookup then version text then a 200 text/xml response, and turns any
 * exception into a logged, generic 500 plain-text response. Two further helpers strip trailing
 * path segments from a URI.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.SmartObjectHandle;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BaseMetadataController {

	private static final Logger log = Logger.getLogger(BaseMetadataController.class);
	protected static final String URL_PATH_SEPARATOR = "/";


	/**
	 * Searches metadata by name as the metadata user and keeps only BusinessRuleFlowInterface
	 * matches. With several matches it logs a warning and returns the last one; with none, or a
	 * null list, it throws ServiceException.
	 */
	protected BusinessRuleFlowInterface getMetadataObject(String metadataObjectName)
			throws RemoteException, ServiceException {
		
	 	SmartObjectHandle handle = new SmartObjectHandle();
		handle.setName(metadataObjectName);
		
		List<MetadataInterface> metadataList = handle.findMetadataNameMatches(getMetadataUser());
		
		BusinessRuleFlowInterface businessRuleFlow = null;
		if (metadataList != null) {
			for (MetadataInterface meta : metadataList) {
				if (meta instanceof BusinessRuleFlowInterface) {
					BusinessRuleFlowInterface smartObject = (BusinessRuleFlowInterface)meta;

					if (businessRuleFlow != null) {
						log.warn("Found two published rule flows within metadata named " + metadataObjectName + " returning the last found object");
					}
					businessRuleFlow = smartObject;
				}
			}
		}
		
		if (businessRuleFlow == null) {
			throw new ServiceException("Unable to find BusinessRuleFlow public object in metadata named [" + metadataObjectName + "]");
		}
		return businessRuleFlow;

	}

	/**
	 * A null version, or null or empty content, ends in ServiceException; the bytes are decoded
	 * with the platform default charset.
	 */
	protected String getVersionText(String version, BusinessRuleFlowInterface metadataObject)
			throws RemoteException,	ServiceException {
		if (version != null) { 
			byte[] contents = metadataObject.getXml(version);
	
			if (contents != null && contents.length > 0) {
				String xml = new String(contents);
				return xml;
			}
		} 
		throw new ServiceException("Unable to find version [" + version + "] for BusinessRuleFlow public object in metadata named [" +  metadataObject.getName() + "]");
	}

	/**
	 * Strips that many trailing segments, so /a/b/c with 2 gives /a; 0 returns the URI unchanged.
	 */
	protected String removeTrailingUriContext(String uri, int numberToRemove) {
		String temp = uri;
		for (int i = 0; i < numberToRemove; i++) {
			temp = removeTrailingUriContext(temp);
		}
		return temp;
	}

	protected String removeTrailingUriContext(String uri) {
		// The URI needs a separator: with none, lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		String restOfUri = uri.substring(0, uri.lastIndexOf(URL_PATH_SEPARATOR));
		return restOfUri;
	}

	public UserContextInterface getMetadataUser() {
		return RuleStudioServiceUtil.getMetadataUser();
	}


	protected ResponseEntity<String> generateXmlResponseForMetadataObject(String metadataObjectName, String version, HttpServletRequest request) {
		try {
			BusinessRuleFlowInterface metadataObject = getMetadataObject(metadataObjectName);
			String xml = getVersionText(version, metadataObject);
			return generateXmlResponse(xml);
		} catch (Exception e) {
			// Every exception is caught here, so callers never see lookup or version failures as
			// thrown errors.
			return generateErrorResponseEntity(request, e);
		} 
	}

	protected ResponseEntity<String> generateXmlResponse(String xmlBody) {
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("Content-Type","text/xml");
		return new ResponseEntity<String>(xmlBody, responseHeaders, HttpStatus.OK);
	}

	
	
	
	protected ResponseEntity<String> generateErrorResponseEntity(HttpServletRequest request, Exception e) {
		// The full exception goes only to the log; the client always gets the same fixed message.
		log.error("Unable process request for the following url " + request.getRequestURL().toString(), e);
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("Content-Type", "text/plain");
		return new ResponseEntity<String>("ERROR: Unable process request see Business Rules Manager Application log", responseHeaders, HttpStatus.INTERNAL_SERVER_ERROR);
	}


}
