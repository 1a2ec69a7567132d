/* Stand-in for the platform relationship service's data-access plug-in point that loads the
   relationships of one content object. */
package com.ralnoro.svcs.content.relationship.spi;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;

import java.util.List;

public interface RelationshipDAO {
    List<RelationshipModel> getRelationships(ObjectIdentity identity)
            throws ObjectNotFoundException, RelationshipException;
}
