/* Stand-in for the platform's SPI that contributes top-level REST entry-point links, library ones before application ones. */
package com.ralnoro.commons.html.rest.wip.util;

import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

public interface RestEntryPointsProvider {

    enum Type {
        LIB, APPLICATION
    }

    Type getType();

    void populateEntryPoints(Links links, HttpServletRequest request);
}
