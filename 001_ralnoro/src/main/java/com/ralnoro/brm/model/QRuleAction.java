/*
 * Typed query paths for RuleAction rows: columns such as the expression text, display order and
 * lookup key, the list of vocabulary-term links, and a reference back to the owning rule. The
 * constructors chain to the last one, which builds the rule reference only when the PathInits
 * allow it. From the static ruleAction root the inits are DIRECT, so ruleAction.rule exists but is
 * itself built with DEFAULT. That leaves ruleAction.rule.ruleSet and ruleAction.rule.ruleType
 * null, and going further needs a path created with deeper inits.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleAction is a Querydsl query type for RuleAction
 */
@SuppressWarnings("all")
public class QRuleAction extends EntityPathBase<RuleAction> {

    private static final long serialVersionUID = 2039004734L;

    /**
     * Declared before the static instance so that it is already set when that instance's
     * constructor reads it.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleAction ruleAction = new QRuleAction("ruleAction");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QRule rule;

    public final DateTimePath<java.util.Date> ruleActionCreateDttm = createDateTime("ruleActionCreateDttm", java.util.Date.class);

    public final StringPath ruleActionCreateUserNm = createString("ruleActionCreateUserNm");

    public final NumberPath<Long> ruleActionDisplaySeqNo = createNumber("ruleActionDisplaySeqNo", Long.class);

    public final StringPath ruleActionExprTxt = createString("ruleActionExprTxt");

    public final StringPath ruleActionId = createString("ruleActionId");

    public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);
    
    public final DateTimePath<java.util.Date> ruleActionModDttm = createDateTime("ruleActionModDttm", java.util.Date.class);

    public final StringPath ruleActionModUserNm = createString("ruleActionModUserNm");

    public final NumberPath<Long> ruleActionSk = createNumber("ruleActionSk", Long.class);

    /**
     * Element paths of this list are QRuleActionXVocabTerm objects, created by the list path when
     * an element is asked for.
     */
    public final ListPath<RuleActionXVocabTerm, QRuleActionXVocabTerm> ruleActionXVocabTerms = this.<RuleActionXVocabTerm, QRuleActionXVocabTerm>createList("ruleActionXVocabTerms", RuleActionXVocabTerm.class, QRuleActionXVocabTerm.class);

    public final StringPath sourceSystemCd = createString("sourceSystemCd");

    public QRuleAction(String variable) {
        this(RuleAction.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleAction(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleAction(PathMetadata<?> metadata, PathInits inits) {
        this(RuleAction.class, metadata, inits);
    }

    public QRuleAction(Class<? extends RuleAction> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built from forProperty, so conditions written through it address the rule of this
        // action; it is null when inits leave rule out.
        this.rule = inits.isInitialized("rule") ? new QRule(forProperty("rule"), inits.get("rule")) : null;
    }

}
