/* Stand-in for the platform's information service: searches and connects over the in-memory servers of a user,
   and connects a user to the metadata servers it knows by "host:port" (their names). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryInformationService implements InformationServiceInterface {

    private final Map<String, String> factoryConfig = new LinkedHashMap<String, String>();
    private final List<RepositoryDef> reposDefs = new ArrayList<RepositoryDef>();
    private final Map<String, InMemoryDAVRepository> davRepositories = new HashMap<String, InMemoryDAVRepository>();
    private final List<InMemoryMetadataServer> servers = new ArrayList<InMemoryMetadataServer>();

    /** The metadata servers reachable by host and port, each named "host:port". */
    public void setServers(List<InMemoryMetadataServer> known) {
        synchronized (servers) {
            servers.clear();
            servers.addAll(known);
        }
    }

    /** Results of every server of the user, the authentication server first, without duplicates. */
    @SuppressWarnings("rawtypes")
    public List search(UserContextInterface user, FilterInterface filter) throws RemoteException, ServiceException {
        List<MetadataInterface> result = new ArrayList<MetadataInterface>();
        for (ServerInterface server : serversOf(user)) {
            for (MetadataInterface object : server.search(filter)) {
                if (!result.contains(object)) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    /** Makes the object in the repository (the folder's own when null), puts it in the folder and saves it. */
    public MetadataInterface newMetadataInFolder(FolderInterface folder, RepositoryInterface repository, String type,
            String name) throws RemoteException, ServiceException {
        RepositoryInterface target = repository != null ? repository : folder.getRepository();
        if (target == null) {
            throw new ServiceException("No repository to create " + name + " in");
        }
        MetadataInterface object = target.newMetadata(null, name, type);
        folder.addItem(object);
        object.add();
        return object;
    }

    /**
     * "omi": the foundation repository (named by the definition's base, if any) of one of the user's servers,
     * else of the known server at the definition's host and port.
     * "dav": an in-memory content repository, one per location.
     */
    public RepositoryInterface connect(UserContextInterface user, RepositoryDef def)
            throws RemoteException, ServiceException {
        if (def == null || def.getType() == null) {
            throw new ServiceException("No repository type given");
        }
        if ("omi".equalsIgnoreCase(def.getType())) {
            List<ServerInterface> candidates = serversOf(user);
            synchronized (servers) {
                for (InMemoryMetadataServer server : servers) {
                    if (server.getName().equals(def.getHost() + ":" + def.getPort())) {
                        candidates.add(server);
                    }
                }
            }
            for (ServerInterface server : candidates) {
                RepositoryInterface foundation = server.getFoundationRepository();
                if (foundation != null
                        && (def.getBase() == null || def.getBase().equalsIgnoreCase(foundation.getISName()))) {
                    remember(def);
                    return foundation;
                }
            }
            throw new ServiceException("No metadata repository " + def.getBase() + " for this user");
        }
        if ("dav".equalsIgnoreCase(def.getType())) {
            synchronized (davRepositories) {
                InMemoryDAVRepository repository = davRepositories.get(def.getKey());
                if (repository == null) {
                    repository = new InMemoryDAVRepository(def, user == null ? null : user.getAuthServer());
                    davRepositories.put(def.getKey(), repository);
                }
                remember(def);
                return repository;
            }
        }
        throw new ServiceException("Unsupported repository type " + def.getType());
    }

    @SuppressWarnings("rawtypes")
    public Map getFactoryConfig() {
        synchronized (factoryConfig) {
            return new LinkedHashMap<String, String>(factoryConfig);
        }
    }

    public void setFactoryConfigValue(String key, String value) {
        synchronized (factoryConfig) {
            factoryConfig.put(key, value);
        }
    }

    public List<RepositoryDef> getReposDefs() {
        synchronized (reposDefs) {
            return new ArrayList<RepositoryDef>(reposDefs);
        }
    }

    /** Declares a repository definition; connect also records those it was given. */
    public void addReposDef(RepositoryDef def) {
        remember(def);
    }

    private void remember(RepositoryDef def) {
        synchronized (reposDefs) {
            for (RepositoryDef known : reposDefs) {
                if (known.getKey().equals(def.getKey())) {
                    return;
                }
            }
            reposDefs.add(def);
        }
    }

    private static List<ServerInterface> serversOf(UserContextInterface user) throws RemoteException, ServiceException {
        List<ServerInterface> servers = new ArrayList<ServerInterface>();
        if (user == null) {
            return servers;
        }
        ServerInterface auth = user.getAuthServer();
        if (auth != null) {
            servers.add(auth);
        }
        List<ServerInterface> others = user.getServers();
        if (others != null) {
            for (ServerInterface server : others) {
                if (server != null && !servers.contains(server)) {
                    servers.add(server);
                }
            }
        }
        return servers;
    }
}
