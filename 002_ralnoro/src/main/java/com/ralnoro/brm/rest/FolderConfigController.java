/*
 * Provides a REST API under /folderConfigs to create, read, update and delete configuration
 * records tied to top-level folders. It also has endpoints for accessible folder names,
 * authorization status and the caller's groups. Each CRUD endpoint runs administratorCheck first,
 * then validates the request and converts between the persistence FolderConfig (brm.model) and the
 * REST FolderConfig (rest.api). Before responding, it fills in folder names from the top-level
 * folder list. Failures come back as ErrorResponseFactory entities carrying a status and numeric
 * code, and any exception in the CRUD methods is logged and turned into a 500 with code 1. The
 * last three endpoints catch nothing, and accessibleFolders and usersGroups skip the admin check.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.authorization.UserGroupCache;
import com.ralnoro.brm.service.remote.BaseMetadataController;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/folderConfigs")
@Controller
public class FolderConfigController extends BaseMetadataController {

	final static Logger log = Logger.getLogger(FolderConfigController.class);

	@Autowired
	private FolderConfigService folderConfigService;
	@Autowired
	private UserSessionFactory userSessionFactory;
	@Autowired
	private FolderService folderService;

	@RequestMapping(value = { "/", ""}, method = RequestMethod.GET, produces = "application/json")
	public @ResponseBody ResponseEntity<?> getFolderConfigs() throws Exception {
		try{
			// A null result means the caller is permitted; a non-null result is the 403 to return
			// unchanged.
			ResponseEntity<?> error = administratorCheck();
			if( error != null ) return error;
			
			List<FolderConfig> groups = folderConfigService.findAll();
			List<com.ralnoro.brm.rest.api.FolderConfig> restGroups = new ArrayList<>();
			for( FolderConfig folderConfig : groups ){
				// Each persisted record is converted to the REST form; folder names are added
				// afterward in one batch.
				com.ralnoro.brm.rest.api.FolderConfig config = new com.ralnoro.brm.rest.api.FolderConfig(folderConfig);
				restGroups.add(config);
			}
			// One top-level folder lookup serves every config in the list, not one lookup per
			// config.
			populateAdditionalFolderData(restGroups);
			return new ResponseEntity<>(restGroups, HttpStatus.OK);
		}catch (Exception e){
			log.error(e);
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 
					1,
					"Unable to process response contact system admin for logs and details");
		}
	}

	/**
	 * Returns null when allowed so callers can use "if (error != null) return error"; otherwise it
	 * returns 403 with code 8.
	 */
	private ResponseEntity<?> administratorCheck() {
		boolean hasCapability = folderConfigService.isCurrentUserFolderConfigAdmin();
		if( hasCapability ){
			return null;
		}
		return ErrorResponseFactory.newResponseEntity(HttpStatus.FORBIDDEN, 
				8,
				"The current user is not permitted to access this API.");
	}

	/**
	 * Wraps one config in a list to reuse the batch logic and returns the same instance after it
	 * has been updated in place.
	 */
	private com.ralnoro.brm.rest.api.FolderConfig populateAdditionalFolderData(
			com.ralnoro.brm.rest.api.FolderConfig config) {
		List<com.ralnoro.brm.rest.api.FolderConfig> configs = new ArrayList<>();
		configs.add(config);
		populateAdditionalFolderData(configs);
		return config;
	}

	/**
	 * Only top-level folders are matched; a config whose folderSk is not among them keeps no
	 * folder name and just logs a warning.
	 */
	private void populateAdditionalFolderData(List<com.ralnoro.brm.rest.api.FolderConfig> configs) {
		Map<Long, Folder> folderMap = getFoldersMapBySk();
		for( com.ralnoro.brm.rest.api.FolderConfig folderConfig : configs ){
			Folder folder = folderMap.get(folderConfig.getFolderSk());
			if( folder != null ){
				folderConfig.setFolderName(folder.getFolderNm());
			}else{
				log.warn("Missing folder in top level for sk "+folderConfig.getFolderSk());
			}
		}
	}

	/**
	 * Keyed by folder sk; if two folders shared an sk, HashMap.put would keep the later one in the
	 * list.
	 */
	private Map<Long, Folder> getFoldersMapBySk() {
		List<Folder> topLevelFolders = folderService.getTopLevelFolders();
		Map<Long, Folder> folderMap = new HashMap<>();
		for( Folder folder : topLevelFolders ){
			folderMap.put(folder.getFolderSk(), folder);
		}
		return folderMap;
	}

	@RequestMapping(value = { "/", ""}, method = RequestMethod.POST, produces = "application/json")
	public ResponseEntity<?> saveFolderConfig(@RequestBody com.ralnoro.brm.rest.api.FolderConfig config) throws Exception {
		try{
			ResponseEntity<?> error = administratorCheck();
			if( error != null ) return error;
			
			// With no sk, the sk is resolved from the name, e.g. body {"folderName":"Finance"} and
			// a top-level folder "Finance" with sk 42 sets folderSk to 42; a missing name gives
			// code 6.
			if( config.getFolderSk() == null ){
				if( config.getFolderName() == null ){
					return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
							6,
							"No folder sk or folder name supplied. Unable to create configuration.");
				}else{
					List<Folder> topLevelFolders = folderService.getTopLevelFolders();
					for( Folder folder : topLevelFolders ){
						// Exact, case-sensitive match; the first matching top-level folder wins
						// because of the break.
						if( folder.getFolderNm().equals(config.getFolderName())){
							config.setFolderSk(folder.getFolderSk());
							break;
						}
					}
					// Still null after the scan means no top-level folder has that name, so the
					// request fails with code 7.
					if( config.getFolderSk() == null ){
						return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
								7,
								"No folder found for folder name provided. Unable to create configuration.");
					}
				}
			}
			// update=false also turns on the duplicate check, so a second config for the same
			// folder sk is refused.
			error = validateFolderConfig(config,false);
			if( error != null ) return error;
			FolderConfig folderConfig = new FolderConfig(config);
			// Creation time and user are set on the server; the request body does not supply them.
			folderConfig.setCreateDttm(new Date());
			folderConfig.setCreateUserNm(userSessionFactory.getLocalUser().getName());
			folderConfigService.save(folderConfig);
			// The response is rebuilt from the saved entity and given its folder name, returned
			// with 201.
			return new ResponseEntity<com.ralnoro.brm.rest.api.FolderConfig>(
					populateAdditionalFolderData(new com.ralnoro.brm.rest.api.FolderConfig(folderConfig)), 
					HttpStatus.CREATED);
		}catch (Exception e){
			log.error(e);
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 
					1,
					"Unable to process response contact system admin for logs and details");
		}
	}

	/**
	 * When an sk is present, the folder must exist (code 2) and have a top-level flag of true; a
	 * null flag counts as not top-level (code 9). On create, an existing config for the sk gives
	 * code 5. Returns null when valid; on update with no sk in the body, nothing is checked.
	 */
	private ResponseEntity<?> validateFolderConfig(com.ralnoro.brm.rest.api.FolderConfig config, boolean update) {
		if( config.getFolderSk() != null ){
			Folder folder = folderService.findBySk(config.getFolderSk());
			if( folder == null ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
						2,
						"No folder found with SK of " + config.getFolderSk());
			}else{
				if( folder.getTopLevelFolderFlg() == null || !folder.getTopLevelFolderFlg() ){
					return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
							9,
							"Only top level folders are permitted to have configurations. Folder sk "+config.getFolderSk()+" is not a top level folder.");					
				}
			}
		}
		if( !update ){
			FolderConfig configDup = folderConfigService.findBySk(config.getFolderSk());
			if( configDup != null ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
						5,
						"Folder configuration for "+config.getFolderSk()+" already exists.");					
			}
		}
		return null;
	}

	@RequestMapping(value="/{id}",method=RequestMethod.PUT, produces = "application/json")
	public ResponseEntity<?> updateFolderConfig(@PathVariable("id") Long folderSk,
			@RequestBody com.ralnoro.brm.rest.api.FolderConfig config) throws Exception {
		try{
			ResponseEntity<?> error = administratorCheck();
			if( error != null ) return error;
			
			// Validation comes before the sk mismatch check, so a body naming a missing folder
			// gets code 2 rather than code 4.
			error = validateFolderConfig(config,true);
			if( error != null ) return error;
			
			// A null body sk falls through to the path sk; longValue compares the numbers, since
			// == on two Long objects would compare references.
			if( config.getFolderSk() != null && (folderSk.longValue() != config.getFolderSk().longValue()) ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
						4,
						"Folder sk in body does not match the folder sk within the URI of request. Folder sk cannot be changed, delete then readd with new folder sk.");
			}
			FolderConfig folderConfig = folderConfigService.findBySk(folderSk);
			// A missing config gives 400 here, while the GET endpoint reports the same code 3 as
			// 404.
			if( folderConfig == null ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
						3,
						"No folder with sk of " + folderSk+" found with configuration.");
			}
			// Modification time and user are set from the server and the session before the body's
			// fields are merged in.
			folderConfig.setModDttm(new Date());
			folderConfig.setModUserNm(userSessionFactory.getLocalUser().getName());
			folderConfig.updateFolderConfig(config);
			folderConfigService.update(folderConfig);
			return new ResponseEntity<com.ralnoro.brm.rest.api.FolderConfig>(
					populateAdditionalFolderData(new com.ralnoro.brm.rest.api.FolderConfig(folderConfig)), 
					HttpStatus.OK);
		}catch (Exception e){
			log.error(e);
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 
					1,
					"Unable to process response contact system admin for logs and details");
		}
	}
	
	@RequestMapping(value="/{id}",method=RequestMethod.GET, produces = "application/json")
	public ResponseEntity<?> getFolderConfig(@PathVariable("id") Long folderSk) throws Exception {
		try{
			ResponseEntity<?> error = administratorCheck();
			if( error != null ) return error;
			
			FolderConfig folderConfig = folderConfigService.findBySk(folderSk);
			if( folderConfig == null ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.NOT_FOUND, 
						3,
						"No folder with sk of " + folderSk+" found with configuration.");
			}
			return new ResponseEntity<com.ralnoro.brm.rest.api.FolderConfig>(
					populateAdditionalFolderData(new com.ralnoro.brm.rest.api.FolderConfig(folderConfig)), 
					HttpStatus.OK);
		}catch (Exception e){
			log.error(e);
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 
					1,
					"Unable to process response contact system admin for logs and details");
		}
	}
	
	@RequestMapping(value="/{id}",method=RequestMethod.DELETE, produces = "application/json")
	public ResponseEntity<?> deleteFolderConfig(@PathVariable("id") Long folderSk) throws Exception {
		try{
			ResponseEntity<?> error = administratorCheck();
			if( error != null ) return error;
			
			FolderConfig folderConfig = folderConfigService.findBySk(folderSk);
			if( folderConfig == null ){
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, 
						3,
						"No folder with sk of " + folderSk+" found with configuration.");
				
			}
			folderConfigService.delete(folderConfig);
			// 204 with no body on a successful delete.
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}catch (Exception e){
			log.error(e);
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, 
					1,
					"Unable to process response contact system admin for logs and details");
		}
	}
	
	@RequestMapping(value = "/accessibleFolders",method=RequestMethod.GET, produces = "application/json")
	public @ResponseBody ResponseEntity<?>  getMyFolders() throws Exception {
		
		// No admin check, so any caller gets the names of the top-level folders the service's
		// filter returns.
		List<Folder> filteredFolders = folderConfigService.getFilteredTopLevelFolders();
		List<String> folderNames = new ArrayList<>();
		for( Folder folder : filteredFolders ){
			folderNames.add(folder.getFolderNm());
		}
		return new ResponseEntity<>(folderNames, HttpStatus.OK);
	}
	
	@RequestMapping(value = "/checkAuthorizationStatus", method=RequestMethod.GET, produces = "application/json")
	public @ResponseBody ResponseEntity<?> checkAuth() throws Exception {
		ResponseEntity<?> error = administratorCheck();
		if( error != null ) return error;
		
		// Answers with the plain string "ENABLED" or "DISABLED" instead of a boolean.
		boolean enabled = folderConfigService.isAuthorizationEnabled();
		String message = "DISABLED";
		if( enabled ){
			message = "ENABLED";
		}
		return new ResponseEntity<>(message, HttpStatus.OK);
	}
	
	@RequestMapping(value = "/usersGroups", method=RequestMethod.GET, produces = "application/json")
	public @ResponseBody ResponseEntity<?> getUsersGroups() throws Exception {
		// Group names come from a UserGroupCache built for the current local user; no admin check
		// applies.
		List<String> groups = (new UserGroupCache(userSessionFactory.getLocalUser())).getGroups();
		return new ResponseEntity<>(groups, HttpStatus.OK);
	}
}
