/* Stand-in for the platform's job execution client: state of a job, its task statuses and its start and end times. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobStatus {
    private boolean completed;
    private JobExecutionState executionState;
    private List<TaskStatus> taskStatus = new ArrayList<TaskStatus>();
    private Date startedTime;
    private Date completedTime;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public JobExecutionState getExecutionState() {
        return executionState;
    }

    public void setExecutionState(JobExecutionState executionState) {
        this.executionState = executionState;
    }

    public List<TaskStatus> getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(List<TaskStatus> taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Date getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(Date startedTime) {
        this.startedTime = startedTime;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }
}
