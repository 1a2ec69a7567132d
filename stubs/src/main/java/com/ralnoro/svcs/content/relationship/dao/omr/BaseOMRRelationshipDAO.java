/* Stand-in for the platform's base relationship DAO over metadata (OMR) objects of type T.
   An object is loaded by the id of its identity from the metadata server; loading builds the
   object's model and lets loadRelationships fill it (by default links in both directions). */
package com.ralnoro.svcs.content.relationship.dao.omr;

import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.spi.RelationshipDAO;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseOMRRelationshipDAO<T> implements RelationshipDAO {

    @Autowired(required = false)
    protected ObjectTypeService objectTypeService;

    @Autowired(required = false)
    protected MetadataServerInterface metadataServer;

    protected OMRRelationshipUtil relationshipUtil = new OMRRelationshipUtil();

    public void setObjectTypeService(ObjectTypeService objectTypeService) {
        this.objectTypeService = objectTypeService;
    }

    @Autowired(required = false)
    public void setRelationshipService(RelationshipService relationshipService) {
        relationshipUtil.setRelationshipService(relationshipService);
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
        Object metadataObject;
        try {
            metadataObject = identity == null || metadataServer == null ? null : metadataServer.fetch(identity.getId());
        } catch (Exception e) {
            throw new RelationshipException("Unable to read " + identity + ": " + e.getMessage());
        }
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!type.isInstance(metadataObject)) {
            throw new ObjectNotFoundException("No " + type.getSimpleName() + " with the id of " + identity);
        }
        @SuppressWarnings("unchecked")
        T object = (T) metadataObject;
        RelationshipModel model = new RelationshipModel(relationshipUtil.toResource(object, identity.getObjectType()));
        return loadRelationships(model, object);
    }

    /**
     * Fills the relationships of model for metadataObject. By default it links the model to the
     * resources related to the object and adds a second model linking the object back to the model's resource.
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
