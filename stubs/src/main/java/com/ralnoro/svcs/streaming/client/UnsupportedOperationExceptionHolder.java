/* Stand-in for the platform's streaming service client: the stream does not support the operation (e.g. writing a stream opened for reading). */
package com.ralnoro.svcs.streaming.client;

public class UnsupportedOperationExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedOperationExceptionHolder() {
        super();
    }

    public UnsupportedOperationExceptionHolder(String message) {
        super(message);
    }
}
