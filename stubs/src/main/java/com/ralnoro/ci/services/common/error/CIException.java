/* Stand-in for the platform's checked plugin/configuration exception. */
package com.ralnoro.ci.services.common.error;

public class CIException extends Exception {
    private static final long serialVersionUID = 1L;

    public CIException(String message) {
        super(message);
    }

    public CIException(String message, Throwable cause) {
        super(message, cause);
    }
}
