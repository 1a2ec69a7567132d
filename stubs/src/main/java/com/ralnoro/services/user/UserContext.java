/* Stand-in for the platform's user context: a plain signed-in user kept in memory (name, display name, groups, capabilities, servers). */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LocalPerson;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserContext implements UserContextInterface {

    private String name;
    private String displayName;
    private String domain;
    private PersonInterface person;
    private final List<String> groups = new ArrayList<String>();
    private final Map<String, Set<String>> capabilities = new HashMap<String, Set<String>>();
    private ServerInterface authServer;
    private final List<ServerInterface> servers = new ArrayList<ServerInterface>();
    private final List<RepositoryInterface> repositories = new ArrayList<RepositoryInterface>();

    public UserContext() {
    }

    public UserContext(String name) {
        this.name = name;
    }

    public UserContext(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Authentication domain of the account; null means none. */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getResolvedUserId() {
        if (name == null) {
            return null;
        }
        return domain == null ? name : name + "@" + domain;
    }

    /** The Person set with setPerson, else one made from the name and display name; null without a name. */
    public PersonInterface getPerson() {
        if (person != null) {
            return person;
        }
        return name == null ? null : new LocalPerson(name, displayName);
    }

    public void setPerson(PersonInterface person) {
        this.person = person;
    }

    public List<String> getGroups() {
        return new ArrayList<String>(groups);
    }

    public void setGroups(List<String> newGroups) {
        groups.clear();
        if (newGroups != null) {
            groups.addAll(newGroups);
        }
    }

    public void addGroup(String group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    public boolean hasCapability(String applicationName, String capabilityId) {
        Set<String> granted = capabilities.get(applicationName);
        return granted != null && granted.contains(capabilityId);
    }

    public void addCapability(String applicationName, String capabilityId) {
        Set<String> granted = capabilities.get(applicationName);
        if (granted == null) {
            granted = new LinkedHashSet<String>();
            capabilities.put(applicationName, granted);
        }
        granted.add(capabilityId);
    }

    /** Grants, in each application named, the capability ids listed with it (the wiring passes a setting). */
    public void setCapabilities(Map<String, String[]> granted) {
        capabilities.clear();
        for (Map.Entry<String, String[]> entry : granted.entrySet()) {
            for (String capabilityId : entry.getValue()) {
                addCapability(entry.getKey(), capabilityId);
            }
        }
    }

    public void removeCapability(String applicationName, String capabilityId) {
        Set<String> granted = capabilities.get(applicationName);
        if (granted != null) {
            granted.remove(capabilityId);
        }
    }

    /** The server set with setAuthServer, else the first connected server, else null. */
    public ServerInterface getAuthServer() {
        if (authServer != null) {
            return authServer;
        }
        return servers.isEmpty() ? null : servers.get(0);
    }

    /** Also adds the server to the connected servers. */
    public void setAuthServer(ServerInterface authServer) {
        this.authServer = authServer;
        if (authServer != null && !servers.contains(authServer)) {
            servers.add(0, authServer);
        }
    }

    public List<ServerInterface> getServers() {
        return new ArrayList<ServerInterface>(servers);
    }

    public void addServer(ServerInterface server) {
        if (server != null && !servers.contains(server)) {
            servers.add(server);
        }
    }

    /** The foundation repository of every connected server, then the repositories added with addRepository. */
    public List<RepositoryInterface> getRepositories() throws RemoteException, ServiceException {
        List<RepositoryInterface> result = new ArrayList<RepositoryInterface>();
        for (ServerInterface server : servers) {
            RepositoryInterface foundation = server.getFoundationRepository();
            if (foundation != null && !result.contains(foundation)) {
                result.add(foundation);
            }
        }
        for (RepositoryInterface repository : repositories) {
            if (!result.contains(repository)) {
                result.add(repository);
            }
        }
        return result;
    }

    public void addRepository(RepositoryInterface repository) {
        if (repository != null && !repositories.contains(repository)) {
            repositories.add(repository);
        }
    }

    @Override
    public String toString() {
        return "UserContext[" + name + "]";
    }
}
