/*
 * Query paths over a vocabulary: name, descriptions, audit users and timestamps, key, and two list
 * paths, one to its rule sets and one to its vocabulary entities. It holds no single-valued
 * associations, so it keeps no PathInits. A QVocabulary created from QRuleSet or QVocabularyEntity
 * is therefore complete as soon as its constructor returns.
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

/**
 * QVocabulary is a Querydsl query type for Vocabulary
 */
public class QVocabulary extends EntityPathBase<Vocabulary> {

	private static final long serialVersionUID = -1881523502L;

	public static final QVocabulary vocabulary = new QVocabulary("vocabulary");

	public final QBaseEntity _super = new QBaseEntity(this);

	/**
	 * List paths are created in field initializers whatever the inits. Element paths are built
	 * only when the list is navigated, so QVocabulary and QRuleSet referring to each other causes
	 * no construction loop.
	 */
	public final ListPath<RuleSet, QRuleSet> ruleSets = this
			.<RuleSet, QRuleSet> createList("ruleSets", RuleSet.class,
					QRuleSet.class);

	public final DateTimePath<java.util.Date> vocabCreateDttm = createDateTime(
			"vocabCreateDttm", java.util.Date.class);

	public final StringPath vocabCreateUserNm = createString("vocabCreateUserNm");

	public final StringPath vocabLongDesc = createString("vocabLongDesc");

	public final DateTimePath<java.util.Date> vocabModDttm = createDateTime(
			"vocabModDttm", java.util.Date.class);

	public final StringPath vocabModUserNm = createString("vocabModUserNm");

	public final StringPath vocabNm = createString("vocabNm");

	public final StringPath vocabShortDesc = createString("vocabShortDesc");

	public final NumberPath<Long> vocabSk = createNumber("vocabSk", Long.class);

	/**
	 * Lets queries join from a vocabulary to its entities, each element seen through
	 * QVocabularyEntity.
	 */
	public final ListPath<VocabularyEntity, QVocabularyEntity> vocabularyEntities = this
			.<VocabularyEntity, QVocabularyEntity> createList(
					"vocabularyEntities", VocabularyEntity.class,
					QVocabularyEntity.class);

	public QVocabulary(String variable) {
		super(Vocabulary.class, PathMetadataFactory.forVariable(variable));
	}

	public QVocabulary(Path<? extends Vocabulary> path) {
		super(path.getType(), path.getMetadata());
	}

	public QVocabulary(PathMetadata<?> metadata) {
		super(Vocabulary.class, metadata);
	}

}
