/* Stand-in for the platform's search filter that selects the metadata object with one identifier. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.FilterInterface;

public class IdFilter implements FilterInterface {

    private final String id;
    private String type;
    private String name;

    public IdFilter(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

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

    @Override
    public String toString() {
        return "IdFilter[" + id + "]";
    }
}
