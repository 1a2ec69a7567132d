/* Stand-in for the platform's workspace server client: access to the libraries (librefs) of a workspace session. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.CreateDataConnection;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

public interface DataServiceInterface {

    LibrefServiceInterface useLibref(UseLibref request) throws GeneralServiceExceptionHolder;

    DataConnectionServiceInterface createDataConnection(CreateDataConnection request)
            throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
