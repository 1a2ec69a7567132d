/*
 * Serves REST endpoints under /terms that list, import, read, update and delete business terms of
 * three kinds (vocabularies, entities and attributes) and list a term's children. Every handler
 * except HEAD first checks a capability through SasBrmService and answers 403 when it is missing.
 * It then dispatches on a type id string, compared case-insensitively, to the matching service
 * call. SASDecisionDataServiceException codes are mapped to HTTP statuses: not-found becomes 404,
 * no-permission becomes 403 in most handlers, and anything else becomes 400. Other exceptions
 * become 500. Responses that carry a single term set Last-Modified from that term's updated date.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.rest.api.BDNTerms;
import com.ralnoro.brm.rest.api.Errors;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This controller is to provide business terms service.
 */
@RequestMapping("/terms")
@Controller
public class VocabularyController {
    static final Logger log = Logger.getLogger(VocabularyController.class);
    /**
     * Accept value put on the collection that getChildren returns, so clients see which media
     * types each child item can be fetched as.
     */
    public static final String TERM_MEDIA_TYPES = ResourceCollection.accepts(new String[]{"application/json", "application/vnd.sas.businessdata.term+json"});

    @Autowired
    private SasBrmService sasBrmService;

    @RequestMapping(value = {"/",""}, method = RequestMethod.HEAD)
    @ResponseBody
    public ResponseEntity<?> headVocabularies() {
        // Answers 200 with no body and performs no capability check, so it only shows that the
        // endpoint exists.
        return new ResponseEntity(HttpStatus.OK);
    }
    /**
     * Get terms information.
     *
     * @param name terms name.
     * @param typeId terms type id               
     * @return the terms of the given type.
     */
    @RequestMapping(value = {"/", ""}, method = RequestMethod.GET, produces = {"application/json", "application/vnd.sas.collection+json"})
    @ResponseBody
    public ResponseEntity<?> getTerms(@RequestParam(value = "name",required = false) String name,
    		@RequestParam(value = "typeId", defaultValue = "sas.dcm.vocabulary", required = false) String typeId,
    		@RequestParam(value = "start", defaultValue = "0", required = false) Long start,
    		@RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit) {     
    	// Listing needs the read capability; without it the handler returns 403 before any service
    	// call is made.
    	boolean hasCapability = sasBrmService.hasCapability("BRMReadVocabulary");
   		ResourceCollection<BDNTerm> resources = null;
    	
    	if(!hasCapability) {
	       return ErrorResponseFactory
	              .newResponseEntity(HttpStatus.FORBIDDEN, 0,
	                      Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
       }
    	try {
    	    // The type id goes to the service inside this map, while the name filter is passed
    	    // only on the vocabulary branch.
    	    Map<String, String> params = new HashMap<>();
			params.put("typeId", typeId);
			// A type id that matches none of the three branches leaves resources null, and further
			// down that produces 204 rather than an error.
			if("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
			    resources = sasBrmService.getVocabularies(start,
						limit.longValue(), true, params, name);
			} else if("sas.dcm.entity".equalsIgnoreCase(typeId)){
			    // The Integer limit is widened to a long for the service; its default is 10 and
			    // start's default is 0.
			    resources = sasBrmService.getEntities(start, Long.valueOf(limit.longValue()), true, params);
			} else if("sas.dcm.attribute".equalsIgnoreCase(typeId)){
			    resources = sasBrmService.getTerms(start, Long.valueOf(limit.longValue()), true, params);
			}  
    	} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        // In this handler only not-found gets its own status, so a no-permission code from the
	        // service answers 400, not 403.
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);     
	    }

    	// Null comes either from an unrecognized type id or from the service returning nothing.
    	if (resources == null) {
            return new ResponseEntity(HttpStatus.NO_CONTENT);
        }
    	HttpHeaders responseHeaders = new HttpHeaders();
        // Listings are marked uncacheable so that clients re-fetch after terms are imported,
        // updated or deleted.
        responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
        ResponseEntity<ResourceCollection<BDNTerm>> body = new ResponseEntity(resources, responseHeaders, HttpStatus.OK);
		return body;
    }
    
    /**
     * Import a collection of terms.
     * 
     * @param terms
     *             the terms to create
     * @return the created terms, or the errors if none was created.
     */
    @RequestMapping(value = {"/", ""}, method = RequestMethod.POST,
                consumes= {"application/json", "application/vnd.sas.collection+json"},
                produces = {"application/json", "application/vnd.sas.collection+json"})
    @ResponseBody
    public ResponseEntity<?> importTerms(@RequestBody ResourceCollection<BDNTerm> terms) {    
    	// Bulk import is governed by the same create/update capability as single-term import.
    	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateVocabEntityTerm");
    	
    	if (!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
    	// Created terms and per-item errors are gathered separately so that one bad item does not
    	// abort the others.
    	List<BDNTerm> result = new ArrayList<BDNTerm>();
    	Errors errors = new Errors();
    	// Each item goes through its own try block. For example, with three items where the second
    	// has an unknown type, the first and third are still created and the second's error is
    	// recorded.
    	for(BDNTerm term: terms.getItems()) {
	    	try {
				String typeId = term.getType();
				
				// An item whose type matches none of the three is recorded as an error, without any
				// service call.
				if("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				   term = sasBrmService.createVocabulary(term);
				} else if("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				   term = sasBrmService.createEntity(term);
				} else if("sas.dcm.attribute".equalsIgnoreCase(typeId)){
				   term = sasBrmService.createVocabTerm(term);
				} else {
				   errors.add(new com.ralnoro.commons.rest.util.Error(HttpStatus.BAD_REQUEST.value(), 0, "Unknown term type: " + typeId));
				   continue;
				}      			
				result.add(term);
			} catch (SASDecisionDataServiceException se) {
			    // Per-item errors keep the service's own error code, and only no-permission is
			    // reported as 403.
			    if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
			        errors.add(new com.ralnoro.commons.rest.util.Error(HttpStatus.FORBIDDEN.value(), se.getErrorcode(), se.getMessage()));
			    } else {
			       errors.add(new com.ralnoro.commons.rest.util.Error(HttpStatus.INTERNAL_SERVER_ERROR.value(), se.getErrorcode(), se.getMessage()));
			    }
			    // When the create call throws, term still refers to the submitted item, so its
			    // name is what gets logged.
			    log.error("Term[" + term.getName() + "] imported fail.", se);
			} catch (Exception e) {
				com.ralnoro.commons.rest.util.Error error = new com.ralnoro.commons.rest.util.Error(
						HttpStatus.INTERNAL_SERVER_ERROR.value(),
						0,
						e.getMessage());
				errors.add(error);
		        log.error("Term[" + term.getName() + "] imported fail.", e);
			}
    	}

		// Any success takes precedence: if at least one term was created, the answer is 200 with
		// only the created terms, and the collected errors are dropped. In the three-item example
		// the caller gets two terms and no mention of the failure.
		if (result.size() > 0) {
			ResourceCollection<BDNTerm> resources = new ResourceCollection<BDNTerm>();
			resources.setItems(result);
			return new ResponseEntity(resources, HttpStatus.OK);
		} else if (errors.size() > 0) {
			ResourceCollection<com.ralnoro.commons.rest.util.Error> resource = new ResourceCollection<com.ralnoro.commons.rest.util.Error>();
			resource.setCount((long) errors.size());
			resource.setStart(0L);
			resource.setLimit(errors.size());
			resource.setItems(errors);
			resource.setAccept("application/vnd.sas.error");
			return new ResponseEntity(resource, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Reached only when the submitted collection had no items, since every item adds either a
		// result or an error.
		return new ResponseEntity(HttpStatus.NOT_FOUND);
    }


    /**
     * Create one term
     * 
     * @param term
     *             business term information from json format.
     * @return the business term
     * 
     */
    @RequestMapping(value = {"/",""}, method = RequestMethod.POST, 
			consumes = {"application/vnd.sas.businessdata.term", "application/vnd.sas.businessdata.term+json"},
			produces = {"application/json", "application/vnd.sas.businessdata.term+json"})
	@ResponseBody
	public ResponseEntity<?> importTerm(@RequestBody BDNTerm term) {
		// Handles the single-term media types, while the collection media types are routed to
		// importTerms.
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateVocabEntityTerm");

		if (!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			String typeId = term.getType();

			// An unrecognized type skips the service and gives 400.
			if ("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				term = sasBrmService.createVocabulary(term);
			} else if ("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				term = sasBrmService.createEntity(term);
			} else if ("sas.dcm.attribute".equalsIgnoreCase(typeId)) {
				term = sasBrmService.createVocabTerm(term);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, "Unknown term type: " + typeId, null, null, null, null);
			}

		} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	            httpstatus = HttpStatus.FORBIDDEN;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	    	return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);
	    }

		// The updated date on the term returned by the service is parsed by RestUtils and turned
		// into epoch milliseconds for Last-Modified.
		long lastModifiedTime = RestUtils.getRestFormatedDate(term.getUpdatedDate()).getTime();
		HttpHeaders headers = new HttpHeaders();
	     headers.setLastModified(lastModifiedTime);
	   return new ResponseEntity(term,headers,HttpStatus.OK);
	}

    /**
     * Get terms information.
     * 
     * @param termId
     *             terms id
     * @return terms.
     */
    @RequestMapping(value = "/{termId}", method = RequestMethod.GET, 
                produces = {"application/json", "application/vnd.sas.businessdata.term", "application/vnd.sas.businessdata.term+json"})
    @ResponseBody
    public ResponseEntity<?> getTerm(@PathVariable("termId") Long termId,
    		@RequestParam(value = "typeId", defaultValue = "sas.dcm.vocabulary", required = true) String typeId,
    		@RequestParam(value = "fetchChildren", defaultValue = "false", required = false) Boolean fetchChildren,
    		@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders header) {	
    	boolean hasCapability = sasBrmService.hasCapability("BRMReadVocabulary");
    	
    	if(!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
    	
    	BDNTerm term = null;
    	try {
			// fetchChildren applies only to vocabularies and entities, and attributes are fetched
			// without it. An unknown type id leaves term null and yields 404.
			if ("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				term = sasBrmService.getVocabulary(termId, fetchChildren);
			} else if ("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				term = sasBrmService.getEntity(termId, fetchChildren);
			} else if ("sas.dcm.attribute".equalsIgnoreCase(typeId)) {
				term = sasBrmService.getVocabTerm(termId);
			}
    		
    	} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	            httpstatus = HttpStatus.FORBIDDEN;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);     
	    }

    	if (term == null) {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
    	// The single-term read sets both Last-Modified and no-cache headers, whereas create and
    	// update set only Last-Modified.
    	long lastModifiedTime = RestUtils.getRestFormatedDate(term.getUpdatedDate()).getTime();
    	 HttpHeaders headers = new HttpHeaders();
         headers.setLastModified(lastModifiedTime);
         headers.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
        return new ResponseEntity(term,headers, HttpStatus.OK);
    }

    /**
     * Update a term.
     * 
     * @param term the term json 
     * @return the updated term.
     */
    @RequestMapping(value = "/{termId}", method = RequestMethod.PUT,
                consumes = {"application/json", "application/vnd.sas.businessdata.term", "application/vnd.sas.businessdata.term+json"},
                produces = {"application/json", "application/vnd.sas.businessdata.term", "application/vnd.sas.businessdata.term+json"})
    @ResponseBody
    public ResponseEntity<?> updateTerm(@RequestBody BDNTerm term) {
    	// The termId in the path is not bound to a parameter here, so the body's own content is
    	// what the service uses to pick the record.
    	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateVocabEntityTerm");

		if (!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		BDNTerm retTerm = null;
		try {
			String typeId = term.getType();

			// An unrecognized type id in the body skips every update call and leaves retTerm null.
			if ("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				retTerm = sasBrmService.updateVocabulary(term);
			} else if ("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				retTerm = sasBrmService.updateEntity(term);
			} else if ("sas.dcm.attribute".equalsIgnoreCase(typeId)) {
				retTerm = sasBrmService.updateVocabTerm(term);
			}
		} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	            httpstatus = HttpStatus.FORBIDDEN;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);     
	    }
		
		// Covers both an unknown type and a service that returned null, and answers 404 with an
		// empty message.
		if (retTerm == null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, "",  null, null, null, null);
		}
		long lastModifiedTime = RestUtils.getRestFormatedDate(
				retTerm.getUpdatedDate()).getTime();
		HttpHeaders headers = new HttpHeaders();
		headers.setLastModified(lastModifiedTime);
		return new ResponseEntity(retTerm, headers, HttpStatus.OK);
    }

    /**
     * Delete a term.
     * 
     * @param termId
     *             terms id
     * @return no content on success.
     */
    @RequestMapping(value = "/{termId}", method = RequestMethod.DELETE)
    @ResponseBody
    public ResponseEntity<?> deleteTerm(@PathVariable("termId") Long termId,
    		@RequestParam(value = "typeId", defaultValue = "sas.dcm.vocabulary", required = true) String typeId) {
    	// Deletion needs its own capability, separate from the create/update one.
    	boolean hasCapability = sasBrmService.hasCapability("BRMDeleteVocabEntityTerm");
    	
    	if(!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
    	try {    	   	
			// If the type id matches no branch, nothing is deleted, yet the handler still falls
			// through to 204.
			if ("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				sasBrmService.deleteVocabulary(termId);
			} else if ("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				sasBrmService.deleteEntity(termId);
			} else if ("sas.dcm.attribute".equalsIgnoreCase(typeId)) {
				sasBrmService.deleteVocabTerm(termId);
			}
			
    	} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	            httpstatus = HttpStatus.FORBIDDEN;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);     
	    }
    	// 204 is returned whether or not any delete call was made.
    	return new ResponseEntity(HttpStatus.NO_CONTENT);
    }

    
    /**
     * Get children of a vocabulary or entity.
     * 
     * @return terms.
     */
    @RequestMapping(value = "/{termId}/children", method = RequestMethod.GET, 
                        produces = {"application/json",
                                    "application/vnd.sas.collection", "application/vnd.sas.collection+json"})
    @ResponseBody
    public ResponseEntity<?> getChildren(@PathVariable("termId") Long termId,
    		@RequestParam(value = "typeId", defaultValue = "sas.dcm.vocabulary", required = true) String typeId,
    		@RequestParam(value = "recursive", defaultValue = "false", required = false) Boolean recursive) {
    	// Reading children needs the same capability as reading terms.
    	boolean hasCapability = sasBrmService.hasCapability("BRMReadVocabulary");
    	
    	if(!hasCapability) {
			return ErrorResponseFactory
					.newResponseEntity(
							HttpStatus.FORBIDDEN,
							0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
    	BDNTerms terms = null;
    	try {
			// A vocabulary's children are its entities, and only this branch uses the recursive
			// flag. An entity's children are its attribute terms, while an attribute or an unknown
			// type leaves terms null and gives 404.
			if ("sas.dcm.vocabulary".equalsIgnoreCase(typeId)) {
				terms = sasBrmService.getEntities(termId, true, recursive.booleanValue());
			} else if ("sas.dcm.entity".equalsIgnoreCase(typeId)) {
				terms = sasBrmService.getTerms(termId, true);
			}
			
    	} catch (SASDecisionDataServiceException e) {
	        log.error(e.getMessage(), e);
	        HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	        if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	            httpstatus = HttpStatus.NOT_FOUND;
	        }
	        if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	            httpstatus = HttpStatus.FORBIDDEN;
	        }
	        return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(),  null, null, null, null);
	    } catch (Exception e) {
	        return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);     
	    }

    	if (terms == null) {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
    	// All children come back as one page: start is 0, and count and limit both equal the size.
    	// For example, seven children give count 7, start 0 and limit 7.
    	ResourceCollection<BDNTerm> resources = new ResourceCollection<BDNTerm>();
    	resources.setAccept(TERM_MEDIA_TYPES);
    	resources.setItems(terms);
    	resources.setCount((long)terms.size());
    	resources.setStart(0L);
    	resources.setLimit(terms.size());
    	 HttpHeaders responseHeaders = new HttpHeaders();
	     responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
    	ResponseEntity<ResourceCollection<BDNTerm>> body = new ResponseEntity(resources, 
                  responseHeaders, HttpStatus.OK);
	    return body;
    }
    
}
