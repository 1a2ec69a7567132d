/*
 * JPA entity for table DCM_RULE, with revisions recorded by Hibernate Envers. Mapping annotations
 * sit on getters, so each getter and setter pair is a persistent property unless marked
 * @Transient. A rule belongs to one rule set and one rule type, and it owns ordered lists of
 * conditions and actions that are saved, deleted and orphan-removed with it. The modification
 * timestamp serves as the optimistic-lock version, and getHashCodeData and dataEquals both rely on
 * the rule name alone.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE")
@Audited
public class Rule extends BaseEntity<Rule> implements Serializable {

    /**
     * Primitive long key, so an unsaved rule reports 0 rather than null until the RULE_SK_SEQ
     * generator assigns a value on persist.
     */
    private long ruleSk;

    private RuleSet ruleSet;

    private RuleType ruleType;

    private String ruleNm;

    private String ruleShortDesc;

    private String ruleLongDesc;

    private Long ruleDesignSeqNo;

    private Long ruleExecutionSeqNo;

    private String ruleId;

    private String sourceSystemCd;

    private String ruleCreateUserNm;

    private Date ruleCreateDttm;

    private String ruleModUserNm;

    private Date ruleModDttm;

    // default value
    private List<RuleCondition> ruleConditions = new ArrayList<RuleCondition>(0);

    // default value
    private List<RuleAction> ruleActions = new ArrayList<RuleAction>(0);

    /**
     * Holds the RULE_TYPE_SK value that is actually written; the ruleType association maps the
     * same column read-only.
     */
    private long ruleTypeSk;

    private String conditionalName;

    @Id
    @SequenceGenerator(name = "RULE_SK_SEQ", sequenceName = "RULE_SK_SEQ")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_SK_SEQ")
    @Column(name = "RULE_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleSk() {
        return this.ruleSk;
    }

    public void setRuleSk(long ruleSk) {
        this.ruleSk = ruleSk;
    }

    /**
     * Lazy and required, so every saved rule must reference a rule set. The getter may return an
     * uninitialized proxy that loads only when accessed inside a session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_SET_SK", nullable = false)
    public RuleSet getRuleSet() {
        return this.ruleSet;
    }

    public void setRuleSet(RuleSet dcmRuleSet) {
        this.ruleSet = dcmRuleSet;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_TYPE_SK", nullable = false, insertable = false, updatable = false)
    @NotAudited
    public RuleType getRuleType() {
        return this.ruleType;
    }

    public void setRuleType(RuleType dcmRuleType) {
        this.ruleType = dcmRuleType;
    }

    @Column(name = "RULE_TYPE_SK", nullable = false)
    public long getRuleTypeSk() {
        return this.ruleTypeSk;
    }

    public void setRuleTypeSk(long ruleTypeSk) {
        this.ruleTypeSk = ruleTypeSk;
    }

    @Column(name = "RULE_NM", nullable = false, length = 400)
    public String getRuleNm() {
        return this.ruleNm;
    }

    public void setRuleNm(String ruleNm) {
        this.ruleNm = ruleNm;
    }

    @Column(name = "RULE_SHORT_DESC", length = 1024)
    public String getRuleShortDesc() {
        return this.ruleShortDesc;
    }

    public void setRuleShortDesc(String ruleShortDesc) {
        this.ruleShortDesc = ruleShortDesc;
    }

    @Column(name = "RULE_LONG_DESC", length = 4000)
    public String getRuleLongDesc() {
        return this.ruleLongDesc;
    }

    public void setRuleLongDesc(String ruleLongDesc) {
        this.ruleLongDesc = ruleLongDesc;
    }

    /**
     * Boxed Long, so null can be held in memory even though the column is declared not nullable;
     * the same holds for ruleExecutionSeqNo.
     */
    @Column(name = "RULE_DESIGN_SEQ_NO", nullable = false, precision = 22, scale = 0)
    public Long getRuleDesignSeqNo() {
        return this.ruleDesignSeqNo;
    }

    public void setRuleDesignSeqNo(Long ruleDesignSeqNo) {
        this.ruleDesignSeqNo = ruleDesignSeqNo;
    }

    @Column(name = "RULE_EXECUTION_SEQ_NO", nullable = false)
    public Long getRuleExecutionSeqNo() {
        return this.ruleExecutionSeqNo;
    }

    public void setRuleExecutionSeqNo(Long ruleExecutionSeqNo) {
        this.ruleExecutionSeqNo = ruleExecutionSeqNo;
    }

    @Column(name = "RULE_ID", length = 128)
    public String getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    @Column(name = "SOURCE_SYSTEM_CD", length = 12)
    public String getSourceSystemCd() {
        return this.sourceSystemCd;
    }

    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }

    @Column(name = "RULE_CREATE_USER_NM", nullable = false, length = 400)
    public String getRuleCreateUserNm() {
        return this.ruleCreateUserNm;
    }

    public void setRuleCreateUserNm(String ruleCreateUserNm) {
        this.ruleCreateUserNm = ruleCreateUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "RULE_CREATE_DTTM", nullable = false)
    public Date getRuleCreateDttm() {
        return this.ruleCreateDttm;
    }

    public void setRuleCreateDttm(Date ruleCreateDttm) {
        this.ruleCreateDttm = ruleCreateDttm;
    }

    @Column(name = "RULE_MOD_USER_NM", length = 400)
    public String getRuleModUserNm() {
        return this.ruleModUserNm;
    }

    public void setRuleModUserNm(String ruleModUserNm) {
        this.ruleModUserNm = ruleModUserNm;
    }

    @Version
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "RULE_MOD_DTTM")
    public Date getRuleModDttm() {
        return this.ruleModDttm;
    }

    public void setRuleModDttm(Date ruleModDttm) {
        this.ruleModDttm = ruleModDttm;
    }

    /**
     * mappedBy means each condition's own rule field writes the link column, so a condition added
     * here also needs its rule set. Cascade ALL with orphanRemoval saves and deletes conditions
     * along with the rule, and it deletes any condition removed from the list. SUBSELECT loads
     * conditions for every rule from the same query in one extra select, ordered by
     * ruleCondDisplaySeqNo. Changes to this list do not advance ruleModDttm.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rule", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @OrderBy("ruleCondDisplaySeqNo asc")
    @OptimisticLock(excluded = true)
    public List<RuleCondition> getRuleConditions() {
        return this.ruleConditions;
    }

    public void setRuleConditions(List<RuleCondition> dcmRuleConditions) {
        this.ruleConditions = dcmRuleConditions;
    }

    /**
     * Same ownership, cascade, loading and locking rules as the conditions list, ordered by
     * ruleActionDisplaySeqNo.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rule", orphanRemoval = true)
    @OrderBy("ruleActionDisplaySeqNo asc")
    @Fetch(FetchMode.SUBSELECT)
    @OptimisticLock(excluded = true)
    public List<RuleAction> getRuleActions() {
        return this.ruleActions;
    }

    public void setRuleActions(List<RuleAction> dcmRuleActions) {
        this.ruleActions = dcmRuleActions;
    }

    @Column(name = "CONDITIONAL_NM", nullable = false, length = 20)
    public String getConditionalName() {
        return this.conditionalName;
    }

    public void setConditionalName(String coditionalName) {
        this.conditionalName = coditionalName;
    }

    /**
     * Returns only the rule name, so two rules with the same name give the same data here whatever
     * their key or rule set.
     */
    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return new Object[] { getRuleNm() };
    }

    @Override
    @Transient
    public Rule getThis() {
        return this;
    }

    /**
     * Boxes the surrogate key, which is 0 for a rule not yet persisted.
     */
    @Override
    @Transient
    public Long getPk() {
        return getRuleSk();
    }

    /**
     * Compares only ruleNm, matching getHashCodeData, so rules that are equal here also share hash
     * data. EqualsBuilder treats two null names as equal.
     */
    @Override
    @Transient
    protected boolean dataEquals(Rule other) {
        return new EqualsBuilder().append(getRuleNm(), other.getRuleNm()).isEquals();
    }

}
