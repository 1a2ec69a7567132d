/* Stand-in for the platform object-type registry service. */
package com.ralnoro.svcs.content.objecttype.client;

public interface ObjectTypeService {
    /** The type registered under name, or null when there is none. */
    ObjectType getTypeByName(String name);
}
