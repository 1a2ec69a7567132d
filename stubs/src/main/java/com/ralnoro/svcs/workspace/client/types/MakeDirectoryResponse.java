/* Stand-in for the platform's workspace server client: result of creating a directory (its full path). */
package com.ralnoro.svcs.workspace.client.types;

public class MakeDirectoryResponse {
    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
