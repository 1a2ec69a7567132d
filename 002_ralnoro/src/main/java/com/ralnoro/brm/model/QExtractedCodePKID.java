/*
 * Querydsl path type for the embeddable ExtractedCodePKID. Its two fields are exposed as typed
 * paths, a string and an integer, for building queries. QExtractedRuleFlowCode creates it for its
 * ID property.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QExtractedCodePKID is a Querydsl query type for ExtractedCodePKID
 */
public class QExtractedCodePKID extends BeanPath<ExtractedCodePKID> {

    private static final long serialVersionUID = 640095575L;

    /**
     * Shared root instance using variable name "extractedCodePKID", for queries that need no alias
     * of their own.
     */
    public static final QExtractedCodePKID extractedCodePKID = new QExtractedCodePKID("extractedCodePKID");

    public final StringPath extractRuleFlowFid = createString("extractRuleFlowFid");

    public final NumberPath<Integer> orderNo = createNumber("orderNo", Integer.class);

    public QExtractedCodePKID(String variable) {
        super(ExtractedCodePKID.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps an existing path, reusing its concrete type and metadata, so property paths resolve
     * below that path.
     */
    public QExtractedCodePKID(Path<? extends ExtractedCodePKID> entity) {
        super(entity.getType(), entity.getMetadata());
    }

    public QExtractedCodePKID(PathMetadata<?> metadata) {
        super(ExtractedCodePKID.class, metadata);
    }

}
