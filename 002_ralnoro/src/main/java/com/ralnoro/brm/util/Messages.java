/*
 * Looks up localized message text through a Spring MessageSource held in a static field, so a
 * source set on any one instance serves every static lookup. Each getMessage overload first checks
 * whether a source has been set. Without one it returns the key unchanged. With one it forwards
 * the key, the arguments, a default text (the key itself unless one is given) and either the given
 * locale or the current LocaleHolder locale.
 */
package com.ralnoro.brm.util;

import com.ralnoro.framework.commons.holders.LocaleHolder;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;

public class Messages 
{
	private static Logger logger = Logger.getLogger(Messages.class);
	private static MessageSource messageSource;
	private static final String NOT_INITIALIZED = "Messages have not been initialized. Check Spring wiring.";
	/**
	 * Stays null until the first lookup made without a source; that lookup sets it, so the error
	 * is logged only once.
	 */
	private static Boolean initialized = null; 
	
    /**
     * This is an instance method, but it writes the static field, so every static getMessage call
     * shares the source it sets.
     */
    public void setMessageSource(MessageSource msgs)
    {
        messageSource = msgs;
    }
    
    public static String getMessage(final String msgKey)
    {
    	if (initialized()) {
            // Passing the key as the default text makes a missing key return the key itself rather
            // than throw.
            return messageSource.getMessage(msgKey, null, msgKey, locale());        	
    	}
    	else {
    		return msgKey;
    	}
    }
    
    public static String getMessage(final String msgKey, final Locale locale) 
    {
    	if (initialized()) {
	        return messageSource.getMessage(msgKey, null, msgKey, locale);
    	}
    	else {
    		return msgKey;
    	}
    }
    
    public static String getMessage(final String msgKey, final Object... args) 
    {
    	if (initialized()) {
            return messageSource.getMessage(msgKey, args, msgKey, locale());
    	}
    	else {
    		return msgKey;
    	}
    }
    
    public static String getMessage(final String msgKey, final Locale locale, final Object... args) 
    {
    	if (initialized()) {
            return messageSource.getMessage(msgKey, args, msgKey, locale);
    	}
    	else {
    		return msgKey;
    	}
    }

    /**
     * With a source set, a missing key yields defaultMsg. Without a source, the key is returned
     * and defaultMsg is ignored.
     */
    public static String getMessage(final String msgKey, final String defaultMsg, final Locale locale, final Object... args)
    {
    	if (initialized()) {
            return messageSource.getMessage(msgKey, args, defaultMsg, locale);
    	}
    	else {
    		return msgKey;
    	}
    }
    
    public static String getMessage(final String msgKey, final String defaultMsg, final Object... args)
    {
    	if (initialized()) {
            return messageSource.getMessage(msgKey, args, defaultMsg, locale());
    	}
    	else {
    		return msgKey;
    	}
    }
    
    private static Locale locale() 
    {
        Locale locale = LocaleHolder.get();

        // A thread with no locale in LocaleHolder falls back to the JVM default locale.
        return (null == locale) ? Locale.getDefault() : locale;
    }
    
    private static boolean initialized() {
    	if (messageSource == null) {
    		if (initialized == null) {
    			initialized = Boolean.TRUE;
    			logger.error(NOT_INITIALIZED);
    		}
    		return false;
    	}
    	return true;
    }
}
