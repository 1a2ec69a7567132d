/*
 * Maps one row of DCM_EXTRACTED_RULE_FLOW_CODE: a piece of code text keyed by an ExtractedCodePKID
 * object, with a lazily loaded, read-only link to its ExtractedRuleFlow. Because @Id sits on a
 * getter, the persistence provider uses property access and reads and writes every column through
 * these getters and setters.
 */
package com.ralnoro.brm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "DCM_EXTRACTED_RULE_FLOW_CODE")
public class ExtractedRuleFlowCode extends BaseEntity<ExtractedRuleFlowCode> {

    private static final long serialVersionUID = 4277778970557895662L;

    /**
     * Starts as a fresh key object, so getID never returns null until setID is given null.
     */
    ExtractedCodePKID ID = new ExtractedCodePKID();
    private String code;
    private ExtractedRuleFlow extractedRuleFlow;

    /**
     * Text longer than 500 characters does not fit the mapped column.
     */
    @Column(name = "RULE_FLOW_CODE_TXT", length = 500)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Id
    public ExtractedCodePKID getID() {
        return ID;
    }

    public void setID(ExtractedCodePKID iD) {
        ID = iD;
    }

    /**
     * EXTRACTED_RULE_FLOW_ID is neither inserted nor updated from this association, so setting
     * extractedRuleFlow alone does not change the stored link; it only affects what is loaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "EXTRACTED_RULE_FLOW_ID", updatable = false, insertable = false)
    public ExtractedRuleFlow getExtractedRuleFlow() {
        return extractedRuleFlow;
    }

    public void setExtractedRuleFlow(ExtractedRuleFlow extractedRuleFlow) {
        this.extractedRuleFlow = extractedRuleFlow;
    }

    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return null;
    }

    @Override
    @Transient
    public ExtractedRuleFlowCode getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        return 1L;
    }

    @Override
    @Transient
    protected boolean dataEquals(ExtractedRuleFlowCode other) {
        return false;
    }

}
