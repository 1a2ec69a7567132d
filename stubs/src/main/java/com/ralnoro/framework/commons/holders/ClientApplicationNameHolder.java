/* Stand-in for the platform's per-thread holder of the calling client application's name. */
package com.ralnoro.framework.commons.holders;

public final class ClientApplicationNameHolder {

    private static final ThreadLocal<String> NAME = new ThreadLocal<String>();

    private ClientApplicationNameHolder() {
    }

    /** The client application name held for this thread, or null. */
    public static String get() {
        return NAME.get();
    }

    public static void setName(String name) {
        NAME.set(name);
    }

    public static void clear() {
        NAME.remove();
    }
}
