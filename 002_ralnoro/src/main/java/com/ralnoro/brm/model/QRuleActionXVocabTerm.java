package com.ralnoro.brm.model;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleActionXVocabTerm is a Querydsl query type for RuleActionXVocabTerm
 */
public class QRuleActionXVocabTerm extends EntityPathBase<RuleActionXVocabTerm> {

    private static final long serialVersionUID = -292495171L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRuleActionXVocabTerm ruleActionXVocabTerm = new QRuleActionXVocabTerm("ruleActionXVocabTerm");

    /**
     * Null unless inits include "id"; id.ruleActionSk and id.vocabTermSk compare key columns
     * without going through ruleAction or vocabularyTerm.
     */
    public final QRuleActionXVocabTermId id;

    public final QRuleAction ruleAction;

    public final StringPath vocabTermRoleCd = createString("vocabTermRoleCd");

    public final QVocabularyTerm vocabularyTerm;

    public QRuleActionXVocabTerm(String variable) {
        this(RuleActionXVocabTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleActionXVocabTerm(Path<? extends RuleActionXVocabTerm> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRuleActionXVocabTerm(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRuleActionXVocabTerm(PathMetadata metadata, PathInits inits) {
        this(RuleActionXVocabTerm.class, metadata, inits);
    }

    public QRuleActionXVocabTerm(Class<? extends RuleActionXVocabTerm> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The key path holds only scalar properties, so it is built without inits.
        this.id = inits.isInitialized("id") ? new QRuleActionXVocabTermId(forProperty("id")) : null;
        // Both associations receive their share of the inits, so from a root variable their own
        // references are set one level further.
        this.ruleAction = inits.isInitialized("ruleAction") ? new QRuleAction(forProperty("ruleAction"), inits.get("ruleAction")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
