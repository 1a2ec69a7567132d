/*
 * Persists Deployment entities: the base service works through the repository returned by
 * getRepository, and two Querydsl queries add lookups by rule flow key with version name, or by
 * deployment name.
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

/**
 * Implementation of {@link DeploymentService}
 */
@Repository("deploymentService")
@Transactional
public class DeploymentServiceImpl extends
        BaseServiceImpl<Deployment, Long> implements DeploymentService {

    /**
     * The DeploymentRepository
     */
    @Autowired
    private DeploymentRepository repository;

    /**
     * Hands the injected DeploymentRepository to the base class.
     */
    @Override
    public BaseRepository<Deployment, Long> getRepository() {
        return repository;
    }

	@Override
	public List<Deployment> getDeploymentsForRuleFlowByVersion(long ruleFlowSk, String version) {
		// Matches both the rule flow key and the version name exactly, newest creation time first;
		// an empty list means no deployment matched.
		QDeployment deploymentQuery = QDeployment.deployment;

		// get deployments for rule flow and version
		List<Deployment> deploymentsFound = from(deploymentQuery)
				.where(deploymentQuery.ruleFlow.ruleFlowSk.eq(ruleFlowSk).and(
						deploymentQuery.deplmtVersionNm.eq(version))).orderBy(deploymentQuery.deplmtCreateDttm.desc()).list(deploymentQuery);

		return deploymentsFound;
	}

    @Override
    public List<Deployment> getDeploymentsForRuleFlowByName(String name) {
		// Exact name match with no ordering, so the result order is whatever the database returns.
		QDeployment deploymentQuery = QDeployment.deployment;

		// get deployments by deployment name
		List<Deployment> deploymentsFound = from(deploymentQuery)
				.where(deploymentQuery.deplmtNm.eq(name)).list(deploymentQuery);

		return deploymentsFound;
    }
}
