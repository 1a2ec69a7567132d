/*
 * Querydsl entity path for ExtractedRuleFlow, exposing its scalar fields and its two child
 * collections as typed paths. The list paths pair each element class with its Q type, so queries
 * can join or use any/all over mapped terms and codes. QExtractedMappedTerm and
 * QExtractedRuleFlowCode build this type through the PathMetadata constructor for their
 * extractedRuleFlow property.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.StringPath;

/**
 * QExtractedRuleFlow is a Querydsl query type for ExtractedRuleFlow
 */
public class QExtractedRuleFlow extends EntityPathBase<ExtractedRuleFlow> {

    private static final long serialVersionUID = -2023697442L;

    public static final QExtractedRuleFlow extractedRuleFlow = new QExtractedRuleFlow("extractedRuleFlow");

    /**
     * Gives access to properties inherited from the base entity under the same variable.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> createDttm = createDateTime("createDttm", java.util.Date.class);

    /**
     * Elements are queried through QExtractedMappedTerm, whose own rule-flow path is what the
     * DIRECT inits stop from recursing.
     */
    public final ListPath<ExtractedMappedTerm, QExtractedMappedTerm> extractedMappedTerms = this.<ExtractedMappedTerm, QExtractedMappedTerm>createList("extractedMappedTerms", ExtractedMappedTerm.class, QExtractedMappedTerm.class);

    /**
     * The property name string, with its capital L in "FLow", must match the entity's property
     * name exactly, or queries on this list fail to resolve.
     */
    public final ListPath<ExtractedRuleFlowCode, QExtractedRuleFlowCode> extractedRuleFLowCodes = this.<ExtractedRuleFlowCode, QExtractedRuleFlowCode>createList("extractedRuleFLowCodes", ExtractedRuleFlowCode.class, QExtractedRuleFlowCode.class);

    public final StringPath extractRuleFlowId = createString("extractRuleFlowId");

    public final StringPath ruleFlowNm = createString("ruleFlowNm");

    /**
     * Mapped as a string path, so comparisons on it are textual rather than numeric.
     */
    public final StringPath version = createString("version");

    public QExtractedRuleFlow(String variable) {
        super(ExtractedRuleFlow.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies the type and metadata of an existing path, letting a subtype or aliased path be
     * treated as this query type.
     */
    public QExtractedRuleFlow(Path<? extends ExtractedRuleFlow> path) {
        super(path.getType(), path.getMetadata());
    }

    public QExtractedRuleFlow(PathMetadata<?> metadata) {
        super(ExtractedRuleFlow.class, metadata);
    }

}
