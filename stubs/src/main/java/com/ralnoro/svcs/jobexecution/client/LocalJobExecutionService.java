/* Stand-in for the platform's job execution service: runs a job's tasks by submitting their code to a workspace (stand-in) and keeps the results in memory. */
package com.ralnoro.svcs.jobexecution.client;

import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogListSegment;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each task gets its own workspace session (on its server context name, else the default one);
 * its code is submitted there and the session's SAS log is kept as the task's log. Tasks are named
 * "task1", "task2", ... in job order. A job ends COMPLETED, or FAILED when a task raised an error.
 */
public class LocalJobExecutionService implements JobExecutionServiceInterface {

    private static final class JobRecord {
        final JobStatus status = new JobStatus();
        final JobResults results = new JobResults();
        final Map<String, List<String>> logs = new LinkedHashMap<String, List<String>>();
    }

    private final Map<String, JobRecord> jobs = new ConcurrentHashMap<String, JobRecord>();
    private WorkspaceFactoryServiceInterface workspaceFactoryService;

    public LocalJobExecutionService() {
    }

    public LocalJobExecutionService(WorkspaceFactoryServiceInterface workspaceFactoryService) {
        this.workspaceFactoryService = workspaceFactoryService;
    }

    public void setWorkspaceFactoryService(WorkspaceFactoryServiceInterface workspaceFactoryService) {
        this.workspaceFactoryService = workspaceFactoryService;
    }

    @Override
    public String submitJobAndWait(JobInterface job) throws JobExecutionException {
        if (!(job instanceof LocalJob)) {
            throw new JobExecutionException("Only jobs created by LocalJobRetrievalService can be run");
        }
        if (workspaceFactoryService == null) {
            throw new JobExecutionException("No workspace factory service is configured");
        }
        String jobId = UUID.randomUUID().toString();
        JobRecord record = new JobRecord();
        record.status.setStartedTime(new Date());
        record.status.setExecutionState(JobExecutionState.RUNNING);
        jobs.put(jobId, record);

        boolean failed = false;
        int index = 0;
        for (TaskInterface task : ((LocalJob) job).getTasks()) {
            index++;
            TaskResults result = new TaskResults();
            result.setTaskName("task" + index);
            result.setTaskID(jobId + "-" + index);
            TaskStatus status = new TaskStatus();
            try {
                if (!(task instanceof LocalSASTask)) {
                    throw new JobExecutionException("Only tasks created by LocalJobRetrievalService can be run");
                }
                List<String> log = new ArrayList<String>();
                result.setSASLogSummary(runTask((LocalSASTask) task, log));
                record.logs.put(result.getTaskName(), log);
            } catch (Exception e) {
                status.setException(e);
                failed = true;
            }
            record.status.getTaskStatus().add(status);
            record.results.getTaskResults().add(result);
        }
        record.status.setCompletedTime(new Date());
        record.status.setExecutionState(failed ? JobExecutionState.FAILED : JobExecutionState.COMPLETED);
        record.status.setCompleted(true);
        return jobId;
    }

    private SASLogSummary runTask(LocalSASTask task, List<String> logOut) throws Exception {
        String server = task.getServerContextName();
        WorkspaceServiceInterface workspace = server == null
                ? workspaceFactoryService.newWorkspace()
                : workspaceFactoryService.newWorkspaceByLogicalName(server);
        try {
            LanguageServiceInterface language = workspace.getLanguageService(null);
            SubmitType code = new SubmitType();
            code.setSourceLine(task.getSASCode());
            language.submit(code);
            SASLogSummary summary = language.getSASLogSummary();
            LogListSegment segment = new LogListSegment();
            segment.setTaskID(summary.getTaskID());
            segment.setStartLine(1);
            segment.setLineCount(summary.getNumLogLines());
            for (LogLineItem item : language.getSASLogSegment(segment).getItems()) {
                logOut.add(item.getLine());
            }
            language.destroy();
            return summary;
        } finally {
            workspace.destroy();
        }
    }

    @Override
    public JobStatus getJobStatus(String jobId) throws JobExecutionException {
        return find(jobId).status;
    }

    @Override
    public JobResults getJobResults(String jobId) throws JobExecutionException {
        return find(jobId).results;
    }

    @Override
    public List<String> getSASLogLines(String jobId, String taskName, int startLine, int lineCount)
            throws JobExecutionException {
        List<String> log = find(jobId).logs.get(taskName);
        if (log == null) {
            throw new JobExecutionException("Job " + jobId + " has no SAS log for task " + taskName);
        }
        int from = Math.min(log.size(), Math.max(1, startLine) - 1);
        int to = Math.min(log.size(), from + Math.max(0, lineCount));
        return new ArrayList<String>(log.subList(from, to));
    }

    private JobRecord find(String jobId) throws JobExecutionException {
        JobRecord record = jobId == null ? null : jobs.get(jobId);
        if (record == null) {
            throw new JobExecutionException("Unknown job id: " + jobId);
        }
        return record;
    }
}
