/*
 * Spring Data repository for Deployment entities, using only the inherited base operations.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.Deployment;

public interface DeploymentRepository extends BaseRepository<Deployment, Long> {

}
