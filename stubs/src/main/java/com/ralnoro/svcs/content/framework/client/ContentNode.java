/* Stand-in for the platform content framework's content object that sits in a tree and so has a path. */
package com.ralnoro.svcs.content.framework.client;

public class ContentNode extends ContentObject {
    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
