/* Stand-in for the platform's workspace server client: creates workspace sessions (LocalWorkspaceFactoryService works on a local directory). */
package com.ralnoro.svcs.workspace.client;

public interface WorkspaceFactoryServiceInterface {

    /** Opens a session on the default workspace server. */
    WorkspaceServiceInterface newWorkspace() throws GeneralServiceExceptionHolder;

    /** Opens a session on the workspace server with the given logical name. */
    WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalName) throws GeneralServiceExceptionHolder;
}
