/* Stand-in for the platform folder server: folders held in memory, keyed by path and folder type. */
package com.ralnoro.svcs.content.folder.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InMemoryFolderService implements FolderService {
    private final Map<String, Folder> folders = new HashMap<String, Folder>();

    /** Creates the folder at path (a trailing "/" is ignored) or returns the existing one. */
    public synchronized Folder addFolder(String path, long folderType) {
        String normalized = normalize(path);
        Folder existing = folders.get(key(normalized, folderType));
        if (existing != null) {
            return existing;
        }
        Folder folder = new Folder();
        folder.setId(UUID.randomUUID().toString());
        folder.setPath(normalized);
        folder.setName(normalized.substring(normalized.lastIndexOf('/') + 1));
        folder.setObjectType(folderType);
        folders.put(key(normalized, folderType), folder);
        return folder;
    }

    @Override
    public synchronized Folder getFolderByPath(String path, long folderType) {
        if (path == null) {
            return null;
        }
        return folders.get(key(normalize(path), folderType));
    }

    private static String normalize(String path) {
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalArgumentException("path must not be empty");
        }
        String p = path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String key(String path, long folderType) {
        return folderType + "|" + path;
    }
}
