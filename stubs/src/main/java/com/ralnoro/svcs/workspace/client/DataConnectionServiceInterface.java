/* Stand-in for the platform's workspace server client: an SQL connection to a workspace session. */
package com.ralnoro.svcs.workspace.client;

public interface DataConnectionServiceInterface {

    DatasetServiceInterface executeQuery(String sql) throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
