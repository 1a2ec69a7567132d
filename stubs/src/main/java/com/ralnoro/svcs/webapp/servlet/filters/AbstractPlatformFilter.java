/* Stand-in for the platform web filters' common base: a servlet filter whose work is done in onDoFilter. */
package com.ralnoro.svcs.webapp.servlet.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class AbstractPlatformFilter implements Filter {
    /** Session attribute holding the user's svcs SecurityContext once logged on. */
    public static final String SECURITY_CONTEXT_ATTRIBUTE = "waf_security";

    private FilterConfig filterConfig;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    protected FilterConfig getFilterConfig() {
        return filterConfig;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        onDoFilter(request, response, chain);
    }

    /** The filter's work; by default the request just goes down the chain. */
    protected void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        filterConfig = null;
    }
}
