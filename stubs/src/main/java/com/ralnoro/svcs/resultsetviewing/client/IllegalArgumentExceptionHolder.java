/* Stand-in for the platform's result set viewing client: a view was requested with an unusable argument (e.g. row number below 1). */
package com.ralnoro.svcs.resultsetviewing.client;

public class IllegalArgumentExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalArgumentExceptionHolder() {
        super();
    }

    public IllegalArgumentExceptionHolder(String message) {
        super(message);
    }
}
