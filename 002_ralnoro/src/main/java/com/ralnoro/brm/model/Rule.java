/*
 * JPA and Hibernate mapping for a business rule row in DCM_RULE, audited through Envers, that owns
 * an ordered list of conditions and an ordered list of actions. Removing a child from either list
 * deletes it, and changes to either list count toward the rule's optimistic-lock version.
 * mergeWithNewContent folds an edited copy of a rule into this one. It first copies scalar fields,
 * then matches conditions and actions by their left-hand vocabulary term key. Matched children are
 * updated in place, unmatched existing ones are dropped, and unmatched incoming ones are attached
 * as new rows.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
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
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE")
@Audited
@SqlResultSetMappings(value = {@SqlResultSetMapping(name = "RuleToRuleCondition", entities = {
                @EntityResult(entityClass = Rule.class),
                @EntityResult(entityClass = RuleCondition.class)}),
            @SqlResultSetMapping(name = "RuleToRuleAction", entities = {
                @EntityResult(entityClass = Rule.class),
                @EntityResult(entityClass = RuleAction.class)}),
            @SqlResultSetMapping(name = "RuleToRuleSetSk", entities = {
                @EntityResult(entityClass = Rule.class),
                }, columns = @ColumnResult(name = "RSSK"))
        })
public class Rule extends BaseEntity<Rule> implements Serializable {
    private static final long serialVersionUID = -3580542148780458626L;
    public final static long STANDARD_RULE_TYPE = 10000L;
    private long ruleSk;
    private RuleSetVersion ruleSetVersion;
    private RuleType ruleType;
    private String ruleNm;
    private String ruleShortDesc;
    private String ruleLongDesc;
    private Integer ruleDesignSeqNo;
    private Integer ruleExecutionSeqNo;
    private String ruleCreateUserNm;
    private Date ruleCreateDttm;
    private String ruleModUserNm;
    private Date ruleModDttm;
    // Child lists start empty rather than null, so a new rule can be filled and saved without null
    // checks.
    private List<RuleCondition> ruleConditions = new ArrayList<RuleCondition>(0);
    private List<RuleAction> ruleActions = new ArrayList<RuleAction>(0);
    private long ruleTypeSk;
    private String conditionalName;
    private Boolean isRecordedFired;



    public Rule() {
    }

    // allocationSize 1 means each inserted rule takes its key directly from the next RULE_SK_SEQ
    // value, with no in-memory block of ids.
    @Id
    @SequenceGenerator (name="RULE_SK_SEQ", sequenceName="RULE_SK_SEQ", allocationSize=1)
    @GeneratedValue(strategy=GenerationType.AUTO, generator="RULE_SK_SEQ")
    @Column(name = "RULE_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getRuleSk() {
        return this.ruleSk;
    }

    public void setRuleSk(long ruleSk) {
        this.ruleSk = ruleSk;
    }

    @ManyToOne (fetch=FetchType.LAZY)
    @JoinColumn(name = "RULE_SET_VERSION_SK", nullable = true)
    public RuleSetVersion getRuleSetVersion() {
        return this.ruleSetVersion;
    }

    public void setRuleSetVersion(RuleSetVersion dcmRuleSetVersion) {
        this.ruleSetVersion = dcmRuleSetVersion;
    }

    // RULE_TYPE_SK is mapped twice: this association is read-only. To change a rule's type on
    // save, set ruleTypeSk; setting ruleType alone writes nothing.
    @ManyToOne (fetch=FetchType.LAZY)
    //We want the getter method for the query method to know about the relationship but we don't use that relationship for insert/update
    @JoinColumn(name="RULE_TYPE_SK", nullable = false, insertable = false, updatable = false)
    @NotAudited
    public RuleType getRuleType() {
        return this.ruleType;
    }

    public void setRuleType(RuleType dcmRuleType) {
        this.ruleType = dcmRuleType;
    }

    @Column(name="RULE_TYPE_SK", nullable = false, insertable = true, updatable = true)
    public long getRuleTypeSk() {
        return ruleTypeSk;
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

    @Column(name = "RULE_DESIGN_SEQ_NO", nullable = false, precision = 22, scale = 0)
    public Integer getRuleDesignSeqNo() {
        return this.ruleDesignSeqNo;
    }

    public void setRuleDesignSeqNo(Integer ruleDesignSeqNo) {
        this.ruleDesignSeqNo = ruleDesignSeqNo;
    }
    @Column(name = "RULE_EXECUTION_SEQ_NO", nullable = false )
    public Integer getRuleExecutionSeqNo() {
        return this.ruleExecutionSeqNo;
    }

    public void setRuleExecutionSeqNo(Integer ruleExecutionSeqNo) {
        this.ruleExecutionSeqNo = ruleExecutionSeqNo;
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

    // The modification timestamp doubles as the optimistic-lock version. Hibernate sets it when it
    // writes a change and checks it in the update, so a concurrent edit makes the update fail
    // instead of overwriting.
    @Version
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "RULE_MOD_DTTM")
    public Date getRuleModDttm() {
        return this.ruleModDttm;
    }

    public void setRuleModDttm(Date ruleModDttm) {
        this.ruleModDttm = ruleModDttm;
    }

    // Because orphanRemoval is set, dropping a condition from this list deletes its row on flush.
    // SUBSELECT loads the conditions of every rule from the same query in one extra select. With
    // excluded=false, a change to the list also bumps this rule's version.
    @OneToMany (cascade=CascadeType.ALL
            , fetch=FetchType.LAZY
            , mappedBy="rule"
            , orphanRemoval = true
            )
    @Fetch(FetchMode.SUBSELECT)
    @OrderBy("ruleCondDisplaySeqNo asc")
    @OptimisticLock(excluded=false)
    public List<RuleCondition> getRuleConditions() {
        return this.ruleConditions;
    }

    // mergeWithNewContent changes the list in place instead of replacing it through this setter.
    public void setRuleConditions(List<RuleCondition> dcmRuleConditions) {
        this.ruleConditions = dcmRuleConditions;
    }

    @OneToMany (cascade=CascadeType.ALL
            , fetch=FetchType.LAZY
            , mappedBy="rule"
            , orphanRemoval = true
            )
    @OrderBy("ruleActionDisplaySeqNo asc")
    @Fetch(FetchMode.SUBSELECT)
    @OptimisticLock(excluded=false)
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
    
    // The yes_no type stores the Boolean as a Y or N character; a null stays null because the
    // column is nullable.
    @Column(name = "RECORD_RULE_FIRED_FLG", nullable = true)
    @Type(type = "yes_no")
    public Boolean getIsRecordedFired() {
        return this.isRecordedFired;
    }
    
    public void setIsRecordedFired(Boolean isRecordedFired) {
        this.isRecordedFired = isRecordedFired;
    }

    
    
	// Hashing uses only the rule name, so two rules with the same name share a hash code whatever
	// their keys.
	@Override
	@Transient
    //for duplicate tracking
    protected Object[] getHashCodeData() {
    	return new Object[] {
    			getRuleNm()
    	};
	}

	@Override
	@Transient
	public Rule getThis() {
		return this;
	}

	// An unsaved rule reports 0 here, the default of the primitive key.
	@Override
	@Transient
	public Long getPk() {
		return getRuleSk();
	}

    // Data equality also compares the name alone, matching getHashCodeData.
    @Override
    @Transient
    protected boolean dataEquals(Rule other) {
        return new EqualsBuilder().append(getRuleNm(),other.getRuleNm()).isEquals();

    }

    // Keys each condition or action by its left-hand term key. If two items share a key, the later
    // one overwrites the earlier. For example, two conditions with term 5 leave one entry, holding
    // the second. A single item with no term key aborts the whole call with a RuntimeException
    // naming this rule.
    public Map<Long, LhsTermAware> createLhsHash(List<? extends LhsTermAware> conditionsOrActions ) {
    	//Note that the lhsTermSk better not be null.  We should never let these be saved that way.
    	//if they are then this won't work.
        Map<Long, LhsTermAware> map = new HashMap<Long, LhsTermAware>();
        for(LhsTermAware conditionOrAction: conditionsOrActions) {
        	Long lhsTermSk = conditionOrAction.getLhsTerm();
        	if (lhsTermSk != null) {
                map.put(lhsTermSk, conditionOrAction);
        	} else {
        		throw new RuntimeException("Invalid Rule Content found for rule " + this.getRuleSk() + " with name " + this.getRuleNm() );
        	}
        }
        return map;
    }



    // Example: existing conditions with terms {1, 2} and incoming ones with {2, 3} give this
    // result. Condition 2 is updated in place, condition 1 is removed, and the incoming condition
    // 3 is attached as a new row. Actions go through the same steps.
    public void mergeWithNewContent(Rule rule) {
        // The excluded names keep this rule's key, parent, type, child lists and creation audit.
        // ruleModDttm is not excluded, so the incoming rule's timestamp replaces this one.
        org.springframework.beans.BeanUtils.copyProperties(rule, this, new String[] {
                "ruleSetVersion", "ruleType", "ruleActions", "ruleConditions", "ruleSk", "ruleCreateUserNm", "ruleCreateDttm"});
        //First, the conditions
        Map<Long,LhsTermAware> conditionLhsHash = createLhsHash(rule.getRuleConditions());
        List<RuleCondition> conditionRemoves = new ArrayList<RuleCondition>();
        for(RuleCondition existingCondition: getRuleConditions()) {
            // An existing condition with no term key finds no entry, because createLhsHash admits
            // no null keys, so that condition is removed.
            Long lhsTermSk = existingCondition.getLhsTerm();
            LhsTermAware newCondition = conditionLhsHash.get(lhsTermSk);
            if (newCondition != null) {
                //match!
                org.springframework.beans.BeanUtils.copyProperties(newCondition, existingCondition, new String[] {
                        "ruleCondSk", "rule", "ruleCondCreateUserNm", "ruleCondCreateDttm", "ruleCondXVocabTerms"
                    });
                // The term links are swapped for the incoming ones. Each link is re-pointed at the
                // kept condition so the link rows belong to it rather than to the discarded
                // incoming object.
                existingCondition.getRuleCondXVocabTerms().clear();
                for(RuleCondXVocabTerm termRef: ((RuleCondition)newCondition).getRuleCondXVocabTerms()) {
                    existingCondition.getRuleCondXVocabTerms().add(termRef);
                    termRef.setRuleCondition(existingCondition);
                }
                // Once a key is matched, a second existing condition with the same term finds
                // nothing and is removed. For example, two existing conditions on term 5 against
                // one incoming one leave a single updated condition.
                conditionLhsHash.remove(lhsTermSk); //remove matched so can use the new hash for the terms that need to be added
            } else {
                conditionRemoves.add(existingCondition); //existing element didn't match, remove
            }
        }
        // Removal is deferred until after the loop, since removing from the list while iterating
        // it would throw ConcurrentModificationException.
        for(RuleCondition removeIndex: conditionRemoves) {
            getRuleConditions().remove(removeIndex);
        }
        // Only the unmatched incoming conditions remain here. They are added in hash-map order,
        // and display order comes back only through @OrderBy when the rule is reloaded.
        Set<Long> addKeys = conditionLhsHash.keySet();
        for(Long termSk: addKeys) {
            RuleCondition newCondition = (RuleCondition)conditionLhsHash.get(termSk);
            // The incoming key is reset to 0 so the condition carries no id of its own and gets a
            // fresh sequence value when inserted.
            newCondition.setRuleCondSk(0L);
            newCondition.setRule(this);
            getRuleConditions().add(newCondition);
        }


        // The same match, update, remove and add steps run for actions, keyed by their left-hand
        // term.
        Map<Long,LhsTermAware> actionLhsHash = createLhsHash(rule.getRuleActions());
        List<RuleAction> actionRemoves = new ArrayList<RuleAction>();
        for (RuleAction existingAction: getRuleActions()) {
            Long lhsTermSk = existingAction.getLhsTerm();
            LhsTermAware newAction = actionLhsHash.get(lhsTermSk);
            if(newAction != null) {
                //match!
                org.springframework.beans.BeanUtils.copyProperties(newAction, existingAction, new String[] {
                        "ruleActionSk", "rule", "ruleActionCreateUserNm", "ruleActionCreateDttm", "ruleActionXVocabTerms"
                    });
                // As with conditions, the action's term links are replaced and re-pointed at the
                // kept action.
                existingAction.getRuleActionXVocabTerms().clear();
                for(RuleActionXVocabTerm termRef: ((RuleAction)newAction).getRuleActionXVocabTerms()) {
                    existingAction.getRuleActionXVocabTerms().add(termRef);
                    termRef.setRuleAction(existingAction);
                }
                actionLhsHash.remove(lhsTermSk); //remove matched so can use the new hash for the terms that need to be added
            } else {
                actionRemoves.add(existingAction); //existing element didn't match, remove
            }
        }
        for(RuleAction removeIndex: actionRemoves) {
            getRuleActions().remove(removeIndex);
        }
        addKeys = actionLhsHash.keySet();
        for(Long termSk: addKeys) {
            RuleAction newAction = (RuleAction)actionLhsHash.get(termSk);
            // The new action is re-parented to this rule and given key 0 so it is inserted as a
            // new row.
            newAction.setRuleActionSk(0L);
            newAction.setRule(this);
            getRuleActions().add(newAction);
        }
    }






}
