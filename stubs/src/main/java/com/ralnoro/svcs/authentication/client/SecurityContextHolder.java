/* Stand-in for the platform's holder of the current thread's security context. */
package com.ralnoro.svcs.authentication.client;

public final class SecurityContextHolder {
    private static final ThreadLocal<SecurityContext> CURRENT = new ThreadLocal<SecurityContext>();

    private SecurityContextHolder() {
    }

    public static SecurityContext getSecurityContext() {
        return CURRENT.get();
    }

    /** Makes context current for this thread; null clears it. */
    public static void setSecurityContext(SecurityContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }
}
