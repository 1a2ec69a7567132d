/* Stand-in for the platform identity server: groups held in memory, in the order they were added
   (the root context adds those the setting brm.identity.groups names).
   Descriptors and full identities carry the same data here, so the options change nothing. */
package com.ralnoro.svcs.identity.client;

import com.ralnoro.commons.restsupport.query.QueryResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InMemoryIdentityInformationService implements IdentityInformationService {
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();

    /** Adds or replaces the group with this id. */
    public synchronized void addGroup(String id, String displayName) {
        groups.put(id, new Group(id, displayName));
    }

    /** Adds a group for each id, its display name being the id. */
    public synchronized void setGroups(String[] ids) {
        for (String id : ids) {
            addGroup(id, id);
        }
    }

    @Override
    public synchronized QueryResult<Group> getAllGroups(IdentityQueryOptions options) {
        return new QueryResult<Group>(new ArrayList<Group>(groups.values()));
    }
}
