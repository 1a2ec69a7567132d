/* Stand-in for the platform's URL generator: builds the URL of a page of a given web application. */
package com.ralnoro.framework.config;

public interface UrlGeneratorInterface {

    /**
     * URL of path in the application identified by appKey, with the query parameters
     * ("a=1&b=2", a trailing "&" allowed) appended when not empty.
     */
    String generateUrl(String appKey, String path, String parameters);
}
