/* Stand-in for the platform's job execution client: a task that runs SAS code on a workspace server. */
package com.ralnoro.svcs.jobexecution.client;

public interface SASTaskInterface extends TaskInterface {

    /** Logical name of the workspace server to run on. */
    void setServerContextName(String serverContextName);

    /** @param lineSeparator the separator between the lines of {@code code} */
    void setSASCode(String code, String lineSeparator);

    void setRunAsClientIdentityOnServer(boolean runAsClientIdentity);
}
