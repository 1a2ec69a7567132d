/* Stand-in for the platform relationship service's relationship: a typed link to a resource,
   with free attributes. The source is the resource of the RelationshipModel holding it. */
package com.ralnoro.svcs.content.relationship.client;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Relationship implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Resource resource;
    private final String type;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Relationship(Resource resource, String type) {
        if (resource == null || type == null) {
            throw new IllegalArgumentException("resource and type are required");
        }
        this.resource = resource;
        this.type = type;
    }

    public Resource getResource() {
        return resource;
    }

    public String getType() {
        return type;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
