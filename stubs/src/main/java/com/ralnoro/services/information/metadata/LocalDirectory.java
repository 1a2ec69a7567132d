/* Stand-in for the platform's Directory metadata object: an in-memory file-system path. */
package com.ralnoro.services.information.metadata;

public class LocalDirectory extends LocalMetadata implements DirectoryInterface {

    private String absolutePath;

    public LocalDirectory(String name, String absolutePath) {
        super("Directory", "Directory", name);
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
