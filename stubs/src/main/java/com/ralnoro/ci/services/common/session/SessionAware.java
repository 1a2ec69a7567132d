/* Stand-in for the platform's callback interface for components told about session start and end. */
package com.ralnoro.ci.services.common.session;

public interface SessionAware {

    void sessionCreated();

    void sessionDestroyed();
}
