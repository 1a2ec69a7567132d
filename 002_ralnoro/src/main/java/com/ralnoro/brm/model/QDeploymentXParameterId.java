/*
 * Querydsl path type for the composite key of DeploymentXParameter, holding the deployment key and
 * the parameter vocabulary term key. It extends BeanPath and not EntityPathBase, so it describes
 * an embedded value. Use it through a parent path such as deploymentXParameter.id, not as a query
 * root.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.NumberPath;

public class QDeploymentXParameterId extends BeanPath<DeploymentXParameterId> {

    private static final long serialVersionUID = 1159469661L;

    public static final QDeploymentXParameterId deploymentXParameterId = new QDeploymentXParameterId("deploymentXParameterId");

    /**
     * Same value as the deployment's key; together with parmVocabTermSk it forms the composite
     * key.
     */
    public final NumberPath<Long> deplmtSk = createNumber("deplmtSk", Long.class);

    public final NumberPath<Long> parmVocabTermSk = createNumber("parmVocabTermSk", Long.class);

    public QDeploymentXParameterId(String variable) {
        super(DeploymentXParameterId.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Rewraps an existing key-typed path, such as a parent's id property, so that these fields
     * resolve under it.
     */
    public QDeploymentXParameterId(Path<? extends DeploymentXParameterId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDeploymentXParameterId(PathMetadata<?> metadata) {
        super(DeploymentXParameterId.class, metadata);
    }

}
