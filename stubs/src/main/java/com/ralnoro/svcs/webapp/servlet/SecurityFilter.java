/* Stand-in for the platform's authenticating security filter: a request goes on when its URL is
   trusted or its session holds a logged-on user; otherwise HTTP Basic credentials are checked
   with the authentication service, and a request without valid ones gets 401. */
package com.ralnoro.svcs.webapp.servlet;

import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;
import com.ralnoro.svcs.authorization.client.UserValidationInterface;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;
import com.ralnoro.svcs.webapp.servlet.filters.AbstractPlatformFilter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SecurityFilter extends AbstractPlatformFilter {
    private AuthenticationServiceInterface authenticationService;
    private SystemValidationServiceInterface systemValidation;
    private UrlGeneratorInterface urlGenerator;
    private UserValidationInterface userValidation;
    private final Set<String> trustedUrls = new TreeSet<String>();

    public void setAuthenticationService(AuthenticationServiceInterface authenticationService) {
        this.authenticationService = authenticationService;
    }

    public void setSystemValidation(SystemValidationServiceInterface systemValidation) {
        this.systemValidation = systemValidation;
    }

    /** ";"-separated last path segments (e.g. "Login.do;Logout.do") that need no logon; adds to those set before. */
    public void setTrustedUrls(String trustedUrls) {
        if (trustedUrls == null) {
            return;
        }
        StringTokenizer tokens = new StringTokenizer(trustedUrls.trim(), ";");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            if (!token.isEmpty()) {
                this.trustedUrls.add(token);
            }
        }
    }

    public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
        this.urlGenerator = urlGenerator;
    }

    public void setUserValidation(UserValidationInterface userValidation) {
        this.userValidation = userValidation;
    }

    @Override
    public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String uri = httpRequest.getRequestURI();
        String action = uri == null ? "" : uri.substring(uri.lastIndexOf('/') + 1);
        if (trustedUrls.contains(action)) {
            chain.doFilter(request, response);
            return;
        }
        SecurityContext context = sessionContext(httpRequest);
        if (context == null) {
            context = logonFromBasicCredentials(httpRequest);
            if (context == null) {
                httpResponse.setHeader("WWW-Authenticate", "Basic realm=\"brm\"");
                httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            httpRequest.getSession(true).setAttribute(SECURITY_CONTEXT_ATTRIBUTE, context);
        }
        SecurityContext previous = SecurityContextHolder.getSecurityContext();
        SecurityContextHolder.setSecurityContext(context);
        try {
            chain.doFilter(request, response);
        } finally {
            SecurityContextHolder.setSecurityContext(previous);
        }
    }

    private static SecurityContext sessionContext(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        Object attribute = session == null ? null : session.getAttribute(SECURITY_CONTEXT_ATTRIBUTE);
        return attribute instanceof SecurityContext ? (SecurityContext) attribute : null;
    }

    /** The context for valid "Authorization: Basic ..." credentials, or null. */
    private SecurityContext logonFromBasicCredentials(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (authenticationService == null || header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        try {
            return authenticationService.logon(decoded.substring(0, colon), decoded.substring(colon + 1));
        } catch (SecurityException e) {
            return null;
        }
    }
}
