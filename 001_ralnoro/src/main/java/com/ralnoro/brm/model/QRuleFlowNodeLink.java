/*
 * Typed query paths for a directed link between two rule flow nodes: the link key, the from and to
 * node keys as plain numbers, and the two nodes as nested query types. The last constructor builds
 * each node reference only when PathInits name it. From the DIRECT root both are built with
 * DEFAULT, so ruleFlowNodeLink.fromRuleFlowNode.ruleFlow is null.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;

/**
 * QRuleFlowNodeLink is a Querydsl query type for RuleFlowNodeLink
 */
@SuppressWarnings("all")
public class QRuleFlowNodeLink extends EntityPathBase<RuleFlowNodeLink> {

    private static final long serialVersionUID = 491614834L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleFlowNodeLink ruleFlowNodeLink = new QRuleFlowNodeLink("ruleFlowNodeLink");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QRuleFlowNode fromRuleFlowNode;

    /**
     * A plain key path beside the fromRuleFlowNode reference, so the key can be compared without
     * going through the nested node path.
     */
    public final NumberPath<Long> fromRuleFlowNodeSk = createNumber("fromRuleFlowNodeSk", Long.class);

    public final NumberPath<Long> ruleFlowNodeLinkSk = createNumber("ruleFlowNodeLinkSk", Long.class);

    public final QRuleFlowNode toRuleFlowNode;

    public final NumberPath<Long> toRuleFlowNodeSk = createNumber("toRuleFlowNodeSk", Long.class);

    public QRuleFlowNodeLink(String variable) {
        this(RuleFlowNodeLink.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowNodeLink(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleFlowNodeLink(PathMetadata<?> metadata, PathInits inits) {
        this(RuleFlowNodeLink.class, metadata, inits);
    }

    public QRuleFlowNodeLink(Class<? extends RuleFlowNodeLink> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.fromRuleFlowNode = inits.isInitialized("fromRuleFlowNode") ? new QRuleFlowNode(forProperty("fromRuleFlowNode"), inits.get("fromRuleFlowNode")) : null;
        // Same type as fromRuleFlowNode but under its own property name, so the two reach
        // different nodes in a query.
        this.toRuleFlowNode = inits.isInitialized("toRuleFlowNode") ? new QRuleFlowNode(forProperty("toRuleFlowNode"), inits.get("toRuleFlowNode")) : null;
    }

}
