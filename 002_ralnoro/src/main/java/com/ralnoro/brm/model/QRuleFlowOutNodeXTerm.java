package com.ralnoro.brm.model;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;

/**
 * Join entity between a flow node and a vocabulary term, addressed through a composite id path.
 */
public class QRuleFlowOutNodeXTerm extends EntityPathBase<RuleFlowOutNodeXTerm> {

    private static final long serialVersionUID = -1911279926;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRuleFlowOutNodeXTerm ruleFlowOutNodeXTerm = new QRuleFlowOutNodeXTerm("ruleFlowOutNodeXTerm");

    /**
     * Component path built without inits. Its key paths ruleFlowNodeSk and vocabTermSk can be
     * compared without going through the two references.
     */
    public final QRuleFlowOutNodeXTermId id;

    public final QRuleFlowNode ruleFlowNode;

    public final QVocabularyTerm vocabularyTerm;

    public QRuleFlowOutNodeXTerm(String variable) {
        this(RuleFlowOutNodeXTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowOutNodeXTerm(Path<? extends RuleFlowOutNodeXTerm> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRuleFlowOutNodeXTerm(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRuleFlowOutNodeXTerm(PathMetadata metadata, PathInits inits) {
        this(RuleFlowOutNodeXTerm.class, metadata, inits);
    }

    public QRuleFlowOutNodeXTerm(Class<? extends RuleFlowOutNodeXTerm> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The three references are independent, so their order here does not matter.
        this.id = inits.isInitialized("id") ? new QRuleFlowOutNodeXTermId(forProperty("id")) : null;
        this.ruleFlowNode = inits.isInitialized("ruleFlowNode") ? new QRuleFlowNode(forProperty("ruleFlowNode"), inits.get("ruleFlowNode")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
