/* Stand-in for the platform relationship service's plug-in point through which a content type
   supplies the relationships of its objects. */
package com.ralnoro.svcs.content.relationship.spi;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;

import java.util.List;

public interface RelationshipSupportService {
    List<RelationshipModel> getRelationships(ObjectIdentity parentIdentity)
            throws ObjectNotFoundException, RelationshipException;
}
