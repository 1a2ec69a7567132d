/*
 * Defines the workflow provider contract, adding nothing to the inherited interface.
 */
package com.ralnoro.brm.service;

import com.ralnoro.dcm.workflow.client.DCMWorkflowProvider;

public interface BRMWorkflowService extends DCMWorkflowProvider {

}
