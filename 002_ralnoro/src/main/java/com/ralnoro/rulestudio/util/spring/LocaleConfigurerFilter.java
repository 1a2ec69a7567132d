package com.ralnoro.rulestudio.util.spring;

import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.framework.commons.util.LocaleUtil;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.svcs.prefs.client.SASPreferences;
import com.ralnoro.svcs.webapp.servlet.filters.LocaleFilter;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * An application filter which derives the client's locale from the request.
 */
public class LocaleConfigurerFilter extends LocaleFilter 
{
  protected final static Logger logger =
          Logger.getLogger(LocaleConfigurerFilter.class);
  
  /**
   * Session attribute for the chosen locale, written only after user preferences were consulted.
   */
  private static final String LOCALE_KEY = "sas_session_locale";
  /**
   * Whole-string match, for example "en-US" gives group 1 "en" and group 5 "US", "zh-Hans-CN"
   * gives "zh" and "CN" with the script group unused, and "en;q=0.8" does not match.
   */
  private static final Pattern LOCALE_PATTERN = Pattern.compile(
          "^([a-zA-Z]{2})([_-]([a-zA-Z]{4}))?([_-]([a-zA-Z]{2}))?");
  
  
  @Autowired
  private SASPreferences preferences;
  
  /**
   *  Determines the locale for the request, holds it in the LocaleHolder
   *  while the chain runs, and forwards a request reporting that locale.
   */
  @Override
  protected void onDoFilter(ServletRequest req, ServletResponse resp,
          FilterChain chain) throws ServletException, IOException
  {
    try
    {
      HttpServletRequest request = (HttpServletRequest) req;
      HttpServletResponse response = (HttpServletResponse) resp;
      Locale locale = this.getLocale(request);
      // Cleared in the finally block, so the held locale does not outlive this request even when
      // the chain throws.
      LocaleHolder.set(locale);
      // Downstream code calling getLocale() sees the resolved locale rather than the user agent's.
      chain.doFilter(new LocaleResolvingHttpServletRequest(
          locale, request), response);
    }
    finally
    {
      LocaleHolder.clear();
    }
  }

   /**
   * Determines the user's locale using the following precedence rules:
   * <ol>
   * <li>The value of the _locale parameter, if the parameter is present.</li>
   * <li>For an authenticated user, the user preferred default locale, if
   *      the user preferences are available.</li>
   * <li>For an unauthenticated request, the Flex locale stored in the
   *      session, if present.</li>
   * <li>If the user is using Internet Explorer, check the locale specified in
   *      the Accept-Language header, if it is present.</li>
   * <li>The locale reported by the request.</li>
   * </ol>
   *
   * @param request The servlet request with the locale in it.
   */
  private Locale getLocale(HttpServletRequest request)
  {
    Locale locale = null;
    // Does not create a session; it is only read for the Flex locale.
    HttpSession session = request.getSession(false);
    
    // If this is overridden via input parameter just return it.
    String localeStr = request.getParameter("_locale");
    if(null != localeStr)
    {
      // The parameter overrides everything and is not stored in the session.
      return LocaleUtil.getLocaleFromString(localeStr);
    }
    
    // Becomes true only when the preference lookup returned without throwing.
    Boolean checkedPreference = false;
    SecurityContext securityContext = SecurityContextHolder.getContext();
    if(null != securityContext.getAuthentication())
    {
      // Locale is specified in the users preferences. Use this locale first
      try
      {
        localeStr = preferences.getPreference("Locale.DefaultLocale", null);
        checkedPreference = true;
        if(null != localeStr)
        {
          locale = LocaleUtil.getLocaleFromString(localeStr);
          // Creates a session if none exists.
          request.getSession().setAttribute(LOCALE_KEY, locale);
          return locale;
        }
      }
      catch(Exception e)
      {
        // Some problem retrieving or processing user preferences.
        if(logger.isDebugEnabled())
        {
          logger.debug("Error obtaining the locale from the user preferences.  "
             + "Falling back to request-based locale.", e);
        }
      }
    } else
    {
        // Nothing from the security context is used for an unauthenticated request, so it is
        // cleared for this thread.
        SecurityContextHolder.clearContext();
        if(null != session)
        {
          // Not authenticated: use the locale stored for Flex clients, if any
          Locale sessionLocale = (Locale)session.getAttribute(
                  "sas_flex_session_locale");
          if(null != sessionLocale)
          {
            return sessionLocale;
          }
        }
    }
    
    ClientInfo clientInfo = new ClientInfo(request);
    if (clientInfo.isInternetExplorer())
    {
      // Check for locale in header for IE
      String acceptLangString = request.getHeader("Accept-Language");
      if(null != acceptLangString)
      {
        // The actual locale is the first string in this format:
        // <accept lang> [ ';q=' <qvalue> ] 
        // [ , [ ' ' ] <accept lang> [ ';q=' <qvalue> ] ]*
        String localeString = acceptLangString.split(",")[0];

        Matcher matches = LOCALE_PATTERN.matcher(localeString);
        // The result is ignored; on no match, group() throws IllegalStateException, which is
        // caught below and leaves locale null.
        matches.matches();
        try
        {
          if(null != matches.group(1))
          {
            if(null != matches.group(5))
            {
              // Group 5 is the country specifier
              locale = new Locale(matches.group(1), matches.group(5));
            }
            else
            {
              // no country specifier, just generate from language code
              locale = new Locale(matches.group(1));
            }
          }
        }
        catch(IllegalStateException e)
        {
          // Thrown when the header value does not match the pattern and we
          // try to access one of the groups. The request locale is used
          // below instead.
          if(logger.isTraceEnabled())
          {
            logger.trace("Unable to match locale pattern for " + localeString);
          }
        }
      }
    }
    // Also reached when the header was absent, unmatched, or the client is not Internet Explorer.
    if(null == locale)
    {
      // No locale yet, get the locale from the request
      locale = request.getLocale();
    }
    
    // Put the final determined locale into the session, if appropriate
    if(checkedPreference)
    {
      // Stores the header or request locale when preferences were checked but held no default, so
      // the session always reflects the final choice.
      request.getSession().setAttribute(LOCALE_KEY, locale);
    }
    return locale;
  }

  /**
   * A {@link HttpServletRequestWrapper} that passes in a pre-determined 
   * locale instead of the locale specified by the user agent in the request.
   * 
   */
  class LocaleResolvingHttpServletRequest extends HttpServletRequestWrapper 
  {
    private Locale locale;

    public LocaleResolvingHttpServletRequest(Locale locale,
            HttpServletRequest request)
    {
      super(request);
      this.locale = locale;
    }
    
    @Override
    public Locale getLocale() 
    {
      return locale;
    }
  }

}
