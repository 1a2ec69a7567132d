/* Stand-in for the platform's workspace server client: one workspace session and the services it hands out. */
package com.ralnoro.svcs.workspace.client;

import java.util.Properties;

public interface WorkspaceServiceInterface {

    FileServiceInterface getFileService() throws GeneralServiceExceptionHolder;

    /** @param options service options; the program always passes null */
    LanguageServiceInterface getLanguageService(Properties options) throws GeneralServiceExceptionHolder;

    /** @param options service options; the program always passes null */
    DataServiceInterface getDataService(Properties options) throws GeneralServiceExceptionHolder;

    /** Ends the session. */
    void destroy() throws GeneralServiceExceptionHolder;
}
