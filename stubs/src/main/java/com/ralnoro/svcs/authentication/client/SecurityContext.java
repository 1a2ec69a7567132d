/* Stand-in for the platform's security context: the logged-on user and the groups the user
   belongs to. Kept in the HTTP session and in SecurityContextHolder. */
package com.ralnoro.svcs.authentication.client;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SecurityContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String userId;
    private final Set<String> groups;

    public SecurityContext(String userId, Collection<String> groups) {
        if (userId == null) {
            throw new IllegalArgumentException("userId must not be null");
        }
        this.userId = userId;
        this.groups = groups == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(groups));
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUserInGroup(String group) {
        return group != null && groups.contains(group);
    }
}
