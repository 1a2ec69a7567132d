/*
 * Exposes read and save endpoints under /brmCommons that pass each request to the injected
 * SASDecisionDataService and wrap its answer in a response marked no-cache. The endpoints for
 * functions, reserved words and license models wrap the full list, with paging values, in a
 * ResourceCollection; the other endpoints return the service result as the body. Every handler
 * maps failures the same way. A SASDecisionDataServiceException is logged and answered with 400,
 * or with 403 when its code is NO_PERMISSION. Any other exception returns 500 with a generic
 * localized message. The version endpoints first check a capability and return 403 without calling
 * the data methods when it is missing.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.FunctionDTO;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.versions.dto.VersionDTO;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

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

@RequestMapping({ "/brmCommons" })
@Controller
public class BRMCommonController extends BaseMetadataController {
   // Shared by all handlers. Only the service-exception branches write to it; the
   // generic-exception branches return without logging.
   static final Logger log = Logger.getLogger(BRMCommonController.class);
   private static ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
   // Set by Spring field injection; every handler calls it.
   @Autowired
   private SASDecisionDataService sASDecisionDataService;

   // Returns the function list as a paged collection. The Accept header and the request are bound
   // to parameters but not read.
   @RequestMapping(
      value = {"/functions"},
      method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getFunctions(@RequestParam(value = "limit",required = false) Long limit, 
		   								 @RequestParam(value = "start", required = false) Long offset, 
		   								 @RequestHeader("Accept") HttpHeaders headers, 
		   								 HttpServletRequest request) {
      try {
    	 // The service returns the whole list. The paging values are handed on together with the
    	 // list's size rather than used here to fetch a smaller list.
    	 List<FunctionDTO> functions = sASDecisionDataService.getFunctionList();
    	 // Absent paging parameters become 0. limit arrives as a Long and is narrowed with
    	 // intValue, so values above Integer.MAX_VALUE lose their high bits. For start=10 and
    	 // limit=5 over 25 functions, the collection receives offset 10, limit 5 and total 25.
    	 Integer _limit = 0;
	     if (limit != null)
	        _limit = limit.intValue();
	     // offset is reassigned in place, so the default 0 is what reaches the ResourceCollection.
	     if (offset == null)
	        offset = 0L;
	     // The total argument is the full list size, whatever the offset and limit are.
	     ResourceCollection<FunctionDTO> resources = new ResourceCollection(functions, offset, _limit,Long.valueOf(functions.size()), null, "application/json");
	     HttpHeaders responseHeaders = new HttpHeaders();
	     // Forbids caching, so clients get fresh service data on each request; every handler sets
	     // the same header.
	     responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	     return new ResponseEntity(resources, responseHeaders, HttpStatus.OK);
      } catch (SASDecisionDataServiceException e) {
		 log.error(e.getMessage(),e);
		 HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
		 // Permission failures reported by the service become 403, and all other service errors
		 // are treated as bad requests.
		 if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
			 httpstatus = HttpStatus.FORBIDDEN;
		 return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	  }catch (Exception e) {
		 // The exception's own message is neither logged nor returned here; the client only gets
		 // the generic internal-error text.
		 return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	  }
   }

   // Same flow as getFunctions, over the reserved-word strings: a null limit or start becomes 0,
   // and the total is the full list size.
   @RequestMapping(
      value = {"/reservedWords"},
      method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getReservedWords(@RequestParam(value = "limit",required = false) Long limit, 
		   									 @RequestParam(value = "start",	required = false) Long offset, 
		   									 @RequestHeader("Accept") HttpHeaders headers, 
		   									 HttpServletRequest request) {
	  try {
		 List<String> reservedWords = sASDecisionDataService.getReservedWords();
		 Integer _limit = 0;
		 if (limit != null)
		 	_limit = limit.intValue();
		 if (offset == null)
			 offset = 0L;
		 ResourceCollection<String> resources = new ResourceCollection(reservedWords, offset, _limit,Long.valueOf(reservedWords.size()), null, "application/json");
		 HttpHeaders responseHeaders = new HttpHeaders();
		 responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		 return new ResponseEntity(resources, responseHeaders, HttpStatus.OK);
	  } catch (SASDecisionDataServiceException e) {
		  log.error(e.getMessage(),e);
		  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
		  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
			  httpstatus = HttpStatus.FORBIDDEN;
		  // The service's error text is passed to the client as the response message.
		  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	  } catch (Exception e) {
	      return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	  }
   }

   // Same paging and error handling as getFunctions, over the strings returned by
   // getLicensedModels.
   @RequestMapping(
      value = {"/licenseModels"},
      method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getLicenseModels(@RequestParam(value = "limit",required = false) Long limit, 
		   		@RequestParam(value = "start",	required = false) Long offset, 
		   		@RequestHeader("Accept") HttpHeaders headers, 
		   		HttpServletRequest request) {
      try {
    	List<String> licenseModels = sASDecisionDataService.getLicensedModels();
 	    Integer _limit = 0;
	    if (limit != null) 
	        _limit = limit.intValue();
	    if (offset == null) 
	        offset = 0L;
	    ResourceCollection<String> resources = new ResourceCollection(licenseModels, offset, _limit, Long.valueOf(licenseModels.size()), null, "application/json");
	    HttpHeaders responseHeaders = new HttpHeaders();
	    responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
	    return new ResponseEntity(resources, responseHeaders, HttpStatus.OK);
      } catch (SASDecisionDataServiceException e) {
		  log.error(e.getMessage(),e);
		  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
		  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
			  httpstatus = HttpStatus.FORBIDDEN;
		  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	  } catch (Exception e) {
	      return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	  }
   }

   // Lists the versions of one object identified by objectSk and objectType. Both parameters are
   // required, so Spring rejects a request missing either one before this method runs.
   @RequestMapping(
     value = {"/versions"},
     method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getVersions(@RequestParam(value = "objectSk", required = true) Long objectSk, 
		   								@RequestParam(value = "objectType",	required = true) String objectType, 
		   								@RequestHeader("Accept") HttpHeaders headers, 
		   								HttpServletRequest request) {
	   // The capability check runs before the try block, so an exception thrown by it is not
	   // turned into the responses below. Without the capability, the service is never asked for
	   // versions.
	   boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
	   if (!hasCapability) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	   }
	   try {
		   List<VersionDTO> versions = sASDecisionDataService.getVersions(objectSk, objectType);
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   // The list is returned as the body directly, with no ResourceCollection wrapper and no
		   // paging.
		   return new ResponseEntity(versions, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
			  log.error(e.getMessage(),e);
			  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
				  httpstatus = HttpStatus.FORBIDDEN;
			  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   } catch (Exception e) {
			  return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }

   // Fetches one version for the object whose key is in the path, under the same capability gate
   // and error mapping as getVersions.
   @RequestMapping(
     value = {"/versions/{objectSk}"},
     method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getVersion(@PathVariable("objectSk") Long objectSk, 
		   							   @RequestParam(value = "objectType", required = true) String objectType, 
		   							   @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
	   boolean hasCapability = sASDecisionDataService.hasCapability("DMUseDecisionRulePlugin");
	   if (!hasCapability) {
		   // Same capability as getVersions: reading a single version also needs
		   // DMUseDecisionRulePlugin.
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	   }
	   try {
		   VersionDTO version = sASDecisionDataService.getVersion(objectSk, objectType);
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   return new ResponseEntity(version, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
			  log.error(e.getMessage(),e);
			  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
				  httpstatus = HttpStatus.FORBIDDEN;
			  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   } catch (Exception e) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }

   // Saves the posted VersionDTO and returns the object the service gives back, which replaces the
   // request body in the response.
   @RequestMapping(
     value = {"/versions"},
     method = {RequestMethod.POST}
   )
   @ResponseBody
   public ResponseEntity<?> saveVersion(@RequestBody VersionDTO versionInfo, @RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
       String capability = null;
       // The capability needed depends on the object type, compared case-insensitively: ruleset
       // needs BRMCreateUpdateRuleSet and ruleflow needs BRMCreateUpdateRuleFlow. Any other type
       // ends with the generic 500 response before any capability check or save.
       if (versionInfo.objectType.equalsIgnoreCase("ruleset")) {
           capability = "BRMCreateUpdateRuleSet";
       } else if (versionInfo.objectType.equalsIgnoreCase("ruleflow")) {
           capability = "BRMCreateUpdateRuleFlow";
       } else {
           return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
       }
	   boolean hasCapability = sASDecisionDataService.hasCapability(capability);
	   // The check runs only after the type is known, so an unknown type gets 500 rather than 403,
	   // even for a caller without the capability.
	   if (!hasCapability) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 0, Messages.getMessage("Permission.Error.Message.txt"), null, null, null, null);
	   }
	   try {
		   // The DTO returned by the service is sent back, not the posted one, so any values the
		   // service sets during the save reach the client.
		   versionInfo = sASDecisionDataService.saveVersion(versionInfo);
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   return new ResponseEntity(versionInfo, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
			  log.error(e.getMessage(),e);
			  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
				  httpstatus = HttpStatus.FORBIDDEN;
			  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   } catch (Exception e) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }

   // Returns every group name from the service as a plain list, with no capability check or paging
   // in this handler.
   @RequestMapping(
     value = {"/groups"},
     method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getAllGroups(@RequestHeader("Accept") HttpHeaders headers, HttpServletRequest request) {
	   try {
		   List<String> groups = sASDecisionDataService.getAllGroups();
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   return new ResponseEntity(groups, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
			  log.error(e.getMessage(),e);
			  HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
			  if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
				  httpstatus = HttpStatus.FORBIDDEN;
			  return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   } catch (Exception e) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }

   // Returns the column descriptions for the data source named by the required dataSourceId
   // parameter, without paging or a capability check here.
   @RequestMapping(
     value = {"/columns"},
     method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getAllColumnInfo(@RequestParam(value = "dataSourceId", required = true) String dataSourceId, 
		   									 @RequestHeader("Accept") HttpHeaders headers, 
		   									 HttpServletRequest request) {
	   try {
		   // dataSourceId goes to the service unchanged; this handler does not validate it.
		   List<DatasetColumnInfoDTO> columns = sASDecisionDataService.getAllColumnInfo(dataSourceId);
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   return new ResponseEntity(columns, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
		   log.error(e.getMessage(), e);
		   HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
		   if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
			   httpstatus = HttpStatus.FORBIDDEN;
		   return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   } catch (Exception e) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }

   // Returns the service's string-to-string table details for the required dataSourceId as the
   // response body.
   @RequestMapping(
     value = {"/tableinfo"},
     method = {RequestMethod.GET}
   )
   @ResponseBody
   public ResponseEntity<?> getTableVOForInputDataSource(@RequestParam(value = "dataSourceId", required = true) String dataSourceId,
		   												 @RequestHeader("Accept") HttpHeaders headers, 
		   												 HttpServletRequest request) {
	   try {
		   // Service failures follow the shared mapping: 403 for NO_PERMISSION and 400 otherwise.
		   Map<String, String> tableInfo = sASDecisionDataService.getTableVOForInputDataSource(dataSourceId);
		   HttpHeaders responseHeaders = new HttpHeaders();
		   responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		   return new ResponseEntity(tableInfo, responseHeaders, HttpStatus.OK);
	   } catch (SASDecisionDataServiceException e) {
		   log.error(e.getMessage(),e);
		   HttpStatus httpstatus = HttpStatus.BAD_REQUEST;
		   if(e.getErrorcode() == SASDecisionDataServiceException.NO_PERMISSION)
			   httpstatus = HttpStatus.FORBIDDEN;
		   return ErrorResponseFactory.newResponseEntity(httpstatus, 0, e.getMessage(), null, null, null, null);
	   }catch (Exception e) {
		   return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
	   }
   }
}
