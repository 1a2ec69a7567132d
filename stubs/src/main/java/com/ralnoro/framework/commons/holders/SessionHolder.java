/* Stand-in for the platform's per-thread holder of the current session id. */
package com.ralnoro.framework.commons.holders;

public final class SessionHolder {

    private static final ThreadLocal<String> SESSION_ID = new ThreadLocal<String>();

    private SessionHolder() {
    }

    /** The session id held for this thread, or null. */
    public static String get() {
        return SESSION_ID.get();
    }

    public static void set(String sessionId) {
        SESSION_ID.set(sessionId);
    }

    public static void clear() {
        SESSION_ID.remove();
    }
}
