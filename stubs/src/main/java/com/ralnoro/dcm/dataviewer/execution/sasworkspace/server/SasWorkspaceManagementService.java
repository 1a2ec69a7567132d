/* Stand-in for the platform's workspace-server management service: maps an application server to its workspace server name. */
package com.ralnoro.dcm.dataviewer.execution.sasworkspace.server;

public interface SasWorkspaceManagementService {

    /** The qualified (logical) workspace server name of the given application server; null for null. */
    String getQualifiedWorkspaceServerName(String applicationServerName);
}
