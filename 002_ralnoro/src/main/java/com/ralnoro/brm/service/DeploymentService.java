/*
 * Declares deployment queries beyond the base operations: by rule flow key and version, and by
 * deployment name.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Deployment;

import java.util.List;

public interface DeploymentService extends BaseService<Deployment, Long> {
	public List<Deployment> getDeploymentsForRuleFlowByVersion(long rulefloSk,
			String version);

	public List<Deployment> getDeploymentsForRuleFlowByName(String name);
}
