/*
 * Typed query paths for Rule entities, used to build Querydsl predicates and orderings over the
 * rule's scalar columns, its lists of conditions and actions, and its rule set and rule type
 * references. Scalar paths are created as field initializers from property names. The two
 * single-valued references are built in the last constructor, and only when the PathInits passed
 * in allow it. Every other constructor leads into that one. A root made from a variable name
 * starts with DIRECT, so references one step away are built while theirs stay null.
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
 * QRule is a Querydsl query type for Rule
 */
public class QRule extends EntityPathBase<Rule> {

    private static final long serialVersionUID = -1743035928L;

    /**
     * Declared above the static rule instance because static fields initialize in text order and
     * the constructor reads INITS; declared later, it would still be null when that instance is
     * built.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRule rule = new QRule("rule");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final ListPath<RuleAction, QRuleAction> ruleActions = this.<RuleAction, QRuleAction>createList("ruleActions", RuleAction.class, QRuleAction.class);

    public final ListPath<RuleCondition, QRuleCondition> ruleConditions = this.<RuleCondition, QRuleCondition>createList("ruleConditions", RuleCondition.class, QRuleCondition.class);

    public final DateTimePath<java.util.Date> ruleCreateDttm = createDateTime("ruleCreateDttm", java.util.Date.class);

    public final StringPath ruleCreateUserNm = createString("ruleCreateUserNm");

    public final NumberPath<Long> ruleDesignSeqNo = createNumber("ruleDesignSeqNo", Long.class);

    public final NumberPath<Long> ruleExecutionSeqNo = createNumber("ruleExecutionSeqNo", Long.class);

    public final StringPath ruleId = createString("ruleId");

    public final StringPath ruleLongDesc = createString("ruleLongDesc");

    public final DateTimePath<java.util.Date> ruleModDttm = createDateTime("ruleModDttm", java.util.Date.class);

    public final StringPath ruleModUserNm = createString("ruleModUserNm");

    public final StringPath ruleNm = createString("ruleNm");

    public final QRuleSet ruleSet;

    public final StringPath ruleShortDesc = createString("ruleShortDesc");

    public final NumberPath<Long> ruleSk = createNumber("ruleSk", Long.class);

    public final QRuleType ruleType;

    public final NumberPath<Long> ruleTypeSk = createNumber("ruleTypeSk", Long.class);

    public final StringPath sourceSystemCd = createString("sourceSystemCd");

    public final StringPath conditionalName = createString("conditionalName");

    public QRule(String variable) {
        this(Rule.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRule(PathMetadata<?> metadata) {
        // A property path given without explicit inits gets DEFAULT, which initializes nothing, so
        // neither reference below is built on such a path.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRule(PathMetadata<?> metadata, PathInits inits) {
        this(Rule.class, metadata, inits);
    }

    public QRule(Class<? extends Rule> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null unless inits covers ruleSet. The sub-inits from inits.get decide how deep QRuleSet
        // may go: from the root's DIRECT, the rule set receives DEFAULT.
        this.ruleSet = inits.isInitialized("ruleSet") ? new QRuleSet(forProperty("ruleSet"), inits.get("ruleSet")) : null;
        this.ruleType = inits.isInitialized("ruleType") ? new QRuleType(forProperty("ruleType")) : null;
    }

}
