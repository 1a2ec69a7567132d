/*
 * Stand-in for the platform's web-commons settings: dev mode and the product URL, read from the
 * system properties "ralnoro.devMode" (true/false) and "ralnoro.productUrl".
 */
package com.ralnoro.commons.html.util;

public final class CommonsUtil {

    public static final String DEV_MODE_PROPERTY = "ralnoro.devMode";
    public static final String PRODUCT_URL_PROPERTY = "ralnoro.productUrl";

    private CommonsUtil() {
    }

    public static boolean isDevModeON() {
        return Boolean.parseBoolean(System.getProperty(DEV_MODE_PROPERTY, "false").trim());
    }

    /** The configured product URL without a trailing slash, or null when none is set. */
    public static String getProductUrl() {
        String url = System.getProperty(PRODUCT_URL_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
