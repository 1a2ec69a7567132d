/*
 * Exposes lookup tables over HTTP under /lookups. Clients can list, read, update and delete
 * lookups, and can read, upload and activate revisions of their key-value entries. Every handler
 * first asks the injected service for a capability (read, create/update or delete) and returns 403
 * when it is missing. Read handlers for a single lookup, its entries or its revisions also check
 * the Accept header's version parameter. Work is delegated to the service, results are wrapped in
 * paged collections with first/prev/next/last links, and service exceptions are mapped by error
 * code to 404, 403, 412 or 400. Uploaded entries pass through valiateLookupTable before any write,
 * and sorted revision listings are ordered in memory by createComparator.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.rest.api.BRMResourceCollection;
import com.ralnoro.brm.rest.api.Lookup;
import com.ralnoro.brm.rest.api.LookupRevision;
import com.ralnoro.brm.rest.api.LookupRevisionEntries;
import com.ralnoro.brm.rest.api.LookupRevisionEntry;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.service.remote.SasBrmServiceImpl;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.expr.SortBy;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.comparator.CompoundComparator;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All handler paths below are relative to /lookups. Handlers return error ResponseEntity values
 * built by ErrorResponseFactory instead of letting service failures escape.
 */
@RequestMapping(value = "/lookups")
@Controller
public class LookupController extends BaseMetadataController {

	
	static final Logger log = Logger.getLogger(LookupController.class);
	// media types for this resource
	public final static String LOOKUP_MEDIA_TYPES =  //
			ResourceCollection.accepts("application/json", //
					"application/vnd.sas.businessrules.lookup+json");
	/**
	 * Accepted media types for a single lookup entry, given as the item type when active entries
	 * are wrapped in a LookupRevisionEntries collection.
	 */
	public final static String LOOKUPREVISIONENTRY =  //
			ResourceCollection.accepts("application/json", //
					"application/vnd.sas.businessrules.lookup.revision.entry+json");
	/**
	 * Media types for one revision, used for the revision listing and also for the entry
	 * collection returned by getLookupValuesById.
	 */
	public final static String LOOKUPREVISION =  //
			ResourceCollection.accepts("application/json", //
					"application/vnd.sas.businessrules.lookup.revision+json");
	
	/**
	 * Injected service that every handler calls, both for its capability check and for all reads
	 * and writes of lookups, entries and revisions.
	 */
	@Autowired
	private SasBrmService sasBrmService;

	
	/**
	 *
	 * Return a collection of lookup tables.
	 *
	 * @param limit
	 *            - max members to fetch
	 * @param start
	 *            - starting position in the list for paging
	 * @param sortBy
	 *            - sort criteria
	 * @return a response entity that contains a list of lookup tables. The
	 *         HTTP status code is returned, and if an error occurs, its
	 *         returned as a JSON payload.
	 */

	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = { "application/json",
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getLookups( //
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start, //
			@RequestParam(value = "sortBy", required = false) String sortBy, @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
		// Read capability is checked before sortBy is parsed, so a caller without it gets 403 even
		// when the sort string is malformed.
		boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			// An absent sortBy arrives as null and goes to the parser unchanged; the parsed keys
			// are used both for the page and for the total count below.
			List<SortKey> sortKeys = SortBy.parseSortKeys(sortBy);
			List<Lookup> folderObjects = sasBrmService.getLookups(start, limit, sortKeys);

			// An empty page from the service answers 204 with no body, and it skips the
			// total-count call and the link building.
			if (folderObjects.size() < 1) {
				return new ResponseEntity<Lookup>(HttpStatus.NO_CONTENT);
			}

			// The count given here is the total of the lookups this user may see, across all
			// pages.
			ResourceCollection<Lookup> rc = //
					new ResourceCollection<Lookup>( //
							folderObjects, start, limit, Long.valueOf(sasBrmService.getLookups(0L, Integer.MAX_VALUE, sortKeys).size()), null,
							LOOKUP_MEDIA_TYPES, "lookups");

	
			// Paging links here come from the shared RestUtils helper, not the local
			// addPaginationLinks, which takes a BRMResourceCollection.
			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);
			
			
			HttpHeaders responseHeaders = new HttpHeaders();
			// Collection responses are marked no-store, so clients do not reuse a stale page after
			// lookups change.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ResourceCollection<?>>(rc, responseHeaders, HttpStatus.OK);

		} catch (SASDecisionDataServiceException se) {
			// Every service exception here maps to 400 whatever its error code, unlike the
			// single-lookup handlers that also map the not-found and no-permission codes.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
					null, null, null,
					null);
		} catch (Exception e) {
			// Any other exception answers 500 with a fixed localized message, and the exception's
			// own text is not sent to the client.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}
	}

	/**
	 * Reads one lookup. HEAD is mapped to the same handler, so it runs the same capability,
	 * version and service checks.
	 */
	@RequestMapping(value = "/{lookupId}", method = { RequestMethod.GET, RequestMethod.HEAD }, produces = {
			"application/json", "application/vnd.sas.businessrules.lookup+json" })
	@ResponseBody
	public ResponseEntity<?> getLookupById(@PathVariable("lookupId") Long lookupId , @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
		boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		String accept = null;
		// validateVersion returns a message when an Accept media type has a version parameter
		// other than 1, and null otherwise. A message short-circuits with 406 before the service
		// is called.
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}
		
		try {
			Lookup lookup = sasBrmService.getLookupById(lookupId);
			HttpHeaders responseHeaders = new HttpHeaders();
			// Last-Modified comes from the lookup's modified timestamp, converted by
			// RestUtils.getRestFormatedDate into a Date whose epoch milliseconds the header takes.
			responseHeaders.setLastModified(RestUtils.getRestFormatedDate(lookup.getModifiedTimeStamp()).getTime());
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<Lookup>(lookup, responseHeaders, HttpStatus.OK);

		} catch (SASDecisionDataServiceException se) {
			// The error code decides the status: not found gives 404, no permission gives 403, and
			// any other code gives 400.
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(),
					null, null, null,
					null);
			} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(),
						null, null, null,
						null);
				
			}else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
						null, null, null,
						null);
			}
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}
	}
	
	/**
	 * Updates one lookup with optimistic locking. The caller must send If-Unmodified-Since, and
	 * that date is passed to the service along with the new content.
	 */
	@RequestMapping(value = "/{lookupId}", method = RequestMethod.PUT, 
			consumes = { "application/json", "application/vnd.sas.businessrules.lookup+json" }
	)
	@ResponseBody
	public ResponseEntity<?> updateLookupById( @PathVariable("lookupId") Long lookupId , @RequestBody Lookup lookupForUpdate, @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request)
	{
	      try {
				// Here the capability check sits inside the try block, unlike in the read
				// handlers, so an exception from it is mapped like any other failure.
				final boolean hasCapability = sasBrmService.hasCapability( "BRMCreateUpdateLookup" );
	            if ( !hasCapability )
	            {
	                return  ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
							Messages.getMessage( "Permission.Error.Message.txt" ),  null, null, null, null);
	            }
	            
	            // When the header is absent this throws the service exception, which is handled by
	            // the error-code mapping below. A RestException from header parsing goes to its
	            // own catch.
	            Date date = processIfUnmodifiedSinceHeader( headers  );
	       
	            Lookup lookup = sasBrmService.updateLookupById(lookupId, lookupForUpdate, date );
	            HttpHeaders h = new HttpHeaders();
	            // The response Last-Modified reflects the lookup as updated, so a client can send
	            // it back as the next If-Unmodified-Since value.
	            h.setLastModified(RestUtils.getRestFormatedDate(lookup.getModifiedTimeStamp()).getTime());
	            return new ResponseEntity<Lookup>(lookup, h, HttpStatus.OK);
	        }
	        catch ( SASDecisionDataServiceException se ) {
	        	// The optimistic-locking code maps to 412 Precondition Failed, the status tied to
	        	// a failed If-Unmodified-Since precondition. The remaining codes map as in the
	        	// read handlers.
	        	if (se.getErrorcode() == SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION) {
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.PRECONDITION_FAILED, 0, se.getMessage(),
	 						null, null, null,
	 						null);
	        		
	        	} else if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(),
	        				null, null, null,
	        				null);
	        	} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(),
	        				null, null, null,
	        				null);
	        		
	        	} else {
	                
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
	        				null, null, null,
	        				null);
	                
	        	}           
	        }
	        catch( RestException e  ) {
	            // A RestException carries its own error object, which RestUtils turns into the
	            // response using the request and headers.
	            return RestUtils.newErrorResponseEntity(  request,headers, e.getError() );
	        }
	        catch (Exception e) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

			}
	}
	
	/**
	 * Deletes one lookup and answers 204 with no body on success. There is no version or
	 * If-Unmodified-Since check on this path.
	 */
	@RequestMapping(value = "/{lookupId}", method = RequestMethod.DELETE
	) 
	
	@ResponseBody
	public ResponseEntity<?> deleteLookupById(@PathVariable("lookupId") Long lookupId) 
	{
		
	      try {
			// Deletion requires its own capability, separate from the create/update capability
			// used by the write handlers.
			final boolean hasCapability = sasBrmService.hasCapability( "BRMDeleteLookup" );
	            if ( !hasCapability )
	            {
	                return  ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
							Messages.getMessage( "Permission.Error.Message.txt" ),null, null, null, null);
	            }
	            
	       
	            
	            sasBrmService.deleteLookupById(lookupId);
	            
	            return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	        }
	        catch ( SASDecisionDataServiceException se ) {
	        	if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(),
	 						null, null, null,
	 						null);
	        		
	        	} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(),
	        				null, null, null,
	        				null);
	        		
	        	} else {
	                
	        		return  ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
	        				null, null, null,
	        				null);
	                
	        	}           
	        }
	        catch (Exception e) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

			}
	}
	
	/**
	 * Serves the active entries of a lookup. Both /values and /values/revisions/current map here,
	 * so they return the same collection.
	 */
	@RequestMapping(value = {"/{lookupId}/values", "/{lookupId}/values/revisions/current"}, method = {RequestMethod.GET, RequestMethod.HEAD}, produces = {"application/json", "application/vnd.sas.collection+json"})
    public @ResponseBody
    ResponseEntity<?> getLookupValues(@PathVariable("lookupId") Long lookupId, 
    		@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestParam(value = "sortBy", required = false) String sortBy, @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
		boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		String accept = null;
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}
		try {
			if (sortBy != null) {
				// Client sort names are rewritten to the service's field names with replaceFirst,
				// which treats its first argument as a regex and changes only the first match. For
				// example, "value" becomes "lookupValue" and "key" becomes "lookupKeyNameTxt". Key
				// is rewritten first, and its replacement contains no "value", so the second step
				// cannot alter it.
				sortBy = sortBy.replaceFirst("key", "lookupKeyNameTxt");
				sortBy = sortBy.replaceFirst("value", "lookupValue");
			}
			List<SortKey> sortKeys = SortBy.parseSortKeys(sortBy);
			

			// The service returns an untyped map, and this handler relies on three entries:
			// "values" is the page of entries, "totalEntries" is an Integer count across all
			// pages, and "modifiedDate" is a Date. A missing count or date, or a value of another
			// type, throws and ends as a 500.
			Map<String,Object> map = (Map<String, Object>) sasBrmService.getActiveLookupTable(lookupId, start, limit, sortKeys);
			List<LookupRevisionEntry> lookupValues = (List<LookupRevisionEntry>) map.get("values");
			LookupRevisionEntries rc = //
			new LookupRevisionEntries( //
			        lookupValues, start, limit, Long.valueOf(((Integer)map.get("totalEntries")).intValue()), null, LOOKUPREVISIONENTRY );
			// The local addPaginationLinks is used here because LookupRevisionEntries is passed as
			// a BRMResourceCollection.
			addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);
			
			HttpHeaders h = new HttpHeaders();
            // Last-Modified is the date from the service map, not the lookup's own modified
            // timestamp.
            h.setLastModified(((Date)map.get("modifiedDate")).getTime());
            h.setCacheControl( "no-cache, no-store, max-age=0, must-revalidate" );
			return new ResponseEntity<LookupRevisionEntries>(rc, h, HttpStatus.OK);

		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
						null, null, null);

			} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null, null,
						null, null);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null,
						null, null, null);
			}
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}

	}
	
	/**
	 * Lists the revisions of a lookup. Sort keys are read straight from the request's sortBy
	 * parameter rather than from a bound argument.
	 */
	@RequestMapping(value = "/{lookupId}/values/revisions", method = RequestMethod.GET, produces = {"application/json",
			"application/vnd.sas.collection+json"})
	@ResponseBody
	public ResponseEntity<?> getLookuprevisions( //
									@PathVariable("lookupId") Long lookupId, //
										@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
										@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
										@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

		boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		String accept = null;
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}
		try {
			// With sortBy, all revisions are fetched and sorted in memory, and the page is cut from
			// the sorted list. For example, start 10 and limit 10 gives items 10 to 19 in that order.
			List<SortKey> sortKeys = SortBy.parseSortKeys(request, "sortBy");
			// Sorting happens here only when at least one sort key is given. Without one, the
			// service pages the revisions itself.
			boolean sorted = sortKeys != null && sortKeys.size() > 0;
			// When sorted, the service is asked for everything (start 0, limit Integer.MAX_VALUE),
			// so the in-memory sort sees every revision before the page is cut.
			List<LookupRevision> revisions = sasBrmService.getLookupRevisions( lookupId, sorted ? 0L : start, sorted ? Integer.MAX_VALUE : limit);
			
			if (sorted) {
				// createComparator needs a non-empty key list, which the sorted flag guarantees at
				// this point.
				Collections.sort(revisions, createComparator(sortKeys));    
				// pageniationForList cuts the requested window out of the sorted list using the
				// client's start and limit.
				revisions = SasBrmServiceImpl.pageniationForList(revisions, start, limit);
			}
			
			// The count is the revision total from getLookupLoadCount and does not depend on the
			// page size, so the paging links can reach every revision.
			ResourceCollection<LookupRevision> rc = //
			new ResourceCollection<LookupRevision>( //
			        revisions, start, limit,
			        sasBrmService.getLookupLoadCount(lookupId), null, LOOKUPREVISION, "lookupRevisions");
			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ResourceCollection<?>>(rc, responseHeaders, HttpStatus.OK);

		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
						null, null, null);

			} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null, null,
						null, null);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null,
						null, null, null);
			}
			
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}
	}
	
	/**
	 * Reads the entries of the one revision named by lookupLoadId, paged and sorted by the
	 * service. HEAD runs the same path.
	 */
	@RequestMapping(value = "/{lookupId}/values/revisions/{lookupLoadId}", method = {
			RequestMethod.GET, RequestMethod.HEAD }, produces = { "application/json",
					"application/vnd.sas.collection+json" })
			@ResponseBody
			public ResponseEntity<?> getLookupValuesById(@PathVariable("lookupId") Long lookupId,
														 @PathVariable("lookupLoadId") Long lookupLoadId,
														 @RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
														 @RequestParam(value = "start", required = false, defaultValue = "0") Long start,
														 @RequestParam(value = "sortBy", required = false) String sortBy,
														 @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
				boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
				if (!hasCapability) {
					return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
							Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
				}
				String accept = null;
				if ((accept = validateVersion(headers, "1")) != null) {
					return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
				}
				try {

					// Unlike getLookupValues, no key/value renaming is done here; sortBy goes to
					// the parser exactly as sent.
					List<SortKey> sortKeys = SortBy.parseSortKeys(sortBy);
					
					// The map follows the same contract as in getLookupValues: "values", an
					// Integer "totalEntries" and a Date "modifiedDate".
					Map<String,Object> map  = (Map<String, Object>) sasBrmService.getLookupValues( lookupId, lookupLoadId, start,
							limit, sortKeys );
					List<LookupRevisionEntry> revisions = (List<LookupRevisionEntry>) map.get("values");
					ResourceCollection<LookupRevisionEntry> rc = new ResourceCollection<LookupRevisionEntry>(
							revisions, start, limit, Long.valueOf(((Integer) map.get("totalEntries")).intValue()), null,
							LOOKUPREVISION, "lookupRevisions");
					
					RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection",
							null);
					HttpHeaders h = new HttpHeaders();
		            h.setLastModified(((Date)map.get("modifiedDate")).getTime());
		            h.setCacheControl( "no-cache, no-store, max-age=0, must-revalidate" );
		          return new ResponseEntity<ResourceCollection<LookupRevisionEntry>>(rc, h, HttpStatus.OK);

				} catch (SASDecisionDataServiceException se) {
					if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
						return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
								null, null, null);

					} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
						return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null,
								null, null, null);
					} else {
						return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0,
								se.getMessage(), null, null, null, null);
					}
				} catch (Exception e) {
					return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
							Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

				}

			}

	/**
	 * Makes the revision given by the required revision query parameter the current one and
	 * answers 201 with no body. A request without that parameter is rejected by Spring before this
	 * method runs.
	 */
	@RequestMapping(value = "/{lookupId}/values/revisions/current", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> activateLookupValuesById(@PathVariable("lookupId") Long lookupId,
			@RequestParam(value = "revision") Long lookupLoadId) {
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateLookup");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			sasBrmService.activateLookupValueById(lookupId, lookupLoadId);
		
			return new ResponseEntity<>(HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
						null, null, null);
			}else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null,
						null, null, null);
			}
			else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0,
						se.getMessage(), null, null, null, null);
			}
		
		}
	}
	
	/**
	 * Uploads a new set of entries for a lookup through loadLookupValues and answers 201. The
	 * Location header is a link built from this request's URL, the same /values path that serves
	 * the current entries.
	 */
	@RequestMapping(value = "/{lookupId}/values", method = RequestMethod.POST, consumes = { "application/json",
	"application/vnd.sas.collection+json" })
	public ResponseEntity<?> createNewValues( //
			@RequestBody ResourceCollection<LookupRevisionEntry> revision, //
			@PathVariable("lookupId") Long lookupId, HttpServletRequest request) {
		try {
			final boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateLookup");
			if (!hasCapability) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			}

			// The size limit comes from the service handle's configuration and bounds how many
			// uploaded entries valiateLookupTable examines and keeps.
			int maxCount = SASServiceHandle.getBRMMaxLookupListSize();
			List<LookupRevisionEntry> items = revision.getItems();
			// Validation runs before any write, so an empty upload, a blank key, an over-long
			// value or a duplicate key stops the request before the service is called.
			List<LookupRevisionEntry> lookupValues =valiateLookupTable(items, maxCount);

			LookupLoadDTO lookupLoad = sasBrmService.loadLookupValues(lookupId, lookupValues);
			String url = request.getRequestURL().toString();
			String uri = RestUtils.getUriWithTrailingSlash();
			Link link = new Link(RequestMethod.GET.toString(), "currentValues", uri, url);
			HttpHeaders h = new HttpHeaders();
			// The Location header takes the href of the link built from the request URL and the
			// request URI with a trailing slash.
			h.add("location", link.getHref());
			// Last-Modified is the modification date of the load the service just created.
			h.setLastModified(lookupLoad.getLookupLoadModDttm().getTime());
			if (items.size() > maxCount) {
				throw new SASDecisionDataServiceException("Lookup.EntriesExceed.Message.fmt.txt", //
						new String[] { String.valueOf(maxCount) }, //
						29);
			}
			return new ResponseEntity<Void>(h, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
						null, null, null);

			} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null, null,
						null, null);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null,
						null, null, null);
			}
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}

	}

	/**
	 * Creates a new revision from the uploaded entries through createLookupValues. Unlike
	 * createNewValues, the Location ends with the new revision's load id: the request URL with a
	 * trailing slash plus the id, so load id 42 yields a Location ending in /42.
	 */
	@RequestMapping(value = "/{lookupId}/values/revisions", method = RequestMethod.POST, consumes = { "application/json",
	"application/vnd.sas.collection+json" })
	public ResponseEntity<?> createNewRevision( //
			@RequestBody ResourceCollection<LookupRevisionEntry> revision, //
			@PathVariable("lookupId") Long lookupId, HttpServletRequest request) {

		try {
			final boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateLookup");
			if (!hasCapability) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			}

			int maxCount = SASServiceHandle.getBRMMaxLookupListSize();
			// valiateLookupTable accepts items that are either LinkedHashMap or
			// LookupRevisionEntry, so the list is passed on as List<?>.
			List<?> items = revision.getItems();
			List<LookupRevisionEntry> lookupValues =valiateLookupTable(items, maxCount);

			LookupLoad lookupLoad = sasBrmService.createLookupValues(lookupId, lookupValues);
			String url = RestUtils.getUrlWithTrailingSlash() + (String.valueOf(lookupLoad.getLookupLoadSk()));
			String uri = RestUtils.getUriWithTrailingSlash() + (String.valueOf(lookupLoad.getLookupLoadSk()));
			Link link = new Link(RequestMethod.GET.toString(), "newRevision", uri, url);
			HttpHeaders h = new HttpHeaders();
			h.add("location", link.getHref());
			h.setLastModified(lookupLoad.getLookupLoadModDttm().getTime());
			if (items.size() > maxCount) {
				throw new SASDecisionDataServiceException("Lookup.EntriesExceed.Message.fmt.txt", //
						new String[] { String.valueOf(maxCount) }, //
						29);
			}
			return new ResponseEntity<Void>(h, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), null,
						null, null, null);

			} else if (se.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), null, null,
						null, null);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null,
						null, null, null);
			}
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

		}

	}
	/**
	 * Checks the uploaded items in order and returns new LookupRevisionEntry objects holding each
	 * key and value. At most maxCount items are taken: once entryCount passes maxCount the loop
	 * stops, so with maxCount 2 and three items only the first two are checked and returned.
	 * Positions in error messages are 1-based.
	 */
	private List<LookupRevisionEntry> valiateLookupTable( List<?> items, int maxCount) {
		int entryCount = 1;
		List<LookupRevisionEntry> lookupValues = new ArrayList<>();
		Set<String> keys = new HashSet<>();
		// An empty upload is rejected outright, so no load or revision is created from an empty
		// list.
		if (items.size() == 0) {
			throw new SASDecisionDataServiceException("Lookup.CreateRevisionError.Message.txt", //
					29);
			}
		
		String key = "";
		String value = "";
		// validating lookup table
		for (Object item : items) {

			// Map items are read through their "key" and "value" entries, and both are cast to
			// String, so a non-string value in a map throws ClassCastException and ends as a 500.
			if (item instanceof LinkedHashMap) {
				key = (String) ((LinkedHashMap) item).get("key");
				value = (String) ((LinkedHashMap) item).get("value");
				
			} else if (item instanceof LookupRevisionEntry) {
				key = ((LookupRevisionEntry) item).getKey();
				value = ((LookupRevisionEntry) item).getValue();
			}

			// The limit check comes after the item is read but before it is validated, so an item
			// past the limit is neither checked nor kept.
			if (entryCount > maxCount) {
				break;
			}
			// Keys are tested for blankness after trimming, so "  " fails at its position. A key
			// with surrounding spaces passes and is stored untrimmed.
			if ((null == key) || ("".equals(key.trim()))) {
				throw new SASDecisionDataServiceException( //
						"Lookup.Rest.UploadKeyError.Message.fmt.txt", //
						new String[] { String.valueOf(entryCount) }, //
						29);
			}

			// Null values are allowed. A value of 257 characters fails while exactly 256 passes,
			// and the message carries the position, the value itself and the limit.
			if (value != null && value.length() > 256) {
				throw new SASDecisionDataServiceException( //
						"Lookup.Rest.UploadCharactersLengthError.Message.fmt.txt", //
						new String[] { String.valueOf(entryCount), value, "256" }, //
						29);
			}
			// Duplicates are found by exact string equality, so "A" and "a" count as different
			// keys, and so do "A" and "A ".
			if (keys.contains(key)) {
				throw new SASDecisionDataServiceException( //
						"Lookup.Rest.UploadDuplicateKeyError.Message.fmt.txt", //
						new String[] { key }, //
						29);
			} else {
				keys.add(key);
			}
			// entryCount grows only after an item passes every check, so it always holds the
			// 1-based position of the next item.
			entryCount++;
			LookupRevisionEntry entry = new LookupRevisionEntry();
			entry.setKey(key);
			entry.setValue(value);
			lookupValues.add(entry);
		}
		return lookupValues;
	}
	/**
	 * Returns null when no Accept media type has a version parameter, or when every one equals
	 * requiredVersion. Otherwise it returns a formatted message naming the first mismatching media
	 * type and its version. For example, version=2 against required "1" yields a message, while a
	 * type with no version parameter is ignored.
	 */
	private static String validateVersion(@Nonnull HttpHeaders headers, @Nonnull String requiredVersion) {

		// get the accept header
		List<MediaType> accept = headers.getAccept();
		// A null accept list is treated as no version constraint.
		if (accept == null) {
			return null;
		}

		// is the "version" parameter exactly as expected?
		for (MediaType mediaType : accept) {
			String v = mediaType.getParameter("version");
			if (v != null && !requiredVersion.equals(v)) {
				return MessageFormat.format(Messages.getMessage("RestService.VersionError.Message.fmt.txt"),
						mediaType.toString(), v);
			}
		}
		return null;
	}

	/**
	 * Builds a CompoundComparator that applies the sort keys in order, each with its own
	 * direction, so later keys only break ties among earlier ones. The recognized names are id,
	 * status, modifiedBy, modifiedTimeStamp, createdBy and creationTimeStamp, and any other name
	 * is skipped. sortKeys must be non-empty because the last key is read first.
	 */
	private Comparator<? super LookupRevision> createComparator(List<SortKey> sortKeys) {
		CompoundComparator<LookupRevision> cc = new CompoundComparator<LookupRevision>();
		SortKey lastSortKey = sortKeys.get(sortKeys.size() - 1);
		// The last key's direction is used only by the fallback comparator added when none of the
		// names is recognized.
		boolean isAscending = lastSortKey.isAscending();
		Comparator<LookupRevision> c = null;
		// Create a compound comparator
		for (SortKey sortKey : sortKeys) {
			c = null;
			if (sortKey.getKeyName().equals("id")) {
				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						long sk1 = o1.getId();
						long sk2 = o2.getId();
						return (int) (sk1 - sk2);
					}

				};
			} else if (sortKey.getKeyName().equals("status")) {

				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						String status1 = o1.getStatus();
						String status2 = o2.getStatus();
						// Status uses plain String.compareTo, which orders by character code, so
						// uppercase letters sort before lowercase ones.
						return status1.compareTo(status2);
					}

				};
			}  else if (sortKey.getKeyName().equals("modifiedBy")) {
				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						String modifiedBy1 = o1.getModifiedBy();
						String modifiedBy2 = o2.getModifiedBy();
						// User names are compared through the collator from the collator factory
						// instead of String.compareTo, and a new collator is created for each
						// comparison.
						SASStringComparator comparator = SASCollatorFactory.createCollator();
						return comparator.compare(modifiedBy1, modifiedBy2);
					}
				};
			} else if (sortKey.getKeyName().equals("modifiedTimeStamp")) {
				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						// Both timestamps are converted by RestUtils.getRestFormatedDate and
						// compared as Dates, so the order is chronological.
						Date modifiedTimeStamp1 = //
								RestUtils.getRestFormatedDate(o1.getModifiedTimeStamp());

						Date modifiedTimeStamp2 = RestUtils.getRestFormatedDate(o2.getModifiedTimeStamp());

						return modifiedTimeStamp1.compareTo(modifiedTimeStamp2);
					}
				};
			} else if (sortKey.getKeyName().equals("createdBy")) {
				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						String createdBy1 = o1.getCreatedBy();
						String createdBy2 = o2.getCreatedBy();
						SASStringComparator comparator = SASCollatorFactory.createCollator();
						return comparator.compare(createdBy1,  createdBy2);
					}
				};
			} else if (sortKey.getKeyName().equals("creationTimeStamp")) {
				c = new Comparator<LookupRevision>() {
					public int compare(LookupRevision o1, LookupRevision o2) {
						Date creationTimeStamp1 = //
								RestUtils.getRestFormatedDate(o1.getCreationTimeStamp());

						Date creationTimeStamp2 = RestUtils.getRestFormatedDate(o2.getCreationTimeStamp());

						return creationTimeStamp1.compareTo(creationTimeStamp2);
					}
				};
			}
			if (c != null) {
				cc.addComparator(c, sortKey.isAscending());
			}
		}
		// When no key name matched, a comparator that returns 0 is added so the compound
		// comparator has a member. The sort then keeps the order the service returned, because
		// Collections.sort is stable.
		if (cc.getComparatorCount() == 0) {
			cc.addComparator(new Comparator<LookupRevision>() {
				public int compare(LookupRevision o1, LookupRevision o2) {
					return 0;
				}
			}, isAscending);
		}
		return cc;

	}
	/**
	 * Appends first, prev, next and last links to a BRMResourceCollection, based on its start,
	 * limit and count. Extra params come first in the query string, then limit, and
	 * RestUtils.addPagingLink receives a URL ending in "start=" together with each link's start
	 * value. For count 25, limit 10 and start 10, prev uses 0, next uses 20 because 20 < 25, and
	 * last uses 20 because the page count is ceil(2.5) = 3.
	 */
	public static void addPaginationLinks(String uri, BRMResourceCollection collection, //
			String mediaType, Map<String, String> params) {
		List<Link> links = collection.getLinks();
		Integer limit = collection.getLimit();
		Long start = collection.getStart();
		Long count = collection.getCount();

		StringBuffer requestParams = new StringBuffer();
		boolean first = true;
		// Params are appended without encoding, in the map's iteration order. The first one opens
		// the query with '?' and later ones follow with '&'.
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (first) {
					requestParams.append("?").append(key).append("=").append(value);
					first = false;
				} else {
					requestParams.append("&").append(key).append("=").append(value);
				}
			}
		}

		// first is still true only when no params were appended, and that decides whether limit
		// opens the query with '?' or continues it with '&'.
		if (first) {
			requestParams.append("?limit=").append(limit).append("&start=");
		} else {
			requestParams.append("&limit=").append(limit).append("&start=");
		}

		long newStart = 0;
		RestUtils.addPagingLink(links, "first", mediaType,
				uri + requestParams.toString(), newStart);

		// Prev link
		if (start > 0) {
			// The prev link steps back one page but never below 0, so start 5 with limit 10 gives
			// a prev start of 0.
			newStart = Math.max(0, start - (int) limit);
			RestUtils.addPagingLink(links, "prev", mediaType,
					uri + requestParams, newStart);
		}

		// Next Link
		if (start + ((int) limit) < count) {
			newStart = start + ((int) limit);
			RestUtils.addPagingLink(links, "next", mediaType,
					uri + requestParams, newStart);
		}

		// Last Link
		int pageCount = (int) Math.ceil((double)count / (int) limit);
		newStart = Math.max(0, (pageCount - 1) * (int) limit);
		RestUtils.addPagingLink(links, "last", mediaType,
				uri + requestParams, newStart);

		collection.setLinks(links);

	}
	
	/**
	 * Wraps the RestUtils header parser and turns a missing If-Unmodified-Since header into a
	 * service exception with error code 3, so an update never reaches the service without a
	 * precondition date.
	 */
	private Date processIfUnmodifiedSinceHeader( HttpHeaders headers ) throws RestException
    {
        Date unmodifiedDate = RestUtils.processIfUnmodifiedSinceHeader( headers  );
        
        if( unmodifiedDate == null ) {
            throw new SASDecisionDataServiceException( //
                    "Missing.If.Unmodified.Header.txt", 3 );
        }
        return unmodifiedDate;
    }
}
