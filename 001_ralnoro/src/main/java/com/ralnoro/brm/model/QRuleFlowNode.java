/*
 * Typed query paths for RuleFlowNode: node type, section and content, x and y position, object
 * key, parameter values, output-node term links, links leaving and entering the node, and the
 * owning rule flow. The constructors chain to the last one, which builds the ruleFlow reference
 * only when PathInits include it; that is the only single-valued reference here. Links to and from
 * other nodes are lists of QRuleFlowNodeLink, whose own node references point back to this type.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleFlowNode is a Querydsl query type for RuleFlowNode
 */
@SuppressWarnings("all")
public class QRuleFlowNode extends EntityPathBase<RuleFlowNode> {

    private static final long serialVersionUID = 368982616L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleFlowNode ruleFlowNode = new QRuleFlowNode("ruleFlowNode");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath nodeContentTxt = createString("nodeContentTxt");

    public final NumberPath<Long> nodeObjectSk = createNumber("nodeObjectSk", Long.class);

    public final StringPath nodeTypeCd = createString("nodeTypeCd");

    /**
     * SimplePath rather than NumberPath, so predicates on the coordinates are limited to general
     * ones such as eq, in and isNull, with no lt or between.
     */
    public final SimplePath<Float> nodeXCoordNo = createSimple("nodeXCoordNo", Float.class);

    public final SimplePath<Float> nodeYCoordNo = createSimple("nodeYCoordNo", Float.class);
    
    public final ListPath<VocabularyTerm, QVocabularyTerm> parameterValues = this.<VocabularyTerm, QVocabularyTerm>createList("parameterValues", VocabularyTerm.class, QVocabularyTerm.class);
    
    public final QRuleFlow ruleFlow;

    /**
     * These are two separate lists of the same link type, so a query must name the list for the
     * direction it wants.
     */
    public final ListPath<RuleFlowNodeLink, QRuleFlowNodeLink> ruleFlowNodeLinkFrom = this.<RuleFlowNodeLink, QRuleFlowNodeLink>createList("ruleFlowNodeLinkFrom", RuleFlowNodeLink.class, QRuleFlowNodeLink.class);

    public final ListPath<RuleFlowNodeLink, QRuleFlowNodeLink> ruleFlowNodeLinkTo = this.<RuleFlowNodeLink, QRuleFlowNodeLink>createList("ruleFlowNodeLinkTo", RuleFlowNodeLink.class, QRuleFlowNodeLink.class);

    public final NumberPath<Long> ruleFlowNodeSk = createNumber("ruleFlowNodeSk", Long.class);

    public final ListPath<RuleFlowOutNodeXTerm, QRuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = this.<RuleFlowOutNodeXTerm, QRuleFlowOutNodeXTerm>createList("ruleFlowOutNodeXTerms", RuleFlowOutNodeXTerm.class, QRuleFlowOutNodeXTerm.class);

    public final NumberPath<Long> ruleFlowSk = createNumber("ruleFlowSk", Long.class);

    public final StringPath nodeSectionCd = createString("nodeSectionCd");
    
    public QRuleFlowNode(String variable) {
        this(RuleFlowNode.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowNode(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleFlowNode(PathMetadata<?> metadata, PathInits inits) {
        this(RuleFlowNode.class, metadata, inits);
    }

    public QRuleFlowNode(Class<? extends RuleFlowNode> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // QRuleFlow takes no PathInits, so none are passed, and the flow's lists are usable
        // whenever this reference is built.
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
    }

}
