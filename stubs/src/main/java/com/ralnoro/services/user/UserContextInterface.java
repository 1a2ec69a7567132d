/* Stand-in for the platform's signed-in user: identity, groups, capabilities and server connections. */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface UserContextInterface {

    /** Login name. */
    String getName() throws RemoteException, ServiceException;

    /** Account id with its authentication domain, for example "sasdemo@internal". */
    String getResolvedUserId() throws RemoteException, ServiceException;

    /** The user's Person identity, or null for an anonymous user. */
    PersonInterface getPerson() throws RemoteException, ServiceException;

    /** Names of the groups the user belongs to. */
    List<String> getGroups() throws RemoteException, ServiceException;

    boolean hasCapability(String applicationName, String capabilityId) throws RemoteException, ServiceException;

    /** The metadata server the user authenticated against, or null. */
    ServerInterface getAuthServer() throws RemoteException, ServiceException;

    List<ServerInterface> getServers() throws RemoteException, ServiceException;

    List<RepositoryInterface> getRepositories() throws RemoteException, ServiceException;
}
