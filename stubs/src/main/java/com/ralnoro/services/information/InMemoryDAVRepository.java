/* Stand-in for the platform's WebDAV content repository: an in-memory tree of folders and versioned items keyed by path. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.LocalContent;
import com.ralnoro.services.information.metadata.LocalFolder;
import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.services.information.metadata.LocalRootFolder;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.dav.DAVEntityInterface;
import com.ralnoro.services.information.metadata.dav.DAVFolderInterface;
import com.ralnoro.services.information.metadata.dav.LocalDAVFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryDAVRepository extends InMemoryRepository implements DAVRepositoryInterface {

    private final RepositoryDef def;
    private final LocalRootFolder root = new LocalRootFolder();
    /**
     * Every entity added is kept only in this map and in the in-memory folder tree, so nothing
     * outlives this repository object, whereas the platform's WebDAV repository keeps its content
     * on the WebDAV server it reaches over HTTP.
     */
    private final Map<String, LocalMetadata> byPath = new HashMap<String, LocalMetadata>();

    public InMemoryDAVRepository(RepositoryDef def, ServerInterface server) {
        super(def.getBase(), "DAV", def.getDomain(), server);
        this.def = def;
        root.setRepositoryEntity(new LocalDAVFolder(""));
        root.setRepository(this);
        register(root);
        byPath.put("", root);
    }

    @Override
    protected String getRepositoryType() {
        return "dav";
    }

    public RepositoryDef getRepositoryDef() {
        return def;
    }

    /** "item" (or "content") makes a content item, anything else a folder; reposId is its path, else its name. */
    public MetadataInterface newMetadata(String reposId, String name, String type) {
        String path = normalize(reposId != null ? reposId : name);
        LocalMetadata object;
        if (type == null || "item".equalsIgnoreCase(type) || "content".equalsIgnoreCase(type)) {
            object = new LocalContent(name, path);
        } else {
            object = new LocalFolder(name);
            object.setRepositoryEntity(new LocalDAVFolder(path));
        }
        object.setRepository(this);
        return object;
    }

    public synchronized void addEntity(MetadataInterface entity) throws ServiceException {
        if (!(entity instanceof LocalMetadata) || ((LocalMetadata) entity).getRepository() != this) {
            throw new ServiceException("Entity was not created by this repository: " + entity);
        }
        LocalMetadata object = (LocalMetadata) entity;
        String path = pathOf(object);
        if (byPath.containsKey(path)) {
            throw new ItemAlreadyExistsException("An item already exists at " + path);
        }
        ensureFolder(parentOf(path)).addItem(object);
        register(object);
        byPath.put(path, object);
    }

    /** The entity at this path, else the object with this identifier, else null. */
    @Override
    public synchronized MetadataInterface fetch(String pathOrId) {
        if (pathOrId == null) {
            return null;
        }
        LocalMetadata object = byPath.get(normalize(pathOrId));
        return object != null ? object : super.fetch(pathOrId);
    }

    public synchronized void moveTo(DAVEntityInterface entity, DAVFolderInterface folder, String newName)
            throws ServiceException {
        LocalMetadata moved = findByEntity(entity);
        LocalMetadata target = findByEntity(folder);
        if (moved == null || !(target instanceof LocalFolder)) {
            throw new ServiceException("Entity or folder not found in this repository");
        }
        String oldPath = pathOf(moved);
        String targetPath = pathOf(target);
        String newPath = targetPath.length() == 0 ? newName : targetPath + "/" + newName;
        if (byPath.containsKey(newPath)) {
            throw new ItemAlreadyExistsException("An item already exists at " + newPath);
        }
        for (Map.Entry<String, LocalMetadata> entry : new ArrayList<Map.Entry<String, LocalMetadata>>(byPath.entrySet())) {
            String path = entry.getKey();
            if (path.equals(oldPath) || path.startsWith(oldPath + "/")) {
                byPath.remove(path);
                String changed = newPath + path.substring(oldPath.length());
                setPath(entry.getValue(), changed);
                byPath.put(changed, entry.getValue());
            }
        }
        moved.setName(newName);
        ((LocalFolder) target).addItem(moved);
    }

    public String getHttpUrl() {
        String base = def.getBase() == null ? "" : def.getBase();
        return (def.isSecure() ? "https" : "http") + "://" + def.getHost() + ":" + def.getPort()
                + (base.startsWith("/") ? base : "/" + base);
    }

    public String getUrl() {
        return getHttpUrl();
    }

    /** The folder at the path, made (with its parents) when missing. */
    public synchronized LocalFolder ensureFolder(String path) throws ServiceException {
        String normalized = normalize(path);
        LocalMetadata existing = byPath.get(normalized);
        if (existing instanceof LocalFolder) {
            return (LocalFolder) existing;
        }
        if (existing != null) {
            throw new ServiceException("Not a folder: " + normalized);
        }
        LocalFolder parent = ensureFolder(parentOf(normalized));
        LocalFolder folder = new LocalFolder(normalized.substring(normalized.lastIndexOf('/') + 1));
        folder.setRepositoryEntity(new LocalDAVFolder(normalized));
        folder.setRepository(this);
        parent.addItem(folder);
        register(folder);
        byPath.put(normalized, folder);
        return folder;
    }

    private LocalMetadata findByEntity(Object entity) {
        for (LocalMetadata object : byPath.values()) {
            if (object.getRepositoryEntity() == entity) {
                return object;
            }
        }
        return null;
    }

    private static String pathOf(LocalMetadata object) {
        if (object instanceof LocalContent) {
            return ((LocalContent) object).getPath();
        }
        Object entity = object.getRepositoryEntity();
        return entity instanceof LocalDAVFolder ? ((LocalDAVFolder) entity).getPath() : normalize(object.getName());
    }

    private static void setPath(LocalMetadata object, String path) {
        if (object instanceof LocalContent) {
            ((LocalContent) object).setPath(path);
        } else if (object.getRepositoryEntity() instanceof LocalDAVFolder) {
            ((LocalDAVFolder) object.getRepositoryEntity()).setPath(path);
        }
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** Drops leading, trailing and doubled slashes: "/a//b/" becomes "a/b". */
    static String normalize(String path) {
        if (path == null) {
            return "";
        }
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
