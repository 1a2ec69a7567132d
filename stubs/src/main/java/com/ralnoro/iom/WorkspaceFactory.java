/* Stand-in for the platform's IOM workspace factory: makes in-memory workspaces; it connects to no server. */
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class WorkspaceFactory {

    private final List<Properties> servers = new ArrayList<Properties>();
    private final Properties loginProperties;
    private final PrintWriter logWriter;

    /**
     * @param servers connection properties (host, port, ...) of the servers it may use
     * @param loginProperties credentials shared by those servers, or null
     * @param logWriter where to report new workspaces, or null
     */
    public WorkspaceFactory(Properties[] servers, Properties loginProperties, PrintWriter logWriter) {
        if (servers != null) {
            this.servers.addAll(Arrays.asList(servers));
        }
        this.loginProperties = loginProperties;
        this.logWriter = logWriter;
    }

    public List<Properties> getServers() {
        return new ArrayList<Properties>(servers);
    }

    public Properties getLoginProperties() {
        return loginProperties;
    }

    /** A new in-memory workspace that keeps the given server properties. */
    public IWorkspace createWorkspaceByServer(Properties server) {
        if (logWriter != null) {
            logWriter.println("workspace created for " + (server == null ? "default server"
                    : server.getProperty("host") + ":" + server.getProperty("port")));
        }
        return new LocalWorkspace(server);
    }
}
