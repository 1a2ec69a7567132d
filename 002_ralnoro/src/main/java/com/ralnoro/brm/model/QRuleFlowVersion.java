/*
 * Query paths for RuleFlowVersion, which has only scalar properties: flags, major and minor
 * numbers, comment, audit fields and keys. With no reference fields to build, it uses no
 * PathInits. All three constructors pass a type and metadata straight to EntityPathBase.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

public class QRuleFlowVersion extends EntityPathBase<RuleFlowVersion> {

    /**
     * The static instance can come before serialVersionUID because no constructor here reads a
     * static field.
     */
    public static final QRuleFlowVersion ruleFlowVersion = new QRuleFlowVersion("ruleFlowVersion");

    private static final long serialVersionUID = -222943038L;

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> enversHstSk = createNumber("enversHstSk", Long.class);

    public final BooleanPath finalizedFlg = createBoolean("finalizedFlg");

    public final BooleanPath legacyVersionFlg = createBoolean("legacyVersionFlg");

    /**
     * This is a plain number path, not a reference path. Queries can compare it by value but
     * cannot navigate into the rule flow through it.
     */
    public final NumberPath<Long> ruleFlowSk = createNumber("ruleFlowSk", Long.class);

    public final StringPath ruleFlowVersionCommentTxt = createString("ruleFlowVersionCommentTxt");

    public final DateTimePath<java.util.Date> ruleFlowVersionCreateDttm = createDateTime("ruleFlowVersionCreateDttm", java.util.Date.class);

    public final StringPath ruleFlowVersionCreateUserNm = createString("ruleFlowVersionCreateUserNm");

    public final NumberPath<Long> ruleFlowVersionMajor = createNumber("ruleFlowVersionMajor", Long.class);

    public final NumberPath<Long> ruleFlowVersionMinor = createNumber("ruleFlowVersionMinor", Long.class);

    public final NumberPath<Long> ruleFlowVersionSk = createNumber("ruleFlowVersionSk", Long.class);

    public QRuleFlowVersion(String variable) {
        super(RuleFlowVersion.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleFlowVersion(Path<? extends RuleFlowVersion> path) {
        // Both the type and the metadata are taken from the given path. The result addresses the
        // same alias and keeps any subtype that path carries.
        super(path.getType(), path.getMetadata());
    }

    public QRuleFlowVersion(PathMetadata<?> metadata) {
        super(RuleFlowVersion.class, metadata);
    }

}
