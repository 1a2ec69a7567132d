/*
 * Describes the GroupTerm entity as typed Querydsl paths, so queries can name its columns and its
 * ruleFlow and vocabularyTerm references without strings. A caller starts from the static root or
 * builds a new variable. Every constructor funnels into the four-argument one, where PathInits
 * decides whether the two reference paths are built or left null.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QGroupTerm is a Querydsl query type for GroupTerm
 */
public class QGroupTerm extends EntityPathBase<GroupTerm> {

	private static final long serialVersionUID = 2088468511L;

	/**
	 * DIRECT builds only the references held directly by a root path; the references of those
	 * references are left null.
	 */
	private static final PathInits INITS = PathInits.DIRECT;

	public static final QGroupTerm groupTerm = new QGroupTerm("groupTerm");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final DateTimePath<java.util.Date> createDate = createDateTime("createDate", java.util.Date.class);

	public final StringPath createUserName = createString("createUserName");

	public final NumberPath<Long> groupTermSk = createNumber("groupTermSk", Long.class);

	public final DateTimePath<java.util.Date> modDate = createDateTime("modDate", java.util.Date.class);

	public final StringPath modUserName = createString("modUserName");

	public final QRuleFlow ruleFlow;

	public final NumberPath<Integer> termOrderNo = createNumber("termOrderNo", Integer.class);

	public final QVocabularyTerm vocabularyTerm;

	public QGroupTerm(String variable) {
		this(GroupTerm.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QGroupTerm(PathMetadata<?> metadata) {
		// Only a root variable gets INITS. Metadata for a nested property gets DEFAULT, so neither
		// reference is built and ruleFlow and vocabularyTerm stay null.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QGroupTerm(PathMetadata<?> metadata, PathInits inits) {
		this(GroupTerm.class, metadata, inits);
	}

	public QGroupTerm(Class<? extends GroupTerm> type, PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
		// vocabularyTerm is handed the nested inits so its own references follow the caller's
		// depth, while ruleFlow is built from metadata alone.
		this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"),
						inits.get("vocabularyTerm")) : null;
	}

}
