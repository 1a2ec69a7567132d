/*
 * Servlet filter that lets a request through only when its user belongs to a configured group.
 * Requests pass without checks when the last segment of their path is in the trusted set, or when
 * TrustedRestUri accepts them. The trusted set is filled from the "trusted.url" init parameter
 * during init, or through setTrustedUrls. The group name, URL generator and TrustedRestUri are
 * injected through setters and must be set before onDoFilter runs. Users outside the group are
 * redirected to the logout page, and the request parameters are carried along.
 */
package com.ralnoro.brm.web;

import com.ralnoro.framework.config.UrlGeneratorInterface;

import java.io.IOException;
import java.util.TreeSet;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

@SuppressWarnings({
	"unchecked",
	"rawtypes"})
public class BRMGroupFilter extends com.ralnoro.svcs.webapp.servlet.filters.SecurityFilter {

    private UrlGeneratorInterface urlGenerator;
    private String brmGroupName;
    private static final String TRUSTED_URL = "trusted.url";
    // Holds the names of the final path segments that skip the group check; as a TreeSet it keeps
    // each name only once.
    protected TreeSet trustedURLs;
    private TrustedRestUri restUri;

    public BRMGroupFilter() {
    }
    

    @Override
    public void init(FilterConfig filterConfig)throws ServletException {
        // The parent is initialised first, and then the trusted URLs from the init parameter are
        // added.
        super.init(filterConfig);
        String trustedUrlString = filterConfig.getInitParameter(TRUSTED_URL);
        setTrustedUrls(trustedUrlString);
    }

    public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)throws IOException, ServletException {
        javax.servlet.http.HttpServletRequest theRequest = (javax.servlet.http.HttpServletRequest) request;
        javax.servlet.http.HttpServletResponse theResponse = (javax.servlet.http.HttpServletResponse) response;
        javax.servlet.http.HttpSession session = theRequest.getSession();
        String uri = theRequest.getRequestURI();
        // For "/ctx/app/Login.do" this gives "Login.do"; getRequestURI leaves out the query
        // string, so parameters never affect the match.
        String action = uri.substring(uri.lastIndexOf("/") + 1);
        String appkey;
        String urlParameters;

        if(!trustedURLs.contains(action) && !restUri.isRestUri(theRequest)) {
            // shouldNotFilter is inherited and decides exclusions before the group check.
            if(shouldNotFilter(theRequest)) {
                chain.doFilter(request, response);
            } else {
                // The security context stored under "waf_security" in the session decides group
                // membership.
                com.ralnoro.svcs.authentication.client.SecurityContext sc = (com.ralnoro.svcs.authentication.client.SecurityContext)session.getAttribute("waf_security");
                if(sc.isUserInGroup(brmGroupName)) {
                    chain.doFilter(request, response);
                } else {
                    // Builds the logout URL for this application key and appends the original
                    // parameters, then encodes the URL for the redirect.
                    appkey = com.ralnoro.framework.webapp.helpers.FrameworkHelper.getApplicationKey(theRequest);
                    urlParameters = appendParameters(theRequest);
                    String url = urlGenerator.generateUrl(appkey, "/BRMLogout.html", urlParameters);
                    theResponse.sendRedirect(theResponse.encodeRedirectURL(url));
                }
            }
        } else {
            chain.doFilter(request, response);
        }
    }
    
    public void setTrustedRestUri(TrustedRestUri trustedRestUri) {
        restUri = trustedRestUri;
    }    
	

	public void setUrlGenerator(UrlGeneratorInterface generator){
	    urlGenerator = generator;
	}
	public void setBrmGroupName(String brmGroupName) {
	    this.brmGroupName = brmGroupName;
	}
    public void setTrustedUrls(String urls)
    {
        // The set is created lazily, so repeated calls add to it and never replace it.
        if(null == trustedURLs)
            trustedURLs = new TreeSet();
        if(null != urls)
        {
            // Splits on ';' and trims only the whole string, so "a.do; b.do" yields "a.do" and "
            // b.do".
            java.util.StringTokenizer token = new java.util.StringTokenizer(urls.trim(), ";");
            do
            {
                if(!token.hasMoreTokens())
                    break;
                trustedURLs.add(token.nextToken());
            } while(true);
        }
    }
    
    // Each parameter becomes "name=value&", taking only the first value through getParameter; for
    // a=1 and b="x y" the result is "a=1&b=x+y&", with a trailing '&'.
    public String appendParameters(javax.servlet.http.HttpServletRequest request)
    {
        StringBuffer newurl = new StringBuffer();
        java.util.Enumeration enumName = request.getParameterNames();
        do
        {
            if(!enumName.hasMoreElements())
                break;
            String next = (String)enumName.nextElement();
            String value = request.getParameter(next);
            newurl.append(encodeParameter(next)).append('=').append(encodeParameter(value)).append('&');
        } while(true);
        return newurl.toString();
    }

    private static String encodeParameter(String s)
    {
        try {
            // Every Java platform must support UTF-8, so the checked exception is wrapped in an
            // unchecked one.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


}
