/*
 * Persists a rule condition: its expression text, display order, owning rule, audit user and time
 * columns, and the list of vocabulary-term mappings it uses. The condition owns that list through
 * cascade and orphan removal, so mappings added to or removed from it are saved or deleted along
 * with the condition. getLhsTerm scans the list for the first mapping flagged as a left-hand
 * operand. addOrUpdateVocabTermMapping replaces a mapping that has the same condition, term and
 * side. The modification timestamp doubles as the optimistic-lock version.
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

/**
 * This is the rule conditions class.
 */
@Entity
@Table(name = "DCM_RULE_CONDITION")
@Audited
@SqlResultSetMappings({
    // Lets a native SQL query return each result row as a pair made of a RuleCondition and a
    // RuleCondXVocabTerm entity.
    @SqlResultSetMapping(name = "RuleConditionToRuleCondXVocabTerm", entities = {
          @EntityResult(entityClass = RuleCondition.class),
          @EntityResult(entityClass = RuleCondXVocabTerm.class)})
})
public class RuleCondition extends BaseEntity<RuleCondition> implements Serializable, LhsTermAware {

    private static final long serialVersionUID = 8719577453541405352L;
    private long ruleCondSk;
    private Rule rule;
    private Integer ruleCondDisplaySeqNo;
    private String ruleCondExprTxt;
    private String ruleCondCreateUserNm;
    private Date ruleCondCreateDttm;
    private String ruleCondModUserNm;
    private Date ruleCondModDttm;
    private Long lookupSk;
    
    // Starts empty so that getLhsTerm and addOrUpdateVocabTermMapping work on a new condition
    // before any mapping exists.
    private List<RuleCondXVocabTerm> ruleCondXVocabTerms = new ArrayList<RuleCondXVocabTerm>(0);

    public RuleCondition() {
    }

    // allocationSize 1 makes each new condition take its key straight from the next sequence
    // value, with no block of keys held in memory.
    @Id
    @SequenceGenerator(name = "RULE_COND_SK_SEQ", sequenceName = "RULE_COND_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RULE_COND_SK_SEQ")
    @Column(name = "RULE_COND_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleCondSk() {
        return this.ruleCondSk;
    }

    public void setRuleCondSk(long ruleCondSk) {
        this.ruleCondSk = ruleCondSk;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_SK", nullable = false)
    public Rule getRule() {
        return this.rule;
    }

    public void setRule(Rule dcmRule) {
        this.rule = dcmRule;
    }

    @Column(name = "RULE_COND_DISPLAY_SEQ_NO", nullable = false, precision = 22, scale = 0)
    public Integer getRuleCondDisplaySeqNo() {
        return this.ruleCondDisplaySeqNo;
    }

    public void setRuleCondDisplaySeqNo(Integer ruleCondDisplaySeqNo) {
        this.ruleCondDisplaySeqNo = ruleCondDisplaySeqNo;
    }

    @Column(name = "RULE_COND_EXPR_TXT", length = 4000)
    public String getRuleCondExprTxt() {
        return this.ruleCondExprTxt;
    }

    public void setRuleCondExprTxt(String ruleCondExprTxt) {
        this.ruleCondExprTxt = ruleCondExprTxt;
    }

    // mappedBy makes each mapping's ruleCondition the owner of the link, so a mapping joins this
    // list in the database only through its own condition and id, which
    // addOrUpdateVocabTermMapping does not set. SUBSELECT loads the lists of all conditions
    // returned by one query in a single extra select.
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "ruleCondition", orphanRemoval = true)
    @Fetch(value = FetchMode.SUBSELECT)
    public List<RuleCondXVocabTerm> getRuleCondXVocabTerms() {
        return this.ruleCondXVocabTerms;
    }

    public void setRuleCondXVocabTerms(List<RuleCondXVocabTerm> dcmRuleCondXVocabTerms) {
        this.ruleCondXVocabTerms = dcmRuleCondXVocabTerms;
    }

    @Column(name = "RULE_COND_CREATE_USER_NM", nullable = false, length = 400)
    public String getRuleCondCreateUserNm() {
        return this.ruleCondCreateUserNm;
    }

    public void setRuleCondCreateUserNm(String ruleCondCreateUserNm) {
        this.ruleCondCreateUserNm = ruleCondCreateUserNm;
    }

    @Column(name = "RULE_COND_CREATE_DTTM", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    public Date getRuleCondCreateDttm() {
        return this.ruleCondCreateDttm;
    }

    public void setRuleCondCreateDttm(Date ruleCondCreateDttm) {
        this.ruleCondCreateDttm = ruleCondCreateDttm;
    }

    @Column(name = "RULE_COND_MOD_USER_NM")
    public String getRuleCondModUserNm() {
        return this.ruleCondModUserNm;
    }

    public void setRuleCondModUserNm(String ruleCondModUserNm) {
        this.ruleCondModUserNm = ruleCondModUserNm;
    }

    // As the @Version property, this timestamp is set by Hibernate on each update and checked
    // against the stored row, so an update from a stale copy fails.
    @Column(name = "RULE_COND_MOD_DTTM", length = 400)
    @Temporal(TemporalType.TIMESTAMP)
    @Version
    public Date getRuleCondModDttm() {
        return this.ruleCondModDttm;
    }

    public void setRuleCondModDttm(Date ruleCondModDttm) {
        this.ruleCondModDttm = ruleCondModDttm;
    }
    
	@Column(name = "LOOKUP_SK")
	public Long getLookupSk() {
		return this.lookupSk;
	}

	public void setLookupSk(Long lookupSk) {
		this.lookupSk = lookupSk;
	}
    
    // remove matches on condition and term keys and the flag, and drops just the first
    // match. The new mapping is appended at the end, so an update changes list order and so which
    // mapping getLhsTerm finds first.
    public void addOrUpdateVocabTermMapping(RuleCondXVocabTerm ruleCondXVocabTerm){
    	// remove relies on RuleCondXVocabTerm.equals, which ignores the role, so an old mapping
    	// with the same keys and flag but another role is dropped and the new one takes its place.
    	getRuleCondXVocabTerms().remove(ruleCondXVocabTerm);
    	getRuleCondXVocabTerms().add(ruleCondXVocabTerm);
   }

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Only the expression text feeds the hash data, while dataEquals also compares the rule
		// key, so conditions with equal data always share this hash input.
		return new Object[] { 
				this.getRuleCondExprTxt() 
			};
	}

	@Override
	@Transient
	public RuleCondition getThis() {
		return this;
	}

	@Override
	@Transient
	public Long getPk() {
		return this.getRuleCondSk();
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleCondition other) {
		// getRule() is dereferenced on both sides, so a condition with no rule set throws
		// NullPointerException here.
		return new EqualsBuilder().
				append(this.getRuleCondExprTxt(), other.getRuleCondExprTxt()).
				append(this.getRule().getRuleSk(), other.getRule().getRuleSk()).isEquals();
	}

	@Override
    @Transient
    public Long getLhsTerm() {
        List<RuleCondXVocabTerm> vocabTerms = this.getRuleCondXVocabTerms();
        if(vocabTerms != null) {
            for (RuleCondXVocabTerm vocabTerm : vocabTerms) {
                // Unboxes the flag, so every mapping scanned must have a non-null flag. Example:
                // mappings of term 4 on the right, term 9 on the left and term 2 on the left give
                // 9.
                if(vocabTerm.getId().getLhsOperandFlg()) {
                    return vocabTerm.getId().getVocabTermSk();
                }
            }
        }
        return null;
    }
   
}
