/* Stand-in for the platform services filter: makes the session's security context the current
   one (SecurityContextHolder) while the request is processed. */
package com.ralnoro.svcs.webapp.servlet.filters;

import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PlatformServicesFilter extends AbstractPlatformFilter {
    @Override
    protected void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        SecurityContext sessionContext = null;
        if (request instanceof HttpServletRequest) {
            HttpSession session = ((HttpServletRequest) request).getSession(false);
            Object attribute = session == null ? null : session.getAttribute(SECURITY_CONTEXT_ATTRIBUTE);
            if (attribute instanceof SecurityContext) {
                sessionContext = (SecurityContext) attribute;
            }
        }
        if (sessionContext == null) {
            chain.doFilter(request, response);
            return;
        }
        SecurityContext previous = SecurityContextHolder.getSecurityContext();
        SecurityContextHolder.setSecurityContext(sessionContext);
        try {
            chain.doFilter(request, response);
        } finally {
            SecurityContextHolder.setSecurityContext(previous);
        }
    }
}
