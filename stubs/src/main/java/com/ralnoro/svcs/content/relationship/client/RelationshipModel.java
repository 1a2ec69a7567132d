/* Stand-in for the platform relationship service's model: one resource and its list of relationships. */
package com.ralnoro.svcs.content.relationship.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelationshipModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Resource resource;
    private final List<Relationship> relationships = new ArrayList<Relationship>();

    public RelationshipModel(Resource resource) {
        if (resource == null) {
            throw new IllegalArgumentException("resource must not be null");
        }
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    /** The live, modifiable list of relationships. */
    public List<Relationship> getRelationships() {
        return relationships;
    }

    public void addRelationship(Relationship relationship) {
        if (relationship == null) {
            throw new IllegalArgumentException("relationship must not be null");
        }
        relationships.add(relationship);
    }
}
