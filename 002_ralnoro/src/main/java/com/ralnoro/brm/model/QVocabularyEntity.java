/*
 * Builds typed Querydsl paths over VocabularyEntity so queries can name its properties in a
 * type-checked way instead of by string. A shared static root instance covers most queries. Each
 * constructor chains down to the last one, which reads the PathInits to decide whether to build
 * the nested vocabulary path.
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

/**
 * QVocabularyEntity is a Querydsl query type for VocabularyEntity
 */
public class QVocabularyEntity extends
		EntityPathBase<VocabularyEntity> {

	private static final long serialVersionUID = -827972267L;

	/**
	 * DIRECT marks the direct associations of a root path for initialization, so the root instance
	 * gets a non-null vocabulary path.
	 */
	private static final PathInits INITS = PathInits.DIRECT;

	public static final QVocabularyEntity vocabularyEntity = new QVocabularyEntity(
			"vocabularyEntity");

	/**
	 * Exposes the inherited QBaseEntity properties, bound to this same path.
	 */
	public final QBaseEntity _super = new QBaseEntity(this);

	public final DateTimePath<java.util.Date> vocabEntityCreateDttm = createDateTime(
			"vocabEntityCreateDttm", java.util.Date.class);

	public final StringPath vocabEntityCreateUserNm = createString("vocabEntityCreateUserNm");

	public final StringPath vocabEntityLongDesc = createString("vocabEntityLongDesc");

	public final DateTimePath<java.util.Date> vocabEntityModDttm = createDateTime(
			"vocabEntityModDttm", java.util.Date.class);

	public final StringPath vocabEntityModUserNm = createString("vocabEntityModUserNm");

	public final StringPath vocabEntityNm = createString("vocabEntityNm");

	public final StringPath vocabEntityShortDesc = createString("vocabEntityShortDesc");

	public final NumberPath<Long> vocabEntitySk = createNumber("vocabEntitySk",
			Long.class);

	/**
	 * Null whenever the inits do not mark "vocabulary" for initialization, so dereferencing it
	 * then throws NullPointerException.
	 */
	public final QVocabulary vocabulary;

	public final ListPath<VocabularyTerm, QVocabularyTerm> vocabularyTerms = this
			.<VocabularyTerm, QVocabularyTerm> createList("vocabularyTerms",
					VocabularyTerm.class, QVocabularyTerm.class);

	public QVocabularyEntity(String variable) {
		this(VocabularyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QVocabularyEntity(PathMetadata<?> metadata) {
		// Root variables use INITS, while nested paths fall back to DEFAULT, which does not
		// eagerly build deeper associations.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QVocabularyEntity(PathMetadata<?> metadata, PathInits inits) {
		this(VocabularyEntity.class, metadata, inits);
	}

	public QVocabularyEntity(
			Class<? extends VocabularyEntity> type,
			PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// forProperty creates child metadata under this path, such as vocabularyEntity.vocabulary
		// for the static root.
		this.vocabulary = inits.isInitialized("vocabulary") ? new QVocabulary(
				forProperty("vocabulary")) : null;
	}

}
