/* Stand-in for the platform relationship service's error. */
package com.ralnoro.svcs.content.relationship.client;

public class RelationshipException extends Exception {
    private static final long serialVersionUID = 1L;

    public RelationshipException(String message) {
        super(message);
    }

    public RelationshipException(String message, Throwable cause) {
        super(message, cause);
    }
}
