/* Stand-in for the platform's job execution client: a job made of tasks, built by the caller before submission. */
package com.ralnoro.svcs.jobexecution.client;

public interface JobInterface {

    void setName(String name);

    void setExecutionType(JobExecutionType executionType);

    void addTask(TaskInterface task);
}
