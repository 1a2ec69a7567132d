/* Stand-in for the platform's abstract base class of plugins; concrete plugins supply the CIPlugin methods. */
package com.ralnoro.ci.services.common.plugins;

public abstract class BasePlugin implements CIPlugin {
}
