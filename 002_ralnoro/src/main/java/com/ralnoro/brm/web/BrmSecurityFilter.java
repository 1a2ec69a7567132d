/*
 * Security filter that routes each request by the test in TrustedRestUri. Accepted requests skip
 * the inherited security handling. The setters that are overridden only pass their values to the
 * parent, which makes the same configuration points available on this subclass.
 */
package com.ralnoro.brm.web;

import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authorization.client.UserValidationInterface;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;
import com.ralnoro.svcs.webapp.servlet.SecurityFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * <p>Passes REST requests identified by TrustedRestUri straight down the chain;
 * all other requests go through the SecurityFilter.</p>
 *
 */
public class BrmSecurityFilter extends SecurityFilter {
	private static final Logger logger= Logger.getLogger(BrmSecurityFilter.class);
	private TrustedRestUri restUri;
	
	@Override
	public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest theRequest = (HttpServletRequest) request;
		// restUri must be injected through setTrustedRestUri before the first request; the test is
		// applied before any security check runs.
		if (restUri.isRestUri(theRequest)) {
			chain.doFilter(request, response);
		} else
			super.onDoFilter(request, response, chain);
	}
	
	public void setTrustedRestUri(TrustedRestUri trustedRestUri) {
		restUri = trustedRestUri;
	}	

	/**
	 * Each overridden setter here forwards its value to the parent's setter unchanged, adding no
	 * behaviour.
	 */
	@Override
	public void setAuthenticationService(AuthenticationServiceInterface authenticationService) {
		super.setAuthenticationService(authenticationService);
	}

	@Override
	public void setSystemValidation(SystemValidationServiceInterface systemValidation) {
		super.setSystemValidation(systemValidation);
	}

	@Override
	public void setTrustedUrls(String trustedUrls) {
		super.setTrustedUrls(trustedUrls);
	}

	@Override
	public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
		super.setUrlGenerator(urlGenerator);
	}

	@Override
	public void setUserValidation(UserValidationInterface userValidation) {
		super.setUserValidation(userValidation);
	}

          
}
