/* Stand-in for the platform's base filter for checks on logged-on users (e.g. group membership).
   Requests without a logged-on user in the session are left to the authenticating filter. */
package com.ralnoro.svcs.webapp.servlet.filters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SecurityFilter extends AbstractPlatformFilter {
    /**
     * True when the request is not to be checked: its session holds no security context yet.
     */
    protected boolean shouldNotFilter(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null || session.getAttribute(SECURITY_CONTEXT_ATTRIBUTE) == null;
    }
}
