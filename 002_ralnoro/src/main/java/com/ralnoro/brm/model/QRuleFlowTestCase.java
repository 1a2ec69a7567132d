/*
 * Query paths for RuleFlowTestCase entities. They cover name, description, precode, status, run
 * and audit fields, the input-map list, and two references: ruleFlow and ruleFlowVersion. The
 * string and metadata constructors pick a PathInits and delegate to the last constructor. That
 * constructor builds each reference path only when those inits name it; otherwise the reference
 * field is null.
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

public class QRuleFlowTestCase extends EntityPathBase<RuleFlowTestCase> {

    private static final long serialVersionUID = -1778512840L;

    /**
     * This is declared before the static instance because that instance's constructor reads it
     * during static initialisation.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QRuleFlowTestCase ruleFlowTestCase = new QRuleFlowTestCase("ruleFlowTestCase");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath inputDataSourceId = createString("inputDataSourceId");

    public final QRuleFlow ruleFlow;

    public final DateTimePath<java.util.Date> ruleFlowTestCreateDttm = createDateTime("ruleFlowTestCreateDttm", java.util.Date.class);

    public final StringPath ruleFlowTestCreateUserNm = createString("ruleFlowTestCreateUserNm");

    public final StringPath ruleFlowTestDesc = createString("ruleFlowTestDesc");

    /**
     * The elements are QRuleFlowTestInputMap paths, and that class has a ruleFlowTestCase
     * reference back to this type.
     */
    public final ListPath<RuleFlowTestInputMap, QRuleFlowTestInputMap> ruleFlowTestInputMap = this.<RuleFlowTestInputMap, QRuleFlowTestInputMap>createList("ruleFlowTestInputMap", RuleFlowTestInputMap.class, QRuleFlowTestInputMap.class);

    public final DateTimePath<java.util.Date> ruleFlowTestModDttm = createDateTime("ruleFlowTestModDttm", java.util.Date.class);

    public final StringPath ruleFlowTestModUserNm = createString("ruleFlowTestModUserNm");

    public final StringPath ruleFlowTestNm = createString("ruleFlowTestNm");

    public final StringPath ruleFlowTestPrecode = createString("ruleFlowTestPrecode");

    public final DateTimePath<java.util.Date> ruleFlowTestRunDttm = createDateTime("ruleFlowTestRunDttm", java.util.Date.class);

    public final StringPath ruleFlowTestRunUserNm = createString("ruleFlowTestRunUserNm");

    public final NumberPath<Long> ruleFlowTestSk = createNumber("ruleFlowTestSk", Long.class);

    /**
     * Paths resolve by this string, so it must equal the entity's property name exactly as
     * spelled.
     */
    public final StringPath ruleFlowTestStutus = createString("ruleFlowTestStutus");

    public final QRuleFlowVersion ruleFlowVersion;

    public QRuleFlowTestCase(String variable) {
        this(RuleFlowTestCase.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRuleFlowTestCase(PathMetadata<?> metadata) {
        // A root path gets INITS, so both references are built. A non-root path gets DEFAULT, and
        // ruleFlow and ruleFlowVersion stay null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRuleFlowTestCase(PathMetadata<?> metadata, PathInits inits) {
        this(RuleFlowTestCase.class, metadata, inits);
    }

    public QRuleFlowTestCase(Class<? extends RuleFlowTestCase> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // Both references use single-argument constructors, so no nested inits travel further.
        // QRuleFlowVersion has no references to fill in any case.
        this.ruleFlow = inits.isInitialized("ruleFlow") ? new QRuleFlow(forProperty("ruleFlow")) : null;
        this.ruleFlowVersion = inits.isInitialized("ruleFlowVersion") ? new QRuleFlowVersion(forProperty("ruleFlowVersion")) : null;
    }

}
