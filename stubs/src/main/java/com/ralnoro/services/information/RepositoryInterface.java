/* Stand-in for the platform's connection to one repository (metadata or content) of a server. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface {

    /** The server this repository belongs to. */
    ServerInterface getServer() throws RemoteException, ServiceException;

    /** Objects of this repository accepted by the filter. */
    List<MetadataInterface> search(FilterInterface filter) throws RemoteException, ServiceException;

    /** A new, not yet saved object of the given type; reposId may be null to let the repository pick one. */
    MetadataInterface newMetadata(String reposId, String name, String type) throws RemoteException, ServiceException;

    /** The object with this identifier (or path, for content repositories), or null. */
    MetadataInterface fetch(String reposId) throws RemoteException, ServiceException;

    /** Authentication domain of the repository. */
    String getDomain() throws RemoteException, ServiceException;

    /** Name of the repository as the information service knows it. */
    String getISName() throws RemoteException, ServiceException;

    String getUrl() throws RemoteException, ServiceException;
}
