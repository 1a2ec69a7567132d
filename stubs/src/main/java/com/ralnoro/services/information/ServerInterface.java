/* Stand-in for the platform's connection to a metadata server. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolderInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

public interface ServerInterface {

    List<MetadataInterface> search(FilterInterface filter) throws RemoteException, ServiceException;

    /** The object with the given identifier, or null. */
    MetadataInterface fetch(String id) throws RemoteException, ServiceException;

    /** The object at a folder path such as "/Shared Data/Rules(Folder)", or null. */
    MetadataInterface getObjectByPath(PathUrl path) throws RemoteException, ServiceException;

    /** The user's folder of the given kind, for example "User Folders/<user>/My Folder". */
    FolderInterface getHomeFolder(String userName, UserFolderType type, Locale locale)
            throws RemoteException, ServiceException;

    RootFolderInterface getRootFolder() throws RemoteException, ServiceException;

    RepositoryInterface getFoundationRepository() throws RemoteException, ServiceException;
}
