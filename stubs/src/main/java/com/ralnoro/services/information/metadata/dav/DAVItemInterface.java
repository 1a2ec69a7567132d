/* Stand-in for the platform's item (file) entity of a WebDAV content repository. */
package com.ralnoro.services.information.metadata.dav;

public interface DAVItemInterface extends DAVEntityInterface {
}
