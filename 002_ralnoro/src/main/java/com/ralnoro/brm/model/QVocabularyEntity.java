package com.ralnoro.brm.model;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QVocabularyEntity is a Querydsl query type for VocabularyEntity
 */
public class QVocabularyEntity extends EntityPathBase<VocabularyEntity> {

    private static final long serialVersionUID = -827972267L;

    /**
     * Root variables built here get two levels of relation paths; nested ones get fewer, chosen by
     * metadata depth.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QVocabularyEntity vocabularyEntity = new QVocabularyEntity("vocabularyEntity");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> vocabEntityCreateDttm = createDateTime("vocabEntityCreateDttm", java.util.Date.class);

    public final StringPath vocabEntityCreateUserNm = createString("vocabEntityCreateUserNm");

    public final StringPath vocabEntityLongDesc = createString("vocabEntityLongDesc");

    public final DateTimePath<java.util.Date> vocabEntityModDttm = createDateTime("vocabEntityModDttm", java.util.Date.class);

    public final StringPath vocabEntityModUserNm = createString("vocabEntityModUserNm");

    public final StringPath vocabEntityNm = createString("vocabEntityNm");

    public final StringPath vocabEntityShortDesc = createString("vocabEntityShortDesc");

    public final NumberPath<Long> vocabEntitySk = createNumber("vocabEntitySk", Long.class);

    public final QVocabulary vocabulary;

    /**
     * Terms point back to their entity; element paths are built only on navigation, so this
     * back-reference does not recurse during construction.
     */
    public final ListPath<VocabularyTerm, QVocabularyTerm> vocabularyTerms = this.<VocabularyTerm, QVocabularyTerm>createList("vocabularyTerms", VocabularyTerm.class, QVocabularyTerm.class, PathInits.DIRECT2);

    public QVocabularyEntity(String variable) {
        this(VocabularyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QVocabularyEntity(Path<? extends VocabularyEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    /**
     * Used when this path is a property of another path; the inits come from that nesting depth.
     */
    public QVocabularyEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QVocabularyEntity(PathMetadata metadata, PathInits inits) {
        this(VocabularyEntity.class, metadata, inits);
    }

    public QVocabularyEntity(Class<? extends VocabularyEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null when the inits exclude "vocabulary", for example on a path nested too deeply; check
        // before dereferencing.
        this.vocabulary = inits.isInitialized("vocabulary") ? new QVocabulary(forProperty("vocabulary")) : null;
    }

}
