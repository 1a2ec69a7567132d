/* Stand-in for the platform's workspace server client: request to assign a file reference to an external file path. */
package com.ralnoro.svcs.workspace.client.types;

public class AssignFileref {
    private String externalFile;

    public String getExternalFile() {
        return externalFile;
    }

    public void setExternalFile(String externalFile) {
        this.externalFile = externalFile;
    }
}
