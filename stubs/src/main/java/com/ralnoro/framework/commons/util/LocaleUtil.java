/* Stand-in for the platform's locale helper: turns "en", "en_US", "en-US" or "zh-Hans-CN" into a Locale. */
package com.ralnoro.framework.commons.util;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** Null or blank gives null; "_" and "-" are both accepted as separators. */
    public static Locale getLocaleFromString(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String tag = text.trim().replace('_', '-');
        Locale locale = Locale.forLanguageTag(tag);
        if (locale.getLanguage().length() == 0) {
            // Not a well-formed tag: fall back to language[-country[-variant]] as given.
            String[] parts = tag.split("-", 3);
            if (parts.length == 1) {
                return new Locale(parts[0]);
            } else if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            }
            return new Locale(parts[0], parts[1], parts[2]);
        }
        return locale;
    }
}
