/* Stand-in for the platform's information service: searches, connects to and creates objects in repositories. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface InformationServiceInterface {

    /** Objects accepted by the filter in every repository the user is connected to. */
    @SuppressWarnings("rawtypes")
    List search(UserContextInterface user, FilterInterface filter) throws RemoteException, ServiceException;

    /** Creates and saves a new object of the given public type in the folder. */
    MetadataInterface newMetadataInFolder(FolderInterface folder, RepositoryInterface repository, String type,
            String name) throws RemoteException, ServiceException;

    /** Connects the user to the repository the definition describes. */
    RepositoryInterface connect(UserContextInterface user, RepositoryDef def) throws RemoteException, ServiceException;

    @SuppressWarnings("rawtypes")
    Map getFactoryConfig() throws RemoteException, ServiceException;

    List<RepositoryDef> getReposDefs() throws RemoteException, ServiceException;
}
