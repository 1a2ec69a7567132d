/* Stand-in for the platform data-integration content service's library definition
   (name, libref, engine, directories, and the path it gets once created). */
package com.ralnoro.svcs.content.platform.di.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Library implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String libref;
    private String engine;
    private List<String> directories = new ArrayList<String>();
    private String path;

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

    public String getLibref() {
        return libref;
    }

    public void setLibref(String libref) {
        this.libref = libref;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public List<String> getDirectories() {
        return directories;
    }

    public void setDirectories(List<String> directories) {
        this.directories = directories == null ? new ArrayList<String>() : directories;
    }

    /** Content path of the created library (parent folder path plus name); null before creation. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
