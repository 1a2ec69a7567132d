package com.ralnoro.brm.job;

import com.ralnoro.svcs.saslog.client.types.SASLogSummary;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Status of a job run through the job execution service: its id, name and execution state, its
 * start and end times, whether it succeeded, and what was read of its SAS log (the full text, the
 * lines, and the log summary).
 */
public class DCMJobStatusDTO implements Serializable {

	private static final long serialVersionUID = -7163015594223790881L;

	private String jobId;
	private String jobName;
	private String jobStatus;
	/**
	 * Primitive, false until set.
	 */
	private boolean jobSuccess;
	/**
	 * SAS log text or an error message; null when nothing was recorded.
	 */
	private String saslog;
	private List<String> logList;
	private SASLogSummary sasLogSum;
	private Date startDate;
	private Date endDate;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public boolean isJobSuccess() {
		return jobSuccess;
	}

	public void setJobSuccess(boolean jobSuccess) {
		this.jobSuccess = jobSuccess;
	}

	public String getSaslog() {
		return saslog;
	}

	public void setSaslog(String saslog) {
		this.saslog = saslog;
	}

	public List<String> getLogList() {
		return logList;
	}

	public void setLogList(List<String> logList) {
		this.logList = logList;
	}

	public SASLogSummary getSasLogSum() {
		return sasLogSum;
	}

	public void setSasLogSum(SASLogSummary sasLogSum) {
		this.sasLogSum = sasLogSum;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
