/*
 * Query paths over a vocabulary term. They cover descriptive text, data type and domain text,
 * derivation and standard expression text, the parameter flag and default value, the exclusion and
 * derived flags, audit fields, keys, and two associations: its parent term and its vocabulary
 * entity. The parent association points back to this same type, so PathInits limits how deep
 * construction goes. A root path built from a variable name initializes both associations one
 * level deep, and each nested path receives DEFAULT inits and leaves its own associations null.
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

/**
 * QVocabularyTerm is a Querydsl query type for VocabularyTerm
 */
public class QVocabularyTerm extends
		EntityPathBase<VocabularyTerm> {

	private static final long serialVersionUID = 1340357214L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QVocabularyTerm vocabularyTerm = new QVocabularyTerm(
			"vocabularyTerm");

	public final QBaseEntity _super = new QBaseEntity(this);

	/**
	 * For the static root, parentVocabularyTerm is set but
	 * parentVocabularyTerm.parentVocabularyTerm is null. Reaching a grandparent needs inits that
	 * name that deeper property.
	 */
	public final QVocabularyTerm parentVocabularyTerm;

	public final DateTimePath<java.util.Date> vocabTermCreateDttm = createDateTime(
			"vocabTermCreateDttm", java.util.Date.class);

	public final StringPath vocabTermCreateUserNm = createString("vocabTermCreateUserNm");

	public final StringPath vocabTermDataTypeTxt = createString("vocabTermDataTypeTxt");

	public final StringPath vocabTermDerivatnExprTxt = createString("vocabTermDerivatnExprTxt");

	public final BooleanPath vocabtermExcludedFromInput = createBoolean("vocabtermExcludedFromInput");

	public final BooleanPath vocabTermDerivedFlg = createBoolean("vocabTermDerivedFlg");

	public final StringPath vocabTermDomainTxt = createString("vocabTermDomainTxt");

	public final StringPath vocabTermDomainTypeTxt = createString("vocabTermDomainTypeTxt");

	public final StringPath vocabTermLongDesc = createString("vocabTermLongDesc");

	public final DateTimePath<java.util.Date> vocabTermModDttm = createDateTime(
			"vocabTermModDttm", java.util.Date.class);

	public final StringPath vocabTermModUserNm = createString("vocabTermModUserNm");

	public final StringPath vocabTermNm = createString("vocabTermNm");

	/**
	 * Parent key as a plain number path, usable even where the parentVocabularyTerm path is null.
	 */
	public final NumberPath<Long> vocabTermParentTermSk = createNumber(
			"vocabTermParentTermSk", Long.class);

	public final StringPath vocabTermParmDefaultValue = createString("vocabTermParmDefaultValue");

	public final BooleanPath vocabTermParmFlg = createBoolean("vocabTermParmFlg");

	public final StringPath vocabTermShortDesc = createString("vocabTermShortDesc");

	public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk",
			Long.class);

	public final StringPath vocabTermStandExprTxt = createString("vocabTermStandExprTxt");

	public final QVocabularyEntity vocabularyEntity;

	public QVocabularyTerm(String variable) {
		this(VocabularyTerm.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QVocabularyTerm(PathMetadata<?> metadata) {
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QVocabularyTerm(PathMetadata<?> metadata, PathInits inits) {
		this(VocabularyTerm.class, metadata, inits);
	}

	public QVocabularyTerm(Class<? extends VocabularyTerm> type,
			PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// The child gets inits.get rather than inits itself. Passing a wildcard such as DIRECT
		// unchanged would construct parentVocabularyTerm paths without end.
		this.parentVocabularyTerm = inits
				.isInitialized("parentVocabularyTerm") ? new QVocabularyTerm(
				forProperty("parentVocabularyTerm"),
				inits.get("parentVocabularyTerm")) : null;
		this.vocabularyEntity = inits.isInitialized("vocabularyEntity") ? new QVocabularyEntity(
				forProperty("vocabularyEntity"),
				inits.get("vocabularyEntity")) : null;
	}

}
