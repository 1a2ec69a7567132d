/* Stand-in for the platform's folder entity of a WebDAV content repository. */
package com.ralnoro.services.information.metadata.dav;

public interface DAVFolderInterface extends DAVEntityInterface {
}
