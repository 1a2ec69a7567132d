/* Stand-in for the platform helper that gives the metadata user context of the current session. */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The local user is, in this order: the user bound to the current thread; the user context
 * registered for the user of the current security context (a plain UserContext with that name is
 * made and kept if none was registered); the default local user, which may be null.
 */
public class UserSessionFactory {
    private final ThreadLocal<UserContextInterface> boundUser = new ThreadLocal<UserContextInterface>();
    private final ConcurrentMap<String, UserContextInterface> users =
            new ConcurrentHashMap<String, UserContextInterface>();
    private volatile UserContextInterface defaultUser;

    public UserContextInterface getLocalUser() {
        UserContextInterface user = boundUser.get();
        if (user != null) {
            return user;
        }
        SecurityContext context = SecurityContextHolder.getSecurityContext();
        if (context != null) {
            UserContextInterface known = users.get(context.getUserId());
            if (known == null) {
                UserContextInterface made = new UserContext(context.getUserId());
                known = users.putIfAbsent(context.getUserId(), made);
                if (known == null) {
                    known = made;
                }
            }
            return known;
        }
        return defaultUser;
    }

    /** The user returned when no thread user is bound and no security context is current. */
    public void setLocalUser(UserContextInterface user) {
        this.defaultUser = user;
    }

    /** Registers the user context to use for the security contexts of userId. */
    public void registerUser(String userId, UserContextInterface user) {
        if (userId == null || user == null) {
            throw new IllegalArgumentException("userId and user are required");
        }
        users.put(userId, user);
    }

    /** Makes user the local user of the current thread until unbindUser. */
    public void bindUser(UserContextInterface user) {
        if (user == null) {
            boundUser.remove();
        } else {
            boundUser.set(user);
        }
    }

    public void unbindUser() {
        boundUser.remove();
    }
}
