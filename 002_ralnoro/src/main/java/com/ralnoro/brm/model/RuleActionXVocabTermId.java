/*
 * Embedded composite key for the action-term mapping, in which the term key, the action key and a
 * left-hand-operand flag together identify one row. Its equals and hashCode cover all three parts,
 * so Hibernate can tell apart two rows that differ only in the flag.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

/**
 * This is the entity to hold the term of a rules' action and it depends on to execute the action.
 */
@Embeddable
public class RuleActionXVocabTermId implements Serializable {

    private static final long serialVersionUID = -4105285992269042271L;
    private long vocabTermSk;
    private long ruleActionSk;
    /**
     * Mapped with Hibernate's yes_no type, so it is stored as a Y or N character in a non-nullable
     * column.
     */
    private Boolean lhsOperandFlg;

    public RuleActionXVocabTermId() {
    }

    public RuleActionXVocabTermId(long vocabTermSk, long ruleActionSk, Boolean lhsOperandFlg) {
        this.vocabTermSk = vocabTermSk;
        this.ruleActionSk = ruleActionSk;
        this.lhsOperandFlg = lhsOperandFlg;
    }

    @Column(name = "VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)
    public long getVocabTermSk() {
        return this.vocabTermSk;
    }

    public void setVocabTermSk(long vocabTermSk) {
        this.vocabTermSk = vocabTermSk;
    }

    @Column(name = "RULE_ACTION_SK", nullable = false, precision = 10, scale = 0)
    public long getRuleActionSk() {
        return this.ruleActionSk;
    }

    public void setRuleActionSk(long ruleActionSk) {
        this.ruleActionSk = ruleActionSk;
    }

    @Column(name = "LHS_OPERAND_FLG", nullable = false)
    @Type(type = "yes_no")
    public Boolean getLhsOperandFlg() {
        return this.lhsOperandFlg;
    }

    public void setLhsOperandFlg(Boolean lhsOperandFlg) {
        this.lhsOperandFlg = lhsOperandFlg;
    }
    
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof RuleActionXVocabTermId))
            return false;
        RuleActionXVocabTermId castOther = (RuleActionXVocabTermId) other;

        return (this.getVocabTermSk() == castOther.getVocabTermSk())
                && (this.getRuleActionSk() == castOther.getRuleActionSk() && (this.getLhsOperandFlg() == castOther.getLhsOperandFlg()));
    }

    public int hashCode() {
        int result = 17;
        // A null flag adds 0; otherwise Boolean.hashCode gives 1231 for true and 1237 for false.
        // Example: flag true, term 5, action 7 gives 17*37+1231=1860, then 1860*37+5=68825, then
        // 68825*37+7=2546532.
        result = 37 * result + (lhsOperandFlg == null ? 0 : this.lhsOperandFlg.hashCode());
        // The (int) cast keeps only the low 32 bits of each long key, so keys beyond the int range
        // wrap.
        result = 37 * result + (int) this.getVocabTermSk();
        result = 37 * result + (int) this.getRuleActionSk();
        return result;
    }

}
