/* Stand-in for the platform's general metadata search filter (type, name, optional repository-specific query). */
package com.ralnoro.services.information;

import java.util.HashMap;
import java.util.Map;

public class Filter implements FilterInterface {

    private String type;
    private String name;
    private final Map<String, String> explicitSearchStrings = new HashMap<String, String>();

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sets a query written in the native language of one kind of repository (for example "omi"). */
    public void setExplicitSearchString(String repositoryType, String searchString) {
        explicitSearchStrings.put(repositoryType == null ? null : repositoryType.toLowerCase(), searchString);
    }

    public String getExplicitSearchString(String repositoryType) {
        return explicitSearchStrings.get(repositoryType == null ? null : repositoryType.toLowerCase());
    }

    @Override
    public String toString() {
        return "Filter[type=" + type + ", name=" + name + ", explicit=" + explicitSearchStrings + "]";
    }
}
