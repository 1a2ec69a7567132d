/* Stand-in for the platform folder service. */
package com.ralnoro.svcs.content.folder.client;

public interface FolderService {
    /** The folder of the given type at path, or null when there is none. */
    Folder getFolderByPath(String path, long folderType);
}
