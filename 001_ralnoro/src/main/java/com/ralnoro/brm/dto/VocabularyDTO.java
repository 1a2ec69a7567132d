package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This controls a Vocabulary object or table.
 * Each entity should be assigned to a single vocabulary.
 *
 */
public class VocabularyDTO  implements Serializable {
	
	public static String TABLE_NAME = "VOCABULARY";
	public static String ALIAS = "vocab";
	
	private long vocabSk;
	private int subjectAreaId;
	private String vocabNm;
	private String vocabShortDesc;
	private String vocabLongDesc;
	/**
	 * Set to the construction time, so a new vocabulary has a create date even if none is
	 * assigned. setVocabCreateDttm replaces it.
	 */
	private Date vocabCreateDttm = new Date();
	private String vocabCreateUserNm;
	private Date vocabModDttm;
	private String vocabModUserNm;	
private List<VocabularyEntityDTO> vocabularyEntities = new ArrayList<VocabularyEntityDTO>();

	/**
	 * Given an entity name, iterate through associated vocabulary entities. Return the
	 * first match. Otherwise, return null.
	 * @param name entity name to look for
	 * @return the matching entity, or null
	 */
	public VocabularyEntityDTO findEntityByName(String name)
	{
		// If names repeat, the first entity in list order wins. An entity with a null name throws
		// NullPointerException. A null argument matches nothing and yields null.
		for( VocabularyEntityDTO ve : this.vocabularyEntities )
		{
			if( ve.vocabEntityNm.equals(name) )
			{
				return ve;
			}
		}

		return null;
	}

	/**
	 * Remove a Vocabulary Entity from the list based on its ID.
	 * @param vocabEntityId ID of the entity to remove
	 */
	public void removeAssocVocabEntityById(int vocabEntityId)
	{
		// Need to do some work to find the index in the array list.
		int delIdx = -1;

		// The loop scans the whole list without stopping, so with duplicate keys the last match is
		// the one removed. The int argument widens to long for the comparison.
		for( int i = 0; i < this.vocabularyEntities.size(); i++ )
		{
			if( this.vocabularyEntities.get(i).vocabEntitySk == vocabEntityId )
			{
				delIdx = i;
			}
		}

		// delIdx is an int, so this calls remove by index, not by object. If nothing matched it is
		// still -1, and nothing is removed.
		if( delIdx >= 0 )
		{
			this.vocabularyEntities.remove(delIdx);
		}
	}

	public long getVocabSk() {
		return vocabSk;
	}
	public void setVocabSk(long id) {
		this.vocabSk = id;
	}
	public int getSubjectAreaId() {
		return subjectAreaId;
	}
	public void setSubjectAreaId(int subjectAreaId) {
		this.subjectAreaId = subjectAreaId;
	}
	public String getVocabNm() {
		return vocabNm;
	}
	public void setVocabNm(String name) {
		this.vocabNm = name;
	}
	public String getVocabShortDesc() {
		return vocabShortDesc;
	}
	public void setVocabShortDesc(String shortDesc) {
		this.vocabShortDesc = shortDesc;
	}
	public String getVocabLongDesc() {
		return vocabLongDesc;
	}
	public void setVocabLongDesc(String longDesc) {
		this.vocabLongDesc = longDesc;
	}
	public Date getVocabCreateDttm() {
		return vocabCreateDttm;
	}
	public void setVocabCreateDttm(Date createDttm) {
		this.vocabCreateDttm = createDttm;
	}
	public Date getVocabModDttm() {
		return vocabModDttm;
	}
	public void setVocabModDttm(Date modDttm) {
		this.vocabModDttm = modDttm;
	}
	public String getVocabModUserNm() {
		return vocabModUserNm;
	}
	public void setVocabModUserNm(String modUser) {
		this.vocabModUserNm = modUser;
	}
	public String getVocabCreateUserNm() {
		return vocabCreateUserNm;
	}
	public void setVocabCreateUserNm(String createUser) {
		this.vocabCreateUserNm = createUser;
	}

	public List<VocabularyEntityDTO> getVocabularyEntities() {
		return vocabularyEntities;
	}
	public void setVocabularyEntities(List<VocabularyEntityDTO> assocVocabEntities) {
		this.vocabularyEntities = assocVocabEntities;
	}
}
