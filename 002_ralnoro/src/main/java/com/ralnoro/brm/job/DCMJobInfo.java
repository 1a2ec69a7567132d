package com.ralnoro.brm.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a job to run through the job execution service: its name, the SAS code of each task
 * in run order, and the job id the service assigns once the job is submitted.
 */
public class DCMJobInfo implements Serializable {

	private static final long serialVersionUID = 3305727946176013618L;

	private String jobId;
	private String jobName;
	/**
	 * Starts empty, so code can be added right after construction. One task is built per entry.
	 */
	private List<String> sasCodes = new ArrayList<String>();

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

	public List<String> getSasCodes() {
		return sasCodes;
	}

	public void setSasCodes(List<String> sasCodes) {
		this.sasCodes = sasCodes;
	}

}
