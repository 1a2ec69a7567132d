/* Stand-in for the platform's per-thread holder of the current request's locale. */
package com.ralnoro.framework.commons.holders;

import java.util.Locale;

public final class LocaleHolder {

    private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

    private LocaleHolder() {
    }

    /** The locale held for this thread, or null. */
    public static Locale get() {
        return LOCALE.get();
    }

    public static void set(Locale locale) {
        LOCALE.set(locale);
    }

    public static void clear() {
        LOCALE.remove();
    }
}
