/*
 * JPA and Hibernate mapping for one action of a rule, stored in DCM_RULE_ACTION under its parent
 * rule and audited through Envers. The action owns a list of vocabulary term links. getLhsTerm
 * picks the link flagged as the left-hand operand and returns its term key.
 * Rule.mergeWithNewContent uses that key to decide whether an incoming action updates this one,
 * replaces it or is added. Hashing and data equality both rely on the expression text and the
 * parent rule's key.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "DCM_RULE_ACTION")
@Audited
@SqlResultSetMappings(value = {@SqlResultSetMapping(name = "RuleActionToRuleActionXVocabTerm", entities = {
                @EntityResult(entityClass = RuleAction.class),
                @EntityResult(entityClass = RuleActionXVocabTerm.class)})
        })
public class RuleAction extends BaseEntity<RuleAction> implements Serializable, LhsTermAware {




    private static final long serialVersionUID = -8641651360684583325L;

    private long ruleActionSk;
    // The parent rule is required (RULE_SK is not nullable) and is loaded lazily.
    private Rule rule;
    private Integer ruleActionDisplaySeqNo;
    private String ruleActionExprTxt;
    private List<RuleActionXVocabTerm> ruleActionXVocabTerms = new ArrayList<RuleActionXVocabTerm>(0);
    private String ruleActionCreateUserNm;
    private Date ruleActionCreateDttm;
    private String ruleActionModUserNm;
    private Date ruleActionModDttm;
    private Long lookupSk;

    public RuleAction() {
    }

    // allocationSize 1 means each inserted action takes the next RULE_ACTION_SK_SEQ value
    // directly.
    @Id
    @SequenceGenerator (name="RULE_ACTION_SK_SEQ", sequenceName="RULE_ACTION_SK_SEQ", allocationSize=1)
    @GeneratedValue(strategy=GenerationType.AUTO, generator="RULE_ACTION_SK_SEQ")
    @Column(name = "RULE_ACTION_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleActionSk() {
        return this.ruleActionSk;
    }

    public void setRuleActionSk(long ruleActionSk) {
        this.ruleActionSk = ruleActionSk;
    }

    @ManyToOne (fetch=FetchType.LAZY)
    @JoinColumn(name = "RULE_SK", nullable = false)
    public Rule getRule() {
        return this.rule;
    }

    public void setRule(Rule dcmRule) {
        this.rule = dcmRule;
    }

    @Column(name = "RULE_ACTION_DISPLAY_SEQ_NO", nullable = false, precision = 22, scale = 0)
    public Integer getRuleActionDisplaySeqNo() {
        return this.ruleActionDisplaySeqNo;
    }

    public void setRuleActionDisplaySeqNo(Integer ruleActionDisplaySeqNo) {
        this.ruleActionDisplaySeqNo = ruleActionDisplaySeqNo;
    }

    @Column(name = "RULE_ACTION_EXPR_TXT", length = 4000)
    public String getRuleActionExprTxt() {
        return this.ruleActionExprTxt;
    }

    public void setRuleActionExprTxt(String ruleActionExprTxt) {
        this.ruleActionExprTxt = ruleActionExprTxt;
    }

    @Column(name = "RULE_ACTION_CREATE_USER_NM", nullable = false, length = 400)
    public String getRuleActionCreateUserNm() {
        return this.ruleActionCreateUserNm;
    }

    public void setRuleActionCreateUserNm(String ruleActionCreateUserNm) {
        this.ruleActionCreateUserNm = ruleActionCreateUserNm;
    }

    @Column(name = "RULE_ACTION_CREATE_DTTM", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleActionCreateDttm() {
        return this.ruleActionCreateDttm;
    }

    public void setRuleActionCreateDttm(Date ruleActionCreateDttm) {
        this.ruleActionCreateDttm = ruleActionCreateDttm;
    }

    @Column(name = "RULE_ACTION_MOD_USER_NM", length = 400)
    public String getRuleActionModUserNm() {
        return this.ruleActionModUserNm;
    }

    public void setRuleActionModUserNm(String ruleActionModUserNm) {
        this.ruleActionModUserNm = ruleActionModUserNm;
    }

    // This timestamp is the action's optimistic-lock version, so a stale copy fails on update
    // instead of overwriting a concurrent change.
    @Column(name = "RULE_ACTION_MOD_DTTM")
    @Temporal(TemporalType.TIMESTAMP)
    @Version
    public Date getRuleActionModDttm() {
        return this.ruleActionModDttm;
    }

    public void setRuleActionModDttm(Date ruleActionModDttm) {
        this.ruleActionModDttm = ruleActionModDttm;
    }

    @Column(name = "LOOKUP_SK") 
    public Long getLookupSk() {
        return lookupSk;
    }

    public void setLookupSk(Long lookupSk) {
        this.lookupSk = lookupSk;
    }

    // Because orphanRemoval is set, links dropped from this list are deleted on flush. Clearing it
    // and adding the incoming links, as the merge does, replaces the link rows. SUBSELECT loads
    // links for all actions from one query in a single select.
    @OneToMany (cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="ruleAction", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    public List<RuleActionXVocabTerm> getRuleActionXVocabTerms() {
        return this.ruleActionXVocabTerms;
    }

    public void setRuleActionXVocabTerms(List<RuleActionXVocabTerm> dcmRuleActionXVocabTerms) {
        this.ruleActionXVocabTerms = dcmRuleActionXVocabTerms;
    }

	// getRule() must be set before hashing, or this throws a NullPointerException. An action whose
	// rule is unsaved hashes with rule key 0.
	@Override
	@Transient
    //for duplicate tracking
    protected Object[] getHashCodeData() {
    	return new Object[] {
    			getRuleActionExprTxt(), getRule().getRuleSk()
    	};
	}

	@Override
	@Transient
	public RuleAction getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return getRuleActionSk();
	}

    // Two actions hold equal data when both the expression text and the parent rule's key match;
    // both parents must be non-null.
    @Override
    @Transient
    protected boolean dataEquals(RuleAction other) {
        return new EqualsBuilder().append(getRuleActionExprTxt(),other.getRuleActionExprTxt())
                .append(getRule().getRuleSk(),other.getRule().getRuleSk()).isEquals();

    }

    // The first link flagged as the left-hand operand wins. For example, links (term 7, not lhs)
    // and (term 9, lhs) give 9. A null or empty list, or no flagged link, gives null, and
    // Rule.createLhsHash rejects that with an exception.
    @Override
    @Transient
    public Long getLhsTerm() {
        List<RuleActionXVocabTerm> terms = getRuleActionXVocabTerms();
        if (terms != null) {
            for(RuleActionXVocabTerm ruleActionXVocabTerm: terms) {
                if(ruleActionXVocabTerm.getId().getLhsOperandFlg()) {
                    return ruleActionXVocabTerm.getId().getVocabTermSk();
                }
            }
        }
        return null;
    }






}
