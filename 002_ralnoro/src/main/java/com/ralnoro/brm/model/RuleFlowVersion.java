package com.ralnoro.brm.model;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * The Class RuleFlowVersion.
 */
@Entity
@Table(name = "DCM_RULE_FLOW_VERSION")
@SqlResultSetMappings({ @SqlResultSetMapping(name = "RuleFlowVersionToRuleFlow", entities =
{ @EntityResult(entityClass = RuleFlowVersion.class), @EntityResult(entityClass = RuleFlow.class) }) })
public class RuleFlowVersion extends BaseEntity<RuleFlowVersion> implements Serializable
{
	// Kept fixed so serialized instances stay readable after the class changes; otherwise Java
	// derives a new value from the class shape.
	private static final long	serialVersionUID			= -2102733008190216641L;
	// The mapping annotations sit on the getters, so Hibernate uses property access: it reads and
	// writes through the getter and setter pairs, and renaming one changes the mapped property.
	private long				ruleFlowVersionSk;
	private long				ruleFlowSk;
	private long				enversHstSK;
	// Major and minor are stored in int4 columns, so although these fields are long, their values
	// must fit in a signed 32-bit int.
	private long				ruleFlowVerMaj;
	private long				ruleFlowVerMin;
	// Both flags start false so an instance built by the no-argument constructor never holds null.
	// The columns use Hibernate's yes_no type, which stores 'Y' or 'N'.
	private Boolean				finalizedFlg				= false;
	private Boolean				legacyVersion				= false;
	private Date				ruleFlowVerCreateDttm;
	private String				ruleFlowVersionCreateUserNm;
	private String				ruleFlowVerComment;
	// Transient attributes
	private long				numberRuleSets;
	private String				publishedPath;
	private String				publishedName;
	private String				createdUserName;
	private Date				createdDate;
	private String				modifiedUserName;
	private Date				modifiedDate;
	private String				publishedUsername;
	private Date				publishedDate;

	/**
	 * This default constructor is required if the class defines other constructors
	 */
	public RuleFlowVersion( )
	{
	}

	/**
	 * Instantiates a new RuleFlowVersion.
	 *
	 * @param versionDTO
	 *            the versioning information
	 */
	public RuleFlowVersion( final VersionDTO versionDTO )
	{
		super();
		// Accepts any Number subtype for the key, for example Integer or BigDecimal, and narrows
		// it to long.
		this.ruleFlowSk = ( (Number) versionDTO.objectSK ).longValue();
		// Versioning uses a single string in major.minor format.  We need to split it apart here
		if ( versionDTO.id.equalsIgnoreCase( "Current" ) )
		{
			// An id of "Current", in any letter case, is stored as version 0.0.
			this.ruleFlowVerMaj = 0;
			this.ruleFlowVerMin = 0;
		}
		else
		{
			// Text before the first '.' is the major number and all text after it is the minor
			// one, so "3.12" gives 3 and 12. An id without a '.' throws
			// StringIndexOutOfBoundsException, and "1.2.3" throws NumberFormatException on "2.3".
			this.ruleFlowVerMaj = Long.valueOf( versionDTO.id.substring( 0, versionDTO.id.indexOf( '.' ) ) );
			this.ruleFlowVerMin = Long.valueOf( versionDTO.id.substring( versionDTO.id.indexOf( '.' ) + 1 ) );
		}
		// Both target columns are not null, so the DTO must carry a creation date and user before
		// this entity is persisted.
		this.ruleFlowVerCreateDttm = versionDTO.createdDate;
		this.ruleFlowVersionCreateUserNm = versionDTO.createdBy;
		// A DTO without a key yields 0, because the field is a primitive long.
		this.ruleFlowVersionSk = versionDTO.versionSk == null ? 0 : ( (Number) ( versionDTO.versionSk ) ).longValue();
		this.finalizedFlg = versionDTO.finalized != null ? versionDTO.finalized.booleanValue() : false;
		// A finalized version without an Envers SK gets the current one from the service.
		if ( ( versionDTO.enversHstSk == null || versionDTO.enversHstSk.longValue() == 0 ) && this.finalizedFlg.booleanValue() )
		{
			// This runs after ruleFlowSk is set, because it passes that key to the service. The
			// key it looks up is written back into the caller's DTO, so the caller sees it too.
			versionDTO.enversHstSk = ServiceLocator.getRuleFlowVersionService().getCurrentHstSk( this.ruleFlowSk );
		}
		this.enversHstSK = versionDTO.enversHstSk == null ? 0 : versionDTO.enversHstSk.longValue();
		// An absent attribute means false. A present one must be a Boolean, or the cast throws
		// ClassCastException.
		this.legacyVersion = versionDTO.customAttributes.get( "legacyVersion" ) != null ? (Boolean) versionDTO.customAttributes.get( "legacyVersion" )
			: false;
		this.ruleFlowVerComment = versionDTO.description;
	}

	/**
	 * Gets the rule flow version sk.
	 *
	 * @return the rule flow version sk
	 */
	@Id
	@SequenceGenerator( name = "RULE_FLOW_VERSION_SK_SEQ", sequenceName = "RULE_FLOW_VERSION_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "RULE_FLOW_VERSION_SK_SEQ" )
	@Column( name = "RULE_FLOW_VERSION_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getRuleFlowVersionSk( )
	{
		return this.ruleFlowVersionSk;
	}

	/**
	 * Sets the rule flow version sk.
	 *
	 * @param ruleFlowVersionSk
	 *            the new rule flow version sk
	 */
	public void setRuleFlowVersionSk( final long ruleFlowVersionSk )
	{
		this.ruleFlowVersionSk = ruleFlowVersionSk;
	}

	/**
	 * Gets the rule flow sk.
	 *
	 * @return the rule flow sk
	 */
	@Column( name = "RULE_FLOW_SK", nullable = true, precision = 10, scale = 0 )
	public long getRuleFlowSk( )
	{
		return this.ruleFlowSk;
	}

	/**
	 * Sets the rule flow sk for this rule flow version.
	 *
	 * @param ruleFlowSk
	 *            the new rule flow sk
	 */
	public void setRuleFlowSk( final long ruleFlowSk )
	{
		this.ruleFlowSk = ruleFlowSk;
	}

	@Column( name = "ENVERS_HST_SK", nullable = true, precision = 10, scale = 0 )
	public long getEnversHstSk( )
	{
		return enversHstSK;
	}

	public void setEnversHstSk( long enversHstSk )
	{
		this.enversHstSK = enversHstSk;
	}

	/**
	 * Gets the rule flow version major.
	 *
	 * @return the rule flow version major
	 */
	@Column( name = "RULE_FLOW_VERSION_MAJOR_NO", nullable = true, precision = 10, scale = 0, columnDefinition = "int4" )
	public long getRuleFlowVersionMajor( )
	{
		return this.ruleFlowVerMaj;
	}

	/**
	 * Sets the rule flow version major for this rule flow version.
	 *
	 * @param ruleFlowVersionMajor
	 *            the new rule flow version major
	 */
	public void setRuleFlowVersionMajor( final long ruleFlowVersionMajor )
	{
		this.ruleFlowVerMaj = ruleFlowVersionMajor;
	}

	/**
	 * Gets the rule flow version minor.
	 *
	 * @return the rule flow version minor
	 */
	@Column( name = "RULE_FLOW_VERSION_MINOR_NO", nullable = true, precision = 10, scale = 0, columnDefinition = "int4" )
	public long getRuleFlowVersionMinor( )
	{
		return this.ruleFlowVerMin;
	}

	/**
	 * Sets the rule flow version minor for this rule flow version.
	 *
	 * @param ruleFlowVersionMinor
	 *            the new rule flow version minor
	 */
	public void setRuleFlowVersionMinor( final long ruleFlowVersionMinor )
	{
		this.ruleFlowVerMin = ruleFlowVersionMinor;
	}

	/**
	 * Gets the rule flow version create user nm.
	 *
	 * @return the rule flow version create user nm
	 */
	@Column( name = "RULE_FLOW_VERSN_CREATE_USER_NM", nullable = false, length = 100 )
	public String getRuleFlowVersionCreateUserNm( )
	{
		return this.ruleFlowVersionCreateUserNm;
	}

	/**
	 * Sets the rule flow version create user nm for this rule flow version.
	 *
	 * @param ruleFlowVersionCreateUserNm
	 *            the new rule flow version create user nm
	 */
	public void setRuleFlowVersionCreateUserNm( final String ruleFlowVersionCreateUserNm )
	{
		this.ruleFlowVersionCreateUserNm = ruleFlowVersionCreateUserNm;
	}

	/**
	 * Gets the rule flow version comment txt.
	 *
	 * @return the rule flow version comment txt
	 */
	@Column( name = "RULE_FLOW_VERSION_COMMENT_TXT", nullable = true, length = 1000 )
	public String getRuleFlowVersionCommentTxt( )
	{
		return this.ruleFlowVerComment;
	}

	/**
	 * Sets the rule flow version comment txt for this rule flow version.
	 *
	 * @param ruleFlowVersionCommentTxt
	 *            the new rule flow version comment txt
	 */
	public void setRuleFlowVersionCommentTxt( final String ruleFlowVersionCommentTxt )
	{
		this.ruleFlowVerComment = ruleFlowVersionCommentTxt;
	}

	/**
	 * Gets the rule flow version create dttm.
	 *
	 * @return the rule flow version create dttm
	 */
	@Column( name = "RULE_FLOW_VERSION_CREATE_DTTM", nullable = false )
	@Temporal( TemporalType.TIMESTAMP )
	public Date getRuleFlowVersionCreateDttm( )
	{
		return this.ruleFlowVerCreateDttm;
	}

	/**
	 * Sets the rule flow version create dttm for this rule flow version.
	 *
	 * @param ruleFlowVersionCreateDttm
	 *            the new rule flow version create dttm
	 */
	public void setRuleFlowVersionCreateDttm( final Date ruleFlowVersionCreateDttm )
	{
		this.ruleFlowVerCreateDttm = ruleFlowVersionCreateDttm;
	}

	/**
	 * Gets the finalized flag.
	 *
	 * @return the finalized flag
	 */
	@Column( name = "FINALIZED_FLG", nullable = true )
	@Type( type = "yes_no" )
	public Boolean getFinalizedFlg( )
	{
		return this.finalizedFlg;
	}

	/**
	 * Sets the finalized flag for this rule flow version.
	 *
	 * @param finalized
	 *             the new finalized flag
	 */
	public void setFinalizedFlg( final Boolean finalized )
	{
		this.finalizedFlg = finalized;
	}

	@Column( name = "LEGACY_VERSION_FLG", nullable = true )
	@Type( type = "yes_no" )
	public Boolean getLegacyVersionFlg( )
	{
		// Never returns null: a null field is read as false and so is stored as 'N'.
		return legacyVersion != null ? legacyVersion.booleanValue() : false;
	}

	public void setLegacyVersionFlg( final Boolean legacy )
	{
		this.legacyVersion = legacy;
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
	public RuleFlowVersion getThis( )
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
		// Boxes the primitive key, so this never returns null; an instance that has no key yet
		// reports 0.
		return getRuleFlowVersionSk();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#dataEquals(com.ralnoro.brm.model.BaseEntity)
	 */
	@Override
	@Transient
	protected boolean dataEquals( final RuleFlowVersion other )
	{
		return false;
	}

	// Under property access every getter would be mapped to a column. @Transient keeps this getter
	// and the ones below out of the mapping.
	@Transient
	public long getNumberRuleSets( )
	{
		return numberRuleSets;
	}

	public void setNumberRuleSets( long numberRuleSets )
	{
		this.numberRuleSets = numberRuleSets;
	}

	@Transient
	public String getPublishedPath( )
	{
		return publishedPath;
	}

	public void setPublishedPath( String publishedPath )
	{
		this.publishedPath = publishedPath;
	}

	@Transient
	public String getPublishedName( )
	{
		return publishedName;
	}

	public void setPublishedName( String publishedName )
	{
		this.publishedName = publishedName;
	}

	@Transient
	public String getCreatedUserName( )
	{
		return createdUserName;
	}

	public void setCreatedUserName( String createdUserName )
	{
		this.createdUserName = createdUserName;
	}

	@Transient
	public Date getCreatedDate( )
	{
		return createdDate;
	}

	public void setCreatedDate( Date createdDate )
	{
		this.createdDate = createdDate;
	}

	@Transient
	public String getModifiedUserName( )
	{
		return modifiedUserName;
	}

	public void setModifiedUserName( String modifiedUserName )
	{
		this.modifiedUserName = modifiedUserName;
	}

	@Transient
	public Date getModifiedDate( )
	{
		return modifiedDate;
	}

	public void setModifiedDate( Date modifiedDate )
	{
		this.modifiedDate = modifiedDate;
	}

	@Transient
	public String getPublishedUsername( )
	{
		return publishedUsername;
	}

	public void setPublishedUsername( String publishedUsername )
	{
		this.publishedUsername = publishedUsername;
	}

	@Transient
	public Date getPublishedDate( )
	{
		return publishedDate;
	}

	public void setPublishedDate( Date publishedDate )
	{
		this.publishedDate = publishedDate;
	}

}
