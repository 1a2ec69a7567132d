/* Stand-in for the IOM data service of the in-memory workspace: gives access to its data sets. */
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IDataService;

public class LocalDataService implements IDataService {

    private final LocalWorkspace workspace;

    public LocalDataService(LocalWorkspace workspace) {
        this.workspace = workspace;
    }

    public LocalWorkspace getWorkspace() {
        return workspace;
    }

    /** The data set with this name, or null. */
    public WorkspaceTable getTable(String name) {
        return workspace.getTable(name);
    }
}
