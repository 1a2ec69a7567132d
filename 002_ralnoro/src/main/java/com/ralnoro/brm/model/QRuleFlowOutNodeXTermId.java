/*
 * Querydsl bean path for the composite key RuleFlowOutNodeXTermId, exposing its two Long parts as
 * number paths. QRuleFlowOutNodeXTerm builds its id child by passing forProperty("id") to the
 * PathMetadata constructor.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.NumberPath;

/**
 * QRuleFlowOutNodeXTermId is a Querydsl query type for RuleFlowOutNodeXTermId
 */
public class QRuleFlowOutNodeXTermId extends
		BeanPath<RuleFlowOutNodeXTermId> {

	private static final long serialVersionUID = 1505996165L;

	public static final QRuleFlowOutNodeXTermId ruleFlowOutNodeXTermId = new QRuleFlowOutNodeXTermId(
			"ruleFlowOutNodeXTermId");

	/**
	 * Both key parts are Long number paths, so queries can compare or order by them numerically.
	 */
	public final NumberPath<Long> ruleFlowNodeSk = createNumber("ruleFlowNodeSk",
			Long.class);

	public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);

	public QRuleFlowOutNodeXTermId(String variable) {
		super(RuleFlowOutNodeXTermId.class, PathMetadataFactory.forVariable(variable));
	}

	public QRuleFlowOutNodeXTermId(
			Path<? extends RuleFlowOutNodeXTermId> path) {
		// Takes both type and metadata from the given path, so a subtype of the key keeps its own
		// class.
		super(path.getType(), path.getMetadata());
	}

	public QRuleFlowOutNodeXTermId(PathMetadata<?> metadata) {
		super(RuleFlowOutNodeXTermId.class, metadata);
	}

}
