/*
 * Serves lookup tables over REST under /lookups. It lists and pages lookups; reads, updates and
 * deletes a single lookup; and reads, uploads, lists, sorts and activates revisions of a lookup's
 * key/value entries. Most handlers follow one pattern: reads first check the Accept version, and
 * writes first check a capability. The handler then calls the injected sasBrmService, wraps the
 * result with paging links and cache or Last-Modified headers, and maps
 * SASDecisionDataServiceException codes to HTTP statuses, mostly 9 to 404, 17 to 403 and anything
 * else to 400. Uploaded entries pass through valiateLookupTable before the service sees them.
 * Sorted revision lists are fetched whole, ordered by createComparator and paged in memory.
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
 * Every handler path below is relative to /lookups. The only instance state is the injected
 * service, so handlers share nothing per request.
 */
@RequestMapping("/lookups")
@Controller
public class LookupController extends BaseMetadataController {

	static final Logger log = Logger.getLogger(LookupController.class);

	/**
	 * Accept strings built from a generic and a specific media type. They are handed to the
	 * collection constructors so clients see which item types a collection holds. LOOKUPREVISION
	 * is also used for the entry collection returned by getLookupValuesById.
	 */
	public static final String LOOKUP_MEDIA_TYPES = ResourceCollection.accepts(new String[] { "application/json",
			"application/vnd.sas.businessrules.lookup+json" });

	public static final String LOOKUPREVISIONENTRY = ResourceCollection.accepts(new String[] { "application/json",
			"application/vnd.sas.businessrules.lookup.revision.entry+json" });

	public static final String LOOKUPREVISION = ResourceCollection.accepts(new String[] { "application/json",
			"application/vnd.sas.businessrules.lookup.revision+json" });

	/**
	 * Single backend for all lookup reads, writes, counts and capability checks in this
	 * controller.
	 */
	@Autowired
	private SasBrmService sasBrmService;

	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = { "application/json",
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getLookups(
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
		// Paging is done by the service, and the total for the links comes from a separate
		// getLookupCount call. Here every SASDecisionDataServiceException becomes 400, whatever
		// its error code.
		try {
			// List of folderObjects
			List<Lookup> folderObjects = sasBrmService.getLookups(start, limit);

			// Create ResourceCollection to return
			ResourceCollection<Lookup> rc = new ResourceCollection<Lookup>(folderObjects, start, limit,
					sasBrmService.getLookupCount(),/* totalCount= */null, LOOKUP_MEDIA_TYPES, "lookups");

			// This collection is a plain ResourceCollection, so it goes through
			// RestUtils.addPaginationLinks rather than the local addPaginationLinks, which takes
			// BRMResourceCollection.
			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", /* alternateLinks= */null);
			HttpHeaders responseHeaders = new HttpHeaders();
			// The listing is marked uncacheable so clients re-read it after any change.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ResourceCollection<Lookup>>(rc, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}
	}

	@RequestMapping(value = "/{lookupId}", method = { RequestMethod.GET,
			RequestMethod.HEAD }, produces = { "application/json", "application/vnd.sas.businessrules.lookup+json" })
	@ResponseBody
	public ResponseEntity<?> getLookupById(@PathVariable("lookupId") Long lookupId,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

		// version number to check for
		String accept = null;
		// The version check runs before the try block. A client that asks for a version other than
		// 1 gets 406 without the service ever being called.
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}

		try {
			// The mapping accepts both GET and HEAD, so both end up in this lookup.
			Lookup lookup = sasBrmService.getLookupById(lookupId);
			HttpHeaders responseHeaders = new HttpHeaders();
			// Last-Modified is derived by parsing the lookup's modifiedTimeStamp string through
			// RestUtils.getRestFormatedDate and taking its epoch milliseconds.
			responseHeaders.setLastModified(RestUtils.getRestFormatedDate(lookup.getModifiedTimeStamp()).getTime());
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<Lookup>(lookup, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			// Error code 9 gives 404 and 17 gives 403. Any other code falls through to 400 below.
			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}

	}

	@RequestMapping(value = "/{lookupId}", method = RequestMethod.PUT, consumes = { "application/json",
			"application/vnd.sas.businessrules.lookup+json" })
	@ResponseBody
	public ResponseEntity<?> updateLookupById(@PathVariable("lookupId") Long lookupId,
			@RequestBody Lookup lookupForUpdate, @RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		try {
			// The capability check comes before any header parsing. A caller without
			// BRMCreateUpdateLookup gets 403 even if the request is otherwise malformed.
			if (!sasBrmService.hasCapability("BRMCreateUpdateLookup")) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), /* moreInfo= */null, /* type= */null,
						/* details= */null, /* links= */null);
			}
			// An If-Unmodified-Since date is required. Its absence throws code 3, which the
			// handler turns into 412 below. The date is passed to the service with the update.
			Date date = processIfUnmodifiedSinceHeader(headers);
			Lookup lookup = sasBrmService.updateLookupById(lookupId, lookupForUpdate, date);

			HttpHeaders h = new HttpHeaders();
			// The returned lookup's new modified time becomes Last-Modified, so a client can send
			// it back as If-Unmodified-Since on its next update.
			h.setLastModified(RestUtils.getRestFormatedDate(lookup.getModifiedTimeStamp()).getTime());
			return new ResponseEntity<Lookup>(lookup, h, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			// Code 3 covers both a missing If-Unmodified-Since header, raised in
			// processIfUnmodifiedSinceHeader, and whatever the service raises with that code.
			if (se.getErrorcode() == 3 /* precondition failed */) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.PRECONDITION_FAILED, 0, se.getMessage(),
						/* moreInfo= */null, /* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (RestException e) {
			// RestException carries its own error body, which RestUtils turns into the response
			// instead of one of the fixed statuses above.
			return RestUtils.newErrorResponseEntity(request, headers, e.getError());
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}
	}

	@RequestMapping(value = "/{lookupId}", method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<?> deleteLookupById(@PathVariable("lookupId") Long lookupId) {
		try {
			// Delete needs the separate BRMDeleteLookup capability, not the create/update one.
			if (!sasBrmService.hasCapability("BRMDeleteLookup")) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), /* moreInfo= */null, /* type= */null,
						/* details= */null, /* links= */null);
			}

			sasBrmService.deleteLookupById(lookupId);

			// A successful delete returns 204 with no body.
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		} catch (SASDecisionDataServiceException se) {

			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}
	}

	/**
	 * Both paths reach the same handler, so /values and /values/revisions/current return the same
	 * active entries.
	 */
	@RequestMapping(value = { "/{lookupId}/values",
			"/{lookupId}/values/revisions/current" }, method = { RequestMethod.GET,
					RequestMethod.HEAD }, produces = { "application/json", "application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getLookupValues(@PathVariable("lookupId") Long lookupId,
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

		// version number to check for
		String accept = null;
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}

		try {
			// The service returns an untyped map. The code relies on three keys: "values" (a list
			// of entries), "totalEntries" (an Integer) and "modifiedDate" (a Date). A different
			// type under any key fails the casts and ends as 500.
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) sasBrmService.getActiveLookupTable(lookupId, start, limit);
			@SuppressWarnings("unchecked")
			List<LookupRevisionEntry> lookupValues = (List<LookupRevisionEntry>) map.get("values");

			// For the paging total, the Integer count is widened to long. For example,
			// totalEntries 45 with start 20 and limit 10 yields next and last links at start 30
			// and 40.
			LookupRevisionEntries rc = new LookupRevisionEntries(lookupValues, start, limit,
					((Integer) map.get("totalEntries")).longValue(), /* totalCount= */null,
					LOOKUPREVISIONENTRY);

			// pagination links
			addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);

			HttpHeaders h = new HttpHeaders();
			// Last-Modified comes from the active revision's modified date, not from the lookup
			// itself.
			h.setLastModified(((Date) map.get("modifiedDate")).getTime());
			h.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<LookupRevisionEntries>(rc, h, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}

	}

	@RequestMapping(value = "/{lookupId}/values/revisions", method = RequestMethod.GET, produces = {
			"application/json", "application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getLookuprevisions(@PathVariable("lookupId") Long lookupId,
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

		// version number to check for
		String accept = null;
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}

		try {
			// Sort keys come from the sortBy request parameter. No keys, or an empty list, means
			// the service order is kept.
			List<SortKey> sortKeys = SortBy.parseSortKeys(request, "sortBy");
			boolean sorted = sortKeys != null && sortKeys.size() > 0;
			// When sorting, every revision is fetched from offset 0 with Integer.MAX_VALUE as the
			// limit. Paging before sorting would order only one page. For example, start 10 and
			// limit 5 fetch everything, sort it, and then keep items 10 to 14.
			List<LookupRevision> revisions = sasBrmService.getLookupRevisions(lookupId, sorted ? 0L : start, sorted ? Integer.MAX_VALUE : limit);
			if (sorted) {
				Collections.sort(revisions, createComparator(sortKeys));
				// The slice is taken after sorting, so start and limit refer to positions in the
				// sorted list.
				revisions = SasBrmServiceImpl.pageniationForList(revisions, start, limit);
			}

			// The total comes from getLookupLoadCount, not from the list size, so it is also
			// correct when the service paged the list itself.
			ResourceCollection<LookupRevision> rc = new ResourceCollection<LookupRevision>(revisions, start, limit,
					sasBrmService.getLookupLoadCount(lookupId), /* totalCount= */null, LOOKUPREVISION,
					"lookupRevisions");

			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", /* alternateLinks= */null);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ResourceCollection<LookupRevision>>(rc, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}

	}

	@RequestMapping(value = "/{lookupId}/values/revisions/{lookupLoadId}", method = { RequestMethod.GET,
			RequestMethod.HEAD }, produces = { "application/json", "application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getLookupValuesById(@PathVariable("lookupId") Long lookupId,
			@PathVariable("lookupLoadId") Long lookupLoadId,
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {

		// version number to check for
		String accept = null;
		if ((accept = validateVersion(headers, "1")) != null) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_ACCEPTABLE, 0, accept);
		}

		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) sasBrmService.getLookupValues(lookupId, lookupLoadId, start, limit);
			@SuppressWarnings("unchecked")
			List<LookupRevisionEntry> revisions = (List<LookupRevisionEntry>) map.get("values");

			// A plain ResourceCollection is used here, so the shared RestUtils paging applies,
			// unlike the current-values handler.
			ResourceCollection<LookupRevisionEntry> rc = new ResourceCollection<LookupRevisionEntry>(revisions, start,
					limit, ((Integer) map.get("totalEntries")).longValue(), /* totalCount= */null, LOOKUPREVISION,
					"lookupRevisions");

			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", /* alternateLinks= */null);
			HttpHeaders h = new HttpHeaders();
			h.setLastModified(((Date) map.get("modifiedDate")).getTime());
			h.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ResourceCollection<LookupRevisionEntry>>(rc, h, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
					/* moreInfo= */null, /* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}

	}

	/**
	 * Activation makes the revision given by the required revision parameter the current one, and
	 * returns 201 with no body.
	 */
	@RequestMapping(value = "/{lookupId}/values/revisions/current", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<?> activateLookupValuesById(@PathVariable("lookupId") Long lookupId,
			@RequestParam(value = "revision") Long LookupLoadId) {
		try {
			// Only SASDecisionDataServiceException is mapped here, using the same 9 to 404 and 17
			// to 403 scheme with 400 for other codes.
			sasBrmService.activateLookupValueById(lookupId, LookupLoadId);
			return new ResponseEntity<>(HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {

			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(),
					/* moreInfo= */null, /* type= */null, /* details= */null, /* links= */null);
		}
	}

	@RequestMapping(value = "/{lookupId}/values", method = RequestMethod.POST, consumes = {
	"application/json", "application/vnd.sas.collection+json" })
	public ResponseEntity<?> createNewValues(@RequestBody ResourceCollection<LookupRevisionEntry> revision,
			@PathVariable("lookupId") Long lookupId, HttpServletRequest request) {
		try {
			if (!sasBrmService.hasCapability("BRMCreateUpdateLookup")) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), /* moreInfo= */null, /* type= */null,
						/* details= */null, /* links= */null);
			}

			// The body is read as a ResourceCollection, and its items are checked by
			// valiateLookupTable before anything is loaded.
			List<LookupRevisionEntry> items = revision.getItems();
			List<LookupRevisionEntry> lookupValues = valiateLookupTable(items);
			// The service records the entries as a load of this lookup and returns a DTO whose
			// modified time feeds Last-Modified.
			LookupLoadDTO lookupLoad = sasBrmService.loadLookupValues(lookupId, lookupValues);

			// The Location header takes the href of a GET link named currentValues, built from the
			// request URL and the trailing-slash URI.
			String url = request.getRequestURL().toString();
			String uri = RestUtils.getUriWithTrailingSlash();
			Link link = new Link(RequestMethod.GET.toString(), "currentValues", uri, url);

			HttpHeaders h = new HttpHeaders();
			h.add("location", link.getHref());
			h.setLastModified(lookupLoad.getLookupLoadModDttm().getTime());
			// Returns 201 with headers only and no body.
			return new ResponseEntity<Void>(h, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {

			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}
	}

	@RequestMapping(value = "/{lookupId}/values/revisions", method = RequestMethod.POST, consumes = {
			"application/json", "application/vnd.sas.collection+json" })
	public ResponseEntity<?> createNewRevision(@RequestBody ResourceCollection<LookupRevisionEntry> revision,
			@PathVariable("lookupId") Long lookupId, HttpServletRequest request) {
		try {
			if (!sasBrmService.hasCapability("BRMCreateUpdateLookup")) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"), /* moreInfo= */null, /* type= */null,
						/* details= */null, /* links= */null);
			}

			// Items are taken as an untyped list because JSON items may arrive as maps instead of
			// entry objects. valiateLookupTable handles both forms.
			List<?> items = revision.getItems();
			List<LookupRevisionEntry> lookupValues = valiateLookupTable(items);
			LookupLoad lookupLoad = sasBrmService.createLookupValues(lookupId, lookupValues);
			// The new load's surrogate key is appended to the trailing-slash URL and URI, so
			// Location points at the new revision under /values/revisions.
			String url = RestUtils.getUrlWithTrailingSlash() + lookupLoad.getLookupLoadSk();
			String uri = RestUtils.getUriWithTrailingSlash() + lookupLoad.getLookupLoadSk();
			Link link = new Link(RequestMethod.GET.toString(), "newRevision", uri, url);

			HttpHeaders h = new HttpHeaders();
			h.add("location", link.getHref());
			h.setLastModified(lookupLoad.getLookupLoadModDttm().getTime());
			return new ResponseEntity<Void>(h, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			if (se.getErrorcode() == 9) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			} else if (se.getErrorcode() == 17) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, se.getMessage(), /* moreInfo= */null,
						/* type= */null, /* details= */null, /* links= */null);
			}
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), /* moreInfo= */null,
					/* type= */null, /* details= */null, /* links= */null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), /* moreInfo= */null, /* type= */null,
					/* details= */null, /* links= */null);
		}
	}

	/**
	 * Checks uploaded items in order and returns fresh LookupRevisionEntry objects holding only
	 * each key and value. The first rule broken throws SASDecisionDataServiceException with code
	 * 29, which the callers turn into 400. Because the method has no throws clause, the exception
	 * is unchecked.
	 */
	@SuppressWarnings("rawtypes")
	private List<LookupRevisionEntry> valiateLookupTable(List<?> items) {
		LookupRevisionEntry entry;
		// entryCount is the 1-based position of the item being checked, because it only advances
		// when an item is accepted. A blank key in the third item therefore reports "3".
		int entryCount = 1;
		String key = "";
		String value = "";
		List<LookupRevisionEntry> lookupValues = new ArrayList<>();
		Set<String> keys = new HashSet<>();

		// An empty upload is rejected before the loop, so a revision always holds at least one
		// entry.
		if (items.size() == 0) {
			throw new SASDecisionDataServiceException("Lookup.CreateRevisionError.Message.txt", 29);
		}

		for (Object item : items) {
			// Items deserialized from JSON into an untyped list arrive as LinkedHashMap. Items
			// already typed arrive as LookupRevisionEntry. Both are read into key and value.
			if (item instanceof LinkedHashMap) {
				key = (String) ((LinkedHashMap) item).get("key");
				value = (String) ((LinkedHashMap) item).get("value");
			} else if (item instanceof LookupRevisionEntry) {
				key = ((LookupRevisionEntry) item).getKey();
				value = ((LookupRevisionEntry) item).getValue();
			}

			// The limit is checked before the item is accepted. After 5000 accepted items,
			// entryCount is 5001, so the 5001st item throws.
			if (entryCount > 5000) {
				throw new SASDecisionDataServiceException("Lookup.Rest.UploadMaxEntry.Message.txt", 29);

			} else if (null == key || "".equals(key.trim())) {
				throw new SASDecisionDataServiceException("Lookup.Rest.UploadKeyError.Message.fmt.txt",
						new String[] { String.valueOf(entryCount) }, 29);

			} else if (value != null && value.length() > 256) {
				throw new SASDecisionDataServiceException("Lookup.Rest.UploadCharactersLengthError.Message.fmt.txt",
						new String[] { String.valueOf(entryCount), value, "256" }, 29);

			} else if (keys.contains(key)) {
				throw new SASDecisionDataServiceException("Lookup.Rest.UploadDuplicateKeyError.Message.fmt.txt",
						new String[] { key }, 29);
			} else {
				keys.add(key);
				entryCount++;
				entry = new LookupRevisionEntry();
				entry.setKey(key);
				entry.setValue(value);

				lookupValues.add(entry);
			}
		}
		return lookupValues;
	}

	/**
	 * Checks that the media type parameter "version" = required version
	 * 
	 */
	private static String validateVersion(@Nonnull HttpHeaders headers, @Nonnull String requiredVersion) {
		// A header with no Accept media types passes the check.
		List<MediaType> accept = headers.getAccept();
		if (accept == null) {
			return null;
		}
		// Returns the message for the first Accept type whose version parameter differs from
		// requiredVersion. Types with no version parameter are accepted, so a plain
		// application/json always passes.
		for (MediaType mediaType : accept) {
			String v = mediaType.getParameter("version");
			if (v != null && !requiredVersion.equals(v)) {
				return MessageFormat.format(Messages.getMessage("RestService.VersionError.Message.fmt.txt"), mediaType.toString(),
						v);
			}
		}
		return null;
	}

	/**
	 * Builds a Spring CompoundComparator that applies the sort keys in the order given, with later
	 * keys only breaking ties. Each key contributes its own direction through addComparator.
	 */
	private Comparator<? super LookupRevision> createComparator(List<SortKey> sortKeys) {

		CompoundComparator<LookupRevision> cc = new CompoundComparator<>();
		// The last key's direction is used only for the fallback comparator added when no key name
		// matched.
		SortKey lastSortKey = sortKeys.get(sortKeys.size() - 1);
		boolean isAscending = lastSortKey.isAscending();
		Comparator<LookupRevision> c = null;
		for (SortKey sortKey : sortKeys) {
			c = null;
			// Only id, status, modifiedBy, modifiedTimeStamp, createdBy and creationTimeStamp are
			// known. Any other key name leaves c null and is skipped.
			if (sortKey.getKeyName().equals("id")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						long sk1 = o1.getId();
						long sk2 = o2.getId();

						return (int) (sk1 - sk2);
					}
				};
			} else if (sortKey.getKeyName().equals("status")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						String status1 = o1.getStatus();
						String status2 = o2.getStatus();

						return status1.compareTo(status2);

					}
				};
			} else if (sortKey.getKeyName().equals("modifiedBy")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						String modifiedBy1 = o1.getModifiedBy();
						String modifiedBy2 = o2.getModifiedBy();
						// modifiedBy and createdBy are compared with a collator from
						// SASCollatorFactory rather than String.compareTo. A new collator is
						// created for each comparison.
						SASStringComparator comparator = SASCollatorFactory.createCollator();
						return comparator.compare(modifiedBy1, modifiedBy2);
					}
				};
			} else if (sortKey.getKeyName().equals("modifiedTimeStamp")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						// Timestamps are stored as strings, so they are parsed to Date before
						// comparison. Ordering is therefore chronological, not lexical.
						Date modifiedTimeStamp1 = RestUtils.getRestFormatedDate(o1.getModifiedTimeStamp());
						Date modifiedTimeStamp2 = RestUtils.getRestFormatedDate(o2.getModifiedTimeStamp());
						return modifiedTimeStamp1.compareTo(modifiedTimeStamp2);
					}
				};
			} else if (sortKey.getKeyName().equals("createdBy")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						String createdBy1 = o1.getCreatedBy();
						String createdBy2 = o2.getCreatedBy();
						SASStringComparator comparator = SASCollatorFactory.createCollator();
						return comparator.compare(createdBy1, createdBy2);
					}
				};
			} else if (sortKey.getKeyName().equals("creationTimeStamp")) {
				c = new Comparator<LookupRevision>() {
					@Override
					public int compare(LookupRevision o1, LookupRevision o2) {
						Date creationTimeStamp1 = RestUtils.getRestFormatedDate(o1.getCreationTimeStamp());
						Date creationTimeStamp2 = RestUtils.getRestFormatedDate(o2.getCreationTimeStamp());
						return creationTimeStamp1.compareTo(creationTimeStamp2);
					}
				};
			}
			if (c != null) {
				cc.addComparator(c, sortKey.isAscending());
			}
		}
		// When no key was recognised, a comparator that treats all revisions as equal is added.
		// Since Collections.sort is stable, the service order is kept.
		if (cc.getComparatorCount() == 0) {
			cc.addComparator(new Comparator<LookupRevision>() {
				@Override
				public int compare(LookupRevision o1, LookupRevision o2) {
					return 0;
				}
			}, isAscending);
		}
		return cc;
	}

	/**
	 * Adds first, prev, next and last links to a BRMResourceCollection. Each link shares a query
	 * string that ends in start=, and the computed offset is handed to RestUtils.addPagingLink.
	 * Any extra params come first and their values are appended unencoded.
	 */
	public static void addPaginationLinks(String uri, BRMResourceCollection collection, String mediaType,
			Map<String, String> params) {

		List<Link> links = collection.getLinks();
		Integer limit = collection.getLimit();
		Long start = collection.getStart();
		Long count = collection.getCount();
		StringBuffer requestParams = new StringBuffer();
		boolean first = true;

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

		// If params added no "?" yet, the limit and start parameters open the query string.
		// Otherwise they are joined with "&".
		if (first) {
			requestParams.append("?limit=").append(limit).append("&start=");

		} else {
			requestParams.append("&limit=").append(limit).append("&start=");
		}

		// The first link always starts at offset 0.
		long newStart = 0;

		// Add first paging link
		RestUtils.addPagingLink(links, "first", mediaType, uri + requestParams.toString(), newStart);

		// prev is added only when start is past 0, and it never goes below 0. For example, start 5
		// with limit 10 gives prev at 0.
		if (start > 0) {
			// Add prev paging link
			newStart = Math.max(0, start - limit);

			RestUtils.addPagingLink(links, "prev", mediaType, uri + requestParams, newStart);
		}

		// next is added only when a further item exists. With start 20, limit 10 and count 45,
		// next is at 30. With count 30, no next link is added.
		if (start + limit < count) {
			// Add next paging link
			newStart = start + limit;
			RestUtils.addPagingLink(links, "next", mediaType, uri + requestParams, newStart);
		}

		// Add last paging link
		int pageCount = (int) Math.ceil((double) count / limit);
		newStart = Math.max(0, (pageCount - 1) * limit);
		RestUtils.addPagingLink(links, "last", mediaType, uri + requestParams, newStart);

		// Add paging links to the resource collection
		collection.setLinks(links);
	}

	/**
	 * Parses the value of the If-Unmodified-Since header and returns it as a Date.
	 * An exception is thrown if the If-Unmodified-Since header is missing or badly
	 * formatted.
	 */
	private Date processIfUnmodifiedSinceHeader(HttpHeaders headers) throws RestException {
		// RestUtils parses the header and may itself throw RestException for a badly formatted
		// value. That exception reaches updateLookupById's RestException handler.
		Date unmodifiedDate = RestUtils.processIfUnmodifiedSinceHeader(headers);

		if (unmodifiedDate == null) {
			// A missing header is raised with code 3, so updateLookupById answers 412 rather than
			// 400.
			throw new SASDecisionDataServiceException("Missing.If.Unmodified.Header.txt", 3);
		}
		return unmodifiedDate;
	}
}
