/*
 * Maps one row of DCM_LOOKUP_LOAD: a single load of a parent Lookup, holding the LookupValue rows
 * read for it. Each load records a source file location and a selected flag. The parent key
 * LOOKUP_SK is mapped twice: as a read-only lazy association to Lookup and as the writable
 * lookupSk column, which is the one Hibernate actually inserts. Values cascade from the load and
 * arrive sorted by key name. Equality and hashing rest solely on the load's own sequence key.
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
import org.hibernate.annotations.Type;

@Entity
@Table(name = "DCM_LOOKUP_LOAD")
public class LookupLoad extends BaseEntity<LookupLoad> {

    private static final long serialVersionUID = -2707327889376853817L;
    private long lookupLoadSk;
    /**
     * A Boolean object, so it can be null, meaning neither yes nor no, when the column holds no
     * value.
     */
    private Boolean selectedLoadFlg;
    private Date lookupLoadCreateDttm;
    private String lookupLoadCreateUserNm;
    /**
     * Filled by Hibernate from LOOKUP_SK when read. Assigning it has no effect on what is stored;
     * only lookupSk is written.
     */
    private Lookup lookup;
    private Date lookupLoadModDttm;
    private String lookupLoadModUserNm;
    private String sourceFileLocationTxt;
    /**
     * Primitive long, so a load whose parent key was never set is saved with LOOKUP_SK 0.
     */
    private long lookupSk;
    private List<LookupValue> lookupValues = new ArrayList<LookupValue>(0);

    @Id
    @SequenceGenerator(name = "LOOKUP_LOAD_SK_SEQ", sequenceName = "LOOKUP_LOAD_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "LOOKUP_LOAD_SK_SEQ")
    @Column(name = "LOOKUP_LOAD_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getLookupLoadSk() {
        return this.lookupLoadSk;
    }

    public void setLookupLoadSk(long lookupLoadSk) {
        this.lookupLoadSk = lookupLoadSk;
    }

    /**
     * Hibernate's yes_no type stores true as 'Y' and false as 'N' in the column instead of a
     * numeric boolean.
     */
    @Column(name = "SELECTED_LOAD_FLG")
    @Type(type = "yes_no")
    public Boolean getSelectedLoadFlg() {
        return this.selectedLoadFlg;
    }

    public void setSelectedLoadFlg(Boolean selectedLoadFlg) {
        this.selectedLoadFlg = selectedLoadFlg;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LOOKUP_LOAD_CREATE_DTTM")
    public Date getLookupLoadCreateDttm() {
        return this.lookupLoadCreateDttm;
    }

    public void setLookupLoadCreateDttm(Date lookupLoadCreateDttm) {
        this.lookupLoadCreateDttm = lookupLoadCreateDttm;
    }

    @Column(name = "LOOKUP_LOAD_CREATE_USER_NM", length = 100)
    public String getLookupLoadCreateUserNm() {
        return this.lookupLoadCreateUserNm;
    }

    public void setLookupLoadCreateUserNm(String lookupLoadCreateUserNm) {
        this.lookupLoadCreateUserNm = lookupLoadCreateUserNm;
    }

    /**
     * insertable and updatable false let the join column coexist with the writable LOOKUP_SK
     * mapping of getLookupSk. If the two disagree in memory, the row keeps lookupSk and the
     * association shows the other parent until the entity is reloaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "LOOKUP_SK", nullable = false, insertable = false, updatable = false)
    public Lookup getLookup() {
        return this.lookup;
    }

    public void setLookup(Lookup dcmLookup) {
        this.lookup = dcmLookup;
    }

    /**
     * Serves as the optimistic-lock version, set by Hibernate on each insert and update and
     * compared on update, as for the parent Lookup.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LOOKUP_LOAD_MOD_DTTM")
    @Version
    public Date getLookupLoadModDttm() {
        return lookupLoadModDttm;
    }

    public void setLookupLoadModDttm(Date lookupLoadModDttm) {
        this.lookupLoadModDttm = lookupLoadModDttm;
    }

    @Column(name = "LOOKUP_LOAD_MOD_USER_NM", length = 100)
    public String getLookupLoadModUserNm() {
        return lookupLoadModUserNm;
    }

    public void setLookupLoadModUserNm(String lookupLoadModUserNm) {
        this.lookupLoadModUserNm = lookupLoadModUserNm;
    }

    @Column(name = "SOURCE_FILE_LOCATION_TXT", length = 256)
    public String getSourceFileLocationTxt() {
        return sourceFileLocationTxt;
    }

    public void setSourceFileLocationTxt(String sourceFileLocationTxt) {
        this.sourceFileLocationTxt = sourceFileLocationTxt;
    }

    /**
     * The writable mapping of LOOKUP_SK; set it to the parent's lookupSk before saving a new load
     * so the row links to that Lookup.
     */
    @Column(name = "LOOKUP_SK")
    public long getLookupSk() {
        return lookupSk;
    }

    public void setLookupSk(long lookupSk) {
        this.lookupSk = lookupSk;
    }

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "lookupLoad", orphanRemoval = false)
    @OptimisticLock(excluded = true)
    @OrderBy("lookupKeyNameTxt asc")
    @Fetch(FetchMode.SUBSELECT)
    public List<LookupValue> getLookupValues() {
        return this.lookupValues;
    }

    /**
     * Replaces the list reference Hibernate tracks, rather than changing its contents.
     */
    public void setLookupValues(List<LookupValue> dcmLookupValues) {
        this.lookupValues = dcmLookupValues;
    }

    /**
     * The hash uses only lookupLoadSk, matching dataEquals below. Distinct loads of the same lookup
     * therefore differ on both.
     */
    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return new Object[] { this.getLookupLoadSk() };
    }

    @Override
    @Transient
    public LookupLoad getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        return getLookupSk();
    }

    /**
     * Compares the primitive sequence keys by value. Two unsaved loads both still holding 0 are
     * therefore equal to each other.
     */
    @Override
    @Transient
    protected boolean dataEquals(LookupLoad other) {
        return new EqualsBuilder().append(getLookupLoadSk(), other.getLookupLoadSk()).isEquals();
    }

}
