/* Stand-in for the platform data-integration content server: libraries held in memory by path. */
package com.ralnoro.svcs.content.platform.di.client;

import com.ralnoro.svcs.content.folder.client.Folder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InMemoryLibraryService implements LibraryService {
    private final Map<String, Library> libraries = new LinkedHashMap<String, Library>();

    @Override
    public synchronized Library createLibrary(Folder parent, Library library) {
        if (parent == null || parent.getPath() == null) {
            throw new IllegalArgumentException("A library needs an existing parent folder");
        }
        if (library == null || library.getName() == null || library.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("A library needs a name");
        }
        String parentPath = parent.getPath().endsWith("/") ? parent.getPath() : parent.getPath() + "/";
        String path = parentPath + library.getName();
        if (libraries.containsKey(path)) {
            throw new IllegalStateException("A library already exists at " + path);
        }
        Library created = new Library();
        created.setId(UUID.randomUUID().toString());
        created.setName(library.getName());
        created.setLibref(library.getLibref());
        created.setEngine(library.getEngine());
        created.setDirectories(new ArrayList<String>(library.getDirectories()));
        created.setPath(path);
        libraries.put(path, created);
        return created;
    }

    /** The library created at path, or null. */
    public synchronized Library getLibraryByPath(String path) {
        return libraries.get(path);
    }
}
