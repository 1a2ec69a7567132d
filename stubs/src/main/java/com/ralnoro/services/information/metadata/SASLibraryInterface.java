/* Stand-in for the platform's SAS library metadata object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface SASLibraryInterface extends MetadataInterface {

    String getLibref() throws RemoteException, ServiceException;

    String getEngine() throws RemoteException, ServiceException;

    boolean isPreassigned() throws RemoteException, ServiceException;

    /** A LIBNAME statement that assigns the library with its own engine and directories. */
    String generateLibref() throws RemoteException, ServiceException;

    /**
     * A LIBNAME statement for the library. libref replaces the library's own libref when not null;
     * readOnly adds ACCESS=READONLY; includeEngineOptions appends the library's engine options;
     * useMetaEngine assigns it through the META engine by library name instead of by path.
     */
    String generateLibref(String libref, boolean readOnly, boolean includeEngineOptions, boolean useMetaEngine)
            throws RemoteException, ServiceException;

    /** Directories the library reads from, in order. */
    List<DirectoryInterface> getUsingPackages() throws RemoteException, ServiceException;

    /** Server contexts (and other servers) the library is assigned to. */
    List<MetadataInterface> getServers() throws RemoteException, ServiceException;

    /** Workspace logical servers of the library's server contexts. */
    List<LogicalServerInterface> getWorkspaceServers() throws RemoteException, ServiceException;
}
