/*
 * Exposes rule-flow management over HTTP under /ruleFlows: listing, reading, creating, updating,
 * deleting, copying, moving, deploying and testing rule flows, plus rule generation, rule import
 * and related lookups. Each handler first checks a named capability and answers 403 before any
 * other work when it is missing. It then delegates to sasBrmService, sASDecisionDataService or
 * folderService and wraps the result in a ResponseEntity with a status chosen per operation. Most
 * handlers treat errors the same way: a SASDecisionDataServiceException becomes 400, or 404 when
 * its error code is OBJECT_NOT_FOUND, and any other exception becomes 500 with a fixed message
 * text. Several handlers share a path and HTTP method and are told apart only by Accept,
 * Accept-Item or Content-Type, so changing a media type here can send requests to a different
 * handler.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFiredInfoDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowPublishedHistoryDTO;
import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleFlowTestResultDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleFlowLogicDTO;
import com.ralnoro.brm.dto.ruleGeneration.RuleGenerateParameterDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.sasui.api.ActionInBatchRequest;
import com.ralnoro.brm.sasui.api.ResultInBatchDTOList;
import com.ralnoro.brm.sasui.api.RuleFlow;
import com.ralnoro.brm.sasui.api.RuleFlowPublishedHistoryDTOList;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.service.remote.SasBrmService;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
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
 * Every handler path below is relative to /ruleFlows. Spring picks among handlers with the same
 * path and method by their headers, consumes and produces conditions. A GET on the root alone
 * therefore reaches the list, summary, name-validation or lineage handler depending on the
 * Accept-Item or Accept header sent.
 */
@RequestMapping("/ruleFlows")
@Controller
public class RuleFlowController extends BaseMetadataController {

	private static final String VERSION = "version";
	/**
	 * Shared logger: service exceptions are logged at error level with their stack trace, and the
	 * two list handlers also log their elapsed time at debug level.
	 */
	final static Logger log = Logger.getLogger(RuleFlowController.class);
	/**
	 * Loaded once when the class is initialized. If the bundle cannot be found, getBundle throws
	 * MissingResourceException and the class fails to initialize, so none of the handlers here can
	 * be used.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.ralnoro.brm.service.PropertyBundle");

	/**
	 * Serves the list and summary collections and the REST view of single flows
	 * (com.ralnoro.brm.rest.api.RuleFlow), and performs the capability check of the summary
	 * handler.
	 */
	@Autowired
	private SasBrmService sasBrmService;
    /**
     * Performs every other capability check and supplies the user display name for default-folder
     * lookups. It also carries out all create, update, delete, test, deploy, move, copy,
     * generation and import operations.
     */
    @Autowired
    private SASDecisionDataService sASDecisionDataService;
	/**
	 * Resolves the current user's default folder when create or update receive parentfolderId 0.
	 */
	@Autowired
	private FolderService folderService;

	/**
	 * Serves the rule-flow list when Accept-Item names the rulesflow item type;
	 * getRuleFlowsSummary shares this path and method and differs only in that header value. limit
	 * and start are optional and reach the service as null when absent, while name and order are
	 * passed through unchanged.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, headers = {
			"Accept-Item=application/vnd.sas.business.rulesflow+json" }, produces = {
			"application/xml", "application/json", "application/xaml+xml",
			"application/vnd.sas.collection+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowsNew(
			@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "order", required = false) String order,
			@RequestParam(value = "limit", required = false) Long limit,
			@RequestParam(value = "start", required = false) Long offset,
			@RequestParam(value = "simpleOnly", required = false) Boolean simpleOnly,
			@RequestParam(value = "includeDataGrids", required = false) Boolean includeDataGrids,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		// Start time for the debug timing in the finally block. That block runs on every exit from
		// the try below, including the 204 and error returns, but not on the 403 return that comes
		// before it.
		long start = System.currentTimeMillis();
		ResourceCollection<RuleFlow> resources = null;

		// The capability check sits outside the try, as in most handlers here. An exception thrown
		// by hasCapability is therefore not translated by the catch blocks below and is left to
		// Spring's own error handling.
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		// Null flags get defaults: simpleOnly becomes false, and an absent includeDataGrids takes
		// the opposite of simpleOnly. For example, no flags gives simpleOnly=false and
		// includeDataGrids=true; simpleOnly=true alone gives includeDataGrids=false;
		// simpleOnly=true with includeDataGrids=true keeps both true.
		if (simpleOnly == null) {
			simpleOnly = false;
		}
		if (includeDataGrids == null) {
			if (simpleOnly) {
				includeDataGrids = false;
			} else {
				includeDataGrids = true;
			}
		}
		try {
			// The service takes order, limit, offset, simpleOnly, name and includeDataGrids in
			// that order; the start query parameter travels as offset.
			resources = sasBrmService.getRuleFlowsNew(order, limit, offset,
					simpleOnly, name, includeDataGrids);
			// A null collection from the service is answered with 204 and no body, whereas an
			// empty but non-null collection still gets 200.
			if (resources == null) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}

			HttpHeaders responseHeaders = new HttpHeaders();
			// This Cache-Control value tells browsers and proxies not to store or reuse the
			// response, so every list request goes back to the service. Most read handlers below
			// set the same header.
			responseHeaders
					.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			// Spring serializes the collection as XML, JSON or collection JSON by matching the
			// Accept header against the produces list of this mapping.
			ResponseEntity<ResourceCollection<RuleFlow>> body = new ResponseEntity<>(
					resources, responseHeaders, HttpStatus.OK);
			return body;
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Service exceptions map to 400 by default and to 404 only when the error code equals
			// OBJECT_NOT_FOUND; the exception's own message becomes the response text. Most
			// handlers below repeat this mapping.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			// Any other exception yields 500 carrying only the fixed internal-error text looked up
			// through Messages, not the exception's message.
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		} finally {
			long end = System.currentTimeMillis();
			// Elapsed time is logged in milliseconds and again in whole seconds by integer
			// division. So 2500 ms logs as Time:2500 |second:2, and anything under 1000 ms logs
			// second:0.
			log.debug(".........getRuleFlows........| Time:" + (end - start)
					+ " |second:" + (end - start) / 1000);
		}
	}
	
	/**
	 * Answers the same root GET as getRuleFlowsNew when Accept-Item asks for the flow summary
	 * type, returning Summary items; it accepts no simpleOnly or includeDataGrids flags.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, headers = {
			"Accept-Item=application/vnd.sas.businessrules.flow.summary+json" }, produces = {
			"application/xml", "application/json",
            "application/xaml+xml",
			"application/vnd.sas.collection+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowsSummary(
			@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "order", required = false) String order,
			@RequestParam(value = "limit", required = false) Long limit,
			@RequestParam(value = "start", required = false) Long offset,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		long start = System.currentTimeMillis();
		ResourceCollection<Summary> resources = null;
		// Here the capability check runs inside the try and goes through sasBrmService. An
		// exception from the check is therefore mapped to 400, 404 or 500 like any other failure
		// and is counted in the timing.
		try {
			//check capability first.
			boolean hasCapability = sasBrmService
					.hasCapability("DMUseDecisionRulePlugin");
			if (!hasCapability) {
				return ErrorResponseFactory.newResponseEntity(
						HttpStatus.FORBIDDEN, 0,
						Messages.getMessage("Permission.Error.Message.txt"),
						null, null, null, null);
			}
			// Paging and name filtering pass straight through to the service, with limit and start
			// null when absent.
			resources = sasBrmService.getRuleFlowsSummary(order, limit, offset,
					name);
			// As in the list handler, null means 204 while an empty collection is still 200.
			if (resources == null) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders
					.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			ResponseEntity<ResourceCollection<Summary>> body = new ResponseEntity<>(
					resources, responseHeaders, HttpStatus.OK);
			return body;
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		} finally {
			long end = System.currentTimeMillis();
			log.debug(".........getRuleFlowsSummary........| Time:" + (end - start)
					+ " |second:" + (end - start) / 1000);
		}
	}

	/**
	 * Creates a flow from a body in the rule-flow DTO media type; insertCopiedRuleFlow shares this
	 * path and method and is selected only by its own Content-Type. parentfolderId defaults to 0,
	 * which stands for the current user's default folder.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, consumes = "application/vnd.sas.business.rulesflowdto+json", produces = "application/vnd.sas.business.rulesflowdto+json")
	public @ResponseBody
	ResponseEntity<?> createRuleFlow(@RequestBody RuleFlowDTO ruleFlow,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		// Creating and updating flows require BRMCreateUpdateRuleFlow, while the read handlers
		// only need DMUseDecisionRulePlugin.
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMCreateUpdateRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}

		try {
			// Every node and group term is pointed back at the enclosing ruleFlow before the
			// insert, so the service receives children that all refer to the same flow object. A
			// null node or group-term list makes the loop throw NullPointerException, which ends
			// in the generic 500 response.
			for (RuleFlowNodeDTO ruleFlowNodeDTO : ruleFlow.getRuleFlowNodes()) {
				ruleFlowNodeDTO.setRuleFlow(ruleFlow);
			}

			for (GroupTermDTO groupTermDTO : ruleFlow.getGroupTerms()) {
				groupTermDTO.setRuleFlow(ruleFlow);
			}

			// A parentfolderId of 0, the default when the parameter is absent, is replaced by the
			// folderSk of the user's default folder. A Folder holding only the user's display name
			// as creator is handed to folderService, and the returned folder supplies the id. A
			// POST without parentfolderId therefore inserts into whatever folder
			// getRestDefaultFolder resolves for that user.
			if (parentfolderId == 0L) {
				Folder folder = new Folder();
				folder.setFolderCreateUserNm(sASDecisionDataService
						.getUserDisplayName());
				folder = folderService.getRestDefaultFolder(folder);
				parentfolderId = folder.getFolderSk();
			}

			// The stored flow returned by insertRuleFlow replaces the request object, so the
			// response body and header reflect persisted values such as the modification time.
			ruleFlow = sASDecisionDataService.insertRuleFlow(parentfolderId,
					ruleFlow);
			// The stored modification time, in epoch milliseconds, becomes the Last-Modified
			// header. It must be non-null: a null value throws after the insert has completed, and
			// the client then sees the generic 500.
			long lastModifiedTime = ruleFlow.getRuleFlowModDttm().getTime();
			HttpHeaders header = new HttpHeaders();
			header.setLastModified(lastModifiedTime);
			// 201 Created returns the stored DTO as body; no Location header is added.
			return new ResponseEntity<>(ruleFlow, header, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}

	/**
	 * Returns one flow as the REST view from sasBrmService when Accept asks for the rulesflow JSON
	 * or XML type; getRuleFlowNew_ serves the same path and method for the DTO media type.
	 */
	@RequestMapping(value = {  "/{ruleFlowId}" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflow+json", "application/vnd.sas.business.rulesflow+xml" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowNew(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        
		try {
		    // The fully qualified name is needed because the simple name RuleFlow is already taken
		    // by the imported com.ralnoro.brm.sasui.api.RuleFlow used in the list handler.
		    com.ralnoro.brm.rest.api.RuleFlow ruleflow =  sasBrmService.getRuleFlowNew(ruleFlowId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(ruleflow, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	

	/**
	 * Same path and method as getRuleFlowNew, chosen when Accept names the rule-flow DTO type; it
	 * loads the editable RuleFlowDTO from sASDecisionDataService rather than the REST view.
	 */
	@RequestMapping(value = { "/{ruleFlowId}" }, method = RequestMethod.GET, produces = {"application/vnd.sas.business.rulesflowdto+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowNew_(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        
		try {
		    // Reads the flow by id without naming a revision; getRuleFlowByIdAndVersion below is
		    // the counterpart for a specific revision.
		    RuleFlowDTO ruleflow =  sASDecisionDataService.getRuleFlowById(ruleFlowId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(ruleflow, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}

	/**
	 * Reads one stored revision of a flow in DTO form; the flow id and the revision id from the
	 * path are passed to the service together.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/revisions/{versionId}" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflowdto+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowByIdAndVersion(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("versionId") Long versionId,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {

	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
		try {
		    RuleFlowDTO ruleflow =  sASDecisionDataService.getRuleFlowByIdAndVersion(ruleFlowId,versionId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(ruleflow, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Updates a flow from a DTO body with the same preparation as createRuleFlow. It answers 200
	 * with the DTO returned by the service and a no-cache header, instead of 201 with
	 * Last-Modified.
	 */
	@RequestMapping(value = { "/{ruleFlowId}" }, method = RequestMethod.PUT, consumes = { "application/vnd.sas.business.rulesflowdto+json" })
	public @ResponseBody
	ResponseEntity<?> updateRuleFlow(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestBody RuleFlowDTO rfDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMCreateUpdateRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			// Children are relinked to rfDTO, so every node and group term refers to the body
			// object being saved; null lists throw and end in the generic 500.
			for (RuleFlowNodeDTO ruleFlowNodeDTO : rfDTO.getRuleFlowNodes()) {
				ruleFlowNodeDTO.setRuleFlow(rfDTO);
			}

			for (GroupTermDTO groupTermDTO : rfDTO.getGroupTerms()) {
				groupTermDTO.setRuleFlow(rfDTO);
				// Group terms sent without a create date are stamped with the current time; terms
				// that already carry one keep it unchanged.
				if (groupTermDTO.getCreateDate() == null) {
					groupTermDTO.setCreateDate(new Date());
				}
			}
			// fall back to the user's default folder
			if (parentfolderId == 0L) {
				Folder folder = new Folder();
				folder.setFolderCreateUserNm(sASDecisionDataService
						.getUserDisplayName());
				folder = folderService.getRestDefaultFolder(folder);
				parentfolderId = folder.getFolderSk();
			}
			// The service result, not rfDTO, is what the client receives.
			RuleFlowDTO ruleflow =  sASDecisionDataService.updateRuleFlow(parentfolderId, rfDTO);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(ruleflow, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}

	/**
	 * Deletes a flow after checking BRMDeleteRuleFlow. The service reports failure in two ways, as
	 * a list of error strings or as an exception, and both are translated below.
	 */
	@RequestMapping(value = { "/{ruleFlowId}" }, method = RequestMethod.DELETE)
	public @ResponseBody
	ResponseEntity<?> deleteRuleFlow(
			@PathVariable("ruleFlowId") Long ruleFlowId) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMDeleteRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			List<String> errors = sASDecisionDataService.deleteRuleFlow(ruleFlowId);
			// An empty error list means success and yields 204. Otherwise the messages are joined
			// by List.toString into one 500 response, so errors a and b give the text [a, b]. A
			// null list throws here and ends in the generic 500.
			if (errors.size() ==0) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			}
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0, errors.toString(),
					null, null, null, null);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Besides OBJECT_NOT_FOUND to 404, NO_PERMISSION maps to 403. An error code holds one
			// value, so at most one of these overrides applies, and every other code stays 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (DataIntegrityViolationException je) {
			// A data-integrity failure caused by a Hibernate ConstraintViolationException is
			// answered with 500 and the message under the referenced delete-error key. Any other
			// cause, including none, gives 400 with the Spring exception's own message.
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				
				return ErrorResponseFactory.newResponseEntity(
						HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("Ruleflow.DeleteError.Referenced.Message.fmt.txt"),
						null, null, null, null);
			} else {
				return ErrorResponseFactory.newResponseEntity(
						HttpStatus.BAD_REQUEST, 0, je.getMessage(), null, null,
						null, null);
			}
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}


	@RequestMapping(value = { "/{ruleFlowId}//deployments/{version}" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflow+json", "application/vnd.sas.business.rulesflow+xml" })
	public ResponseEntity<?> getRuleFlowDeploymentsVersionNew(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("version") String version,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        
		try {
		    // This two-argument overload receives the version exactly as the path string; no
		    // parsing or validation happens in the controller.
		    com.ralnoro.brm.rest.api.RuleFlow jsonFlow =  sasBrmService.getRuleFlowNew(ruleFlowId, version);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<com.ralnoro.brm.rest.api.RuleFlow>(jsonFlow, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}

	/**
	 * Saves a new test case for the flow named in the path. The flow is loaded by the path id
	 * first and set on the DTO with setRuleFlow before the save.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase" }, method = RequestMethod.POST, consumes = { "application/vnd.sas.business.rulesflow.testcase+json" })
	public @ResponseBody
	ResponseEntity<?> createRuleFlowTestCase(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestBody RuleFlowTestCaseDTO testCaseDto,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			RuleFlowDTO rfDto = sASDecisionDataService
					.getRuleFlowById(ruleFlowId);
			testCaseDto.setRuleFlow(rfDto);
			// saveOrUpdateRuleFlowTestCase reports its outcome through the first list element: a
			// RuleFlowTestCaseDTO on success, otherwise a String message. A DTO gives 201 with
			// Last-Modified from the saved case, and a String becomes a 500 message. An empty list
			// throws IndexOutOfBoundsException and any other element type throws
			// ClassCastException, both ending in the generic 500.
			List<Object> result = sASDecisionDataService.saveOrUpdateRuleFlowTestCase(testCaseDto);
			 if(result.get(0) instanceof RuleFlowTestCaseDTO) {
				 RuleFlowTestCaseDTO testCase = (RuleFlowTestCaseDTO)result.get(0);
				 long lastModifiedTime = testCase.getRuleFlowTestModDttm().getTime();
				 HttpHeaders header = new HttpHeaders();
				 header.setLastModified(lastModifiedTime);
				 return new ResponseEntity<>(testCase, header,HttpStatus.CREATED);
			 }
			 return ErrorResponseFactory.newResponseEntity(
						HttpStatus.INTERNAL_SERVER_ERROR, 0, (String)result.get(0),
						null, null, null, null);
			} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}
	
	/**
	 * Reads a test case by the testCaseId path variable alone and returns it with a no-cache
	 * header.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflow.testcase+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowTestCase(
			@PathVariable("testCaseId") Long ruleFlowTestCaseSk,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        
		try {
			RuleFlowTestCaseDTO testCase = sASDecisionDataService.getRuleFlowTestCase(ruleFlowTestCaseSk);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(testCase, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
		
	}

	
	/**
	 * Uses the same save call as createRuleFlowTestCase and decodes its result list the same way,
	 * but answers 200 on success.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}" }, method = RequestMethod.PUT, consumes = { "application/vnd.sas.business.rulesflow.testcase+json" })
	public @ResponseBody
	ResponseEntity<?> updateRuleFlowTestCase(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("testCaseId") Long testCaseId,
			@RequestBody RuleFlowTestCaseDTO testCaseDto,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			RuleFlowDTO rfDto = sASDecisionDataService
					.getRuleFlowById(ruleFlowId);
			testCaseDto.setRuleFlow(rfDto);
			List<Object> result = sASDecisionDataService.saveOrUpdateRuleFlowTestCase(testCaseDto);
			 if(result.get(0) instanceof RuleFlowTestCaseDTO) {
				 // On success the body and Last-Modified come from testCaseDto, the request
				 // object, rather than from the element the service returned.
				 // getRuleFlowTestModDttm on testCaseDto must therefore be non-null here, or the
				 // generic 500 follows.
				 long lastModifiedTime = testCaseDto.getRuleFlowTestModDttm().getTime();
				 HttpHeaders header = new HttpHeaders();
				 header.setLastModified(lastModifiedTime);
				 return new ResponseEntity<>(testCaseDto, header,HttpStatus.OK);
			 }
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0, (String)result.get(0),
					null, null, null, null);
			} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}
	
	/**
	 * Deletes a test case by id and answers 204 with no body on success.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}" }, method = RequestMethod.DELETE)
	public @ResponseBody
	ResponseEntity<?> deleteRuleFlowTestCase(
			@PathVariable("testCaseId") Long testCaseId) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			sASDecisionDataService.deleteRuleFlowTestCase(testCaseId);
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				// A missing test case returns 404 at once with a message formatted by
				// MessageFormat from a fixed pattern and the testCaseId, instead of the
				// exception's text. NO_PERMISSION maps to 403, and every other code to 400 with
				// the exception's message.
				httpstatus = HttpStatus.NOT_FOUND;
				return ErrorResponseFactory.newResponseEntity(httpstatus, 0, MessageFormat.format(Messages.getMessage("Object.NotExist.Message.Simple.fmt.txt"), testCaseId), null, null, null, null);
			}
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}

	/**
	 * Runs a test case against the flow from the path and returns the test result with 201. The
	 * flow version used is the one the body names through getRuleFlowVersionSk.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}/execute" }, method = RequestMethod.POST, consumes = { "application/vnd.sas.business.rulesflow.testcase+json" }, produces = { "application/vnd.sas.business.rulesflow.testresult+json" })
	public @ResponseBody
	ResponseEntity<?> executeRuleFlowTestCase(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestBody RuleFlowTestCaseDTO testCaseDto,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			RuleFlowDTO rfDTO = sASDecisionDataService
					.getRuleFlowById(ruleFlowId);
			// The flow loaded from the path id is set on the DTO before the run, the same
			// preparation as in the save handlers.
			testCaseDto.setRuleFlow(rfDTO);
			RuleFlowTestResultDTO result = sASDecisionDataService
					.testRuleFlow(testCaseDto,
							testCaseDto.getRuleFlowVersionSk());
			// The response carries an empty header set, so no cache or Last-Modified header is
			// added.
			HttpHeaders header = new HttpHeaders();
			return new ResponseEntity<>(result, header, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);

		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}

	/**
	 * Fetches the stored result of an earlier run in two steps: the test case is loaded by id,
	 * then the result is looked up from that loaded DTO.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}/result" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflow.testresult+json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowTestCaseResult(
			@PathVariable("testCaseId") Long ruleFlowTestCaseSk,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			RuleFlowTestCaseDTO testCase = sASDecisionDataService.getRuleFlowTestCase(ruleFlowTestCaseSk);
			RuleFlowTestResultDTO result = sASDecisionDataService.getRuleFlowTestResult(testCase);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}

	/**
	 * Returns the input terms the service lists for one flow revision; includeGroupTerms defaults
	 * to false when absent. The service takes flow id, flag and version id in that order, unlike
	 * the order in the path.
	 */
	@RequestMapping(value = "/{ruleFlowId}/revisions/{versionId}/inputTerms", method = RequestMethod.GET, produces = { "application/json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowInputTerms(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("versionId") Long versionId,
			@RequestParam(value = "includeGroupTerms", defaultValue = "false", required = false) boolean includeGroupTerms,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
		try {
			List<VocabularyTermDTO> inputTerms =  sASDecisionDataService.getRuleFlowInputTerms(ruleFlowId,includeGroupTerms,versionId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(inputTerms, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Counterpart of getRuleFlowInputTerms for output terms; includeInputTerms, default false, is
	 * forwarded unchanged in the same argument position.
	 */
	@RequestMapping(value = "/{ruleFlowId}/revisions/{versionId}/outputTerms", method = RequestMethod.GET, produces = { "application/json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowOutputTerms(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("versionId") Long versionId,
			@RequestParam(value = "includeInputTerms", defaultValue = "false", required = false) boolean includeInputTerms,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
		try {
			// The local list is named inputTerms but holds what getRuleFlowOutputTerms returns.
			List<VocabularyTermDTO> inputTerms =  sASDecisionDataService.getRuleFlowOutputTerms(ruleFlowId,includeInputTerms,versionId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(inputTerms, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}

	/**
	 * Resolves a path from the deployment name given as a required query parameter and returns it
	 * as plain text with 200 and no cache header. A request without ruleFlowDeployNm is rejected
	 * by Spring with 400 before this method runs.
	 */
	@RequestMapping(value = "/{ruleFlowId}/deployments/path", method = RequestMethod.GET, produces = "text/plain")
	public @ResponseBody
	ResponseEntity<?> getRuleFlowPublishedPath(
			@RequestParam(value = "ruleFlowDeployNm", required = true) String ruleFlowDeployNm,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			String path = null;
			path = sASDecisionDataService.getRuleFlowPublishedPath(ruleFlowDeployNm);
			return new ResponseEntity<>(path, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
				httpstatus = HttpStatus.NOT_FOUND;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}
	
	/**
	 * Publishes a flow: the flow is loaded by id and set on the DeploymentDTO from the body, and
	 * the DTO returned by deployRuleFlow is sent back with 201. Requires BRMPublishRuleFlow, as
	 * does the stored-process deployment below.
	 */
	@RequestMapping(value = "/{ruleFlowId}/deployment", method = RequestMethod.POST, produces = { "application/json" })
	public @ResponseBody
	ResponseEntity<?> deployRuleFlow(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@RequestBody DeploymentDTO deploymentDTO) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMPublishRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			RuleFlowDTO rfDTO = sASDecisionDataService
					.getRuleFlowById(ruleFlowId);
			deploymentDTO.setRuleFlow(rfDTO);
			deploymentDTO = sASDecisionDataService.deployRuleFlow(deploymentDTO);
			 HttpHeaders header = new HttpHeaders();
			return new ResponseEntity<>(deploymentDTO, header, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	

	/**
	 * Deploys one flow revision as a stored process; writeOver defaults to false and is passed to
	 * the service unchanged.
	 */
	@RequestMapping(value = "/{ruleFlowId}/revisions/{rid}/deployment", method = RequestMethod.POST, produces = { "application/json" })
	public @ResponseBody
	ResponseEntity<?> deployRuleFlowAsStoredProcess(
			@PathVariable("ruleFlowId") Long ruleFlowId,
			@PathVariable("rid") Long rid,
			@RequestParam(value = "writeOver", defaultValue = "false", required = false) boolean writeOver,
			@RequestBody RuleFlowStoredProcessDTO ruleFlowStoredProcessDTO) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMPublishRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		// The body's version id must match the rid path segment before anything is loaded. rid=7
		// with a body value of 7 proceeds, while 8 or a missing value returns 400 with a message
		// formatted from both values. Long.equals compares values, so two separately boxed 7s
		// still match, which == would not guarantee.
		if(ruleFlowStoredProcessDTO.getRuleFlowVersionSk() == null || !ruleFlowStoredProcessDTO.getRuleFlowVersionSk().equals(rid)) {
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
            		Messages.getMessage("RuleFlow.Rest.Invalid.id.Error.fmt.txt",rid,ruleFlowStoredProcessDTO.getRuleFlowVersionSk()),
					null, null, null, null);
		}
		try {
			// This loads the specific revision by flow id and rid, whereas deployRuleFlow loads by
			// flow id alone.
			RuleFlowDTO rfDTO = sASDecisionDataService
					.getRuleFlowByIdAndVersion(ruleFlowId,rid);
			ruleFlowStoredProcessDTO.setRuleFlow(rfDTO);
			ruleFlowStoredProcessDTO = sASDecisionDataService.deployRuleFlowAsStoredProcess(ruleFlowStoredProcessDTO, writeOver);
			 HttpHeaders header = new HttpHeaders();
			return new ResponseEntity<>(ruleFlowStoredProcessDTO, header, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            // Service errors here keep the 400/404 status choice but send the fixed internal-error
            // text rather than the exception's message.
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, 
            		Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Returns the deployment history of a flow, wrapped in a RuleFlowPublishedHistoryDTOList and
	 * sent with 200 and no cache header.
	 */
	@RequestMapping(value = "/{ruleFlowId}/deployments", method = RequestMethod.GET, produces = { "application/json" })
	public @ResponseBody
	ResponseEntity<?> getRuleFlowPublishedHishtory(
			@PathVariable("ruleFlowId") Long ruleFlowId) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			List<RuleFlowPublishedHistoryDTO> ruleFlowPublishedHistoryDTOs = sASDecisionDataService.getRuleFlowPublishedHishtory(ruleFlowId);
			RuleFlowPublishedHistoryDTOList histroy =  new RuleFlowPublishedHistoryDTOList();
			histroy.setHistory(ruleFlowPublishedHistoryDTOs);
			return new ResponseEntity<>(histroy, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	
	/**
	 * Moves flows in batch; it shares PUT on the root with duplicateRuleFlows and is selected by
	 * the move-request Content-Type. The source list and the target parent id both come from the
	 * body.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.moverequest+json", method = RequestMethod.PUT)
	public @ResponseBody
	ResponseEntity<?> moveRuleFlows(
			@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMCreateUpdateRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			List<InputInBatchDTO> sourceRuleFlows = inputInBatch.getSources();
			// The service's result list is wrapped in ResultInBatchDTOList and returned with 200;
			// a failure raised as an exception is mapped as usual instead.
			List<ResultInBatchDTO>_results = sASDecisionDataService.moveRuleFlows(sourceRuleFlows,inputInBatch.getParentSk());
			ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(results, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Same steps as moveRuleFlows, selected by the duplication-request Content-Type, calling
	 * duplicateRuleFlows with the same sources and parent id.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.business.duplicationrequest+json", method = RequestMethod.PUT)
	public @ResponseBody
	ResponseEntity<?> duplicateRuleFlows(
			@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("BRMCreateUpdateRuleFlow");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			List<InputInBatchDTO> sourceRuleFlows = inputInBatch.getSources();
			List<ResultInBatchDTO>_results = sASDecisionDataService.duplicateRuleFlows(sourceRuleFlows,inputInBatch.getParentSk());
			ResultInBatchDTOList results = new ResultInBatchDTOList();
			results.setResults(_results);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(results, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Inserts a flow copied from the flow whose id is fromSk, selected among root POSTs by its
	 * Content-Type. Although fromSk is marked required, giving it a defaultValue makes Spring
	 * treat it as optional, so a request without it passes 0. parentfolderId is forwarded as
	 * received, with no default-folder lookup, and success is 200 rather than 201.
	 */
	@RequestMapping(value = { "/", "" }, consumes = "application/vnd.sas.brm.insertcopiedruleflow+json", method = RequestMethod.POST)
	public @ResponseBody
	ResponseEntity<?> insertCopiedRuleFlow(
			@RequestBody RuleFlowDTO flowDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestParam(value = "fromSk", defaultValue = "0", required = true) long fromSk,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
	    boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateRuleFlow");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
		try {
			RuleFlowDTO result = sASDecisionDataService.insertCopiedRuleFlow(parentfolderId, flowDTO, fromSk);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
	}
	
	/**
	 * Lists fired-rule details for a test case: the test case is loaded by id and passed with
	 * recordSequenceKey to the service. A request without recordSequenceKey is rejected by Spring
	 * with 400 before this method runs.
	 */
	@RequestMapping(value = { "/{ruleFlowId}/testCase/{testCaseId}/firedRuleDetails" }, method = RequestMethod.GET, produces = { "application/vnd.sas.business.rulesflow.firedruledetails+json" })
	public @ResponseBody
	ResponseEntity<?> getFiredRuleDetails(
			@PathVariable("testCaseId") Long ruleFlowTestCaseSk,
			@RequestParam(value="recordSequenceKey",required=true) String recordSequenceKey,
			@RequestHeader("Accept") HttpHeaders headers,
			HttpServletRequest request) {
		
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		
		try {
			RuleFlowTestCaseDTO testCase = sASDecisionDataService.getRuleFlowTestCase(ruleFlowTestCaseSk);
			List<RuleFiredInfoDTO> result = sASDecisionDataService.getFiredRuleDetails(testCase,recordSequenceKey);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(result, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
            HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
            if (e.getErrorcode() == SASDecisionDataServiceException.OBJECT_NOT_FOUND) {
                httpstatus = HttpStatus.NOT_FOUND;
            }
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
		}
		
	}
	
	/**
	 * Checks a flow name for rule generation in a folder; success is signalled only by 200 with no
	 * body. Any service exception, whatever its error code, becomes 400 with the exception's
	 * message, so callers read the reason from the error text. vocNm may be null and is passed
	 * between the name and folderSk.
	 */
	@RequestMapping(value = {  "/","" }, method = RequestMethod.GET, produces = {"application/vnd.sas.business.rulesflow.validateRuleFlowNameForGeneration+json" })
    public @ResponseBody
    ResponseEntity<?> validateRuleFlowNameForGeneration(@RequestParam(value = "ruleFlowNm",required = true) String ruleFlowNm, 
            @RequestParam(value = "folderSk",required = true) long folderSk,
			@RequestParam(value = "vocNm", required = false) String vocNm) {
        boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        try {
			sASDecisionDataService.validateRuleFlowNameForGeneration(ruleFlowNm,vocNm,folderSk);
            // A status-only ResponseEntity sends 200 with an empty body.
            return new ResponseEntity<>(HttpStatus.OK);
        } catch (SASDecisionDataServiceException e) {
            log.error(e.getMessage(),e);
            HttpStatus httpstatus =  HttpStatus.BAD_REQUEST;
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
               
        } catch (Exception e) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
            		Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
        }
    }
	
	/**
	 * Generates rule logic from the body parameters and returns the RuleFlowLogicDTO with 200.
	 * Three capabilities are needed together, and && stops at the first missing one, so lacking
	 * BRMCreateUpdateVocabEntityTerm skips the rule-set check and returns 403.
	 */
	@RequestMapping(value = {  "/" ,"" }, method = RequestMethod.POST, produces = {"application/vnd.sas.business.rulesflow.generateRule+json" })
    public @ResponseBody
    ResponseEntity<?> generateRule(@RequestBody RuleGenerateParameterDTO paraDTO) {
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateRuleFlow")
				&& sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm")
				&& sASDecisionDataService.hasCapability("BRMCreateUpdateRuleSet");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        try {
			RuleFlowLogicDTO rfLogicDTO = sASDecisionDataService.generateRule(paraDTO);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(rfLogicDTO, responseHeaders, HttpStatus.OK);
        } catch (SASDecisionDataServiceException e) {
            log.error(e.getMessage(),e);
            HttpStatus httpstatus =  HttpStatus.BAD_REQUEST;
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
               
        } catch (Exception e) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
            		Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
        }
    }
	
	/**
	 * Same capability gate and error mapping as generateRule, selected among root POSTs by its own
	 * Accept media type; the service's List<Object> is returned as the body unchanged.
	 */
	@RequestMapping(value = {  "/", "" }, method = RequestMethod.POST, produces = {"application/vnd.sas.business.rulesflow.importRules+json" })
    public @ResponseBody
    ResponseEntity<?> importRules(@RequestBody RuleGenerateParameterDTO importParams) {
		boolean hasCapability = sASDecisionDataService.hasCapability("BRMCreateUpdateRuleFlow")
				&& sASDecisionDataService.hasCapability("BRMCreateUpdateVocabEntityTerm")
				&& sASDecisionDataService.hasCapability("BRMCreateUpdateRuleSet");
        if (!hasCapability) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
            		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
        }
        try {
			List<Object> results = sASDecisionDataService.importRules(importParams);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(results, responseHeaders, HttpStatus.OK);
        } catch (SASDecisionDataServiceException e) {
            log.error(e.getMessage(),e);
            HttpStatus httpstatus =  HttpStatus.BAD_REQUEST;
            return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
               
        } catch (Exception e) {
            return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
            		Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null,
					null);
        }
    }
	
	/**
	 * Removes a temporary directory identified by a data source id and a uuid, both required query
	 * parameters. DELETE /ruleFlows/tempDir reaches this handler rather than deleteRuleFlow
	 * because Spring ranks a literal path segment above the {ruleFlowId} pattern.
	 */
	@RequestMapping(value = { "/tempDir" }, method = RequestMethod.DELETE)
	public @ResponseBody
	ResponseEntity<?> removeTempDir(
			@RequestParam(value="dataSourceId",required=true) String dataSourceId,
			@RequestParam(value="uuid",required=true) String uuid) {
		boolean hasCapability = sASDecisionDataService
				.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN,
					0, Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			sASDecisionDataService.removeTempDir(dataSourceId, uuid);
			HttpHeaders headers = new HttpHeaders();
	        headers.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Only NO_PERMISSION is singled out (403); every other service error code, including
			// OBJECT_NOT_FOUND, becomes 400.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			if (e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION) {
				httpstatus = HttpStatus.FORBIDDEN;
			}
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}
	}
	
	/**
	 * Reports whether lineage is available for a flow as a bare boolean body with 200. ruleFlowSk
	 * is a required primitive long, so a missing or non-numeric value is rejected by Spring with
	 * 400 before this runs.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = {"application/vnd.sas.business.rulesflow.isLineageAvailable+json" })
	public @ResponseBody
	ResponseEntity<?> isLineageAvailable(
			@RequestParam(value = "ruleFlowSk", required = true) long ruleFlowSk) {
		boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
		if (!hasCapability) {
		    return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0,
		    		Messages.getMessage("Permission.Error.Message.txt"),
					null, null, null, null);
		}
		try {
			boolean available = sASDecisionDataService.isLineageAvailable(ruleFlowSk);
			// The primitive result is boxed and serialized as true or false.
			return new ResponseEntity<>(available, HttpStatus.OK);
		} catch (SASDecisionDataServiceException e) {
			log.error(e.getMessage(), e);
			// Any service exception becomes 400 here, whatever its error code.
			HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			return ErrorResponseFactory.newResponseEntity(httpstatus, 0,
					e.getMessage(), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(
					HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"),
					null, null, null, null);
		}

	}


}
