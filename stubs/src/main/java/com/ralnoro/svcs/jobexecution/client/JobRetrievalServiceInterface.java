/* Stand-in for the platform's job execution client: creates new jobs and tasks. */
package com.ralnoro.svcs.jobexecution.client;

public interface JobRetrievalServiceInterface {

    JobInterface newJob();

    TaskInterface newTask(TaskType type);
}
