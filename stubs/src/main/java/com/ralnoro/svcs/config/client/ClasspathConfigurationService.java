/* Stand-in for the platform configuration server: settings read from a properties file on the
   classpath (brm-settings.properties unless another resource name is given). */
package com.ralnoro.svcs.config.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Every component gets the settings of the file; a key written "componentName/key" applies only
 * to that component and wins over a plain "key". A system property of the same name wins over
 * both. A missing file gives empty settings.
 */
public class ClasspathConfigurationService implements ConfigurationServiceInterface {
    public static final String DEFAULT_RESOURCE = "brm-settings.properties";

    private final String resourceName;
    private Properties fileSettings;

    public ClasspathConfigurationService() {
        this(DEFAULT_RESOURCE);
    }

    public ClasspathConfigurationService(String resourceName) {
        if (resourceName == null || resourceName.isEmpty()) {
            throw new IllegalArgumentException("resourceName must not be empty");
        }
        this.resourceName = resourceName.startsWith("/") ? resourceName.substring(1) : resourceName;
    }

    @Override
    public Properties getSettings(String componentName) {
        Properties all = load();
        Properties settings = new Properties();
        String prefix = componentName == null ? null : componentName + "/";
        for (String key : all.stringPropertyNames()) {
            if (key.indexOf('/') < 0) {
                if (!settings.containsKey(key)) {
                    settings.setProperty(key, all.getProperty(key));
                }
            } else if (prefix != null && key.startsWith(prefix)) {
                settings.setProperty(key.substring(prefix.length()), all.getProperty(key));
            }
        }
        for (String key : settings.stringPropertyNames()) {
            settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
        }
        return settings;
    }

    private synchronized Properties load() {
        if (fileSettings == null) {
            Properties loaded = new Properties();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ClasspathConfigurationService.class.getClassLoader();
            }
            InputStream in = loader.getResourceAsStream(resourceName);
            if (in != null) {
                try {
                    loaded.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + resourceName, e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing more to do
                    }
                }
            }
            fileSettings = loaded;
        }
        return fileSettings;
    }
}
