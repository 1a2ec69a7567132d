/*
 * Exposes the /ruleSets REST resource through Spring MVC: reading, creating, copying, updating,
 * validating, moving and duplicating rule sets. It also offers related lookups: the terms a
 * revision uses, the objects a revision uses, a CSV revision history and the columns of a dataset.
 * Every public handler first checks a capability and answers 403 without it. It then hands the
 * work to SASDecisionDataService, or to SasBrmService for the summary listing and the
 * attribute-only update. A SASDecisionDataServiceException becomes 404, 403 or 400 according to
 * its error code, and other exceptions become a generic 500. Many handlers share one path and are
 * told apart only by the Accept or Content-Type media type. Two private converters translate
 * between the internal RuleSetForHoriDTO and the REST RuleSetWithRules shape; getRuleSetForHoriDTO
 * also checks rule names and numbers the terms used, and getRuleSetWithRules adds hypermedia
 * links.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleActionXVocabTermDTO;
import com.ralnoro.brm.dto.RuleCondXVocabTermDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.rest.api.AssociatedItem;
import com.ralnoro.brm.rest.api.Expression;
import com.ralnoro.brm.rest.api.Rule;
import com.ralnoro.brm.rest.api.RuleSet;
import com.ralnoro.brm.rest.api.RuleSetWithRules;
import com.ralnoro.brm.sasui.api.ActionInBatchRequest;
import com.ralnoro.brm.sasui.api.ResultInBatchDTOList;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;
import com.ralnoro.dcm.services.common.util.RestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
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
 * RuleSet Rest Controller class
 *
 */

@RequestMapping("/ruleSets")
@Controller
public class RuleSetController
{
	/** logger */
	static final Logger	log = Logger.getLogger (RuleSetController.class);

	/**
	 * Combines plain JSON and the SAS collection media type into one value through
	 * ResourceCollection.accepts.
	 */
	public static final String RULES_MEDIA_TYPES = ResourceCollection.accepts
	                                                     (new String[]{MediaType.APPLICATION_JSON_VALUE,
	                                                      "application/vnd.sas.collection+json"});

	/**
	 * Charset parameter for the CSV media type; its trailing semicolon is carried into the
	 * combined value built below.
	 */
	public static final String CHARSET_PARAMETER = "charset=\"utf-8\";";

	public static final String MEDIA_TYPE_TEXT_CSV = "text/csv" ;
	/**
	 * Evaluates to text/csv; charset="utf-8"; and is used in two places: as the produces value of
	 * the revision-history export, so only requests whose Accept allows CSV reach that handler,
	 * and as the Content-Type that handler sets on its reply.
	 */
	public static final String MEDIA_TYPE_TEXT_CSV_WITH_CHARSET =   MEDIA_TYPE_TEXT_CSV + "; " + CHARSET_PARAMETER;

	/**
	 * Used for the capability check and lookup of the summary listing, and for the attribute-only
	 * update in updateRuleSet when expand is false.
	 */
	@Autowired
	private SasBrmService 	sasBrmService;

	/**
	 * Backs most handlers: capability checks, loading, saving and validating rule sets, vocabulary
	 * and term lookups, moves, duplicates and the other lookups.
	 */
	@Autowired
	private	SASDecisionDataService sASDecisionDataService;

	/**
	 * Read only by getRuleSetWithRules, to get the locked flag and the major and minor numbers of
	 * a rule set's current version.
	 */
	@Autowired
	private RulesetVersionService ruleSetVersionService;

	/**
	 * Resolves the caller's default folder when an update arrives with parentfolderId 0.
	 */
	@Autowired
	private	FolderService 		folderService;

	//search ruleset by association between ruleset and term
	@RequestMapping(value = {"/", ""}, method = RequestMethod.GET, headers="Accept-Item=application/vnd.sas.brm.rule.set.summary+json",
			produces = {
							MediaType.APPLICATION_JSON_VALUE,
							"application/vnd.sas.collection",
							"application/vnd.sas.collection+json"
					   }
	)
	@ResponseBody
	public ResponseEntity<?> getRuleSetsSummary(@RequestParam (value = "name", required = false) String name,
			@RequestParam (value = "vocabularyName", required = false) String vocabularyName,
			@RequestParam (value = "termNameReference", required = false) String termNameReference,
			@RequestParam (value = "termReferenceType", required = false) String termReferenceType,
			@RequestParam (value = "start", defaultValue = "0", required = false) Long start,
			@RequestParam (value = "limit", defaultValue = "10", required = false) Integer limit,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers){

		// Start time for the debug line in the finally block. That block runs on every exit from
		// the try, including the 204 reply and both error replies, but not on the 403 return
		// before it.
		long startDate = System.currentTimeMillis ();
		// Unlike the other handlers, this one asks SasBrmService rather than
		// SASDecisionDataService whether the caller holds the plugin capability. Without it the
		// reply is 403 and no lookup is made.
		boolean hasCapability = sasBrmService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		ResourceCollection<Summary> resources = null;
		try
		{
			// Filters travel to the service as a map that always holds all four keys; a parameter
			// the client omitted is stored under its key with a null value.
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			params.put("vocabularyName", vocabularyName);
			params.put("termNameReference", termNameReference);
			params.put("termReferenceType", termReferenceType);
			// start is the offset and limit the page size, defaulting to 0 and 10 when absent; the
			// third argument is always passed as true.
			resources = sasBrmService.getRuleSetsSummary(start, limit, true, params);

			// A null collection from the service is answered with 204 and no body, not with an
			// empty collection.
			if (resources == null) {
				return new ResponseEntity (HttpStatus.NO_CONTENT);
			}

			HttpHeaders responseHeaders = new HttpHeaders();
			// Tells browsers and proxies not to store or reuse the reply, so every request goes
			// back to the server; most handlers below set the same directive.
			responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");
			ResponseEntity<ResourceCollection<Summary>> body =
					new ResponseEntity<ResourceCollection<Summary>> (resources, responseHeaders, HttpStatus.OK);
			return body;

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			// Only OBJECT_NOT_FOUND gets its own status here; NO_PERMISSION and every other code
			// stay at 400, unlike the handlers below, which also map NO_PERMISSION to 403.
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			// Any other failure becomes a 500 carrying a fixed localized message instead of the
			// exception text.
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
		finally {
			long end = System.currentTimeMillis ();
			// Logs the elapsed time in milliseconds and in whole seconds by integer division; a
			// 2500 ms call logs Time:2500 and second:2.
			log.debug(".........getRuleSets........" + "| Time:" + (end-startDate) + " |second:"+ ((end-startDate)/1000));

		}

	}


	public static final String RULESET_MEDIA_TYPES = ResourceCollection.accepts
	                                                     (new String[]{MediaType.APPLICATION_JSON_VALUE , "application/vnd.sas.brm.rule.set+json"});

	/**
	 * Serves GET and HEAD on /ruleSets/{id} for clients accepting JSON or the rule.set type. A
	 * request whose Accept names rulesetdto+json goes to getRuleSetDTO instead, which shares this
	 * path.
	 */
	@RequestMapping(value = "/{id}", method = {RequestMethod.GET, RequestMethod.HEAD},
			produces = {
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1"
					})
	@ResponseBody
	public ResponseEntity<?> getRuleSet(@PathVariable("id")Long ruleSetId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers){

		// Reading needs DMUseDecisionRulePlugin; without it the reply is 403 and the rule set is
		// never loaded.
		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try
		{
			HttpHeaders header = new HttpHeaders();
			header.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

			// A null version loads the rule set without naming a revision; updateRuleSet uses the
			// same call to fetch the current state.
			RuleSetForHoriDTO ruleSet = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId,null);
			// The conversion also looks up the current RuleSetVersion and adds the rule and
			// rule-set links, so a failure there also ends in the generic 500.
			RuleSetWithRules result = getRuleSetWithRules(ruleSet);

			// Last-Modified is taken by parsing the formatted modified timestamp back into a Date,
			// so it matches the value in the body. A client can send it back as
			// If-Unmodified-Since, which updateRuleSet checks.
			long lastModifiedTime = RestUtils.getRestFormatedDate(result.getModifiedTimeStamp()).getTime();
			header.setLastModified (lastModifiedTime);

			return new ResponseEntity<RuleSetWithRules> (result, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			// The two checks are separate ifs, but an exception carries a single code, so at most
			// one of them replaces the default 400.
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}
	
	/**
	 * Same conversion as the unversioned read, but the rid path value selects the revision. The
	 * logic-expression view and the CSV export share this path and are chosen by the Accept
	 * header.
	 */
	@RequestMapping(value = "/{id}/revisions/{rid}", method = {RequestMethod.GET, RequestMethod.HEAD},
			produces = {
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.brm.rule.set+json"
					})
	@ResponseBody
	public ResponseEntity<?> getRuleSet(@PathVariable("id")Long ruleSetId,@PathVariable("rid")Long versionId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try
		{
			HttpHeaders header = new HttpHeaders();
			header.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");
			// versionId picks the revision, so both the body and Last-Modified describe that
			// revision.
			RuleSetForHoriDTO ruleSet = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId,versionId);
			RuleSetWithRules result = getRuleSetWithRules(ruleSet);

			long lastModifiedTime = RestUtils.getRestFormatedDate(result.getModifiedTimeStamp()).getTime();
			header.setLastModified (lastModifiedTime);

			return new ResponseEntity<RuleSetWithRules> (result, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * Chosen over the other handlers on this path when Accept is the logic.exp type; start and
	 * limit default to 0 and 50 and are passed through to the generation step.
	 */
	@RequestMapping(value = "/{id}/revisions/{rid}", method = {RequestMethod.GET, RequestMethod.HEAD},
			produces = {
					"application/vnd.sas.brm.rule.set.logic.exp+json"
				})
	@ResponseBody
	public ResponseEntity<?> getMappedRuleLogicExp(@PathVariable("id")Long ruleSetId,@PathVariable("rid")Long versionId,
		   @RequestParam (value = "limit", defaultValue = "50", required = false) Long limit,
		   @RequestParam (value = "start", defaultValue = "0", required = false) Long start,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers){


		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try
		{
			HttpHeaders header = new HttpHeaders();
			header.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

			RuleSetForHoriDTO ruleSet = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId,versionId);
			// The loaded revision goes to the service, and the object it returns replaces it in
			// the reply; this view sets no Last-Modified header.
			ruleSet = sASDecisionDataService.generateMappedRuleLogicExp (ruleSet, start, limit);
			return new ResponseEntity<RuleSetForHoriDTO> (ruleSet, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * Shares GET /{id} with getRuleSet and is chosen when Accept is rulesetdto+json. It returns
	 * the internal DTO as loaded, with no conversion and no links.
	 */
	@RequestMapping(value = "/{id}", method = {RequestMethod.GET, RequestMethod.HEAD},
			produces = {
					"application/vnd.sas.brm.rulesetdto+json"
					})
	@ResponseBody
	public ResponseEntity<?> getRuleSetDTO(@PathVariable("id")Long ruleSetId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try
		{
			HttpHeaders header = new HttpHeaders();
			header.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

			RuleSetForHoriDTO ret = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId,null);
			// Last-Modified comes straight from the DTO's Date; a null date would throw here, and
			// the generic catch would answer 500.
			long lastModifiedTime = ret.getRuleSetModDttm().getTime();
			header.setLastModified (lastModifiedTime);
			return new ResponseEntity<RuleSetForHoriDTO> (ret, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * POST with rulesetdto+json creates a rule set from an existing one; insertRuleSet shares the
	 * path and is chosen by its own content type.
	 */
	@RequestMapping(value = {"/", ""}, method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.rulesetdto+json"},
			produces = "application/vnd.sas.brm.rulesetdto+json")
	@ResponseBody
	public ResponseEntity<?> insertCopiedRuleSet(@RequestBody RuleSetForHoriDTO ruleSetDTO,
			@RequestParam (value = "parentfolderId", defaultValue = "0", required =false) long parentfolderId,
			@RequestParam (value = "fromSk", defaultValue = "0", required = true) long fromSk,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		// Creating and updating need BRMCreateUpdateRuleSet, a different capability from the one
		// the read and validate handlers check.
		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		// Validation runs inside the try, so its VALIDATION_EXCEPTION is answered with 400 by the
		// handler below instead of escaping the method.
		try
		{
			//name and description of rule set length validation
			validateRuleSet(ruleSetDTO);

			// Spring treats a parameter that has a defaultValue as optional, so an absent fromSk
			// or parentfolderId reaches the service as 0; both go to the service unchanged.
			RuleSetForHoriDTO result = sASDecisionDataService.insertCopiedRuleSet (parentfolderId,ruleSetDTO, fromSk); 
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");
			// Replies 200 with whatever DTO the service returned, with caching disabled.
			return new ResponseEntity (result, responseHeaders, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}


	}

	/**
	 * Plain creation, chosen by the insertrulesetdto+json content type; it replies in the same
	 * rulesetdto+json format as the copy handler.
	 */
	@RequestMapping(value = {"/", ""}, method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.insertrulesetdto+json"},
			produces = "application/vnd.sas.brm.rulesetdto+json")
	@ResponseBody
	public ResponseEntity<?> insertRuleSet(@RequestBody RuleSetForHoriDTO ruleSetDTO, 
			@RequestParam (value = "parentfolderId", defaultValue = "0", required =false) long parentfolderId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try
		{
			//name and description of rule set length validation
			this.validateRuleSet (ruleSetDTO);

			// Unlike the update handlers, this one does not turn a parentfolderId of 0 into the
			// caller's default folder; 0 reaches the service as is.
			RuleSetForHoriDTO result = sASDecisionDataService.insertRuleSet (parentfolderId,ruleSetDTO);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity (result, responseHeaders, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}


	}

	/**
	 * PUT in the internal DTO format; updateRuleSet shares this path and takes the REST
	 * RuleSetWithRules format, chosen by content type.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT,
			consumes = {"application/vnd.sas.brm.rulesetdto+json"},
			produces = "application/vnd.sas.brm.rulesetdto+json")
	@ResponseBody
	public ResponseEntity<?> updateRuleSetDTO(@PathVariable("id")Long ruleSetId, 
			@RequestParam (value = "parentfolderId", defaultValue = "0", required =false) long parentfolderId,
			@RequestBody RuleSetForHoriDTO rs,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			
			// Name and description are checked first, so an invalid body fails before the folder
			// service or the save is called.
			this.validateRuleSet(rs);

			// 0 is the default when no folder is given. The caller's default folder is then looked
			// up, keyed by a Folder whose creator name is the caller's display name, and its key
			// replaces 0.
			if(parentfolderId == 0){
				Folder folder = new Folder();
				folder.setFolderCreateUserNm (sASDecisionDataService.getUserDisplayName ());
				folder = folderService.getRestDefaultFolder(folder);
				parentfolderId = folder.getFolderSk ();
			}

			// The DTO returned by the save replaces the request body, so the reply and
			// Last-Modified reflect the service's result rather than the submitted values.
			rs = sASDecisionDataService.saveRuleSetForHori(parentfolderId, rs);

			// This route makes no If-Unmodified-Since check, and its reply sets Last-Modified but
			// no Cache-Control header.
			long lastModifiedTime = rs.getRuleSetModDttm().getTime();
			HttpHeaders header = new HttpHeaders();
			header.setLastModified (lastModifiedTime);

			return new ResponseEntity<RuleSetForHoriDTO> (rs, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * PUT in the REST format. With expand=false only the rule set's own attributes are updated,
	 * through SasBrmService. With expand=true the whole rule set, rules included, is converted and
	 * saved through SASDecisionDataService.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT,
			consumes = {
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1"},
			produces = {
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.brm.rule.set+json",
					"application/vnd.sas.brm.rule.set+json;version=1"})
	@ResponseBody
	public ResponseEntity<?> updateRuleSet(@PathVariable("id")Long ruleSetId,
			@RequestBody RuleSetWithRules rs,
			@RequestParam (value = "expand", defaultValue = "false", required =false) boolean expand,
			@RequestParam (value = "parentfolderId", defaultValue = "0", required =false) long parentfolderId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){


		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		// The optimistic check below runs before the folder lookup and before either update
		// branch, so a stale request reaches neither save call.
		try
		{


			/* Precondition： If-Unmodified-Since header is specified*/
			Date date = RestUtils.processIfUnmodifiedSinceHeader (headers);
			/* retrieve the latest version of rule set by id*/
			RuleSetForHoriDTO current = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId, null);
			/* reject the update if the rule set was modified after the submitted date*/
			if(current.getRuleSetModDttm() != null && current.getRuleSetModDttm().after (date)){
				// Both dates are formatted as HTTP dates for the message. Example: stored modified
				// time 10:05:00 and header 10:00:00 gives after() true, so the update is rejected;
				// equal times pass because after() is strict.
				String submittedDate = RestUtils.formatHeaderHttpDate (date);
				String modifiedDate = RestUtils.formatHeaderHttpDate (current.getRuleSetModDttm ());
				// Thrown inside the try, so it goes through the same status mapping in the catch
				// below as errors from the service.
				throw new SASDecisionDataServiceException("Ruleset.Rule.Modified.Error.fmt.txt",
						new String[]{modifiedDate, submittedDate}, SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION);

			}
			
			// Resolved as in updateRuleSetDTO: 0 is replaced with the key of the caller's default
			// folder.
			if(parentfolderId == 0){
				Folder folder = new Folder();
				folder.setFolderCreateUserNm (sASDecisionDataService.getUserDisplayName ());
				folder = folderService.getRestDefaultFolder(folder);
				parentfolderId = folder.getFolderSk ();
			}

			// expand defaults to false, so the rules in the body are saved only when the client
			// asks for expand=true.
			if (!expand) {
				//only update ruleSet base attribute
				RuleSet ruleset = new RuleSet();
				// Copies matching properties from the request into a bare RuleSet, leaving out
				// rules, then overwrites the id with the path id, so the path decides which rule
				// set is updated.
				BeanUtils.copyProperties(rs, ruleset,new String[]{"rules"});
				ruleset.setId(ruleSetId.toString ());
				// The If-Unmodified-Since date is passed to SasBrmService as well.
				ruleset = this.sasBrmService.updateRuleSet (ruleset, date);
				// Replies with the RuleSet returned by the service, so the body holds no rules;
				// Last-Modified is parsed from its formatted timestamp.
				long lastModifiedTime = RestUtils.getRestFormatedDate(ruleset.getModifiedTimeStamp()).getTime();
				HttpHeaders header = new HttpHeaders();
				header.setLastModified (lastModifiedTime);
				return new ResponseEntity<RuleSet> (ruleset, header, HttpStatus.OK);
			}
			else {
				// The conversion checks rule names and can throw before the rule-set name and
				// description checks on the next lines.
				RuleSetForHoriDTO rsDTO = getRuleSetForHoriDTO (rs);
				//name and description of rule set length validation
				this.validateRuleSet(rsDTO);
				// The saved DTO is converted back, so the reply carries what the service returned,
				// plus links.
				rsDTO = sASDecisionDataService.saveRuleSetForHori(parentfolderId, rsDTO);
				rs = this.getRuleSetWithRules(rsDTO);

				long lastModifiedTime = RestUtils.getRestFormatedDate(rs.getModifiedTimeStamp()).getTime();
				HttpHeaders header = new HttpHeaders();
				header.setLastModified (lastModifiedTime);
				return new ResponseEntity<RuleSetWithRules> (rs, header, HttpStatus.OK);
			}

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (RestException e) {
			// A RestException raised in the try is turned into an error reply by RestUtils from
			// this request, its Accept header and the error the exception carries.
			return RestUtils.newErrorResponseEntity (request, headers, e.getError ());
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * Builds the REST shape from the internal DTO: rule-set fields, the vocabulary reference, each
	 * rule with its conditions and actions as expressions, and links. It reverses
	 * getRuleSetForHoriDTO, and the fields that method writes are read back here, such as the
	 * left-hand term flag on each expression.
	 */
	private RuleSetWithRules getRuleSetWithRules(RuleSetForHoriDTO rsDTO) {
		// The version row, found by the DTO's current version key, supplies the locked flag and
		// the version numbers, which are cast to int below.
		RuleSetVersion version = ruleSetVersionService.findBySk (rsDTO.getCurrentVersionSk());
		RuleSetWithRules rs = new RuleSetWithRules();
		rs.setCreatedBy (rsDTO.getRuleSetCreateUserNm ());
		rs.setCreationTimeStamp (RestUtils.getRestFormatedDate (rsDTO.getRuleSetVersionCreateDttm ()));
		// The description comes from the version's short description; getRuleSetForHoriDTO writes
		// it back to the same version field.
		rs.setDescription (rsDTO.getRuleSetVersionShortDesc ());
		rs.setId (String.valueOf (rsDTO.getRuleSetSk ()));
		rs.setLocked (version.getFinalizedFlg ());
		rs.setName (rsDTO.getRuleSetNm ());
		rs.setMajorNumber ((int) version.getRulesetVersionMajor ());
		rs.setMinorNumber ((int) version.getRulesetVersionMinor ());
		rs.setModifiedBy (rsDTO.getRuleSetModUserNm ());
		rs.setValidateFlag (rsDTO.getValidateFlag ());
		rs.setModifiedTimeStamp (RestUtils.getRestFormatedDate (rsDTO.getRuleSetModDttm ()));

		AssociatedItem voc = new AssociatedItem();
		voc.setId (String.valueOf (rsDTO.getVocabulary().getVocabSk ()));
		voc.setName (rsDTO.getVocabulary ().getVocabNm ());
		rs.setVocabulary (voc);

		// The current version key is sent as a string so a later PUT can return it;
		// getRuleSetForHoriDTO parses it into both version key fields.
		rs.setCurrentVersionSk (String.valueOf (rsDTO.getCurrentVersionSk ()));

		List<Rule> rules = new ArrayList<Rule>();
		List<RuleForHoriDTO> _rules = rsDTO.getRulesforHori ();
	    // Rules keep the DTO's list order; the reverse conversion numbers them by that same order.
	    for(RuleForHoriDTO _rule : _rules){
	    	Rule rule = new Rule();
	    	rule.setId (String.valueOf (_rule.getRuleSk ()));
	    	rule.setName (_rule.getRuleNm ());
	    	rule.setDescription (_rule.getRuleShortDesc ());
	    	rule.setRuleFiredTrackingEnabled (_rule.getIsRecordedFired ());
	    	rule.setCreatedBy (_rule.getRuleCreateUserNm ());
	    	rule.setCreationTimeStamp (RestUtils.getRestFormatedDate (_rule.getRuleCreateDttm ()));
	    	rule.setModifiedBy (_rule.getRuleModUserNm ());
	    	rule.setModifiedTimeStamp (RestUtils.getRestFormatedDate (_rule.getRuleModDttm ()));
	    	rule.setConditional (_rule.getConditionalName ());

	    	List<Expression> conditions = new ArrayList<Expression>();
	    	List<RuleConditionForHoriDTO> conditionMs = _rule.getConditions ();
	    	// Each condition becomes an Expression of type decisionTable; actions below become
	    	// type assignment.
	    	for(RuleConditionForHoriDTO condition : conditionMs){
	    		RuleConditionDTO conditionM = condition.getRuleCondition ();
	    		Expression exp = new Expression();
	    		exp.setExpression (conditionM.getRuleCondExprTxt ());
	    		exp.setId (String.valueOf (conditionM.getRuleCondSk ()));
	    		AssociatedItem term = new AssociatedItem();
	    		List<RuleCondXVocabTermDTO> ruleCondXVocabTerms = conditionM.getRuleCondXVocabTerms ();
	    		// The expression's term is the first cross-reference flagged as left-hand operand.
	    		// If none is flagged the term stays an empty AssociatedItem with no id or name,
	    		// and sending that expression back in a PUT fails when getRuleSetForHoriDTO parses
	    		// the missing id.
	    		for(RuleCondXVocabTermDTO ruleCondXVocabTerm:ruleCondXVocabTerms){
	    			if(ruleCondXVocabTerm.getLhsOperandFlg ()){
	    				term.setId (String.valueOf (ruleCondXVocabTerm.getVocabularyTerm ().getVocabTermSk ()));
	    				term.setName (ruleCondXVocabTerm.getVocabularyTerm ().getVocabTermNm ());
	    				break;
	    			}
	    		}
	    		exp.setTerm (term);
	    		exp.setType ("decisionTable");
	    		exp.setLookupSk (String.valueOf (conditionM.getLookupSk ()));
	    		exp.setHasParsingError (conditionM.getHasParsingError ());
	    		exp.setParsingError (conditionM.getParsingError ());
	    		// Expression's ruleActionModDttm field carries the condition's modified time here;
	    		// getRuleSetForHoriDTO reads it back into ruleCondModDttm.
	    		exp.setRuleActionModDttm (conditionM.getRuleCondModDttm ());
	    		conditions.add (exp);
	    	}
	    	rule.setConditions (conditions);

	    	List<Expression> actions = new ArrayList<Expression>();
	    	List<RuleActionForHoriDTO> actionMs = _rule.getActions ();
	    	for(RuleActionForHoriDTO action : actionMs){
	    		RuleActionDTO actionM = action.getRuleAction ();
	    		Expression exp = new Expression();
	    		exp.setExpression (actionM.getRuleActionExprTxt ());
	    		exp.setId (String.valueOf (actionM.getRuleActionSk ()));
	    		AssociatedItem term = new AssociatedItem();
	    		List<RuleActionXVocabTermDTO> ruleActionXVocabTerms = actionM.getRuleActionXVocabTerms ();
	    		// Same left-hand term selection as for conditions, over the action's
	    		// cross-references.
	    		for(RuleActionXVocabTermDTO ruleActionXVocabTerm:ruleActionXVocabTerms){
	    			if(ruleActionXVocabTerm.getLhsOperandFlg ()){
	    				term.setId (String.valueOf (ruleActionXVocabTerm.getVocabularyTerm ().getVocabTermSk ()));
	    				term.setName (ruleActionXVocabTerm.getVocabularyTerm ().getVocabTermNm ());
	    				break;
	    			}
	    		}
	    		exp.setTerm (term);
	    		exp.setType ("assignment");
	    		exp.setLookupSk (String.valueOf (actionM.getLookupSk ()));
	    		exp.setHasParsingError (actionM.getHasParsingError ());
	    		exp.setParsingError (actionM.getParsingError ());
	    		exp.setRuleActionModDttm (actionM.getRuleActionModDttm ());
	    		actions.add (exp);
	    	}
	    	rule.setActions (actions);

	    	List<Link> links = new ArrayList<Link>();
	    	// Example: rule set 12 and rule 7 give /ruleSets/12/rules/7; the first path is
	    	// relative and the second is prefixed with RestUtils.getBaseURI().
	    	String path = "/ruleSets/" + rsDTO.getRuleSetSk () + "/rules/" + _rule.getRuleSk ();
	    	Link self = new Link("GET","self",path,RestUtils.getBaseURI() + path);
        	self.setType ("application/vnd.sas.brm.rule");
	    	links.add (self);
	    	rule.setLinks (links);

	    	rules.add (rule);

	    }
	    rs.setRules (rules);

	    Long rsId = rsDTO.getRuleSetSk();
		// Rule-set links are added only when the DTO has a key. The nine links cover reading,
		// updating, deleting, listing rules, the vocabulary, the revision list, creating minor and
		// major revisions, and the parent collection.
		if (rsId != null) {
			List<Link> links = new ArrayList<Link> ();
			String path = "/ruleSets/" + rsId;
			String url = RestUtils.getBaseURI() + path;
			//self
			Link self = new Link ("GET", "self", path, url);
			self.setType ("application/vnd.sas.brm.rule.set");
			links.add (self);
			//update
			Link update = new Link ("PUT", "update", path, url);
			update.setType ("application/vnd.sas.brm.rule.set");
			links.add (update);

			//delete
			Link del = new Link ("DELETE", "delete", path, url);
			del.setType ("application/vnd.sas.brm.rule.set");
			links.add (del);

			//rules
			Link rulesLink = new Link ("GET", "rules", path + "/rules", url + "/rules");
			rulesLink.setType ("application/vnd.sas.collection");
			links.add (rulesLink);

			//vocabulary
			String vocPath = "/terms/" + voc.getId ();
			Link vocabulary = new Link ("GET", "vocabulary", vocPath, RestUtils.getBaseURI() + vocPath);
			vocabulary.setType ("application/vnd.sas.businessdata.term");
			links.add (vocabulary);

			//Revisions
			String revisionPath = path + "/revisions";
			Link revisions = new Link ("GET", "revisions",
					  revisionPath,
					  RestUtils.getBaseURI() + revisionPath);
			revisions.setType ("application/vnd.sas.collection");
			links.add (revisions);

			//createMinor
			String createMinorPath = revisionPath +  "?revisionType=minor";
			Link createMinorRevision = new Link ("POST", "createMinorRevision",
					   createMinorPath,
					   RestUtils.getBaseURI() + createMinorPath);
			createMinorRevision.setType ("application/vnd.sas.brm.rule.set");
			links.add (createMinorRevision);

			//createMajor
			String createMajorPath = revisionPath +  "?revisionType=major";
			Link createMajorRevision = new Link ("POST", "createMajorRevision",
										  createMajorPath,
										  RestUtils.getBaseURI() + createMajorPath);
			createMajorRevision.setType ("application/vnd.sas.brm.rule.set");
			links.add (createMajorRevision);

			//up
			Link up = new Link ("GET", "up", "/ruleSets", RestUtils.getBaseURI()
					+ "/ruleSets");
			up.setType ("application/vnd.sas.collection");
			links.add (up);

			rs.setLinks (links);
		}
		return rs;


	}

	/**
	 * Converts the REST shape into the internal DTO for saving or validation, checking rule names
	 * and numbering the terms used as it goes. Ids arrive as strings and are parsed with
	 * Long.parseLong, so a non-numeric id throws NumberFormatException, which the calling handlers
	 * answer with 500.
	 */
	private RuleSetForHoriDTO getRuleSetForHoriDTO(RuleSetWithRules rs) {
		RuleSetForHoriDTO rsDTO = new RuleSetForHoriDTO();
	    if(rs.getId () != null){
	    	rsDTO.setRuleSetSk (Long.parseLong (rs.getId ()));//Long
	    }
	    // One version key fills both the current-version and the version key fields.
	    if(rs.getCurrentVersionSk () != null){
	    	rsDTO.setCurrentVersionSk (Long.parseLong (rs.getCurrentVersionSk ()));//Long
	    	rsDTO.setRuleSetVersionSk (Long.parseLong (rs.getCurrentVersionSk ()));//Long
	    }

	    // The vocabulary id is parsed without a null check, so a rule set sent without a
	    // vocabulary or its id fails here and ends in a 500.
	    rsDTO.setVocabSk (Long.parseLong (rs.getVocabulary ().getId ())); //Long

	    rsDTO.setRuleSetNm (rs.getName ()); //String
	    rsDTO.setRuleSetVersionShortDesc (rs.getDescription ()); //String
	    rsDTO.setRuleSetModDttm (RestUtils.getRestFormatedDate (rs.getModifiedTimeStamp ()));//Date
	    rsDTO.setRuleSetModUserNm (rs.getModifiedBy ());//String
	    // Create and modify stamps fill both the rule-set and the version fields, so the two
	    // cannot differ in a DTO built here.
	    rsDTO.setRuleSetCreateDttm (RestUtils.getRestFormatedDate (rs.getCreationTimeStamp ()));//Date
	    rsDTO.setRuleSetCreateUserNm(rs.getCreatedBy ());//String

	    rsDTO.setRuleSetVersionCreateDttm (RestUtils.getRestFormatedDate (rs.getCreationTimeStamp ()));
	    rsDTO.setRuleSetVersionCreateUserNm(rs.getCreatedBy ());//String
	    rsDTO.setRuleSetVersionModDttm (RestUtils.getRestFormatedDate (rs.getModifiedTimeStamp ()));//Date
	    rsDTO.setRuleSetVersionModUserNm(rs.getModifiedBy ());//String

	    rsDTO.setHistoric (rs.getHistoric ());
	    //vocabulary
	    VocabularyDTO vocab = sASDecisionDataService.getVocabularyById (Long.parseLong (rs.getVocabulary ().getId ()));
	    rsDTO.setVocabulary (vocab);

	    List<RuleForHoriDTO> _rules = new ArrayList<RuleForHoriDTO>();

	    List<Rule> rules = rs.getRules ();
	    // Ordered lists of distinct left-hand terms, one for conditions and one for actions, built
	    // in order of first use across all rules.
	    List<VocabularyTermDTO> condTermsSeq = new ArrayList<VocabularyTermDTO>(0);
	    List<VocabularyTermDTO> actiTermsSeq = new ArrayList<VocabularyTermDTO>(0);
	    // index numbers rules from 1. The two display counters number distinct terms from 0 and
	    // are shared across rules, so a term keeps one display number wherever it appears.
	    int index = 1;
	    int ruleCondDisplaySeqNo = 0;
	    int ruleActionDisplaySeqNo = 0;
	    // Map a term id to its display number; the first rule that uses a term fixes its number.
	    Map<String,Integer> actionTermSeqMap = new HashMap<String,Integer>();
	    Map<String,Integer> condtionTermSeqMap = new HashMap<String,Integer>();

	    // Names already seen, for the duplicate check. The comparison is exact and case-sensitive,
	    // so Rate and rate are both accepted.
	    List<String> ruleNames = new ArrayList<String>();
	    for(Rule rule : rules){

	    	String ruleName = rule.getName ();
	    	//rule name blank, length and duplicate validation
	    	if (StringUtils.isBlank (ruleName)) {
	    		// Blank means null, empty or whitespace only; such a name stops the conversion
	    		// with a VALIDATION_EXCEPTION.
	    		throw new SASDecisionDataServiceException ("Ruleset.Rule.Name.Null.Error.txt",
	    				SASDecisionDataServiceException.VALIDATION_EXCEPTION);
	    	}else if (ruleName.length () > 100) {
	    		// A 101-character name fails and a 100-character one passes; the rule name is the
	    		// message argument.
	    		throw new SASDecisionDataServiceException("Ruleset.Rule.Name.Length.Error.fmt.txt",
	    				new String[]{ruleName}, SASDecisionDataServiceException.VALIDATION_EXCEPTION);
	    	}
	    	if (ruleNames.contains (ruleName)) {
	    		// A repeated name is rejected with the literal error code 23 instead of a named
	    		// constant; the name is the message argument.
	    		throw new SASDecisionDataServiceException("Ruleset.Rule.Name.Duplicate.Error.fmt.txt",
	    				new String[]{ruleName}, 23);
	    	}
	    	ruleNames.add (ruleName);
	    	RuleForHoriDTO ruleDTO = new RuleForHoriDTO();
	    	// Design and execution order both follow list position: three rules get 1, 2 and 3 in
	    	// each.
	    	ruleDTO.setRuleDesignSeqNo (index);//int
	    	ruleDTO.setRuleExecutionSeqNo (index);//int
	    	index++;

	    	ruleDTO.setConditionalName (rule.getConditional ()); //String
	    	ruleDTO.setIsRecordedFired (rule.isRuleFiredTrackingEnabled ());//boolean
	    	ruleDTO.setRuleCreateDttm (RestUtils.getRestFormatedDate (rule.getCreationTimeStamp ())); //Date
	    	ruleDTO.setRuleCreateUserNm (rule.getCreatedBy ());//String
	    	ruleDTO.setRuleModDttm (RestUtils.getRestFormatedDate (rule.getModifiedTimeStamp ()));//Date
	    	ruleDTO.setRuleModUserNm (rule.getModifiedBy ());//String
	    	ruleDTO.setRuleNm (rule.getName ());//String
	    	// Each rule points back at the rule-set DTO being built.
	    	ruleDTO.setRuleSet (rsDTO);
	    	if(rs.getCurrentVersionSk () != null){
	    	}
	    	ruleDTO.setRuleShortDesc (rule.getDescription ());//String
	    	if(rule.getId () != null){
				ruleDTO.setRuleSk (Long.parseLong (rule.getId ()));//Long
			}

	    	// The same fixed type key is set here and on every nested RuleDTO below.
	    	ruleDTO.setRuleTypeSk (10000L);//Long

	    	List<RuleActionForHoriDTO> _actions = new ArrayList<RuleActionForHoriDTO>();
	    	List<Expression> actions = rule.getActions ();
	    	// Each action looks up its left-hand term through the service, one call per action,
	    	// using the term id parsed from the expression.
	    	for(Expression action:actions){
	    		RuleActionForHoriDTO _action = new RuleActionForHoriDTO();
	    		AssociatedItem term = action.getTerm ();
	    		VocabularyTermDTO lhsVocabTerm = sASDecisionDataService.getVocabularyTermById (Long.parseLong (term.getId ()));
	    		_action.setLhsVocabTerm (lhsVocabTerm);

	    		// Trace: rule 1 has actions on terms A then B, rule 2 on B then C; A gets 0, B 1
	    		// and C 2, and actiTermsSeq becomes [A, B, C].
	    		if(actionTermSeqMap.get (term.getId ()) == null){
	    			actionTermSeqMap.put (term.getId (), ruleActionDisplaySeqNo);
	    			ruleActionDisplaySeqNo++;
	    			actiTermsSeq.add (lhsVocabTerm);
	    		}

	    		RuleActionDTO ruleAction = new RuleActionDTO();
	    		// Each action gets its own RuleDTO holding a copy of the rule's fields instead of
	    		// sharing ruleDTO.
	    		RuleDTO _ruleDTO = new RuleDTO();
	    		_ruleDTO.setConditionalName (rule.getConditional ()); //String
		    	_ruleDTO.setIsRecordedFired (rule.isRuleFiredTrackingEnabled ());//boolean
		    	_ruleDTO.setRuleCreateDttm (RestUtils.getRestFormatedDate (rule.getCreationTimeStamp ())); //Date
		    	_ruleDTO.setRuleCreateUserNm (rule.getCreatedBy ());//String
		    	_ruleDTO.setRuleModDttm (RestUtils.getRestFormatedDate (rule.getModifiedTimeStamp ()));//Date
		    	_ruleDTO.setRuleModUserNm (rule.getModifiedBy ());//String
		    	_ruleDTO.setRuleNm (rule.getName ());//String
		    	_ruleDTO.setRuleShortDesc (rule.getDescription ());//String
		    	if(rule.getId () != null){
					_ruleDTO.setRuleSk (Long.parseLong (rule.getId ()));//Long
				}

		    	_ruleDTO.setRuleTypeSk (10000L);//Long


				ruleAction.setRule (_ruleDTO);
				// lookupSk is optional; it is parsed only when present.
				if(action.getLookupSk () != null) {
					ruleAction.setLookupSk (Long.parseLong (action.getLookupSk ()));
				}
	    		ruleAction.setLhsVocabTerm (lhsVocabTerm);
	    		// Creation time and user are taken from the rule, not from the expression.
	    		ruleAction.setRuleActionCreateDttm (RestUtils.getRestFormatedDate (rule.getCreationTimeStamp ()));
	    		ruleAction.setRuleActionCreateUserNm (rule.getCreatedBy ());
	    		ruleAction.setRuleActionExprTxt (action.getExpression ());
	    		if(action.getId () != null){
	    			ruleAction.setRuleActionSk (Long.parseLong (action.getId ()));
	    		}
	    		// The raw id string is also kept, and it is null for an action that has no id yet.
	    		ruleAction.setRuleActionId (action.getId ());
	    		ruleAction.setRuleActionModDttm (action.getRuleActionModDttm ());

	    		// A single cross-reference is built, flagged as left-hand operand with role
	    		// OUTPUT; getRuleSetWithRules later finds the term through that flag.
	    		List<RuleActionXVocabTermDTO> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTermDTO>();
	    		RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();
	    		ruleActionXVocabTermDTO.setLhsOperandFlg (true);
	    		ruleActionXVocabTermDTO.setRuleAction (ruleAction);
	    		ruleActionXVocabTermDTO.setVocabTermRoleCd ("OUTPUT");
	    		ruleActionXVocabTermDTO.setVocabularyTerm (lhsVocabTerm);
	    		ruleActionXVocabTerms.add (ruleActionXVocabTermDTO);

	    		ruleAction.setRuleActionXVocabTerms (ruleActionXVocabTerms);
	    		// The display number given to this term above, so every action on one term shares
	    		// it.
	    		ruleAction.setRuleActionDisplaySeqNo (actionTermSeqMap.get (term.getId ()));

	    		if(rule.getId () != null){
		    		ruleAction.setRuleSk (Long.parseLong (rule.getId ()));//Long
		    	}
	    		_action.setRuleAction (ruleAction);

	    		_actions.add (_action);
	    	}
	    	ruleDTO.setActions (_actions);

	    	List<Expression> conditions = rule.getConditions ();
	    	List<RuleConditionForHoriDTO> _condtions = new ArrayList<RuleConditionForHoriDTO>();
	    	// Conditions are converted the same way as actions but with their own counter and map,
	    	// so a term used in both roles gets a separate number for each.
	    	for(Expression condition:conditions){

	    		RuleConditionForHoriDTO _condition = new RuleConditionForHoriDTO();
	    		AssociatedItem term = condition.getTerm();
	    		VocabularyTermDTO lhsVocabTerm = sASDecisionDataService.getVocabularyTermById (Long.parseLong(term.getId ()));
	    		_condition.setLhsVocabTerm (lhsVocabTerm);

	    		if(condtionTermSeqMap.get (term.getId ()) == null){
	    			condtionTermSeqMap.put (term.getId (),ruleCondDisplaySeqNo);
	    			ruleCondDisplaySeqNo++;
	    			condTermsSeq.add (lhsVocabTerm);
	    		}

	    		RuleConditionDTO ruleCondition = new RuleConditionDTO();
	    		RuleDTO _ruleDTO = new RuleDTO();
	    		_ruleDTO.setConditionalName (rule.getConditional ()); //String
		    	_ruleDTO.setIsRecordedFired (rule.isRuleFiredTrackingEnabled ());//boolean
		    	_ruleDTO.setRuleCreateDttm (RestUtils.getRestFormatedDate (rule.getCreationTimeStamp ())); //Date
		    	_ruleDTO.setRuleCreateUserNm (rule.getCreatedBy ());//String
		    	_ruleDTO.setRuleModDttm (RestUtils.getRestFormatedDate (rule.getModifiedTimeStamp ()));//Date
		    	_ruleDTO.setRuleModUserNm (rule.getModifiedBy ());//String
		    	_ruleDTO.setRuleNm (rule.getName ());//String
		    	_ruleDTO.setRuleShortDesc (rule.getDescription ());//String
		    	if(rule.getId () != null){
					_ruleDTO.setRuleSk (Long.parseLong (rule.getId ()));//Long
				}

		    	_ruleDTO.setRuleTypeSk (10000L);//Long

	    		ruleCondition.setRule (_ruleDTO);
	    		if(condition.getId () != null){
	    			ruleCondition.setRuleCondSk (Long.parseLong(condition.getId ()));
	    		}
	    		ruleCondition.setRuleCondId (condition.getId ());
	    		if(condition.getLookupSk () != null) {
	    		    ruleCondition.setLookupSk (Long.parseLong (condition.getLookupSk ()));
	    		}
	    		ruleCondition.setLhsVocabTerm (lhsVocabTerm);
	    		ruleCondition.setRuleCondCreateDttm (RestUtils.getRestFormatedDate (rule.getCreationTimeStamp ()));
	    		ruleCondition.setRuleCondCreateUserNm (rule.getCreatedBy ());
	    		ruleCondition.setRuleCondExprTxt (condition.getExpression ());
	    		// Reads the condition's modified time back from the Expression field that
	    		// getRuleSetWithRules filled.
	    		ruleCondition.setRuleCondModDttm (condition.getRuleActionModDttm ());

	    		List<RuleCondXVocabTermDTO> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTermDTO>();
	    		RuleCondXVocabTermDTO ruleConditionXVocabTermDTO = new RuleCondXVocabTermDTO();
	    		ruleConditionXVocabTermDTO.setLhsOperandFlg (true);
	    		ruleConditionXVocabTermDTO.setRuleCondition (ruleCondition);
	    		// Conditions take role INPUT where actions take OUTPUT.
	    		ruleConditionXVocabTermDTO.setVocabTermRoleCd ("INPUT");
	    		ruleConditionXVocabTermDTO.setVocabularyTerm (lhsVocabTerm);
	    		ruleCondXVocabTerms.add (ruleConditionXVocabTermDTO);

	    		ruleCondition.setRuleCondXVocabTerms (ruleCondXVocabTerms);

	    		ruleCondition.setRuleCondDisplaySeqNo (condtionTermSeqMap.get (term.getId ()));
	    		if(rule.getId () != null){
		    		ruleCondition.setRuleSk (Long.parseLong (rule.getId ()));//Long
		    	}
	    		_condition.setRuleCondition (ruleCondition);

	    		_condtions.add (_condition);
	    	}
	    	ruleDTO.setConditions (_condtions);

	    	_rules.add (ruleDTO);
	    }
	    // Rules and both term sequences are set only after every rule has converted, so a
	    // validation failure returns no partly built DTO.
	    rsDTO.setRulesforHori (_rules);
	    rsDTO.setCondTermsSeq (condTermsSeq);
	    rsDTO.setActiTermsSeq (actiTermsSeq);

	    return rsDTO;

	}

	/**
	 * Validates an internal-format rule set posted to /{id}/validate; three more handlers share
	 * this path and are chosen by content type.
	 */
	@RequestMapping(value = "/{id}/validate", method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.rulesetdto+json"},
			produces = "application/vnd.sas.brm.rulesetdto+json")
	@ResponseBody
	public ResponseEntity<?> validateRuleSetDTO(@PathVariable("id")Long ruleSetId, @RequestBody RuleSetForHoriDTO rs,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			// Only the service's validation runs here; the name and description length checks used
			// by the save handlers are not applied.
			rs = sASDecisionDataService.validateRuleSet(rs);

			// The reply carries no Cache-Control header, unlike the read handlers.
			HttpHeaders header = new HttpHeaders();

			return new ResponseEntity<RuleSetForHoriDTO> (rs, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * REST-format validation: the body is converted, validated by the service and converted back,
	 * links included.
	 */
	@RequestMapping(value = "/{id}/validate", method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.ruleset+json"},
			produces = "application/vnd.sas.brm.ruleset+json")
	@ResponseBody
	public ResponseEntity<?> validateRuleSet(@PathVariable("id")Long ruleSetId, @RequestBody RuleSetWithRules rs,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {

			// Conversion applies the rule-name checks first, so a blank, too long or duplicate
			// name fails before the service sees the rule set.
			RuleSetForHoriDTO rsDTO = getRuleSetForHoriDTO(rs);
			rsDTO = sASDecisionDataService.validateRuleSet (rsDTO);
			rs = getRuleSetWithRules(rsDTO);

			HttpHeaders header = new HttpHeaders();

			return new ResponseEntity<RuleSetWithRules> (rs, header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}


	/**
	 * Validates one action against the vocabulary named by the required vocabId parameter.
	 */
	@RequestMapping(value = "/{id}/validate", method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.ruleactiondto+json"},
			produces = "application/vnd.sas.brm.ruleactiondto+json")
	@ResponseBody
	public ResponseEntity<?> validateRuleActionDTO(@PathVariable("id")Long ruleSetId, @RequestBody RuleActionDTO action,
			@RequestParam (value = "vocabId", required = true) Long vocabId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			// The service works on the wrapper type, so the action is wrapped with its own
			// left-hand term copied onto the wrapper; only the inner action is returned.
			RuleActionForHoriDTO _action = new RuleActionForHoriDTO();
			_action.setLhsVocabTerm (action.getLhsVocabTerm ());
			_action.setRuleAction (action);

			RuleActionForHoriDTO ruleActionForHoriDTO = sASDecisionDataService.validateRuleAction(_action, vocabId);

			HttpHeaders header = new HttpHeaders();

			return new ResponseEntity<RuleActionDTO> (ruleActionForHoriDTO.getRuleAction (), header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * Validates one condition against the vocabulary named by the required vocabId parameter.
	 */
	@RequestMapping(value = "/{id}/validate", method = RequestMethod.POST,
			consumes = {"application/vnd.sas.brm.ruleconditiondto+json"},
			produces = "application/vnd.sas.brm.ruleconditiondto+json")
	@ResponseBody
	public ResponseEntity<?> validateRuleConditionDTO(@PathVariable("id")Long ruleSetId, @RequestBody RuleConditionDTO condition,
			@RequestParam (value = "vocabId", required = true) Long vocabId,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request){

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		try {
			// The condition is wrapped the same way as an action, and only the inner condition
			// goes back to the client.
			RuleConditionForHoriDTO _condition = new RuleConditionForHoriDTO();
			_condition.setLhsVocabTerm (condition.getLhsVocabTerm ());
			_condition.setRuleCondition (condition);
			RuleConditionForHoriDTO ruleConditionForHoriDTO = sASDecisionDataService.validateRuleCondition(_condition, vocabId);


			HttpHeaders header = new HttpHeaders();

			return new ResponseEntity<RuleConditionDTO> (ruleConditionForHoriDTO.getRuleCondition (), header, HttpStatus.OK);

		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);

		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}

	/**
	 * Lists the vocabulary terms associated with one revision of a rule set.
	 */
	@RequestMapping(value = "/{id}/revisions/{revId}/terms", method = RequestMethod.GET,
			produces = {
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.collection",
					"application/vnd.sas.collection+json"
					})
	@ResponseBody
	public ResponseEntity<?> getAllTermsForRulesetIdAndVersionSk(@PathVariable("id") Long ruleSetId,
			@PathVariable("revId") Long revId,@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers)
	{

		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}

		// Declared before the try so the null check and the reply can follow the catch blocks.
		List<VocabularyTermDTO> resources = null;
		try
		{
			//get all associated terms
			resources = sASDecisionDataService.getAllTermsForRulesetIdAndVersionSk(ruleSetId,revId);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

		// A null list means 404 with no body; an empty list still gets 200.
		if (resources == null) {
			return new ResponseEntity (HttpStatus.NOT_FOUND);
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

		ResponseEntity<List<VocabularyTermDTO>> body = new ResponseEntity<List<VocabularyTermDTO>> (resources, responseHeaders, HttpStatus.OK);
		return body;
 	}

	/**
	 * Chosen over the other GET handlers on this revision path when Accept allows text/csv; here
	 * the Accept header is optional.
	 */
	@RequestMapping (value = "/{id}/revisions/{revId}", method = RequestMethod.GET,
			produces = MEDIA_TYPE_TEXT_CSV_WITH_CHARSET)
	@ResponseBody
	public  ResponseEntity<?> exportRuleSetVersionRevisionHistory(@PathVariable("id") Long ruleSetId,
			@PathVariable("revId") Long revId,
			@RequestHeader(value = "accept", required = false) HttpHeaders headers)
	{
		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try{

			byte[] contents = sASDecisionDataService.getRuleSetVersionRevisionHistory (ruleSetId, revId, null);

			// set response headers
			headers = new HttpHeaders();
			// The headers parameter is reused for the reply, so its request values are replaced.
			headers.setContentType (MediaType.valueOf(MEDIA_TYPE_TEXT_CSV_WITH_CHARSET));

			// The service's bytes are decoded as UTF-8 to match the charset in the Content-Type.
			// The checked exception this String constructor declares would fall into the 500
			// handler.
			return new ResponseEntity ( new String (contents, "utf-8"), headers, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}


	/**
	 * Returns, as JSON, the objects used by one revision of a rule set.
	 */
	@RequestMapping (value = "/{id}/revisions/{revId}/usedby", method = RequestMethod.GET,
			produces = MediaType.APPLICATION_JSON_VALUE )
	@ResponseBody
	public  ResponseEntity<?> getObjectsUsedByRuleset(@PathVariable("id") Long ruleSetId,
			@PathVariable("revId") Long revId,
			@RequestHeader(value = "accept", required = false) HttpHeaders headers)
	{
		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try{

			RuleSetForHoriDTO rsDTO = sASDecisionDataService.getRuleSetForHoriByIdAndVersion (ruleSetId, revId);
			// The revision is loaded first and the whole DTO is handed on; the result is a raw
			// list of lists passed straight to the JSON writer.
			List<List> results = sASDecisionDataService.getObjectsUsedByRuleset(rsDTO);

			// set response headers
			headers = new HttpHeaders();
			headers.setContentType (MediaType.APPLICATION_JSON);

			return new ResponseEntity ( results, headers, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}

	}


	/**
	 * Moves rule sets to a new parent; the duplicate handler shares PUT / and is chosen by content
	 * type.
	 */
	@RequestMapping(value = {"/", ""}, consumes = {"application/vnd.sas.business.moverequest+json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<?> moveRuleSets(@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request)
	{
		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try{

			List<InputInBatchDTO> sourceRuleSets = inputInBatch.getSources();
			// All sources and the target parent key go to the service in one call, and the
			// returned result list is wrapped for the reply.
			List<ResultInBatchDTO> _results = sASDecisionDataService.moveRuleSets (sourceRuleSets,inputInBatch.getParentSk());
			ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults (_results);

			// set response headers
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

			return new ResponseEntity ( results, responseHeaders, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	@RequestMapping(value = {"/", ""}, consumes = {"application/vnd.sas.business.duplicationrequest+json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<?> duplicateRuleSets(@RequestBody ActionInBatchRequest duplicationRequest,
			@RequestHeader(HttpHeaders.ACCEPT) HttpHeaders headers, HttpServletRequest request)
	{
		boolean hasCapability = sASDecisionDataService.hasCapability ("BRMCreateUpdateRuleSet");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try{

			// Same flow as the move: one service call for all sources, with the result list
			// wrapped for the reply.
			List<ResultInBatchDTO> _results = sASDecisionDataService.duplicateRuleSets (duplicationRequest.getSources(),duplicationRequest.getParentSk());
			ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults (_results);

			// set response headers
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");

			return new ResponseEntity ( results, responseHeaders, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * GET / with this Accept type lists dataset columns instead of rule sets. Both parameters are
	 * required, so Spring rejects a request missing either one before this method runs.
	 */
	@RequestMapping(value = {"/", ""}, method = RequestMethod.GET,
			produces = {"application/vnd.sas.business.columnsWithDomainValue+json"}
				)
	@ResponseBody
	public ResponseEntity<?> getColumnsWithDomainValue(
			@RequestParam (value = "libId", required = true) String libId,
			@RequestParam (value = "inputDatasetName", required = true) String inputDatasetName)
	{
		boolean hasCapability = sASDecisionDataService.hasCapability ("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity (HttpStatus.FORBIDDEN, 0,
					Messages.getMessage ("Permission.Error.Message.txt"), null, null, null, null);
		}
		try{

			// The library id and dataset name go to the service unchanged.
			List<DatasetColumnInfoDTO> results =sASDecisionDataService.getColumnsWithDomainValue(libId, inputDatasetName);
			// set response headers
			HttpHeaders headers = new HttpHeaders();
			headers.setCacheControl ("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity ( results, headers, HttpStatus.OK);
		}
		catch (SASDecisionDataServiceException e)
		{
			log.error (e.getMessage (), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if(e.getErrorcode () == SASDecisionDataServiceException.OBJECT_NOT_FOUND){
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if(e.getErrorcode () == SASDecisionDataServiceException.NO_PERMISSION){
				httpstatus = HttpStatus.FORBIDDEN;
			}

			return ErrorResponseFactory.newResponseEntity (httpstatus, 0, e.getMessage (), null, null, null, null);
		}
		catch (Exception e)
		{
			return ErrorResponseFactory.newResponseEntity (HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage ("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**********
	 * Private methods
	 ***********/
	private void validateRuleSet( RuleSetForHoriDTO rs) throws SASDecisionDataServiceException {
		// Shared by the create and update handlers; every failure is a VALIDATION_EXCEPTION, which
		// those handlers answer with 400.
		String name = rs.getRuleSetNm ();
		if (StringUtils.isBlank (name)) {
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.Required.txt",
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
		// Length counts UTF-16 chars, so 100 passes and 101 fails; the limit itself is the message
		// argument.
		if (name.length () > 100) {
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.TooLong.fmt.txt",
					new String[]{String.valueOf (100)},
					SASDecisionDataServiceException.VALIDATION_EXCEPTION);
		}
	    // A null description is allowed; only one longer than 256 characters, such as 257, is
	    // rejected.
	    if (rs.getRuleSetVersionShortDesc () != null) {
	        if (rs.getRuleSetVersionShortDesc ().length () > 256) {
	            throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt",
	            		new String[]{String.valueOf (256)},
	                    SASDecisionDataServiceException.VALIDATION_EXCEPTION);

	        }
	    }
	}



}
