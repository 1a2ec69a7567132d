/* Stand-in for the platform's workspace server client: general failure reported by a workspace service call. */
package com.ralnoro.svcs.workspace.client;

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
