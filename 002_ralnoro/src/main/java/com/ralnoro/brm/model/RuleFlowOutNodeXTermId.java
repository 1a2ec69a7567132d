/*
 * Holds the two-part key of a node-to-term link row and compares and hashes by value, so it can
 * serve as an embedded id.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * RuleFlowOutNodeXTermId is a composite key for DCM_RULE_FLOW_OUT_NODE_X_TERM
 */
@Embeddable
public class RuleFlowOutNodeXTermId implements Serializable {

	private static final long serialVersionUID = -331404591489005745L;
	@Column(name = "RULE_FLOW_NODE_SK")
    private long ruleFlowNodeSk;
	
    @Column(name = "VOCAB_TERM_SK")
    private long vocabTermSk;

    public long getRuleFlowNodeSk() {
		return ruleFlowNodeSk;
	}

	public void setRuleFlowNodeSk(long ruleFlowNodeSk) {
		this.ruleFlowNodeSk = ruleFlowNodeSk;
	}

	public long getVocabTermSk() {
		return vocabTermSk;
	}

	public void setVocabTermSk(long vocabTermSk) {
		this.vocabTermSk = vocabTermSk;
	}

	@Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also admits subclasses and rejects null.
        if (!(other instanceof RuleFlowOutNodeXTermId)) {
            return false;
        }
        final RuleFlowOutNodeXTermId castOther = (RuleFlowOutNodeXTermId) other;
        return (this.ruleFlowNodeSk == castOther.ruleFlowNodeSk)
                && (this.vocabTermSk == castOther.vocabTermSk);
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR of its high and low halves, then combines the parts
        // as hash = 31*hash + part, starting from 17. For keys 1 and 2: 31*17+1 = 528, then
        // 31*528+2 = 16370.
        int hash = 17;
        hash = 31 * hash + (int) (this.ruleFlowNodeSk ^ (this.ruleFlowNodeSk >>> 32));
        hash = 31 * hash + (int) (this.vocabTermSk ^ (this.vocabTermSk >>> 32));
        return hash;
    }
}
