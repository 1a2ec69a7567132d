/*
 * Query paths for Vocabulary, covering name, descriptions, audit fields, key and a list of
 * vocabulary entities. With no single-valued references, it needs no PathInits. Each constructor
 * passes a type and metadata straight to EntityPathBase.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

public class QVocabulary extends EntityPathBase<Vocabulary> {

    /**
     * This root instance has the alias vocabulary. QRuleSet's vocabulary reference creates its own
     * QVocabulary instead of using this one.
     */
    public static final QVocabulary vocabulary = new QVocabulary("vocabulary");

    private static final long serialVersionUID = -1881523502L;

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> vocabCreateDttm = createDateTime("vocabCreateDttm", java.util.Date.class);

    public final StringPath vocabCreateUserNm = createString("vocabCreateUserNm");

    public final StringPath vocabLongDesc = createString("vocabLongDesc");

    public final DateTimePath<java.util.Date> vocabModDttm = createDateTime("vocabModDttm", java.util.Date.class);

    public final StringPath vocabModUserNm = createString("vocabModUserNm");

    public final StringPath vocabNm = createString("vocabNm");

    public final StringPath vocabShortDesc = createString("vocabShortDesc");

    public final NumberPath<Long> vocabSk = createNumber("vocabSk", Long.class);

    /**
     * The list elements are QVocabularyEntity paths, which lets queries reach a vocabulary's
     * entities.
     */
    public final ListPath<VocabularyEntity, QVocabularyEntity> vocabularyEntities = this.<VocabularyEntity, QVocabularyEntity>createList("vocabularyEntities", VocabularyEntity.class, QVocabularyEntity.class);

    public QVocabulary(String variable) {
        super(Vocabulary.class, PathMetadataFactory.forVariable(variable));
    }

    public QVocabulary(Path<? extends Vocabulary> path) {
        // This keeps the given path's type and metadata, so the result refers to that same alias.
        super(path.getType(), path.getMetadata());
    }

    public QVocabulary(PathMetadata<?> metadata) {
        super(Vocabulary.class, metadata);
    }

}
