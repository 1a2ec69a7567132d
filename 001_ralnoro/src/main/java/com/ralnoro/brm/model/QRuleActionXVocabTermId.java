/*
 * Typed paths for the three parts of a rule action to vocabulary term link id: the action key, the
 * term key and a boolean flag. It extends BeanPath, so it holds no entity references and needs no
 * PathInits.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BeanPath;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.NumberPath;

/**
 * QRuleActionXVocabTermId is a Querydsl query type for RuleActionXVocabTermId
 */
@SuppressWarnings("all")
public class QRuleActionXVocabTermId extends BeanPath<RuleActionXVocabTermId> {

    private static final long serialVersionUID = -1914982728L;

    public static final QRuleActionXVocabTermId ruleActionXVocabTermId = new QRuleActionXVocabTermId("ruleActionXVocabTermId");

    public final NumberPath<Long> ruleActionSk = createNumber("ruleActionSk", Long.class);

    public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);
    
    /**
     * A BooleanPath, so predicates on it use isTrue, isFalse or eq rather than numeric
     * comparisons.
     */
    public final BooleanPath lhsOperandFlg = createBoolean("lhsOperandFlg"); 
    
    public QRuleActionXVocabTermId(String variable) {
        super(RuleActionXVocabTermId.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleActionXVocabTermId(Path<? extends RuleActionXVocabTermId> path) {
        // Reuses the given path's own type and metadata, so the new object addresses the same
        // property as that path.
        super(path.getType(), path.getMetadata());
    }

    public QRuleActionXVocabTermId(PathMetadata<?> metadata) {
        super(RuleActionXVocabTermId.class, metadata);
    }

}
