/*
 * Describes VocabularyTerm as typed Querydsl paths, so queries can filter and sort on its
 * properties by name and type without hand-written strings. Each field wraps one property name in
 * a path of matching type on this root. Constructors all funnel into the four-argument one, which
 * decides from PathInits whether the nested vocabularyEntity path is built.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

import java.util.Date;

/**
 * QVocabularyTerm is a Querydsl query type for VocabularyTerm
 */
public class QVocabularyTerm extends EntityPathBase<VocabularyTerm> {

    private static final long serialVersionUID = 1340357214L;

    /**
     * Used for root instances: DIRECT builds the direct reference path (vocabularyEntity) but no
     * deeper chains beneath it.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    /**
     * Shared root whose query variable is "vocabularyTerm"; queries that join the same type twice
     * need a second instance with another variable name.
     */
    public static final QVocabularyTerm vocabularyTerm = new QVocabularyTerm("vocabularyTerm");

    /**
     * Gives access to the paths inherited from the base entity, bound to this same root.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> vocabTermCreateDttm = createDateTime("vocabTermCreateDttm", java.util.Date.class);

    public final StringPath vocabTermCreateUserNm = createString("vocabTermCreateUserNm");

    public final StringPath vocabTermDataTypeTxt = createString("vocabTermDataTypeTxt");

    public final StringPath vocabTermDerivatnExprTxt = createString("vocabTermDerivatnExprTxt");

    public final BooleanPath vocabTermDerivedFlg = createBoolean("vocabTermDerivedFlg");

    public final StringPath vocabTermDomainTxt = createString("vocabTermDomainTxt");

    public final StringPath vocabTermDomainTypeTxt = createString("vocabTermDomainTypeTxt");

    public final BooleanPath vocabtermExcludedFromInput = createBoolean("vocabtermExcludedFromInput");

    public final BooleanPath vocabtermExcludedFromOutput = createBoolean("vocabtermExcludedFromOutput");

    public final StringPath vocabTermLongDesc = createString("vocabTermLongDesc");

    public final DateTimePath<java.util.Date> vocabTermModDttm = createDateTime("vocabTermModDttm", java.util.Date.class);

    public final StringPath vocabTermModUserNm = createString("vocabTermModUserNm");

    public final StringPath vocabTermNm = createString("vocabTermNm");

    public final NumberPath<Long> vocabTermParentTermSk = createNumber("vocabTermParentTermSk", Long.class);

    public final StringPath vocabTermParmDefaultValue = createString("vocabTermParmDefaultValue");

    public final BooleanPath vocabTermParmFlg = createBoolean("vocabTermParmFlg");

    public final StringPath vocabTermShortDesc = createString("vocabTermShortDesc");

    public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);

    public final StringPath vocabTermStandExprTxt = createString("vocabTermStandExprTxt");

    /**
     * Null when the PathInits passed in do not initialize "vocabularyEntity", so reaching through
     * it then throws NullPointerException.
     */
    public final QVocabularyEntity vocabularyEntity;

    public QVocabularyTerm(String variable) {
        this(VocabularyTerm.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QVocabularyTerm(PathMetadata<?> metadata) {
        // A root path gets INITS; a path reached through another entity gets DEFAULT instead.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QVocabularyTerm(PathMetadata<?> metadata, PathInits inits) {
        this(VocabularyTerm.class, metadata, inits);
    }

    public QVocabularyTerm(Class<? extends VocabularyTerm> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // The nested path is keyed by property name, and the sub-inits for that name carry on into
        // QVocabularyEntity's own references.
        this.vocabularyEntity = inits.isInitialized("vocabularyEntity") ? new QVocabularyEntity(forProperty("vocabularyEntity"), inits.get("vocabularyEntity")) : null;
    }

}
