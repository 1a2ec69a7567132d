/*
 * Helpers that query metadata through the calling user's context and read numeric limits from the
 * application's configuration settings. The two library methods search the user's auth server by
 * id and use the first hit. One returns the absolute path of that library's first using-package
 * directory, the other the name of its first workspace server. The static methods either find a
 * business rule flow's folder path after a write-permission check, or read a limit that falls back
 * to a built-in default. No state is shared apart from the logger.
 */
package com.ralnoro.brm.service;

import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SASServiceHandle {

	private final static Logger logger = Logger
			.getLogger(SASServiceHandle.class);
	public static final String METADATA_TYPE_TRANSFORMATION = "Transformation";

	/**
	 * The first search hit is taken without a size check, so an id that matches nothing makes
	 * get(0) throw IndexOutOfBoundsException. The method returns null when the hit is not a
	 * library or the library has no using packages.
	 */
	public String getPathForLibrary(String selectedLibraryId, UserContextInterface user) throws Exception {
		
		ServerInterface serverInterface = user.getAuthServer();
		
		FilterInterface filter = new IdFilter(selectedLibraryId);	        
        List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		MetadataInterface metaInterface = metaInterfaces.get(0);
		
		if (metaInterface instanceof SASLibraryInterface) {
			SASLibraryInterface library = (SASLibraryInterface)metaInterface;			
			List<DirectoryInterface> directories = library.getUsingPackages();
			if (directories != null && directories.size() > 0) {
				// A null first entry fails this instanceof test, so it raises a
				// VALIDATION_EXCEPTION rather than returning null.
				if (!(directories.get(0) instanceof DirectoryInterface)){
					throw new SASDecisionDataServiceException("Ruleflow.Test.ValidateLibrary.Message.txt", 
							SASDecisionDataServiceException.VALIDATION_EXCEPTION);
				} else {				
					DirectoryInterface directory = directories.get(0);
					if (directory != null) {
						logger.debug("directory.getAbsolutePath()=" + directory.getAbsolutePath());
						return directory.getAbsolutePath();
					}
				}
			}			
		}
		return null;
	}

	/**
	 * Returns the name of the first workspace server of the library.
	 * @param selectedLibraryId
	 * @param user
	 * @return the server name, or null if none is found
	 * @throws Exception
	 */
	public String getWorkspaceServerForLibrary(String selectedLibraryId, UserContextInterface user) throws Exception {
		
		// Runs the same first-hit search by id as getPathForLibrary, so an id with no match throws
		// IndexOutOfBoundsException here too.
		ServerInterface serverInterface = user.getAuthServer();
		
		FilterInterface filter = new IdFilter(selectedLibraryId);	        
        List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		MetadataInterface metaInterface = metaInterfaces.get(0);
		
		if (metaInterface instanceof SASLibraryInterface) {
			SASLibraryInterface library = (SASLibraryInterface)metaInterface;
			library.getUsingPackages();
			List<LogicalServerInterface> workspaceServers = library.getWorkspaceServers();
			// The method returns inside the first iteration, so only the first workspace server's
			// name is used; an empty list falls through to null.
			for (Iterator<LogicalServerInterface> iterator = workspaceServers.iterator(); iterator.hasNext();) {
				LogicalServerInterface logicalInterface = iterator.next();
				logger.debug("workspace server name:" + logicalInterface.getName());
				return logicalInterface.getName();
			}
		}
		return null;
	
	}
	
	/**
	 * Searches by type and name rather than by id. Among the results, the first one that is a
	 * business rule flow decides the outcome, later matches are ignored, and null is returned when
	 * none match.
	 */
	public static String findMetadataPath(String smartObjName,
			String metaDataType, UserContextInterface user)
			throws RemoteException, ServiceException {

		Filter filter = new Filter();
		filter.setType(metaDataType);
		filter.setName(smartObjName);

		List<MetadataInterface> metadataList = RuleStudioServiceUtil
				.getInformationService().search(user, filter);

		for (MetadataInterface meta : metadataList) {
			if (meta instanceof BusinessRuleFlowInterface) {
				FolderInterface sasfolder = meta.getParent();
				logger.info("getPath:" + sasfolder.getPath());

				// If the flow's folder does not grant WriteMemberMetadata, the method raises
				// NO_PERMISSION instead of returning a path.
				if (!sasfolder.isAuthorized("WriteMemberMetadata"))
					throw new SASDecisionDataServiceException(
							"Permission.Error.Message.txt",
							SASDecisionDataServiceException.NO_PERMISSION);

				// A leading slash is prepended to the folder path, so a folder path of A/B gives
				// /A/B.
				String path = "/" + sasfolder.getPath();
				return path;
			}
		}
		return null;
	}
	
	public static final String APPLICATION_NAME = "Business Rules Manager Web 1.2";
	
	/**
	 * Falls back to 200 when brm.maxrowcount is not set; for example, a setting of "500" gives
	 * 500. A value that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getBRMMaxRowCount() {
		int maxRowCount = 200;	
		
        ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
        Properties settings = service.getSettings(APPLICATION_NAME);
        // keep the default when the setting is not configured
        String value = settings.getProperty("brm.maxrowcount");
        if (value != null) {
            maxRowCount = Integer.parseInt(value);
        }
                
		
		return maxRowCount;
	}

	/**
	 * Same pattern as getBRMMaxRowCount, using brm.maxlookuplistsize with a default of 5000; a
	 * non-integer value also throws NumberFormatException.
	 */
	public static int getBRMMaxLookupListSize() {
		int maxLookupListSize = 5000;
		
        ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
        Properties settings = service.getSettings(APPLICATION_NAME);
        // keep the default when the setting is not configured
        String value = settings.getProperty("brm.maxlookuplistsize");
        if (value != null) {
            maxLookupListSize = Integer.parseInt(value);
        }
                
		
		return maxLookupListSize;
	}
	
}
