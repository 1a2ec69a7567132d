/*
 * Querydsl query type for the Deployment entity: each public field is a typed path naming one
 * entity property, used to build type-checked predicates and orderings. The static deployment
 * instance is the default root, and every constructor funnels into the four-argument one. That
 * constructor uses PathInits to decide whether the ruleFlow and ruleFlowVersion child paths exist.
 * Roots get DIRECT inits, so those children are built; paths reached through another entity get
 * DEFAULT, which leaves them null.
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

public class QDeployment extends EntityPathBase<Deployment> {

    private static final long serialVersionUID = 985638065L;

    /**
     * DIRECT initializes every direct entity-valued property one level deep, which is why
     * deployment.ruleFlow is not null.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QDeployment deployment = new QDeployment("deployment");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final BooleanPath deplmtActiveFlg = createBoolean("deplmtActiveFlg");

    public final DateTimePath<java.util.Date> deplmtCreateDttm = createDateTime("deplmtCreateDttm", java.util.Date.class);

    public final StringPath deplmtNm = createString("deplmtNm");

    public final StringPath deplmtPackageFileLocTxt = createString("deplmtPackageFileLocTxt");

    public final StringPath deplmtPackageFileTypeTxt = createString("deplmtPackageFileTypeTxt");

    public final NumberPath<Long> deplmtSk = createNumber("deplmtSk", Long.class);

    public final StringPath deplmtUserName = createString("deplmtUserName");

    public final StringPath deplmtVersionNm = createString("deplmtVersionNm");

    public final QRuleFlow ruleFlow;

    public final QRuleFlowVersion ruleFlowVersion;

    public QDeployment(String variable) {
        this(Deployment.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDeployment(PathMetadata<?> metadata) {
        // Only a root variable gets INITS; a nested path uses DEFAULT, so its ruleFlow and
        // ruleFlowVersion are left null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QDeployment(PathMetadata<?> metadata, PathInits inits) {
        this(Deployment.class, metadata, inits);
    }

    public QDeployment(Class<? extends Deployment> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
        this.ruleFlowVersion = inits.isInitialized("ruleFlowVersion") ? new QRuleFlowVersion(forProperty("ruleFlowVersion")) : null;
    }

}
