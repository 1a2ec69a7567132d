/*
 * Querydsl entity path for ExtractedMappedTerm, used to build type-checked queries against that
 * entity. The public constructors all delegate to the last one. That constructor builds the nested
 * rule-flow and composite-ID paths only when the given PathInits selects them; otherwise those
 * fields are null. The _super field reaches properties declared on the base entity.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QExtractedMappedTerm is a Querydsl query type for ExtractedMappedTerm
 */
public class QExtractedMappedTerm extends EntityPathBase<ExtractedMappedTerm> {

    private static final long serialVersionUID = -242895405L;

    /**
     * DIRECT builds only this entity's immediate child paths, stopping the recursion between
     * mapped terms and rule flows, which refer to each other.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QExtractedMappedTerm extractedMappedTerm = new QExtractedMappedTerm("extractedMappedTerm");

    /**
     * Path view of the inherited base-entity properties for the same variable.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final QExtractedRuleFlow extractedRuleFlow;

    public final QExtractedMappedTermPKID ID;

    public final StringPath typeCd = createString("typeCd");

    public QExtractedMappedTerm(String variable) {
        this(ExtractedMappedTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QExtractedMappedTerm(PathMetadata<?> metadata) {
        // A root variable gets the DIRECT inits. A path nested under another entity gets DEFAULT,
        // whose handling of nested paths depends on Querydsl.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QExtractedMappedTerm(PathMetadata<?> metadata, PathInits inits) {
        this(ExtractedMappedTerm.class, metadata, inits);
    }

    public QExtractedMappedTerm(Class<? extends ExtractedMappedTerm> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // When not selected the field stays null, and dereferencing extractedRuleFlow or ID from
        // it throws a NullPointerException.
        this.extractedRuleFlow = inits.isInitialized("extractedRuleFlow") ? new QExtractedRuleFlow(forProperty("extractedRuleFlow")) : null;
        this.ID = inits.isInitialized("ID") ? new QExtractedMappedTermPKID(forProperty("ID")) : null;
    }

}
