/*
 * Query paths for RuleFlowTestInputMap, which ties a test case to a vocabulary term and a
 * data-source variable name. The constructor chain matches the other classes here and ends where
 * the two reference paths are built from the active PathInits.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QRuleFlowTestInputMap extends EntityPathBase<RuleFlowTestInputMap> {

    private static final long serialVersionUID = 773723706L;

    /**
     * This must precede the static instance so it is non-null when that instance is built.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleFlowTestInputMap ruleFlowTestInputMap = new QRuleFlowTestInputMap("ruleFlowTestInputMap");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath inputDataSourceVariableName = createString("inputDataSourceVariableName");

    public final QRuleFlowTestCase ruleFlowTestCase;

    public final NumberPath<Long> ruleFlowTestInputMapSk = createNumber("ruleFlowTestInputMapSk", Long.class);

    public final QVocabularyTerm vocabularyTerm;

    public QRuleFlowTestInputMap(String variable) {
        this(RuleFlowTestInputMap.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowTestInputMap(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleFlowTestInputMap(PathMetadata<?> metadata, PathInits inits) {
        this(RuleFlowTestInputMap.class, metadata, inits);
    }

    public QRuleFlowTestInputMap(Class<? extends RuleFlowTestInputMap> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // These pass on the inits nested under each property name. A caller can therefore ask for
        // deeper paths, such as inside ruleFlowTestCase, by supplying inits that name them.
        this.ruleFlowTestCase = inits.isInitialized("ruleFlowTestCase") ? new QRuleFlowTestCase(forProperty("ruleFlowTestCase"), inits.get("ruleFlowTestCase")) : null;
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
