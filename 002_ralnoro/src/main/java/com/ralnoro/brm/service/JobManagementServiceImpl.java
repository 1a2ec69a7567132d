/*
 * Submits SAS code as an immediate job, waits for it to finish, and reads back its status and its
 * SAS log. deployJobImmediateWait builds one SAS code task per code string and submits the job
 * with a blocking call. It stores the returned job id in the DCMJobInfo, then calls getSASLogInfo,
 * which reads the log of the first task result. getJobStatus works on its own: it judges success
 * from task exceptions and from SAS errors in the first task's log summary, and adds the job's
 * state and times. The only state is the three injected job-execution clients.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.job.DCMJobInfo;
import com.ralnoro.brm.job.DCMJobStatusDTO;
import com.ralnoro.svcs.jobexecution.client.JobDefinitionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionException;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionType;
import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.svcs.jobexecution.client.JobResults;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobStatus;
import com.ralnoro.svcs.jobexecution.client.SASTaskInterface;
import com.ralnoro.svcs.jobexecution.client.TaskResults;
import com.ralnoro.svcs.jobexecution.client.TaskStatus;
import com.ralnoro.svcs.jobexecution.client.TaskType;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class JobManagementServiceImpl implements JobManagementService
{

	private static final String className = JobManagementServiceImpl.class.getName();
	private static Logger logger = Logger.getLogger(className);

	/**
	 * Passed with every code string to setSASCode as the separator for the SAS code text.
	 */
	private static final String lineSeparator = "\n";
	
	@Autowired
	protected JobDefinitionServiceInterface jobDefinitionService;

	@Autowired
	protected JobExecutionServiceInterface jobExecutionService;

	@Autowired
	protected JobRetrievalServiceInterface jobRetrievalService;	

	@Override
    public DCMJobStatusDTO deployJobImmediateWait(DCMJobInfo jobInfo, String serverName) throws SASDecisionDataServiceException
    {
		// Every exception, including those from getSASLogInfo, is logged and wrapped in
		// SASDecisionDataServiceException.
		try
		{			
			
			// The serverName may be of the form 'wsName - /My Folder/workspaceServerDesc'
	        // we need to separate out the workspace server name only from the string.
			if (null != serverName && serverName.indexOf(" - ") != -1 )
			{
				// Keeps only the text before the first " - ", so "wsName - /My Folder/desc"
				// becomes "wsName".
				serverName = serverName.substring(0, serverName.indexOf(" - "));
				serverName = serverName.trim();
			}
			logger.debug("workspace server name:"+serverName);

			JobInterface job = jobRetrievalService.newJob();
			job.setName(jobInfo.getJobName());
			job.setExecutionType(JobExecutionType.IMMEDIATE);

			List<String> sasCodes = jobInfo.getSasCodes();

			// Adds one task per code string, in list order; an empty list submits a job with no
			// tasks.
			for (String sasCode : sasCodes)
			{

				SASTaskInterface sasTask = (SASTaskInterface) jobRetrievalService.newTask(TaskType.SAS_CODE);
				
				// With a null server name, the task's server context is left unset.
				if(serverName != null)
					sasTask.setServerContextName(serverName);
					
				sasTask.setSASCode(sasCode, lineSeparator);
				sasTask.setRunAsClientIdentityOnServer(true);				

				job.addTask(sasTask);
			}
			
			// Blocks until the job finishes, so getSASLogInfo below can read its results.
			String jobId = jobExecutionService.submitJobAndWait(job);
			
            logger.debug("JobId : " + jobId);
			// Must be set before getSASLogInfo, which looks the job up by jobInfo's id.
			jobInfo.setJobId(jobId);
			
			DCMJobStatusDTO status = getSASLogInfo(jobInfo);
			return status;
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}
	}
	
	/**
	 * Fetches the SAS log lines and log summary of the first task of a completed job.
	 * 
	 * @param jobinfo
	 */
	 private DCMJobStatusDTO getSASLogInfo(DCMJobInfo jobinfo){
		 
		 DCMJobStatusDTO brmJobStatus = new DCMJobStatusDTO();
		 SASLogSummary logSum = null;
		 List<String> logList = null;
		 
		 try{
			 // If the job is not completed, logList and logSum stay null and the DTO is returned
			 // with both empty.
			 JobStatus jobStatus = jobExecutionService.getJobStatus(jobinfo.getJobId());

				// 2) if job is complete(should here), then return results
				if (jobStatus.isCompleted())
				{
					JobResults jobResults = jobExecutionService.getJobResults(jobinfo.getJobId());

					// 3) get tasks
					List<TaskResults> tasks = jobResults.getTaskResults();

					// 4) followed by its SAS LOG
				    
					Iterator taskResultsIterator = tasks.iterator();
	 
					// Only the first task result is read, because the loop always breaks; an empty
					// result list leaves both values null.
					while (taskResultsIterator.hasNext())
					{
						TaskResults task = (TaskResults) taskResultsIterator.next();						
						 logSum = task.getSASLogSummary();
						 if(logSum == null){
							logList = jobExecutionService.getSASLogLines(jobinfo.getJobId(), task.getTaskName(), 1, 10000);						
						 }else {
							logList = jobExecutionService.getSASLogLines(jobinfo.getJobId(), task.getTaskName(), 1, logSum.getNumLogLines());
						 }
						 break;
					}
				}
				 brmJobStatus.setLogList(logList);
				 brmJobStatus.setSasLogSum(logSum);
				 return brmJobStatus;

		 }catch (JobExecutionException e) {
				logger.error(e.getMessage(), e);
				throw new SASDecisionDataServiceException(e);
		}		 
	 }
	 

	@Override
	public DCMJobStatusDTO getJobStatus(DCMJobInfo jobinfo) throws SASDecisionDataServiceException
	{		
		DCMJobStatusDTO dcmJobStatus = new DCMJobStatusDTO();
		// Success starts true and is only ever cleared further down, never set back to true.
		dcmJobStatus.setJobSuccess(true);
		
		try
		{
			// 1) check if job is complete or not
			JobStatus jobStatus = jobExecutionService.getJobStatus(jobinfo.getJobId());		
			
			// A null task status list marks the job failed without any log message.
			List<TaskStatus> taskStatusList = jobStatus.getTaskStatus();
			
			/**
			 * Retrieve the task status to determine the failure Check if Exception is returned by job execution
			 */
			
			
			if(taskStatusList!=null){
				
				Iterator taskStatusIterator = taskStatusList.iterator();

				while (taskStatusIterator.hasNext())
				{
					TaskStatus taskStatus = (TaskStatus) taskStatusIterator.next();

					// The first task that carries an exception supplies the message and stops the
					// scan.
					if(taskStatus.getException()!=null){
						dcmJobStatus.setJobSuccess(false);

						dcmJobStatus.setSaslog(taskStatus.getException().getMessage());
						 logger.debug("SAS Exception : " + taskStatus.getException().getMessage());						
						 break;
					}
				}
				
			}else{
				dcmJobStatus.setJobSuccess(false);
			}
			

			// The log is only examined for a completed job whose failure was not already explained
			// by an exception message.
			if (jobStatus.isCompleted() && dcmJobStatus.getSaslog()==null)
			{
								
				JobResults jobResults = jobExecutionService.getJobResults(jobinfo.getJobId());
				
				List<TaskResults> tasks = jobResults.getTaskResults();
				
				/**
				 * Retrieve the SAS Errors of the first task
				 */
				Iterator taskResultsIterator = tasks.iterator();
				while(taskResultsIterator.hasNext()){
					
					TaskResults task = (TaskResults)taskResultsIterator.next();
					
					SASLogSummary logSum = task.getSASLogSummary();
	
					// A summary with one or more SAS errors clears success. A missing summary only
					// sets a message, which is replaced by the log text below if success was
					// already false, for example because of a null status list.
					if(logSum != null){
						LogLineItemList sasErrorList = logSum.getSASErrors();
						if(sasErrorList!=null && sasErrorList.getItems().size() >0){
							dcmJobStatus.setJobSuccess(false);
							logger.debug("SAS Errors : " + sasErrorList.getItems().size());
							
						}
					}else{
						dcmJobStatus.setSaslog("No SAS Log was generated for Task " +task.getTaskID());
						logger.debug("No SAS Log was generated for Task " +task.getTaskID());
					
					}
					
					if(!dcmJobStatus.isJobSuccess()){
						// Uses the summary's line count when there is one, otherwise the fixed cap
						// of 10000 lines.
						List<String> logList = jobExecutionService.getSASLogLines(jobinfo.getJobId(), task.getTaskName(), 1,logSum != null ? logSum.getNumLogLines() : 10000);
						StringBuilder sasLog = new StringBuilder();
						for(int i=0 ;i<logList.size();i++){
							// Each line ends with "\n", so three lines give "a\nb\nc\n".
							sasLog = sasLog.append(logList.get(i)).append("\n");
						}
						dcmJobStatus.setSaslog(sasLog.toString());
											
					}
					// Only the first task result is examined.
					break;
				}
			}
			
			dcmJobStatus.setJobId(jobinfo.getJobId());
			dcmJobStatus.setJobName(jobinfo.getJobName());
			// Capitalizes the state text, so "completed" becomes "Completed".
			String executionJobStatus = jobStatus.getExecutionState().getState();
			
			//uppercase first Character of Job Status
			executionJobStatus = executionJobStatus.replaceFirst(executionJobStatus.substring(0,1), executionJobStatus.substring(0,1).toUpperCase());			
			dcmJobStatus.setJobStatus(executionJobStatus);
			Date startedTime = jobStatus.getStartedTime();
			Date completeTime = jobStatus.getCompletedTime();
			dcmJobStatus.setStartDate(startedTime);
			dcmJobStatus.setEndDate(completeTime);
			
			return dcmJobStatus;
		}
		catch (JobExecutionException e)
		{
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}
	}	
		
  
}
