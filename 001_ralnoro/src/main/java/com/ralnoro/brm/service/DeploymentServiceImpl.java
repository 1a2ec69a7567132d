/*
 * Provides deployment data access. The base operations go through the injected deployment
 * repository, and two Querydsl queries select deployments either by rule flow key and version or
 * by name.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.QDeployment;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.DeploymentRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "deploymentService")
@Transactional
public class DeploymentServiceImpl extends BaseServiceImpl<Deployment, Long>
		implements DeploymentService {
	@Autowired
	private DeploymentRepository repository;

	@Override
	public BaseRepository<Deployment, Long> getRepository() {
		// The raw cast adapts the specific repository to the generic type that the base class
		// expects.
		return (BaseRepository) repository;
	}

	@Override
	public List<Deployment> getDeploymentsForRuleFlowByVersion(long rulefloSk,
			String version) {
		QDeployment deploymentQuery = QDeployment.deployment;
		// Matches only deployments whose rule flow key equals rulefloSk and whose version name
		// equals version exactly. The result is an empty list when none match.
		List<Deployment> deploymentsFound = from(deploymentQuery)
				.where(deploymentQuery.ruleFlow.ruleFlowSk.eq(rulefloSk).and(
						deploymentQuery.deplmtVersionNm.eq(version))).list(
						deploymentQuery);
		return deploymentsFound;
	}

	public List<Deployment> getDeploymentsForRuleFlowByName(String name) {
		QDeployment deploymentQuery = QDeployment.deployment;
		// Only the deployment name is compared here; the rule flow is not part of the condition.
		List<Deployment> deploymentsFound = from(deploymentQuery).where(
				deploymentQuery.deplmtNm.eq(name)).list(deploymentQuery);
		return deploymentsFound;
	}

}
