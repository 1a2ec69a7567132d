/* Stand-in for the platform relationship service: stores resources and the typed links between them. */
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;

import java.util.List;

public interface RelationshipService {
    /** The stored resource of this object type and id, or null when there is none. */
    Resource getResource(long objectType, String id) throws RelationshipException;

    Resource createResource(String label, long objectType, String id) throws RelationshipException;

    /** Stores the resource's label, analysis date and attributes. */
    void updateResource(Resource resource) throws RelationshipException;

    /** Removes the resource and every relationship to or from it. */
    void deleteResource(Resource resource) throws RelationshipException, ObjectNotFoundException;

    /** Adds the model's relationships going out of the model's resource. */
    void addRelationships(RelationshipModel model) throws RelationshipException;

    /** Replaces every relationship going out of the model's resource by the model's relationships. */
    void replaceRelationships(RelationshipModel model) throws RelationshipException;

    /** The resource with every relationship going out of it. */
    RelationshipModel getRelationships(Resource resource) throws RelationshipException;

    /**
     * The resource with the relationships in the given direction, restricted to the relationship
     * types and related object types listed (a null or empty list means any).
     */
    RelationshipModel getRelationships(Resource resource, List<String> relationshipTypes,
            RelationshipDirection direction, List<Long> objectTypes) throws RelationshipException;

    /** Removes the relationships of this type going out of resource to the listed resources. */
    void removeRelationships(Resource resource, String relationshipType, List<Resource> targets)
            throws RelationshipException;

    /** Removes every relationship to or from the resource. */
    void removeAllRelationships(Resource resource) throws RelationshipException;
}
