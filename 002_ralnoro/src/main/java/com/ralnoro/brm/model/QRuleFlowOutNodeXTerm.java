/*
 * Querydsl entity path for RuleFlowOutNodeXTerm that exposes typed paths to its id, ruleFlowNode
 * and vocabularyTerm properties. Every constructor chains to the four-argument one, and the
 * PathInits it receives decides which of the three child paths get built.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;

/**
 * QRuleFlowOutNodeXTerm is a Querydsl query type for RuleFlowOutNodeXTerm
 */
public class QRuleFlowOutNodeXTerm extends
		EntityPathBase<RuleFlowOutNodeXTerm> {

	private static final long serialVersionUID = -1911279926L;

	private static final PathInits INITS = PathInits.DIRECT;

	/**
	 * Shared default instance whose variable name is "ruleFlowOutNodeXTerm"; it is built with
	 * INITS, so its direct child paths are created.
	 */
	public static final QRuleFlowOutNodeXTerm ruleFlowOutNodeXTerm = new QRuleFlowOutNodeXTerm(
			"ruleFlowOutNodeXTerm");

	public final QRuleFlowOutNodeXTermId id;

	public final QRuleFlowNode ruleFlowNode;

	public final QVocabularyTerm vocabularyTerm;

	public QRuleFlowOutNodeXTerm(String variable) {
		this(RuleFlowOutNodeXTerm.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QRuleFlowOutNodeXTerm(PathMetadata<?> metadata) {
		// A root path gets INITS, while a path nested under another path gets PathInits.DEFAULT.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QRuleFlowOutNodeXTerm(PathMetadata<?> metadata, PathInits inits) {
		this(RuleFlowOutNodeXTerm.class, metadata, inits);
	}

	public QRuleFlowOutNodeXTerm(
			Class<? extends RuleFlowOutNodeXTerm> type,
			PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// A child path is created only when the inits mark it initialized; otherwise the field
		// stays null and callers must not dereference it.
		this.id = inits.isInitialized("id") ? new QRuleFlowOutNodeXTermId(
				forProperty("id")) : null;
		this.ruleFlowNode = inits.isInitialized("ruleFlowNode") ? new QRuleFlowNode(
				forProperty("ruleFlowNode"), inits.get("ruleFlowNode"))
				: null;
		this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(
				forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
	}

}
