/*
 * Query paths for RuleType with only scalar properties: name, short and long descriptions, key and
 * a standard flag. Its constructors pass a type and metadata directly to EntityPathBase, since
 * there are no references to initialise.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

public class QRuleType extends EntityPathBase<RuleType> {

    /**
     * The default root path; its alias is ruleType.
     */
    public static final QRuleType ruleType = new QRuleType("ruleType");

    private static final long serialVersionUID = 1987064130L;

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath ruleTypeLongDesc = createString("ruleTypeLongDesc");

    public final StringPath ruleTypeNm = createString("ruleTypeNm");

    public final StringPath ruleTypeShortDesc = createString("ruleTypeShortDesc");

    public final NumberPath<Long> ruleTypeSk = createNumber("ruleTypeSk", Long.class);

    public final BooleanPath ruleTypeStandardFlg = createBoolean("ruleTypeStandardFlg");

    public QRuleType(String variable) {
        super(RuleType.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * This reuses the given path's type and metadata, so the new instance refers to the same query
     * alias.
     */
    public QRuleType(Path<? extends RuleType> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleType(PathMetadata<?> metadata) {
        super(RuleType.class, metadata);
    }

}
