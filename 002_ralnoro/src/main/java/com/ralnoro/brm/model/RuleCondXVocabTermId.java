/*
 * Embedded composite key for the condition-term mapping, made of the term key, the condition key
 * and a left-hand-operand flag. Its hashCode mixes the same three parts that equals compares, so
 * ids that are equal also hash alike.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

/**
 * This is the entity to hold the term of a rules' condition and it depends on for true/false outcome.
 */
@Embeddable
public class RuleCondXVocabTermId implements Serializable {

    private static final long serialVersionUID = -3498380126258610783L;
    private long vocabTermSk;
    private long ruleCondSk;
    /**
     * Stored through Hibernate's yes_no type as a Y or N character in a non-nullable column.
     */
    private Boolean lhsOperandFlg;

    public RuleCondXVocabTermId() {
    }

    public RuleCondXVocabTermId(long vocabTermSk, long ruleCondSk, Boolean lhsOperandFlg) {
        this.vocabTermSk = vocabTermSk;
        this.ruleCondSk = ruleCondSk;
        this.lhsOperandFlg = lhsOperandFlg;
    }

    @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)
    public long getVocabTermSk() {
        return this.vocabTermSk;
    }

    public void setVocabTermSk(long vocabTermSk) {
        this.vocabTermSk = vocabTermSk;
    }

    @Column(name = "RULE_COND_SK", nullable = false, precision = 10, scale = 0)
    public long getRuleCondSk() {
        return this.ruleCondSk;
    }

    public void setRuleCondSk(long ruleCondSk) {
        this.ruleCondSk = ruleCondSk;
    }
    
    @Column(name = "LHS_OPERAND_FLG", nullable = false)
    @Type(type = "yes_no")
    public Boolean getLhsOperandFlg() {
        return this.lhsOperandFlg;
    }

    public void setLhsOperandFlg(Boolean lhsOperandFlg) {
        this.lhsOperandFlg = lhsOperandFlg;
    }
    
    /**
     * Compares all three key parts, as the entity's equals does.
     */
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof RuleCondXVocabTermId))
            return false;
        RuleCondXVocabTermId castOther = (RuleCondXVocabTermId) other;

        return (this.getVocabTermSk() == castOther.getVocabTermSk())
                && (this.getRuleCondSk() == castOther.getRuleCondSk() && (this.getLhsOperandFlg() == castOther.getLhsOperandFlg()));
    }

    public int hashCode() {
        int result = 17;
        // A null flag adds 0; true adds 1231 and false adds 1237 via Boolean.hashCode. Example:
        // flag false, term 12, condition 3 gives 629+1237=1866, then 1866*37+12=69054, then
        // 69054*37+3=2555001.
        result = 37 * result + (lhsOperandFlg == null ? 0 : this.lhsOperandFlg.hashCode());
        // The (int) casts keep only the low 32 bits of each long key, so keys beyond the int range
        // wrap.
        result = 37 * result + (int) this.getVocabTermSk();
        result = 37 * result + (int) this.getRuleCondSk();
        return result;
    }

}
