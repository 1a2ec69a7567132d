/* Stand-in for the platform's error reported by the metadata server itself. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {

    private static final long serialVersionUID = 1L;

    public MdException(String message) {
        super(message);
    }

    public MdException(String message, Throwable cause) {
        super(message, cause);
    }
}
