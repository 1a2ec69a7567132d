/* Stand-in for the platform authentication server: checks user names and passwords against
   accounts held in memory and tracks which security contexts are logged on. */
package com.ralnoro.svcs.authentication.client;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryAuthenticationService implements AuthenticationServiceInterface {
    private static final class Account {
        final byte[] password;
        final List<String> groups;

        Account(String password, List<String> groups) {
            this.password = password.getBytes(StandardCharsets.UTF_8);
            this.groups = groups;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Set<SecurityContext> loggedOn =
            Collections.newSetFromMap(new IdentityHashMap<SecurityContext, Boolean>());

    /** Adds or replaces an account. */
    public synchronized void addUser(String userId, String password, String... groups) {
        if (userId == null || password == null) {
            throw new IllegalArgumentException("userId and password are required");
        }
        accounts.put(userId, new Account(password, Arrays.asList(groups == null ? new String[0] : groups)));
    }

    @Override
    public synchronized SecurityContext logon(String userId, String password) {
        Account account = userId == null ? null : accounts.get(userId);
        if (account == null || password == null
                || !MessageDigest.isEqual(account.password, password.getBytes(StandardCharsets.UTF_8))) {
            throw new SecurityException("Invalid user name or password");
        }
        SecurityContext context = new SecurityContext(userId, account.groups);
        loggedOn.add(context);
        return context;
    }

    @Override
    public synchronized void logoff(SecurityContext context) {
        if (context != null && !loggedOn.remove(context)) {
            throw new IllegalStateException("Security context is not logged on: " + context.getUserId());
        }
    }

    /** True while the context is logged on through this service. */
    public synchronized boolean isLoggedOn(SecurityContext context) {
        return context != null && loggedOn.contains(context);
    }
}
