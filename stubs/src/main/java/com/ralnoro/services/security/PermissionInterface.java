/* Stand-in for the platform's effective permission of an identity on a metadata object. */
package com.ralnoro.services.security;

public interface PermissionInterface {

    /** "GRANT" or "DENY". */
    String getType();
}
