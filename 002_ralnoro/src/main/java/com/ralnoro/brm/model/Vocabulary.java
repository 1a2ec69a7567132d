/*
 * Maps a row of DCM_VOCABULARY: a named vocabulary with optional descriptions, creation and
 * modification stamps, and the VocabularyEntity children that point back to it. Hibernate Envers
 * audits it, and the modification timestamp doubles as the optimistic-lock version. Creation time
 * and user are required columns that nothing in this class fills, so callers must set both before
 * the first save. Its equality hooks carry no data: the hash array is empty and dataEquals returns
 * false.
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
import org.hibernate.envers.Audited;

@Entity
@Table( name = "DCM_VOCABULARY" )
@Audited
public class Vocabulary extends BaseEntity<Vocabulary> implements Serializable
{
	private static final long serialVersionUID = -2868517457294928066L;
	private long vocabSk;
	private String vocabNm;
	private String vocabShortDesc;
	private String vocabLongDesc;
	private Date vocabCreateDttm;
	private String vocabCreateUserNm;
	private Date vocabModDttm;
	private String vocabModUserNm;
	private List<VocabularyEntity> vocabularyEntities = new ArrayList<>( 0 );

	/**
	 * The key comes from VOCABULARY_SK_SEQ, one value per insert; until then the long field holds
	 * 0, which getPk reports.
	 */
	@Id
	@SequenceGenerator( name = "VOCABULARY_SK_SEQ", sequenceName = "VOCABULARY_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "VOCABULARY_SK_SEQ" )
	@Column( name = "VOCAB_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getVocabSk()
	{
		return this.vocabSk;
	}

	public void setVocabSk( long vocabSk )
	{
		this.vocabSk = vocabSk;
	}

	@Column( name = "VOCAB_NM", nullable = false, length = 400 )
	public String getVocabNm()
	{
		return this.vocabNm;
	}

	public void setVocabNm( String vocabNm )
	{
		this.vocabNm = vocabNm;
	}

	@Column( name = "VOCAB_SHORT_DESC", length = 1024 )
	public String getVocabShortDesc()
	{
		return this.vocabShortDesc;
	}

	public void setVocabShortDesc( String vocabShortDesc )
	{
		this.vocabShortDesc = vocabShortDesc;
	}

	@Column( name = "VOCAB_LONG_DESC", length = 4000 )
	public String getVocabLongDesc()
	{
		return this.vocabLongDesc;
	}

	public void setVocabLongDesc( String vocabLongDesc )
	{
		this.vocabLongDesc = vocabLongDesc;
	}

	@Temporal( TemporalType.TIMESTAMP )
	@Column( name = "VOCAB_CREATE_DTTM", nullable = false )
	public Date getVocabCreateDttm()
	{
		return this.vocabCreateDttm;
	}

	public void setVocabCreateDttm( Date vocabCreateDttm )
	{
		this.vocabCreateDttm = vocabCreateDttm;
	}

	@Column( name = "VOCAB_CREATE_USER_NM", nullable = false, length = 400 )
	public String getVocabCreateUserNm()
	{
		return this.vocabCreateUserNm;
	}

	public void setVocabCreateUserNm( String vocabCreateUserNm )
	{
		this.vocabCreateUserNm = vocabCreateUserNm;
	}

	@Temporal( TemporalType.TIMESTAMP )
	@Column( name = "VOCAB_MOD_DTTM" )
	@Version
	public Date getVocabModDttm()
	{
		return this.vocabModDttm;
	}

	public void setVocabModDttm( Date vocabModDttm )
	{
		this.vocabModDttm = vocabModDttm;
	}

	@Column( name = "VOCAB_MOD_USER_NM", length = 400 )
	public String getVocabModUserNm()
	{
		return this.vocabModUserNm;
	}

	public void setVocabModUserNm( String vocabModUserNm )
	{
		this.vocabModUserNm = vocabModUserNm;
	}

	/**
	 * VocabularyEntity.vocabulary owns the VOCAB_SK link, so adding a child here without setting
	 * its vocabulary writes no link. Cascade ALL carries save, merge and delete to the children,
	 * but with orphanRemoval off, dropping a child from the list leaves its row. The list loads on
	 * first access, which needs an open session; SUBSELECT then fetches the children of every
	 * vocabulary from the same query at once. Edits to the list do not bump the version.
	 */
	@OneToMany( fetch = FetchType.LAZY, cascade = { CascadeType.ALL }, mappedBy = "vocabulary", orphanRemoval = false )
	@Fetch( FetchMode.SUBSELECT )
	@OptimisticLock( excluded = true )
	public List<VocabularyEntity> getVocabularyEntities()
	{
		return this.vocabularyEntities;
	}

	public void setVocabularyEntities( List<VocabularyEntity> dcmVocabularyEntities )
	{
		this.vocabularyEntities = dcmVocabularyEntities;
	}

	/**
	 * No field feeds the hash hook; the array is always empty.
	 */
	@Override
	@Transient
	protected Object[] getHashCodeData()
	{
		return new Object[] {};
	}

	@Override
	@Transient
	public Vocabulary getThis()
	{
		return this;
	}

	@Override
	@Transient
	public Long getPk()
	{
		return Long.valueOf( getVocabSk() );
	}

	/**
	 * Returns false whatever other holds.
	 */
	@Override
	@Transient
	protected boolean dataEquals( Vocabulary other )
	{
		return false;
	}
}
