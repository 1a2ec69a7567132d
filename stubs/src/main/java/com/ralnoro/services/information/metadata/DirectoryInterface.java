/* Stand-in for the platform's Directory metadata object (a file-system path used by a library). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface DirectoryInterface extends MetadataInterface {

    String getAbsolutePath() throws RemoteException, ServiceException;
}
