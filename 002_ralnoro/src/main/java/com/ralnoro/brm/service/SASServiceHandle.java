/*
 * Static helpers that resolve SAS metadata objects (libraries, physical tables, rule flows) for a
 * user through that user's metadata server. They turn a library into LIBNAME code or directory
 * paths, read BRM settings from the configuration service, read dataset rows through a workspace
 * service, and create or delete libraries. No state is shared apart from the logger, and no call
 * order is required, though deleteLibrary relies on getLibraryById and getTableVO on
 * getDefaultApplicationServer. ID lookups other than getLibraryById use only the first search
 * result.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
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
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.content.folder.client.Folder;
import com.ralnoro.svcs.content.platform.di.client.Library;
import com.ralnoro.svcs.content.platform.di.client.LibraryService;
import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowDataType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.DatasetServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SASServiceHandle {
	private static final Logger logger = Logger.getLogger(SASServiceHandle.class);
	public final static String METADATA_TYPE_TRANSFORMATION = "Transformation";
	public final static String MAX_OBS = "MAX";
	/**
	 * Configuration key read by getDefaultApplicationServer; its value also serves as the fallback
	 * server name in getTableVO.
	 */
	public final static String DEFAULT_APPLICATION_SERVER_KEY = "brm.default.application.server.context.override";
	/**
	 * Configuration key read by showRulefiredColunmInPublish.
	 */
	public final static String PUBLISH_ADD_RULEFLIED_COLUMNS = "brm.publish.add.all.rulefired.columns";

	
	/**
	 * Builds SAS code that makes the library with this metadata ID available under the fixed
	 * libname lib4test. It throws SASDecisionDataServiceException when the ID matches nothing or
	 * matches an object that is not a library.
	 */
	public static String getLibraryRef(String selectedLibraryId, UserContextInterface user) throws Exception
	{
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(selectedLibraryId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		String libRefStatement =null;
		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof SASLibraryInterface) {
				SASLibraryInterface library = (SASLibraryInterface) metaInterface;	
				// A preassigned library goes through the four-argument generator with those flags;
				// any other library uses the default generator.
				if(library.isPreassigned()){ 
					libRefStatement=library.generateLibref(null,false,false,true) ;
				}else{ 
					libRefStatement=library.generateLibref() ;
				} 
				
			
				//fix libRefStatement 
				StringBuilder sb = new StringBuilder();
				if(libRefStatement != null)
				{
					// The statement is split on single spaces, so the second token is taken to be
					// the libname. For example, "LIBNAME mylib BASE '/data';" becomes "LIBNAME
					// lib4test BASE '/data'; " with a trailing space added after each token.
					String[] tmp = libRefStatement.split(" ");
					if(tmp[0].equalsIgnoreCase("LIBNAME"))
					{
						tmp[1]="lib4test";  //always use the libName=lib4test
						
						for (String str : tmp) {
							sb.append(str).append(" ");
				        }
					}
					else  //not a LIBNAME statement: keep it and add a libname that refers to the library's libref
					{
						// Here the generated code is kept as is, and a second statement aliases
						// the library's own libref. With libref ABC this appends a newline and
						// "libname lib4test(ABC);".
						String libName=library.getLibref();
						sb.append(libRefStatement);
						sb.append("\n");
						sb.append("libname ").append("lib4test").append("("+libName+"");
						sb.append(");");
						
					}
					
				}
				
				// A null generated statement leaves the builder empty, so an empty string is
				// returned rather than an exception.
				return sb.toString();
				
			}
		}
		
		throw new SASDecisionDataServiceException("The library reference or reference statement could not be retrieved.");
	}
	
	//Same as getLibraryRef(String, UserContextInterface), but assigns the library to the given libname.
	public static String getLibraryRef(String selectedLibraryId, String libName, UserContextInterface user) throws Exception
	{
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(selectedLibraryId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		
		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof SASLibraryInterface) {
				SASLibraryInterface library = (SASLibraryInterface) metaInterface;	
				String libRefStatement = null;
				if(library.isPreassigned()){ 
					libRefStatement=library.generateLibref(null,false,false,true) ;
				}else{ 
					libRefStatement=library.generateLibref() ;
				} 
			
				//fix libRefStatement 
				StringBuilder sb = new StringBuilder();
				if(libRefStatement != null)
				{
					String[] tmp = libRefStatement.split(" ");
					if(tmp[0].equalsIgnoreCase("LIBNAME"))
					{
						tmp[1]=libName;
						for (String str : tmp) {
							sb.append(str).append(" ");
				        }
					}
					else  //not a LIBNAME statement: keep it and add a libname that refers to the library's libref
					{
						String metadataLibRef=library.getLibref();
						sb.append(libRefStatement);
						sb.append("\n");
						sb.append("libname ").append(libName).append("("+metadataLibRef+"");
						
						sb.append(");");
						
					}
					
				}
				
				return sb.toString();
				
			}
		}
		
		throw new SASDecisionDataServiceException("The library reference or reference statement could not be retrieved.");
	}
	
	
	/**
	 * Returns the first search result for the ID as a library object. It throws
	 * SASDecisionDataServiceException when nothing is found or the object is not a library.
	 */
	public static SASLibraryInterface getLibrary(String selectedLibraryId, UserContextInterface user) throws Exception
	{
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(selectedLibraryId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		
		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof SASLibraryInterface) {
				return (SASLibraryInterface) metaInterface;
			}
		}
		
		throw new SASDecisionDataServiceException("The library reference or reference statement could not be retrieved.");
	}
	

	/**
	 * Returns the absolute path of the first directory attached to the library. It returns null
	 * when the ID matches nothing, the object is not a library, or the library has no directory.
	 */
	public static String getPathForLibrary(String selectedLibraryId, UserContextInterface user)
			throws Exception {
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(selectedLibraryId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);

		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof SASLibraryInterface) {
				SASLibraryInterface library = (SASLibraryInterface) metaInterface;

				@SuppressWarnings("unchecked")
				List<DirectoryInterface> ds = library.getUsingPackages();
				if (ds != null && ds.size() > 0) {
					DirectoryInterface directory = ds.get(0);
					if (directory != null) {
						logger.debug("directory.getAbsolutePath()=" +  directory.getAbsolutePath());
						return directory.getAbsolutePath();
					}
				}

			}

		}

		return null;
	}
	
	/**
	 * Same directory rule as getPathForLibrary, but for a library object the caller already holds.
	 */
	public static String getLibraryPath(SASLibraryInterface library) throws RemoteException,
	ServiceException {
		@SuppressWarnings("unchecked")
		List<DirectoryInterface> ds = library.getUsingPackages();
		if(ds != null && ds.size()>0) {
				DirectoryInterface directory=ds.get(0);
				if(directory!=null) {
					logger.debug("directory.getAbsolutePath()=" +  directory.getAbsolutePath());
					return  directory.getAbsolutePath();
				}
		}
		return null;
	}

	
	/**
	 * Searches SASLibrary objects by name and chooses among same-named libraries by their parent
	 * folder path. If sasFolderPath is null or empty, the first library found is returned without
	 * reading any folder. Otherwise it returns the library whose folder matches, falling back to
	 * the first library, or null if the search found none.
	 */
	public static SASLibraryInterface getLibraryByName(String libraryName, String sasFolderPath, UserContextInterface user) throws RemoteException,
	ServiceException {
		SASLibraryInterface library = null;
		ServerInterface serverInterface = user.getAuthServer();

		String libraryMetaType = "SASLibrary";
		Filter filter = new Filter();
		filter.setType(libraryMetaType);
		filter.setName(libraryName);
		@SuppressWarnings("unchecked")
		List<MetadataInterface> metadataList = serverInterface.search(filter);
		
		int i=0;
		for (MetadataInterface meta : metadataList) {
			if (!(meta instanceof SASLibraryInterface))
				continue;
			
			SASLibraryInterface thisLib = (SASLibraryInterface) meta;
			
			// The counter only advances after a non-matching library, so this branch runs just for
			// the first SASLibraryInterface result, and that result becomes the fallback.
			if (i == 0) {
				library = thisLib; //set the first as default
			}
			
			if(StringUtils.isEmpty(sasFolderPath))
			{
				return library;
			}
			
			// The parent is cast to FolderInterface, so every library examined here must sit
			// directly in a folder.
			FolderInterface sasfolder = (FolderInterface) thisLib.getParent();
			
			logger.info("getPath:" + sasfolder.getPath());
			// Folder paths are compared with a leading slash added and without regard to case. For
			// example, folder path "Shared Data/Libs" matches sasFolderPath "/shared data/libs".
			String path = "/" + sasfolder.getPath();
			if (path.equalsIgnoreCase(sasFolderPath)) {
				library = thisLib;
				break; //found, exit now
			}
			
			i++;
		}

		return library;
	}		
	
	/**
	 * Unlike the other ID lookups, this loops over every result. The last SASLibraryInterface
	 * found wins, and null is returned when there is none.
	 */
	public static SASLibraryInterface getLibraryById(String libraryId, UserContextInterface user) throws RemoteException,
	ServiceException {
		SASLibraryInterface library = null;
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter= new IdFilter(libraryId);
		@SuppressWarnings("unchecked")
		List<MetadataInterface> metadataList = serverInterface.search(filter);
		
		for (MetadataInterface meta : metadataList) {

			if (meta instanceof SASLibraryInterface) {
				SASLibraryInterface thisLib = (SASLibraryInterface) meta;
				library = thisLib;
			}
		}

		return library;
	}	
	
	/**
	 * Returns the name of the library's first workspace server, or null when the ID matches
	 * nothing or the library lists no workspace servers. A non-library object raises
	 * SASDecisionDataServiceException with the invalid-library-type message key and code 23.
	 */
	public static String getWorkspaceServerForLibrary(String selectedLibraryId, UserContextInterface user) throws Exception {
		String workspaceServer = null;
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(selectedLibraryId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (!(metaInterface instanceof SASLibraryInterface)) {
				throw new SASDecisionDataServiceException(
						"Ruleflow.Test.InvalidLibraryType.Message.txt", 23);
			}
			SASLibraryInterface library = (SASLibraryInterface) metaInterface;
			
			@SuppressWarnings("unchecked")
			List<LogicalServerInterface> workspaceServers = library
					.getWorkspaceServers();
			// only the first workspace server is used
			for (Iterator<?> iterator = workspaceServers.iterator(); iterator
					.hasNext();) {
				LogicalServerInterface server = (LogicalServerInterface) iterator
						.next();
				logger.debug("workspace server name:"+server.getName());
				return server.getName();
			}
		}
		return workspaceServer;
	}
	
	/**
	 * This search goes through the information service with the user context, not through
	 * user.getAuthServer(). Results that are not business rule flows are skipped. The first rule
	 * flow found yields its folder path with a leading slash, and null is returned when there is
	 * none.
	 */
	public static String findMetadataPath(String smartObjName, String metaDataType, UserContextInterface user) throws RemoteException, ServiceException {
		Filter filter = new Filter();
		filter.setType(metaDataType);
		filter.setName(smartObjName);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metadataList = (List<MetadataInterface>) (RuleStudioServiceUtil.getInformationService().search(user, filter) );
		for (MetadataInterface meta : metadataList) {
			
			if (meta instanceof BusinessRuleFlowInterface) {
				FolderInterface sasfolder = (FolderInterface) (meta.getParent());
				logger.info("getPath:" + sasfolder.getPath());
				
				// The caller must be allowed to write member metadata into the rule flow's folder.
				// Without that right the lookup fails with NO_PERMISSION instead of returning a
				// path.
				if (!sasfolder.isAuthorized("WriteMemberMetadata")) {
					throw new SASDecisionDataServiceException("Permission.Error.Message.txt", SASDecisionDataServiceException.NO_PERMISSION);
				}
				
				String path = "/"+sasfolder.getPath();
				
				
				return path;
			}
			
		}
		
		return null;

	}	
	
	/**
	 * Reads brm.maxrowcount from the BRM component settings and falls back to 200 when the key is
	 * absent. A value that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getBRMMaxRowCount() {
		int maxRowCount=200;
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		maxRowCount= Integer.parseInt(settings.getProperty("brm.maxrowcount", String.valueOf(maxRowCount)));
		
		
		return maxRowCount;
	}

	
	/**
	 * Reads brm.maxlookuplistsize and falls back to 5000 when the key is absent. A non-integer
	 * value throws NumberFormatException, as in getBRMMaxRowCount.
	 */
	public static int getBRMMaxLookupListSize() {
		int maxLookupListSize=5000;
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		maxLookupListSize= Integer.parseInt(settings.getProperty("brm.maxlookuplistsize", String.valueOf(maxLookupListSize)));
		
		
		return maxLookupListSize;
	}
	
	/**
	 * Defaults to true only when the key is missing. Boolean.parseBoolean turns any value other
	 * than "true", in any case, into false.
	 */
	public static boolean getBRMIsMacroSupportable() {
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		boolean isMacroSupportable= Boolean.parseBoolean(settings.getProperty("brm.isMacroSupportable","true"));
		
		return isMacroSupportable;
	}
	
	/**
	 * Returns the raw brm.testlib.metadata.dir setting, which is null when it is not configured.
	 */
	public static String getOutputLibraryMetadataDir() {
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String path = settings.getProperty("brm.testlib.metadata.dir");
		logger.debug("getTestLibraryMetadataDir=" + path);

		return path;
	}
	
	/**
	 * Reads the CSV separator and trims surrounding whitespace before checking it. For example, "
	 * ; " yields ';'. An empty value yields ','. Anything longer than one character, such as "||",
	 * or a single non-ASCII character throws SASDecisionDataServiceException with
	 * LOOKUP_DELIMITER_EXCEPTION.
	 */
	public static char getBRMCSVSeparatorConfig() {
		
		// Get the separator, "," by default
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService();
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		String separator = settings.getProperty("brm.csvfile.separator", ",").trim();

		// Return default ","
		if ("".equals(separator))
			return ',';

		// Only a single ASCII character is allowed
		if (separator.length() > 1 || !CharUtils.isAscii(separator.charAt(0))) {
			throw new SASDecisionDataServiceException("Lookup.DelimiterError.message.txt", SASDecisionDataServiceException.LOOKUP_DELIMITER_EXCEPTION);
		}

		// Single char, return that char
		return separator.charAt(0);
	}
	
	/**
	 * Normalizes brm.testlib.dir into a directory path that always ends in one separator. The
	 * style follows the same rule as getFileDir: "C:\temp\" becomes "C:\temp\" and "/opt/brm"
	 * becomes "/opt/brm/".
	 */
	public static String getOutputLibraryBaseDir() { 
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		String path = settings.getProperty("brm.testlib.dir");
		// Any trailing separator is dropped first, so that exactly one separator is appended below
		// whichever style is chosen.
		if (path.endsWith("/") || path.endsWith("\\") ) {
			path = FilenameUtils.getFullPathNoEndSeparator(path);
		}	
		
		// Windows style is chosen only when the path has no forward slash and has a backslash
		// after its first character. A path such as "\share\x" therefore becomes Unix style,
		// "/share/x/".
		if (path.indexOf("/") < 0 && path.indexOf("\\") > 0) {
			path = FilenameUtils.separatorsToWindows(path);
			path = path + "\\";
		} else {
			path = FilenameUtils.separatorsToUnix(path);
			path = path + "/";
		}
		return path;
	}
	
	/**
	 * Returns the raw brm.rulegen.tempdir setting, with no separator normalization, or null when
	 * it is unset.
	 */
	public static String getRuleGenerateTempPath() {
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		String path = settings.getProperty("brm.rulegen.tempdir");
		
		return path;
	}
	/**
	 * Returns the configured override server context name, or null when it is unset.
	 */
	public static String getDefaultApplicationServer() {
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		String server = settings.getProperty(DEFAULT_APPLICATION_SERVER_KEY);
		
		return server;
	}
	
	/**
	 * A missing setting parses as false, so rule-fired columns are added in publish only when the
	 * value is "true", in any case.
	 */
	public static boolean showRulefiredColunmInPublish() {
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);	
		boolean addInPublish=Boolean.parseBoolean(settings.getProperty(PUBLISH_ADD_RULEFLIED_COLUMNS));
		
		return addInPublish;
	}

	/**
	 * Get the identifier of the library that contains the input physical table.
	 * 
	 * @param dataSourceId
	 *            The physical table ID.
	 * @param user
	 *            The user context.
	 * @return The library identifier, or null if the table or its library is not found.
	 */
	public static String getLibraryId( String dataSourceId, UserContextInterface user) throws RemoteException,
			ServiceException {
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(dataSourceId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);

		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof OMRPhysicalTable) {
				OMRPhysicalTable table = (OMRPhysicalTable) metaInterface;

				SASLibraryInterface library = table.getLibrary();
				
				if (library != null) {
					return library.getIdentifier();
				} else {
					logger.warn("Library for " + metaInterface.getName() + " does not exist.");
					return null;
				}
			}
		}
	
		return null;
	}
	
	/**
	 * Get the tableVO of the input physical table. 
	 * 
	 * @param dataSourceId
	 *            The physical table ID.
	 * @param user
	 *            The user context.
	 * @return Map with the table name, library name, libref, physical name, server name
	 *         and, for Hadoop libraries, the hadoopTable flag.
	 */
	public static Map<String, String> getTableVO(String dataSourceId, UserContextInterface user)
			throws RemoteException, ServiceException {

		// Every exit path puts a serverName entry, so callers always get at least that key. The
		// other keys appear only when the ID resolves to an OMRPhysicalTable that has a library.
		Map<String, String> tableVO = new HashMap<String, String>();
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(dataSourceId);

		List<MetadataInterface> metaInterfaces = serverInterface
				.search(filter);
		
		boolean hasServerName = false;
		String serverName = null;
		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof OMRPhysicalTable) {
				OMRPhysicalTable table = (OMRPhysicalTable) metaInterface;

				// A table without a library returns early with only the default server name,
				// skipping the server, name and libref entries.
				SASLibraryInterface library = table.getLibrary();
				if (library == null) {
					logger.warn("Library for " + metaInterface.getName() + " does not exist.");
					tableVO.put("serverName", SASServiceHandle.getDefaultApplicationServer());
					return tableVO;
				}
				String engine = library.getEngine();
				List<?> servers = library.getServers();
				// The first ServerContextInterface among the library's servers supplies the server
				// name. Other server types are ignored, and if none is found the configured
				// default is used below.
				for (Object object : servers) {
					if (object instanceof ServerContextInterface) {
						ServerContextInterface sc = (ServerContextInterface) object;
						serverName = sc.getName();
						hasServerName = true;
						break;
					}
				}
				tableVO.put("name", table.getName());
				tableVO.put("libName", library.getName());
				tableVO.put("libref", library.getLibref());
				tableVO.put("physicalName", table.getPhysicalTableAttributes().getSasTableName());
				// The comparison is exact and case-sensitive, and the hadoopTable key is left out
				// entirely for non-HADOOP engines.
				if ("HADOOP".equals(engine))
				{
					tableVO.put("hadoopTable", "true");
				}
			}
		}
		
		if(!hasServerName) {
			serverName = SASServiceHandle.getDefaultApplicationServer();
			
		}
		
		tableVO.put("serverName", serverName);
		
		return tableVO;
	}

	/**
	 * Get the metadata name of the object with the given ID.
	 * 
	 * @param dataSourceId
	 *            The metadata object ID.
	 * @param user
	 *            The user context.
	 * @return The metadata name, or null if the object is not found.
	 */
	public static String getMetaDataName( String dataSourceId, UserContextInterface user) throws RemoteException,
			ServiceException {
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(dataSourceId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);

		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			return metaInterface.getName();
		}
	
		return null;
	}

	/**
	 * Get the path of the input physical table as "library name.table name".
	 * 
	 * @param dataSourceId
	 *            The physical table ID.
	 * @param user
	 *            The user context.
	 * @return The table path, or null if the table or its library is not found.
	 */
	public static String getPhysicalTablePath( String dataSourceId, UserContextInterface user)
			throws RemoteException, ServiceException {
		ServerInterface serverInterface = user.getAuthServer();

		FilterInterface filter = new IdFilter(dataSourceId);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);

		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if (metaInterface instanceof OMRPhysicalTable) {
				OMRPhysicalTable table = (OMRPhysicalTable) metaInterface;

				SASLibraryInterface library = table.getLibrary();

				if (library != null) {
					// Joins metadata names, not librefs or SAS table names. For example, library
					// "Sales Lib" and table "ORDERS" give "Sales Lib.ORDERS".
					return library.getName()+"."+metaInterface.getName();
				} else {
					logger.warn("Library for " + metaInterface.getName() + " does not exist.");
					return null;
				}
			}
		}
	
		return null;
	}
	
	/**
	 * Reads the rows of libName.datasetName through the workspace data services. Each row becomes
	 * a map from column name to trimmed cell text, and null cells stay null. It returns null when
	 * the dataset is not listed in the libref. Otherwise it returns one map per row in the view
	 * order, which is empty when the dataset has no rows.
	 */
	public static List<Map<String, String>> getDatasetContent(String libName, String datasetName, 
			WorkspaceServiceInterface workspace) 
			throws GeneralServiceExceptionHolder, 
			ResultSetViewingServiceExceptionHolder, 
			IllegalArgumentExceptionHolder {
		List<Map<String, String>> returnResult =new ArrayList<>();
    	DataServiceInterface dataService =null;
    	LibrefServiceInterface libref = null;
    	DatasetServiceInterface dataset = null;
    	try{
	        // The three service handles are held in locals so the finally block can destroy
	        // whichever of them were actually obtained, even if a later step throws.
	        dataService = workspace.getDataService(null );
	
	        UseLibref useLibref = new UseLibref();
	        useLibref.setLibrefName(libName);
	        useLibref.setListeningForEvents(false);
	        libref = dataService.useLibref(useLibref);
	
	        OpenDatasetType openDataset = new OpenDatasetType();
	        openDataset.setDatasetName(datasetName);
	        openDataset.setIsReadonly(true);
	        openDataset.setIsSequential(false);
	        // The dataset list is checked first, ignoring case, so that a missing dataset gives a
	        // null result instead of an open failure. For example, datasetName "orders" matches a
	        // listed "ORDERS".
	        List<String> existingDSNames =  libref.listDatasets().getDatasetName();
	        boolean datasetExists=false;
	        for (Iterator<?> iterator = existingDSNames.iterator(); iterator
					.hasNext();) {
				String dsName = (String) iterator.next();
				if(StringUtils.equalsIgnoreCase(datasetName, dsName))
				{
					datasetExists=true;
					break;
				}
			}
	        
			if(!datasetExists)
			return null;

	        dataset = (DatasetServiceInterface)libref.openDataset(openDataset);
	
	        dataset.setViewByColumn(false);
	        // The view is row-oriented, sized at 10000 rows, and positioned at absolute row 1.
	        // Only that single view is read, so at most 10000 rows come back.
	        dataset.setViewSize(BigInteger.valueOf(10000));
	
	        ResultSetViewType rowView = dataset.viewAbsolute(BigInteger.valueOf(1));
	        List<RowType> rows = rowView.getRows();
	        for(int i=0; i < rows.size(); i++) {
	        	Map<String, String> rowContent=new HashMap<>();
	        	// The map is added to the result before it is filled, so every returned row keeps
	        	// its position even when it has no cells.
	        	returnResult.add(rowContent);
	            RowType row = rows.get(i);
	
	            BigInteger rowNumber = row.getRowNumber();
	            RowDataType rowDataType = row.getRowData();
	            List<CellType> cells = rowDataType.getCells();
	            for(int j=0; j < cells.size(); j++) {
	                CellType cell = cells.get(j);
	                // If two cells share a column name, the later one overwrites the earlier one
	                // in the row map.
	                String cellContent=cell.getContent()!=null?cell.getContent().trim():cell.getContent();
	                rowContent.put(cell.getColumnName(), cellContent);
	                logger.debug("Row number:" + rowNumber + "| Column name:" + cell.getColumnName() + "| Column value:" + cellContent);
	
	            }
	        }

    	}finally {
    		// Handles are destroyed in the reverse order of acquisition. The block also runs on
    		// the early null return, when only the libref and data service exist.
    		if(null!=dataset)
    		dataset.destroy();
    		if(null!=libref)
    		libref.destroy();
    		if(null!=dataService)
    		dataService.destroy();
    	}
        
        return returnResult;
	}	
	
	/**
	 * Same name and folder search as getLibraryByName, but an empty or null sasFolderPath is not
	 * special-cased. The folder of every library is read, nothing matches, and the first library
	 * found is returned, or null when the search found none.
	 */
	public static SASLibraryInterface findLibrary(String libraryName, String sasFolderPath, UserContextInterface user) throws RemoteException,
	ServiceException {

		ServerInterface serverInterface = user.getAuthServer();

		String libraryMetaType = "SASLibrary";
		Filter filter = new Filter();
		filter.setType(libraryMetaType);
		filter.setName(libraryName);
		List<MetadataInterface> metadataList = (List<MetadataInterface>)serverInterface.search(filter);
		
		SASLibraryInterface defaultlibrary = null;
		
		int i=0;
		for (MetadataInterface meta : metadataList) {
			if (meta instanceof SASLibraryInterface) {
				SASLibraryInterface library = (SASLibraryInterface) meta;
				
				if (i == 0) {
					defaultlibrary= library; //set the first as default
				}
				
				FolderInterface sasfolder = (FolderInterface) library.getParent();
				
				logger.info("getPath:" + sasfolder.getPath());
			
				String path = "/" + sasfolder.getPath();
				if (path.equalsIgnoreCase(sasFolderPath)) {
					return library;
				}
				
				i++;
			}
		}

		
		if(defaultlibrary!=null){
			return defaultlibrary;
		}else {
			return null;
		}
		
	}

	/**
	 * Creates a BASE-engine library with the given name and libref and exactly one directory. It
	 * is placed in the folder found at sasFolderPath, using 28L as the second lookup argument, and
	 * the object returned by the service is passed back to the caller.
	 */
	public static Library createLibrary(String libName,String libRef, String directory, String sasFolderPath) throws Exception {
		
		LibraryService libraryService= RuleStudioServiceUtil.getLibraryContentService();
		com.ralnoro.svcs.content.folder.client.FolderService folderService=  RuleStudioServiceUtil.getFolderContentService();

		Library library=new Library();
		library.setName(libName);
		library.setLibref(libRef);
		library.setEngine("BASE");
		List<String> directories = new ArrayList<String>();
		directories.add(directory);
		library.setDirectories(directories);
		
		Folder parent= folderService.getFolderByPath(sasFolderPath, 28L);
		
		Library created = libraryService.createLibrary(parent,library);
		
		String libraryPath =created.getPath();
		logger.info(libraryPath);

		return created;
		
	}

	/**
	 * Returns the identifier of the deleted library, or an empty string when the ID resolves to no
	 * library. Any failure, including during the lookup, is logged and rethrown as
	 * SASDecisionDataServiceException with DELETE_LIBRARY_EXCEPTION.
	 */
	public static String deleteLibrary(String libraryId, UserContextInterface user) throws Exception {
		SASLibraryInterface library=null;
		try {
			logger.debug( "deleteLibrary"+libraryId);
			library = SASServiceHandle.getLibraryById(libraryId, user);
			String result = "";
			if(library != null) {
				result = library.getIdentifier();
				library.delete();
			}
			logger.debug( "deleteLibrary"+result);
			return result;
		} catch (Exception e) {
			logger.error("", e);
			throw new SASDecisionDataServiceException("Ruleflow.Test.DeleteLibraryError.Message.txt", SASDecisionDataServiceException.DELETE_LIBRARY_EXCEPTION);
		}
	}
/*
*     retrieve rule discovery max row count by mining technique, the default count is different by different mining technique
*/
	public static String getRuleDiscoveryMaxRowCount(String discoveryTechnique) {

		String maxRowCount=null;
		int defaultCount = 0;
		String propertyKey = "";
		if (discoveryTechnique.equals("decision tree")) 
		{
			defaultCount = 1000000;
			propertyKey = "brm.rulegen.tree.maxrowcount";
		}
		else if (discoveryTechnique.equals("rfm")) 
		{
			defaultCount = 5000000;
			propertyKey = "brm.rulegen.rfm.maxrowcount";
		}
		else if (discoveryTechnique.equals("scorecard")) 
		{
			defaultCount = 1000000;
			propertyKey = "brm.rulegen.scorecard.maxrowcount";
		}
		else if (discoveryTechnique.equals("market basket")) 
		{
			defaultCount = 5000000;
			propertyKey = "brm.rulegen.mba.maxrowcount";
		}
		
		ConfigurationServiceInterface service = RuleStudioServiceUtil.getConfigService(); 
		try {
			Properties settings = service.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
			// The setting is trimmed first, and MAX in any case means no limit, which is returned
			// as an empty string.
			String propertyValue = StringUtils.trimToEmpty(settings.getProperty(propertyKey));
			if(StringUtils.equalsIgnoreCase(propertyValue, MAX_OBS)){
				maxRowCount ="";   //Max mean no limit Set it to empty.
				return  maxRowCount;
			}
			// The value is parsed as a double and truncated to a whole number. For "rfm", "2.5e6"
			// gives "2500000", "0" or "-1" gives the default "5000000", and a missing or
			// non-numeric value throws into the catch, so the default is applied below.
			double max = Double.parseDouble(propertyValue);
			if (max <= 0)
				maxRowCount= String.valueOf(defaultCount);
			else
				maxRowCount=String.valueOf((long) max);
		}catch(Exception ex) {
			// invalid or missing setting: the default count is used below
		}
		
		if(maxRowCount==null) {
			maxRowCount= String.valueOf(defaultCount);
		}
		
		return maxRowCount;
	}
	
	/**
	 * Returns the SAS table name from the physical table attributes of the first result, or null
	 * when the ID matches nothing or a non-table object.
	 */
	public static String getSASTableName(String id, UserContextInterface user) throws RemoteException,
	ServiceException {

		ServerInterface serverInterface = user.getAuthServer();
		
		FilterInterface filter = new IdFilter(id);

		@SuppressWarnings("unchecked")
		List<MetadataInterface> metaInterfaces = (List<MetadataInterface>) serverInterface.search(filter);

		if (metaInterfaces.size() > 0) {
			MetadataInterface metaInterface = metaInterfaces.get(0);
			if(metaInterface instanceof PhysicalTableInterface ) {
				PhysicalTableInterface t = (PhysicalTableInterface) metaInterface;
				PhysicalTableAttributes attr = t.getPhysicalTableAttributes();
				return attr.getSasTableName();
			}
		}
		
		return null;

	}
	
	/**
	 * Returns the path as a directory string ending in exactly one separator, and returns null or
	 * empty input unchanged. For example, "C:\a\b" becomes "C:\a\b\", "/a/b/" becomes "/a/b/", and
	 * "a\b/c" has a forward slash, so it becomes "a/b/c/".
	 */
	public static String getFileDir(String path){
		if(StringUtils.isEmpty(path))
			return path;
		
		if (path.endsWith("/") || path.endsWith("\\") ) {
			path = FilenameUtils.getFullPathNoEndSeparator(path);
		}
		
		if (path.indexOf("/") < 0 && path.indexOf("\\") > 0) {
			path = FilenameUtils.separatorsToWindows(path);
			path = path + "\\";
		} else {
			path = FilenameUtils.separatorsToUnix(path);
			path = path + "/";
		}
		
		return path;
		
	}
}
