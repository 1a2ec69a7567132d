/* Stand-in for the platform's job execution client: a job built in memory by LocalJobRetrievalService. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalJob implements JobInterface {

    private String name;
    private JobExecutionType executionType = JobExecutionType.IMMEDIATE;
    private final List<TaskInterface> tasks = new ArrayList<TaskInterface>();

    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public JobExecutionType getExecutionType() {
        return executionType;
    }

    @Override
    public void setExecutionType(JobExecutionType executionType) {
        this.executionType = executionType;
    }

    @Override
    public void addTask(TaskInterface task) {
        tasks.add(task);
    }

    public List<TaskInterface> getTasks() {
        return Collections.unmodifiableList(tasks);
    }
}
