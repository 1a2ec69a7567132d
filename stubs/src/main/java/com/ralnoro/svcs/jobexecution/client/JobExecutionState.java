/* Stand-in for the platform's job execution client: execution state of a job (the program reads it as text via getState()). */
package com.ralnoro.svcs.jobexecution.client;

import java.util.Locale;

public enum JobExecutionState {
    RUNNING,
    COMPLETED,
    FAILED;

    /** Lower-case state name, e.g. "completed". */
    public String getState() {
        return name().toLowerCase(Locale.ROOT);
    }
}
