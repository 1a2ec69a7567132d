/*
 * Holds the two-part primary key of RuleFlowOutNodeXTerm: a rule flow node key and a vocabulary
 * term key. Its equals and hashCode compare these values, not identity.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * ID class to support a unique identifier consisting of rule flow node and vocabulary term surrogate keys.
 */

@Embeddable
public class RuleFlowOutNodeXTermId implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "RULE_FLOW_NODE_SK")
    private long ruleFlowNodeSk;

    @Column(name = "VOCAB_TERM_SK")
    private long vocabTermSk;

    public RuleFlowOutNodeXTermId() {
    }

    public long getRuleFlowNodeSk() {
        return this.ruleFlowNodeSk;
    }

    public void setRuleFlowNodeSk(long ruleFlowNodeSk) {
        this.ruleFlowNodeSk = ruleFlowNodeSk;
    }

    public long getVocabTermSk() {
        return this.vocabTermSk;
    }

    public void setVocabTermSk(long vocabTermSk) {
        this.vocabTermSk = vocabTermSk;
    }

    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(other instanceof RuleFlowOutNodeXTermId)) {
            return false;
        }
        RuleFlowOutNodeXTermId castOther = (RuleFlowOutNodeXTermId) other;

        return (this.ruleFlowNodeSk == castOther.ruleFlowNodeSk) && (this.vocabTermSk == castOther.vocabTermSk);

    }

    /**
     * Folds each 64-bit key to 32 bits by XOR with its upper half, then combines them as
     * 31*result+key starting from 17. Keys 5 and 9 give (31*17+5)*31+9 = 532*31+9 = 16501.
     */
    public int hashCode() {
        int result = 17;

        final int PRIME = 31;
        result = PRIME * result + (int) (this.ruleFlowNodeSk ^ (this.ruleFlowNodeSk >>> 32));
        result = PRIME * result + (int) (this.vocabTermSk ^ (this.vocabTermSk >>> 32));

        return result;
    }
}
