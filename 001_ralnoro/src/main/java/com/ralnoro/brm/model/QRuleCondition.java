/*
 * Typed query paths for RuleCondition rows: expression text, display order, lookup key, audit user
 * and time columns, the list of vocabulary-term links, and a reference back to the owning rule.
 * The constructors chain to the last one, which builds the rule reference only when the PathInits
 * allow it. From the static ruleCondition root the inits are DIRECT, so ruleCondition.rule exists
 * but gets DEFAULT. Its ruleSet and ruleType are therefore null, and reaching them needs a path
 * made with deeper inits.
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
 * QRuleCondition is a Querydsl query type for RuleCondition
 */
@SuppressWarnings("all")
public class QRuleCondition extends EntityPathBase<RuleCondition> {

    private static final long serialVersionUID = -791949293L;

    /**
     * Must stay above the static instance, because that instance's constructor reads it during
     * class initialization.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleCondition ruleCondition = new QRuleCondition("ruleCondition");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QRule rule;

    public final DateTimePath<java.util.Date> ruleCondCreateDttm = createDateTime("ruleCondCreateDttm", java.util.Date.class);

    public final StringPath ruleCondCreateUserNm = createString("ruleCondCreateUserNm");

    public final NumberPath<Long> ruleCondDisplaySeqNo = createNumber("ruleCondDisplaySeqNo", Long.class);

    public final StringPath ruleCondExprTxt = createString("ruleCondExprTxt");

    public final StringPath ruleCondId = createString("ruleCondId");

    public final DateTimePath<java.util.Date> ruleCondModDttm = createDateTime("ruleCondModDttm", java.util.Date.class);

    public final StringPath ruleCondModUserNm = createString("ruleCondModUserNm");

    public final NumberPath<Long> ruleCondSk = createNumber("ruleCondSk", Long.class);

    
    public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);
    
    /**
     * Element paths of this list are QRuleCondXVocabTerm objects, made by the list path when an
     * element is requested.
     */
    public final ListPath<RuleCondXVocabTerm, QRuleCondXVocabTerm> ruleCondXVocabTerms = this.<RuleCondXVocabTerm, QRuleCondXVocabTerm>createList("ruleCondXVocabTerms", RuleCondXVocabTerm.class, QRuleCondXVocabTerm.class);

    public final StringPath sourceSystemCd = createString("sourceSystemCd");

    public QRuleCondition(String variable) {
        this(RuleCondition.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleCondition(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleCondition(PathMetadata<?> metadata, PathInits inits) {
        this(RuleCondition.class, metadata, inits);
    }

    public QRuleCondition(Class<? extends RuleCondition> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null when inits leave rule out; otherwise it carries the sub-inits from inits.get, which
        // is DEFAULT from the root.
        this.rule = inits.isInitialized("rule") ? new QRule(forProperty("rule"), inits.get("rule")) : null;
    }

}
