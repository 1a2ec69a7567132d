/* Stand-in for the platform's error raised when text could not be carried over unchanged
   (characters lost or altered while transcoding between encodings). */
package com.ralnoro.svcs.exceptions;

public class MutatedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MutatedException(String message) {
        super(message);
    }

    public MutatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
