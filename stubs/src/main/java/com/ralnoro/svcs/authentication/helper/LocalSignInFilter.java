/* Stand-in for the platform's sign-in: every request runs as the local user that the bean
   userSessionFactory of the root context holds (the user the settings name). */
package com.ralnoro.svcs.authentication.helper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

public class LocalSignInFilter implements Filter {

    private UserSessionFactory userSessionFactory;

    @Override
    public void init(FilterConfig filterConfig) {
        WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig.getServletContext());
        userSessionFactory = context.getBean(UserSessionFactory.class);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        UserContextInterface user = userSessionFactory.getLocalUser();
        try {
            // The request's security context then finds this user (with its capabilities), not a new one.
            userSessionFactory.registerUser(user.getName(), user);
            signIn(user.getName(), user.getGroups());
        } catch (ServiceException e) {
            throw new ServletException(e);
        }
        try {
            chain.doFilter(request, response);
        } finally {
            org.springframework.security.core.context.SecurityContextHolder.clearContext();
            SecurityContextHolder.setSecurityContext(null);
        }
    }

    private static void signIn(String name, List<String> groups) {
        org.springframework.security.core.context.SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(name, null,
                        Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));
        SecurityContextHolder.setSecurityContext(new SecurityContext(name, groups));
    }

    @Override
    public void destroy() {
    }
}
