/* Stand-in for the platform preferences service: named preference values. */
package com.ralnoro.svcs.prefs.client;

public interface SASPreferences {
    /** The value of the preference, or defaultValue when it is not set. */
    String getPreference(String name, String defaultValue);
}
