/* Stand-in for the platform's job execution client: runs jobs and reports their status, results and SAS logs. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.List;

public interface JobExecutionServiceInterface {

    /** Runs the job, returns when it has ended. @return the job id */
    String submitJobAndWait(JobInterface job) throws JobExecutionException;

    JobStatus getJobStatus(String jobId) throws JobExecutionException;

    JobResults getJobResults(String jobId) throws JobExecutionException;

    /** Lines startLine (1-based) to startLine + lineCount - 1 of a task's SAS log. */
    List<String> getSASLogLines(String jobId, String taskName, int startLine, int lineCount)
            throws JobExecutionException;
}
