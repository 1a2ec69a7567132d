/*
 * Reports whether a request's URI contains "/rest/" anywhere: "/app/rest/items" gives true, and a
 * null URI gives false.
 */
package com.ralnoro.brm.web;

import javax.servlet.http.HttpServletRequest;

public class TrustedRestUri {

	public boolean isRestUri(HttpServletRequest theRequest) {
		String uri = theRequest.getRequestURI();
		if (uri != null) {
			if (uri.contains("/rest/")) {
				return true;
			}
		}
		
		return false;
   }

}
