/*
 * An unchecked exception whose message is normally looked up by key in the PropertyBundle resource
 * bundle. It carries an integer error code taken from the constants below, and the code defaults
 * to OTHER_EXCEPTION. Keyed constructors resolve the text while the exception is being built. If a
 * key is missing from the bundle, ResourceBundle.getString throws MissingResourceException instead
 * of producing this exception.
 */
package com.ralnoro.brm.service;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class SASDecisionDataServiceException extends RuntimeException {
    private static final long serialVersionUID = -2332474680447263648L;

    /**
     * Loaded once at class initialisation; if the bundle cannot be found, the class fails to
     * initialise.
     */
    private static ResourceBundle bundle =
        ResourceBundle.getBundle("com.ralnoro.brm.service.PropertyBundle");
    
    public static final int OPTIMISTICLOCKING_FAILURE_EXCEPTION = 3;
    public static final int CONSTRAINT_VIOLATION_EXCEPTION = 7;
    public static final int OBJECT_NOT_FOUND = 9;
    public static final int NO_PERMISSION = 17;
    public static final int VALIDATION_EXCEPTION = 23;
    public static final int DEPLOY_EXCEPTION = 27;
    public static final int LOOKUP_VALIDATEION_EXCEPTION = 29;
    public static final int OTHER_EXCEPTION = -1;
    private int errorcode = OTHER_EXCEPTION;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public SASDecisionDataServiceException(final String msgkey) {
        super(bundle.getString(msgkey));
    }
    
    public SASDecisionDataServiceException(final String msgkey, final int errorcode) {
        super(bundle.getString(msgkey));
        this.errorcode = errorcode;
    }
    
    /**
     * Uses msg as the literal message with no bundle lookup. The error code is stored only when
     * localized is true; otherwise it stays OTHER_EXCEPTION.
     */
    public SASDecisionDataServiceException(final String msg, final int errorcode, final boolean localized) {
        super(msg);
        if (localized) {
            this.errorcode = errorcode;
        }
    }
    
    /**
     * The bundle text is treated as a MessageFormat pattern, so {0} is replaced by objects[0], {1}
     * by objects[1], and so on.
     */
    public SASDecisionDataServiceException(final String msgkey, final String[] objects, final int errorcode) {
        super(MessageFormat.format(bundle.getString(msgkey), objects));
        this.errorcode = errorcode;
    }
    
	/**
	 * Like the single-key constructor, this one leaves the error code at OTHER_EXCEPTION.
	 */
	public SASDecisionDataServiceException(final String msgkey, final Throwable cause) {
		super(bundle.getString(msgkey), cause);
	}

    /**
     * With no key, the message comes from the cause's toString, and the error code stays
     * OTHER_EXCEPTION.
     */
    public SASDecisionDataServiceException(final Throwable cause) {
        super(cause);
    }
}
