/* Stand-in for the platform object-type registry's entry: a content type name and its numeric id. */
package com.ralnoro.svcs.content.objecttype.client;

import java.io.Serializable;

public class ObjectType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    public ObjectType(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
