/* Stand-in for the platform's job execution client: the kind of task to create for a job. */
package com.ralnoro.svcs.jobexecution.client;

public enum TaskType {
    SAS_CODE
}
