/* Stand-in for the platform identity service's user group (id and display name). Groups with the
   same id are equal. */
package com.ralnoro.svcs.identity.client;

import java.io.Serializable;

public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String displayName;

    public Group(String id, String displayName) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Group && id.equals(((Group) o).id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
