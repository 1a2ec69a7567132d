/*
 * Platform services filter that sends requests accepted by TrustedRestUri straight on down the
 * chain. Every other request goes through the parent filter's handling. The TrustedRestUri must be
 * injected through its setter before any request arrives.
 */
package com.ralnoro.brm.web;

import com.ralnoro.svcs.webapp.servlet.filters.PlatformServicesFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class BrmPlatformServicesFilter extends PlatformServicesFilter {

	private TrustedRestUri restUri;
	
	public void setTrustedRestUri(TrustedRestUri trustedRestUri) {
		restUri = trustedRestUri;
	}	

	@Override
	public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest theRequest = (HttpServletRequest) request;
		// Only requests that are not REST go through the parent's platform services handling.
		if (!restUri.isRestUri(theRequest))
			super.onDoFilter(request, response, chain);
		else
			chain.doFilter(request, response);
	}	
}
