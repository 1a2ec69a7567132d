/*
 * Query paths for RuleFlowNodeLink. The entity joins two nodes through the fromRuleFlowNode and
 * toRuleFlowNode references, and carries key and audit properties. Constructors follow the same
 * chain as the other path classes here: a PathInits is chosen first, and the last constructor
 * decides which node paths are built.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QRuleFlowNodeLink extends EntityPathBase<RuleFlowNodeLink> {

    private static final long serialVersionUID = 491614834L;

    /**
     * This stays ahead of the static instance for the same static-initialisation-order reason.
     * DIRECT lets a root link build both node paths.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleFlowNodeLink ruleFlowNodeLink = new QRuleFlowNodeLink("ruleFlowNodeLink");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QRuleFlowNode fromRuleFlowNode;

    public final DateTimePath<java.util.Date> ruleFlowNodeLinkCreateDttm = createDateTime("ruleFlowNodeLinkCreateDttm", java.util.Date.class);

    public final StringPath ruleFlowNodeLinkCreateUserNm = createString("ruleFlowNodeLinkCreateUserNm");

    public final NumberPath<Long> ruleFlowNodeLinkSk = createNumber("ruleFlowNodeLinkSk", Long.class);

    public final QRuleFlowNode toRuleFlowNode;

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
        // Each node path receives the inits nested under its own property name, not the parent's.
        // That lets depth be set per property, for example deeper on fromRuleFlowNode than on
        // toRuleFlowNode.
        this.fromRuleFlowNode = inits.isInitialized("fromRuleFlowNode") ? new QRuleFlowNode(forProperty("fromRuleFlowNode"), inits.get("fromRuleFlowNode")) : null;
        this.toRuleFlowNode = inits.isInitialized("toRuleFlowNode") ? new QRuleFlowNode(forProperty("toRuleFlowNode"), inits.get("toRuleFlowNode")) : null;
    }

}
