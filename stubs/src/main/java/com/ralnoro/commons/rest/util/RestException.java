/* Stand-in for the platform's checked REST exception that carries the Error to send back. */
package com.ralnoro.commons.rest.util;

public class RestException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Error error;

    public RestException(Error error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
