/* Stand-in for the platform's web framework helper: the application key of a request is its context path without the leading "/". */
package com.ralnoro.framework.webapp.helpers;

import javax.servlet.http.HttpServletRequest;

public final class FrameworkHelper {

    private FrameworkHelper() {
    }

    /** "" for the root context or when there is no request. */
    public static String getApplicationKey(HttpServletRequest request) {
        if (request == null || request.getContextPath() == null) {
            return "";
        }
        String key = request.getContextPath();
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }
}
