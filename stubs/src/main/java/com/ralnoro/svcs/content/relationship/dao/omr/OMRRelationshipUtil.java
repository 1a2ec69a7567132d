/* Stand-in for the platform's helper that turns metadata objects into relationship resources and
   links them into a relationship model. Objects are known by the id and label registered for them. */
package com.ralnoro.svcs.content.relationship.dao.omr;

import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.IdentityHashMap;
import java.util.Map;

public class OMRRelationshipUtil {
    private final Map<Object, String[]> described = new IdentityHashMap<Object, String[]>();

    /** Records the id and label under which metadataObject appears as a resource. */
    public synchronized void describe(Object metadataObject, String id, String label) {
        if (metadataObject == null || id == null) {
            throw new IllegalArgumentException("object and id are required");
        }
        described.put(metadataObject, new String[] {id, label});
    }

    /** The resource standing for metadataObject, with the given numeric object type. */
    public synchronized Resource toResource(Object metadataObject, long objectTypeId) throws RelationshipException {
        String[] idAndLabel = metadataObject == null ? null : described.get(metadataObject);
        if (idAndLabel == null) {
            throw new RelationshipException("Unknown metadata object: " + metadataObject);
        }
        return new Resource(idAndLabel[1], objectTypeId, idAndLabel[0]);
    }

    /** Adds to model a relationship of relationshipType to the resource of metadataObject. */
    public void addRelationship(RelationshipModel model, Object metadataObject, long objectTypeId,
            String relationshipType) throws RelationshipException {
        if (model == null) {
            throw new RelationshipException("No relationship model given");
        }
        model.addRelationship(new Relationship(toResource(metadataObject, objectTypeId), relationshipType));
    }
}
