/*
 * Typed query paths for RuleFlow: its names and descriptions, audit user and timestamp columns,
 * key, and three collections of deployments, nodes and group terms. It holds no single-valued
 * references, so it has no PathInits handling and each constructor passes straight to
 * EntityPathBase.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleFlow is a Querydsl query type for RuleFlow
 */
@SuppressWarnings("all")
public class QRuleFlow extends EntityPathBase<RuleFlow> {

    private static final long serialVersionUID = 1986634550L;

    /**
     * Root instance named ruleFlow; QRuleFlowNode builds the same kind of object through the
     * metadata constructor for its own ruleFlow reference.
     */
    public static final QRuleFlow ruleFlow = new QRuleFlow("ruleFlow");

    public final ListPath<Deployment, QDeployment> deployments = this.<Deployment, QDeployment>createList("deployments", Deployment.class, QDeployment.class);

    public final DateTimePath<java.util.Date> ruleFlowCreateDttm = createDateTime("ruleFlowCreateDttm", java.util.Date.class);

    public final StringPath ruleFlowCreateUserNm = createString("ruleFlowCreateUserNm");

    public final StringPath ruleFlowId = createString("ruleFlowId");

    public final StringPath ruleFlowLongDesc = createString("ruleFlowLongDesc");

    public final DateTimePath<java.util.Date> ruleFlowModDttm = createDateTime("ruleFlowModDttm", java.util.Date.class);

    public final StringPath ruleFlowModUserNm = createString("ruleFlowModUserNm");

    public final StringPath ruleFlowNm = createString("ruleFlowNm");

    /**
     * Each element path of this list is a QRuleFlowNode, whose ruleFlow reference points back to
     * this type.
     */
    public final ListPath<RuleFlowNode, QRuleFlowNode> ruleFlowNodes = this.<RuleFlowNode, QRuleFlowNode>createList("ruleFlowNodes", RuleFlowNode.class, QRuleFlowNode.class);

    public final StringPath ruleFlowShortDesc = createString("ruleFlowShortDesc");

    public final NumberPath<Long> ruleFlowSk = createNumber("ruleFlowSk", Long.class);

    public final ListPath<GroupTerm, QGroupTerm> groupTerms = this.<GroupTerm, QGroupTerm>createList("groupTerms", GroupTerm.class, QGroupTerm.class);

    public QRuleFlow(String variable) {
        super(RuleFlow.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes type and metadata from an existing path, so it can wrap a path to a RuleFlow subclass
     * under that subclass's type.
     */
    public QRuleFlow(Path<? extends RuleFlow> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleFlow(PathMetadata<?> metadata) {
        super(RuleFlow.class, metadata);
    }

}
