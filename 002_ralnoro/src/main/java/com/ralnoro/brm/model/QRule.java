/*
 * Typed Querydsl paths for the Rule entity, covering names, descriptions, sequence numbers, audit
 * fields, the ruleActions and ruleConditions lists, and the ruleSetVersion and ruleType
 * references. Every constructor ends in the four-argument one, where PathInits decides which
 * references are built; list and scalar paths exist on every instance. QRuleAction and
 * QRuleCondition each build a QRule for their rule property, so the inits they pass control how
 * much of this class is filled in.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QRule is a Querydsl query type for Rule
 */
public class QRule extends EntityPathBase<Rule> {

	private static final long serialVersionUID = -1743035928L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QRule rule = new QRule("rule");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final StringPath conditionalName = createString("conditionalName");

	public final BooleanPath isRecordedFired = createBoolean("isRecordedFired");

	public final ListPath<RuleAction, QRuleAction> ruleActions = this.<RuleAction, QRuleAction> createList("ruleActions",
			RuleAction.class, QRuleAction.class);

	public final ListPath<RuleCondition, QRuleCondition> ruleConditions = this.<RuleCondition, QRuleCondition> createList(
			"ruleConditions", RuleCondition.class, QRuleCondition.class);

	public final DateTimePath<java.util.Date> ruleCreateDttm = createDateTime("ruleCreateDttm", java.util.Date.class);

	public final StringPath ruleCreateUserNm = createString("ruleCreateUserNm");

	public final NumberPath<Integer> ruleDesignSeqNo = createNumber("ruleDesignSeqNo", Integer.class);

	public final NumberPath<Integer> ruleExecutionSeqNo = createNumber("ruleExecutionSeqNo", Integer.class);

	public final StringPath ruleLongDesc = createString("ruleLongDesc");

	public final DateTimePath<java.util.Date> ruleModDttm = createDateTime("ruleModDttm", java.util.Date.class);

	public final StringPath ruleModUserNm = createString("ruleModUserNm");

	public final StringPath ruleNm = createString("ruleNm");

	public final QRuleSetVersion ruleSetVersion;

	public final StringPath ruleShortDesc = createString("ruleShortDesc");

	public final NumberPath<Long> ruleSk = createNumber("ruleSk", Long.class);

	public final QRuleType ruleType;

	/**
	 * ruleTypeSk is a numeric path independent of the ruleType reference, so it can be compared
	 * even when ruleType is null.
	 */
	public final NumberPath<Long> ruleTypeSk = createNumber("ruleTypeSk", Long.class);

	public QRule(String variable) {
		this(Rule.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QRule(PathMetadata<?> metadata) {
		// Example: new QRule(PathMetadataFactory.forVariable("r")) is a root and gets DIRECT, so
		// ruleSetVersion and ruleType are both built. Metadata from forProperty("rule") is not a
		// root and gets DEFAULT, which leaves both null.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QRule(PathMetadata<?> metadata, PathInits inits) {
		this(Rule.class, metadata, inits);
	}

	public QRule(Class<? extends Rule> type, PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		this.ruleSetVersion = inits.isInitialized("ruleSetVersion") ? new QRuleSetVersion(forProperty("ruleSetVersion"),
						inits.get("ruleSetVersion")) : null;
		// QRuleType is built from metadata alone, while ruleSetVersion above is given nested inits
		// so its own references can be enabled.
		this.ruleType = inits.isInitialized("ruleType") ? new QRuleType(forProperty("ruleType")) : null;
	}

}
