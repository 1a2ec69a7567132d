/* Stand-in for the platform's DAV item entity: the in-memory path of one content item. */
package com.ralnoro.services.information.metadata.dav;

public class LocalDAVItem implements DAVItemInterface {

    private String path;

    public LocalDAVItem(String path) {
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
        return "DAVItem[" + path + "]";
    }
}
