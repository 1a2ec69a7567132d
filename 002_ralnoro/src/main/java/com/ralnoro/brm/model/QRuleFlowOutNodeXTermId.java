package com.ralnoro.brm.model;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Key bean path holding only the node and term key numbers. No inits apply, so each constructor
 * passes straight to BeanPath.
 */
public class QRuleFlowOutNodeXTermId extends BeanPath<RuleFlowOutNodeXTermId> {

    /**
     * Changing this value breaks deserialization of instances serialized with the old one.
     */
    private static final long serialVersionUID = 1505996165;

    public static final QRuleFlowOutNodeXTermId ruleFlowOutNodeXTermId = new QRuleFlowOutNodeXTermId("ruleFlowOutNodeXTermId");

    public final NumberPath<Long> ruleFlowNodeSk = createNumber("ruleFlowNodeSk", Long.class);

    public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);

    public QRuleFlowOutNodeXTermId(String variable) {
        super(RuleFlowOutNodeXTermId.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleFlowOutNodeXTermId(Path<? extends RuleFlowOutNodeXTermId> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleFlowOutNodeXTermId(PathMetadata metadata) {
        super(RuleFlowOutNodeXTermId.class, metadata);
    }

}
