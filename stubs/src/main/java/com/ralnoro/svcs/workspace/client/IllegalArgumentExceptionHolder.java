/* Stand-in for the platform's workspace server client: a workspace call was given an unusable argument (e.g. a missing path). */
package com.ralnoro.svcs.workspace.client;

public class IllegalArgumentExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalArgumentExceptionHolder() {
        super();
    }

    public IllegalArgumentExceptionHolder(String message) {
        super(message);
    }
}
