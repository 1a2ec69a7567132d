/*
 * Adds this application's REST service links to a shared Links collection under the
 * BusinessRulesManagerWebRegistry name. The lookup uses the configured product URL, or the
 * request's context path when dev mode is on or no product URL is set.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider;
import com.ralnoro.commons.html.util.CommonsUtil;
import com.ralnoro.commons.html.wip.util.CommonsRestUtil;
import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

@Component("BRMRestEndpointsProvider")
public class RestEntryPointsProviderImpl implements RestEntryPointsProvider {

	public static final String BUSINESSRULE_MANAGER_REGISTRY = "BusinessRulesManagerWebRegistry";

	@Override
	public Type getType() {
		return Type.APPLICATION;
	}

	@Override
	public void populateEntryPoints(Links links, HttpServletRequest request){
		
		Links localLinks = null;
		
		if (!CommonsUtil.isDevModeON() && CommonsUtil.getProductUrl() != null)
			localLinks = CommonsRestUtil.getRestServiceLinks(BUSINESSRULE_MANAGER_REGISTRY, CommonsUtil.getProductUrl());
		else
			localLinks = CommonsRestUtil.getRestServiceLinks(BUSINESSRULE_MANAGER_REGISTRY, request.getContextPath());
		
		// A null lookup adds nothing; otherwise the found links are appended to the caller's list.
		if (localLinks != null)
			links.getLinks().addAll(localLinks.getLinks());
    }
	

}
