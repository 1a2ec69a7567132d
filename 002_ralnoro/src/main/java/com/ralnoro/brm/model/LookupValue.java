/*
 * Maps one row of DCM_LOOKUP_VALUE: a key name and a value belonging to one LookupLoad. As on the
 * load, the parent key column is mapped twice: a writable lookupLoadSk and a read-only lazy
 * association. Equality and hashing ignore the surrogate key and use only the parent key, key name
 * and value. Rows with the same content under the same load therefore match even before they get
 * sequence keys.
 */
package com.ralnoro.brm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;

@Entity
@Table(name = "DCM_LOOKUP_VALUE")
public class LookupValue extends BaseEntity<LookupValue> {

    private static final long serialVersionUID = 7879558093065331045L;
    private long lookupValueSk;
    private String lookupKeyNameTxt;
    private String lookupValue;
    /**
     * Writable copy of LOOKUP_LOAD_SK; the association below cannot write the column, so this must
     * hold the parent load's key on insert.
     */
    private long lookupLoadSk;
    private LookupLoad lookupLoad;

    @Id
    @SequenceGenerator(name = "LOOKUP_VALUE_SK_SEQ", sequenceName = "LOOKUP_VALUE_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "LOOKUP_VALUE_SK_SEQ")
    @Column(name = "LOOKUP_VALUE_SK", unique = true, nullable = false, precision = 10, scale = 0)
    public long getLookupValueSk() {
        return this.lookupValueSk;
    }

    public void setLookupValueSk(long lookupValueSk) {
        this.lookupValueSk = lookupValueSk;
    }

    /**
     * Key names up to 256 characters. The parent load's collection is sorted on this field.
     */
    @Column(name = "LOOKUP_KEY_NAME_TXT", length = 256)
    public String getLookupKeyNameTxt() {
        return this.lookupKeyNameTxt;
    }

    public void setLookupKeyNameTxt(String lookupKeyNameTxt) {
        this.lookupKeyNameTxt = lookupKeyNameTxt;
    }

    /**
     * Values up to 512 characters, twice the key-name limit.
     */
    @Column(name = "LOOKUP_VALUE", length = 512)
    public String getLookupValue() {
        return this.lookupValue;
    }

    public void setLookupValue(String lookupValue) {
        this.lookupValue = lookupValue;
    }

    @Column(name = "LOOKUP_LOAD_SK")
    public long getLookupLoadSk() {
        return this.lookupLoadSk;
    }

    public void setLookupLoadSk(long lookupLoadSk) {
        this.lookupLoadSk = lookupLoadSk;
    }

    /**
     * Read-only view of LOOKUP_LOAD_SK, loaded lazily; changing it alone does not move the row to
     * another load.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "LOOKUP_LOAD_SK", nullable = false, insertable = false, updatable = false)
    public LookupLoad getLookupLoad() {
        return this.lookupLoad;
    }

    public void setLookupLoad(LookupLoad dcmLookupLoad) {
        this.lookupLoad = dcmLookupLoad;
    }

    /**
     * Lists the same three fields, in the same order, that dataEquals compares, so values that are
     * equal also hash alike.
     */
    @Override
    @Transient
    protected Object[] getHashCodeData() {
        return new Object[] { this.getLookupLoadSk(), this.getLookupKeyNameTxt(), this.getLookupValue() };
    }

    @Override
    @Transient
    public LookupValue getThis() {
        return this;
    }

    @Override
    @Transient
    public Long getPk() {
        return getLookupValueSk();
    }

    /**
     * Example: two values with lookupLoadSk 5, key "A" and value "x" are equal even with different
     * lookupValueSk. EqualsBuilder also treats two null key names or two null values as equal.
     */
    @Override
    @Transient
    protected boolean dataEquals(LookupValue other) {
        return new EqualsBuilder().append(this.getLookupLoadSk(), other.getLookupLoadSk()).append(this.getLookupKeyNameTxt(), other.getLookupKeyNameTxt()).append(this.getLookupValue(), other.getLookupValue())
                .isEquals();
    }

}
