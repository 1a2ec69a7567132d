/*
 * Drives a metadata and content service stack from a test harness. It logs a user on through the
 * authentication service, connects on first use to an OMI repository and a DAV content repository
 * through the information service, and exercises search, creation, versioning and document
 * association against them. Callers inject the metadata user, information service and
 * authentication service through the setters before running any test or deploy method, because
 * every repository lookup goes through them. Both repository connections are cached in fields
 * after the first successful connect and reused by later calls. Output goes to an injected
 * PrintWriter with HTML line breaks, or to standard output when none is set.
 */
package com.ralnoro.rulestudio.test;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.rulestudio.model.Deployment;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ContentInterface;
import com.ralnoro.services.information.metadata.DocumentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.information.metadata.businessruleflow.DataSetInterface;
import com.ralnoro.services.information.metadata.businessruleflow.TermInterface;
import com.ralnoro.services.information.metadata.dav.DAVFolderInterface;
import com.ralnoro.services.information.metadata.dav.DAVItemInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class has different testing methods for different requirements. The methods which begin with 'test' are used during
 * development.
 * 
 */
public class TestBean {
	/**
	 * Set by setWriter; while it is null, output() falls back to System.out.
	 */
	private PrintWriter _outWriter;

	private AuthenticationServiceInterface authenticationService;
	/**
	 * Context returned by the last logon. login() also installs it as the current context in
	 * SecurityContextHolder.
	 */
	private SecurityContext context;

	private UserContextInterface metadataUser;

	private InformationServiceInterface informationService;

	private final String DAV_HOST = "content-server.example";
	private final String DAV_PORT = "8080";
	private final String DAV_BASE = "/SASContentServer/repository/default/sascontent/";
	/**
	 * Built from the host, port and base path constants above; getContentRepository is its only
	 * user.
	 */
	private final RepositoryDef DAV_REPOS_DEF = new RepositoryDef(DAV_HOST, DAV_PORT, "DefaultAuth", DAV_BASE, "dav");

	/**
	 * Used by getFoundationRepository; "Foundation" sits in the argument slot where DAV_REPOS_DEF
	 * passes its base path.
	 */
	private final RepositoryDef OMI_REPOS_DEF = new RepositoryDef("content-server.example", "8561", "DefaultAuth", "Foundation", "omi");

	/**
	 * Default type used by getMetadataByName and by the three-argument createMetdataInFolder.
	 */
	private final String METADATA_TYPE = "Transformation";
	/**
	 * Name of the Tree folder that new business rule flows are placed in, found through getFolder.
	 */
	private final String BUSINESSRULEFLOW_FOLDER_NAME = "Business Rule Flows";
	private final String VER_NUMBER = "1.0";

	/**
	 * Both caches stay null until a connect succeeds, so a failed connect is retried on the next
	 * call.
	 */
	private OMIRepositoryInterface _foundationRepos;
	private DAVRepositoryInterface _contentRepos;

	public void setMetadataUser(UserContextInterface metadataUser) {
		this.metadataUser = metadataUser;
	}

	public UserContextInterface getMetadataUser() {
		return metadataUser;
	}

	public void setInformationService(InformationServiceInterface informationService) {
		this.informationService = informationService;
	}

	public InformationServiceInterface getInformationService() {
		return informationService;
	}

	public AuthenticationServiceInterface getAuthenticationService() {
		return this.authenticationService;
	}

	public void setAuthenticationService(final AuthenticationServiceInterface authSvc) {
		this.authenticationService = authSvc;
	}

	private void init() {

	}

	void login() throws Exception {
		login("<USERNAME>", "<PASSWORD>");
	}

	/**
	 * If logon throws, the exception propagates before the holder is touched, so the previous
	 * current context is kept.
	 */
	void login(String uid, String passwd) throws Exception {
		context = authenticationService.logon(uid, passwd);
		// make the security context current
		SecurityContextHolder.setSecurityContext(context);
	}

	/**
	 * Logs off whatever context the holder currently has, which may differ from the context field;
	 * any failure is printed and swallowed.
	 */
	void logout() {
		try {
			if (SecurityContextHolder.getSecurityContext() != null) {
				authenticationService.logoff(SecurityContextHolder.getSecurityContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SecurityContext getSecurityContext() {
		return this.context;
	}

	void setApplicationName(String application, String category) throws Exception {
		// Category is joined with an underscore, so "studio" and "rules" give the name
		// "studio_rules".
		String appName = application + "_" + category;
		ClientApplicationNameHolder.setName(appName);
	}

	void setWriter(PrintWriter out) {
		_outWriter = out;
	}

	/**
	 * When a writer is set, each line is followed by a "<br>" line so that HTML output breaks
	 * lines; console output gets the bare line.
	 */
	private void output(String line) {
		if (null != _outWriter) {
			_outWriter.println(line);
			_outWriter.println("<br>");
		} else {
			System.out.println(line);
		}
	}

	/**
	 * Test method for information service.
	 * 
	 */
	void testInfoService() {
		output("[testInfoService]");
		try {
			// Requires the metadata user to be injected; otherwise the NullPointerException lands
			// in the catch below and its message is printed.
			output("Repositories for " + this.getMetadataUser().getName() + ":");
			Iterator<RepositoryInterface> r_it = this.getMetadataUser().getRepositories().iterator();
			while (r_it.hasNext()) {
				RepositoryInterface ri = r_it.next();
				output(ri.getISName() + " " + ri.getUrl());

			}

			output("Factory configuration: ");
			Map config = getInformationService().getFactoryConfig();
			Iterator config_it = config.entrySet().iterator();
			while (config_it.hasNext()) {
				Map.Entry entry = (Map.Entry) config_it.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();

				// Only DecisionFlow related config is shown
				if (key.toUpperCase().contains("DECISIONFLOW") || value.toUpperCase().contains("DECISIONFLOW")) {
					// The match is case-insensitive because both key and value are upper-cased
					// first, so a key such as decisionFlow.timeout is shown.
					output("key: " + key + " value: " + value);
				}
			}

			List<RepositoryDef> reposDefList = getInformationService().getReposDefs();
			// A null or empty list is reported as a connection failure, and the method returns
			// before printing the trailing blank line.
			if (null != reposDefList && reposDefList.size() > 0) {
				Iterator<RepositoryDef> reposDefIt = reposDefList.iterator();
				output("Repository definition:");
				while (reposDefIt.hasNext()) {
					RepositoryDef reposDef = reposDefIt.next();
					output(reposDef.toString());
				}
			} else {
				output("Fail to connect to repository!");
				return;
			}
			output("");
		} catch (Exception e) {
			output(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Connects once and caches the result; on RemoteException or ServiceException it prints the
	 * trace and returns the field, which is still null.
	 */
	private OMIRepositoryInterface getFoundationRepository() {
		if (null == this._foundationRepos) {
			try {
				getMetadataUser().getRepositories();

				_foundationRepos = (OMIRepositoryInterface) getInformationService().connect(this.getMetadataUser(), OMI_REPOS_DEF);

			} catch (RemoteException re) {
				re.printStackTrace();
			} catch (ServiceException se) {
				se.printStackTrace();
			}
		}
		return this._foundationRepos;
	}

	/**
	 * Searches for Tree objects with the given name and keeps the first result that is a
	 * FolderInterface. Returns null when nothing matches or the search fails.
	 */
	private FolderInterface getFolder(String name) {
		FolderInterface folder = null;
		try {
			FilterInterface folderFilter = new Filter();
			folderFilter.setType("Tree");
			folderFilter.setName(name);

			List<MetadataInterface> folders = this.getFoundationRepository().search(folderFilter);
			Iterator<MetadataInterface> it_folder = folders.iterator();
			while (it_folder.hasNext()) {
				MetadataInterface meta = it_folder.next();
				if (meta instanceof FolderInterface) {
					folder = (FolderInterface) meta;
					break;
				}
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
		return folder;
	}

	private MetadataInterface getMetadataByName(String name) {
		return this.getMetadataByType(METADATA_TYPE, name);
	}

	/**
	 * Only the first search result is returned and any later matches with the same name are
	 * ignored. A null list, an empty list or a service error all yield null.
	 */
	private MetadataInterface getMetadataByType(String type, String name) {
		try {
			Filter filter = new Filter();
			filter.setType(type);
			filter.setName(name);

			List<MetadataInterface> metadataList = this.getFoundationRepository().search(filter);

			if (null == metadataList || metadataList.isEmpty()) {
				return null;
			} else {
				return metadataList.get(0);
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
		return null;
	}

	private MetadataInterface createMetdataInFolder(String name, FolderInterface folder) {
		// Fixes the metadata type to Transformation and the public type to "BusinessRuleFlow".
		return this.createMetdataInFolder(METADATA_TYPE, "BusinessRuleFlow", name, folder);
	}

	/**
	 * For a Transformation, the entity's public type and name are set. The folder is assigned before add() saves
	 * the object. If a step after newMetadata throws, the object is returned unsaved. Null is
	 * returned only when newMetadata itself fails.
	 */
	private MetadataInterface createMetdataInFolder(String metaType, String publicType, String name, FolderInterface folder) {
		MetadataInterface metadata = null;
		try {
			// Step 1: create a MetadataInterface object.
			metadata = this.getFoundationRepository().newMetadata(null, name, metaType);

			// Step 2: set public type and object name.
			if (metadata.getRepositoryEntity() instanceof Transformation) {
				Transformation entity = (Transformation) metadata.getRepositoryEntity();
				entity.setPublicType(publicType);
				entity.setName(name);
			}

			// Step 3: put metadata into folder.
			if (null != folder) {
				// A null folder is allowed: the object is then saved without a parent folder, as
				// testAssociate does for Document objects.
				folder.addItem(metadata);
			}

			// Step 4: save metadata.
			metadata.add();
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
		return metadata;
	}

	/**
	 * Test method for Foundation Repository.
	 * 
	 */
	public void deployToMetadataRepository(Deployment d, String xml) {
		// When no Transformation has the deployment's name, a flow is created in the Business Rule
		// Flows folder and the XML is stored as new content. Otherwise the XML is added as a new
		// version of the existing flow, and every version is then listed.
		output("[testOMIRepository]");
		try {
			MetadataInterface metadata;

			String metadataName = d.getName();
			metadata = this.getMetadataByName(d.getName());
			if (null == metadata) {
				output("create " + metadataName);
				metadata = this.createMetdataInFolder(d.getName(), this.getFolder(BUSINESSRULEFLOW_FOLDER_NAME));

				// Content repository stores the XML content.
				String reposID = null;
				// getBytes() encodes with the platform default charset, and the null reposID is
				// passed through as the id for newMetadata.
				createContent(reposID, metadataName, xml.getBytes());
			} else {
				output("Object: " + metadataName);
				output("Repository key: " + metadata.getReposKey());

				FolderInterface parent = metadata.getParent();
				if (null != parent) {
					output("Folder path: " + parent.getPath());
				}

				// The cast assumes the object found is a BusinessRuleFlowInterface; if it is not,
				// the ClassCastException is caught below and its message is output.
				BusinessRuleFlowInterface bRuleFlow = (BusinessRuleFlowInterface) metadata;
				// The version is added before getVersions is called, so the listing is taken after
				// the new version has been added.
				bRuleFlow.addVersion(xml.getBytes());
				// Get versions for Same Business rule Flow
				List<String> versions = bRuleFlow.getVersions();

				if (versions != null && !versions.isEmpty()) {
					for (String string : versions) {
						// Version details are printed with System.out directly rather than through
						// output(), so they never reach the injected writer.
						System.out.println("VERSION : " + string);
						System.out.println(new String(bRuleFlow.getXml(string)));
						List<DataSetInterface> outputs = bRuleFlow.getOutputsForVersion(string);
						for (DataSetInterface output : outputs) {
							System.out.println("OUTPUT :" + output.getId());
							for (TermInterface term : output.getTerms()) {
								System.out.println("TERM NAME : " + term.getName());
							}
						}
						List<DataSetInterface> inputs = bRuleFlow.getInputsForVersion(string);
						// Only the first input data set's terms are listed. An empty inputs list
						// lists no input terms.
						if (!inputs.isEmpty()) {
							for (TermInterface term : inputs.get(0).getTerms()) {
								System.out.println("INPUT TERM NAME : " + term.getName());
							}
						}

					}
				}

				else {
					System.out.println("NO VERSIONS FOUND");
				}
			}

			output("");
		} catch (Exception e) {
			output(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same connect-once pattern as getFoundationRepository and returns null if the
	 * connect fails.
	 */
	private DAVRepositoryInterface getContentRepository() {
		if (null == this._contentRepos) {
			try {
				_contentRepos = (DAVRepositoryInterface) getInformationService().connect(this.getMetadataUser(), DAV_REPOS_DEF);

			} catch (RemoteException re) {
				re.printStackTrace();
			} catch (ServiceException se) {
				se.printStackTrace();
			}
		}
		return this._contentRepos;
	}

	/**
	 * Remote and service errors yield null; a fetched object that is not ContentInterface makes
	 * the cast throw ClassCastException, which is not caught here.
	 */
	private ContentInterface getContentById(String reposId) {
		try {
			return (ContentInterface) this.getContentRepository().fetch(reposId);
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
		return null;
	}

	/**
	 * Steps run in a fixed order: create the item, fill its bytes, store it with addEntity, then
	 * call version(). If a later step throws, the partly built object is still returned.
	 */
	private ContentInterface createContent(String reposId, String name, byte[] xml) {
		ContentInterface content = null;
		try {
			content = (ContentInterface) this.getContentRepository().newMetadata(reposId, name, "item");
			content.setContentFromBytes(xml);
			this.getContentRepository().addEntity(content);
			content.version(); // check in the new content as a version
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
		return content;
	}

	/**
	 * Test method for Content Repository.
	 * 
	 */
	void testDAVRepository() {
		output("[testDAVRepository]");
		try {
			// Looks up a fixed content name with a null repository id and creates the content from
			// the sample XML file when the lookup returns nothing.
			String metadataName = "Test-0327.1";
			String reposID = null;

			output("ID: " + reposID);
			ContentInterface content = getContentById(reposID);
			if (null == content) {
				output("create " + metadataName);
				content = createContent(reposID, metadataName, doc2bytes(readXML()));
			}

			// List all versions
			output("All version: ");
			// getPreviousVersionNames is listed before version "1.0" is fetched, and each name is
			// converted to a string for output().
			List<String> versions = content.getPreviousVersionNames();
			Iterator it_ver = versions.iterator();
			while (it_ver.hasNext()) {
				output(it_ver.next() + "");
			}

			// Classifies the entity behind version "1.0": a DAV item prints nothing, a DAV folder
			// prints "folder", and anything else prints "other".
			ContentInterface ver = content.getVersion("1.0");

			if ((ver.getRepositoryEntity() instanceof DAVItemInterface))
				;
			else if ((ver.getRepositoryEntity() instanceof DAVFolderInterface)) {
				System.out.println("folder");
			} else {
				System.out.println("other");
			}

			output("");
		} catch (Exception e) {
			output(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Test method for Business Rule Flow Smart Object.
	 * 
	 */
	void testBusinessRuleFlowSmartObject() {
		// Reports the versions, inputs, outputs, fired rules and parameters of the default version
		// of an existing flow, or creates the flow and its content when none is found. Any
		// exception triggers cleanup in the catch block.
		output("[testBuinessRuleFlowSmartObject]");
		MetadataInterface metadata = null;
		ContentInterface content = null;
		try {
			String metadataName = "BusinessRuleFlow_v3-Test-0327.1";
			// metadata is assigned as soon as the lookup returns. An exception while reporting on
			// an existing flow therefore makes the catch block delete that existing object too.
			metadata = getMetadataByName(metadataName);
			if (null != metadata) {
				if (metadata instanceof BusinessRuleFlowInterface) {
					BusinessRuleFlowInterface bRuleFlow = (BusinessRuleFlowInterface) metadata;

					output("Object: " + bRuleFlow.getName());
					output("Repository key: " + bRuleFlow.getReposKey());

					FolderInterface parent = bRuleFlow.getParent();
					if (null != parent) {
						output("Folder path: " + parent.getPath());
					}

					// 1. List all versions.
					output("All version: ");
					List<String> versions = bRuleFlow.getVersions();
					Iterator<String> it_ver = versions.iterator();
					while (it_ver.hasNext()) {
						output(it_ver.next());
					}

					// 2. Get default version
					String defaultVersion = bRuleFlow.defaultVersion();
					output("Default version: " + defaultVersion);

					// 3. Get input,ruleFire,output,parameters of default version of business rule flow
					output("Input:");
					outputDataSets(bRuleFlow.getInputsForVersion(defaultVersion));

					output("Output:");
					outputDataSets(bRuleFlow.getOutputsForVersion(defaultVersion));

					output("RuleFire:");
					outputDataSets(bRuleFlow.getRulesFiredOutput(defaultVersion));

					output("Paramters:");
					outputTerms(bRuleFlow.getParameters(defaultVersion));
				} else {
					// An object with this name that is not a business rule flow also reaches the
					// catch block, which deletes it.
					throw new Exception(metadataName + " is not " + BusinessRuleFlowInterface.class);
				}
			} else {
				output("create " + metadataName);
				metadata = this.createMetdataInFolder(METADATA_TYPE, "BusinessRuleFlow", metadataName, this.getFolder(BUSINESSRULEFLOW_FOLDER_NAME));
				String reposID = null;
				output("create " + reposID);
				content = createContent(reposID, metadataName, doc2bytes(readXML()));
			}

			output("");
		} catch (Exception e) {
			output(e.getMessage());
			e.printStackTrace();
			// Deletes whichever objects were assigned before the failure; errors during deletion
			// are output and printed but not rethrown.
			try {
				if (null != metadata) {
					metadata.delete();
				}
				if (null != content) {
					content.delete();
				}
			} catch (Exception ee) {
				output(ee.getMessage());
				ee.printStackTrace();
			}
		}
	}

	/**
	 * A missing file raises a RuntimeException, which is not among the caught types and reaches
	 * the caller. I/O, configuration and parse errors are printed and return null.
	 */
	private Document readXML() {
		Document xml = null;
		try {
			File f = new File("C:/home/testuser/tmp/Rule-Studio-XML-ExampleDraft-v3.xml");
			if (!f.exists()) {
				throw new RuntimeException("File cann't be found: " + f.getPath());
			}

			InputSource in = new InputSource(f.toURI().toString());
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			xml = builder.parse(in);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException saxe) {
			saxe.printStackTrace();
		}
		return xml;
	}

	/**
	 * Runs an identity transform, a Transformer made without a stylesheet, to serialize the node
	 * into a byte array. Returns null if the transformer cannot be created or the transform fails.
	 */
	private byte[] doc2bytes(Node node) {
		try {
			Source source = new DOMSource(node);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Result result = new StreamResult(out);

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.transform(source, result);
			return out.toByteArray();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes one DataSet line with id and name, followed by one Term line per term with id, name
	 * and data type.
	 */
	private void outputDataSets(List<DataSetInterface> dataSets) {
		Iterator<DataSetInterface> it = dataSets.iterator();
		while (it.hasNext()) {
			DataSetInterface datas = it.next();
			output("DataSet: " + datas.getId() + " " + datas.getName());
			Iterator<TermInterface> it_terms = datas.getTerms().iterator();
			while (it_terms.hasNext()) {
				TermInterface term = it_terms.next();
				output("Term: " + term.getId() + " " + term.getName() + " " + term.getDataType());
			}
		}
	}

	private void outputTerms(List<TermInterface> terms) {
		Iterator<TermInterface> it = terms.iterator();
		while (it.hasNext()) {
			TermInterface term = it.next();
			output("Term: " + term.getId() + " " + term.getName() + " " + term.getDataType());
		}
	}

	/**
	 * XML parser test method.
	 * 
	 */
	void testParseXML() {

	}

	/**
	 * 1.10 version number should be larger than 1.9.
	 * 
	 */
	void testVersionNumberCompare() {
		output("[testVersionNumberCompare]");
		List<String> allVersions = new ArrayList<String>();
		allVersions.add("1.1");
		allVersions.add("2.2");
		allVersions.add("1.9");
		allVersions.add("1.10");
		// Each string must hold a dot with an integer on each side; without a dot, indexOf gives
		// -1 and substring(0, -1) throws.
		Collections.sort(allVersions, new Comparator<String>() {
			public int compare(String o1, String o2) {
				int o1_dotIndex = o1.indexOf(".");
				int o1_major = Integer.valueOf(o1.substring(0, o1_dotIndex));
				int o1_minor = Integer.valueOf(o1.substring(o1_dotIndex + 1));
				int o2_dotIndex = o2.indexOf(".");
				int o2_major = Integer.valueOf(o2.substring(0, o2_dotIndex));
				int o2_minor = Integer.valueOf(o2.substring(o2_dotIndex + 1));
				// Majors are compared first and minors only on a tie, both as integers. For "1.10"
				// against "1.9", the majors are equal and 10 > 9 returns 1, so the sorted list is
				// 1.1, 1.9, 1.10, 2.2.
				if (o1_major > o2_major) {
					return 1;
				} else if (o1_major < o2_major) {
					return -1;
				} else {
					if (o1_minor > o2_minor) {
						return 1;
					} else if (o1_minor < o2_minor) {
						return -1;
					} else {
						return 0;
					}
				}
			}
		});
		Iterator<String> it = allVersions.iterator();
		while (it.hasNext()) {
			output(it.next());
		}
		output("");
	}

	/**
	 * Attaches a document named myRuleDocument to the Transformation "Test-0325.2" unless one with
	 * that name (case-insensitive) is already attached. An existing Document with that name is
	 * reused; otherwise a new one is created that points at the content repository's HTTP URL.
	 */
	void testAssociate() {
		output("[testAssociate]");
		try {
			String documentName = "myRuleDocument";

			boolean hasContained = false;

			MetadataInterface metadata = this.getMetadataByName("Test-0325.2");
			if (null == metadata) {
				output("Object not found: Test-0325.2");
				return;
			}
			// Check if object contained document
			if (null != metadata.getDocuments() && metadata.getDocuments().size() > 0) {
				Iterator<DocumentInterface> it = metadata.getDocuments().iterator();
				while (it.hasNext()) {
					DocumentInterface document = it.next();
					// Document names are matched with equalsIgnoreCase, so "MyRuleDocument" counts
					// as already attached and the loop stops at the first match.
					if (documentName.equalsIgnoreCase(document.getName())) {
						output("repository URI: " + ((com.ralnoro.metadata.remote.Document) document.getRepositoryEntity()).getURI());
						hasContained = true;
						break;
					}
				}
			}

			if (!hasContained) {
				MetadataInterface document = getMetadataByType("Document", documentName);
				if (document == null) {
					// createMetdataInFolder has already called add() once. The URI type and URI
					// are set on the entity only afterwards and are followed by a second add().
					document = this.createMetdataInFolder("Document", null, documentName, null);
					com.ralnoro.metadata.remote.Document documentObj = (com.ralnoro.metadata.remote.Document) document.getRepositoryEntity();
					documentObj.setURIType("DAV");
					documentObj.setURI(this.getContentRepository().getHttpUrl());
					document.add();
				}
				output("update repository URI: " + ((com.ralnoro.metadata.remote.Document) document.getRepositoryEntity()).getURI());
				// The association is made on the in-memory object, and update() then writes the
				// changed Transformation back to the repository.
				metadata.addDocument((DocumentInterface) document);
				metadata.update();
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (ServiceException se) {
			se.printStackTrace();
		}
	}

	void testWorkspaceService() {
		output("[testWorkspaceService]");

		output("Done");
	}

	void testSmartObjectHandle() {
		output("[testSmartObjectHandle]");

		output("Done");
	}
}
