/*
 * Typed Querydsl paths for RuleActionXVocabTermId, made of one boolean flag and two numeric keys.
 * It extends BeanPath instead of EntityPathBase, so it holds no references, no _super and no
 * PathInits, and every field is created together with the object.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.NumberPath;

/**
 * QRuleActionXVocabTermId is a Querydsl query type for
 * RuleActionXVocabTermId
 */
public class QRuleActionXVocabTermId extends BeanPath<RuleActionXVocabTermId> {

	private static final long serialVersionUID = -1914982728L;

	public static final QRuleActionXVocabTermId ruleActionXVocabTermId = new QRuleActionXVocabTermId(
			"ruleActionXVocabTermId");

	public final BooleanPath lhsOperandFlg = createBoolean("lhsOperandFlg");

	public final NumberPath<Long> ruleActionSk = createNumber("ruleActionSk", Long.class);

	public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);

	public QRuleActionXVocabTermId(String variable) {
		super(RuleActionXVocabTermId.class, PathMetadataFactory.forVariable(variable));
	}

	public QRuleActionXVocabTermId(Path<? extends RuleActionXVocabTermId> path) {
		// Copies the type and metadata of the given path, so an existing path to this type can be
		// read through these fields.
		super(path.getType(), path.getMetadata());
	}

	public QRuleActionXVocabTermId(PathMetadata<?> metadata) {
		super(RuleActionXVocabTermId.class, metadata);
	}

}
