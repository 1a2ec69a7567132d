/* Stand-in for the platform's job execution client: failure while running or looking up a job. */
package com.ralnoro.svcs.jobexecution.client;

public class JobExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    public JobExecutionException(String message) {
        super(message);
    }

    public JobExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
