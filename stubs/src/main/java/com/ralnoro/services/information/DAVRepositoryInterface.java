/* Stand-in for the platform's WebDAV content repository. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.dav.DAVEntityInterface;
import com.ralnoro.services.information.metadata.dav.DAVFolderInterface;

import java.rmi.RemoteException;

public interface DAVRepositoryInterface extends RepositoryInterface {

    /** Stores a new entity (created with newMetadata) in the repository. */
    void addEntity(MetadataInterface entity) throws RemoteException, ServiceException;

    /** Moves an entity into a folder under a new name; fails when that name is taken there. */
    void moveTo(DAVEntityInterface entity, DAVFolderInterface folder, String newName)
            throws RemoteException, ServiceException;

    /** The HTTP address of the repository root. */
    String getHttpUrl() throws RemoteException, ServiceException;
}
