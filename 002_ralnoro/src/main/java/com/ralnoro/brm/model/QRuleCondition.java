/*
 * Typed Querydsl paths for the RuleCondition entity, laid out like QRuleAction: expression text,
 * display order, audit fields, lookupSk, the ruleCondXVocabTerms list and a rule reference. All
 * constructors end in the four-argument one. The static root ruleCondition uses DIRECT, so its
 * rule is built, but that rule's ruleSetVersion and ruleType are null.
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
 * QRuleCondition is a Querydsl query type for RuleCondition
 */
public class QRuleCondition extends EntityPathBase<RuleCondition> {

	private static final long serialVersionUID = -791949293L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QRuleCondition ruleCondition = new QRuleCondition("ruleCondition");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);

	/**
	 * Null unless the inits in use enable rule, so callers must check it before walking further.
	 */
	public final com.ralnoro.brm.model.QRule rule;

	public final DateTimePath<java.util.Date> ruleCondCreateDttm = createDateTime("ruleCondCreateDttm",
			java.util.Date.class);

	public final StringPath ruleCondCreateUserNm = createString("ruleCondCreateUserNm");

	public final NumberPath<Integer> ruleCondDisplaySeqNo = createNumber("ruleCondDisplaySeqNo", Integer.class);

	public final StringPath ruleCondExprTxt = createString("ruleCondExprTxt");

	public final DateTimePath<java.util.Date> ruleCondModDttm = createDateTime("ruleCondModDttm", java.util.Date.class);

	public final StringPath ruleCondModUserNm = createString("ruleCondModUserNm");

	public final NumberPath<Long> ruleCondSk = createNumber("ruleCondSk", Long.class);

	public final ListPath<RuleCondXVocabTerm, QRuleCondXVocabTerm> ruleCondXVocabTerms = this
			.<RuleCondXVocabTerm, QRuleCondXVocabTerm> createList("ruleCondXVocabTerms", RuleCondXVocabTerm.class,
					QRuleCondXVocabTerm.class);

	public QRuleCondition(String variable) {
		this(RuleCondition.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QRuleCondition(PathMetadata<?> metadata) {
		// For instance, metadata from another path's forProperty call is not a root, so DEFAULT
		// applies and rule is null.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QRuleCondition(PathMetadata<?> metadata, PathInits inits) {
		this(RuleCondition.class, metadata, inits);
	}

	public QRuleCondition(Class<? extends RuleCondition> type, PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// inits.get("rule") carries any deeper settings on to QRule, which is how
		// rule.ruleSetVersion can be enabled from here.
		this.rule = inits.isInitialized("rule") ? new com.ralnoro.brm.model.QRule(forProperty("rule"),
						inits.get("rule")) : null;
	}

}
