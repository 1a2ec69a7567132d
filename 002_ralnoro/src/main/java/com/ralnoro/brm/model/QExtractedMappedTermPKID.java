/*
 * Querydsl path type for the embeddable ExtractedMappedTermPKID. Its three string fields
 * (dataSetId, extractRuleFlowId and termNm) are exposed as typed paths. QExtractedMappedTerm
 * creates it for its ID property, so queries can filter on single parts of the composite key.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.StringPath;

/**
 * QExtractedMappedTermPKID is a Querydsl query type for ExtractedMappedTermPKID
 */
public class QExtractedMappedTermPKID extends BeanPath<ExtractedMappedTermPKID> {

    private static final long serialVersionUID = -1452927831L;

    /**
     * Shared root instance named "extractedMappedTermPKID" for queries that use no custom alias.
     */
    public static final QExtractedMappedTermPKID extractedMappedTermPKID = new QExtractedMappedTermPKID("extractedMappedTermPKID");

    public final StringPath dataSetId = createString("dataSetId");

    public final StringPath extractRuleFlowId = createString("extractRuleFlowId");

    public final StringPath termNm = createString("termNm");

    public QExtractedMappedTermPKID(String variable) {
        super(ExtractedMappedTermPKID.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses another path's type and metadata, so these paths hang below that path.
     */
    public QExtractedMappedTermPKID(Path<? extends ExtractedMappedTermPKID> entity) {
        super(entity.getType(), entity.getMetadata());
    }

    public QExtractedMappedTermPKID(PathMetadata<?> metadata) {
        super(ExtractedMappedTermPKID.class, metadata);
    }

}
