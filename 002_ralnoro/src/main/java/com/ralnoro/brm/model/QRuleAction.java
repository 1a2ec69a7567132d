/*
 * Typed Querydsl paths for the RuleAction entity: expression text, display order, audit fields, a
 * lookupSk key, the ruleActionXVocabTerms list and a rule reference. The static root ruleAction
 * uses DIRECT, so ruleAction.rule is built. The nested inits given to that QRule are the default
 * ones, so ruleAction.rule.ruleSetVersion and ruleAction.rule.ruleType are null.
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
 * QRuleAction is a Querydsl query type for RuleAction
 */
public class QRuleAction extends EntityPathBase<RuleAction> {

	private static final long serialVersionUID = 2039004734L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QRuleAction ruleAction = new QRuleAction("ruleAction");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);

	public final QRule rule;

	public final DateTimePath<java.util.Date> ruleActionCreateDttm = createDateTime("ruleActionCreateDttm",
			java.util.Date.class);

	public final StringPath ruleActionCreateUserNm = createString("ruleActionCreateUserNm");

	public final NumberPath<Integer> ruleActionDisplaySeqNo = createNumber("ruleActionDisplaySeqNo", Integer.class);

	public final StringPath ruleActionExprTxt = createString("ruleActionExprTxt");

	public final DateTimePath<java.util.Date> ruleActionModDttm = createDateTime("ruleActionModDttm",
			java.util.Date.class);

	public final StringPath ruleActionModUserNm = createString("ruleActionModUserNm");

	public final NumberPath<Long> ruleActionSk = createNumber("ruleActionSk", Long.class);

	/**
	 * Collection path whose elements are typed QRuleActionXVocabTerm, used to place conditions on
	 * the entries linked to this action.
	 */
	public final ListPath<RuleActionXVocabTerm, QRuleActionXVocabTerm> ruleActionXVocabTerms = this
			.<RuleActionXVocabTerm, QRuleActionXVocabTerm> createList("ruleActionXVocabTerms", RuleActionXVocabTerm.class,
					QRuleActionXVocabTerm.class);

	public QRuleAction(String variable) {
		this(RuleAction.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QRuleAction(PathMetadata<?> metadata) {
		// Root metadata takes INITS; any nested metadata takes DEFAULT, under which rule stays
		// null.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QRuleAction(PathMetadata<?> metadata, PathInits inits) {
		this(RuleAction.class, metadata, inits);
	}

	public QRuleAction(Class<? extends RuleAction> type, PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// To reach rule.ruleType, pass a PathInits naming that nested property, for example
		// "rule.ruleType", to the four-argument constructor; inits.get("rule") then hands it on to
		// QRule.
		this.rule = inits.isInitialized("rule") ? new QRule(forProperty("rule"), inits.get("rule")) : null;
	}

}
