/* Stand-in for the platform content framework's error for an object that does not exist or
   cannot be seen. */
package com.ralnoro.svcs.content.framework.client;

public class ObjectNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException() {
        super();
    }

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
