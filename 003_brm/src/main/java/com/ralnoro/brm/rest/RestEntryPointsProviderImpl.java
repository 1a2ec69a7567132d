package com.ralnoro.brm.rest;

import com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider;
import com.ralnoro.commons.html.util.CommonsUtil;
import com.ralnoro.commons.html.wip.util.CommonsRestUtil;
import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * This class retrieves the URLs of the registered rest services and adds them to the entryPoints
 * from Links
 */
@Component("BRMRestEndpointsProvider")
public class RestEntryPointsProviderImpl implements RestEntryPointsProvider {

    /** The name of the BusinessRulesManager rest app registry */
    static final String BUSINESSRULE_MANAGER_REGISTRY = "BusinessRulesManagerWebRegistry"; 

    /**
     * @see com.ralnoro.commons.html.rest.wip.util.RestEntryPointsProvider#getType()
     */
    @Override
    public Type getType() {
        return Type.APPLICATION;
    }
    /**
     * Populates the link container with the appropriate URLs for the entry points for the
     * business rules manager service.
     * 
     * @param links the link container
     * @param request the HTTP servlet request
     */
    @Override
    public void populateEntryPoints(final Links links, 
            final HttpServletRequest request) {
        // Get the entry points from the registry
        Links localLinks = null;
        // The registry links are resolved against the product URL only when dev mode is off and a
        // product URL is set. Otherwise the request's context path is used, so dev mode always
        // resolves relative to the calling application.
        if(!CommonsUtil.isDevModeON() && CommonsUtil.getProductUrl()!=null){
            localLinks = CommonsRestUtil.getRestServiceLinks(BUSINESSRULE_MANAGER_REGISTRY, CommonsUtil.getProductUrl());
        }
        else{
            localLinks = CommonsRestUtil.getRestServiceLinks(BUSINESSRULE_MANAGER_REGISTRY, request.getContextPath());
        }
        // A null result leaves the container unchanged. Found links are appended to whatever the
        // container already holds rather than replacing it.
        if (localLinks != null) {
            // Add these entry point discovered from the registry
            links.getLinks().addAll(localLinks.getLinks());    
        }       
    }
}
