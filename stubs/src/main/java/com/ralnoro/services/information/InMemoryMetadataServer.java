/* Stand-in for the platform's metadata server: in memory, a Foundation repository holding a folder tree of metadata objects,
   the SAS libraries, tables and deployed components that the wiring declares, and the content (DAV) repository that holds the content of its
   BusinessRuleFlow objects. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.LocalDirectory;
import com.ralnoro.services.information.metadata.LocalFolder;
import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.services.information.metadata.LocalRootFolder;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolderInterface;

import java.util.List;
import java.util.Locale;

public class InMemoryMetadataServer implements MetadataServerInterface {

    private final String name;
    private String internalDomain;
    private final InMemoryOMIRepository foundation;
    private final LocalRootFolder root;
    private InMemoryDAVRepository contentRepository;

    public InMemoryMetadataServer(String name) {
        this.name = name;
        this.foundation = new InMemoryOMIRepository("Foundation", "DefaultAuth", this);
        this.root = new LocalRootFolder();
        root.setRepository(foundation);
        foundation.register(root);
    }

    public String getName() {
        return name;
    }

    /** Null until set: then no account counts as internal. */
    public String getInternalDomain() {
        return internalDomain;
    }

    public void setInternalDomain(String internalDomain) {
        this.internalDomain = internalDomain;
    }

    public List<MetadataInterface> search(FilterInterface filter) {
        return foundation.search(filter);
    }

    public MetadataInterface fetch(String id) {
        return foundation.fetch(id);
    }

    /**
     * Walks the folder tree along the path ("/A/B/Name"). The last part is taken as a folder when the type is
     * null or "Folder", otherwise as a member of that public or metadata type. Null when nothing is there.
     */
    public MetadataInterface getObjectByPath(PathUrl pathUrl) {
        if (pathUrl == null) {
            return null;
        }
        String[] parts = split(pathUrl.getPath());
        if (parts.length == 0) {
            return root;
        }
        LocalFolder folder = root;
        for (int i = 0; i < parts.length - 1 && folder != null; i++) {
            folder = folder.getSubfolder(parts[i]);
        }
        if (folder == null) {
            return null;
        }
        String last = parts[parts.length - 1];
        String type = pathUrl.getType();
        if (type == null || "Folder".equalsIgnoreCase(type) || "Tree".equalsIgnoreCase(type)) {
            LocalFolder found = folder.getSubfolder(last);
            if (found != null || type != null) {
                return found;
            }
        }
        for (MetadataInterface member : folder.getMembers()) {
            if (member instanceof LocalMetadata) {
                LocalMetadata local = (LocalMetadata) member;
                if (last.equals(local.getName()) && (type == null || type.equalsIgnoreCase(local.getPublicType())
                        || type.equalsIgnoreCase(local.getMetadataType()))) {
                    return local;
                }
            }
        }
        return null;
    }

    /** Declares SAS libraries (BASE engine), each "id=libref:directory on the workspace server". */
    public void setLibraries(String[] definitions) {
        for (String definition : definitions) {
            String[] idAndRest = definition.trim().split("=", 2);
            String[] librefAndPath = idAndRest[1].split(":", 2);
            OMRSASLibrary library = new OMRSASLibrary(librefAndPath[0], librefAndPath[0], "BASE");
            library.setIdentifier(idAndRest[0]);
            library.setRepository(foundation);
            library.addDirectory(new LocalDirectory(librefAndPath[0], librefAndPath[1]));
            foundation.register(library);
        }
    }

    /** Declares tables of the declared libraries, each "id=libref.table". */
    public void setTables(String[] definitions) {
        for (String definition : definitions) {
            String[] idAndRest = definition.trim().split("=", 2);
            String[] librefAndTable = idAndRest[1].split("\\.", 2);
            for (LocalMetadata object : foundation.getObjects()) {
                if (object instanceof OMRSASLibrary && librefAndTable[0].equalsIgnoreCase(((OMRSASLibrary) object).getLibref())) {
                    OMRPhysicalTable table = new OMRPhysicalTable(librefAndTable[1], librefAndTable[1], (OMRSASLibrary) object);
                    table.setIdentifier(idAndRest[0]);
                    table.setRepository(foundation);
                    foundation.register(table);
                }
            }
        }
    }

    /** Declares deployed components (services) by name, with no properties. */
    public void setDeployedComponents(String[] names) {
        for (String name : names) {
            foundation.register((LocalMetadata) foundation.newMetadata(null, name.trim(), "DeployedComponent"));
        }
    }

    /** The content repository of the BusinessRuleFlow objects, or null when none is configured. */
    public InMemoryDAVRepository getContentRepository() {
        return contentRepository;
    }

    public void setContentRepository(InMemoryDAVRepository contentRepository) {
        this.contentRepository = contentRepository;
    }

    /** "User Folders/<user>/My Folder", made when missing. */
    public FolderInterface getHomeFolder(String userName, UserFolderType type, Locale locale) {
        return getOrCreateFolder("User Folders/" + userName + "/My Folder");
    }

    public RootFolderInterface getRootFolder() {
        return root;
    }

    public InMemoryOMIRepository getFoundationRepository() {
        return foundation;
    }

    /** The folder at a path such as "/Shared Data/Rules", made with its parents when missing. */
    public synchronized LocalFolder getOrCreateFolder(String path) {
        LocalFolder folder = root;
        for (String part : split(path)) {
            LocalFolder child = folder.getSubfolder(part);
            if (child == null) {
                child = new LocalFolder(part);
                child.setRepository(foundation);
                folder.addItem(child);
                foundation.register(child);
            }
            folder = child;
        }
        return folder;
    }

    private static String[] split(String path) {
        String normalized = InMemoryDAVRepository.normalize(path);
        return normalized.length() == 0 ? new String[0] : normalized.split("/");
    }

    @Override
    public String toString() {
        return "InMemoryMetadataServer[" + name + "]";
    }
}
