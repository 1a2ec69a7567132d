/*
 * Query paths for RuleFlowNode entities. Each public field is an expression over one persistent
 * property, named by the string given to its create call, and is used to build predicates, joins
 * and projections. The string and metadata constructors each choose a PathInits and hand off to
 * the last constructor. That constructor decides whether the ruleFlow reference path exists. The
 * two link lists and the term list are typed to their own path classes, so queries can step into
 * their elements.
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

public class QRuleFlowNode extends EntityPathBase<RuleFlowNode> {

    private static final long serialVersionUID = 368982616L;

    /**
     * This must stay above the static instance. Static fields initialise in textual order and this
     * value is not a compile-time constant, so if it came later the instance's constructor would
     * read null.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    /**
     * This is the shared root path. Its variable name, ruleFlowNode, becomes the alias in queries
     * built from it.
     */
    public static final QRuleFlowNode ruleFlowNode = new QRuleFlowNode("ruleFlowNode");

    /**
     * Field initialisers run after super(), so this already carries its metadata when it is passed
     * to QBaseEntity.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final BooleanPath included = createBoolean("included");

    public final StringPath nodeContentTxt = createString("nodeContentTxt");

    public final NumberPath<Long> nodeObjectSk = createNumber("nodeObjectSk", Long.class);

    public final NumberPath<Long> nodeObjectVersionSk = createNumber("nodeObjectVersionSk", Long.class);

    public final StringPath nodeSectionCd = createString("nodeSectionCd");

    public final StringPath nodeTypeCd = createString("nodeTypeCd");

    /**
     * This is null unless the active inits name it; see the last constructor.
     */
    public final QRuleFlow ruleFlow;

    public final DateTimePath<java.util.Date> ruleFlowNodeCreateDttm = createDateTime("ruleFlowNodeCreateDttm", java.util.Date.class);

    public final StringPath ruleFlowNodeCreateUserNm = createString("ruleFlowNodeCreateUserNm");

    /**
     * There are two lists over the same link type, one named ruleFlowNodeLinkFrom and one named
     * ruleFlowNodeLinkTo. Each name must equal the entity property it stands for.
     */
    public final ListPath<RuleFlowNodeLink, QRuleFlowNodeLink> ruleFlowNodeLinkFrom = this.<RuleFlowNodeLink, QRuleFlowNodeLink>createList("ruleFlowNodeLinkFrom", RuleFlowNodeLink.class, QRuleFlowNodeLink.class);

    public final ListPath<RuleFlowNodeLink, QRuleFlowNodeLink> ruleFlowNodeLinkTo = this.<RuleFlowNodeLink, QRuleFlowNodeLink>createList("ruleFlowNodeLinkTo", RuleFlowNodeLink.class, QRuleFlowNodeLink.class);

    public final DateTimePath<java.util.Date> ruleFlowNodeModDttm = createDateTime("ruleFlowNodeModDttm", java.util.Date.class);

    public final StringPath ruleFlowNodeModUserNm = createString("ruleFlowNodeModUserNm");

    public final NumberPath<Long> ruleFlowNodeSk = createNumber("ruleFlowNodeSk", Long.class);

    public final ListPath<RuleFlowOutNodeXTerm, QRuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = this.<RuleFlowOutNodeXTerm, QRuleFlowOutNodeXTerm>createList("ruleFlowOutNodeXTerms", RuleFlowOutNodeXTerm.class, QRuleFlowOutNodeXTerm.class);

    public QRuleFlowNode(String variable) {
        this(RuleFlowNode.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowNode(PathMetadata<?> metadata) {
        // A root path gets INITS, which fills references one level deep. A path reached through a
        // parent property gets DEFAULT, which names no references. For example, new
        // QRuleFlowNode(forVariable("n")) has a ruleFlow path, while one built from a parent's
        // property metadata has ruleFlow null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleFlowNode(PathMetadata<?> metadata, PathInits inits) {
        this(RuleFlowNode.class, metadata, inits);
    }

    public QRuleFlowNode(Class<? extends RuleFlowNode> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // forProperty resolves against this path, which super() has already set. QRuleFlow gets
        // only the property metadata, so no inits are passed on to it.
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
    }

}
