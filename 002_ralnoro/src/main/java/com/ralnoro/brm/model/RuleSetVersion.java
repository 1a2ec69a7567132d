package com.ralnoro.brm.model;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;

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
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;

/**
 * The Class RuleSetVersion defines one version of a rule set, holding its rules and its vocabulary.
 */
@Entity
@Table( name = "DCM_RULE_SET_VERSION" )
@Audited
@SqlResultSetMappings
	( {
		// Each mapping reads a RuleSetVersion and a second entity from every row of a native
		// query. Queries select a mapping by its name, so a rename must also be made there.
		@SqlResultSetMapping( name = "RuleSetVersionToTerm", entities =
		{ @EntityResult( entityClass = RuleSetVersion.class ), @EntityResult( entityClass = VocabularyTerm.class ) } ),
		@SqlResultSetMapping( name = "RuleSetVersionToRule", entities =
		{ @EntityResult( entityClass = RuleSetVersion.class ), @EntityResult( entityClass = Rule.class ) } ),
		@SqlResultSetMapping( name = "RuleSetVersionToRuleNode", entities =
		{ @EntityResult( entityClass = RuleSetVersion.class ), @EntityResult( entityClass = RuleFlowNode.class ) } ),
		@SqlResultSetMapping( name = "RuleSetVersionToRuleSet", entities =
		{ @EntityResult( entityClass = RuleSetVersion.class ), @EntityResult( entityClass = RuleSet.class ) } ) } )
public class RuleSetVersion extends BaseEntity<RuleSetVersion> implements Serializable
{
	private static final long	serialVersionUID				= -8881049015458857081L;

	// Persisted attributes
	private long				ruleSetVersionSk;

	// Stored in int4 columns, so values must fit in a signed 32-bit int even though the fields are
	// long.
	private long				rulesetVerMaj;

	private long				rulesetVerMin;

	private String				rulesetVerComment;

	private Date				ruleSetVersionCreateDttm;

	private String				ruleSetVersionCreateUserNm;

	// Starts false so new instances never hold null. It is stored through Hibernate's yes_no type
	// as 'Y' or 'N'.
	private Boolean				finalizedFlg					= false;

	private String				ruleSetVersionModUserNm;

	private Date				ruleSetVersionModDttm;

	// Relationships 
	private List<Rule>			rules							= new ArrayList<Rule>( 0 );

	private Vocabulary			vocabulary;

	private RuleSet				ruleSet;

	/**
	 * Instantiates a new rule set version.
	 */
	public RuleSetVersion( )
	{
	}

	/**
	 * Instantiates a new RuleSetVersion.
	 *
	 * @param versionDTO
	 *            the versioning information
	 */
	public RuleSetVersion( final VersionDTO versionDTO )
	{
		super();
		// Loads the parent rule set through the service before the merge, using objectSK as its
		// key. mergeVersionDTO leaves ruleSet alone, so it can be reapplied later without changing
		// the parent.
		this.ruleSet = ServiceLocator.getRuleSetService().findBySk( ( (Number) versionDTO.objectSK ).longValue() );
		mergeVersionDTO( versionDTO );
	}

	// Copies the DTO onto this version. The id must be in "major.minor" form, so "2.5" gives 2 and
	// 5. Unlike RuleFlowVersion, "Current" gets no special handling; because it has no '.', it
	// throws StringIndexOutOfBoundsException. Vocabulary and rules are not touched.
	@Transient
	public void mergeVersionDTO( final VersionDTO versionDTO )
	{
		this.rulesetVerMaj = Long.valueOf( versionDTO.id.substring( 0, versionDTO.id.indexOf( '.' ) ) );
		this.rulesetVerMin = Long.valueOf( versionDTO.id.substring( versionDTO.id.indexOf( '.' ) + 1 ) );
		this.ruleSetVersionCreateDttm = versionDTO.createdDate;
		this.ruleSetVersionCreateUserNm = versionDTO.createdBy;
		this.ruleSetVersionModUserNm = versionDTO.modifiedBy;
		// A DTO without a key resets this to 0, even when the version already had one.
		this.ruleSetVersionSk = versionDTO.versionSk == null ? 0 : ( (Number) ( versionDTO.versionSk ) ).longValue();
		this.finalizedFlg = versionDTO.finalized != null ? versionDTO.finalized.booleanValue() : false;
		// Replaces the @Version timestamp with the current time on every merge, so the value
		// compared on the next update is this one, not the one loaded.
		this.ruleSetVersionModDttm = new Date();
		this.rulesetVerComment = versionDTO.description;
	}

	/**
	 * Gets the rule set version sk.
	 *
	 * @return the rule set version sk
	 */
	@Id
	@SequenceGenerator( name = "RULE_SET_VERSION_SK_SEQ", sequenceName = "RULE_SET_VERSION_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "RULE_SET_VERSION_SK_SEQ" )
	@Column( name = "RULE_SET_VERSION_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getRuleSetVersionSk( )
	{
		return this.ruleSetVersionSk;
	}

	/**
	 * Sets the dcm rule set version sk for this rule set version.
	 *
	 * @param ruleSetVersionSk
	 *            the new rule set version sk
	 */
	public void setRuleSetVersionSk( final long ruleSetVersionSk )
	{
		this.ruleSetVersionSk = ruleSetVersionSk;
	}

	/**
	 * Gets the rule set version mod user nm.
	 *
	 * @return the rule set version mod user nm
	 */
	@Column( name = "RULE_SET_VERSION_MOD_USER_NM", length = 400 )
	public String getRuleSetVersionModUserNm( )
	{
		return this.ruleSetVersionModUserNm;
	}

	/**
	 * Sets the rule set version mod user nm for this rule set version.
	 *
	 * @param ruleSetVersionModUserNm
	 *            the new rule set version mod user nm
	 */
	public void setRuleSetVersionModUserNm( final String ruleSetVersionModUserNm )
	{
		this.ruleSetVersionModUserNm = ruleSetVersionModUserNm;
	}

	/**
	 * Gets the rule set version mod dttm.
	 *
	 * @return the rule set version mod dttm
	 */
	@Column( name = "RULE_SET_VERSION_MOD_DTTM" )
	@Version
	@Temporal( TemporalType.TIMESTAMP )
	public Date getRuleSetVersionModDttm( )
	{
		return this.ruleSetVersionModDttm;
	}

	/**
	 * Sets the rule set version mod dttm for this rule set version.
	 *
	 * @param ruleSetVersionModDttm
	 *            the new rule set version mod dttm
	 */
	public void setRuleSetVersionModDttm( final Date ruleSetVersionModDttm )
	{
		this.ruleSetVersionModDttm = ruleSetVersionModDttm;
	}

	/**
	 * Gets the vocabulary.
	 *
	 * @return the vocabulary
	 */
	@ManyToOne( fetch = FetchType.LAZY )
	@JoinColumn( name = "VOCAB_SK", nullable = true, insertable = true, updatable = true )
	public Vocabulary getVocabulary( )
	{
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
	 * Gets the rule set.
	 *
	 * @return the rule set
	 */
	@ManyToOne( fetch = FetchType.LAZY )
	@JoinColumn( name = "RULE_SET_SK", nullable = true )
	public RuleSet getRuleSet( )
	{
		// Owning side of RuleSet.ruleSetVersions. The column allows null, so a version can exist
		// without a rule set.
		return this.ruleSet;
	}

	/**
	 * Sets the rule set.
	 *
	 * @param dcmRuleSet
	 *            the new rule set
	 */
	public void setRuleSet( final RuleSet dcmRuleSet )
	{
		this.ruleSet = dcmRuleSet;
	}

	/**
	 * Gets the ruleset version major.
	 *
	 * @return the ruleset version major
	 */
	@Column( name = "RULE_SET_VERSION_MAJOR_NO", nullable = true, precision = 10, scale = 0, columnDefinition = "int4" )
	public long getRulesetVersionMajor( )
	{
		return this.rulesetVerMaj;
	}

	/**
	 * Sets the ruleset version major for this rule set version.
	 *
	 * @param rulesetVersionMajor
	 *            the new ruleset version major
	 */
	public void setRulesetVersionMajor( final long rulesetVersionMajor )
	{
		this.rulesetVerMaj = rulesetVersionMajor;
	}

	/**
	 * Gets the ruleset version minor.
	 *
	 * @return the ruleset version minor
	 */
	@Column( name = "RULE_SET_VERSION_MINOR_NO", nullable = true, precision = 10, scale = 0, columnDefinition = "int4" )
	public long getRulesetVersionMinor( )
	{
		return this.rulesetVerMin;
	}

	/**
	 * Sets the ruleset version minor for this rule set version.
	 *
	 * @param rulesetVersionMinor
	 *            the new ruleset version minor
	 */
	public void setRulesetVersionMinor( final long rulesetVersionMinor )
	{
		this.rulesetVerMin = rulesetVersionMinor;
	}

	/**
	 * Gets the rule set version create user nm.
	 *
	 * @return the rule set version create user nm
	 */
	@Column( name = "RULE_SET_VERSN_CREATE_USER_NM", nullable = false, length = 100 )
	public String getRuleSetVersionCreateUserNm( )
	{
		return this.ruleSetVersionCreateUserNm;
	}

	/**
	 * Sets the rule set version create user nm for this rule set version.
	 *
	 * @param ruleSetVersionCreateUserNm
	 *            the new rule set version create user nm
	 */
	public void setRuleSetVersionCreateUserNm( final String ruleSetVersionCreateUserNm )
	{
		this.ruleSetVersionCreateUserNm = ruleSetVersionCreateUserNm;
	}

	/**
	 * Gets the rule set version comment txt.
	 *
	 * @return the rule set version comment txt
	 */
	@Column( name = "RULE_SET_VERSION_COMMENT_TXT", nullable = true, length = 1000 )
	public String getRuleSetVersionCommentTxt( )
	{
		return this.rulesetVerComment;
	}

	/**
	 * Sets the rule set version comment txt for this rule set version.
	 *
	 * @param ruleSetVersionCommentTxt
	 *            the new rule set version comment txt
	 */
	public void setRuleSetVersionCommentTxt( final String ruleSetVersionCommentTxt )
	{
		this.rulesetVerComment = ruleSetVersionCommentTxt;
	}

	/**
	 * Gets the rule set version create dttm.
	 *
	 * @return the rule set version create dttm
	 */
	@Column( name = "RULE_SET_VERSION_CREATE_DTTM", nullable = false )
	@Temporal( TemporalType.TIMESTAMP )
	public Date getRuleSetVersionCreateDttm( )
	{
		return this.ruleSetVersionCreateDttm;
	}

	/**
	 * Sets the rule set version create dttm for this rule set version.
	 *
	 * @param ruleSetVerCreateDttm
	 *            the new rule set version create dttm
	 */
	public void setRuleSetVersionCreateDttm( final Date ruleSetVerCreateDttm )
	{
		this.ruleSetVersionCreateDttm = ruleSetVerCreateDttm;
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
	 * Sets the finalized flag for this rule set version.
	 *
	 * @param finalized
	 *             the new finalized flag
	 */
	public void setFinalizedFlg( final Boolean finalized )
	{
		this.finalizedFlg = finalized;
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
	public RuleSetVersion getThis( )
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
		// Boxes the primitive key, so this never returns null; it reports 0 before a key is
		// assigned.
		return getRuleSetVersionSk();
	}

	/**
	 * Gets the rules.
	 *
	 * @return the rules
	 */
	@OneToMany( cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleSetVersion", orphanRemoval = true )
	@Fetch( FetchMode.SUBSELECT )
	@OrderBy( "ruleExecutionSeqNo asc" )
	@OptimisticLock( excluded = false )
	public List<Rule> getRules( )
	{
		// Rules load in ascending ruleExecutionSeqNo order. Rule.ruleSetVersion owns the link, and
		// a rule removed from the list is deleted on flush. SUBSELECT and the optimistic lock
		// behave as they do on RuleSet.ruleSetVersions.
		return this.rules;
	}

	/**
	 * Sets the rules for this rule set version.
	 *
	 * @param dcmRules
	 *            the new rules
	 */
	public void setRules( final List<Rule> dcmRules )
	{
		this.rules = dcmRules;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.brm.model.BaseEntity#dataEquals(com.ralnoro.brm.model.BaseEntity)
	 */
	@Override
	@Transient
	protected boolean dataEquals( final RuleSetVersion other )
	{
		return false;
	}

	@Transient
	public String getVocabName( )
	{
		Vocabulary vocab = getVocabulary();
		// The vocabulary column allows null, so this throws NullPointerException when no
		// vocabulary is set. A lazy proxy also needs an open session.
		return vocab.getVocabNm();
	}

	@Transient
	public long getVocabID( )
	{
		Vocabulary vocab = getVocabulary();
		// Same precondition as getVocabName: a vocabulary must be set and loadable.
		return vocab.getVocabSk();
	}
}
