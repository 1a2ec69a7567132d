/* Stand-in for the platform's job execution client: results of the tasks of a job, in task order. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.ArrayList;
import java.util.List;

public class JobResults {
    private List<TaskResults> taskResults = new ArrayList<TaskResults>();

    public List<TaskResults> getTaskResults() {
        return taskResults;
    }

    public void setTaskResults(List<TaskResults> taskResults) {
        this.taskResults = taskResults;
    }
}
