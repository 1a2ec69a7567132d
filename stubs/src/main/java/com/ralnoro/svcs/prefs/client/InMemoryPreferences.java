/* Stand-in for the platform preferences server: preference values held in memory. */
package com.ralnoro.svcs.prefs.client;

import java.util.HashMap;
import java.util.Map;

public class InMemoryPreferences implements SASPreferences {
    private final Map<String, String> values = new HashMap<String, String>();

    /** Sets a preference; a null value removes it. */
    public synchronized void setPreference(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    @Override
    public synchronized String getPreference(String name, String defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : value;
    }
}
