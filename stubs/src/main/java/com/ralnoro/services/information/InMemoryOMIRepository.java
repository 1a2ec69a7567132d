/* Stand-in for the platform's metadata (OMI) repository: an in-memory store of metadata objects. */
package com.ralnoro.services.information;

import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.information.metadata.LocalDirectory;
import com.ralnoro.services.information.metadata.LocalDocument;
import com.ralnoro.services.information.metadata.LocalFolder;
import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.services.information.metadata.LocalPerson;
import com.ralnoro.services.information.metadata.LocalServerContext;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.businessruleflow.LocalBusinessRuleFlow;
import com.ralnoro.services.storedprocess.metadata.LocalStoredProcess;

public class InMemoryOMIRepository extends InMemoryRepository implements OMIRepositoryInterface {

    public InMemoryOMIRepository(String name, String domain, ServerInterface server) {
        super(name, "OMI", domain, server);
    }

    @Override
    protected String getRepositoryType() {
        return "omi";
    }

    /** A new unsaved object of the given metadata or public type; save it with add(). */
    public MetadataInterface newMetadata(String reposId, String name, String type) {
        LocalMetadata object = createObject(type, name);
        if (reposId != null) {
            object.setIdentifier(reposId);
        }
        object.setRepository(this);
        return object;
    }

    protected LocalMetadata createObject(String type, String name) {
        String key = type == null ? "" : type.toLowerCase();
        switch (key) {
            case "businessruleflow":
                return new LocalBusinessRuleFlow(name);
            case "storedprocess":
                return new LocalStoredProcess(name);
            case "tree":
            case "folder":
                return new LocalFolder(name);
            case "document":
                return new LocalDocument(name);
            case "saslibrary":
            case "library":
                return new OMRSASLibrary(name);
            case "physicaltable":
            case "table":
                return new OMRPhysicalTable(name);
            case "servercontext":
            case "applicationserver":
                return new LocalServerContext(name);
            case "directory":
                return new LocalDirectory(name, null);
            case "person":
                return new LocalPerson(name, null);
            case "transformation": {
                LocalMetadata object = new LocalMetadata("Transformation", "Transformation", name);
                Transformation entity = new Transformation();
                entity.setName(name);
                object.setRepositoryEntity(entity);
                return object;
            }
            case "deployedcomponent": {
                LocalMetadata object = new LocalMetadata("DeployedComponent", "DeployedComponent", name);
                object.setRepositoryEntity(new DeployedComponent(name));
                return object;
            }
            case "property": {
                LocalMetadata object = new LocalMetadata("Property", "Property", name);
                Property entity = new Property();
                entity.setName(name);
                object.setRepositoryEntity(entity);
                return object;
            }
            default:
                return new LocalMetadata(type, type, name);
        }
    }

    public String getUrl() {
        return "omi:" + getISName();
    }
}
