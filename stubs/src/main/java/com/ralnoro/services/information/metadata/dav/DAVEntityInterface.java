/* Stand-in for the platform's entity (item or folder) of a WebDAV content repository. */
package com.ralnoro.services.information.metadata.dav;

public interface DAVEntityInterface {
}
