/*
 * Serves the root and /rest paths with a JSON or XML list of links, built from every injected
 * entry-point provider. Library providers go first, then application providers, and all of them
 * write into one shared Links object. Static helpers add or strip one trailing slash on the
 * request URL or URI.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider;
import com.ralnoro.commons.rest.links.Links;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = { "", "/rest" })
public class RootController {

	// This is not required, so with no provider beans it stays null and the GET returns null
	// instead of failing at startup.
	@Autowired(required = false)
	private List<RestEntryPointsProvider> providers;

	/**
	 * Returns all the REST entry points.
	 * 
	 * @return all the REST entry points
	 */
	@RequestMapping(method = RequestMethod.GET, produces = { "application/json", "application/xml" })
	@ResponseBody
	public Links getTopLevelEntryPoints(HttpServletRequest request) {
		if (providers == null) {
			return null;
		}

		Links links = new Links();

		// loop over modules first
		for (RestEntryPointsProvider provider : providers) {
			// Two passes put library links before application links whatever order the list
			// arrives in, and null entries are skipped.
			if (provider != null && provider.getType() == RestEntryPointsProvider.Type.LIB) {
				provider.populateEntryPoints(links, request);
			}
		}

		// loop over application second
		for (RestEntryPointsProvider provider : providers) {
			if (provider != null && provider.getType() == RestEntryPointsProvider.Type.APPLICATION) {
				provider.populateEntryPoints(links, request);
			}
		}

		return links;
	}

	public static String appendTrailingSlashToUrl(HttpServletRequest request) {
		String url = appendTrailingSlash(request.getRequestURL().toString());
		return url;
	}

	public static String appendTrailingSlashToUri(HttpServletRequest request) {
		String uri = appendTrailingSlash(request.getRequestURI());
		return uri;
	}

	// A slash is added only when it is missing, so "/rest" becomes "/rest/" and "/rest/" is
	// unchanged.
	private static String appendTrailingSlash(String uri) {
		if (uri.endsWith("/")) {
			return uri;
		} else {
			return uri + "/";
		}
	}

	public static String removeTrailingSlashToUrl(HttpServletRequest request) {
		String url = removeTrailingSlash(request.getRequestURL().toString());
		return url;
	}

	public static String removeTrailingSlashToUri(HttpServletRequest request) {
		String uri = removeTrailingSlash(request.getRequestURI());
		return uri;
	}

	// Only one slash is stripped, so "/rest//" becomes "/rest/", and an empty string is returned
	// unchanged.
	private static String removeTrailingSlash(String uri) {
		if (uri.endsWith("/")) {
			return uri.substring(0, uri.length() - 1);
		} else {
			return uri;
		}
	}

}
