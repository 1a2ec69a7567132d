/*
 * Querydsl query type for the RuleSetVersion entity, giving one typed path per mapped property so
 * queries can name fields without strings. Every constructor chains to the four-argument one. That
 * constructor builds the nested ruleSet and vocabulary paths only when the PathInits passed in
 * marks them as initialized. The static ruleSetVersion instance is a ready-made root variable for
 * queries.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QRuleSetVersion extends EntityPathBase<RuleSetVersion> {

    private static final long serialVersionUID = 1180541470L;

    /**
     * DIRECT initializes only the direct associations of a root path (ruleSet and vocabulary
     * here), not the associations beneath them.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleSetVersion ruleSetVersion = new QRuleSetVersion("ruleSetVersion");

    /**
     * Paths for the properties inherited from the base entity, bound to this same path so they
     * resolve against the same query variable.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final BooleanPath finalizedFlg = createBoolean("finalizedFlg");

    public final ListPath<Rule, QRule> rules = this.<Rule, QRule>createList("rules", Rule.class, QRule.class);

    public final QRuleSet ruleSet;

    public final StringPath ruleSetVersionCommentTxt = createString("ruleSetVersionCommentTxt");

    public final DateTimePath<java.util.Date> ruleSetVersionCreateDttm = createDateTime("ruleSetVersionCreateDttm", java.util.Date.class);

    public final StringPath ruleSetVersionCreateUserNm = createString("ruleSetVersionCreateUserNm");

    public final NumberPath<Long> rulesetVersionMajor = createNumber("rulesetVersionMajor", Long.class);

    public final NumberPath<Long> rulesetVersionMinor = createNumber("rulesetVersionMinor", Long.class);

    public final DateTimePath<java.util.Date> ruleSetVersionModDttm = createDateTime("ruleSetVersionModDttm", java.util.Date.class);

    public final StringPath ruleSetVersionModUserNm = createString("ruleSetVersionModUserNm");

    public final NumberPath<Long> ruleSetVersionSk = createNumber("ruleSetVersionSk", Long.class);

    public final QVocabulary vocabulary;

    public QRuleSetVersion(String variable) {
        this(RuleSetVersion.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleSetVersion(PathMetadata<?> metadata) {
        // A root path gets DIRECT inits; a path reached through another entity's property gets
        // DEFAULT instead.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleSetVersion(PathMetadata<?> metadata, PathInits inits) {
        this(RuleSetVersion.class, metadata, inits);
    }

    public QRuleSetVersion(Class<? extends RuleSetVersion> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // When inits does not mark ruleSet, this field stays null and any path taken through it
        // fails with a NullPointerException. ruleSet receives its own nested inits, so deeper
        // levels follow the caller's PathInits; vocabulary is built without nested inits.
        this.ruleSet = inits.isInitialized("ruleSet") ? new QRuleSet(forProperty("ruleSet"), inits.get("ruleSet")) : null;
        this.vocabulary = inits.isInitialized("vocabulary") ? new QVocabulary(forProperty("vocabulary")) : null;
    }

}
