/*
 * Spring MVC controller for HTTP requests under /ruleSets: rule sets, the rules inside them, the
 * order in which those rules run, and numbered revisions of a rule set with their own rules and
 * order. Every handler first asks sasBrmService.hasCapability for a named capability and returns
 * 403 with a localized message if it is missing. It then delegates to sasBrmService, or to
 * sASDecisionDataService for the version timestamp and the expanded revision view. Results are
 * wrapped in a ResponseEntity that usually carries Last-Modified from the object's modified
 * timestamp, and read responses also send no-cache headers. Service exceptions become 404, 403,
 * 412 or 400 depending on their error code, and other exceptions mostly become 500. The controller
 * keeps no per-request state beyond the two injected services, so handlers need no call order
 * among themselves.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.rest.api.Errors;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.rest.api.RuleSet;
import com.ralnoro.brm.rest.api.RuleSetWithRules;
import com.ralnoro.brm.rest.api.Selection;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;
import com.ralnoro.dcm.services.common.util.RestUtils;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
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

/**
 * API for rule sets.
 */
@RequestMapping(value = "/ruleSets")
@Controller
public class RuleSetController {
	/**
	 * Shared log4j logger; handlers log each service exception at error level with its stack trace
	 * before turning it into a response.
	 */
	static final Logger log = Logger.getLogger(RuleSetController.class);

	/**
	 * Accept value built by ResourceCollection.accepts from the plain JSON type and the collection
	 * JSON type; it is a public constant and is not referenced by the handlers in this class.
	 */
	public static final String RULES_MEDIA_TYPES = ResourceCollection
			.accepts("application/json", "application/vnd.sas.collection+json");
	/**
	 * Keeps its own trailing semicolon, so anything that appends it must not add another.
	 */
	public static final String CHARSET_PARAMETER = "charset=\"utf-8\";";
	public static final String MEDIA_TYPE_TEXT_CSV = "text/csv";
	/**
	 * Evaluates to text/csv; charset="utf-8"; with a single space after the first semicolon and
	 * the trailing semicolon carried over from CHARSET_PARAMETER.
	 */
	public static final String MEDIA_TYPE_TEXT_CSV_WITH_CHARSET = MEDIA_TYPE_TEXT_CSV + "; " + CHARSET_PARAMETER;

	/**
	 * Remote service behind every handler: it answers the capability checks and performs nearly
	 * all reads and writes of rule sets, rules, execution orders and revisions.
	 */
	@Autowired
	private SasBrmService sasBrmService;

	/**
	 * Used at only two points: reading the latest version's modification time for the
	 * optimistic-lock check in updateRuleSet, and returning the expanded revision DTO in
	 * getRuleSetRevision.
	 */
	@Autowired
	private SASDecisionDataService sASDecisionDataService;

	/** application/vnd.sas.brm.rule.set+json **/
	public static final String RULESET_MEDIA_TYPES = ResourceCollection
			.accepts("application/json", "application/vnd.sas.brm.rule.set+json");

	/**
	 * 
	 * @param name
	 * @param vocabularyName
	 * @param termNameReference
	 * @param termReferenceType
	 * @param start
	 * @param limit
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.collection", "application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getRuleSets(@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "vocabularyName", required = false) String vocabularyName,
			@RequestParam(value = "termNameReference", required = false) String termNameReference,
			@RequestParam(value = "termReferenceType", required = false) String termReferenceType,
			@RequestParam(value = "start", defaultValue = "0", required = false) Long start,
			@RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit,
			@RequestHeader("Accept") HttpHeaders headers) {
		// Start time for the elapsed-time debug line written in the finally block, which runs on
		// every return path, including the error responses.
		long time1 = System.currentTimeMillis();
		//need module for BRM usage
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		// Listing needs the read capability DMUseDecisionRulePlugin, the same one used by the
		// other read handlers and by rule validation.
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		ResourceCollection<RuleSet> rulesets = null;
		try {
			// find rule sets
			Map<String, String> params = new HashMap<String, String>();
			// All four filters go into the map even when the request omitted them, so the service
			// receives null values for absent filters rather than missing keys.
			params.put("name", name);
			params.put("vocabularyName", vocabularyName);
			params.put("termNameReference", termNameReference);
			params.put("termReferenceType", termReferenceType);
			// Paging values reach the service unchanged; start defaults to 0 and limit to 10
			// through the request-parameter defaults, so neither is null here.
			rulesets = sasBrmService.getRuleSets(start, limit, true, params);

			// A null collection from the service is answered with 204 and no body, not with an
			// empty collection.
			if (rulesets == null) {
				return new ResponseEntity<Object>(HttpStatus.NO_CONTENT);
			}

			HttpHeaders responseHeaders = new HttpHeaders();
			// Forbids caching so clients re-fetch the list after rule sets change.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

			ResponseEntity<ResourceCollection<RuleSet>> body = new ResponseEntity<ResourceCollection<RuleSet>>(
					rulesets, responseHeaders, HttpStatus.OK);
			return body;

		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Error mapping used here: OBJECT_NOT_FOUND gives 404 and every other service error
			// code gives 400; unlike most handlers below, NO_PERMISSION is not singled out and so
			// also yields 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Unexpected exceptions are answered with a fixed localized internal-error message, so
			// the exception text is not returned to the client.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		} finally {
			// Elapsed time is logged both in milliseconds and in whole seconds by integer
			// division; for example 2500 ms logs Time:2500 and second:2, and anything under 1000
			// ms logs second:0.
			long time2 = System.currentTimeMillis();
			log.debug(".........getRuleSets........| Time:" + (time2 - time1) + " |second:" + (time2 - time1) / 1000);
		}
	}

	/**
	 * 
	 * @param rs
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.brm.rule.set+json", "application/vnd.sas.brm.rule.set+json;version=1" }, produces = {
					MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1" })
	@ResponseBody
	public ResponseEntity<?> createRuleSet(@RequestBody RuleSet rs, @RequestHeader("Accept") HttpHeaders headers) {
		// Creating a rule set needs BRMCreateUpdateRuleSet, the capability shared by most write
		// handlers, including rule deletion and revision creation.
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			// The request body is replaced by the object the service returns, so the response
			// reflects what was stored, including its generated links and timestamp.
			rs = sasBrmService.createRuleSet(rs);

			// getRestFormatedDate turns the returned modified timestamp into a Date whose epoch
			// milliseconds become the Last-Modified header.
			long lastModifiedTime = RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime();
			HttpHeaders header = new HttpHeaders();
			// set http header location with href
			header.add("location", rs.getLinks().get(0).getHref());
			header.setLastModified(lastModifiedTime);
			// 201 Created with the stored rule set as the body.
			return new ResponseEntity<RuleSet>(rs, header, HttpStatus.CREATED);

		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Same status mapping as getRuleSets: only OBJECT_NOT_FOUND is given its own status
			// (404), everything else from the service is 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Any other failure, including a missing link or an unparsable timestamp from the
			// steps above, becomes 500 with the generic message.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * 
	 * @param ruleSetId
	 * @param expand
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = { RequestMethod.GET,
			RequestMethod.HEAD }, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1" })
	@ResponseBody
	public ResponseEntity<?> getRuleSet(@PathVariable("id") Long ruleSetId,
			@RequestParam(value = "expand", defaultValue = "false", required = false) boolean expand,
			@RequestHeader("Accept") HttpHeaders headers) {

		// Reading a single rule set needs only the read capability, and the same check covers HEAD
		// requests on this path.
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			HttpHeaders header = new HttpHeaders();
			// The no-cache directive is set before branching so both the plain and the expanded
			// responses carry it.
			header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			// expand=false returns the rule set alone; expand=true returns RuleSetWithRules, which
			// also holds its rules, in one response.
			if (expand == false) {
				RuleSet ret = null;
				ret = sasBrmService.getRuleSet(ruleSetId);
				long lastModifiedTime = RestUtils.getRestFormatedDate(ret.getModifiedTimeStamp()).getTime();
				header.setLastModified(lastModifiedTime);
				return new ResponseEntity<RuleSet>(ret, header, HttpStatus.OK);
			} else {
				// Both branches derive Last-Modified the same way, from the returned object's
				// modified timestamp.
				RuleSetWithRules ret = sasBrmService.getRuleSetWithRules(ruleSetId);
				long lastModifiedTime = RestUtils.getRestFormatedDate(ret.getModifiedTimeStamp()).getTime();
				header.setLastModified(lastModifiedTime);
				return new ResponseEntity<RuleSetWithRules>(ret, header, HttpStatus.OK);
			}

		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Error code to status: OBJECT_NOT_FOUND gives 404, NO_PERMISSION gives 403, and any
			// other service code gives 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Failures outside the service exception type, such as a timestamp that cannot be
			// parsed, produce 500.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * 
	 * @param ruleSetId
	 * @param rs
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.brm.rule.set+json", "application/vnd.sas.brm.rule.set+json;version=1" }, produces = {
					MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1" })
	@ResponseBody
	public ResponseEntity<?> updateRuleSet(@PathVariable("id") Long ruleSetId, @RequestBody RuleSetWithRules rs,
			@RequestParam(value = "expand", defaultValue = "false", required = false) boolean expand,
			@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
		// Updating a rule set requires BRMCreateUpdateRuleSet; the If-Unmodified-Since header read
		// at the start of the try block supplies the date used for the optimistic-lock comparison
		// and passed to the service.
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			// Check to see if this rule set has been modified by someone
			// else(ui or V2 REST API)
			Date date = RestUtils.processIfUnmodifiedSinceHeader(headers);

			// A null version argument asks for the latest version of the rule set, whose
			// modification time is compared with the client's date below.
			RuleSetForHoriDTO current = sASDecisionDataService.getRuleSetForHoriByIdAndVersion(ruleSetId,
					null/* default the latest version */);
			// Rejects the update when the stored version changed after the client's date; for
			// example stored time 5000 ms against submitted 3000 ms fails, while equal times pass
			// because after() is strict. A null stored time skips the check entirely.
			if (current.getRuleSetVersionModDttm() != null && current.getRuleSetVersionModDttm().after(date)) {
				String submittedDate = RestUtils.formatHeaderHttpDate(date);
				String modifiedDate = RestUtils.formatHeaderHttpDate(current.getRuleSetVersionModDttm());

				// The message arguments are the stored modification time first and the submitted
				// time second, both formatted as HTTP dates; the error code makes the catch block
				// below answer 412.
				throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt",
						new String[] { modifiedDate, submittedDate }, SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);
			}

			// Without expand, only the rule set's own properties are updated and any rules in the
			// body are ignored.
			if (!expand) {
				RuleSet ruleset = new RuleSet();
				// Copies every matching property from the body into a plain RuleSet except rules,
				// which is the field that separates RuleSetWithRules from RuleSet.
				BeanUtils.copyProperties(rs, ruleset, new String[] { "rules" });
				// The id from the path overrides whatever id the body carried, so the resource
				// addressed by the URL is the one updated.
				ruleset.setId(ruleSetId.toString());
				// The If-Unmodified-Since date is passed on, so the service receives the same
				// precondition that was checked above.
				ruleset = sasBrmService.updateRuleSet(ruleset, date);
				long lastModifiedTime = RestUtils.getRestFormatedDate(ruleset.getModifiedTimeStamp()).getTime();
				HttpHeaders header = new HttpHeaders();
				header.setLastModified(lastModifiedTime);
				return new ResponseEntity<RuleSet>(ruleset, header, HttpStatus.OK);
			} else {
				// With expand, the whole body including its rules goes to the service; here the id
				// is not copied from the path.
				rs = sasBrmService.updateRuleSet(rs, date);
				long lastModifiedTime = RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime();
				HttpHeaders header = new HttpHeaders();
				header.setLastModified(lastModifiedTime);
				return new ResponseEntity<RuleSetWithRules>(rs, header, HttpStatus.OK);
			}
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Checks run in sequence, so a code that matches a later test replaces the status set
			// earlier: OBJECT_NOT_FOUND gives 404, NO_PERMISSION 403, and the optimistic-locking
			// code 412; any other code stays 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}

			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION) {
				httpstatus = HttpStatus.PRECONDITION_FAILED;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (RestException e) {
			// A RestException from the header handling or the service is rendered by RestUtils
			// from the exception's own error object, using the request and Accept headers.
			return RestUtils.newErrorResponseEntity(request, headers, e.getError());
		} catch (Exception e) {
			// Anything else produces 500 with the generic internal-error message.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Delete rule set API This API is to delete a rule set object. It's not
	 * supported for revision
	 * 
	 * @param ruleSetId
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<?> deleteRuleSet(@PathVariable("id") Long ruleSetId) {
		// Deleting a whole rule set uses its own capability, BRMDeleteRuleSet, which no other
		// handler here checks.
		boolean hasCapability = sasBrmService.hasCapability("BRMDeleteRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			sasBrmService.deleteRuleSet(ruleSetId);
			// Success returns 204 with no body.
			return new ResponseEntity<Object>(HttpStatus.NO_CONTENT);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// OBJECT_NOT_FOUND maps to 404 and NO_PERMISSION to 403; other service codes give 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}

			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Get the relationship between rules in a rule set.
	 * 
	 * @param ruleSetId
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}/order", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.selection+json" })
	@ResponseBody
	public ResponseEntity<?> getRuleExcutionOrder(@PathVariable("id") Long ruleSetId,
			@RequestHeader("Accept") HttpHeaders headers) {
		// Reading the execution order needs the read capability.
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			// The service returns rule ids as strings in execution order, and they are placed in
			// the selection as its resources.
			String[] ids = sasBrmService.getRuleExcutionOrder(ruleSetId);
			Selection selection = new Selection();

			// The selection's type is id, meaning each resource is an id to be substituted into
			// the template.
			selection.setResources(ids);
			selection.setType("id");
			// Builds the URL template for one rule; for rule set 7 it is the base URI followed by
			// /ruleSets/7/rules/{id}, and clients fill {id} with each entry of resources.
			String path = "/ruleSets/" + ruleSetId + "/rules" + "/{id}";
			selection.setTemplate(RestUtils.getBaseURI() + path);

			List<Link> links = new ArrayList<Link>();
			String uri = "/ruleSets/" + ruleSetId;
			String url = RestUtils.getBaseURI() + uri;
			// The only link points back to the owning rule set; the relative uri and the
			// base-URI-prefixed url are both given to the Link constructor.
			Link ruleSet = new Link("GET", "ruleSet", uri, url);
			links.add(ruleSet);
			selection.setLinks(links);

			HttpHeaders header = new HttpHeaders();
			// A second service call fetches the rule set only to obtain its modified timestamp,
			// because the order list carries none; if it fails the whole request fails with the
			// mapped status.
			RuleSet rs = sasBrmService.getRuleSet(ruleSetId);

			// Last-Modified therefore reflects the rule set, not a separate timestamp for the
			// order.
			header.setLastModified(RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime());
			header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

			return new ResponseEntity<Selection>(selection, header, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Status mapping: OBJECT_NOT_FOUND 404, NO_PERMISSION 403, other service codes 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Update the execution order of the rules in a rule set.
	 * 
	 * @param ruleSetId
	 * @param order
	 * @return
	 */
	@RequestMapping(value = "/{id}/order", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.selection+json" }, produces = { MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.selection+json" })
	@ResponseBody
	public ResponseEntity<?> updateRuleExcutionOrder(@PathVariable("id") Long ruleSetId, @RequestBody Selection order) {
		// Changing rule order is a write and needs BRMCreateUpdateRuleSet.
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}

		// The new order is the body's resources array, read before the try block; it is passed to
		// the service as sent.
		String[] newOrder = order.getResources();
		RuleSetVersion rulesetVersion = null;
		try {
			// The service returns the rule set version it changed; a null result means nothing was
			// found and is answered with 404 and no body.
			rulesetVersion = sasBrmService.updateRuleExcutionOrder(ruleSetId, newOrder);
			if (rulesetVersion == null) {
				return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
			}

			// The request body itself is reused as the response: its template and links are
			// overwritten with server-built values, while its resources and type stay as the
			// client sent them.
			String path = "/ruleSets/" + ruleSetId + "/rules" + "/{id}";
			order.setTemplate(RestUtils.getBaseURI() + path);

			List<Link> links = new ArrayList<Link>();
			String uri = "/ruleSets/" + ruleSetId;
			String url = RestUtils.getBaseURI() + uri;
			Link ruleSet = new Link("GET", "ruleSet", uri, url);
			links.add(ruleSet);
			order.setLinks(links);
			HttpHeaders header = new HttpHeaders();
			// The rule set is read after the update, so Last-Modified carries the timestamp
			// produced by the reorder.
			RuleSet rs = sasBrmService.getRuleSet(ruleSetId);
			header.setLastModified(RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime());

			return new ResponseEntity<Selection>(order, header, HttpStatus.OK);

		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Here the mapping returns directly: OBJECT_NOT_FOUND gives 404 with the service
			// message, NO_PERMISSION 403.
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 0, e.getMessage(), null, null, null,
						null);
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, e.getMessage(), null, null, null,
						null);
			}
			
			// Remaining service codes produce 500 with the service message, where most other
			// handlers use 400; this handler has no catch for other exceptions, so those go to
			// Spring's own exception handling.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null,
					null, null, null);

		}
	}

    /**
     * Validate a rule
     * 
     * @param ruleSetId
     * @param rs
     * @param headers
     * @return
     */
    @RequestMapping(value = "/{id}/ruleValidations", method = RequestMethod.POST, consumes = {
	MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
	"application/vnd.sas.brm.rule+json;version=1" }, produces = { MediaType.APPLICATION_JSON_VALUE,
		"application/vnd.sas.collection+json", "application/vnd.sas.brm.rule+json;version=1" })
    @ResponseBody
    public ResponseEntity<?> validateRule(@PathVariable("id") Long ruleSetId, @RequestBody Rule rs, @RequestHeader("Accept") HttpHeaders headers) {
	// Validation needs only the read capability, because it checks a rule without saving it.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    // The service validates the posted rule in the context of the rule set named in the path
	    // and returns its errors as a list.
	    Errors errors = sasBrmService.validateRule(ruleSetId, rs);
	    // Validation problems are reported with status 200 and a collection body, not with an
	    // error status; a null or empty list falls through to the bare 200 below.
	    if (errors != null && errors.size() > 0) {
		// The collection covers all errors in one page; with 3 errors, count is 3, start is 0 and
		// limit is 3.
		int count = errors.size();
		ResourceCollection<com.ralnoro.commons.rest.util.Error> resource = new ResourceCollection<com.ralnoro.commons.rest.util.Error>();
		resource.setCount(count);
		resource.setStart(Long.valueOf(0));
		resource.setLimit(count);
		// subList(0, count) spans the whole error list, so every error is included.
		resource.setItems(errors.subList(0, count));
		// Declares that each item is an error resource.
		resource.setAccept("application/vnd.sas.error");
		ResponseEntity<ResourceCollection<com.ralnoro.commons.rest.util.Error>> body = new ResponseEntity<ResourceCollection<com.ralnoro.commons.rest.util.Error>>(
			resource, HttpStatus.OK);
		return body;
	    }
	    // A rule with no errors gets 200 and an empty body.
	    return new ResponseEntity<Object>(HttpStatus.OK);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    // Service exceptions during validation map as elsewhere: 404 for OBJECT_NOT_FOUND, 403 for
	    // NO_PERMISSION, 400 otherwise.
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }

	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    // Other exceptions give 500 with the generic message.
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }

    /**
     * Get the rules in a rule set object
     * 
     * @param ruleSetId
     * @param start
     * @param limit
     * @param headers
     * @return
     */
    @RequestMapping(value = "/{id}/rules", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.collection",
	    "application/vnd.sas.collection+json" })
    @ResponseBody
    public ResponseEntity<?> getRules(@PathVariable("id") Long ruleSetId, @RequestParam(value = "start", defaultValue = "0", required = false) Long start,
	    @RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit,
	    @RequestParam(value = "expand", defaultValue = "false", required = false) boolean expand, @RequestHeader("Accept") HttpHeaders headers) {
	// Listing the rules of the current rule set needs the read capability.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");

	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	ResourceCollection<Rule> rules = null;
	try {
	    // A null revision argument selects the current rule set rather than a numbered revision;
	    // limit is widened to long for the service, and expand is passed on to the service.
	    rules = sasBrmService.getRules(ruleSetId, null, start, limit.longValue(), expand);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }
	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    // In this handler the unexpected-exception response carries the exception's own message
	    // rather than the localized generic one.
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);
	}

	// A null result becomes 204 here, whereas the revision variant of this endpoint answers 404
	// for the same case.
	if (rules == null) {
	    return new ResponseEntity<Object>(HttpStatus.NO_CONTENT);
	}

	// The rule list is sent with no-cache so clients see added or edited rules at once.
	HttpHeaders responseHeaders = new HttpHeaders();
	responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

	ResponseEntity<ResourceCollection<Rule>> body = new ResponseEntity<ResourceCollection<Rule>>(rules, responseHeaders, HttpStatus.OK);
	return body;

    }

    /**
     * Add a rule to a rule set
     * 
     * @param ruleSetId
     * @param rule
     * @param headers
     * @return
     */

    @RequestMapping(value = "/{id}/rules", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
	    "application/vnd.sas.brm.rule+json;version=1" }, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
	    "application/vnd.sas.brm.rule+json;version=1" })
    @ResponseBody
    public ResponseEntity<?> addRule(@PathVariable("id") Long ruleSetId, @RequestBody Rule rule, @RequestHeader("Accept") HttpHeaders headers) {

	// Adding a rule is a write and needs BRMCreateUpdateRuleSet.
	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    // saveRule with false and a null date is the create path: no existing rule is assumed and
	    // no If-Unmodified-Since precondition applies.
	    Rule savedRule = sasBrmService.saveRule(ruleSetId, rule, false, null);

	    // Last-Modified comes from the saved rule's timestamp.
	    long lastModifiedTime = RestUtils.getRestFormatedDate(savedRule.getModifiedTimeStamp()).getTime();

	    HttpHeaders header = new HttpHeaders();
	    header.setLastModified(lastModifiedTime);
	    // Location is a relative URI built from the path id and the new rule's id, for example
	    // /ruleSets/7/rules/42; a URISyntaxException from an unusable id falls to the generic 500
	    // handler.
	    URI uri = new URI("/ruleSets/" + ruleSetId + "/rules" + "/" + savedRule.getId());
	    header.setLocation(uri);
	    // 201 Created with the saved rule as body.
	    return new ResponseEntity<Rule>(savedRule, header, HttpStatus.CREATED);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    // Status mapping: 404 for OBJECT_NOT_FOUND, 403 for NO_PERMISSION, otherwise 400.
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }

	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    // Other failures, such as an unparsable timestamp, give 500.
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }
    

    /**
     * Get an rule with latest version
     * 
     * @param ruleSetId
     * @param ruleId
     * @param headers
     * @return
     */

    @RequestMapping(value = "/{id}/rules/{rid}", method = { RequestMethod.GET,
	    RequestMethod.HEAD }, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
		    "application/vnd.sas.brm.rule+json;version=1" })
    @ResponseBody
    public ResponseEntity<?> getRule(@PathVariable("id") Long ruleSetId, @PathVariable("rid") Long ruleId, @RequestHeader("Accept") HttpHeaders headers) {
	// Reading one rule of the current rule set, also via HEAD, needs the read capability.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}

	Rule rule = null;
	try {
	    // The two-argument getRule reads the rule as it is now in the rule set, as opposed to the
	    // three-argument form used for revisions.
	    rule = sasBrmService.getRule(ruleSetId, ruleId);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }
	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    // As in getRules, unexpected exceptions here return the exception's own message with 500.
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null, null, null, null);
	}
	// A null rule means no such rule in that rule set and is answered with 404 and no body.
	if (rule == null) {
	    return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
	}
	// Last-Modified and no-cache are set only after a rule was found, so the 404 above carries
	// neither.
	long lastModifiedTime = RestUtils.getRestFormatedDate(rule.getModifiedTimeStamp()).getTime();

	HttpHeaders header = new HttpHeaders();
	header.setLastModified(lastModifiedTime);
	// No-cache forces clients to revalidate the rule on each request.
	header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	return new ResponseEntity<Rule>(rule, header, HttpStatus.OK);
    }

    /**
     * Update rule set rules
     * 
     * @param ruleSetId
     * @param ruleId
     * @param headers
     * @return
     */

    @RequestMapping(value = "/{id}/rules/{rid}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
	    "application/vnd.sas.brm.rule+json;version=1" }, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
	    "application/vnd.sas.brm.rule+json;version=1" })
    @ResponseBody
    public ResponseEntity<?> updateRule(@PathVariable("id") Long ruleSetId, @PathVariable("rid") Long ruleId, @RequestBody Rule rule,
	    @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
	// Editing a rule needs BRMCreateUpdateRuleSet, and the edit is guarded by the client's
	// If-Unmodified-Since date.
	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    // RestUtils reads If-Unmodified-Since from the request headers; a RestException from here
	    // is rendered by the dedicated catch below.
	    Date date = RestUtils.processIfUnmodifiedSinceHeader(headers);

	    // saveRule with true is the update path, and the date is handed to the service, which is
	    // expected to raise the optimistic-locking code when the rule changed after that date.
	    Rule savedRule = sasBrmService.saveRule(ruleSetId, rule, true, date);

	    long lastModifiedTime = RestUtils.getRestFormatedDate(savedRule.getModifiedTimeStamp()).getTime();
	    HttpHeaders header = new HttpHeaders();
	    header.setLastModified(lastModifiedTime);

	    return new ResponseEntity<Rule>(savedRule, header, HttpStatus.OK);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    // The tests form an else-if chain, so only the first matching code sets the status: 404
	    // not found, 412 precondition failed, 403 no permission, and 400 for anything else.
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    } else if (e.getErrorcode() == SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION) {
		httpstatus = HttpStatus.PRECONDITION_FAILED;
	    } else if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (RestException e) {
	    // A RestException is turned into a response by RestUtils from its error object, the
	    // request and the Accept headers.
	    return RestUtils.newErrorResponseEntity(request, headers, e.getError());
	} catch (Exception e) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }

    /**
     * Delete a rule
     * 
     * @param ruleSetId
     * @param ruleId
     * @return
     */
    @RequestMapping(value = "/{id}/rules/{rid}", method = RequestMethod.DELETE)
    @ResponseBody
    public ResponseEntity<?> deleteRule(@PathVariable("id") Long ruleSetId, @PathVariable("rid") Long ruleId) {
	// Removing a single rule uses BRMCreateUpdateRuleSet, not the BRMDeleteRuleSet capability that
	// deleteRuleSet checks.
	boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    // The service call takes only the rule id; on success the response is 204 with no body.
	    sasBrmService.deleteRule(ruleId);
	    return new ResponseEntity<Object>(HttpStatus.NO_CONTENT);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
		// For a missing rule the reply uses a localized message with ruleId as argument 0 instead
		// of the service text; MessageFormat formats the Long as a number, so 12345 appears as
		// 12,345 in an English locale.
		return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
			new MessageFormat(Messages.getMessage("Object.NotExist.Message.Simple.fmt.txt"))
				.format(new Object[] { ruleId }),
			null, null, null, null);
	    }

	    // NO_PERMISSION gives 403; other service codes remain 400 and carry the service message.
	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }
    
    /**
	 * Get the revisions in a rule set object
	 * 
	 * @param ruleSetId
	 * @param start
	 * @param limit
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}/revisions", method = RequestMethod.GET, produces = {
			MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.collection",
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getRevisions(@PathVariable("id") Long ruleSetId,
			@RequestParam(value = "start", defaultValue = "0", required = false) Long start,
			@RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit,
			@RequestHeader("Accept") HttpHeaders headers) {
		// Listing revisions needs the read capability.
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		ResourceCollection<RuleSet> revisions = null;
		try {
			// Paging start and limit go to the service as received, after the request defaults of
			// 0 and 10.
			revisions = sasBrmService.getRevisions(ruleSetId, start, limit);
			// A null collection is answered with 204 and no body.
			if (revisions == null) {
				return new ResponseEntity<Object>(HttpStatus.NO_CONTENT);
			}
			// Unlike the other list endpoints, this response sets no cache-control header.
			ResponseEntity<ResourceCollection<RuleSet>> body = new ResponseEntity<ResourceCollection<RuleSet>>(
					revisions, HttpStatus.OK);
			return body;
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * create a new revision API. 
	 * 1. User can create new major/minor revisions for any minor versions, but
	 * be notice that, grand parent and parent id will not be persisted.
	 * 2. API only applies to ruleset without sub obj merge
	 * 
	 * @param ruleSetId
	 * @param rs
	 * @param revisionType
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}/revisions", method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule.set+json",
			"application/vnd.sas.brm.rule.set+json;version=1" }, produces = { MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.brm.rule.set+json", "application/vnd.sas.brm.rule.set+json;version=1" })
	@ResponseBody
	public ResponseEntity<?> createNewRevision(@PathVariable("id") final Long ruleSetId, @RequestBody RuleSet rs,
			@RequestParam(value = "revisionType", defaultValue = "minor", required = false) String revisionType,
			@RequestHeader("Accept") HttpHeaders headers) {
		// Creating a revision is a write and needs BRMCreateUpdateRuleSet.
		boolean hasCapability = sasBrmService.hasCapability("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		try {
			// The path id is written into the body before the call, so the revision is created
			// from the rule set in the URL regardless of any id in the body.
			rs.setId(ruleSetId.toString());
			// revisionType defaults to minor when the parameter is absent and is passed to the
			// service unchanged; the service returns the new revision.
			rs = sasBrmService.createNewRevision(rs, revisionType);
			long lastModifiedTime = RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime();
			// write response headers
			HttpHeaders header = new HttpHeaders();
			header.setLastModified(lastModifiedTime);
			// As in createRuleSet, Location is the href of the first returned link, and a response
			// without links fails through the generic 500 handler.
			header.add("location", rs.getLinks().get(0).getHref());      
			return new ResponseEntity<RuleSet>(rs, header, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

    /**
     * Get details of a rule set revision
     * 
     * @param ruleSetId
     * @param revId
     * @param headers
     * @return
     */
    @RequestMapping(value = "/{id}/revisions/{revId}", method = { RequestMethod.GET,
	    RequestMethod.HEAD }, produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule.set+json",
		    "application/vnd.sas.brm.rule.set+json;version=1" })
    @ResponseBody
    public ResponseEntity<?> getRuleSetRevision(@PathVariable("id") Long ruleSetId, @PathVariable("revId") Long revId,
	    @RequestParam(value = "expand", defaultValue = "false", required = false) boolean expand,
	    @RequestHeader("Accept") HttpHeaders headers) {

	// Reading a revision, also via HEAD, needs the read capability.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    HttpHeaders header = new HttpHeaders();
	    header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	    // expand=false returns the revision as a RuleSet from sasBrmService; expand=true returns
	    // the richer DTO read from sASDecisionDataService.
	    if (expand == false) {
		
		RuleSet ret = null;
		// This service call may return null for an unknown revision instead of throwing, which the
		// next check answers with 404.
		ret = sasBrmService.getRuleSetRevision(ruleSetId, revId);
		// A missing revision gets 404 with no body and no Last-Modified header.
		if (ret == null) {
		    return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
		}

		long lastModifiedTime = RestUtils.getRestFormatedDate(ret.getModifiedTimeStamp()).getTime();
		header.setLastModified(lastModifiedTime);
		return new ResponseEntity<RuleSet>(ret, header, HttpStatus.OK);
	    } else {// with expand parameter
		// The expanded view is fetched by rule set id and revision id; a missing revision here
		// surfaces as a service exception rather than null.
		RuleSetForHoriDTO ret = sASDecisionDataService.getRuleSetForHoriByIdAndVersion(ruleSetId, revId);
		// Last-Modified uses the DTO's rule set modification Date directly, without the timestamp
		// parsing used in the plain branch.
		long lastModifiedTime = ret.getRuleSetModDttm().getTime();
		header.setLastModified(lastModifiedTime);
		return new ResponseEntity<RuleSetForHoriDTO>(ret, header, HttpStatus.OK);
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
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }

    /**
     * Get the relationship between rules in a rule set revision.
     * 
     * @param ruleSetId
     * @param revId
     * @param headers
     * @return
     */
    @RequestMapping(value = "/{id}/revisions/{revId}/order", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
	    "application/vnd.sas.selection+json" })
    @ResponseBody
    public ResponseEntity<?> getRevisionRuleExcutionOrder(@PathVariable("id") Long ruleSetId, @PathVariable("revId") Long revId,
	    @RequestHeader("Accept") HttpHeaders headers) {
	// Reading a revision's rule order needs the read capability.
	boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
	if (!hasCapability) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	}
	try {
	    // For a revision the service returns rule ids as Longs in execution order, not as strings
	    // as in the current rule set's order.
	    List<Long> ids = sasBrmService.getRuleExcutionOrder(ruleSetId, revId);
		String[] ruleSKArray = null;
	    // The ids are copied to strings in the same order, for example [3, 1, 2] becomes ["3",
	    // "1", "2"]; a null list leaves resources null rather than empty.
	    if (ids != null) {
		ruleSKArray = new String[ids.size()];
		int i = 0;
		for (Long sk : ids) {
		    ruleSKArray[i] = sk.toString();
		    i++;
		}
	    }

	    Selection selection = new Selection();
	    selection.setResources(ruleSKArray);
	    selection.setType("id");
	    // For rule set 7 and revision 2 the template is the base URI followed by
	    // /ruleSets/7/revisions/2/rules/{id}, matching the revision rule endpoint below.
	    String path = "/ruleSets/" + ruleSetId + "/revisions"+"/"+revId+"/rules" + "/{id}";
	    selection.setTemplate(RestUtils.getBaseURI() + path);

	    List<Link> links = new ArrayList<Link>();
	    String uri = "/ruleSets/" + ruleSetId + "/revisions" + "/" + revId;
	    String url = RestUtils.getBaseURI() + uri;
	    Link ruleSet = new Link("GET", "revision", uri, url);
	    // The link back to the revision is typed as a rule set resource and uses the rel revision
	    // rather than ruleSet.
	    ruleSet.setType("application/vnd.sas.brm.rule.set");
	    links.add(ruleSet);
	    selection.setLinks(links);

	    HttpHeaders header = new HttpHeaders();
	    // The revision is read after the selection is built, only to obtain its timestamp; a null
	    // revision discards the selection and answers 404.
	    RuleSet rs = sasBrmService.getRuleSetRevision(ruleSetId, revId);
	    // A missing revision returns 404 with no body, even though an order list may already have
	    // been read.
	    if (rs == null) {
		return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
	    }
	    header.setLastModified(RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime());
	    header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	    return new ResponseEntity<Selection>(selection, header, HttpStatus.OK);
	} catch (SASDecisionDataServiceException e) {
	    log.error(e.getMessage(), e);
	    HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
	    if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
		httpstatus = HttpStatus.NOT_FOUND;
	    }
	    if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
		httpstatus = HttpStatus.FORBIDDEN;
	    }
	    return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	} catch (Exception e) {
	    return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
		    Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	}
    }
    
	/**
	 * Get the rules in a rule set revision object
	 * 
	 * @param ruleSetId
	 * @param revId
	 * @param start
	 * @param limit
	 * @param expand
	 * @param headers
	 * @return
	 */
	@RequestMapping(value = "/{id}/revisions/{revId}/rules", method = RequestMethod.GET, produces = {
			MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.collection",
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getRulesRevision(@PathVariable("id") Long ruleSetId, @PathVariable("revId") Long revId,
			@RequestParam(value = "start", defaultValue = "0", required = false) Long start,
			@RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit,
			@RequestParam(value = "expand", defaultValue = "false", required = false) boolean expand,
			@RequestHeader("Accept") HttpHeaders headers) {
		// Listing a revision's rules needs the read capability.
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		ResourceCollection<Rule> rules = null;
		try {
			// Same service call as getRules but with revId, so the rules are read from that
			// revision.
			rules = sasBrmService.getRules(ruleSetId, revId, start, limit.longValue(), expand);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		// A null result here means the revision or rule set was not found and gives 404, unlike
		// the 204 returned by getRules.
		if (rules == null) {
			return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

		ResponseEntity<ResourceCollection<Rule>> body = new ResponseEntity<ResourceCollection<Rule>>(rules,
				responseHeaders, HttpStatus.OK);
		return body;

	}

	/**
	 * Get Rule Details for a revision
	 * 
	 * @param ruleSetId
	 * @param revId
	 * @param ruleId
	 * @param headers
	 * 
	 * @return
	 */
	@RequestMapping(value = "/{id}/revisions/{revId}/rules/{rid}", method = { RequestMethod.GET, RequestMethod.HEAD }, 
			produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.brm.rule+json",
			"application/vnd.sas.brm.rule+json;version=1" })
	@ResponseBody
	public ResponseEntity<?> getRuleRevision(@PathVariable("id") Long ruleSetId, @PathVariable("revId") Long revId,
			@PathVariable("rid") Long ruleId, @RequestHeader("Accept") HttpHeaders headers) {
		// Reading one rule within a revision, also via HEAD, needs the read capability.
		boolean hasCapability = sasBrmService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		}
		Rule rule = null;
		try {
			// The three-argument getRule looks up the rule inside the given revision of the rule
			// set.
			rule = sasBrmService.getRule(ruleSetId, revId, ruleId);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
		// A null rule yields 404 with no body and no headers.
		if (rule == null) {
			return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
		}
		// Last-Modified comes from the revision's rule timestamp, and no-cache makes clients
		// revalidate it on each request.
		long lastModifiedTime = RestUtils.getRestFormatedDate(rule.getModifiedTimeStamp()).getTime();

		HttpHeaders header = new HttpHeaders();
		header.setLastModified(lastModifiedTime);
		header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity<Rule>(rule, header, HttpStatus.OK);
	}
}
