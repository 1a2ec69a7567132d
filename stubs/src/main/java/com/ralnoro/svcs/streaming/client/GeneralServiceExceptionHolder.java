/* Stand-in for the platform's streaming service client: general failure of a binary stream call. */
package com.ralnoro.svcs.streaming.client;

public class GeneralServiceExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public GeneralServiceExceptionHolder() {
        super();
    }

    public GeneralServiceExceptionHolder(String message) {
        super(message);
    }

    public GeneralServiceExceptionHolder(String message, Throwable cause) {
        super(message, cause);
    }
}
