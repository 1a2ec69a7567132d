/* Stand-in for the platform's job execution service: creates in-memory jobs and SAS code tasks. */
package com.ralnoro.svcs.jobexecution.client;

public class LocalJobRetrievalService implements JobRetrievalServiceInterface {

    @Override
    public JobInterface newJob() {
        return new LocalJob();
    }

    @Override
    public TaskInterface newTask(TaskType type) {
        if (type != TaskType.SAS_CODE) {
            throw new IllegalArgumentException("Unsupported task type: " + type);
        }
        return new LocalSASTask();
    }
}
