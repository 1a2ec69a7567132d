/*
 * Maps one row of DCM_LOOKUP: a named lookup that owns a list of LookupLoad rows. Its key comes
 * from the LOOKUP_SK_SEQ database sequence. LOOKUP_MOD_DTTM acts as the optimistic-lock version.
 * The loads collection cascades every persistence operation to its children and is read lazily.
 * Changes to that collection do not bump this entity's version. getPk exposes the sequence key to
 * the BaseEntity contract.
 */
package com.ralnoro.brm.model;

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
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

@Entity
@Table(name = "DCM_LOOKUP")
public class Lookup extends BaseEntity<Lookup> {

    private static final long serialVersionUID = 6168695704408161146L;
    private long lookupSk;
    private String lookupNm;
    private String lookupDesc;
    private Date lookupCreateDttm;
    private String lookupCreateUserNm;
    private Date lookupModDttm;
    private String lookupModUserNm;
    /**
     * Starts as an empty list rather than null, so loads can be added to a new Lookup before it is
     * first saved.
     */
    private List<LookupLoad> lookupLoads = new ArrayList<LookupLoad>(0);

    /**
     * allocationSize 1 makes every insert draw exactly one value from the sequence, so keys in the
     * table match sequence values with no in-memory blocks.
     */
    @Id
    @SequenceGenerator(name = "LOOKUP_SK_SEQ", sequenceName = "LOOKUP_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "LOOKUP_SK_SEQ")
    @Column(name = "LOOKUP_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getLookupSk() {
        return lookupSk;
    }

    public void setLookupSk(long lookupSk) {
        this.lookupSk = lookupSk;
    }

    @Column(name = "LOOKUP_NM", length = 100)
    public String getLookupNm() {
        return lookupNm;
    }

    public void setLookupNm(String lookupNm) {
        this.lookupNm = lookupNm;
    }

    @Column(name = "LOOKUP_SHORT_DESC", length = 256)
    public String getLookupDesc() {
        return lookupDesc;
    }

    public void setLookupDesc(String lookupDesc) {
        this.lookupDesc = lookupDesc;
    }

    /**
     * The column is NOT NULL, so callers must set the creation time before the first insert or the
     * database rejects the row.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LOOKUP_CREATE_DTTM", nullable = false)
    public Date getLookupCreateDttm() {
        return lookupCreateDttm;
    }

    public void setLookupCreateDttm(Date lookupCreateDttm) {
        this.lookupCreateDttm = lookupCreateDttm;
    }

    /**
     * Also NOT NULL with at most 100 characters; a null or longer name fails at flush time rather
     * than in this setter.
     */
    @Column(name = "LOOKUP_CREATE_USER_NM", length = 100, nullable = false)
    public String getLookupCreateUserNm() {
        return lookupCreateUserNm;
    }

    public void setLookupCreateUserNm(String lookupCreateUserNm) {
        this.lookupCreateUserNm = lookupCreateUserNm;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LOOKUP_MOD_DTTM")
    @Version
    public Date getLookupModDttm() {
        return lookupModDttm;
    }

    public void setLookupModDttm(Date dcmLookupModDttm) {
        this.lookupModDttm = dcmLookupModDttm;
    }

    @Column(name = "LOOKUP_MOD_USER_NM", length = 100)
    public String getLookupModUserNm() {
        return lookupModUserNm;
    }

    public void setLookupModUserNm(String lookupModUserNm) {
        this.lookupModUserNm = lookupModUserNm;
    }

    /**
     * mappedBy "lookup" leaves the foreign key to LookupLoad. That side maps LOOKUP_SK read-only
     * through the association, so a child's LookupLoad.lookupSk must be set for the link to be
     * written. orphanRemoval false means removing a load from this list does not delete its row.
     * SUBSELECT loads the loads of every Lookup fetched by the same query in one extra statement.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "lookup", orphanRemoval = false)
    @OptimisticLock(excluded = true)
    @Fetch(FetchMode.SUBSELECT)
    public List<LookupLoad> getLookupLoads() {
        return lookupLoads;
    }

    public void setLookupLoads(List<LookupLoad> dcmLookupLoads) {
        this.lookupLoads = dcmLookupLoads;
    }

    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return null;
    }

    @Override
    @Transient
    public Lookup getThis() {
        return this;
    }

    /**
     * Boxes the primitive sequence key, so the result is never null; an unsaved instance reports
     * 0.
     */
    @Override
    @Transient
    public Long getPk() {
        return getLookupSk();
    }

    @Override
    @Transient
    protected boolean dataEquals(Lookup other) {
        return false;
    }

}
