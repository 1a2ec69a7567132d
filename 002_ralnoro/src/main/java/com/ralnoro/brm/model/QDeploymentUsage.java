/*
 * Querydsl query type for DeploymentUsage, which records whether a deployment is in use, and by
 * which job, system and start time. The deployment path is created only when the PathInits name
 * it. It is handed the child inits for that property, so nesting depth follows the inits and not a
 * fixed rule.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QDeploymentUsage extends EntityPathBase<DeploymentUsage> {

    private static final long serialVersionUID = -1303105680L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QDeploymentUsage deploymentUsage = new QDeploymentUsage("deploymentUsage");

    public final QBaseEntity _super = new QBaseEntity(this);

    /**
     * Raw key column of the used deployment, usable in predicates without the join that the
     * deployment path implies.
     */
    public final NumberPath<Long> deplmtSk = createNumber("deplmtSk", Long.class);

    public final NumberPath<Long> deplmtUsageSk = createNumber("deplmtUsageSk", Long.class);

    public final QDeployment deployment;

    /**
     * Combine with inUseStartDttm to find current usages, for example inUseFlg.isTrue() with a
     * date bound.
     */
    public final BooleanPath inUseFlg = createBoolean("inUseFlg");

    public final StringPath inUseJobId = createString("inUseJobId");

    public final StringPath inUseJobNm = createString("inUseJobNm");

    public final DateTimePath<java.util.Date> inUseStartDttm = createDateTime("inUseStartDttm", java.util.Date.class);

    public final StringPath inUseSystemId = createString("inUseSystemId");

    public QDeploymentUsage(String variable) {
        this(DeploymentUsage.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDeploymentUsage(PathMetadata<?> metadata) {
        // Root variables receive DIRECT, while child paths receive DEFAULT, leaving deployment
        // null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QDeploymentUsage(PathMetadata<?> metadata, PathInits inits) {
        this(DeploymentUsage.class, metadata, inits);
    }

    public QDeploymentUsage(Class<? extends DeploymentUsage> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // With DIRECT, inits.get("deployment") yields DEFAULT, so deploymentUsage.deployment
        // exists but its ruleFlow is null. Supply inits naming deployment.ruleFlow to go deeper.
        this.deployment = inits.isInitialized("deployment") ? new QDeployment(forProperty("deployment"), inits.get("deployment")) : null;
    }

}
