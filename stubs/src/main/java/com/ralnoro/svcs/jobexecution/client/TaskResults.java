/* Stand-in for the platform's job execution client: results of one task of a job: its name, id and SAS log summary. */
package com.ralnoro.svcs.jobexecution.client;

import com.ralnoro.svcs.saslog.client.types.SASLogSummary;

public class TaskResults {
    private String taskName;
    private String taskID;
    private SASLogSummary sasLogSummary;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public SASLogSummary getSASLogSummary() {
        return sasLogSummary;
    }

    public void setSASLogSummary(SASLogSummary sasLogSummary) {
        this.sasLogSummary = sasLogSummary;
    }
}
