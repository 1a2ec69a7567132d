/*
 * Typed paths for the three parts of a rule condition to vocabulary term link id: the condition
 * key, the term key and a boolean flag. As a BeanPath it holds no references and takes no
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
 * QRuleCondXVocabTermId is a Querydsl query type for RuleCondXVocabTermId
 */
@SuppressWarnings("all")
public class QRuleCondXVocabTermId extends BeanPath<RuleCondXVocabTermId> {

    private static final long serialVersionUID = -826654812L;

    public static final QRuleCondXVocabTermId ruleCondXVocabTermId = new QRuleCondXVocabTermId("ruleCondXVocabTermId");

    public final NumberPath<Long> ruleCondSk = createNumber("ruleCondSk", Long.class);

    public final NumberPath<Long> vocabTermSk = createNumber("vocabTermSk", Long.class);
    
    /**
     * A BooleanPath, so it is tested with isTrue, isFalse or eq.
     */
    public final BooleanPath lhsOperandFlg = createBoolean("lhsOperandFlg"); 

    public QRuleCondXVocabTermId(String variable) {
        super(RuleCondXVocabTermId.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleCondXVocabTermId(Path<? extends RuleCondXVocabTermId> path) {
        // Copies type and metadata from the given path, so both objects address the same property.
        super(path.getType(), path.getMetadata());
    }

    public QRuleCondXVocabTermId(PathMetadata<?> metadata) {
        super(RuleCondXVocabTermId.class, metadata);
    }

}
