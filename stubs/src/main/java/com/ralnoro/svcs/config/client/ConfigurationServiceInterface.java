/* Stand-in for the platform configuration service: the settings of a software component. */
package com.ralnoro.svcs.config.client;

import java.util.Properties;

public interface ConfigurationServiceInterface {
    /** The settings of the named component; changes to the returned object are not stored. */
    Properties getSettings(String componentName);
}
