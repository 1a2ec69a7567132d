/* Stand-in for the platform's workspace server client: request to create a directory under a parent directory. */
package com.ralnoro.svcs.workspace.client.types;

public class MakeDirectory {
    private String parentDirectory;
    private String directoryName;

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }
}
