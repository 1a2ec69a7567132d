/*
 * Declares the single transactional rule flow deployment call, which @PreAuthorize restricts to
 * authenticated callers.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DeploymentDTO;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * Simplified RuleFlowService 
 *
 */
@Service
public interface RuleFlowDeployService {		
	
	@PreAuthorize("isAuthenticated()")
	public DeploymentDTO deployRuleFlowInTransaction(DeploymentDTO deploymentDTO) throws SASDecisionDataServiceException;
	
}
