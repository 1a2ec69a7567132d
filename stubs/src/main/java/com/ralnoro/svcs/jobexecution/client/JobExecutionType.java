/* Stand-in for the platform's job execution client: when a job runs. */
package com.ralnoro.svcs.jobexecution.client;

public enum JobExecutionType {
    IMMEDIATE
}
