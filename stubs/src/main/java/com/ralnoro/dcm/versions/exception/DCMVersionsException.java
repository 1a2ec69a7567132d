/* Stand-in for the platform's checked versioning exception, identified by an error code. */
package com.ralnoro.dcm.versions.exception;

public class DCMVersionsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public DCMVersionsException(int errorCode) {
        super("Versioning error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
