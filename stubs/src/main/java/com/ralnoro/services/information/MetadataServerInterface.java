/* Stand-in for the platform's metadata server connection, with the server-wide settings. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface MetadataServerInterface extends ServerInterface {

    /** Authentication domain of the server's internal accounts (the part after "@" in their ids). */
    String getInternalDomain() throws RemoteException, ServiceException;
}
