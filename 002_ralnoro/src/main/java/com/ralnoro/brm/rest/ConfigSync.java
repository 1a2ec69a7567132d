package com.ralnoro.brm.rest;

import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * PathSync's connection to a metadata server: connects as the given user to the named repository
 * of the server at the given host and port, finds objects of a type that an XMLSELECT filter
 * accepts, and makes new objects in that repository. It hands out the objects' repository
 * entities (DeployedComponent, Property, ...), which are changed and saved through their own
 * methods.
 */
public class ConfigSync {

	private RepositoryInterface repository;

	/**
	 * The information service connects a user context to the repository; it takes no password.
	 */
	public void connect(String host, String port, String user, String password, String repositoryName)
			throws RemoteException, ServiceException {
		repository = RuleStudioServiceUtil.getInformationService().connect(new UserContext(user),
				new RepositoryDef(host, port, null, repositoryName, "omi"));
	}

	/**
	 * The objects of the type that the filter (an XMLSELECT predicate such as "@Name='x'")
	 * accepts; an empty list when there is none.
	 */
	public List<?> getMetadataObjects(String type, String filter) throws RemoteException, ServiceException {
		Filter search = new Filter();
		search.setType(type);
		search.setExplicitSearchString("omi", "<xmlselect search=\"" + type + "[" + filter + "]\"/>");
		List<Object> entities = new ArrayList<Object>();
		for (MetadataInterface object : repository.search(search)) {
			entities.add(object.getRepositoryEntity());
		}
		return entities;
	}

	/**
	 * A new, unsaved object of the type in the connected repository; it is saved with the object
	 * it is associated with.
	 */
	public Object newMetadata(String name, String type) throws RemoteException, ServiceException {
		return repository.newMetadata(null, name, type).getRepositoryEntity();
	}

	public void disconnect() {
		repository = null;
	}
}
