/*
 * Stand-in for the platform's REST service registry lookup. A registry is the classpath file
 * "<registryName>.properties" whose entries are "rel = path" or "rel = path | media type".
 */
package com.ralnoro.commons.html.wip.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

public final class CommonsRestUtil {

    private CommonsRestUtil() {
    }

    /**
     * Builds one GET link per registry entry (sorted by rel), with uri = path and href = baseUrl
     * + path. Returns null when the registry does not exist or cannot be read.
     */
    public static Links getRestServiceLinks(String registryName, String baseUrl) {
        if (registryName == null) {
            return null;
        }
        Properties registry = load(registryName + ".properties");
        if (registry == null) {
            return null;
        }
        String base = baseUrl == null ? "" : baseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Links links = new Links();
        for (String rel : new TreeSet<String>(registry.stringPropertyNames())) {
            String value = registry.getProperty(rel).trim();
            String type = null;
            int bar = value.indexOf('|');
            if (bar >= 0) {
                type = value.substring(bar + 1).trim();
                value = value.substring(0, bar).trim();
            }
            String path = value.startsWith("/") ? value : "/" + value;
            Link link = new Link("GET", rel, path, base + path);
            if (type != null && type.length() > 0) {
                link.setType(type);
            }
            links.add(link);
        }
        return links;
    }

    private static Properties load(String resource) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = CommonsRestUtil.class.getClassLoader();
        }
        InputStream in = loader.getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
