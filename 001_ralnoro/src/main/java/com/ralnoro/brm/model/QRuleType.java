/*
 * Query paths over a rule type: identifiers, name, descriptions, a standard flag and a source
 * system code. It has no single-valued associations, so it keeps no PathInits and each constructor
 * passes straight to the base type.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleType is a Querydsl query type for RuleType
 */
public class QRuleType extends EntityPathBase<RuleType> {

	private static final long serialVersionUID = 1987064130L;

	public static final QRuleType ruleType = new QRuleType("ruleType");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final StringPath ruleTypeId = createString("ruleTypeId");

	public final StringPath ruleTypeLongDesc = createString("ruleTypeLongDesc");

	public final StringPath ruleTypeNm = createString("ruleTypeNm");

	public final StringPath ruleTypeShortDesc = createString("ruleTypeShortDesc");

	public final NumberPath<Long> ruleTypeSk = createNumber("ruleTypeSk",
			Long.class);

	/**
	 * Boolean path, so a predicate reads as ruleType.ruleTypeStandardFlg.isTrue().
	 */
	public final BooleanPath ruleTypeStandardFlg = createBoolean("ruleTypeStandardFlg");

	public final StringPath sourceSystemCd = createString("sourceSystemCd");

	public QRuleType(String variable) {
		super(RuleType.class, PathMetadataFactory.forVariable(variable));
	}

	/**
	 * Reuses an existing path's type and metadata, so a path typed to RuleType or a subtype can be
	 * queried through these fields.
	 */
	public QRuleType(Path<? extends RuleType> path) {
		super(path.getType(), path.getMetadata());
	}

	public QRuleType(PathMetadata<?> metadata) {
		super(RuleType.class, metadata);
	}

}
