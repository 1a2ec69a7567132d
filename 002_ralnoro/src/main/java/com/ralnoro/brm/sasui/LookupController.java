/*
 * Exposes REST endpoints under /lookups for lookups: creating one from an uploaded file, moving or
 * duplicating batches into a parent, inserting a copy of an existing lookup, and listing paged
 * summaries. Every handler first checks a capability and returns 403 when it is missing; write
 * handlers use sASDecisionDataService and the listing uses sasBrmService. Successful responses all
 * carry the same no-cache header. The create and list handlers map SASDecisionDataServiceException
 * to 400 with its message and any other exception to 500 with a generic message.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.sasui.api.ActionInBatchRequest;
import com.ralnoro.brm.sasui.api.LookUpCreationRequest;
import com.ralnoro.brm.sasui.api.ResultInBatchDTOList;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.expr.SortBy;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All handlers share the "/lookups" path; the two POSTs and the two PUTs are told apart only by
 * the request Content-Type.
 */
@RequestMapping("/lookups")
@Controller
public class LookupController extends BaseMetadataController {

	/** The log. */
	static final Logger log = Logger.getLogger(LookupController.class);
	/**
	 * Used by getLookups as the item media types of the returned collection, pairing plain JSON
	 * with the lookup-specific type.
	 */
	public static final String LOOKUP_MEDIA_TYPES = ResourceCollection.accepts("application/json", "application/vnd.sas.businessrules.lookup+json");
	
	/**
	 * Built the same way as LOOKUP_MEDIA_TYPES, pairing plain JSON with the revision entry and
	 * revision media types.
	 */
	public static final String LOOKUPREVISIONENTRY = ResourceCollection.accepts("application/json", "application/vnd.sas.businessrules.lookup.revision.entry+json");
	public static final String LOOKUPREVISION = ResourceCollection.accepts("application/json", "application/vnd.sas.businessrules.lookup.revision+json");
	
	/**
	 * Handles the write-side calls here: capability checks, the current user's display name,
	 * insert, move, duplicate and copy.
	 */
	@Autowired
	private SASDecisionDataService sASDecisionDataService;
	
	/**
	 * Handles the read side: the BRMReadLookup check, the summary page and the full list used for
	 * the total count.
	 */
	@Autowired
	private SasBrmService sasBrmService;
	
	/**
	 * Used only to resolve a default folder when createLookups gets no parent folder.
	 */
	@Autowired
	private FolderService folderService;
	
	
	/**
	 * Multipart POST whose form fields bind to LookUpCreationRequest; a parentfolderId of 0, the
	 * default when absent, means "use the default folder".
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody ResponseEntity<?> createLookups(@ModelAttribute("lookupForm") LookUpCreationRequest lookupImported, 
			   @RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			   @RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){
		// Checked before any folder or file work, so a caller without BRMCreateUpdateLookup gets
		// 403 and nothing is created.
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateLookup");
		if(!hasCapability)
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		try{
			//If folderId is not passed from ui then set defaultfolder
			if(parentfolderId == 0){
				// The probe folder carries only the current user's display name as creator; the
				// folder returned by getRestDefaultFolder supplies the key that replaces the 0.
				Folder folder = new Folder();
				folder.setFolderCreateUserNm(sASDecisionDataService.getUserDisplayName());
				folder = folderService.getRestDefaultFolder(folder);
				parentfolderId = folder.getFolderSk();
			}
			LookupDTO lookupDTO = new LookupDTO();
			lookupDTO.setLookupNm(lookupImported.getLookupNm());
			lookupDTO.setLookupDesc(lookupImported.getLookupDesc());
			// The creation time comes from the server clock, not from the request.
			lookupDTO.setLookupCreateDttm(new Date());
			// The whole upload is read into memory; an IOException from getBytes falls to the
			// generic catch and yields 500. The service's returned DTO, not the local one, is sent
			// back.
			lookupDTO = sASDecisionDataService.insertLookup(parentfolderId, lookupDTO, lookupImported.getFile().getBytes());
			final HttpHeaders responseHeaders = new HttpHeaders();
			// The same cache header is set on every successful response so clients refetch instead
			// of reusing stale lookup data.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity(lookupDTO, responseHeaders, HttpStatus.OK); 
		}catch(SASDecisionDataServiceException se){
			// The service exception's own message is returned to the client as a 400 body.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null, null);	
		}catch (Exception e) {
			// Any other failure, including a null file or missing default folder, becomes a 500
			// with a fixed message.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}
    
	/**
	 * PUT selected by the move-request content type; the body holds the sources and the target
	 * parentSk.
	 */
	@RequestMapping(value= { "/", "" }, consumes= "application/vnd.sas.business.moverequest+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> moveLookups (@RequestBody ActionInBatchRequest inputInBatch, @RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, 
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateLookup");
		if(!hasCapability)
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		// Sources go to the service as received; per-item outcomes come back in the result list,
		// so the response is 200 whenever the service returns.
		List<InputInBatchDTO> sourceRuleSets = inputInBatch.getSources();
		List<ResultInBatchDTO> _results = sASDecisionDataService.moveLookups(sourceRuleSets, inputInBatch.getParentSk());
		// Wrapping gives the JSON body an object with a results field instead of a bare array.
		ResultInBatchDTOList results = new ResultInBatchDTOList();
		results.setResults(_results);
		final HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity(results, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Same body shape and path as moveLookups; only the duplication-request content type routes
	 * here.
	 */
	@RequestMapping(value= { "/", "" }, consumes= "application/vnd.sas.business.duplicationrequest+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> duplicateLookups (@RequestBody ActionInBatchRequest inputInBatch, @RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, 
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateLookup");
		if(!hasCapability)
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		List<InputInBatchDTO> sourceRuleSets = inputInBatch.getSources();
		// The argument order differs from moveLookups: the parent key comes first, then the
		// sources.
		List<ResultInBatchDTO> _results = sASDecisionDataService.duplicateLookups(inputInBatch.getParentSk(), sourceRuleSets);
		ResultInBatchDTOList results = new ResultInBatchDTOList();
		results.setResults(_results);
		final HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity(results, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * POST on the same path as createLookups, routed here by the lookupdto JSON content type
	 * instead of multipart.
	 */
	@RequestMapping(value= { "/", "" }, consumes="application/vnd.sas.brm.lookupdto+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertCopiedLookup(@RequestBody LookupDTO lookupDTO, 
			   @RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			   @RequestParam(value = "fromSk", defaultValue = "0", required = true) long fromSk,
			   @RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateLookup");
		if(!hasCapability)
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		// parentfolderId is passed through as is, 0 included; unlike createLookups no default
		// folder is looked up.
		LookupDTO result = sASDecisionDataService.insertCopiedLookup(parentfolderId, lookupDTO, fromSk);
		final HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity(result, responseHeaders, HttpStatus.OK);
	}
	
	
	/**
	 * Matched only when the Accept-Item header names the lookup summary type; start and limit
	 * default to 0 and 10.
	 */
	@RequestMapping(value={ "/", "" }, method = RequestMethod.GET,headers="Accept-Item=application/vnd.sas.businessrules.lookup.summary+json", produces={"application/json" ,"application/vnd.sas.collection+json"})
	public @ResponseBody ResponseEntity<?> getLookups(@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestParam(value="sortBy", required=false) String sortBy,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){
		// Read access is checked through sasBrmService, not the service used by the write
		// handlers.
		boolean hasCapability = sasBrmService.hasCapability("BRMReadLookup");
		if(!hasCapability)
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
		try{
			// The same sort keys feed both the page query and the count query.
			List<SortKey> sortKeys = SortBy.parseSortKeys(sortBy);
			List<Summary> folderObjects = sasBrmService.getLookupsSummary(start, limit, sortKeys);
			// An empty page, e.g. start past the last lookup, returns 204 with no body and no
			// cache header.
			if (folderObjects.size() < 1) {
				return new ResponseEntity(HttpStatus.NO_CONTENT);
			}
			// The count passed is the total of the lookups this user may see, across all pages.
			ResourceCollection<Summary> rc = new ResourceCollection<Summary>(folderObjects, start,limit, Long.valueOf(sasBrmService.getLookups(0L, Integer.MAX_VALUE, sortKeys).size()),null,LOOKUP_MEDIA_TYPES,  "lookups");
		    // Next and previous links are derived from the current request URI and the
		    // collection's start, limit and count.
		    RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);
			final HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity(rc, responseHeaders, HttpStatus.OK);
		}catch(SASDecisionDataServiceException se){
			// Same mapping as in createLookups: service exception message as 400.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null, null);	
		}catch (Exception e) {
			// Everything else, including sort-key parse failures, yields a 500 with a fixed
			// message.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}
	
}
