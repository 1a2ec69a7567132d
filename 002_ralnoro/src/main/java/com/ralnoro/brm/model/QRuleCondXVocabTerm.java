/*
 * Gives RuleCondXVocabTerm entities typed query paths for the id, the rule condition, the
 * vocabulary term and the role code. Each constructor chains down to the four-argument one, where
 * a PathInits value decides which association paths are built; any path left unbuilt stays null.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleCondXVocabTerm is a Querydsl query type for RuleCondXVocabTerm
 */
@SuppressWarnings("all")
public class QRuleCondXVocabTerm extends EntityPathBase<RuleCondXVocabTerm> {

    private static final long serialVersionUID = 1366736041L;

    private static final PathInits INITS = PathInits.DIRECT;

    /**
     * Ready-made root path named ruleCondXVocabTerm; because it uses INITS, its id, ruleCondition
     * and vocabularyTerm fields are all present.
     */
    public static final QRuleCondXVocabTerm ruleCondXVocabTerm = new QRuleCondXVocabTerm("ruleCondXVocabTerm");

    public final QRuleCondXVocabTermId id;

    public final QRuleCondition ruleCondition;

    public final StringPath vocabTermRoleCd = createString("vocabTermRoleCd");

    public final QVocabularyTerm vocabularyTerm;

    public QRuleCondXVocabTerm(String variable) {
        this(RuleCondXVocabTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleCondXVocabTerm(PathMetadata<?> metadata) {
        // Root metadata selects INITS, and nested metadata selects PathInits.DEFAULT, which stops
        // nested paths from being built through every association level.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleCondXVocabTerm(PathMetadata<?> metadata, PathInits inits) {
        this(RuleCondXVocabTerm.class, metadata, inits);
    }

    public QRuleCondXVocabTerm(Class<? extends RuleCondXVocabTerm> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // The role-code string path always exists, but these three fields are set only when inits
        // includes their property; otherwise they remain null. The ruleCondition and
        // vocabularyTerm paths receive their nested inits through inits.get.
        this.id = inits.isInitialized("id") ? new QRuleCondXVocabTermId(forProperty("id")) : null;
        this.ruleCondition = inits.isInitialized("ruleCondition") ? new QRuleCondition(forProperty("ruleCondition"), inits.get("ruleCondition")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
