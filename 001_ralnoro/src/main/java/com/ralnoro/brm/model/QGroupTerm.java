/*
 * Querydsl query type for GroupTerm, pairing a rule flow with a vocabulary term, plus an order
 * number and audit columns. The ruleFlow and vocabularyTerm paths are created only when the
 * PathInits passed in name them. The static root instance uses DIRECT, so groupTerm.ruleFlow and
 * groupTerm.vocabularyTerm are both available one level deep.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QGroupTerm extends EntityPathBase<GroupTerm> {

    private static final long serialVersionUID = 368882176L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QGroupTerm groupTerm = new QGroupTerm("groupTerm");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> groupTermSk = createNumber("groupTermSk", Long.class);

    /**
     * A NumberPath, so it supports ordering and range comparisons in queries, for example
     * orderBy(groupTerm.termOrderNo.asc()).
     */
    public final NumberPath<Long> termOrderNo = createNumber("termOrderNo", Long.class);

    public final QRuleFlow ruleFlow;

    public final QVocabularyTerm vocabularyTerm;

    public final DateTimePath<java.util.Date> createDate = createDateTime("createDate", java.util.Date.class);

    public final StringPath createUserName = createString("createUserName");

    public final DateTimePath<java.util.Date> modDate = createDateTime("modDate", java.util.Date.class);

    public final StringPath modUserName = createString("modUserName");

    public QGroupTerm(String variable) {
        this(GroupTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QGroupTerm(PathMetadata<?> metadata) {
        // DEFAULT for child paths leaves both association fields null; only a root variable gets
        // them through INITS.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QGroupTerm(PathMetadata<?> metadata, PathInits inits) {
        this(GroupTerm.class, metadata, inits);
    }

    public QGroupTerm(Class<? extends GroupTerm> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built from property metadata alone, the nested path is not a root and so picks DEFAULT
        // itself, which leaves its own associations unbuilt.
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
        // Null under DEFAULT inits, just like ruleFlow; code reaching a GroupTerm through another
        // path must create its own QVocabularyTerm instead.
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm")) : null;
    }

}
