/*
 * Builds typed query paths for RuleActionXVocabTerm entities, so that queries can refer to its id,
 * its rule action, its vocabulary term and its role code. Every constructor funnels into the
 * four-argument one, which reads a PathInits to decide which association paths to create; any path
 * it does not create stays null.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleActionXVocabTerm is a Querydsl query type for RuleActionXVocabTerm
 */
@SuppressWarnings("all")
public class QRuleActionXVocabTerm extends EntityPathBase<RuleActionXVocabTerm> {

    private static final long serialVersionUID = -292495171L;

    private static final PathInits INITS = PathInits.DIRECT;

    /**
     * Shared root path whose variable name is ruleActionXVocabTerm; it is built with INITS, so
     * each of its association fields is set.
     */
    public static final QRuleActionXVocabTerm ruleActionXVocabTerm = new QRuleActionXVocabTerm("ruleActionXVocabTerm");

    public final QRuleActionXVocabTermId id;

    public final QRuleAction ruleAction;

    public final StringPath vocabTermRoleCd = createString("vocabTermRoleCd");

    public final QVocabularyTerm vocabularyTerm;

    public QRuleActionXVocabTerm(String variable) {
        this(RuleActionXVocabTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleActionXVocabTerm(PathMetadata<?> metadata) {
        // A root path gets INITS, while a path nested under another entity gets PathInits.DEFAULT,
        // so chains of nested paths are not built through every association.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleActionXVocabTerm(PathMetadata<?> metadata, PathInits inits) {
        this(RuleActionXVocabTerm.class, metadata, inits);
    }

    public QRuleActionXVocabTerm(Class<? extends RuleActionXVocabTerm> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // A path exists only when inits marks its property; otherwise the field is null and
        // dereferencing it throws a NullPointerException. The id path receives no inits, whereas
        // ruleAction and vocabularyTerm get their own sub-inits through inits.get.
        this.id = inits.isInitialized("id") ? new QRuleActionXVocabTermId(forProperty("id")) : null;
        this.ruleAction = inits.isInitialized("ruleAction") ? new QRuleAction(forProperty("ruleAction"), inits.get("ruleAction")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
