/* Stand-in for the platform data-integration content service for libraries. */
package com.ralnoro.svcs.content.platform.di.client;

import com.ralnoro.svcs.content.folder.client.Folder;

public interface LibraryService {
    /** Creates library in the parent folder and returns the created library, with its id and path set. */
    Library createLibrary(Folder parent, Library library);
}
