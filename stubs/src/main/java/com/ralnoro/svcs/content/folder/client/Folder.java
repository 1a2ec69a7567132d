/* Stand-in for the platform folder service's folder: a named folder at a path, of a numeric folder type. */
package com.ralnoro.svcs.content.folder.client;

import java.io.Serializable;

public class Folder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String path;
    private long objectType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getObjectType() {
        return objectType;
    }

    public void setObjectType(long objectType) {
        this.objectType = objectType;
    }
}
