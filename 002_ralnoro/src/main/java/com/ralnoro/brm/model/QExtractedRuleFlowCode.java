/*
 * Querydsl entity path for ExtractedRuleFlowCode, with a string code, a link to its rule flow and
 * a composite ID path. As in QExtractedMappedTerm, every constructor ends in the four-argument
 * one. That constructor creates the rule-flow and ID child paths only when the PathInits allow it,
 * and leaves them null otherwise.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QExtractedRuleFlowCode is a Querydsl query type for ExtractedRuleFlowCode
 */
public class QExtractedRuleFlowCode extends EntityPathBase<ExtractedRuleFlowCode> {

    private static final long serialVersionUID = -2129144085L;

    /**
     * DIRECT initializes immediate child paths only, so building this path does not recurse back
     * through the rule flow's code list.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QExtractedRuleFlowCode extractedRuleFlowCode = new QExtractedRuleFlowCode("extractedRuleFlowCode");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath code = createString("code");

    public final QExtractedRuleFlow extractedRuleFlow;

    public final QExtractedCodePKID ID;

    public QExtractedRuleFlowCode(String variable) {
        this(ExtractedRuleFlowCode.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QExtractedRuleFlowCode(PathMetadata<?> metadata) {
        // Root metadata uses the DIRECT inits; metadata for a nested property falls back to
        // DEFAULT.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QExtractedRuleFlowCode(PathMetadata<?> metadata, PathInits inits) {
        this(ExtractedRuleFlowCode.class, metadata, inits);
    }

    public QExtractedRuleFlowCode(Class<? extends ExtractedRuleFlowCode> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Both child paths are built from this path's metadata, so their expressions read as
        // properties of this variable; a null field means the inits excluded it.
        this.extractedRuleFlow = inits.isInitialized("extractedRuleFlow") ? new QExtractedRuleFlow(forProperty("extractedRuleFlow")) : null;
        this.ID = inits.isInitialized("ID") ? new QExtractedCodePKID(forProperty("ID")) : null;
    }

}
