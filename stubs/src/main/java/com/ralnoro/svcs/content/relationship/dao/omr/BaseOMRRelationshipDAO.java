/* Stand-in for the platform's base relationship DAO over metadata (OMR) objects of type T.
   Objects are registered in memory under their identity; loading builds the object's model and
   lets loadRelationships fill it (by default links in both directions). */
package com.ralnoro.svcs.content.relationship.dao.omr;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.spi.RelationshipDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseOMRRelationshipDAO<T> implements RelationshipDAO {

    @Autowired(required = false)
    protected ObjectTypeService objectTypeService;

    protected OMRRelationshipUtil relationshipUtil = new OMRRelationshipUtil();

    private final Map<ObjectIdentity, T> objects = new HashMap<ObjectIdentity, T>();

    public void setObjectTypeService(ObjectTypeService objectTypeService) {
        this.objectTypeService = objectTypeService;
    }

    /** Makes metadataObject loadable under identity, shown with label. */
    public synchronized void registerObject(ObjectIdentity identity, String label, T metadataObject) {
        if (identity == null || metadataObject == null) {
            throw new IllegalArgumentException("identity and object are required");
        }
        objects.put(identity, metadataObject);
        relationshipUtil.describe(metadataObject, identity.getId(), label);
    }

    /** The metadata query template used to read the objects; subclasses give their own. */
    protected String getTemplate() {
        return "<Template/>";
    }

    /**
     * The type name of a metadata object: the name of its first "...Interface" interface without
     * that suffix (BusinessRuleFlowInterface gives "BusinessRuleFlow"), else its class name
     * without a trailing "Impl".
     */
    protected String getObjectTypeName(T metadataObject) {
        for (Class<?> c = metadataObject.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                String name = i.getSimpleName();
                if (name.endsWith("Interface") && name.length() > "Interface".length()) {
                    return name.substring(0, name.length() - "Interface".length());
                }
            }
        }
        String name = metadataObject.getClass().getSimpleName();
        return name.endsWith("Impl") ? name.substring(0, name.length() - 4) : name;
    }

    @Override
    public List<RelationshipModel> getRelationships(ObjectIdentity identity)
            throws ObjectNotFoundException, RelationshipException {
        T metadataObject;
        synchronized (this) {
            metadataObject = identity == null ? null : objects.get(identity);
        }
        if (metadataObject == null) {
            throw new ObjectNotFoundException("No object registered for " + identity);
        }
        RelationshipModel model =
                new RelationshipModel(relationshipUtil.toResource(metadataObject, identity.getObjectType()));
        return loadRelationships(model, metadataObject);
    }

    /**
     * Fills the relationships of model for metadataObject. By default it links the model to the
     * object and adds a second model linking the object back to the model's resource.
     */
    protected List<RelationshipModel> loadRelationships(RelationshipModel model, T metadataObject)
            throws RelationshipException {
        long typeId = typeIdOf(metadataObject);
        relationshipUtil.addRelationship(model, metadataObject, typeId, "A");
        RelationshipModel reverse = new RelationshipModel(relationshipUtil.toResource(metadataObject, typeId));
        reverse.addRelationship(new Relationship(model.getResource(), "A"));
        List<RelationshipModel> models = new ArrayList<RelationshipModel>(2);
        models.add(model);
        models.add(reverse);
        return models;
    }

    private long typeIdOf(T metadataObject) throws RelationshipException {
        String typeName = getObjectTypeName(metadataObject);
        ObjectType type = objectTypeService == null ? null : objectTypeService.getTypeByName(typeName);
        if (type == null) {
            throw new RelationshipException("Unknown object type: " + typeName);
        }
        return type.getId();
    }
}
