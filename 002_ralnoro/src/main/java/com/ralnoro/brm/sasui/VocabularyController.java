/*
 * Exposes vocabulary, entity and term operations as REST endpoints under /terms. Each handler
 * checks a named capability, delegates to a service and turns the outcome into an HTTP response.
 * The summary listing goes through the remote BRM service, and every other endpoint goes through
 * the decision data service. Many handlers share the same path and HTTP method and differ only in
 * the request Content-Type (consumes), the produced type or an Accept-Item header, so a client
 * must send the exact media type to reach the intended handler. Service exceptions become 400, 404
 * or 403, and any other exception becomes 500.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.sasui.api.ActionInBatchRequest;
import com.ralnoro.brm.sasui.api.ResultInBatchDTOList;
import com.ralnoro.brm.sasui.api.SaveTermsRequest;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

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
 * Class-level mapping: every handler path below is relative to /terms. The { "/", "" } values make
 * both /terms and /terms/ match the same handler.
 */
@RequestMapping(value = "/terms")
@Controller
public class VocabularyController {
	/**
	 * Shared logger. Only the service-exception branches write to it, logging the message and
	 * stack trace.
	 */
	static final Logger log = Logger.getLogger(VocabularyController.class);

	/**
	 * Remote BRM service. Here only getTerms uses it, for its capability check and the vocabulary
	 * summary listing.
	 */
	@Autowired
	private SasBrmService sasBrmService;
	/**
	 * Decision data service injected by Spring. It backs the capability checks and operations of
	 * every endpoint except getTerms.
	 */
	@Autowired
	private SASDecisionDataService sASDecisionDataService;

	/**
	 * Lists vocabulary summaries a page at a time. It is chosen only when the request carries the
	 * Accept-Item header with the vocabulary summary type, which separates it from
	 * searchRuleSetsByTerm on the same GET path. start defaults to 0 and limit to 10, so GET
	 * /terms with only that header asks for the first ten summaries. name, when given, is passed
	 * unchanged to the service.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, headers = "Accept-Item=application/vnd.sas.businessrules.vocabulary.summary+json", produces = {
			"application/json", "application/vnd.sas.collection+json" })
	public @ResponseBody ResponseEntity<?> getTerms(@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "start", defaultValue = "0", required = false) Long start,
			@RequestParam(value = "limit", defaultValue = "10", required = false) Integer limit) {
		ResponseEntity<?> responseEntity;
		// The capability is checked before any service call. A caller without read rights gets 403
		// with the message stored under the permission key, and the listing never runs.
		boolean hasCapability = sasBrmService.hasCapability("BRMReadVocabulary");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		ResourceCollection<Summary> resources = null;
		try {
			// Fixed query parameter naming the vocabulary type id. It is built per request and
			// passed to the summary call along with the paging values.
			Map<String, String> params = new HashMap<String, String>();
			params.put("typeId", "sas.dcm.vocabulary");
			// limit arrives as an Integer and is widened with longValue. With the defaults this
			// call sends start 0 and limit 10L.
			resources = sasBrmService.getVocabulariesSummary(start, limit.longValue(), true, params, name);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			// Any service exception is logged and becomes 400, except the OBJECT_NOT_FOUND error
			// code, which becomes 404. Unlike the other read and batch handlers, this one has no
			// NO_PERMISSION branch.
			if(e.getErrorcode()==SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Any other exception returns 500 with the raw exception message and is not logged.
			// The other handlers return a fixed internal-error message instead.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, e.getMessage(), null,
					null, null, null);
		}

		// A null collection from the service is answered with 204, no body and no cache headers.
		// An empty but non-null collection still returns 200.
		if (resources == null) {
			responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
		} else {
			HttpHeaders responseHeaders = new HttpHeaders();
			// no-cache, no-store, max-age=0 and must-revalidate together tell browsers and proxies
			// not to reuse this listing for a later GET.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
	        responseEntity = new ResponseEntity<ResourceCollection<Summary>>(resources, responseHeaders, HttpStatus.OK);			
		}

		return responseEntity;
	}

	/**
	 * Moves a batch of vocabularies under a new parent. It handles PUT /terms when the
	 * Content-Type is the moverequest type; the other PUT handlers on this path differ only in
	 * consumes. The status is 200 whenever the service returns a list, so any per-item outcome the
	 * result DTOs carry appears only in the body.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.moverequest+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> moveVocabularies(@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		// Write capability gate used by every mutating endpoint in this class. It runs first, so a
		// denied caller never reaches the service.
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			List<InputInBatchDTO> sourceVocs = inputInBatch.getSources();
			// Sources and parent sk are read from the request body and passed straight to the
			// service; this handler does not validate them.
			List<ResultInBatchDTO> _results = sASDecisionDataService.moveVocabularies(sourceVocs,inputInBatch.getParentSk());
		    // Wraps the service list in the response type via setResults instead of returning the
		    // bare list.
		    ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		    responseEntity = new ResponseEntity<ResultInBatchDTOList>(results, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			// Service exceptions are logged and then mapped: the default is 400, OBJECT_NOT_FOUND
			// gives 404 and NO_PERMISSION gives 403. The permission test runs last, so it decides
			// the status if both constants ever matched the same code.
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Unexpected exceptions yield 500 with a fixed internal-error message. The exception
			// text is not sent to the client and is not logged in this branch.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}

	/**
	 * Moves one entity into another vocabulary; both are identified by query parameters. In
	 * Spring, a defaultValue makes a parameter optional even with required = true. A request
	 * missing newVocSk or sourceEntitySK therefore reaches the service with 0 for that id rather
	 * than being rejected.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.moveentity+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> moveEntity(@RequestParam(value = "newVocSk", defaultValue = "0", required = true) long newVocSk,
			@RequestParam(value = "sourceEntitySK", defaultValue = "0", required = true) long sourceEntitySK, 
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The argument order is source entity first, then target vocabulary, which is the
			// reverse of the parameter declaration order. Swapping them would move the wrong
			// object.
			sASDecisionDataService.moveEntity(sourceEntitySK,newVocSk);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		    // Success answers 204 with no body, because the move returns nothing to report.
		    responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}	
	
	/**
	 * Moves a batch of terms under the parent given by parentSk, reached by PUT /terms with the
	 * moveterms Content-Type. It shares the request shape, capability and error mapping with
	 * moveVocabularies; only the service operation differs.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.moveterms+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> moveTerms(@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			List<InputInBatchDTO> sourceTerms = inputInBatch.getSources();
			// The order and content of the result list come entirely from the service; this
			// handler only wraps the list.
			List<ResultInBatchDTO> _results = sASDecisionDataService.moveTerms(sourceTerms,inputInBatch.getParentSk());
		    ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		    responseEntity = new ResponseEntity<ResultInBatchDTOList>(results, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}	
	
	/**
	 * Copies a batch of terms into the parent given by parentSk, selected by the copyterms
	 * Content-Type. Spring routes on consumes, not on the method name, so clients must use this
	 * media type even though the handler is called duplicateTerms.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.copyterms+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> duplicateTerms(@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			List<InputInBatchDTO> sourceTerms = inputInBatch.getSources();
			// Delegates with the same sources/parent pair used by the move endpoints and returns
			// the per-source results with 200.
			List<ResultInBatchDTO> _results = sASDecisionDataService.duplicateTerms(sourceTerms,inputInBatch.getParentSk());
		    ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		    responseEntity = new ResponseEntity<ResultInBatchDTOList>(results, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}

	
	/**
	 * Duplicates a batch of vocabularies into a parent, reached with the duplicationrequest
	 * Content-Type. It reuses ActionInBatchRequest, so the body has the same sources and parentSk
	 * shape as the move requests.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.duplicationrequest+json", method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<?> duplicateVocabularies(@RequestBody ActionInBatchRequest duplicationRequest,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// Sources and parent sk are read inline from the body; apart from that, the flow
			// matches the other batch handlers.
			List<ResultInBatchDTO> _results = sASDecisionDataService.duplicateVocabularies(duplicationRequest.getSources(), duplicationRequest.getParentSk());
		    ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		    responseEntity = new ResponseEntity<ResultInBatchDTOList>(results, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	
	/**
	 * Fetches one vocabulary by the numeric id in the path, for example GET /terms/42 with Accept
	 * set to the vocabularydto type. The extra path segment keeps it from colliding with the
	 * collection handlers on /terms.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = "application/vnd.sas.business.vocabularydto+json")
	public @ResponseBody ResponseEntity<?> getVocabularyById(
			@PathVariable(value = "id") Long id,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		// Read capability only. This handler asks the decision data service, while getTerms asks
		// the remote BRM service for the same capability name.
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMReadVocabulary"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The DTO is not checked for null here, so a null result would be sent as 200 with an
			// empty body. An OBJECT_NOT_FOUND exception from the service becomes 404 below.
			VocabularyDTO result = sASDecisionDataService.getVocabularyById(id);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	/**
	 * Stores a copy of a vocabulary. The body holds the new vocabulary, fromSk identifies the
	 * source and parentfolderId places the copy. Both query values fall back to 0 when absent,
	 * because a defaultValue overrides required = true.
	 */
	@RequestMapping(value ={ "/", "" }, consumes = "application/vnd.sas.business.insertcopiedvocabulary+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertCopiedVocabulary(@RequestBody VocabularyDTO vocabDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestParam(value = "fromSk", defaultValue = "0", required = true) long fromSk,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The service argument order is folder id, body DTO, then source sk, which differs
			// from the order of the request parameters.
			VocabularyDTO result = sASDecisionDataService.insertCopiedVocabulary(parentfolderId, vocabDTO, fromSk);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			// The insert handlers here map every service exception to 400 regardless of its error
			// code. A not-found or permission code from the service is therefore also reported as
			// 400.
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}	
	/**
	 * Stores a copy of a vocabulary entity taken from the body, with fromSk naming the source
	 * entity. A missing fromSk arrives as 0 because of its default value. It is routed by the
	 * insertcopyvocabularyentity Content-Type on POST /terms.
	 */
	@RequestMapping(value ={ "/", "" }, consumes = "application/vnd.sas.business.insertcopyvocabularyentity+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertCopyVocabularyEntity(@RequestBody VocabularyEntityDTO vocabularyEntityDTO,
			@RequestParam(value = "fromSk", defaultValue = "0", required = true) long fromSk,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The entity DTO returned by the service becomes the 200 body. As in the other copy
			// inserts, all service errors become 400.
			VocabularyEntityDTO result = sASDecisionDataService.insertCopyVocabularyEntity(vocabularyEntityDTO, fromSk);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}	
	
	/**
	 * Stores a copied term described by the body, with fromSk as the source id (0 when absent). It
	 * is routed by the insertcopiedvocabularyterm Content-Type; the POST handlers on /terms differ
	 * only in this media type.
	 */
	@RequestMapping(value ={ "/", "" },consumes = "application/vnd.sas.business.insertcopiedvocabularyterm+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertCopiedVocabularyTerm(@RequestBody VocabularyTermDTO termDTO,
			@RequestParam(value = "fromSk", defaultValue = "0", required = true) long fromSk,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The client receives the DTO returned by the service, not its own request body.
			VocabularyTermDTO result = sASDecisionDataService.insertCopiedVocabularyTerm(termDTO, fromSk);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	/**
	 * Creates a new vocabulary from the body in the folder given by parentfolderId, which is
	 * optional and falls back to 0. The flow matches insertCopiedVocabulary without the source id.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.insertvocabulary+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertVocabulary(@RequestBody VocabularyDTO vocabDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// Folder id comes first, then the DTO, matching the leading arguments of
			// insertCopiedVocabulary.
			VocabularyDTO result = sASDecisionDataService.insertVocabulary(parentfolderId, vocabDTO);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	
	/**
	 * Creates an entity together with its terms from one body, selected by the
	 * insertEntityAndTerms Content-Type. Unlike the other insert handlers, it maps
	 * OBJECT_NOT_FOUND to 404 and NO_PERMISSION to 403.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.insertEntityAndTerms+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> insertEntityAndTerms(@RequestBody VocabularyEntityDTO entityDTO,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// Only the body is passed, so any link to a vocabulary must travel inside the entity
			// DTO; no query parameter supplies one.
			VocabularyEntityDTO result = sASDecisionDataService.insertEntityAndTerms(entityDTO);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	/**
	 * Applies term edits and deletions to one entity in a single request. The body lists updated
	 * terms, deleted terms and the owning entity sk. The response is the entity DTO the service
	 * returns after the save.
	 */
	@RequestMapping(value ={ "/", "" },consumes = "application/vnd.sas.business.saveTermsRequest+json", method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<?> saveTerms(@RequestBody SaveTermsRequest saveTermsRequest,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		ResponseEntity<?> responseEntity;
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm"); 
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The three parts of the request are passed in the order updated, deleted, entity sk.
			VocabularyEntityDTO result = sASDecisionDataService.saveTerms(saveTermsRequest.getUpdatedTermsDTO(), saveTermsRequest.getDeletedTermsDTO(), saveTermsRequest.getEntitySk());
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			
			responseEntity = new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode()==SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}			
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	
	/**
	 * Finds rule sets that use a term, through GET /terms with produces set to the
	 * ruleSetSearchResultDTO type. termName, condition and vocNm are all required and have no
	 * default, so Spring rejects a request missing any of them with 400 before this method runs.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = "application/vnd.sas.business.ruleSetSearchResultDTO+json")
	public @ResponseBody ResponseEntity<?> searchRuleSetsByTerm(@RequestParam(value="termName", required=true) String termName
			,@RequestParam(value="condition", required=true) String condition
			, @RequestParam(value="vocNm", required=true) String vocName) {
		ResponseEntity<?> responseEntity;
		// Both capabilities are needed. The && short-circuits, so the second check is skipped when
		// read access is already denied.
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMReadVocabulary") && sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			responseEntity = ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
					Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
			return responseEntity;
		}

		try {
			// The service list is returned as the body with 200, even when it is empty.
			List<RuleSetSearchResultDTO> results = sASDecisionDataService.searchRuleSetsByTerm(termName, condition, vocName);
			
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	        responseEntity = new ResponseEntity<>(results, responseHeaders, HttpStatus.OK);			
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Every service error becomes 400 here, whatever its error code.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		return responseEntity;
	}
	
}
