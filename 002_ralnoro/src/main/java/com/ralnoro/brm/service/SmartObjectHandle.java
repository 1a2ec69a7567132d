/*
 * Publishes a business rule flow to the metadata server from the values held in its fields: name,
 * description, XML content and two boolean flags. excute finds the target folder by uid or by
 * path, reuses a same-named flow in that folder or creates one with a DAV path derived from the
 * name, then sets keywords and adds the XML as a new version, storing the returned version string.
 * updateSmartObject renames a flow by moving its DAV item and replacing its metadata. The name
 * field must be set before either call, because the name search and metadata creation read it, and
 * updateSmartObject itself overwrites it. The DAV repository location comes from a mapping
 * document in the server's root folder.
 */
package com.ralnoro.brm.service;

import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ItemAlreadyExistsException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.DocumentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolderInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BRMDAVUnavailableException;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.information.metadata.dav.DAVEntityInterface;
import com.ralnoro.services.information.metadata.dav.DAVFolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

public class SmartObjectHandle {
	
	/**
	 * Prefix for new flows; excute appends a one-character subdirectory and a trailing slash.
	 */
	private static final String DAVBASE = "sasdav/Products/SAS Business Rules Manager/BusinessRuleFlow/";
	private static final Logger logger = Logger.getLogger(SmartObjectHandle.class);

	/**
	 * Filled by addVersion with the value returned by the server, so it is only meaningful after
	 * excute succeeds.
	 */
	private String version;

	private byte[] xmlcontent;

	private String name;

	private String desc;

	/**
	 * Type filter used in the name search; results of other kinds are then dropped in
	 * findMetadata.
	 */
	private final String METADATA_TYPE = "Transformation";
	
	/**
	 * Together with isInitAndFinal, decides which ruleflow keywords are written onto the metadata.
	 */
	private boolean isGroupBy = false;
	
    private boolean isInitAndFinal = false;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte[] getXmlcontent() {
		return xmlcontent;
	}

	public void setXmlcontent(byte[] xmlcontent) {
		this.xmlcontent = xmlcontent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public boolean isGroupBy(){
		return isGroupBy;
	}
	
	public void setGroupBy(boolean isGroupBy){
		this.isGroupBy = isGroupBy;
	}
	
	public boolean isInitAndFinal(){
		return isInitAndFinal;
	}
	
	public void setInitAndFinal(boolean isInitAndFinal){
		this.isInitAndFinal = isInitAndFinal;
	}
	
	/**
	 * folderUid wins when not null; packageFileLoc is then only used in the not-found message.
	 * Checked exception types pass through unchanged, while any other exception is logged and
	 * wrapped with code -1, its message passed as the message key.
	 */
	public BusinessRuleFlowInterface excute(String folderUid,String packageFileLoc, UserContextInterface user) throws SASDecisionDataServiceException,
			ServiceException, RemoteException {
		BusinessRuleFlowInterface metadata = null;
		// find metadata
		try {
		  FolderInterface folder = null;
		  if (folderUid != null){
		      folder = getFolderInterfaceByUid(folderUid, user);
		  }else {
		      folder = getFolderInterfaceByPath(packageFileLoc, user);
		  }
			// Null here means no lookup found a folder, or the uid named an object that is not a
			// folder.
			if (folder == null) {
				throw new SASDecisionDataServiceException(
						"RuleFlow.deployment.folder.error.fmt.txt", new String[]{packageFileLoc}, SASDecisionDataServiceException.OBJECT_NOT_FOUND );
			}
      metadata = findMetadata(folder, user);
      // update metadata

      // create metadata if null
      if (null != metadata) {
        BusinessRuleFlowInterface busiRuleFlow = (BusinessRuleFlowInterface) metadata;
        busiRuleFlow.setDescription(desc);
        logger.info("xmlFilePath:" + busiRuleFlow.getDavPath());
        // An existing flow keeps its DAV path; only its description, keywords and versions change.
        addVersion(busiRuleFlow);

      } else {
        metadata = createMetdataInFolder(folder, user);
        metadata.setDescription(desc);
    		// getSubdirectoryName returns a single uppercase hex digit, so flows spread over 16
    		// subdirectories; if the digest starts with "a", the path is DAVBASE + "A/".
    		String xmlFilePath = DAVBASE + getSubdirectoryName(getName()) + "/";
    		logger.info("xmlFilePath:" + xmlFilePath);
        metadata.setDavPath(xmlFilePath);
        addVersion(metadata);
      }
    } catch (SASDecisionDataServiceException sde) {
      throw sde;
    } catch (ServiceException se) {
      throw se;
    } catch (RemoteException re) {
      throw re;
    } catch (Exception e) {
      e.printStackTrace();
      logger.error(e);
      throw new SASDecisionDataServiceException(e.getMessage(), -1);
    }
    return metadata;
	}

	/**
	 * Takes only the first search result; an empty result makes get(0) throw
	 * IndexOutOfBoundsException, which excute turns into a wrapped exception.
	 */
	private FolderInterface getFolderInterfaceByUid(String folderUid,
			UserContextInterface user) throws Exception {
		ServerInterface serverInterface = user.getAuthServer();
		FilterInterface filter = new IdFilter(folderUid);
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);		
		MetadataInterface metaInterface = metaInterfaces.get(0);
		if(metaInterface instanceof FolderInterface){
			return (FolderInterface)metaInterface;
		}
		return null;
	}
	private FolderInterface getFolderInterfaceByPath(String packageFileLoc,UserContextInterface user) throws Exception {
		// Path lookups go through the foundation repository's server, and getFoundationRepository
		// throws when it is missing.
		ServerInterface serverInterface = getFoundationRepository(user).getServer();
		FolderInterface folder = (FolderInterface) serverInterface
		.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
				serverInterface, packageFileLoc + "(Folder)"));		
    // Fallback order is direct path lookup, then the path under the user's folder, then the
    // user's own My Folder, then a walk down the SAS folder tree. A path starting with
    // "/My Folder" is looked up under "/User Folders/<user>", and the home My Folder is
    // returned only for "/My Folder" itself.
    if (folder == null && packageFileLoc.startsWith("/My Folder")) {
      folder = (FolderInterface) serverInterface.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
          serverInterface, "/User Folders/" + user.getName() + packageFileLoc + "(Folder)"));
    }
    if (folder == null && packageFileLoc.equals("/My Folder")) {
      folder = user.getAuthServer().getHomeFolder(user.getName(), UserFolderType.MYFOLDER, null);
    }
    if (folder == null) {
    	//package path with different user
    	List<FolderInterface> folders = (List<FolderInterface>)user.getAuthServer().getRootFolder()
    	.getSASFolders();
    	folder = getFolder(folders,packageFileLoc);
    }
		return folder;
	}
	/**
	 * Both keywords are removed first so the stored flags match the current fields even when an
	 * earlier publish set them. Keywords and the new version are changed before the single update
	 * call that saves them, and the returned version string is stored last.
	 */
	private void addVersion(BusinessRuleFlowInterface metadata)
			throws ServiceException, RemoteException {
	  metadata.removeKeyword("com.ralnoro.brm.ruleflow.groupby");
	  metadata.removeKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
	  if (isGroupBy ) {
	    
	    metadata.addKeyword("com.ralnoro.brm.ruleflow.groupby");
	  }
	  if (isInitAndFinal) {
      metadata.addKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
  }
		String version = metadata.addVersion(getXmlcontent());
		metadata.update();
		setVersion(version);
	}

	private InformationServiceInterface getInformationService() {
		return RuleStudioServiceUtil.getInformationService();
	}

	/**
	 * Throws ServiceException when the user has no authenticated server or that server has no
	 * foundation repository, so callers never get null.
	 */
	private OMIRepositoryInterface getFoundationRepository(
			UserContextInterface user) throws RemoteException, ServiceException {
		ServerInterface metaServer = user.getAuthServer();
		if (null == metaServer)
			throw new ServiceException("No connected servers for user "
					+ user.getName());
		OMIRepositoryInterface foundationRepo = (OMIRepositoryInterface) metaServer
				.getFoundationRepository();
		if (null == foundationRepo)
			throw new ServiceException("Can not find Foundation repository!");
		return foundationRepo;
	}

	/**
	 * Matches by type and the current name only, across the whole repository; folder filtering
	 * happens in findMetadata.
	 */
	public List<MetadataInterface> findMetadataNameMatches(
			UserContextInterface user) throws RemoteException, ServiceException {
		Filter filter = new Filter();
		filter.setType(METADATA_TYPE);
		filter.setName(getName());
		List<MetadataInterface> metadataList = this.getFoundationRepository(
				user).search(filter);
		return metadataList;
	}

	/**
	 * Returns the first flow whose parent folder path equals the target folder's path ignoring
	 * case, or null when none does. The write permission check runs only once a match is found and
	 * throws NO_PERMISSION when it fails.
	 */
	private BusinessRuleFlowInterface findMetadata(FolderInterface folder,
			UserContextInterface user) throws SASDecisionDataServiceException,
			RemoteException, ServiceException {

		List<MetadataInterface> metadataList = findMetadataNameMatches(user);
		for (MetadataInterface meta : metadataList) {
			if (meta instanceof BusinessRuleFlowInterface) {
				logger.info("getPathUrl:" + meta.getPathUrl());
				FolderInterface sasfolder = meta.getParent();
				logger.info("getPath:" + sasfolder.getPath());
				if (sasfolder.getPath().equalsIgnoreCase(folder.getPath())) {
					if (!folder.isAuthorized("WriteMemberMetadata")) {
						throw new SASDecisionDataServiceException(
								"Permission.Error.Message.txt",
								SASDecisionDataServiceException.NO_PERMISSION);
					}
					return (BusinessRuleFlowInterface) meta;
				}
			}
		}

		return null;
	}

  /**
   * Checks write permission before creating a "BusinessRuleFlow" object named after the name field
   * in the folder's own repository.
   */
  private BusinessRuleFlowInterface createMetdataInFolder(FolderInterface folder, UserContextInterface user)
      throws SASDecisionDataServiceException, RemoteException, ServiceException {

    if (!folder.isAuthorized("WriteMemberMetadata")) {
      throw new SASDecisionDataServiceException("Permission.Error.Message.txt",
          SASDecisionDataServiceException.NO_PERMISSION);
    }
    InformationServiceInterface is = this.getInformationService();
    RepositoryInterface repository = folder.getRepository();
    MetadataInterface metadata = is.newMetadataInFolder(folder, repository, "BusinessRuleFlow", name);
    return (BusinessRuleFlowInterface) metadata;
  }

	/**
	 * Resolves the folder itself: a direct path lookup, then a lookup under the user's folder for
	 * "/My Folder" paths, then a walk of the SAS folder tree. Unlike getFolderInterfaceByPath, it
	 * has no home-folder step.
	 */
	public BusinessRuleFlowInterface createMetdataInFolder(
			String packageFileLoc, UserContextInterface user)
			throws SASDecisionDataServiceException, RemoteException,
			ServiceException {
		ServerInterface serverInterface = getFoundationRepository(user)
				.getServer();
		FolderInterface folder = (FolderInterface) serverInterface
				.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
						serverInterface, packageFileLoc + "(Folder)"));
		if(folder == null){
      if (packageFileLoc.startsWith("/My Folder")) {
        // The rewritten path is used for the second lookup, the tree walk and the error message;
        // for user u1, "/My Folder/Flows" becomes "/User Folders/u1/My Folder/Flows".
        packageFileLoc = "/User Folders/" + user.getName() + packageFileLoc;
      }
          folder = (FolderInterface) serverInterface
    				.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
    						serverInterface, packageFileLoc + "(Folder)"));
		}
		if(folder == null){
			//package path with different user
			List<FolderInterface> folders = (List<FolderInterface>)user.getAuthServer().getRootFolder().getSASFolders();
			folder = getFolder(folders,packageFileLoc);
		}
		if (folder == null) {
			throw new SASDecisionDataServiceException(
					"RuleFlow.deployment.folder.error.fmt.txt", new String[]{packageFileLoc}, SASDecisionDataServiceException.OBJECT_NOT_FOUND );
		}
		if (!folder.isAuthorized("WriteMemberMetadata")) {
			throw new SASDecisionDataServiceException(
                "Permission.Error.Message.txt",
                SASDecisionDataServiceException.NO_PERMISSION);
		}
		InformationServiceInterface is = this.getInformationService();
		RepositoryInterface repository = folder.getRepository();
		MetadataInterface metadata = is.newMetadataInFolder(folder, repository,
				"BusinessRuleFlow", name);
		return (BusinessRuleFlowInterface) metadata;
	}
	
	/**
	 * A folder path matches with or without a leading slash. The search descends into each
	 * folder whose path is a parent path of packageFileLoc, trying siblings when a descent finds
	 * nothing, and null means nothing matched.
	 */
	private FolderInterface getFolder(List<FolderInterface> folders, String packageFileLoc)
	throws RemoteException, ServiceException{
	  	for(FolderInterface folder:folders){
	  		String path = folder.getPath();
	  		// For a folder path "Shared", both "/Shared" and "Shared" match exactly.
	  		if(packageFileLoc.equals("/" + path)||packageFileLoc.equals(path)){
	  			return folder;
	  		}else if(packageFileLoc.startsWith("/" + path + "/") || packageFileLoc.startsWith(path + "/")){
	  			FolderInterface found = getFolder(folder.getSubfolders(), packageFileLoc);
	  			if(found != null){
	  				return found;
	  			}
	  		}
	  	}
      return null;
	}

	/**
	 * md5 holds the text to hash; it is encoded with the platform default charset and digested
	 * with MD5, then only the first hex character is kept, uppercased.
	 */
	private String getSubdirectoryName(String md5) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits so leading zeros survive: byte 0x05
				// becomes "105", and substring(1,3) yields "05".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			return sb.toString().substring(0, 1).toUpperCase();
		} catch (java.security.NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wrap only covers a broken runtime.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The definition is built with a null domain, so the domain is taken from the foundation
	 * repository before connecting through the information service.
	 */
	public DAVRepositoryInterface getDAVRepository(UserContextInterface userContext) throws ServiceException,
			RemoteException {
		RepositoryDef def = getDavRepositoryDef(userContext);
		if (def.getDomain() == null) {
			RepositoryInterface repo = getFoundationRepository(userContext);
			def.setDomain(repo.getDomain());
		}
		DAVRepositoryInterface _davRepos = (DAVRepositoryInterface) RuleStudioServiceUtil.getInformationService().connect(
				userContext, (RepositoryDef) def);
		return _davRepos;
	}

	@SuppressWarnings("rawtypes")
	private RepositoryDef getDavRepositoryDef(UserContextInterface userContext) throws RemoteException, ServiceException {
		ServerInterface server = (ServerInterface) userContext.getAuthServer();
		RootFolderInterface root = server.getRootFolder();
		List docs = root.getDocuments();
		DocumentInterface repoMapping = null;
		for (Object object : docs) {
			DocumentInterface doc = (DocumentInterface) object;
			if (doc.getName().equals("Report Repository Content Mapping")) {
				repoMapping = doc;
				break;
			}
		}

		if (null != repoMapping && null != repoMapping.getURI() && repoMapping.getURI().length() > 0) {
			String uri = repoMapping.getURI();
			try {
				URL url = new URI(uri).toURL();
				String port;
				// A URL without an explicit port reports -1, so the protocol default is used;
				// https with no port gives "443".
				if (url.getPort() == -1) {
					port = String.valueOf(url.getDefaultPort());
				}
				else {
					port = String.valueOf(url.getPort());
				}
				String davroot = url.getPath();
				davroot = trimBasePath(davroot);
				RepositoryDef def = new RepositoryDef(url.getHost(), port, null, davroot, "dav");
				if ("https".equalsIgnoreCase(url.getProtocol())) {
					def.setIsSecure(true);
				}
				return def;
			} catch (MalformedURLException ex) {
				throw new ServiceException(ex);
			} catch (URISyntaxException es) {
				throw new ServiceException(es);
			}
		}else {
		throw new BRMDAVUnavailableException("Could not find DAV repository definition");
		}
	}
	
	/**
	 * Drops one trailing slash, then everything after the last slash, keeping that slash:
	 * "/a/b/c/" becomes "/a/b/", "/" becomes "", and null stays null.
	 */
	private String trimBasePath(String davroot) {
		if (davroot != null) {
			if (davroot.endsWith("/")) {
				davroot = davroot.substring(0, davroot.length() - 1);
			}
			int index = davroot.lastIndexOf('/');
			if (index != -1) {
				davroot = davroot.substring(0, index + 1);
			}
		}
		return davroot;
	}

	/**
	 * Renames a flow. The DAV item is moved to newName within its parent folder, then the old
	 * metadata is replaced by new metadata with the same DAV path, description and flags. DAV
	 * access uses userContext, metadata uses localUserContext. Returns null when no flow is found,
	 * or when any exception other than the rethrown types is logged.
	 */
	public String updateSmartObject(final String packageFileLoc, final UserContextInterface userContext, 
			final UserContextInterface localUserContext, final String formerName, String newName)
	throws SASDecisionDataServiceException, ServiceException, RemoteException{
		try {
			FolderInterface folder = getFolderInterfaceByPath(packageFileLoc, localUserContext);
			BusinessRuleFlowInterface metadata = findMetadata(folder, localUserContext);
			// The flow may still be stored under its old name, so the search is repeated with
			// formerName, which also leaves name set to formerName.
			if(metadata==null){
				setName(formerName);
				metadata = findMetadata(folder,localUserContext);
			}
			if(metadata!=null){
				final String davPath = metadata.getDavPath();
				DAVRepositoryInterface davR = getDAVRepository(userContext);
				// The DAV item path is built from whichever name found the metadata.
				MetadataInterface oldOne = davR.fetch(davPath+name+"/item");
				MetadataInterface parentFolder = oldOne.getParent();
				DAVEntityInterface de = (DAVEntityInterface) oldOne.getRepositoryEntity();
				DAVFolderInterface df = (DAVFolderInterface) parentFolder.getRepositoryEntity();
				// The move happens before any metadata change, so an ItemAlreadyExistsException
				// here leaves the old metadata in place.
				davR.moveTo(de, df, newName);
				// The old metadata is deleted before the new one exists; a failure in the steps
				// below leaves the flow without metadata.
				metadata.delete();
				// Must come before createMetdataInFolder, which names the new object from this
				// field.
				setName(newName);
				BusinessRuleFlowInterface newMetadata = createMetdataInFolder(packageFileLoc, localUserContext);
				newMetadata.setDescription(desc);
				newMetadata.setDavPath(davPath);
        // The new object is fresh, so keywords are only added and no XML version is written.
        if (isGroupBy) {
          newMetadata.addKeyword("com.ralnoro.brm.ruleflow.groupby");
        }
        if (isInitAndFinal) {
          newMetadata.addKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
        }
				newMetadata.update();
				return newMetadata.getIdentifier();
			}else{
				logger.warn("There is no metadata object named:"+name);
			}
		} catch (SASDecisionDataServiceException sde) {
		  throw sde;
		} catch (ItemAlreadyExistsException e) {
		  throw new SASDecisionDataServiceException(e);
		} catch (ServiceException se) {
		  throw se;
		} catch (RemoteException re) {
		  throw re;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
		return null;

	}
}
