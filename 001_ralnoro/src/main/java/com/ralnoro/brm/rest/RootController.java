/*
 * Lists the REST entry points as GET links for a request on the application root.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.rest.api.Links;
import com.ralnoro.svcs.web.data.Link;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Class handles the root REST entry point references
 */
@Controller
@RequestMapping("/")
public class RootController  {

	/**
	 * Handles the root references
	 * 
	 * 
	 * @param request
	 * @return The REST Link objects.
	 */
	@RequestMapping(value="/", method= RequestMethod.GET)
	@ResponseBody
	public Links getRestEntryPointsCollection(HttpServletRequest request) {
		// The first entry reuses the controller's path constant; the other two are literal.
		String[] roots = {BusinessRuleFlowController.PUBLISHED_BRF_PATH, "RuleFlow", "RuleFlow/count"};
		List<Link> links = new ArrayList<Link>();
		StringBuffer url = request.getRequestURL();
		for (String endPoint : roots) {
			String uri = request.getRequestURI();
			// The slash is added with no separator before the entry, so for a request URI of /ctx/
			// the RuleFlow entry becomes /ctx/RuleFlow/ and its href becomes the request URL plus
			// RuleFlow/.
			endPoint += "/";
			Link link = new Link("GET", endPoint, uri + endPoint);
			link.setHref(url.toString() + endPoint);
			links.add(link);
		}
		return new Links(links);
	}
}
