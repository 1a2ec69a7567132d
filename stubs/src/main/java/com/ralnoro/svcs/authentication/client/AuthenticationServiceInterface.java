/* Stand-in for the platform authentication service: logs users on and off. */
package com.ralnoro.svcs.authentication.client;

public interface AuthenticationServiceInterface {
    /** Checks the credentials and returns the user's security context; throws SecurityException if they are wrong. */
    SecurityContext logon(String userId, String password);

    void logoff(SecurityContext context);
}
