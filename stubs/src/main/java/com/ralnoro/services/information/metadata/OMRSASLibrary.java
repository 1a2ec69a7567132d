/* Stand-in for the platform's SAS library metadata object: in memory, libref, engine, directories and servers. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMRSASLibrary extends LocalMetadata implements SASLibraryInterface {

    private String libref;
    private String engine;
    private String engineOptions;
    private boolean preassigned;
    private final List<DirectoryInterface> directories = new ArrayList<DirectoryInterface>();
    private final List<MetadataInterface> servers = new ArrayList<MetadataInterface>();

    public OMRSASLibrary(String name) {
        super("SASLibrary", "Library", name);
    }

    public OMRSASLibrary(String name, String libref, String engine) {
        this(name);
        this.libref = libref;
        this.engine = engine;
    }

    public String getLibref() {
        return libref;
    }

    public void setLibref(String libref) {
        this.libref = libref;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineOptions() {
        return engineOptions;
    }

    public void setEngineOptions(String engineOptions) {
        this.engineOptions = engineOptions;
    }

    public boolean isPreassigned() {
        return preassigned;
    }

    public void setPreassigned(boolean preassigned) {
        this.preassigned = preassigned;
    }

    public void addDirectory(DirectoryInterface directory) {
        if (directory != null) {
            directories.add(directory);
        }
    }

    public void addServer(MetadataInterface server) {
        if (server != null && !servers.contains(server)) {
            servers.add(server);
        }
    }

    public String generateLibref() throws RemoteException, ServiceException {
        return generateLibref(null, false, false, false);
    }

    public String generateLibref(String librefOverride, boolean readOnly, boolean includeEngineOptions,
            boolean useMetaEngine) throws RemoteException, ServiceException {
        StringBuilder sb = new StringBuilder("LIBNAME ");
        sb.append(librefOverride != null ? librefOverride : libref);
        if (useMetaEngine) {
            sb.append(" META LIBRARY=\"").append(getName()).append('"');
        } else {
            sb.append(' ').append(engine == null ? "BASE" : engine);
            if (directories.size() == 1) {
                sb.append(" \"").append(directories.get(0).getAbsolutePath()).append('"');
            } else if (directories.size() > 1) {
                sb.append(" (");
                for (int i = 0; i < directories.size(); i++) {
                    sb.append(i == 0 ? "\"" : " \"").append(directories.get(i).getAbsolutePath()).append('"');
                }
                sb.append(')');
            }
        }
        if (includeEngineOptions && engineOptions != null && engineOptions.trim().length() > 0) {
            sb.append(' ').append(engineOptions.trim());
        }
        if (readOnly) {
            sb.append(" ACCESS=READONLY");
        }
        return sb.append(';').toString();
    }

    public List<DirectoryInterface> getUsingPackages() {
        return new ArrayList<DirectoryInterface>(directories);
    }

    public List<MetadataInterface> getServers() {
        return new ArrayList<MetadataInterface>(servers);
    }

    /** Logical servers whose public type names a workspace server, taken from the library's server contexts. */
    public List<LogicalServerInterface> getWorkspaceServers() {
        List<LogicalServerInterface> result = new ArrayList<LogicalServerInterface>();
        for (MetadataInterface server : servers) {
            if (server instanceof LocalServerContext) {
                for (LogicalServerInterface logical : ((LocalServerContext) server).getLogicalServers()) {
                    if (logical instanceof LocalMetadata
                            && String.valueOf(((LocalMetadata) logical).getPublicType()).contains("Workspace")) {
                        result.add(logical);
                    }
                }
            }
        }
        return result;
    }
}
