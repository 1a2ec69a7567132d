/*
 * Stores or renames a business rule flow's metadata object and its XML content for a named flow in
 * a metadata folder. Callers fill in the name, description, XML bytes and the two flags through
 * the setters, then call excute. excute resolves the target folder and looks for a same-named flow
 * whose parent folder path matches. It then either adds a new content version to that flow or
 * creates the flow with a DAV path derived from an MD5 of the name. updateSmartObject uses the
 * same lookups to move the DAV item to a new name and replace the metadata, and it overwrites the
 * name field as it goes.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.log4j.Logger;

public class SmartObjectHandle {
	/**
	 * Root of the DAV location for newly created flows; excute appends one upper-case hex
	 * character and a slash, which spreads flows over 16 subdirectories.
	 */
	private static final String DAVBASE = "sasdav/Products/SAS Business Rules Manager/Business Rules Manager 1.2/BusinessRuleFlow/";

	private static final Logger logger = Logger
			.getLogger(SmartObjectHandle.class);

	/**
	 * Version string returned by the last addVersion call; this class writes it only there.
	 */
	private String version;

	/**
	 * XML bytes stored as a new version of the flow each time excute runs; updateSmartObject does
	 * not use them.
	 */
	private byte[] xmlcontent;

	/**
	 * Flow name used as the search key in findMetadataNameMatches, as the name of created metadata
	 * and as the input to the DAV subdirectory hash; updateSmartObject overwrites it.
	 */
	private String name;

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

	public boolean isGroupBy() {
		return isGroupBy;
	}

	public void setGroupBy(boolean isGroupBy) {
		this.isGroupBy = isGroupBy;
	}

	public boolean isInitAndFinal() {
		return isInitAndFinal;
	}

	public void setInitAndFinal(boolean isInitAndFinal) {
		this.isInitAndFinal = isInitAndFinal;
	}

	/**
	 * Description copied onto the flow's metadata on the update path, the create path and the
	 * rename path.
	 */
	private String desc;

	/**
	 * Type passed to the name search; findMetadata then keeps only matches that are business rule
	 * flow objects.
	 */
	private final String METADATA_TYPE = "Transformation";

	/**
	 * When true, the group-by keyword is put on the flow; when false, excute's path removes it.
	 */
	private boolean isGroupBy = false;

	/**
	 * Works like isGroupBy, but for the init-and-final keyword.
	 */
	private boolean isInitAndFinal = false;

	/**
	 * @param folderUid
	 * @param packageFileLoc
	 * @param user
	 * @throws SASDecisionDataServiceException
	 * @throws ServiceException 
	 * @throws RemoteException 
	 */
	public void excute(String folderUid, String packageFileLoc, UserContextInterface user) throws SASDecisionDataServiceException, ServiceException, RemoteException {
		// If folderUid is non-null it takes precedence over packageFileLoc.
		// SASDecisionDataServiceException, ServiceException and RemoteException propagate; any
		// other exception is logged and rethrown as a SASDecisionDataServiceException.
		try {
			// find folder.
			FolderInterface folder = null;
			if (folderUid != null) {
				// A uid that resolves to a non-folder gives null here; the later folder.getPath or
				// isAuthorized call then throws NullPointerException, which the generic catch
				// wraps with code -1.
				folder = getFolderInterfaceByUid(folderUid, user);
			} else {// find folder from file path.
				folder = getFolderInterfaceByPath(packageFileLoc, user);
			}

			// Throws the permission error with code 17 when a matching flow exists but the folder
			// lacks WriteMemberMetadata.
			BusinessRuleFlowInterface metadata = findMetadata(folder, user);
			if (null != metadata) {
				if (!(metadata instanceof BusinessRuleFlowInterface)) {
					throw new Exception(getName() + " is not "
							+ BusinessRuleFlowInterface.class);
				}

				BusinessRuleFlowInterface busiRuleFlow = (BusinessRuleFlowInterface) metadata;
				// The description is set before addVersion, whose update call persists it along
				// with the keyword changes.
				busiRuleFlow.setDescription(desc);

				logger.info("xmlFilePath:" + busiRuleFlow.getDavPath());
				addVersion(busiRuleFlow);
			} else {
				metadata = createMetdataInFolder(folder, user);
				metadata.setDescription(desc);
				// Example: if the MD5 hex of the name starts with "a", the path becomes DAVBASE +
				// "A/".
				String xmlFilePath = DAVBASE + getSubdirectoryName(getName())
						+ "/";
				logger.info("xmlFilePath:" + xmlFilePath);
				// The DAV path is set before addVersion so that its update call persists it with
				// the new object.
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

	}

	/**
	 * @param folderUid
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private FolderInterface getFolderInterfaceByUid(String folderUid,
			UserContextInterface user) throws Exception {
		// Searches the authenticating server by id and takes only the first result; an empty
		// result makes get(0) throw IndexOutOfBoundsException, which excute wraps.
		ServerInterface serverInterface = user.getAuthServer();
		FilterInterface filter = new IdFilter(folderUid);
		List<MetadataInterface> metaInterfaces = (List<MetadataInterface>) serverInterface
				.search(filter);
		MetadataInterface metaInterface = metaInterfaces.get(0);

		// A hit that is not a folder returns null instead of failing here.
		if (metaInterface instanceof FolderInterface) {
			FolderInterface folder = (FolderInterface) metaInterface;
			return folder;
		}

		return null;
	}

	/**
	 * @param packageFileLoc
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private FolderInterface getFolderInterfaceByPath(String packageFileLoc,
			UserContextInterface user) throws Exception {
		// Tries three sources in order: the absolute metadata path with the "(Folder)" suffix,
		// then the user's home folder for paths under "/My Folder", then a walk of the root folder
		// tree via getFolder; null means all three failed.
		ServerInterface serverInterface = getFoundationRepository(user)
				.getServer();
		FolderInterface folder = (FolderInterface) (serverInterface
				.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
						serverInterface, packageFileLoc + "(Folder)")));

		// Any unresolved path starting with "/My Folder", including a deeper one such as "/My
		// Folder/x", resolves to the home folder itself and not to a subfolder.
		if (folder == null && packageFileLoc.startsWith("/My Folder")) {
			folder = user.getAuthServer().getHomeFolder(user.getName(),
					UserFolderType.MYFOLDER, null);
		}
		if (folder == null) {
			List<FolderInterface> folders = user.getAuthServer().getRootFolder()
					.getSASFolders();
			folder = getFolder(folders, packageFileLoc);
		}

		return folder;
	}

	/**
	 * @param metadata
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private void addVersion(BusinessRuleFlowInterface metadata)
			throws ServiceException, RemoteException {
		// Both keywords are removed first so that a flag turned off since the last save no longer
		// appears; the flags then decide which keywords are added back.
		metadata.removeKeyword("com.ralnoro.brm.ruleflow.groupby");
		metadata.removeKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
		// Add the keyword for business rule flow
		if (isGroupBy) {
			metadata.addKeyword("com.ralnoro.brm.ruleflow.groupby");
		}
		if (isInitAndFinal) {
			metadata.addKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
		}
		// update() follows the version add so that the keyword and description changes made on the
		// object are persisted; the returned version string goes into the version field.
		String version = metadata.addVersion(getXmlcontent());
		metadata.update();
		setVersion(version);
	}

	private InformationServiceInterface getInformationService() {
		return RuleStudioServiceUtil.getInformationService();
	}

	private OMIRepositoryInterface getFoundationRepository(
			UserContextInterface user) throws RemoteException, ServiceException {
		// Throws ServiceException when the user has no authenticating server or that server has no
		// foundation repository, so callers never get null from here.
		ServerInterface metaServer = (ServerInterface) user.getAuthServer();
		if (null == metaServer) {
			throw new ServiceException("No connected servers for user "
					+ user.getName());
		}
		OMIRepositoryInterface foundationRepo = (OMIRepositoryInterface) metaServer
				.getFoundationRepository();
		if (null == foundationRepo) {
			throw new ServiceException("Can not find Foundation repository!");
		}
		return foundationRepo;
	}

	/**
	 * @param user
	 * @return
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	public List<MetadataInterface> findMetadataNameMatches(
			UserContextInterface user) throws RemoteException, ServiceException {
		// Filters by type and name on the foundation repository; the result can hold objects of
		// other classes, which findMetadata drops.
		Filter filter = new Filter();
		filter.setType(METADATA_TYPE);
		filter.setName(getName());

		List<MetadataInterface> metadataList;
		metadataList = (List<MetadataInterface>) getFoundationRepository(user)
				.search(filter);
		return metadataList;
	}

	/**
	 * @param folder
	 * @param user
	 * @return
	 * @throws SASDecisionDataServiceException
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private BusinessRuleFlowInterface findMetadata(FolderInterface folder,
			UserContextInterface user) throws SASDecisionDataServiceException,
			RemoteException, ServiceException {

		// Returns the first business rule flow whose parent folder path equals the target folder's
		// path ignoring case, so parent "/Shared/Flows" matches target "/shared/flows". The write
		// check runs only on a match, so a search with no match returns null without a permission
		// check.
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
								17);
					}
					return (BusinessRuleFlowInterface) meta;
				}
			}
		}
		return null;
	}

	/**
	 * @param folder
	 * @param user
	 * @return
	 * @throws SASDecisionDataServiceException
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private BusinessRuleFlowInterface createMetdataInFolder(
			FolderInterface folder, UserContextInterface user)
			throws SASDecisionDataServiceException, RemoteException,
			ServiceException {
		// Write permission is checked before anything is created; if it is missing, the message
		// key is thrown with code 17.
		if (!folder.isAuthorized("WriteMemberMetadata")) {
			throw new SASDecisionDataServiceException(
					"Permission.Error.Message.txt",
					17);
		}
		InformationServiceInterface is;
		is = getInformationService();

		RepositoryInterface repository = folder.getRepository();

		// Creates an object of type "BusinessRuleFlow" under the handle's current name, in the
		// folder's own repository.
		MetadataInterface metadata = is.newMetadataInFolder(folder, repository,
				"BusinessRuleFlow", name);

		return (BusinessRuleFlowInterface) metadata;

	}

	/**
	 * @param packageFileLoc
	 * @param user
	 * @return
	 * @throws SASDecisionDataServiceException
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	public BusinessRuleFlowInterface createMetdataInFolder(String packageFileLoc, UserContextInterface user)
			throws SASDecisionDataServiceException, RemoteException,
			ServiceException {

		// Public overload for callers that hold a path: it resolves the folder with the same
		// three-step fallback as getFolderInterfaceByPath, then creates the object as the private
		// overload does.
		ServerInterface serverInterface = getFoundationRepository(user)
				.getServer();
		FolderInterface folder = (FolderInterface) (serverInterface
				.getObjectByPath(PathUrl.newPathUrlFromAbsolutePath(
						serverInterface, packageFileLoc + "(Folder)")));
		if (folder == null && packageFileLoc.startsWith("/My Folder")) {
			folder = user.getAuthServer().getHomeFolder(user.getName(),
					UserFolderType.MYFOLDER, null);
		}
		if (folder == null) {
			List<FolderInterface> folders = user.getAuthServer().getRootFolder()
					.getSASFolders();
			folder = getFolder(folders, packageFileLoc);
		}

		// A path that none of the three steps resolves leaves folder null, and this call then
		// throws NullPointerException.
		if (!folder.isAuthorized("WriteMemberMetadata")) {
			throw new SASDecisionDataServiceException(
					"Permission.Error.Message.txt",
					17);
		}
		InformationServiceInterface is;
		is = getInformationService();

		RepositoryInterface repository = folder.getRepository();

		MetadataInterface metadata = is.newMetadataInFolder(folder, repository,
				"BusinessRuleFlow", name);

		return (BusinessRuleFlowInterface) metadata;

	}

	/**
	 * @param folders
	 * @param packageFileLoc
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private FolderInterface getFolder(List<FolderInterface> folders,
			String packageFileLoc) throws RemoteException, ServiceException {
		// Compares by plain string, with or without a leading slash. If folder "A/B" exists,
		// "/A/B" and "A/B" return it, and "/A/B/C" descends into its subfolders. The prefix test
		// is not segment-aware, so "/A/BC" also descends into "A/B". If a prefix match yields
		// nothing, the later siblings are tried.
		for (FolderInterface folder : folders) {
			String path = folder.getPath();
			if (packageFileLoc.equals("/" + path) || packageFileLoc.equals(path)) {
				return folder;
			} else if (packageFileLoc.startsWith("/" + path) || packageFileLoc.startsWith(path)) {
				// An empty subfolder list returns null, so the loop moves on to the next sibling;
				// the recursion depth follows the depth of the folder tree.
				FolderInterface found = this.getFolder(folder.getSubfolders(), packageFileLoc);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * First hex digit of the MD5 digest of the given text, upper-cased.
	 * 
	 * @param md5
	 * @return
	 */
	private String getSubdirectoryName(String md5) {
		try {
			// The Java platform requires MD5 for MessageDigest, so the NoSuchAlgorithmException
			// branch is not expected in practice.
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so a name with non-ASCII characters
			// can hash differently on JVMs with different defaults.
			byte[] array = md.digest(md5.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
				// zero: byte 0x05 gives "105" and then "05", and byte 0xA7 gives "1a7" and then
				// "a7".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			// Only the first hex character is kept, so the result is one of "0" to "9" or "A" to
			// "F"; a digest starting with byte 0xA7 yields "A".
			return sb.toString().substring(0, 1).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get DAVRepositoryInterface instance.
	 * 
	 * @param userContext
	 * @return DAVRepositoryInterface instance
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public DAVRepositoryInterface getDAVRepository(UserContextInterface userContext) 
	throws ServiceException, RemoteException {
		RepositoryDef def = getDavRepositoryDef(userContext);
		// A definition without a domain takes the foundation repository's domain before
		// connecting.
		if (def.getDomain() == null) {
			RepositoryInterface repo = getFoundationRepository(userContext);
			def.setDomain(repo.getDomain());
		}
		DAVRepositoryInterface _davRepos = (DAVRepositoryInterface) RuleStudioServiceUtil
				.getInformationService().connect(userContext, def);
		return _davRepos;
	}

	private RepositoryDef getDavRepositoryDef(UserContextInterface userContext) 
	throws RemoteException, ServiceException {
		// Scans the root folder's documents for the first one named "Report Repository Content
		// Mapping"; a missing document or an empty URI leads to BRMDAVUnavailableException.
		ServerInterface server = userContext.getAuthServer();
		RootFolderInterface root = server.getRootFolder();
		List<?> docs = root.getDocuments();
		DocumentInterface repoMapping = null;
		for (Object object : docs) {
			DocumentInterface doc = (DocumentInterface) object;
			if (doc.getName().equals("Report Repository Content Mapping")) {
				repoMapping = doc;
				break;
			}
		}
		if (null != repoMapping && null != repoMapping.getURI()
				&& repoMapping.getURI().length() > 0) {
			String uri = repoMapping.getURI();
			try {
				URL url = new URI(uri).toURL();
				// An explicit port is kept; otherwise the scheme's default is used, for example 80
				// for http or 443 for https.
				String port = url.getPort() == -1 ? String.valueOf(url
						.getDefaultPort()) : String.valueOf(url.getPort());
				String davroot = url.getPath();
				// Example: a URI path "/a/b/c" becomes the DAV root "/a/b/".
				davroot = trimBasePath(davroot);
				RepositoryDef def = new RepositoryDef(url.getHost(), port,
						null, davroot, "dav");
				// https in any letter case marks the definition secure; any other scheme leaves it
				// non-secure.
				if ("https".equalsIgnoreCase(url.getProtocol())) {
					def.setIsSecure(true);
				}
				return def;
			} catch (MalformedURLException ex) {
				throw new ServiceException(ex);
			} catch (URISyntaxException es) {
				throw new ServiceException(es);
			}
		}
		throw new BRMDAVUnavailableException(
				"Could not find DAV repository definition");
	}

	/**
	 * general dav repository access path, BasePath for RepositoryDef's DavRoot
	 * property which can be accepted by DAVRepositoryInterface's connect method
	 * 
	 * @param davroot
	 * @return
	 */
	private String trimBasePath(String davroot) {
		if (davroot != null) {
			// One trailing slash is dropped first, so the last segment is removed either way:
			// "/a/b/" and "/a/b" both give "/a/". A path with no slash comes back unchanged, and
			// null stays null.
			if (davroot.endsWith("/"))
				davroot = davroot.substring(0, davroot.length() - 1);
			int index = davroot.lastIndexOf('/');
			if (index != -1)
				davroot = davroot.substring(0, index + 1);
		}
		return davroot;
	}
	
	/**
	 * Renames the rule flow's DAV item and recreates its metadata under the new name.
	 * 
	 * @param packageFileLoc
	 * @param userContext
	 * @param formerName
	 * @param newName
	 * @throws SASDecisionDataServiceException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public void updateSmartObject(String packageFileLoc, UserContextInterface userContext, String formerName, String newName) 
	throws SASDecisionDataServiceException, ServiceException, RemoteException
	{
		// Looks the flow up by the current name first, then by formerName. The DAV item is moved
		// before the old metadata is deleted and the new metadata is created. If a later step
		// fails, the item stays renamed, and apart from the rethrown types the exception is
		// only logged.
		try {
			// find folder from file path.
			FolderInterface folder = getFolderInterfaceByPath(packageFileLoc, userContext);
			// The first lookup uses whatever name the caller set on the handle before the call.
			BusinessRuleFlowInterface metadata = findMetadata(folder, userContext);
			if (metadata == null) {
				// Replacing name also changes the DAV item path fetched below, which is built from
				// davPath plus name.
				setName(formerName);
				metadata = findMetadata(folder, userContext);
			}
			if (metadata != null) {
				String davPath = metadata.getDavPath();
				DAVRepositoryInterface davR = getDAVRepository(userContext);
				// The item sits at davPath + name + "/item"; for example, davPath
				// ".../BusinessRuleFlow/A/" and name "Flow1" give
				// ".../BusinessRuleFlow/A/Flow1/item".
				MetadataInterface oldOne = (MetadataInterface) davR.fetch(davPath+name+"/item");
				MetadataInterface parentFolder = oldOne.getParent();
				DAVEntityInterface de = (DAVEntityInterface)oldOne.getRepositoryEntity();
				DAVFolderInterface df = (DAVFolderInterface)parentFolder.getRepositoryEntity();
				// Moves the DAV entity into its own parent folder under newName, which renames it
				// in place.
				davR.moveTo(de, df, newName);
				// The old metadata is deleted before the replacement is created, so a failure in
				// between leaves no flow metadata under either name.
				metadata.delete();
				
				// name must hold newName before createMetdataInFolder runs, because that method
				// names the new object from this field.
				setName(newName);
				BusinessRuleFlowInterface newMetadata = createMetdataInFolder(packageFileLoc, userContext);
				newMetadata.setDescription(desc);
				// The old davPath is kept, not recomputed from newName's hash, so the new object
				// points at the subdirectory where the moved item lives.
				newMetadata.setDavPath(davPath);
				// Keywords are only added here, on a fresh object, and no content version is added
				// on this path.
				if (isGroupBy) {
					newMetadata.addKeyword("com.ralnoro.brm.ruleflow.groupby");
				}
				if (isInitAndFinal) {
					newMetadata.addKeyword("com.ralnoro.brm.ruleflow.initAndFinal");
				}
				newMetadata.update();
			} else {
				// When neither name matches, nothing is changed and only a warning is logged; name
				// is left as formerName.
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
	}
}
