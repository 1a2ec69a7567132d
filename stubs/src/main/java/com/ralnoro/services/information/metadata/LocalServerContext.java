/* Stand-in for the platform's server context (application server): in memory, a name and its logical servers. */
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.List;

public class LocalServerContext extends LocalMetadata implements ServerContextInterface {

    private final List<LogicalServerInterface> logicalServers = new ArrayList<LogicalServerInterface>();

    public LocalServerContext(String name) {
        super("ServerContext", "ApplicationServer", name);
    }

    public List<LogicalServerInterface> getLogicalServers() {
        return new ArrayList<LogicalServerInterface>(logicalServers);
    }

    public void addLogicalServer(LogicalServerInterface server) {
        if (server != null && !logicalServers.contains(server)) {
            logicalServers.add(server);
        }
    }
}
