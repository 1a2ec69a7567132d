/* Stand-in for the platform's metadata folder. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.security.PermissionInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface FolderInterface extends MetadataInterface {

    /** Folder path without a leading slash, for example "Shared Data/Rules". */
    String getPath() throws RemoteException, ServiceException;

    List<FolderInterface> getSubfolders() throws RemoteException, ServiceException;

    void addItem(MetadataInterface item) throws RemoteException, ServiceException;

    RepositoryInterface getRepository() throws RemoteException, ServiceException;

    /** Whether the current user holds the named permission (for example "WriteMemberMetadata") here. */
    boolean isAuthorized(String permission) throws RemoteException, ServiceException;

    /** The identity's effective permissions of the given names on this folder. */
    List<PermissionInterface> getPermissions(MetadataInterface identity, String[] permissionNames)
            throws RemoteException, ServiceException;
}
