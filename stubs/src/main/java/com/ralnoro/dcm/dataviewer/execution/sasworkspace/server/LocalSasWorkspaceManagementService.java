/*
 * Local stand-in implementation of SasWorkspaceManagementService: the workspace server of
 * application server "X" is named "X - Logical Workspace Server"; no server is contacted.
 */
package com.ralnoro.dcm.dataviewer.execution.sasworkspace.server;

public class LocalSasWorkspaceManagementService implements SasWorkspaceManagementService {

    public static final String WORKSPACE_SUFFIX = " - Logical Workspace Server";

    @Override
    public String getQualifiedWorkspaceServerName(String applicationServerName) {
        if (applicationServerName == null) {
            return null;
        }
        String name = applicationServerName.trim();
        if (name.endsWith(WORKSPACE_SUFFIX)) {
            return name;
        }
        return name + WORKSPACE_SUFFIX;
    }
}
