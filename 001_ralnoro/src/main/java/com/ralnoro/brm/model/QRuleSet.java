/*
 * Query paths over a rule set: name, id, descriptions, audit users and timestamps, surrogate key,
 * vocabulary key, its list of rules and its vocabulary association. Root paths built from a
 * variable name get DIRECT inits and create the vocabulary path. Paths built from non-root
 * metadata get DEFAULT inits and leave vocabulary null, so navigating through it from such a path
 * throws NullPointerException unless inits are passed.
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
 * QRuleSet is a Querydsl query type for RuleSet
 */
public class QRuleSet extends EntityPathBase<RuleSet> {

	private static final long serialVersionUID = -628639398L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QRuleSet ruleSet = new QRuleSet("ruleSet");

	/**
	 * Built on this path, so properties reached through it resolve against the same query variable
	 * as the rest of this class.
	 */
	public final QBaseEntity _super = new QBaseEntity(this);

	/**
	 * Typed list path whose elements are exposed as QRule, for example through rules.any() inside
	 * a where clause.
	 */
	public final ListPath<Rule, QRule> rules = this.<Rule, QRule> createList(
			"rules", Rule.class, QRule.class);

	public final DateTimePath<java.util.Date> ruleSetCreateDttm = createDateTime(
			"ruleSetCreateDttm", java.util.Date.class);

	public final StringPath ruleSetCreateUserNm = createString("ruleSetCreateUserNm");

	public final StringPath ruleSetId = createString("ruleSetId");

	public final StringPath ruleSetLongDesc = createString("ruleSetLongDesc");

	public final DateTimePath<java.util.Date> ruleSetModDttm = createDateTime(
			"ruleSetModDttm", java.util.Date.class);

	public final StringPath ruleSetModUserNm = createString("ruleSetModUserNm");

	public final StringPath ruleSetNm = createString("ruleSetNm");

	public final StringPath ruleSetShortDesc = createString("ruleSetShortDesc");

	public final NumberPath<Long> ruleSetSk = createNumber("ruleSetSk",
			Long.class);

	public final StringPath sourceSystemCd = createString("sourceSystemCd");

	public final QVocabulary vocabulary;

	/**
	 * Exposes the vocabulary key as a plain number path, separate from the vocabulary association
	 * path and usable even when that field is null.
	 */
	public final NumberPath<Long> vocabSk = createNumber("vocabSk", Long.class);

	public QRuleSet(String variable) {
		this(RuleSet.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QRuleSet(PathMetadata<?> metadata) {
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QRuleSet(PathMetadata<?> metadata, PathInits inits) {
		this(RuleSet.class, metadata, inits);
	}

	public QRuleSet(Class<? extends RuleSet> type, PathMetadata<?> metadata,
			PathInits inits) {
		super(type, metadata, inits);
		// QVocabulary is built without further inits because it has no association fields of its
		// own to initialize.
		this.vocabulary = inits.isInitialized("vocabulary") ? new QVocabulary(
				forProperty("vocabulary")) : null;
	}

}
