/* Stand-in for the platform's Document metadata object, which points at content by URI. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface DocumentInterface extends MetadataInterface {

    String getURI() throws RemoteException, ServiceException;
}
