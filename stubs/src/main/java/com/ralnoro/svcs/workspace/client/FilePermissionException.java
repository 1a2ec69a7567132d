/* Stand-in for the platform's workspace server client: the workspace may not read or change a file. */
package com.ralnoro.svcs.workspace.client;

public class FilePermissionException extends Exception {
    private static final long serialVersionUID = 1L;

    public FilePermissionException() {
        super();
    }

    public FilePermissionException(String message) {
        super(message);
    }
}
