/* Stand-in for the platform data-integration content server: libraries held in memory by path and, when a
   metadata server is set, also made as SASLibrary objects in its folder of the same path. */
package com.ralnoro.svcs.content.platform.di.client;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryMetadataServer;
import com.ralnoro.services.information.metadata.LocalDirectory;
import com.ralnoro.services.information.metadata.LocalFolder;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.svcs.content.folder.client.Folder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InMemoryLibraryService implements LibraryService {
    private final Map<String, Library> libraries = new LinkedHashMap<String, Library>();
    private InMemoryMetadataServer metadataServer;

    /** The metadata server that holds the libraries made here (their id is then the metadata identifier). */
    public void setMetadataServer(InMemoryMetadataServer metadataServer) {
        this.metadataServer = metadataServer;
    }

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
        Library existing = libraries.get(path);
        // a library deleted from the metadata server is gone here too
        if (existing != null && (metadataServer == null || metadataServer.fetch(existing.getId()) != null)) {
            throw new IllegalStateException("A library already exists at " + path);
        }
        Library created = new Library();
        created.setId(UUID.randomUUID().toString());
        created.setName(library.getName());
        created.setLibref(library.getLibref());
        created.setEngine(library.getEngine());
        created.setDirectories(new ArrayList<String>(library.getDirectories()));
        created.setPath(path);
        if (metadataServer != null) {
            created.setId(addToMetadata(parentPath, created));
        }
        libraries.put(path, created);
        return created;
    }

    /** The library created at path, or null. */
    public synchronized Library getLibraryByPath(String path) {
        return libraries.get(path);
    }

    private String addToMetadata(String folderPath, Library library) {
        LocalFolder folder = metadataServer.getOrCreateFolder(folderPath);
        OMRSASLibrary metadata = new OMRSASLibrary(library.getName(), library.getLibref(), library.getEngine());
        for (String directory : library.getDirectories()) {
            metadata.addDirectory(new LocalDirectory(library.getName(), directory));
        }
        metadata.setRepository(metadataServer.getFoundationRepository());
        folder.addItem(metadata);
        try {
            metadata.add();
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot store the library " + library.getName(), e);
        }
        return metadata.getIdentifier();
    }
}
