/* Stand-in for the platform's DAV folder entity: the in-memory path of one content folder. */
package com.ralnoro.services.information.metadata.dav;

public class LocalDAVFolder implements DAVFolderInterface {

    private String path;

    public LocalDAVFolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "DAVFolder[" + path + "]";
    }
}
