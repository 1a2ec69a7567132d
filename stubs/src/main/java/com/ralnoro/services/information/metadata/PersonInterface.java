/* Stand-in for the platform's Person identity metadata object (added here: UserContextInterface.getPerson needs a type). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PersonInterface extends MetadataInterface {

    String getDisplayName() throws RemoteException, ServiceException;
}
