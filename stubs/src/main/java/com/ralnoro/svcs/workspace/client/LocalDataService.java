/* Stand-in for the platform's workspace server: data service giving access to the session's librefs (local directories). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.CreateDataConnection;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.nio.file.Path;

public class LocalDataService implements DataServiceInterface {

    private final LocalWorkspaceService workspace;

    public LocalDataService(LocalWorkspaceService workspace) {
        this.workspace = workspace;
    }

    /** WORK, or a libref assigned by a LIBNAME statement submitted earlier in the session. */
    @Override
    public LibrefServiceInterface useLibref(UseLibref request) throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        String name = request.getLibrefName();
        Path dir = workspace.librefDirectory(name);
        if (dir == null) {
            throw new GeneralServiceExceptionHolder("Libref " + name + " is not assigned");
        }
        return new LocalLibrefService(name, dir);
    }

    @Override
    public DataConnectionServiceInterface createDataConnection(CreateDataConnection request)
            throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        return new LocalDataConnectionService();
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // nothing held open
    }
}
