/*
 * Maps a row of DCM_VOCABULARY_ENTITY, an entity that belongs to one Vocabulary through the
 * required VOCAB_SK column and holds a list of VocabularyTerm children. Like Vocabulary it is
 * audited by Envers and uses its modification timestamp as the optimistic-lock version. Equality
 * and the hash hook both rest on the name together with the parent vocabulary. The create time and
 * user are required columns that nothing here fills, so callers set them before saving.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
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
import org.hibernate.envers.Audited;

@Entity
@Table( name = "DCM_VOCABULARY_ENTITY" )
@Audited
public class VocabularyEntity extends BaseEntity<VocabularyEntity> implements Serializable
{
	private static final long serialVersionUID = -1972999789558454329L;
	private long vocabEntitySk;
	private Vocabulary vocabulary;
	private String vocabEntityNm;
	private String vocabEntityShortDesc;
	private String vocabEntityLongDesc;
	private Date vocabEntityCreateDttm;
	private String vocabEntityCreateUserNm;
	private Date vocabEntityModDttm;
	private String vocabEntityModUserNm;
	private List<VocabularyTerm> vocabularyTerms = new ArrayList<>( 0 );

	/**
	 * Keys come from VOCAB_ENTITY_SK_SEQ one value per insert; an unsaved instance holds 0, which
	 * getPk reports.
	 */
	@Id
	@SequenceGenerator( name = "VOCAB_ENTITY_SK_SEQ", sequenceName = "VOCAB_ENTITY_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "VOCAB_ENTITY_SK_SEQ" )
	@Column( name = "VOCAB_ENTITY_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getVocabEntitySk()
	{
		return this.vocabEntitySk;
	}

	public void setVocabEntitySk( long vocabEntitySk )
	{
		this.vocabEntitySk = vocabEntitySk;
	}

	/**
	 * This side owns the foreign key: the VOCAB_SK value written comes from this field, and it may
	 * not be null on save. The parent loads lazily, so reading its data outside an open session
	 * can fail.
	 */
	@ManyToOne( fetch = FetchType.LAZY )
	@JoinColumn( name = "VOCAB_SK", nullable = false, insertable = true, updatable = true )
	public Vocabulary getVocabulary()
	{
		return this.vocabulary;
	}

	public void setVocabulary( Vocabulary dcmVocabulary )
	{
		this.vocabulary = dcmVocabulary;
	}

	/**
	 * Required and, with the parent, the basis of equality, so changing it on a stored instance
	 * changes what it matches.
	 */
	@Column( name = "VOCAB_ENTITY_NM", nullable = false, length = 400 )
	public String getVocabEntityNm()
	{
		return this.vocabEntityNm;
	}

	public void setVocabEntityNm( String vocabEntityNm )
	{
		this.vocabEntityNm = vocabEntityNm;
	}

	@Column( name = "VOCAB_ENTITY_SHORT_DESC", length = 1020 )
	public String getVocabEntityShortDesc()
	{
		return this.vocabEntityShortDesc;
	}

	public void setVocabEntityShortDesc( String vocabEntityShortDesc )
	{
		this.vocabEntityShortDesc = vocabEntityShortDesc;
	}

	@Column( name = "VOCAB_ENTITY_LONG_DESC", length = 4000 )
	public String getVocabEntityLongDesc()
	{
		return this.vocabEntityLongDesc;
	}

	public void setVocabEntityLongDesc( String vocabEntityLongDesc )
	{
		this.vocabEntityLongDesc = vocabEntityLongDesc;
	}

	@Column( name = "VOCAB_ENTITY_CREATE_DTTM", nullable = false )
	@Temporal( TemporalType.TIMESTAMP )
	public Date getVocabEntityCreateDttm()
	{
		return this.vocabEntityCreateDttm;
	}

	public void setVocabEntityCreateDttm( Date vocabEntityCreateDttm )
	{
		this.vocabEntityCreateDttm = vocabEntityCreateDttm;
	}

	@Column( name = "VOCAB_ENTITY_CREATE_USER_NM", nullable = false, length = 400 )
	public String getVocabEntityCreateUserNm()
	{
		return this.vocabEntityCreateUserNm;
	}

	public void setVocabEntityCreateUserNm( String vocabEntityCreateUserNm )
	{
		this.vocabEntityCreateUserNm = vocabEntityCreateUserNm;
	}

	/**
	 * Serves as the version: Hibernate sets it on each update and rejects a write whose stored
	 * timestamp has changed since the read.
	 */
	@Column( name = "VOCAB_ENTITY_MOD_DTTM" )
	@Version
	@Temporal( TemporalType.TIMESTAMP )
	public Date getVocabEntityModDttm()
	{
		return this.vocabEntityModDttm;
	}

	public void setVocabEntityModDttm( Date vocabEntityModDttm )
	{
		this.vocabEntityModDttm = vocabEntityModDttm;
	}

	@Column( name = "VOCAB_ENTITY_MOD_USER_NM", length = 400 )
	public String getVocabEntityModUserNm()
	{
		return this.vocabEntityModUserNm;
	}

	public void setVocabEntityModUserNm( String vocabEntityModUserNm )
	{
		this.vocabEntityModUserNm = vocabEntityModUserNm;
	}

	/**
	 * Unlike Vocabulary's children, terms load eagerly with each entity, and SUBSELECT fetches the
	 * terms of all entities from one query in a single extra select.
	 * VocabularyTerm.vocabularyEntity owns the link; cascade ALL carries saves and deletes to the
	 * terms, while with orphanRemoval off a term only removed from the list keeps its row. List
	 * edits do not bump this entity's version.
	 */
	@OneToMany( cascade = {
	CascadeType.ALL }, fetch = FetchType.EAGER, mappedBy = "vocabularyEntity", orphanRemoval = false )
	@Fetch( FetchMode.SUBSELECT )
	@OptimisticLock( excluded = true )
	public List<VocabularyTerm> getVocabularyTerms()
	{
		return this.vocabularyTerms;
	}

	public void setVocabularyTerms( List<VocabularyTerm> dcmVocabularyTerms )
	{
		this.vocabularyTerms = dcmVocabularyTerms;
	}

	/**
	 * Holds the name and the parent, the same two values dataEquals compares, in that order.
	 */
	@Override
	@Transient
	protected Object[] getHashCodeData()
	{
		return new Object[] { getVocabEntityNm(), getVocabulary() };
	}

	@Override
	@Transient
	public VocabularyEntity getThis()
	{
		return this;
	}

	@Override
	@Transient
	public Long getPk()
	{
		return Long.valueOf( getVocabEntitySk() );
	}

	/**
	 * EqualsBuilder compares the names first, then the parents through Vocabulary's own equals,
	 * counting two nulls as equal; the parent passed in may be a lazily loaded proxy.
	 */
	@Override
	@Transient
	protected boolean dataEquals( VocabularyEntity other )
	{
		return new EqualsBuilder().append( this.getVocabEntityNm(), other.getVocabEntityNm() ).append( this.getVocabulary(), other.getVocabulary() ).isEquals();
	}
}
