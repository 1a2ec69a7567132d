/* Stand-in for the platform's versioned content item of a content (DAV) repository. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface ContentInterface extends MetadataInterface {

    void setContentFromBytes(byte[] content) throws RemoteException, ServiceException;

    /** Checks the current content in as a new version and returns the version name. */
    String version() throws RemoteException, ServiceException;

    List<String> getPreviousVersionNames() throws RemoteException, ServiceException;

    /** The content as it was at the named version, or null. */
    ContentInterface getVersion(String versionName) throws RemoteException, ServiceException;
}
