/*
 * Declares deploying a job to a named server and reading a job's status, both reporting through
 * DCMJobStatusDTO.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.job.DCMJobInfo;
import com.ralnoro.brm.job.DCMJobStatusDTO;

public interface JobManagementService {

    public DCMJobStatusDTO deployJobImmediateWait(DCMJobInfo jobInfo, String serverName) throws SASDecisionDataServiceException;

    public DCMJobStatusDTO getJobStatus(DCMJobInfo jobInfo) throws SASDecisionDataServiceException;
}
