package com.ralnoro.brm.model;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleCondXVocabTerm is a Querydsl query type for RuleCondXVocabTerm
 */
public class QRuleCondXVocabTerm extends EntityPathBase<RuleCondXVocabTerm> {

    private static final long serialVersionUID = 1366736041L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRuleCondXVocabTerm ruleCondXVocabTerm = new QRuleCondXVocabTerm("ruleCondXVocabTerm");

    /**
     * Null unless the inits include "id"; built from the property path alone.
     */
    public final QRuleCondXVocabTermId id;

    /**
     * Set for a root variable under DIRECT2 and built with inits.get("ruleCondition"), so its own
     * references are set one level further.
     */
    public final QRuleCondition ruleCondition;

    public final StringPath vocabTermRoleCd = createString("vocabTermRoleCd");

    public final QVocabularyTerm vocabularyTerm;

    public QRuleCondXVocabTerm(String variable) {
        this(RuleCondXVocabTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleCondXVocabTerm(Path<? extends RuleCondXVocabTerm> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRuleCondXVocabTerm(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRuleCondXVocabTerm(PathMetadata metadata, PathInits inits) {
        this(RuleCondXVocabTerm.class, metadata, inits);
    }

    public QRuleCondXVocabTerm(Class<? extends RuleCondXVocabTerm> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Only the two associations pass their share of inits on; the id path gets none.
        this.id = inits.isInitialized("id") ? new QRuleCondXVocabTermId(forProperty("id")) : null;
        this.ruleCondition = inits.isInitialized("ruleCondition") ? new QRuleCondition(forProperty("ruleCondition"), inits.get("ruleCondition")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
