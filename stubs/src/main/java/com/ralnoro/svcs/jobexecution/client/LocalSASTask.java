/* Stand-in for the platform's job execution client: a SAS code task built in memory by LocalJobRetrievalService. */
package com.ralnoro.svcs.jobexecution.client;

public class LocalSASTask implements SASTaskInterface {

    private String serverContextName;
    private String code = "";
    private boolean runAsClientIdentityOnServer;

    public String getServerContextName() {
        return serverContextName;
    }

    @Override
    public void setServerContextName(String serverContextName) {
        this.serverContextName = serverContextName;
    }

    /** The code with its lines separated by "\n". */
    public String getSASCode() {
        return code;
    }

    @Override
    public void setSASCode(String code, String lineSeparator) {
        String text = code == null ? "" : code;
        this.code = (lineSeparator == null || lineSeparator.isEmpty()) ? text : text.replace(lineSeparator, "\n");
    }

    public boolean isRunAsClientIdentityOnServer() {
        return runAsClientIdentityOnServer;
    }

    @Override
    public void setRunAsClientIdentityOnServer(boolean runAsClientIdentityOnServer) {
        this.runAsClientIdentityOnServer = runAsClientIdentityOnServer;
    }
}
