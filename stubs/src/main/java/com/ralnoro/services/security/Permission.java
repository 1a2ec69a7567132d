/* Stand-in for the platform's permission value object (name and GRANT/DENY type). */
package com.ralnoro.services.security;

public class Permission implements PermissionInterface {

    public static final String GRANT = "GRANT";
    public static final String DENY = "DENY";

    private final String name;
    private final String type;

    public Permission(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + "=" + type;
    }
}
