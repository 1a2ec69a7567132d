/*
 * Typed Querydsl paths for RuleCondXVocabTermId: the lhsOperandFlg boolean and the ruleCondSk and
 * vocabTermSk numbers. As a BeanPath it has no entity references or PathInits, so the three
 * constructors differ only in how they obtain the type and metadata.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.NumberPath;

/**
 * QRuleCondXVocabTermId is a Querydsl query type for RuleCondXVocabTermId
 */
public class QRuleCondXVocabTermId extends BeanPath<RuleCondXVocabTermId> {

	private static final long serialVersionUID = -826654812L;

	public static final QRuleCondXVocabTermId ruleCondXVocabTermId = new QRuleCondXVocabTermId(
			"ruleCondXVocabTermId");

	public final BooleanPath lhsOperandFlg = createBoolean("lhsOperandFlg");

	public final NumberPath<Long> ruleCondSk = createNumber("ruleCondSk", Long.class);

	public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);

	public QRuleCondXVocabTermId(String variable) {
		super(RuleCondXVocabTermId.class, PathMetadataFactory.forVariable(variable));
	}

	public QRuleCondXVocabTermId(Path<? extends RuleCondXVocabTermId> path) {
		// Takes the runtime type from the given path, so a subclass type is kept rather than
		// replaced.
		super(path.getType(), path.getMetadata());
	}

	public QRuleCondXVocabTermId(PathMetadata<?> metadata) {
		super(RuleCondXVocabTermId.class, metadata);
	}

}
