/* Stand-in for the platform's result set viewing client: a data set view could not be produced. */
package com.ralnoro.svcs.resultsetviewing.client;

public class ResultSetViewingServiceExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public ResultSetViewingServiceExceptionHolder() {
        super();
    }

    public ResultSetViewingServiceExceptionHolder(String message) {
        super(message);
    }

    public ResultSetViewingServiceExceptionHolder(String message, Throwable cause) {
        super(message, cause);
    }
}
