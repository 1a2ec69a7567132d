/* Stand-in for the platform's logical server metadata object, for example of public type "LogicalServer.Workspace". */
package com.ralnoro.services.information.metadata;

public class LocalLogicalServer extends LocalMetadata implements LogicalServerInterface {

    public LocalLogicalServer(String name, String publicType) {
        super("LogicalServer", publicType, name);
    }
}
