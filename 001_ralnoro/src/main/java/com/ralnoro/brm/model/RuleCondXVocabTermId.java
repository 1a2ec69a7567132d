/*
 * Embeddable composite key for the condition-to-term link. It holds the term key, the condition
 * key and a Boolean flag, kept in a Y/N column through Hibernate's yes_no type. Equality and
 * hashing use all three values, in the same layout as the action link's key.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

@Embeddable
public class RuleCondXVocabTermId implements Serializable {

	private long vocabTermSk;
	private long ruleCondSk;
	/**
	 * Boxed, so it is null until set despite its NOT NULL column.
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

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RuleCondXVocabTermId))
			return false;
		RuleCondXVocabTermId castOther = (RuleCondXVocabTermId) other;

		return (this.getVocabTermSk() == castOther.getVocabTermSk())
				&& (this.getRuleCondSk() == castOther.getRuleCondSk())
				&& (this.getLhsOperandFlg() == castOther.getLhsOperandFlg());
	}

	public int hashCode() {
		int result = 17;

		// A null flag adds 0, TRUE adds 1231 and FALSE adds 1237; for example, FALSE gives
		// 37*17+1237=1866.
		result = 37 * result + (lhsOperandFlg == null ? 0 : lhsOperandFlg.hashCode());
		result = 37 * result + (int) this.getVocabTermSk();
		// The int casts drop the high 32 bits, so keys that differ only there hash alike.
		result = 37 * result + (int) this.getRuleCondSk();
		return result;
	}

}
