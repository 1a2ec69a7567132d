/*
 * Maps a rule category to DCM_RULE_TYPE, holding a name, descriptions, a standard flag, an
 * identifier and a source system code under a sequence-generated key. Unlike the audited entities,
 * it carries no Envers annotation. Hashing and data equality use the name alone, so two types with
 * the same name match whatever their keys.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Type;

/**
 * RuleType contains the categorization of the rule.
 */
@Entity
@Table(name = "DCM_RULE_TYPE")
public class RuleType extends BaseEntity<RuleType> implements Serializable {

    private long ruleTypeSk;
    private String ruleTypeNm;
    private String ruleTypeShortDesc;
    private String ruleTypeLongDesc;
    private Boolean ruleTypeStandardFlg;
    private String ruleTypeId;
    private String sourceSystemCd;
    /**
     * No getter is mapped for this list, and with property access JPA persists only getter-mapped
     * properties, so the list lives only in memory.
     */
    private List<Rule> rules = new ArrayList<Rule>(0);

    public RuleType() {
    }

    /**
     * Sets the key, the name and the standard flag, which are the columns that cannot be null.
     */
    public RuleType(long ruleTypeSk, String ruleTypeNm, Boolean ruleTypeStandardFlg) {
        this.ruleTypeSk = ruleTypeSk;
        this.ruleTypeNm = ruleTypeNm;
        this.ruleTypeStandardFlg = ruleTypeStandardFlg;
    }

    public RuleType(long ruleTypeSk, String ruleTypeNm, String ruleTypeShortDesc, String ruleTypeLongDesc, Boolean ruleTypeStandardFlg, String ruleTypeId,
            String sourceSystemCd, List<Rule> dcmRules) {
        this.ruleTypeSk = ruleTypeSk;
        this.ruleTypeNm = ruleTypeNm;
        this.ruleTypeShortDesc = ruleTypeShortDesc;
        this.ruleTypeLongDesc = ruleTypeLongDesc;
        this.ruleTypeStandardFlg = ruleTypeStandardFlg;
        this.ruleTypeId = ruleTypeId;
        this.sourceSystemCd = sourceSystemCd;
        // Keeps the caller's list as given, without copying it.
        this.rules = dcmRules;
    }

    @Id
    @SequenceGenerator(name = "RULE_TYPE_SK_SEQ", sequenceName = "RULE_TYPE_SK_SEQ")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_TYPE_SK_SEQ")
    @Column(name = "RULE_TYPE_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleTypeSk() {
        return this.ruleTypeSk;
    }

    public void setRuleTypeSk(long ruleTypeSk) {
        this.ruleTypeSk = ruleTypeSk;
    }

    @Column(name = "RULE_TYPE_NM", nullable = false, length = 400)
    public String getRuleTypeNm() {
        return this.ruleTypeNm;
    }

    public void setRuleTypeNm(String ruleTypeNm) {
        this.ruleTypeNm = ruleTypeNm;
    }

    @Column(name = "RULE_TYPE_SHORT_DESC", length = 1024)
    public String getRuleTypeShortDesc() {
        return this.ruleTypeShortDesc;
    }

    public void setRuleTypeShortDesc(String ruleTypeShortDesc) {
        this.ruleTypeShortDesc = ruleTypeShortDesc;
    }

    @Column(name = "RULE_TYPE_LONG_DESC", length = 4000)
    public String getRuleTypeLongDesc() {
        return this.ruleTypeLongDesc;
    }

    public void setRuleTypeLongDesc(String ruleTypeLongDesc) {
        this.ruleTypeLongDesc = ruleTypeLongDesc;
    }

    /**
     * Hibernate's yes_no type stores the Boolean as a Y or N character. The column is NOT NULL, so
     * an object built with the no-argument constructor needs the flag set before saving.
     */
    @Column(name = "RULE_TYPE_STANDARD_FLG", nullable = false)
    @Type(type = "yes_no")
    public Boolean getRuleTypeStandardFlg() {
        return this.ruleTypeStandardFlg;
    }

    public void setRuleTypeStandardFlg(Boolean ruleTypeStandardFlg) {
        this.ruleTypeStandardFlg = ruleTypeStandardFlg;
    }

    @Column(name = "RULE_TYPE_ID", length = 128)
    public String getRuleTypeId() {
        return this.ruleTypeId;
    }

    public void setRuleTypeId(String ruleTypeId) {
        this.ruleTypeId = ruleTypeId;
    }

    @Column(name = "SOURCE_SYSTEM_CD", length = 12)
    public String getSourceSystemCd() {
        return this.sourceSystemCd;
    }

    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }

    @Transient
    protected Object[] getHashCodeData() {
        // The name is the only hash input, consistent with dataEquals below.
        return new Object[] {getRuleTypeNm()};
    }

    @Transient
    public RuleType getThis() {
        return this;
    }

    @Transient
    public Long getPk() {
        // Boxes the primitive key, so this never returns null; an unsaved type reports 0.
        return getRuleTypeSk();
    }

    @Transient
    protected boolean dataEquals(RuleType other) {
        // Compares names only, so types named Standard with keys 1 and 2 match. EqualsBuilder
        // treats two null names as equal.
        return (new EqualsBuilder()).append(getRuleTypeNm(), other.getRuleTypeNm()).isEquals();
    }
}
