/* Stand-in for the platform relationship server: resources and typed links held in memory.
   Resources are copied in and out, so a caller's changes are stored only through updateResource. */
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryRelationshipService implements RelationshipService {

    /** One stored link from a source resource to a target resource. */
    private static final class Link {
        final Resource source;
        final Resource target;
        final String type;
        final Map<String, String> attributes;

        Link(Resource source, Resource target, String type, Map<String, String> attributes) {
            this.source = source;
            this.target = target;
            this.type = type;
            this.attributes = new LinkedHashMap<String, String>(attributes);
        }
    }

    private final Map<Resource, Resource> resources = new LinkedHashMap<Resource, Resource>();
    private final List<Link> links = new ArrayList<Link>();

    @Override
    public synchronized Resource getResource(long objectType, String id) {
        if (id == null) {
            return null;
        }
        Resource stored = resources.get(new Resource(null, objectType, id));
        return stored == null ? null : new Resource(stored);
    }

    @Override
    public synchronized Resource createResource(String label, long objectType, String id)
            throws RelationshipException {
        if (id == null) {
            throw new RelationshipException("A resource needs an id");
        }
        Resource resource = new Resource(label, objectType, id);
        if (resources.containsKey(resource)) {
            throw new RelationshipException("Resource already exists: " + resource);
        }
        resources.put(resource, new Resource(resource));
        return resource;
    }

    @Override
    public synchronized void updateResource(Resource resource) throws RelationshipException {
        requireStored(resource);
        resources.put(resource, new Resource(resource));
    }

    @Override
    public synchronized void deleteResource(Resource resource) throws ObjectNotFoundException {
        if (resource == null || resources.remove(resource) == null) {
            throw new ObjectNotFoundException("No such resource: " + resource);
        }
        removeLinks(resource, true, true);
    }

    @Override
    public synchronized void addRelationships(RelationshipModel model) throws RelationshipException {
        Resource source = requireStored(model == null ? null : model.getResource());
        for (Relationship relationship : model.getRelationships()) {
            Resource target = requireStored(relationship.getResource());
            Link existing = findLink(source, target, relationship.getType());
            if (existing != null) {
                links.remove(existing);
            }
            links.add(new Link(source, target, relationship.getType(), relationship.getAttributes()));
        }
    }

    @Override
    public synchronized void replaceRelationships(RelationshipModel model) throws RelationshipException {
        Resource source = requireStored(model == null ? null : model.getResource());
        for (Relationship relationship : model.getRelationships()) {
            requireStored(relationship.getResource());
        }
        removeLinks(source, true, false);
        addRelationships(model);
    }

    @Override
    public synchronized RelationshipModel getRelationships(Resource resource) throws RelationshipException {
        return getRelationships(resource, null, RelationshipDirection.TO, null);
    }

    @Override
    public synchronized RelationshipModel getRelationships(Resource resource, List<String> relationshipTypes,
            RelationshipDirection direction, List<Long> objectTypes) throws RelationshipException {
        Resource self = requireStored(resource);
        boolean outgoing = direction != RelationshipDirection.FROM;
        RelationshipModel model = new RelationshipModel(new Resource(self));
        for (Link link : links) {
            if (!(outgoing ? link.source : link.target).equals(self)) {
                continue;
            }
            Resource other = outgoing ? link.target : link.source;
            if (relationshipTypes != null && !relationshipTypes.isEmpty() && !relationshipTypes.contains(link.type)) {
                continue;
            }
            if (objectTypes != null && !objectTypes.isEmpty() && !objectTypes.contains(other.getObjectType())) {
                continue;
            }
            Relationship relationship = new Relationship(new Resource(resources.get(other)), link.type);
            relationship.getAttributes().putAll(link.attributes);
            model.addRelationship(relationship);
        }
        return model;
    }

    @Override
    public synchronized void removeRelationships(Resource resource, String relationshipType, List<Resource> targets)
            throws RelationshipException {
        Resource source = requireStored(resource);
        Iterator<Link> it = links.iterator();
        while (it.hasNext()) {
            Link link = it.next();
            if (link.source.equals(source)
                    && (relationshipType == null || relationshipType.equals(link.type))
                    && targets != null && targets.contains(link.target)) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void removeAllRelationships(Resource resource) throws RelationshipException {
        removeLinks(requireStored(resource), true, true);
    }

    private Resource requireStored(Resource resource) throws RelationshipException {
        if (resource == null) {
            throw new RelationshipException("No resource given");
        }
        Resource stored = resources.get(resource);
        if (stored == null) {
            throw new RelationshipException("Unknown resource: " + resource);
        }
        return stored;
    }

    private Link findLink(Resource source, Resource target, String type) {
        for (Link link : links) {
            if (link.source.equals(source) && link.target.equals(target) && link.type.equals(type)) {
                return link;
            }
        }
        return null;
    }

    private void removeLinks(Resource resource, boolean outgoing, boolean incoming) {
        Iterator<Link> it = links.iterator();
        while (it.hasNext()) {
            Link link = it.next();
            if ((outgoing && link.source.equals(resource)) || (incoming && link.target.equals(resource))) {
                it.remove();
            }
        }
    }
}
