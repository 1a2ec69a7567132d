/* Stand-in for the platform's helper that turns metadata objects into relationship resources and
   links them into a relationship model. A metadata object's resource is keyed
   "<identifier>/<metadata type>", the key under which the program records its published objects in
   the relationship service; the resources recorded there as related to it are the ones linked. */
package com.ralnoro.svcs.content.relationship.dao.omr;

import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.Collections;

public class OMRRelationshipUtil {
    private RelationshipService relationshipService;

    public void setRelationshipService(RelationshipService relationshipService) {
        this.relationshipService = relationshipService;
    }

    /** The resource standing for metadataObject, with the given numeric object type. */
    public Resource toResource(Object metadataObject, long objectTypeId) throws RelationshipException {
        if (!(metadataObject instanceof LocalMetadata)) {
            throw new RelationshipException("Unknown metadata object: " + metadataObject);
        }
        LocalMetadata object = (LocalMetadata) metadataObject;
        return new Resource(object.getName(), objectTypeId, object.getIdentifier() + "/" + object.getMetadataType());
    }

    /**
     * Adds to model a relationship of relationshipType to each resource that the relationship
     * service records as related by that type to the resource of metadataObject, either way.
     */
    public void addRelationship(RelationshipModel model, Object metadataObject, long objectTypeId,
            String relationshipType) throws RelationshipException {
        if (model == null) {
            throw new RelationshipException("No relationship model given");
        }
        Resource resource = toResource(metadataObject, objectTypeId);
        if (relationshipService == null || relationshipService.getResource(objectTypeId, resource.getId()) == null) {
            return;
        }
        for (RelationshipDirection direction : RelationshipDirection.values()) {
            RelationshipModel recorded = relationshipService.getRelationships(resource,
                    Collections.singletonList(relationshipType), direction, null);
            for (Relationship relationship : recorded.getRelationships()) {
                model.addRelationship(new Relationship(relationship.getResource(), relationshipType));
            }
        }
    }
}
