/*
 * JPA entity for one row of DCM_LOOKUP_VALUE: a key name and its value string that belong to one
 * lookup load. The mapping annotations sit on the getters, so the provider reads and writes state
 * through these accessors. The owning load appears both as the raw LOOKUP_LOAD_SK number and as a
 * lazy many-to-one. Equality and hashing use the load key, key name and value, not the surrogate
 * key.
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

import org.apache.commons.lang.builder.EqualsBuilder;

@Entity
@Table(name = "DCM_LOOKUP_VALUE")
public class LookupValue extends BaseEntity<LookupValue> {

	private long lookupValueSk;
	private String lookupKeyNameTxt;
	private String lookupValue;
	/**
	 * Carries the LOOKUP_LOAD_SK column on insert and update, because the association below is
	 * read-only. To attach a value to a load, set this number; setting lookupLoad alone is not
	 * enough.
	 */
	private long lookupLoadSk;
	private LookupLoad lookupLoad;

	public LookupValue() {

	}

	/**
	 * A primitive long, so it reads 0 until the persistence provider assigns a key from
	 * LOOKUP_VALUE_SK_SEQ on persist.
	 */
	@Id
	@SequenceGenerator(name = "LOOKUP_VALUE_SK_SEQ", sequenceName = "LOOKUP_VALUE_SK_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "LOOKUP_VALUE_SK_SEQ")
	@Column(name = "LOOKUP_VALUE_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getLookupValueSk() {
		return lookupValueSk;
	}

	public void setLookupValueSk(long lookupValueSk) {
		this.lookupValueSk = lookupValueSk;
	}

	@Column(name = "LOOKUP_KEY_NAME_TXT", length = 256)
	public String getLookupKeyNameTxt() {
		return lookupKeyNameTxt;
	}

	public void setLookupKeyNameTxt(String lookupKeyNameTxt) {
		this.lookupKeyNameTxt = lookupKeyNameTxt;
	}

	@Column(name = "LOOKUP_VALUE", length = 512)
	public String getLookupValue() {
		return lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

	@Column(name = "LOOKUP_LOAD_SK")
	public long getLookupLoadSk() {
		return lookupLoadSk;
	}

	public void setLookupLoadSk(long lookupLoadSk) {
		this.lookupLoadSk = lookupLoadSk;
	}

	/**
	 * Maps the same column as getLookupLoadSk. With insertable and updatable false, only one
	 * mapping writes that column, so a change made here alone is not saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "LOOKUP_LOAD_SK", nullable = false, insertable = false, updatable = false)
	public LookupLoad getLookupLoad() {
		return lookupLoad;
	}

	public void setLookupLoad(LookupLoad dcmLookupLoad) {
		this.lookupLoad = dcmLookupLoad;
	}

	/**
	 * Returns the same three values that dataEquals compares, so two instances judged equal also
	 * share hash data.
	 */
	@Override
	@javax.persistence.Transient
	protected Object[] getHashCodeData() {
		return new Object[] { getLookupLoadSk(), getLookupKeyNameTxt(), getLookupValue() };
	}

	@Override
	@javax.persistence.Transient
	public LookupValue getThis() {
		return this;
	}

	@Override
	@javax.persistence.Transient
	public Long getPk() {
		return getLookupValueSk();
	}

	/**
	 * Compares by content. Two unsaved values with the same load key, key name and value count as
	 * equal even though both surrogate keys are still 0.
	 */
	@Override
	@javax.persistence.Transient
	protected boolean dataEquals(LookupValue other) {
		return new EqualsBuilder().append(getLookupLoadSk(), other.getLookupLoadSk())
				.append(getLookupKeyNameTxt(), other.getLookupKeyNameTxt()).append(getLookupValue(), other.getLookupValue()).isEquals();
	}
}
