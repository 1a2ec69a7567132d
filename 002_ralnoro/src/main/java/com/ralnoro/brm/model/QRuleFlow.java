/*
 * Typed Querydsl paths for the RuleFlow entity: identifiers, names, descriptions, audit fields, a
 * fired-output flag and four collection paths for deployments, group terms, flow nodes and test
 * cases. It holds no single-entity references, so it takes no PathInits and builds all its paths
 * on every construction. This is why QGroupTerm can create it from metadata alone.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QRuleFlow is a Querydsl query type for RuleFlow
 */
public class QRuleFlow extends EntityPathBase<RuleFlow> {

	private static final long serialVersionUID = 1986634550L;

	public static final QRuleFlow ruleFlow = new QRuleFlow("ruleFlow");

	/**
	 * _super is built over this same path, so base entity properties reached through it belong to
	 * the same flow in a query.
	 */
	public final QBaseEntity _super = new QBaseEntity(this);

	public final ListPath<Deployment, QDeployment> deployments = this.<Deployment, QDeployment> createList(
			"deployments", Deployment.class, QDeployment.class);

	/**
	 * groupTerms elements are QGroupTerm, whose own ruleFlow points back here. Walking back
	 * through an element needs that reference to be initialized.
	 */
	public final ListPath<GroupTerm, QGroupTerm> groupTerms = this.<GroupTerm, QGroupTerm> createList("groupTerms",
			GroupTerm.class, QGroupTerm.class);

	public final BooleanPath ruleFiredOutputFlg = createBoolean("ruleFiredOutputFlg");

	public final DateTimePath<java.util.Date> ruleFlowCreateDttm = createDateTime("ruleFlowCreateDttm",
			java.util.Date.class);

	public final StringPath ruleFlowCreateUserNm = createString("ruleFlowCreateUserNm");

	public final StringPath ruleFlowId = createString("ruleFlowId");

	public final StringPath ruleFlowLongDesc = createString("ruleFlowLongDesc");

	public final DateTimePath<java.util.Date> ruleFlowModDttm = createDateTime("ruleFlowModDttm", java.util.Date.class);

	public final StringPath ruleFlowModUserNm = createString("ruleFlowModUserNm");

	public final StringPath ruleFlowNm = createString("ruleFlowNm");

	public final ListPath<RuleFlowNode, QRuleFlowNode> ruleFlowNodes = this.<RuleFlowNode, QRuleFlowNode> createList(
			"ruleFlowNodes", RuleFlowNode.class, QRuleFlowNode.class);

	public final StringPath ruleFlowShortDesc = createString("ruleFlowShortDesc");

	public final NumberPath<Long> ruleFlowSk = createNumber("ruleFlowSk", Long.class);

	public final ListPath<RuleFlowTestCase, QRuleFlowTestCase> testCases = this
			.<RuleFlowTestCase, QRuleFlowTestCase> createList("testCases", RuleFlowTestCase.class,
					QRuleFlowTestCase.class);

	public QRuleFlow(String variable) {
		// The variable name becomes the query alias, so two independent RuleFlow roots in one
		// query need different names, such as new QRuleFlow("rf2").
		super(RuleFlow.class, PathMetadataFactory.forVariable(variable));
	}

	public QRuleFlow(Path<? extends RuleFlow> path) {
		super(path.getType(), path.getMetadata());
	}

	public QRuleFlow(PathMetadata<?> metadata) {
		super(RuleFlow.class, metadata);
	}

}
