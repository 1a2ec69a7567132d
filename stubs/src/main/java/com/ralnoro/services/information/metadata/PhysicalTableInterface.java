/* Stand-in for the platform's physical table metadata object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PhysicalTableInterface extends MetadataInterface {

    PhysicalTableAttributes getPhysicalTableAttributes() throws RemoteException, ServiceException;
}
