/* Stand-in for the platform's workspace server: SQL connection; the local stand-in cannot run SQL and says so. */
package com.ralnoro.svcs.workspace.client;

public class LocalDataConnectionService implements DataConnectionServiceInterface {

    @Override
    public DatasetServiceInterface executeQuery(String sql) throws GeneralServiceExceptionHolder {
        throw new GeneralServiceExceptionHolder("The local workspace stand-in does not run SQL queries: " + sql);
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // nothing held open
    }
}
