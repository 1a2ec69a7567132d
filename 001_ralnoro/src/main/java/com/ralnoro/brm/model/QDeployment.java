/*
 * Querydsl query type for the Deployment entity: each public field is a typed path used to build
 * predicates, orderings and projections over one Deployment property. The static deployment
 * instance is a ready root variable, and further instances with other names allow self-joins. The
 * one association path, ruleFlow, is built only when the PathInits passed in asks for it.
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
     * DIRECT marks every association as initialized, one level deep, for root variables. So
     * deployment.ruleFlow exists, while a Deployment path reached through another query type does
     * not get it.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QDeployment deployment = new QDeployment("deployment");

    /**
     * Path view of the properties inherited from BaseEntity, bound to this same variable.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final BooleanPath deplmtActiveFlg = createBoolean("deplmtActiveFlg");

    public final StringPath deplmtId = createString("deplmtId");

    public final StringPath deplmtNm = createString("deplmtNm");

    public final StringPath deplmtPackageFileLocTxt = createString("deplmtPackageFileLocTxt");

    public final StringPath deplmtPackageFileTypeTxt = createString("deplmtPackageFileTypeTxt");

    public final NumberPath<Long> deplmtSk = createNumber("deplmtSk", Long.class);

    public final DateTimePath<java.util.Date> deplmtCreateDttm = createDateTime("deplmtCreateDttm", java.util.Date.class);    
    
    public final StringPath deplmtVersionNm = createString("deplmtVersionNm");

    public final QRuleFlow ruleFlow;

    public QDeployment(String variable) {
        this(Deployment.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDeployment(PathMetadata<?> metadata) {
        // A root variable gets INITS. A path reached through a parent gets DEFAULT, which
        // initializes nothing, and this stops mutually referring query types from expanding
        // without end.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QDeployment(PathMetadata<?> metadata, PathInits inits) {
        this(Deployment.class, metadata, inits);
    }

    public QDeployment(Class<? extends Deployment> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null unless the inits name ruleFlow. For example, a Deployment reached as a child path
        // with DEFAULT has no ruleFlow, and dereferencing it throws NullPointerException.
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
    }

}
