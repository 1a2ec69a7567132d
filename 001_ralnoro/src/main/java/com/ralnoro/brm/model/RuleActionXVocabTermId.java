/*
 * Embeddable composite key for the action-to-term link. It holds the term key, the action key and
 * a Boolean flag, which Hibernate's yes_no type stores as a Y/N column. Value equality and hashing
 * cover all three parts.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

@Embeddable
public class RuleActionXVocabTermId implements Serializable {

	private long vocabTermSk;
	private long ruleActionSk;
	/**
	 * Boxed, so it can be null until set even though its column is NOT NULL.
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

	public void setLhsOperandFlg(Boolean lhsOperandFlag) {
		this.lhsOperandFlg = lhsOperandFlag;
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
				&& (this.getRuleActionSk() == castOther.getRuleActionSk())
				&& (this.getLhsOperandFlg() == castOther.getLhsOperandFlg());
	}

	public int hashCode() {
		// Example with flag TRUE (hash 1231), term 5 and action 9: 37*17+1231=1860, then
		// 37*1860+5=68825, then 37*68825+9=2546534.
		int result = 17;

		result = 37 * result + (lhsOperandFlg == null ? 0 : lhsOperandFlg.hashCode());
		// The cast keeps only the low 32 bits of the key.
		result = 37 * result + (int) this.getVocabTermSk();
		result = 37 * result + (int) this.getRuleActionSk();
		return result;
	}

}
