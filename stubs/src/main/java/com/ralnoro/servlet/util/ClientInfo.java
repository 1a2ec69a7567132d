/* Stand-in for the platform's helper that describes the browser of a request from its User-Agent header. */
package com.ralnoro.servlet.util;

import javax.servlet.http.HttpServletRequest;

public class ClientInfo {

    private final String userAgent;

    public ClientInfo(HttpServletRequest request) {
        String header = request == null ? null : request.getHeader("User-Agent");
        this.userAgent = header == null ? "" : header;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** Internet Explorer names itself "MSIE n" (up to 10) or "Trident/n" (11). */
    public boolean isInternetExplorer() {
        return userAgent.contains("MSIE ") || userAgent.contains("Trident/");
    }
}
