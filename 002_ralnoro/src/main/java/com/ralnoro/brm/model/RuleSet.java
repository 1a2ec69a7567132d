package com.ralnoro.brm.model;

import java.io.Serializable;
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
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMappings;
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
 * The Class RuleSet defines a rule set of a vocabulary together with its rule set versions.
 */
@Entity
@Table( name = "DCM_RULE_SET" )
@Audited
@SqlResultSetMappings( {} )
public class RuleSet extends BaseEntity<RuleSet> implements Serializable
{
	// Kept fixed so serialized instances stay compatible when fields are added.
	private static final long		serialVersionUID		= -1931940701781090180L;

	// The annotations are on the getters, so Hibernate maps this entity through its getter and
	// setter pairs. @Audited on the class makes Envers keep history rows for its changes.
	private long					ruleSetSk;

	private String					ruleSetNm;

	// Despite the word Version in their names, these two fields map to RULE_SET_SHORT_DESC and
	// RULE_SET_LONG_DESC on the rule set itself.
	private String					ruleSetVersionShortDesc;

	private String					ruleSetVersionLongDesc;

	private String					ruleSetCreateUserNm;

	private String					ruleSetModUserNm;

	private Date					ruleSetCreateDttm;

	private Date					ruleSetModDttm;

	private Vocabulary				vocabulary;

	// Not initialized, so a new RuleSet returns null here until a list is set.
	private List<RuleSetVersion>	ruleSetVersions;

	/**
	 * Instantiates a new rule set.
	 */
	public RuleSet( )
	{
	}

	/**
	 * Gets the rule set sk.
	 *
	 * @return the rule set sk
	 */
	@Id
	@SequenceGenerator( name = "RULE_SET_SK_SEQ", sequenceName = "RULE_SET_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "RULE_SET_SK_SEQ" )
	@Column( name = "RULE_SET_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getRuleSetSk( )
	{
		return this.ruleSetSk;
	}

	/**
	 * Sets the rule set sk.
	 *
	 * @param ruleSetSk
	 *            the new rule set sk
	 */
	public void setRuleSetSk( final long ruleSetSk )
	{
		this.ruleSetSk = ruleSetSk;
	}

	/**
	 * Gets the rule set nm.
	 *
	 * @return the rule set nm
	 */
	@Column( name = "RULE_SET_NM", nullable = false, length = 400 )
	public String getRuleSetNm( )
	{
		return this.ruleSetNm;
	}

	/**
	 * Sets the rule set nm.
	 *
	 * @param ruleSetNm
	 *            the new rule set nm
	 */
	public void setRuleSetNm( final String ruleSetNm )
	{
		this.ruleSetNm = ruleSetNm;
	}

	/**
	 * Gets the rule set version short desc.
	 *
	 * @return the rule set version short desc
	 */
	@Column( name = "RULE_SET_SHORT_DESC", length = 1024 )
	public String getRuleSetVersionShortDesc( )
	{
		return this.ruleSetVersionShortDesc;
	}

	/**
	 * Sets the rule set version short desc.
	 *
	 * @param ruleSetShortDesc
	 *            the new rule set version short desc
	 */
	public void setRuleSetVersionShortDesc( final String ruleSetShortDesc )
	{
		this.ruleSetVersionShortDesc = ruleSetShortDesc;
	}

	/**
	 * Gets the rule set version long desc.
	 *
	 * @return the rule set version long desc
	 */
	@Column( name = "RULE_SET_LONG_DESC", length = 4000 )
	public String getRuleSetVersionLongDesc( )
	{
		return this.ruleSetVersionLongDesc;
	}

	/**
	 * Sets the rule set version long desc.
	 *
	 * @param ruleSetLongDesc
	 *            the new rule set version long desc
	 */
	public void setRuleSetVersionLongDesc( final String ruleSetLongDesc )
	{
		this.ruleSetVersionLongDesc = ruleSetLongDesc;
	}

	/**
	 * Gets the rule set create user nm.
	 *
	 * @return the rule set create user nm
	 */
	@Column( name = "RULE_SET_CREATE_USER_NM", nullable = false, length = 400 )
	public String getRuleSetCreateUserNm( )
	{
		return this.ruleSetCreateUserNm;
	}

	/**
	 * Sets the rule set create user nm.
	 *
	 * @param ruleSetCreateUserNm
	 *            the new rule set create user nm
	 */
	public void setRuleSetCreateUserNm( final String ruleSetCreateUserNm )
	{
		this.ruleSetCreateUserNm = ruleSetCreateUserNm;
	}

	/**
	 * Gets the rule set mod user nm.
	 *
	 * @return the rule set mod user nm
	 */
	@Column( name = "RULE_SET_MOD_USER_NM", length = 400 )
	public String getRuleSetModUserNm( )
	{
		return this.ruleSetModUserNm;
	}

	/**
	 * Sets the rule set mod user nm.
	 *
	 * @param ruleSetModUserNm
	 *            the new rule set mod user nm
	 */
	public void setRuleSetModUserNm( final String ruleSetModUserNm )
	{
		this.ruleSetModUserNm = ruleSetModUserNm;
	}

	/**
	 * Gets the rule set create dttm.
	 *
	 * @return the rule set create dttm
	 */
	@Column( name = "RULE_SET_CREATE_DTTM", nullable = false )
	@Temporal( TemporalType.TIMESTAMP )
	public Date getRuleSetCreateDttm( )
	{
		return this.ruleSetCreateDttm;
	}

	/**
	 * Sets the rule set create dttm.
	 *
	 * @param ruleSetCreateDttm
	 *            the new rule set create dttm
	 */
	public void setRuleSetCreateDttm( final Date ruleSetCreateDttm )
	{
		this.ruleSetCreateDttm = ruleSetCreateDttm;
	}

	/**
	 * Gets the rule set mod dttm.
	 *
	 * @return the rule set mod dttm
	 */
	@Column( name = "RULE_SET_MOD_DTTM" )
	@Version
	@Temporal( TemporalType.TIMESTAMP )
	public Date getRuleSetModDttm( )
	{
		return this.ruleSetModDttm;
	}

	/**
	 * Sets the rule set mod dttm.
	 *
	 * @param ruleSetModDttm
	 *            the new rule set mod dttm
	 */
	public void setRuleSetModDttm( final Date ruleSetModDttm )
	{
		// This is the @Version column. Hibernate compares it on update and sets it on each write,
		// so callers should not change it on a managed instance.
		this.ruleSetModDttm = ruleSetModDttm;
	}

	/**
	 * Gets the rule set versions.
	 *
	 * @return the rule set versions
	 */
	@OneToMany( cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleSet", orphanRemoval = true )
	@Fetch( FetchMode.SUBSELECT )
	@OptimisticLock( excluded = false )
	public List<RuleSetVersion> getRuleSetVersions( )
	{
		// RuleSetVersion.ruleSet owns the link, so a version added here is tied to this set only
		// once its ruleSet is also set. A version removed from the list is deleted on flush.
		// SUBSELECT loads the versions of every RuleSet from the same query at once, and a change
		// to the list bumps this set's version.
		return this.ruleSetVersions;
	}

	/**
	 * Sets the rule set versions.
	 *
	 * @param dcmRuleSetVersions
	 *            the new rule set versions
	 */
	public void setRuleSetVersions( final List<RuleSetVersion> dcmRuleSetVersions )
	{
		// On a managed instance, change the contents of the current list rather than passing a new
		// one. Hibernate rejects a cascade=all-delete-orphan collection that is no longer
		// referenced.
		this.ruleSetVersions = dcmRuleSetVersions;
	}

	/**
	 * Gets the vocabulary.
	 *
	 * @return the vocabulary
	 */
	@ManyToOne( fetch = FetchType.LAZY )
	@JoinColumn( name = "VOCAB_SK", nullable = false, insertable = true, updatable = true )
	public Vocabulary getVocabulary( )
	{
		// Lazy, so outside an open session this may be an uninitialized proxy. The join column is
		// not null, so a vocabulary is required before persist.
		return this.vocabulary;
	}

	/**
	 * Sets the vocabulary.
	 *
	 * @param vocabulary
	 *            the new vocabulary
	 */
	public void setVocabulary( final Vocabulary vocabulary )
	{
		this.vocabulary = vocabulary;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#dataEquals(com.ralnoro.brm.model.BaseEntity)
	 */
	@Override
	@Transient
	protected boolean dataEquals( final RuleSet other )
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#getHashCodeData()
	 */
	@Override
	@Transient
	protected Object[] getHashCodeData( )
	{
		return new Object[0];
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#getThis()
	 */
	@Override
	@Transient
	public RuleSet getThis( )
	{
		return this;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#getPk()
	 */
	@Override
	@Transient
	public Long getPk( )
	{
		// Boxes the primitive key, so this never returns null; a set without a key yet reports 0.
		return getRuleSetSk();
	}
}
