/* Stand-in for the platform's root of the metadata folder tree. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface RootFolderInterface extends FolderInterface {

    /** The top-level folders. */
    List<FolderInterface> getSASFolders() throws RemoteException, ServiceException;
}
