/*
 * Query paths for RuleSet entities, covering name, descriptions, audit fields, the list of
 * versions and the vocabulary reference. The string and metadata constructors choose a PathInits
 * and delegate to the last constructor. That constructor creates the vocabulary path only when the
 * inits name it.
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

public class QRuleSet extends EntityPathBase<RuleSet> {

    private static final long serialVersionUID = -628639398L;

    /**
     * This must stay above the static instance, whose constructor reads it during static
     * initialisation.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleSet ruleSet = new QRuleSet("ruleSet");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> ruleSetCreateDttm = createDateTime("ruleSetCreateDttm", java.util.Date.class);

    public final StringPath ruleSetCreateUserNm = createString("ruleSetCreateUserNm");

    public final DateTimePath<java.util.Date> ruleSetModDttm = createDateTime("ruleSetModDttm", java.util.Date.class);

    public final StringPath ruleSetModUserNm = createString("ruleSetModUserNm");

    public final StringPath ruleSetNm = createString("ruleSetNm");

    public final NumberPath<Long> ruleSetSk = createNumber("ruleSetSk", Long.class);

    public final StringPath ruleSetVersionLongDesc = createString("ruleSetVersionLongDesc");

    /**
     * Elements are typed as QRuleSetVersion, so queries can filter or join on a set's versions.
     */
    public final ListPath<RuleSetVersion, QRuleSetVersion> ruleSetVersions = this.<RuleSetVersion, QRuleSetVersion>createList("ruleSetVersions", RuleSetVersion.class, QRuleSetVersion.class);

    public final StringPath ruleSetVersionShortDesc = createString("ruleSetVersionShortDesc");

    public final QVocabulary vocabulary;

    public QRuleSet(String variable) {
        this(RuleSet.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleSet(PathMetadata<?> metadata) {
        // A root path gets INITS and a vocabulary path. Any non-root path gets DEFAULT, which
        // leaves vocabulary null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleSet(PathMetadata<?> metadata, PathInits inits) {
        this(RuleSet.class, metadata, inits);
    }

    public QRuleSet(Class<? extends RuleSet> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // QVocabulary gets only metadata. Its shown constructors have no reference fields, so
        // nothing further needs initialising.
        this.vocabulary = inits.isInitialized("vocabulary") ? new QVocabulary(forProperty("vocabulary")) : null;
    }

}
