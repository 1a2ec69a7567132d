/*
 * Exposes folder management and workspace file operations as REST endpoints under /folders. The
 * folder endpoints hand work to the decision data service, and to the folder service for
 * name-ordered listings and path name lookups. They wrap each result in a response with no-cache
 * headers and map errors to responses: a decision data service exception becomes a 400 carrying
 * its message (the single-folder lookup uses the generic text instead), and any other exception
 * becomes a 500 with a localized generic message. Each workspace endpoint opens a workspace server
 * session by the qualified logical name of the default application server, makes one file-service
 * call and destroys the session in a finally block. Requests share no state beyond the injected
 * services and the logger.
 */
package com.ralnoro.brm.sasui;

import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FolderObjectAssocDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.sasui.api.ActionInBatchRequest;
import com.ralnoro.brm.sasui.api.GetParentRequest;
import com.ralnoro.brm.sasui.api.Ids;
import com.ralnoro.brm.sasui.api.ParentInfo;
import com.ralnoro.brm.sasui.api.ResultInBatchDTOList;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.SASServiceHandle;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * Spring MVC controller whose handlers all return ResponseEntity objects. Several handlers share
 * the same URL and HTTP method and are told apart only by the request's Content-Type, through
 * their consumes conditions.
 */
@RequestMapping(value = "/folders")
@Controller
public class FolderController extends BaseMetadataController {
	/**
	 * Class-wide log4j logger. In this class only the three workspace-file handlers write to it,
	 * logging the exception before turning it into an error.
	 */
	static final Logger log = Logger.getLogger(FolderController.class);

	/**
	 * Main collaborator for folder reads, writes, moves, deletes, parent and path lookups, and the
	 * authorization flag.
	 */
	@Autowired
	private SASDecisionDataService sASDecisionDataService;

	/**
	 * Used for the flat, name-ordered folder list and, in getParent, to turn folder ids from a
	 * path into folder names.
	 */
	@Autowired
	private FolderService folderService;

	/**
	 * Resolves the qualified workspace server name that each workspace-file handler opens a
	 * session against.
	 */
	@Autowired
	private SasWorkspaceManagementService sasWorkspaceManagementService;

	/**
	 * getFolderList when topLevel is not specified, retrive all folders return
	 * as flat list of folders. if specified topLevel, retrive top level folders
	 * as nested folders
	 * 
	 * @param topLevel
	 * @param request
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getFolderList(@RequestHeader(value = "Accept") HttpHeaders headers,
			@RequestParam(value = "topLevel", defaultValue = "false", required = false) boolean topLevel,
			HttpServletRequest request) {
		// A decision data service exception maps to 400 with its own message, and anything else
		// maps to 500 with the localized internal-error text. Most folder handlers below follow
		// this same pattern.
		try {
			// This empty list is replaced by the service result in the topLevel branch and is
			// filled only in the flat branch.
			List<FolderDTO> folders = new ArrayList<FolderDTO>();
			if (topLevel) {
				folders = sASDecisionDataService.getTopFolderList();
			} else {
				// Each Folder entity is turned into a FolderDTO, preserving the order the service
				// returns.
				List<Folder> folders_ = folderService.getFoldersOrderedByName(true);
				for (Folder fodler : folders_) {
					FolderDTO folderDTO = new FolderDTO();
					// Spring's BeanUtils copies every readable property of the entity onto a
					// writable property of the DTO with the same name and a compatible type.
					// Properties that exist on only one side are left untouched.
					BeanUtils.copyProperties(fodler, folderDTO);
					folders.add(folderDTO);

				}
			}

			HttpHeaders responseHeaders = new HttpHeaders();
			// Every JSON folder response carries these headers so browsers and proxies fetch fresh
			// data on each call. The workspace-file handlers do not set them.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<List<FolderDTO>>(folders, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Shares POST on the collection URL with saveFolder. Spring routes a body sent as the Ids
	 * media type here, and other bodies go to saveFolder, which declares no consumes condition.
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, consumes = "application/vnd.sas.business.Ids+json", produces = {
			MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getFolderList(@RequestBody Ids ids, @RequestHeader(value = "Accept") HttpHeaders headers,
			HttpServletRequest request) {
		try {
			List<FolderDTO> folders = new ArrayList<FolderDTO>();
			// Looks up one folder per id, keeping the request order. The first failing id aborts
			// the whole response, an empty id list yields an empty 200 list, and a null list falls
			// to the generic 500.
			for (Long id : ids.getIds()) {
				folders.add(sASDecisionDataService.getSimpleFolderById(id));
			}

			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<List<FolderDTO>>(folders, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * returns FolderDTO by Id
	 * 
	 * @param folderId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> getFolderById(@PathVariable("id") Long folderId,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		try {

			// Unlike the other handlers, the 400 branch below returns the generic internal-error
			// text rather than the exception message.
			FolderDTO folder = sASDecisionDataService.getSimpleFolderById(folderId);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<FolderDTO>(folder, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Create folderDTO
	 * 
	 * @param folderDTO
	 * @param parentfolderId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> saveFolder(@RequestBody FolderDTO folderDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		// parentfolderId defaults to 0 when the query parameter is absent. The value is passed
		// through unchanged, so its meaning is left to the service.
		try {
			// set folder
			List<FolderObjectAssocDTO> objects = folderDTO.getFolderObjects();
			// Each association gets a back-reference to the folder being saved before the DTO
			// reaches the service. A null folderObjects list throws here and ends in the generic
			// 500.
			for (FolderObjectAssocDTO object : objects) {
				object.setFolder(folderDTO);
			}
			FolderDTO folder;
			// The response reports 201 Created with the FolderDTO the service returns, not the
			// request body.
			folder = sASDecisionDataService.saveFolder(parentfolderId, folderDTO, false);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<FolderDTO>(folder, responseHeaders, HttpStatus.CREATED);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Update folderDTO
	 * 
	 * @param folderDTO
	 * @param parentfolderId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> updateFolder(@RequestBody FolderDTO folderDTO,
			@RequestParam(value = "parentfolderId", defaultValue = "0", required = false) long parentfolderId,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		// The id path segment is mapped but not bound. The folder to update is identified only by
		// the contents of the request body.
		try {
			// set folder
			List<FolderObjectAssocDTO> objects = folderDTO.getFolderObjects();
			// Same back-reference setup as saveFolder, which the update needs before handing the
			// DTO to the service.
			for (FolderObjectAssocDTO object : objects) {
				object.setFolder(folderDTO);
			}
			FolderDTO folder = sASDecisionDataService.updateFolder(parentfolderId, folderDTO, false);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<FolderDTO>(folder, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * Delete folderDTO
	 * 
	 * @param folderId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> deleteFolder(@PathVariable("id") Long folderId,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		try {
			// The service signals the outcome through its return value: true gives 204 with no
			// body, and false gives 500 with an empty message.
			boolean sucess = sASDecisionDataService.deleteFolder(folderId, false, false);
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			if (sucess) {
				return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0, "", null, null,
						null, null);
			}
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * get parent folder for specified object
	 * 
	 * @param getParentRequest
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.PUT, consumes = "application/vnd.sas.business.getparentrequest+json", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> getParent(@RequestBody GetParentRequest getParentRequest,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		// Selected when the PUT body's Content-Type is the get-parent-request media type. A
		// sibling handler takes the get-object-path-request type, and moveFolders takes the
		// move-request type.
		try {
			// Two service calls are made for the same object: one for the parent's id and one for
			// its raw id path.
			FolderDTO folder = sASDecisionDataService.getParent(getParentRequest.getSk(),
					getParentRequest.getObjectTypeCD());
			String path = sASDecisionDataService.getObjectPath(getParentRequest.getSk(),
					getParentRequest.getObjectTypeCD());
			ParentInfo parentInfo = new ParentInfo();
			parentInfo.setParentId(folder.getFolderSk());
			// The service path is split on "/" and every segment except the last is parsed as a
			// folder id and swapped for that folder's name. For example, "12/34/567" with folders
			// 12="Rules" and 34="Sub" gives "/Rules/Sub". A single-segment path gives just "/". A
			// non-numeric or empty segment, or an id with no folder, throws and ends in the
			// generic 500.
			String[] folderIds = path.split("/");
			StringBuffer _path = new StringBuffer();
			_path.append("/");
			for (int i = 0; i < folderIds.length - 1; i++) {
				Folder _folder = folderService.findBySk(new Long(folderIds[i]));
				_path.append(_folder.getFolderNm());
				// The separator is left off after the last looked-up name, so the built path never
				// ends with "/" unless it is only the root.
				if (i != folderIds.length - 2) {
					_path.append("/");
				}
			}
			parentInfo.setPath(_path.toString());
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<ParentInfo>(parentInfo, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}
	
	/**
	 * get path of specified object
	 * 
	 * @param getObjectPathRequest
	 * @return
	 */
	@RequestMapping(value = { "/", "" }, method = RequestMethod.PUT, consumes = "application/vnd.sas.business.getobjectpathrequest+json", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public ResponseEntity<?> getObjectPath(@RequestBody GetParentRequest getObjectPathRequest,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {
		try {
			// Returns the service's path string as is, without turning the ids into names as
			// getParent does.
			String path = sASDecisionDataService.getObjectPath(getObjectPathRequest.getSk(),
					getObjectPathRequest.getObjectTypeCD());
			HttpHeaders responseHeaders = new HttpHeaders();
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
			return new ResponseEntity<String>(path, responseHeaders, HttpStatus.OK);
		} catch (SASDecisionDataServiceException se) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 0, se.getMessage(), null, null, null,
					null);
		} catch (Exception e) {
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
					Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
		}
	}

	/**
	 * move folder to new parent folder
	 * 
	 * @param inputInBatch
	 * @return ResultInBatchDTOList
	 * 
	 *         results that performed the move action
	 */
	@RequestMapping(value = { "/",
			"" }, consumes = "application/vnd.sas.business.moverequest+json", method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<?> moveFolders(@RequestBody ActionInBatchRequest inputInBatch,
			@RequestHeader(value = "Accept") HttpHeaders headers, HttpServletRequest request) {

		// This handler has no try/catch, so any exception thrown by the service is not turned into
		// an error response here. The service returns one result entry per move, and the handler
		// wraps them in a list object and always replies 200.
		List<InputInBatchDTO> sourceRuleSets = inputInBatch.getSources();
		List<ResultInBatchDTO> _results = sASDecisionDataService.moveFolders(sourceRuleSets, inputInBatch.getParentSk());
		ResultInBatchDTOList results = new ResultInBatchDTOList();
		results.setResults(_results);
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity<ResultInBatchDTOList>(results, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Tells whether authorization is enabled, as "true" or "false"
	 * 
	 * @param headers
	 * @param request
	 * @return
	 */
	@RequestMapping(value = { "/isAuthorizationEnabled" }, produces = "text/plain", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<?> isAuthorizationEnabled(@RequestHeader(value = "Accept") HttpHeaders headers,
			HttpServletRequest request) {
		// The flag is converted to the literal text "true" or "false" for the text/plain response.
		boolean result = sASDecisionDataService.isAuthorizationEnabled();
		String _result = (result == true) ? "true" : "false";
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");
		return new ResponseEntity<String>(_result, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Gets some of the system properties to show the OS version and path
	 * separator
	 * 
	 * @return a Map object with system properties
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/workspaceInfo", method = RequestMethod.GET)
	public ResponseEntity<Map<String, String>> getWorkspaceInfo() throws RemoteException, ServiceException {

		// Both values come from the JVM running this controller, not from the workspace server
		// that the file handlers talk to.
		Map<String, String> propMap = new HashMap<String, String>();
		propMap.put("os.name", System.getProperty("os.name"));
		propMap.put("separator", File.separator);
		return new ResponseEntity<Map<String, String>>(propMap, HttpStatus.OK);
	}

	/**
	 * Gets a list of workspace files based on the path passed.
	 * 
	 * @param path the directory path to list files from
	 * @return a ListFileResponse object
	 * 
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/workspaceFiles", method = RequestMethod.GET)
	public ResponseEntity<ListFilesResponse> getWorkspaceDirectory(
			@RequestParam(value = "path", required = false, defaultValue = "/") String path)
			throws RemoteException, ServiceException {

		// lfr stays null unless the listing call returns, and that is what the check after the
		// finally block tests.
		ListFilesResponse lfr = null;
		WorkspaceServiceInterface workspace = null;

		// The server name is resolved, a session is opened by that logical name, and only then is
		// the file service used. The session must exist before any file call.
		try {
			String workspaceLogcalServerName = sasWorkspaceManagementService
					.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspaceByLogicalName(workspaceLogcalServerName);

			FileServiceInterface fsi = workspace.getFileService();
			FilesInPathType pathType = new FilesInPathType();
			pathType.setPath(path);
			lfr = fsi.listFilesInPath(pathType);
		} catch (Exception ex) {
			log.error("Error getting workspace file list", ex);
			throw new ServiceException(ex);
		} finally {
			if (workspace != null) {
				try {
					workspace.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					log.error("Try to destroy the workspace server instance:", e);
				}
			}
		}

		// did we find the workspace path?
		if (lfr == null) {
			throw new ServiceException("Workspace path not found");
		} else {
			return new ResponseEntity<ListFilesResponse>(lfr, HttpStatus.OK);
		}

	}

	/**
	 * Creates a folder under the path passed
	 * 
	 * @param path          path to create the folder in
	 * @param directoryName the folder name
	 * @return the result object from the call to create the folder
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/workspaceFiles", method = RequestMethod.POST)
	public ResponseEntity<?> addWorkspaceDirectory(Locale locale,
			@RequestParam(value = "parentPath", required = true, defaultValue = "/") String path,
			@RequestParam(value = "directoryName", required = true) String directoryName)
			throws RemoteException, ServiceException {

		MakeDirectoryResponse lfr = null;
		WorkspaceServiceInterface workspace = null;

		try {
			String workspaceLogcalServerName = sasWorkspaceManagementService
					.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspaceByLogicalName(workspaceLogcalServerName);

			FileServiceInterface fsi = workspace.getFileService();

			MakeDirectory makeDirectory = new MakeDirectory();
			makeDirectory.setParentDirectory(path);
			makeDirectory.setDirectoryName(directoryName);

			lfr = fsi.makeDirectory(makeDirectory);
		} catch (Exception ex) {
			log.error("Error creating workspace directory", ex);
			if (ex.getMessage() != null && ex.getMessage().contains("Insufficient authorization")) {
				// Returning from inside the catch still runs the finally block first, so the
				// session is destroyed before the error response leaves.
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("workspacefile.no.write.permission.msg.txt"), null, null, null, null);

			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);

			}
		} finally {
			if (workspace != null) {
				try {
					workspace.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					log.error("Try to destroy the workspace server instance:", e);
				}
			}
		}

		// check we were able to make a folder
		if (lfr == null) {
			throw new ServiceException("Workspace path not found");
		} else {
			return new ResponseEntity<MakeDirectoryResponse>(lfr, HttpStatus.CREATED);
		}

	}

	/**
	 * Delete a file or directory
	 * 
	 * @param path directory/file path to delete
	 * @return no content if the delete is success, an error response otherwise
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/workspaceFiles", method = RequestMethod.DELETE)
	public ResponseEntity<?> deleteWorkspaceDirectory(Locale locale,
			@RequestParam(value = "path", required = true) String path)
			throws RemoteException, ServiceException {

		WorkspaceServiceInterface workspace = null;

		try {
			String workspaceLogcalServerName = sasWorkspaceManagementService
					.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
			workspace = RuleStudioServiceUtil.getWorkspaceFactoryService()
					.newWorkspaceByLogicalName(workspaceLogcalServerName);

			FileServiceInterface fsi = workspace.getFileService();
			DeleteFile deleteRequest = new DeleteFile();
			deleteRequest.setPath(path);
			// Success is judged only by the call not throwing, and whatever the call returns is
			// not read.
			fsi.deleteFile(deleteRequest);

		} catch (Exception ex) {
			log.error("Error deleting workspace directory", ex);
			// Same error mapping as addWorkspaceDirectory: authorization failures get the
			// write-permission text, and every other failure gets the generic text, both as 500.
			if (ex.getMessage() != null && ex.getMessage().contains("Insufficient authorization")) {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("workspacefile.no.write.permission.msg.txt"), null, null, null, null);

			} else {
				return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 0,
						Messages.getMessage("RuleSet.Rest.InternalError.Message.txt"), null, null, null, null);
			}
		} finally {
			if (workspace != null) {
				try {
					workspace.destroy();
				} catch (GeneralServiceExceptionHolder e) {
					log.error("Try to destroy the workspace server instance:", e);
				}
			}
		}

		// Reached only when deleteFile completed without an exception, giving 204 with no body.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);

	}

}
