/* Stand-in for the platform object-type registry: type names and numeric ids held in memory. */
package com.ralnoro.svcs.content.objecttype.client;

import java.util.HashMap;
import java.util.Map;

public class InMemoryObjectTypeService implements ObjectTypeService {
    private final Map<String, ObjectType> types = new HashMap<String, ObjectType>();

    /** Registers (or replaces) a type. */
    public synchronized void registerType(String name, long id) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        types.put(name, new ObjectType(id, name));
    }

    /** Registers every name-to-id entry of the map, e.g. from a bean definition. */
    public synchronized void setTypes(Map<String, Long> namesToIds) {
        for (Map.Entry<String, Long> entry : namesToIds.entrySet()) {
            registerType(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public synchronized ObjectType getTypeByName(String name) {
        return name == null ? null : types.get(name);
    }
}
