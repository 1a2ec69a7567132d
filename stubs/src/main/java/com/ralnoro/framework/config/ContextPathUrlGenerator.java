/*
 * Local stand-in implementation of UrlGeneratorInterface: an application key is its context path
 * without the leading "/" ("" for the root context), so URLs are "/" + appKey + path + query.
 */
package com.ralnoro.framework.config;

public class ContextPathUrlGenerator implements UrlGeneratorInterface {

    @Override
    public String generateUrl(String appKey, String path, String parameters) {
        StringBuilder url = new StringBuilder();
        if (appKey != null && appKey.trim().length() > 0) {
            String key = appKey.trim();
            while (key.startsWith("/")) {
                key = key.substring(1);
            }
            while (key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            if (key.length() > 0) {
                url.append('/').append(key);
            }
        }
        String p = path == null ? "" : path;
        if (p.length() > 0 && !p.startsWith("/")) {
            url.append('/');
        }
        url.append(p);
        if (url.length() == 0) {
            url.append('/');
        }
        if (parameters != null) {
            String query = parameters.trim();
            while (query.startsWith("?") || query.startsWith("&")) {
                query = query.substring(1);
            }
            while (query.endsWith("&")) {
                query = query.substring(0, query.length() - 1);
            }
            if (query.length() > 0) {
                url.append(url.indexOf("?") >= 0 ? '&' : '?').append(query);
            }
        }
        return url.toString();
    }
}
