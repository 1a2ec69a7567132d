/*
 * Maps an audited, named collection of rules to DCM_RULE_SET, tied to one Vocabulary. The rule set
 * owns its Rule list, which the Rule side maps through its ruleSet property. Saves and deletes
 * cascade to the rules, and a rule removed from the list is deleted. The modification timestamp
 * doubles as the optimistic-lock version. findRuleByName searches the loaded list, and the hash
 * and equality hooks contribute no field data.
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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;

/**
 * RuleSet represents a collection of rules.
 */
@Entity
@Table(name = "DCM_RULE_SET")
@Audited
public class RuleSet extends BaseEntity<RuleSet> implements Serializable {

    private long ruleSetSk;
    private String ruleSetNm;
    private String ruleSetShortDesc;
    private String ruleSetLongDesc;
    private String ruleSetCreateUserNm;
    private String ruleSetModUserNm;
    private String ruleSetId;
    private String sourceSystemCd;
    private Date ruleSetCreateDttm;
    private Date ruleSetModDttm;
    /**
     * Starts as an empty list, so getRules returns a non-null list on a new rule set.
     */
    private List<Rule> rules = new ArrayList<Rule>(0);

    // Provides the container/domain for the rule set. This represents the context that variables used in the rule set
    // come from.
    private Vocabulary vocabulary;
    private long vocabSk;

    @Id
    @SequenceGenerator(name = "RULE_SET_SK_SEQ", sequenceName = "RULE_SET_SK_SEQ")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_SET_SK_SEQ")
    @Column(name = "RULE_SET_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleSetSk() {
        return this.ruleSetSk;
    }

    public void setRuleSetSk(long ruleSetSk) {
        this.ruleSetSk = ruleSetSk;
    }

    @Column(name = "RULE_SET_NM", nullable = false, length = 400)
    public String getRuleSetNm() {
        return this.ruleSetNm;
    }

    public void setRuleSetNm(String ruleSetNm) {
        this.ruleSetNm = ruleSetNm;
    }

    @Column(name = "RULE_SET_SHORT_DESC", length = 1024)
    public String getRuleSetShortDesc() {
        return this.ruleSetShortDesc;
    }

    public void setRuleSetShortDesc(String ruleSetShortDesc) {
        this.ruleSetShortDesc = ruleSetShortDesc;
    }

    @Column(name = "RULE_SET_LONG_DESC", length = 4000)
    public String getRuleSetLongDesc() {
        return this.ruleSetLongDesc;
    }

    public void setRuleSetLongDesc(String ruleSetLongDesc) {
        this.ruleSetLongDesc = ruleSetLongDesc;
    }

    @Column(name = "RULE_SET_CREATE_USER_NM", nullable = false, length = 400)
    public String getRuleSetCreateUserNm() {
        return this.ruleSetCreateUserNm;
    }

    public void setRuleSetCreateUserNm(String ruleSetCreateUserNm) {
        this.ruleSetCreateUserNm = ruleSetCreateUserNm;
    }

    @Column(name = "RULE_SET_MOD_USER_NM", length = 400)
    public String getRuleSetModUserNm() {
        return this.ruleSetModUserNm;
    }

    public void setRuleSetModUserNm(String ruleSetModUserNm) {
        this.ruleSetModUserNm = ruleSetModUserNm;
    }

    @Column(name = "RULE_SET_ID", length = 128)
    public String getRuleSetId() {
        return this.ruleSetId;
    }

    public void setRuleSetId(String ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    @Column(name = "SOURCE_SYSTEM_CD", length = 12)
    public String getSourceSystemCd() {
        return this.sourceSystemCd;
    }

    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }

    @Column(name = "RULE_SET_CREATE_DTTM", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleSetCreateDttm() {
        return this.ruleSetCreateDttm;
    }

    public void setRuleSetCreateDttm(Date ruleSetCreateDttm) {
        this.ruleSetCreateDttm = ruleSetCreateDttm;
    }

    /**
     * Because this is the version property, Hibernate sets it to the current time on each update
     * and checks it when writing. An update made from a stale copy then fails with an optimistic
     * lock error instead of overwriting newer data.
     */
    @Column(name = "RULE_SET_MOD_DTTM")
    @Version
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleSetModDttm() {
        return this.ruleSetModDttm;
    }

    public void setRuleSetModDttm(Date ruleSetModDttm) {
        this.ruleSetModDttm = ruleSetModDttm;
    }

    /**
     * The list is ordered by the rules' ruleExecutionSeqNo only when it is loaded; rules added
     * later stay where they were put. The subselect fetch loads the rules of every rule set
     * returned by the same query once one of those lists is touched. Excluding the list from
     * optimistic locking means adding or removing rules does not change the version timestamp.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleSet", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @OrderBy("ruleExecutionSeqNo asc")
    @OptimisticLock(excluded = true)
    public List<Rule> getRules() {
        return this.rules;
    }

    /**
     * With orphanRemoval set, Hibernate can reject a flush after the managed list is swapped for
     * another instance; changing the list returned by getRules avoids that.
     */
    public void setRules(List<Rule> dcmRules) {
        this.rules = dcmRules;
    }

    /**
     * VOCAB_SK is NOT NULL, so a vocabulary must be set before the rule set is saved.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VOCAB_SK", nullable = false, insertable = true, updatable = true)
    public Vocabulary getVocabulary() {
        return this.vocabulary;
    }

    public void setVocabulary(Vocabulary vocabulary) {
        this.vocabulary = vocabulary;
    }

    @Transient
    protected Object[] getHashCodeData() {
        // Returns no values, so no field of the rule set contributes hash data.
        return new Object[] {};
    }

    @Transient
    public RuleSet getThis() {
        return this;
    }

    @Transient
    public Long getPk() {
        // Boxes the primitive key, so this never returns null; an unsaved rule set reports 0.
        return getRuleSetSk();
    }

    @Transient
    protected boolean dataEquals(RuleSet other) {
        // Always returns false, so no two RuleSet objects ever match by data.
        return false;
    }

    /**
     * Finds the specified {@link Rule} within the RuleSet by its name.
     * 
     * @param ruleName the name of the {@link Rule} to find.
     * @return {@link Rule}
     */
    @Transient
    public Rule findRuleByName(String ruleName) {

        // Scans the rules in list order and returns the first whose name equals ruleName, so with
        // duplicate names the earlier rule wins. It returns null when nothing matches or when
        // ruleName is null. Touching getRules loads the lazy list, which needs an open session. A
        // rule with a null name throws a NullPointerException.
        Rule rule = null;
        for (Rule r : getRules()) {
            if (r.getRuleNm().equals(ruleName)) {
                rule = r;
                break;
            }
        }
        return rule;
    }

}
