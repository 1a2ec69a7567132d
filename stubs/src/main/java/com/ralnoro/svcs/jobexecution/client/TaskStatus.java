/* Stand-in for the platform's job execution client: status of one task of a job (the exception that stopped it, if any). */
package com.ralnoro.svcs.jobexecution.client;

public class TaskStatus {
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
