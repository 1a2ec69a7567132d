/*
 * Stand-in for the platform's configuration service client: reads a component's capability list
 * locally (system property or classpath file) instead of from a configuration server.
 */
package com.ralnoro.ci.services.common.config;

import com.ralnoro.ci.services.common.error.CIException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigurationService {

    /** System property prefix; the component name follows it, value is a comma-separated list. */
    public static final String PROPERTY_PREFIX = "ralnoro.capabilities.";

    /** Classpath file keyed by component name, value is a comma-separated list. */
    public static final String RESOURCE = "ci-capabilities.properties";

    /**
     * Returns the configured capabilities of the component, in configured order, as a new
     * modifiable list; an unconfigured component has none.
     */
    public List<String> getCapabilities(String componentName) throws CIException {
        if (componentName == null) {
            throw new CIException("No component name given");
        }
        String value = System.getProperty(PROPERTY_PREFIX + componentName);
        if (value == null) {
            value = readResource().getProperty(componentName);
        }
        List<String> capabilities = new ArrayList<String>();
        if (value != null) {
            for (String item : value.split(",")) {
                String capability = item.trim();
                if (capability.length() > 0 && !capabilities.contains(capability)) {
                    capabilities.add(capability);
                }
            }
        }
        return capabilities;
    }

    private Properties readResource() throws CIException {
        Properties props = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ConfigurationService.class.getClassLoader();
        }
        InputStream in = loader.getResourceAsStream(RESOURCE);
        if (in == null) {
            return props;
        }
        try {
            props.load(in);
            return props;
        } catch (IOException e) {
            throw new CIException("Cannot read " + RESOURCE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
