/* Stand-in for the platform's locale filter base; applications override onDoFilter to resolve
   the request locale. By default the request passes unchanged. */
package com.ralnoro.svcs.webapp.servlet.filters;

public class LocaleFilter extends AbstractPlatformFilter {
}
