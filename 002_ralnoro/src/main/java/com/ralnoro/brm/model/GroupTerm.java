/*
 * Maps an audited DCM_GROUP_TERM row tying one vocabulary term to one rule flow, with an order
 * number and create and modify audit fields. Both links are lazy and NOT NULL. The
 * GroupTermToVocabTerm result-set mapping lets a native query return each row as an Object[] with
 * the GroupTerm first and its VocabularyTerm second. Equality and hashing rest on the rule flow
 * key and vocabulary term key pair, not on the generated key.
 */
package com.ralnoro.brm.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.envers.Audited;

/**
 * This is a data transfer object for the association of a vocabulary term to a
 * rule/rule flow.
 */

@Entity
@Table(name = "DCM_GROUP_TERM")
@Audited
@SqlResultSetMappings(
        value = @SqlResultSetMapping(
                name = "GroupTermToVocabTerm",
                entities = { @EntityResult(entityClass = GroupTerm.class),
                @EntityResult(entityClass = VocabularyTerm.class) }))
public class GroupTerm extends BaseEntity<GroupTerm> {

    private static final long serialVersionUID = -8984970140931735837L;
    // A boxed key, so getPk returns null rather than 0 before the row is inserted.
    private Long groupTermSk;
    private VocabularyTerm vocabularyTerm;
    private Integer termOrderNo;
    private String createUserName;
    private Date createDate;
    private String modUserName;
    private Date modDate;
    private RuleFlow ruleFlow;

    @Id
    @SequenceGenerator(name = "GROUP_TERM_SK_SEQ", sequenceName = "GROUP_TERM_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "GROUP_TERM_SK_SEQ")
    @Column(name = "GROUP_TERM_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public Long getGroupTermSk() {
        return groupTermSk;
    }

    public void setGroupTermSk(Long groupTermSk) {
        this.groupTermSk = groupTermSk;
    }

    // Lazy, so reading this on an entity whose session has closed can fail with a
    // lazy-initialization error.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VOCAB_TERM_SK", nullable = false)
    public VocabularyTerm getVocabularyTerm() {
        return vocabularyTerm;
    }

    public void setVocabularyTerm(VocabularyTerm vocabularyTerm) {
        this.vocabularyTerm = vocabularyTerm;
    }

    // Nullable, so a term may have no order number.
    @Column(name = "TERM_ORDER_NO", nullable = true, precision = 22, scale = 0)
    public Integer getTermOrderNo() {
        return termOrderNo;
    }

    public void setTermOrderNo(Integer termOrderNo) {
        this.termOrderNo = termOrderNo;
    }

    // Creation user and timestamp are NOT NULL and must be set before persisting; names are
    // limited to 100 characters.
    @Column(name = "GROUP_TERM_CREATE_USER_NM", nullable = false, length = 100)
    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "GROUP_TERM_CREATE_DTTM", nullable = false)
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Column(name = "GROUP_TERM_MOD_USER_NM", nullable = true, length = 100)
    public String getModUserName() {
        return modUserName;
    }

    public void setModUserName(String modUserName) {
        this.modUserName = modUserName;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "GROUP_TERM_MOD_DTTM", nullable = true)
    public Date getModDate() {
        return modDate;
    }

    public void setModDate(Date modDate) {
        this.modDate = modDate;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RULE_FLOW_SK", nullable = false)
    public RuleFlow getRuleFlow() {
        return ruleFlow;
    }

    public void setRuleFlow(RuleFlow ruleFlow) {
        this.ruleFlow = ruleFlow;
    }

    @Transient
    @Override
    protected Object[] getHashCodeData() {

        // Both links are dereferenced, so hashing before the rule flow and vocabulary term are set
        // throws NullPointerException.
        return new Object[] { getRuleFlow().getRuleFlowSk(), getVocabularyTerm().getVocabTermSk() };
    }

    @Override
    @Transient
    public GroupTerm getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        return getGroupTermSk();
    }

    @Transient
    @Override
    protected boolean dataEquals(GroupTerm other) {
        // Rows with different groupTermSk values but the same rule flow key and vocabulary term
        // key, say 5 and 9, compare equal.
        return new EqualsBuilder().append(getVocabularyTerm().getVocabTermSk(), other.getVocabularyTerm().getVocabTermSk())
                .append(getRuleFlow().getRuleFlowSk(), other.getRuleFlow().getRuleFlowSk()).isEquals();
    }

}
